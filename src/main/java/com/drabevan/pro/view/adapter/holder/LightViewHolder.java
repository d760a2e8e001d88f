/*
 * Builds and fills one list row for a switchable device. create inflates item_device_light and
 * passes it to the constructor, which finds the child views once and fixes whether the checkbox is
 * shown. bind then picks an icon from the device's type, tints it by the device's state, sets the
 * name, and wires tap, long press and checkbox changes to the DeviceListener. Selection is stored
 * on the DEVICE through setSelected and read back on each bind, so a recycled holder shows the
 * selection of the device it now holds. A holder must come from create before bind, and bind may
 * run many times on the same holder.
 */
package com.drabevan.pro.view.adapter.holder;

import android.content.Context;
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

public class LightViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout llLight;
    public TextView name;
    public CheckBox cbActive;
    private RelativeLayout rlParent;
    public ImageView imgView;

    /**
     * The hideCheckBox choice is applied once here, so it holds for the whole life of this holder.
     */
    public LightViewHolder(View itemView, boolean hideCheckBox) {
        super(itemView);
        llLight = (LinearLayout) itemView.findViewById(R.id.llLight);
        rlParent = (RelativeLayout) itemView.findViewById(R.id.rlParent);
        imgView = (ImageView) itemView.findViewById(R.id.imageView);
        name = (TextView) itemView.findViewById(R.id.name);
        // A selected TextView can scroll a long name as a marquee, if the layout sets that
        // ellipsize mode.
        name.setSelected(true);
        cbActive = (CheckBox) itemView.findViewById(R.id.cbActive);

        // bind() never changes the checkbox's visibility, so a recycled holder keeps what it was
        // created with.
        if (hideCheckBox) {
            cbActive.setVisibility(View.GONE);
        } else {
            cbActive.setVisibility(View.VISIBLE);
        }
    }

    public static LightViewHolder create(Context context, ViewGroup parent, boolean hideCheckBox) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so its layout params are used when inflating.
        View view = LayoutInflater.from(context).inflate(R.layout.item_device_light, parent, false);
        return new LightViewHolder(view, hideCheckBox);
    }

    /**
     * A null device leaves the holder as it is, still showing whatever the previous bind put
     * there.
     */
    public static void bind(Context context, LightViewHolder holder, final DEVICE device, final DeviceAdapter.DeviceListener listener) {
        if (device != null) {
            int typeDevice = device.getTYPE();
            // Types 1 to 13 and 41 to 44 each have their own icon, and any other value, such as 0
            // or 14, falls to the undefined icon. Every branch sets an image, so a recycled row
            // never keeps the last device's icon.
            switch (typeDevice) {
                case 1:
                    holder.imgView.setImageResource(R.drawable.ic_onoff_1);
                    break;
                case 2:
                    holder.imgView.setImageResource(R.drawable.ic_onoff_2);
                    break;
                case 3:
                    holder.imgView.setImageResource(R.drawable.ic_onoff_3);
                    break;
                case 4:
                    holder.imgView.setImageResource(R.drawable.ic_onoff_4);
                    break;
                case 5:
                    holder.imgView.setImageResource(R.drawable.ic_onoff_5);
                    break;
                case 6:
                    holder.imgView.setImageResource(R.drawable.ic_onoff_6);
                    break;
                case 7:
                    holder.imgView.setImageResource(R.drawable.ic_onoff_7);
                    break;
                case 8:
                    holder.imgView.setImageResource(R.drawable.ic_onoff_8);
                    break;
                case 9:
                    holder.imgView.setImageResource(R.drawable.ic_onoff_9);
                    break;
                case 10:
                    holder.imgView.setImageResource(R.drawable.ic_onoff_maybomnuoc);
                    break;
                case 11:
                    holder.imgView.setImageResource(R.drawable.ic_onoff_vantuoi);
                    break;
                case 12:
                    holder.imgView.setImageResource(R.drawable.ic_onoff_quat);
                    break;
                case 13:
                    holder.imgView.setImageResource(R.drawable.ic_onoff_loacoi);
                    break;
                case 41:
                    holder.imgView.setImageResource(R.drawable.ic_onoff_ocam);
                    break;
                case 42:
                    holder.imgView.setImageResource(R.drawable.ic_onoff_air);
                    break;
                case 43:
                    holder.imgView.setImageResource(R.drawable.ic_onoff_heater);
                    break;
                case 44:
                    holder.imgView.setImageResource(R.drawable.ic_onoff_cuacong);
                    break;
                default:
                    holder.imgView.setImageResource(R.drawable.ic_onoff_undefine);
                    break;
            }

            int typeState = device.getSTATE();
            // State 2 tints with the on colour; 1 and every other value use the off colour.
            // MULTIPLY scales each icon pixel by the colour, so white parts take the tint fully
            // and black parts stay black.
            switch (typeState) {
                case 1:
                    holder.imgView.setColorFilter(context.getResources().getColor(R.color.color_light_off), PorterDuff.Mode.MULTIPLY);
                    break;
                case 2:
                    holder.imgView.setColorFilter(context.getResources().getColor(R.color.color_light_on), PorterDuff.Mode.MULTIPLY);
                    break;
                default:
                    holder.imgView.setColorFilter(context.getResources().getColor(R.color.color_light_off), PorterDuff.Mode.MULTIPLY);
                    break;
            }
            holder.name.setText(device.getNAME());
            // Each bind replaces the previous listener, so a tap reports the device bound now and
            // not one shown earlier in this row.
            holder.llLight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLightClicked(device);
                    }
                }
            });

            holder.llLight.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listener != null) {
                        listener.onLightLongClicked(device);
                    }
                    // Returning false leaves the long press unconsumed, so lifting the finger
                    // afterwards can still fire onLightClicked as well.
                    return false;
                }
            });

            Utils.expandTouchArea(holder.rlParent, holder.cbActive, 50);
            // The new listener is set before setChecked, so if setChecked changes the box, the
            // change is reported against this device and not the one the holder showed before.
            // When the recycled box state differs, that setChecked call itself fires
            // onTickChanged.
            holder.cbActive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // buttonView.isChecked() gives the same value as isChecked, so the device is
                    // given the box's new state.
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
