/*
 * Shows an RGB device as a light-style row with an optional checkbox, using the item_device_light
 * layout with its background image turned on. bind sets the RGB icon, tints the background from
 * the device's stored colour, and sets the name. A tap goes to onRGBClicked, a long press to
 * onLightLongClicked, and checkbox changes update the device's selection before going to
 * onTickChanged. The hideCheckBox flag given to create is applied once in the constructor.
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

public class RGBViewHolder2 extends RecyclerView.ViewHolder {

    public LinearLayout llLight;
    public TextView name;
    public CheckBox cbActive;
    private RelativeLayout rlParent;
    public ImageView imgView;
    public ImageView imgViewBg;

    public RGBViewHolder2(View itemView, boolean hideCheckBox) {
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

        // bind() never changes the checkbox's visibility, so the holder keeps this for its life.
        if (hideCheckBox) {
            cbActive.setVisibility(View.GONE);
        } else {
            cbActive.setVisibility(View.VISIBLE);
        }
    }

    public static RGBViewHolder2 create(Context context, ViewGroup parent, boolean hideCheckBox) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_device_light, parent, false);
        return new RGBViewHolder2(view, hideCheckBox);
    }

    public static void bind(Context context, RGBViewHolder2 holder, final DEVICE device, final DeviceAdapter.DeviceListener listener) {
        if (device != null) {
            holder.imgView.setImageResource(R.drawable.ic_rgb);

            // Reading the state sits outside the try, so only the colour conversion and tint are
            // guarded.
            int typeState = device.getSTATE();
            try {
                // A state of -1 tints the background black. Any other value becomes a hex string
                // from Utils that Color.parseColor reads; if that throws, the error is printed and
                // the old tint stays.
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
                        listener.onRGBClicked(device);
                    }
                }
            });

            // Returning true consumes the long press, so its release does not fire onRGBClicked.
            holder.llLight.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onLightLongClicked(device);
                    }
                    return true;
                }
            });

            Utils.expandTouchArea(holder.rlParent, holder.cbActive, 50);
            // The listener is set before setChecked, so if restoring the box changes it,
            // onTickChanged gets this device and not the one the holder showed before.
            holder.cbActive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The device's selection follows the box, so it can be restored on the next
                    // bind.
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
