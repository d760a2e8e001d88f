package com.drabevan.pro.custom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a FancyCoverFlow: subclasses build each item in getCoverFlowItem.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    @Override
    public final View getView(int i, View reuseableView, ViewGroup viewGroup) {
        return getCoverFlowItem(i, reuseableView, viewGroup);
    }

    public abstract View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup);
}
