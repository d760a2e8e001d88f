/*
 * Shows a list of SensorItem rows in two layouts, and items are only appended. Through
 * getItemViewType, each item's viewType decides whether SensorViewHolder or SensorOnOffViewHolder
 * creates and binds the row. The item's object is passed on as a DEVICE together with the optional
 * SensorListener. addSensorItem adds each item and tells RecyclerView about the new row.
 */
package com.drabevan.pro.view.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.view.adapter.holder.SensorItem;
import com.drabevan.pro.view.adapter.holder.SensorOnOffViewHolder;
import com.drabevan.pro.view.adapter.holder.SensorViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SensorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<SensorItem> deviceItemList;
    /**
     * Stays null with the one-argument constructor until setListener is called; it is passed to
     * every bind as it stands, null included.
     */
    @Nullable
    private SensorListener listener;

    public SensorAdapter(Context context) {
        this.context = context;
        this.deviceItemList = new ArrayList<>();
        this.listener = null;
    }

    public SensorAdapter(Context context, SensorAdapter.SensorListener listener) {
        this.context = context;
        this.listener = listener;
        this.deviceItemList = new ArrayList<>();
    }

    public void addSensorItem(SensorItem sensorItem) {
        this.deviceItemList.add(sensorItem);
        // The new item is last, so with three items already present it is announced at index 3.
        this.notifyItemInserted(this.deviceItemList.size() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only the two SensorItem type constants build a holder; any other viewType leaves it
        // null.
        switch (viewType) {
            case SensorItem.SENSOR_TYPE:
                holder = SensorViewHolder.create(context, viewGroup);
                break;
            case SensorItem.SENSOR_ONOFF_TYPE:
                holder = SensorOnOffViewHolder.create(context, viewGroup);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case SensorItem.SENSOR_TYPE:
                // Each item's object must be a DEVICE, or this cast throws, and its viewType must
                // match the holder that was created for it.
                SensorViewHolder.bind(context, (SensorViewHolder)viewHolder, (DEVICE) deviceItemList.get(position).object, listener);

                break;
            case SensorItem.SENSOR_ONOFF_TYPE:
                SensorOnOffViewHolder.bind(context, (SensorOnOffViewHolder)viewHolder, (DEVICE) deviceItemList.get(position).object, listener);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return this.deviceItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return deviceItemList.get(position).viewType;
    }

    /**
     * Only binds made after this call receive the new listener.
     */
    public void setListener(SensorAdapter.SensorListener listener) {
        this.listener = listener;
    }

    public interface SensorListener {
        void onSensorClicked(Object object);
    }
}
