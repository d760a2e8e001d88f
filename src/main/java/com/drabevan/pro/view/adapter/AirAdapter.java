/*
 * Shows a list of Air entries in a RecyclerView, one row per entry built from item_conditioning.
 * onCreateViewHolder inflates a row, and ConditioningViewHolder looks up its views once.
 * onBindViewHolder fills in the mode name, temperature and fan level for that position. It also
 * routes taps and long presses on the row's layout to the AirCmdItemListener given to the
 * constructor.
 */
package com.drabevan.pro.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevan.pro.R;
import com.drabevan.pro.entities.Air;

import java.util.ArrayList;
import java.util.List;

public class AirAdapter extends RecyclerView.Adapter<AirAdapter.ConditioningViewHolder> {
    private Context mContext;
    private AirCmdItemListener listener;
    private List<Air> airList = new ArrayList<>();

    public AirAdapter(Context mContext, List<Air> airList, AirCmdItemListener listener) {
        this.mContext = mContext;
        // The caller's list is kept by reference and must not be null, because getItemCount calls
        // size() on it without a check.
        this.airList = airList;
        this.listener = listener;
    }

    public interface AirCmdItemListener {
        void onAirCmdClicked(Object object);
        void onAirCmdLongClicked(Object object);
    }

    @Override
    public ConditioningViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conditioning, parent, false);

        return new ConditioningViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ConditioningViewHolder holder, int position) {
        // A null entry is skipped, so a recycled row keeps the texts and click handlers of the
        // item it showed before.
        final Air air = airList.get(position);

        if (air != null) {
            String modeName;
            // Modes 1 to 5 map to the auto, cool, dry, fan and heat labels; 0 and any other value,
            // such as 7 or -1, fall back to the none label.
            int mode = air.getMode();
            switch (mode) {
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
            holder.tvModeName.setText(modeName);
            // A temp of 24 shows as "24 ºC". Appending an empty string turns the fan level into
            // text, so a numeric level is not taken by setText as a string resource id.
            holder.tvTemp.setText(air.getTemp() + " \u00baC");
            holder.tvFanLevel.setText(air.getFan() + "");

            // Handlers are replaced on every bind and capture the final local, so a recycled row
            // reports the entry it now shows.
            holder.llConditioning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAirCmdClicked(air);
                    }
                }
            });

            holder.llConditioning.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onAirCmdLongClicked(air);
                    }
                    // Returning true consumes the long press, so no plain click fires after it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return airList.size();
    }

    public class ConditioningViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvModeName, tvTemp, tvFanLevel;
        public LinearLayout llConditioning;

        public ConditioningViewHolder(View itemView) {
            super(itemView);
            llConditioning = (LinearLayout) itemView.findViewById(R.id.llConditioning);
            tvModeName = (TextView) itemView.findViewById(R.id.tvModeNname);
            tvTemp = (TextView) itemView.findViewById(R.id.tvTemp);
            tvFanLevel = (TextView) itemView.findViewById(R.id.tvFanLevel);
        }
    }
}
