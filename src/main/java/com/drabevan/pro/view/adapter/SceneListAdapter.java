/*
 * Shows RULE_TIME_INPUT entries in a RecyclerView, each row giving the entry's name and either its
 * formatted time or a "--:--" placeholder. The caller supplies the list and a SceneItemListener;
 * binding wires the row, the edit icon and the delete icon to that listener, passing along the
 * bound entry itself. The adapter keeps the caller's list as given, so later changes to it show up
 * only once the adapter is notified.
 */
package com.drabevan.pro.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevan.pro.R;
import com.drabevan.pro.common.Constant;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.entities.RULE_TIME_INPUT;
import com.drabevan.pro.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple adapter
 */
public class SceneListAdapter extends RecyclerView.Adapter<SceneListAdapter.SceneListViewHolder> {
    /**
     * The constructor replaces this initial empty list with the caller's list.
     */
    private List<RULE_TIME_INPUT> timeInputList = new ArrayList<>();
    private int mDevicetype;
    private Context mContext;

    private SceneItemListener listener;

    /**
     * Each callback receives the RULE_TIME_INPUT of the clicked row, typed as Object.
     */
    public interface SceneItemListener {
        void onDeleteClicked(Object item);
        void onEditClicked(Object item);
        void onItemClicked(Object item);
    }

    public SceneListAdapter(Context mContext, List<RULE_TIME_INPUT> scenes, SceneItemListener listener) {
        this.mContext = mContext;
        timeInputList = scenes;
        this.listener = listener;
    }

    @Override
    public SceneListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_scene_list, parent, false);

        return new SceneListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SceneListViewHolder holder, int position) {
        if (timeInputList != null) {
            final RULE_TIME_INPUT timeInput = timeInputList.get(position);
            if (timeInput != null){
                final String name = timeInput.getNAME();

                holder.tvName.setText(name);

                // Handlers are set again on every bind and capture this row's entry, so a recycled
                // holder reports the entry it now shows; with a null listener the clicks do
                // nothing.
                holder.imgEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onEditClicked(timeInput);
                        }
                    }
                });

                holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDeleteClicked(timeInput);
                        }
                    }
                });

                holder.rlRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClicked(timeInput);
                        }
                    }
                });

                int day = timeInput.getREPEAT();

                String time = "--:--";
                // A repeat value of 0 or -1 shows the placeholder without any formatting.
                if (day == 0 || day == -1) {
                    holder.tvTime.setText(time);
                } else {
                    // Adding 256 forces a nine-digit string, so substring(1) keeps exactly the low
                    // 8 bits with leading zeros; for example, repeat 5 gives 261, then
                    // "100000101", then "00000101".
                    try {
                        // 8-digit binary form of the repeat day mask
                        String binaryDay = Integer.toBinaryString((day & 0xff) + 256).substring(1);
                        Logger.d("", "bin == " + binaryDay);
                        if (binaryDay != null) {
                            // Any set bit shows the time; a value whose low 8 bits are all zero,
                            // such as 256, falls back to "--:--".
                            if (binaryDay.contains("1")) {
                                try {
                                    // Picks the Vietnamese 12-hour pattern when Utils reports that
                                    // locale, otherwise the English one; if formatting throws,
                                    // tvTime keeps the text it already had.
                                    String time12 = Utils.getFormattedTime(Utils.isVietnameseLocate()
                                                    ? Constant.format12vi : Constant.format12en,
                                            timeInput.getHOUR(), timeInput.getMIN());
                                    System.out.println(time12);
                                    Logger.d("", "time 12 == " + time12);
                                    holder.tvTime.setText(time12);
                                } catch (Exception pe) {
                                    pe.printStackTrace();
                                }
                            } else {
                                holder.tvTime.setText(time);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return timeInputList.size();
    }

    /**
     * Looks up the row's views once for each inflated row.
     */
    public class SceneListViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout rlRoot;
        protected TextView tvName;
        protected TextView tvTime;
        protected ImageView imgEdit, imgDelete, imageSchedule;

        public SceneListViewHolder(View v) {
            super(v);
            rlRoot = (RelativeLayout) v.findViewById(R.id.llSceneRoot);
            tvName = (TextView) v.findViewById(R.id.tvName);
            tvTime = (TextView) v.findViewById(R.id.tvTime);
            imgEdit = (ImageView) v.findViewById(R.id.imgEdit);
            imgDelete = (ImageView) v.findViewById(R.id.imgDelete);
            imageSchedule = (ImageView) v.findViewById(R.id.imageSchedule);

            // Marks the name selected, which a TextView needs before it can marquee-scroll, if the
            // layout enables marquee.
            tvName.setSelected(true);
        }
    }
}
