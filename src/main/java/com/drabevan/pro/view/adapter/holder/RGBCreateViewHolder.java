/*
 * Shows an RGB device as a selectable row, reusing the item_device_light layout with its
 * background image turned on. bind sets the RGB icon, tints the background by the colour stored in
 * the device's state, and sets the name. A tap is sent to onRGBSelected, and checkbox changes
 * update the device's selection and are sent to onTickChanged.
 */
package com.drabevan.pro.view.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevan.pro.R;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.util.Utils;
import com.drabevan.pro.view.adapter.DeviceAdapter;

public class RGBCreateViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout llLight;
    public TextView name;
    public CheckBox cbActive;
    private RelativeLayout rlParent;
    public ImageView imgView;
    public ImageView imgViewBg;

    public RGBCreateViewHolder(View itemView) {
        super(itemView);
        llLight = (LinearLayout) itemView.findViewById(R.id.llLight);
        rlParent = (RelativeLayout) itemView.findViewById(R.id.rlParent);
        imgView = (ImageView) itemView.findViewById(R.id.imageView);
        imgViewBg = (ImageView) itemView.findViewById(R.id.imageViewBg);
        // The shared light layout needs its background image shown, since the colour tint is drawn
        // on it.
        imgViewBg.setVisibility(View.VISIBLE);

        name = (TextView) itemView.findViewById(R.id.name);
        name.setSelected(true);
        cbActive = (CheckBox) itemView.findViewById(R.id.cbActive);
        // The checkbox here is always visible; there is no hideCheckBox option.
        cbActive.setVisibility(View.VISIBLE);
    }

    public static RGBCreateViewHolder create(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_device_light, parent, false);
        return new RGBCreateViewHolder(view);
    }

    public static void bind(Context context, RGBCreateViewHolder holder, final DEVICE device, final DeviceAdapter.DeviceListener listener) {
        if (device != null) {
            holder.imgView.setImageResource(R.drawable.ic_rgb);

            try {
                int typeState = device.getSTATE();
                // A state of -1 tints the background black. Any other value is turned into a hex
                // string by Utils and parsed by Color.parseColor.
                if (typeState != -1) {
                    holder.imgViewBg.setColorFilter(Color.parseColor(Utils.getHEXColorFromInteger(typeState)), PorterDuff.Mode.MULTIPLY);
                } else {
                    holder.imgViewBg.setColorFilter(context.getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.name.setText(device.getNAME());
            // Each bind replaces the tap listener, so a tap reports the device bound now.
            holder.llLight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRGBSelected(device);
                    }
                }
            });
            Utils.expandTouchArea(holder.rlParent, holder.cbActive, 50);
            // The listener is set before setChecked, so a change caused by setChecked is reported
            // for this device and not the one shown before.
            holder.cbActive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    device.setSelected(buttonView.isChecked());

                    if (listener != null) {
                        listener.onTickChanged(device, isChecked);
                    }
                }
            });
            holder.cbActive.setChecked(device.isSelected());
        }
    }
}
