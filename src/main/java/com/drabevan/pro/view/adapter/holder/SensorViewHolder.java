/*
 * Fills one row of a sensor list that shows a reading. bind picks the icon by TYPE, turns STATE
 * into the value text, then sets the name and a row click that hands the device to the
 * SensorListener. Temperature and humidity pack their reading into two bytes, with the whole part
 * in the high byte and the fraction in the low byte.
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
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.view.adapter.SensorAdapter;

public class SensorViewHolder extends RecyclerView.ViewHolder {

    public TextView tvName;
    public TextView tvValue;
    public ImageView imgView;
    public LinearLayout llRoot;

    public SensorViewHolder(View itemView) {
        super(itemView);
        llRoot = itemView.findViewById(R.id.ll_root);
        imgView = itemView.findViewById(R.id.imageView);
        tvName = itemView.findViewById(R.id.tv_name);
        tvValue = itemView.findViewById(R.id.tv_value);
        tvName.setSelected(true);
        tvValue.setSelected(true);
    }

    public static SensorViewHolder create(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sensor, parent, false);
        return new SensorViewHolder(view);
    }

    public static void bind(Context context, final SensorViewHolder holder, final DEVICE device, final SensorAdapter.SensorListener listener) {
        if (device != null) {
            // Starts empty so that an unknown type clears any value a recycled row still shows.
            String value = "";
            int state = device.getSTATE();
            int type = device.getTYPE();
            switch (type) {
                case 120://Battery
                    holder.imgView.setImageResource(R.drawable.ic_sensor_batery);
                    value = state + " %";
                    break;

                case 111://HUM
                    holder.imgView.setImageResource(R.drawable.ic_sensor_doam);
                    // Example: STATE 15483 (0x3C7B) gives whole 60 and fraction 123; %.2s keeps
                    // the first two characters of "123", so the text is 60.12.
                    int humWhole = state >> 8;
                    int humFraction = state & 0xFF;
                    String humFractionText = String.format("%.2s", humFraction);
                    value = humWhole + "." + humFractionText;
                    Logger.e("initTempData", "hum == " + value);
                    break;

                case 112://LUX
                    holder.imgView.setImageResource(R.drawable.ic_sensor_anhsang);
                    value = state + "";
                    Logger.e("initTempData", "lux == " + value);
                    break;

                case 122:
                    holder.imgView.setImageResource(R.drawable.ic_sensor_anhsang);
                    value = state + "";
                    break;

                case 113://TEMP
                    holder.imgView.setImageResource(R.drawable.ic_sensor_nhietdo);
                    // Unlike humidity, the fraction is not cut: STATE 6405 (0x1905) gives 25.5,
                    // and a low byte of 50 would give 25.50.
                    int tempWhole = state >> 8;
                    int tempFraction = state & 0xFF;
                    value = tempWhole + "." + tempFraction;
                    Logger.e("SensorViewHolder", "temp == " + value);
                    break;

                case 123://DELAY TIME
                    holder.imgView.setImageResource(R.drawable.ic_sensor_timer);
                    value = state + " s";
                    break;

                // Unknown types show the undefine icon and, since value stays empty, no reading.
                default:
                    holder.imgView.setImageResource(R.drawable.ic_sensor_undefine_off);
                    break;
            }

            holder.tvValue.setText(value);
            holder.tvName.setText(device.getNAME());

            // Replaced on each bind by a listener that captures this device; with a null listener
            // a tap does nothing.
            holder.llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSensorClicked(device);
                    }
                }
            });
        }
    }
}
