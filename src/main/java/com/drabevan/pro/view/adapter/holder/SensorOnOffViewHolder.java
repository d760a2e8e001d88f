/*
 * Fills one row of a sensor list for a device whose STATE is read as on or off. create inflates
 * the row, and the constructor looks up its views once; after that, bind sets the icon, the name
 * and the click handler for each device. The icon is picked first by TYPE and then by STATE: 2
 * selects the on drawable, and every other STATE selects the off drawable. Several types share one
 * pair of drawables, and any type without a case gets the undefine pair. A tap anywhere on the
 * row's root layout hands the bound device to the SensorListener given to bind.
 */
package com.drabevan.pro.view.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevan.pro.R;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.view.adapter.SensorAdapter;

public class SensorOnOffViewHolder extends RecyclerView.ViewHolder {

    public TextView name;
    public ImageView imgView;
    public LinearLayout llRoot;

    /**
     * The views are looked up once here; bind only writes to them.
     */
    public SensorOnOffViewHolder(View itemView) {
        super(itemView);
        llRoot = itemView.findViewById(R.id.ll_root);
        imgView = itemView.findViewById(R.id.imageView);
        name = itemView.findViewById(R.id.name);
        // Selecting the name view lets a marquee ellipsize, if the layout sets one, scroll without
        // the view having focus.
        name.setSelected(true);
    }

    public static SensorOnOffViewHolder create(Context context, ViewGroup parent) {
        // attachToRoot is false so that RecyclerView, not the inflater, adds the row to the
        // parent; the parent is still used for layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_sensor_onoff, parent, false);
        return new SensorOnOffViewHolder(view);
    }

    /**
     * context is not used in this method. listener may be null, in which case a tap does nothing.
     */
    public static void bind(Context context, final SensorOnOffViewHolder holder, final DEVICE device, final SensorAdapter.SensorListener listener) {
        // With a null device, bind returns early and leaves the row's image, name and click
        // handler as its last bind set them.
        if (device != null) {
            int state = device.getSTATE();
            int type = device.getTYPE();

            // Every branch, the default included, sets an image, so a recycled row never keeps the
            // previous device's icon. Example: type 116 with STATE 2 shows chuyendong_on, and with
            // STATE 0 it shows chuyendong_off.
            switch (type) {
                // Types 114 and 176 share the cua drawables.
                case 114:
                    switch (state) {
                        case 2:
                            holder.imgView.setImageResource(R.drawable.ic_sensor_cua_on);
                            break;

                        case 1:
                        default:
                            holder.imgView.setImageResource(R.drawable.ic_sensor_cua_off);
                            break;
                    }
                    break;

                case 116:
                    switch (state) {
                        case 2:
                            holder.imgView.setImageResource(R.drawable.ic_sensor_chuyendong_on);
                            break;

                        case 1:
                        default:
                            holder.imgView.setImageResource(R.drawable.ic_sensor_chuyendong_off);
                            break;
                    }
                    break;

                // Type 121 uses the same drawables as 116 and 177.
                case 121:
                    switch (state) {
                        case 2:
                            holder.imgView.setImageResource(R.drawable.ic_sensor_chuyendong_on);
                            break;

                        case 1:
                        default:
                            holder.imgView.setImageResource(R.drawable.ic_sensor_chuyendong_off);
                            break;
                    }
                    break;

                case 170://Nut bam
                    switch (state) {
                        case 2:
                            holder.imgView.setImageResource(R.drawable.ic_sensor_nutbam_on);
                            break;

                        case 1:
                        default:
                            holder.imgView.setImageResource(R.drawable.ic_sensor_nutbam_off);
                            break;
                    }
                    break;

                case 171://Smoke
                    switch (state) {
                        case 2:
                            holder.imgView.setImageResource(R.drawable.ic_sensor_khoilua_on);
                            break;

                        case 1:
                        default:
                            holder.imgView.setImageResource(R.drawable.ic_sensor_khoilua_off);
                            break;
                    }
                    break;

                case 172:
                    switch (state) {
                        case 2:
                            holder.imgView.setImageResource(R.drawable.ic_sensor_khiga_on);
                            break;

                        case 1:
                        default:
                            holder.imgView.setImageResource(R.drawable.ic_sensor_khiga_off);
                            break;
                    }
                    break;

                case 173:
                    switch (state) {
                        case 2:
                            holder.imgView.setImageResource(R.drawable.ic_sensor_kinhvo_on);
                            break;

                        case 1:
                        default:
                            holder.imgView.setImageResource(R.drawable.ic_sensor_kinhvo_off);
                            break;
                    }
                    break;

                case 174:
                    switch (state) {
                        case 2:
                            holder.imgView.setImageResource(R.drawable.ic_sensor_rorinuoc_on);
                            break;

                        case 1:
                        default:
                            holder.imgView.setImageResource(R.drawable.ic_sensor_rorinuoc_off);
                            break;
                    }
                    break;

                case 175:
                    switch (state) {
                        case 2:
                            holder.imgView.setImageResource(R.drawable.ic_sensor_hangrao_on);
                            break;

                        case 1:
                        default:
                            holder.imgView.setImageResource(R.drawable.ic_sensor_hangrao_off);
                            break;
                    }
                    break;

                case 176:
                    switch (state) {
                        case 2:
                            holder.imgView.setImageResource(R.drawable.ic_sensor_cua_on);
                            break;

                        case 1:
                        default:
                            holder.imgView.setImageResource(R.drawable.ic_sensor_cua_off);
                            break;
                    }
                    break;

                case 177:
                    switch (state) {
                        case 2:
                            holder.imgView.setImageResource(R.drawable.ic_sensor_chuyendong_on);
                            break;

                        case 1:
                        default:
                            holder.imgView.setImageResource(R.drawable.ic_sensor_chuyendong_off);
                            break;
                    }
                    break;

                // Type 230 gives the same result as the default branch, so this case changes
                // nothing on screen compared with falling through to the default.
                case 230:
                    switch (state) {
                        case 2:
                            holder.imgView.setImageResource(R.drawable.ic_sensor_undefine_on);
                            break;

                        case 1:
                        default:
                            holder.imgView.setImageResource(R.drawable.ic_sensor_undefine_off);
                            break;
                    }
                    break;

                default:
                    switch (state) {
                        case 2:
                            holder.imgView.setImageResource(R.drawable.ic_sensor_undefine_on);
                            break;

                        case 1:
                        default:
                            holder.imgView.setImageResource(R.drawable.ic_sensor_undefine_off);
                            break;
                    }
                    break;
            }

            holder.name.setText(device.getNAME());

            // The listener captures this bind's device and replaces the one from any earlier bind,
            // so a recycled row reports the device it now shows.
            holder.llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onSensorClicked(device);
                    }
                }
            });
        }
    }
}
