/*
 * Supplies a FancyCoverFlow with one picture for each entry of a drawable-id array given by the
 * caller. A position serves as both the item id and the array index, and getItem returns the
 * drawable id itself. Each item is a fresh item_image_hc layout with its name text hidden.
 */
package com.drabevan.pro.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevan.pro.R;
import com.drabevan.pro.custom.FancyCoverFlow;
import com.drabevan.pro.custom.FancyCoverFlowAdapter;

public class SettingAdapter extends FancyCoverFlowAdapter {

    private Context mContext;
    private int[] imageBG;

    public SettingAdapter(Context context, int[] imageBG) {
        this.mContext = context;
        this.imageBG = imageBG;
    }

    @Override
    public int getCount() {
        return imageBG.length;
    }

    @Override
    public Integer getItem(int i) {
        return imageBG[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
        // The view passed in is not reused: a new layout is inflated on every call, and the
        // parameter is overwritten.
        reuseableView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_image_hc, viewGroup, false);
        RelativeLayout rlMain = (RelativeLayout) reuseableView.findViewById(R.id.rlMain);
        // Every item gets the same fixed 320 by 400 size, whatever the image.
        rlMain.setLayoutParams(new FancyCoverFlow.LayoutParams(320, 400));

        final TextView txtName = (TextView) reuseableView.findViewById(R.id.txtHCName);
        final ImageView ivImage = (ImageView) reuseableView.findViewById(R.id.ivImageHC);
        txtName.setText("");
        txtName.setVisibility(View.GONE);
        ivImage.setImageResource(imageBG[i]);
        return reuseableView;
    }

}
