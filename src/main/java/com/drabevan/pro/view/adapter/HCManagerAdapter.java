/*
 * Supplies HCManager entries to a FancyCoverFlow, building each cover from item_image_hc with the
 * entry's name and image. getCount and getItem read the constructor's list directly, and the item
 * id is simply the position.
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
import com.drabevan.pro.entities.HCManager;

import java.util.List;

public class HCManagerAdapter extends FancyCoverFlowAdapter {
    private Context mContext;
    private List<HCManager> hcList;

    public HCManagerAdapter(Context mContext, List<HCManager> hcList) {
        this.mContext = mContext;
        this.hcList = hcList;
    }

    @Override
    public int getCount() {
        return hcList.size();
    }

    @Override
    public Object getItem(int i) {
        return hcList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
        // A fresh view is inflated on every call, and its root is given fixed 320 by 400
        // cover-flow layout params, so every cover has the same size whatever the layout file
        // says.
        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.item_image_hc, viewGroup, false);

        RelativeLayout rlMain = (RelativeLayout) view.findViewById(R.id.rlMain);
        rlMain.setLayoutParams(new FancyCoverFlow.LayoutParams(320, 400));
        TextView txtName = (TextView) view.findViewById(R.id.txtHCName);
        ImageView ivImage = (ImageView) view.findViewById(R.id.ivImageHC);

        txtName.setText(hcList.get(i).getHcName());
        // getAvatar is passed to setImageResource, so it must be a drawable resource id.
        ivImage.setImageResource(hcList.get(i).getAvatar());

        return view;
    }
}
