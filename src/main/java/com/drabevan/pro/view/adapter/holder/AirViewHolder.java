/*
 * Builds and fills one list row for an air conditioner. create inflates the row layout and wraps
 * it, the constructor finds the three text views and the clickable container, and bind writes into
 * those views, so it must run on a holder made by create. bind turns the Air's numeric mode and
 * fan codes into localized labels, shows the temperature and sends clicks on the container to the
 * listener. A null Air makes bind do nothing, so a recycled row keeps its old text and listeners.
 */
package com.drabevan.pro.view.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevan.pro.R;
import com.drabevan.pro.entities.Air;
import com.drabevan.pro.view.adapter.DeviceAdapter;

public class AirViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout llConditioning;

    protected TextView tvModeName;
    protected TextView tvTemp;
    protected TextView tvFanLevel;

    public AirViewHolder(View itemView) {
        super(itemView);

        llConditioning = (LinearLayout) itemView.findViewById(R.id.llConditioning);
        tvModeName = (TextView) itemView.findViewById(R.id.tvModeNname);
        tvTemp = (TextView) itemView.findViewById(R.id.tvTemp);
        tvFanLevel = (TextView) itemView.findViewById(R.id.tvFanLevel);

        // Selected state is what lets a marquee-ellipsized TextView scroll text that does not fit;
        // it has that effect only where the layout sets marquee.
        tvModeName.setSelected(true);
        tvTemp.setSelected(true);
        tvFanLevel.setSelected(true);
    }

    public static AirViewHolder create(Context context, ViewGroup parent) {
        return new AirViewHolder(LayoutInflater.from(context).inflate(R.layout.item_conditioning, parent, false));
    }

    public static void bind(final Context mContext, final AirViewHolder holder, final Air air,
                            final DeviceAdapter.DeviceListener listener){
        if (air != null) {
            String modeName;
            String fan;
            int hvacMode = air.getMode();
            int hvacFan = air.getFan();
            // Mode codes 0 to 5 pick the none, auto, cool, dry, fan and heat labels in that order.
            // Any other code, such as -1 or 6, falls back to the none label, so modeName is always
            // set.
            switch (hvacMode){
                case 0:
                    modeName = mContext.getString(R.string.txt_air_none);
                    break;
                case 1:
                    modeName = mContext.getString(R.string.txt_air_auto);
                    break;
                case 2:
                    modeName = mContext.getString(R.string.txt_air_cool);
                    break;
                case 3:
                    modeName = mContext.getString(R.string.txt_air_dry);
                    break;
                case 4:
                    modeName = mContext.getString(R.string.txt_air_fan);
                    break;
                case 5:
                    modeName = mContext.getString(R.string.txt_air_heat);
                    break;
                default:
                    modeName = mContext.getString(R.string.txt_air_none);
                    break;
            }
            // Codes 1, 2 and 3 pick their own level labels. Code 0 and any other value, such as 7,
            // show the auto label.
            switch (hvacFan){
                case 0:
                    fan = mContext.getString(R.string.txt_fan_auto);
                    break;
                case 1:
                    fan = mContext.getString(R.string.txt_fan_1);
                    break;
                case 2:
                    fan = mContext.getString(R.string.txt_fan_2);
                    break;
                case 3:
                    fan = mContext.getString(R.string.txt_fan_3);
                    break;
                default:
                    fan = mContext.getString(R.string.txt_fan_auto);
                    break;
            }
            holder.tvFanLevel.setText(fan);
            holder.tvModeName.setText(modeName);
            // Concatenating with an empty string turns the value into text; an int passed straight
            // to setText would be looked up as a string resource id instead.
            holder.tvTemp.setText("" + air.getTemp());

            // Both listeners capture this Air, so a recycled holder sends clicks for its new item
            // only after it is bound again. A null listener makes taps do nothing.
            holder.llConditioning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onAirCmdClicked(air);
                    }
                }
            });

            holder.llConditioning.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listener != null) {
                        listener.onAirCmdLongClicked(air);
                    }
                    // Returning true consumes the long press, so no normal click follows when the
                    // finger lifts.
                    return true;
                }
            });
        }
    }

}
