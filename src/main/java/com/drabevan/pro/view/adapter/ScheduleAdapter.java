/*
 * Lists DEVICE entries in a RecyclerView by wrapping each one in a ScheduleItem and leaving row
 * creation and binding to ScheduleViewHolder's static create and bind. The list starts empty and
 * grows only through addItem, with one insertion notification per device.
 */
package com.drabevan.pro.view.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.view.adapter.holder.ScheduleItem;
import com.drabevan.pro.view.adapter.holder.ScheduleViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple adapter
 */
public class ScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<ScheduleItem> deviceItemList;
    @Nullable private ScheduleListener listener;

    public interface ScheduleListener {
        void onScheduleClicked(Object item);
    }
    public ScheduleAdapter(Context context) {
        this.context = context;
        this.deviceItemList = new ArrayList<>();
        this.listener = null;
    }

    public ScheduleAdapter(Context context, ScheduleListener listener) {
        this.context = context;
        this.listener = listener;
        this.deviceItemList = new ArrayList<>();
    }

    /**
     * Null devices are ignored; any other device is appended and announced at the new last index,
     * for example index 2 once the list holds three items.
     */
    public void addItem(DEVICE device) {
        if (device != null) {
            deviceItemList.add(new ScheduleItem(device));
            notifyItemInserted(deviceItemList.size() - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return ScheduleViewHolder.create(context, viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Unwraps the item's object back to DEVICE; the current listener, possibly null, is passed
        // on each bind, so setListener only reaches rows bound after it.
        ScheduleViewHolder.bind(context, (ScheduleViewHolder) viewHolder, (DEVICE) deviceItemList.get(position).object, listener);
    }

    @Override
    public int getItemCount() {
        return deviceItemList.size();
    }

    public void setListener(ScheduleListener listener) {
        this.listener = listener;
    }
}
