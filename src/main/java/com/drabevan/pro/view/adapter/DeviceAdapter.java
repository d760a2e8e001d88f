/*
 * Builds a mixed RecyclerView of device controls, one holder class per kind of device. The addItem
 * overloads classify each DEVICE or Air into a view type, wrap it in a DeviceItem and append it.
 * getItemViewType reports that stored type. onCreateViewHolder then picks the matching holder's
 * static create method, and onBindViewHolder casts the item's object back and calls the same
 * holder's static bind with the current listener. isRoomTab is passed to most holders and also
 * chooses between two RGB holder classes.
 */
package com.drabevan.pro.view.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.drabevan.pro.entities.Air;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.view.adapter.holder.AirViewHolder;
import com.drabevan.pro.view.adapter.holder.BlindHorizontalViewHolder;
import com.drabevan.pro.view.adapter.holder.BlindVerticalViewHolder;
import com.drabevan.pro.view.adapter.holder.DeviceItem;
import com.drabevan.pro.view.adapter.holder.DimmerViewHolder;
import com.drabevan.pro.view.adapter.holder.FanViewHolder;
import com.drabevan.pro.view.adapter.holder.LightViewHolder;
import com.drabevan.pro.view.adapter.holder.OnOffViewHolder;
import com.drabevan.pro.view.adapter.holder.RGBCreateViewHolder;
import com.drabevan.pro.view.adapter.holder.RGBViewHolder2;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<DeviceItem> deviceItemList;

    /**
     * May be null when built with the context-only constructor until setListener is called; it is
     * passed to each bind as it stands at that moment.
     */
    @Nullable
    private DeviceListener listener;

    /**
     * Only assigned in the constructor, so RGB rows created and bound later always agree on which
     * holder class is in use.
     */
    private boolean isRoomTab = false;

    public interface DeviceListener {
        void onLightClicked(Object object);
        void onLightLongClicked(Object object);

        void onTurnOnClicked();
        void onTurnOnLongClicked();

        void onTurnOffClicked();
        void onTurnOffLongClicked();

        void onDimmerSeekbarChanged(int deviceId, int progress);
        void onDimmerLongClicked(Object object);

        void onFanSeekbarChanged(int deviceId, int progress);
        void onFanLongClicked(Object object);

        void onUpClicked(Object object);
        void onPauseClicked(Object object);
        void onDownClicked(Object object);

        void onLeftClicked(Object object);
        void onRightClicked(Object object);

        void onTickChanged(Object object, boolean isChecked);

        void onBlindVeLongClicked(Object blind);
        void onBlindHoLongClicked(Object blind);

        void onAirCmdClicked(Object object);
        void onAirCmdLongClicked(Object object);

        void onRGBClicked(Object object);
        void onRGBLongClicked(Object object);
        void onRGBSelected(Object object);
    }

    public DeviceAdapter(Context context, DeviceListener listener, boolean isRoomTab) {
        this.context = context;
        this.listener = listener;
        this.isRoomTab = isRoomTab;
        deviceItemList = new ArrayList<>();
    }

    public DeviceAdapter(Context context) {
        this.context = context;
        deviceItemList = new ArrayList<>();
        listener = null;
    }

    public void setListener(DeviceListener listener) {
        this.listener = listener;
    }

    /**
     * Appends an already typed item; its viewType must be one that onCreateViewHolder handles.
     */
    public void addDeviceItem(DeviceItem item) {
        deviceItemList.add(item);
        // After the add the new item sits at size - 1, e.g. index 2 when the list grows to 3.
        notifyItemInserted(deviceItemList.size() - 1);
    }

    public void addItem(Air item) {
        // Every Air is added: type 999 becomes an on/off button row and any other type becomes an
        // air-conditioner row.
        int viewType = -1;
        int deviceType = item.getType();
        if (deviceType == 999) {
            viewType = DeviceItem.BTN_ON_OFF_TYPE;
        } else {
            viewType = DeviceItem.AIR_TYPE;
        }
        if (viewType != -1) {
            deviceItemList.add(new DeviceItem(item, viewType));
            notifyItemInserted(deviceItemList.size() - 1);
        }
    }

    public void addItem(DEVICE device) {
        int viewType = -1;
        int deviceType = device.getTYPE();

        // Device type ranges: 1-80 lights (61 dimmer, 62 fan), 81-100 blinds, 101-109 RGB, 999 on/off
        if (deviceType >= 1 && deviceType <= 80) {
            // For example, 61 gives a dimmer row, 45 a light row and 105 an RGB row. 81 and 82
            // give horizontal and vertical blinds, while 90, 110 or 0 leave viewType at -1, and
            // the device is dropped.
            if (deviceType == 61) {
                viewType = DeviceItem.DYMMER_TYPE;
            } else if (deviceType == 62) {
                viewType = DeviceItem.FAN_TYPE;
            } else {
                viewType = DeviceItem.LIGHT_TYPE;
            }
        } else if (deviceType >= 81 && deviceType <= 100) {
            if (deviceType == 81) {
                viewType = DeviceItem.BLIND_HORIZONTAL_TYPE;
            } else if (deviceType == 82) {
                viewType = DeviceItem.BLIND_VERTICAL_TYPE;
            }
        } else if (deviceType >= 101 && deviceType < 110) {
            viewType = DeviceItem.RGB_TYPE;
        } else if (deviceType == 999) {
            viewType = DeviceItem.BTN_ON_OFF_TYPE;
        }

        // Devices with no matching type are silently not added, so the list and notifications stay
        // in step.
        if (viewType != -1) {
            deviceItemList.add(new DeviceItem(device, viewType));
            notifyItemInserted(deviceItemList.size() - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case DeviceItem.LIGHT_TYPE:
                viewHolder = LightViewHolder.create(context, viewGroup, isRoomTab);
                break;
            case DeviceItem.DYMMER_TYPE:
                viewHolder = DimmerViewHolder.create(context, viewGroup, isRoomTab);
                break;
            case DeviceItem.FAN_TYPE:
                viewHolder = FanViewHolder.create(context, viewGroup, isRoomTab);
                break;
            case DeviceItem.BLIND_VERTICAL_TYPE:
                viewHolder = BlindVerticalViewHolder.create(context, viewGroup, isRoomTab);
                break;
            case DeviceItem.BLIND_HORIZONTAL_TYPE:
                viewHolder = BlindHorizontalViewHolder.create(context, viewGroup, isRoomTab);
                break;
            case DeviceItem.RGB_TYPE:
                // RGB rows use RGBViewHolder2 in the room tab and RGBCreateViewHolder otherwise;
                // onBindViewHolder must cast to the same class.
                viewHolder = isRoomTab ? RGBViewHolder2.create(context, viewGroup, isRoomTab) : RGBCreateViewHolder.create(context, viewGroup);
                break;
            case DeviceItem.AIR_TYPE:
                viewHolder = AirViewHolder.create(context, viewGroup);
                break;
            case DeviceItem.BTN_ON_OFF_TYPE:
                viewHolder = OnOffViewHolder.create(context, viewGroup);
                break;
            default:
                viewHolder = null;
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The stored viewType decides the cast of the wrapped object. addItem(DEVICE) wraps
        // DEVICE, and addItem(Air) is the only overload producing AIR_TYPE.
        switch (getItemViewType(position)) {
            case DeviceItem.LIGHT_TYPE:
                LightViewHolder.bind(context, (LightViewHolder) viewHolder, (DEVICE)deviceItemList.get(position).object, listener);
                break;
            case DeviceItem.DYMMER_TYPE:
                DimmerViewHolder.bind((DimmerViewHolder) viewHolder, (DEVICE)deviceItemList.get(position).object, listener);
                break;
            case DeviceItem.FAN_TYPE:
                FanViewHolder.bind((FanViewHolder) viewHolder, (DEVICE)deviceItemList.get(position).object, listener);
                break;
            case DeviceItem.BLIND_VERTICAL_TYPE:
                BlindVerticalViewHolder.bind(context, (BlindVerticalViewHolder) viewHolder, (DEVICE)deviceItemList.get(position).object, listener);
                break;
            case DeviceItem.BLIND_HORIZONTAL_TYPE:
                BlindHorizontalViewHolder.bind(context, (BlindHorizontalViewHolder) viewHolder, (DEVICE)deviceItemList.get(position).object, listener);
                break;
            case DeviceItem.RGB_TYPE:
                // The same isRoomTab test as in onCreateViewHolder, so the cast matches the holder
                // created for this row.
                if (isRoomTab) {
                    RGBViewHolder2.bind(context, (RGBViewHolder2) viewHolder, (DEVICE)deviceItemList.get(position).object, listener);
                } else {
                    RGBCreateViewHolder.bind(context, (RGBCreateViewHolder) viewHolder, (DEVICE)deviceItemList.get(position).object, listener);
                }
                break;
            case DeviceItem.AIR_TYPE:
                AirViewHolder.bind(context, (AirViewHolder) viewHolder, (Air)deviceItemList.get(position).object, listener);
                break;
            case DeviceItem.BTN_ON_OFF_TYPE:
                // The on/off holder gets the object uncast, since addItem can put either a DEVICE
                // or an Air behind this type.
                OnOffViewHolder.bind(context, (OnOffViewHolder) viewHolder, deviceItemList.get(position).object, listener);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return deviceItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView uses this per-item type to choose which holders to create and which
        // recycled ones to reuse.
        return deviceItemList.get(position).viewType;
    }
}
