/*
 * Shows a fixed seven-row checklist of weekdays, Monday first, for building a schedule. Each row's
 * initial check state comes from a nine-entry array of numeric strings, and every check change is
 * reported to the listener with the row position and the new Boolean state. The array is only read
 * while binding and never updated, so the listener is the only record of what the user changes.
 */
package com.drabevan.pro.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drabevan.pro.R;

/**
 * Simple adapter
 */
public class ScheduleCreaterAdapter extends RecyclerView.Adapter<ScheduleCreaterAdapter.ScheduleCreaterViewHolder> {
    private Context mContext;

    private ScheduleCreaterListener scheduleCreaterListener;

    public interface ScheduleCreaterListener {
        /**
         * state is the CheckBox's new checked value boxed as a Boolean; index is the adapter
         * position, 0 for Monday through 6 for Sunday.
         */
        void onItemSelected(int index, Object state);
    }

    /**
     * Expected to hold 9 entries; rows read indices 2 through 8, and indices 0 and 1 are never
     * read.
     */
    private String[] dayValues;

    public ScheduleCreaterAdapter(Context mContext, String[] checkedDay, ScheduleCreaterListener scheduleCreaterListener) {
        this.mContext = mContext;
        this.dayValues = checkedDay;
        this.scheduleCreaterListener = scheduleCreaterListener;
    }

    @Override
    public ScheduleCreaterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_create_schedule, parent, false);

        return new ScheduleCreaterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ScheduleCreaterViewHolder holder, int position) {
        // days are checked unless the day values say otherwise
        int value = 1;
        // Rows map to array slots in reverse: Monday reads index 7, Tuesday 6, and so on down to
        // Saturday at 2, while Sunday reads index 8. For example,
        // {"0","0","1","0","0","0","0","1","0"} checks only Monday and Saturday. A null array, a
        // length other than 9, or a non-numeric entry keeps the default, so the day shows checked;
        // any number other than 1 shows unchecked.
        switch (position) {
            case 0: //Monday
                try {
                    if (dayValues != null && dayValues.length == 9) {
                        value = Integer.parseInt(dayValues[7]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.tvName.setText(mContext.getString(R.string.txt_monday));
                break;

            case 1: //Tuesday
                try {
                    if (dayValues != null && dayValues.length == 9) {
                        value = Integer.parseInt(dayValues[6]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.tvName.setText(mContext.getString(R.string.txt_tuesday));
                break;

            case 2: //Wednesday
                try {
                    if (dayValues != null && dayValues.length == 9) {
                        value = Integer.parseInt(dayValues[5]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.tvName.setText(mContext.getString(R.string.txt_wednesday));
                break;

            case 3: //Thursday
                try {
                    if (dayValues != null && dayValues.length == 9) {
                        value = Integer.parseInt(dayValues[4]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.tvName.setText(mContext.getString(R.string.txt_thursday));
                break;

            case 4: //Friday
                try {
                    if (dayValues != null && dayValues.length == 9) {
                        value = Integer.parseInt(dayValues[3]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.tvName.setText(mContext.getString(R.string.txt_friday));
                break;

            case 5: //Saturday
                try {
                    if (dayValues != null && dayValues.length == 9) {
                        value = Integer.parseInt(dayValues[2]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.tvName.setText(mContext.getString(R.string.txt_saturday));
                break;

            case 6: //Sunday
                try {
                    if (dayValues != null && dayValues.length == 9) {
                        value = Integer.parseInt(dayValues[8]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.tvName.setText(mContext.getString(R.string.txt_sunday));
                break;
        }

        // Set on every bind so a recycled row's CheckBox reflects its own day and not the one it
        // showed before.
        holder.cb.setChecked(value == 1);
    }

    @Override
    public int getItemCount() {
        // Always seven rows, one per weekday, whatever the array holds.
        return 7;
    }

    public class ScheduleCreaterViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvName;
        protected CheckBox cb;

        /**
         * The listener is attached once per holder and reads getAdapterPosition at change time, so
         * it reports whichever day the recycled row currently shows.
         */
        public ScheduleCreaterViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.name);
            cb = (CheckBox) v.findViewById(R.id.imgEnable);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checkStatus) {
                    scheduleCreaterListener.onItemSelected(getAdapterPosition(), checkStatus);
                }
            });
        }
    }
}
