/*
 * Shows one room's devices in a grid and turns taps on them into device control commands.
 * newInstance packs a device list and a screen type into the arguments. onCreateView filters that
 * list by type range, picks a layout, builds the adapter, registers a broadcast receiver and
 * starts LoadDataAsync, whose worker wraps each device in a DeviceItem and hands it to the adapter
 * on the UI thread. Adapter callbacks build DeviceStateControl lists and pass them to
 * DeviceMessage on new threads, or open a schedule screen on long clicks. An RGB color chosen in
 * the picker comes back as a broadcast that is matched against mCurrentRGBDevice.
 */
package com.drabevan.pro.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment;
import com.drabevan.pro.R;
import com.drabevan.pro.common.Constant;
import com.drabevan.pro.common.DeviceConfig;
import com.drabevan.pro.custom.MarginDecoration;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.entities.DeviceStateControl;
import com.drabevan.pro.model.DeviceMessage;
import com.drabevan.pro.util.Utils;
import com.drabevan.pro.view.adapter.DeviceAdapter;
import com.drabevan.pro.view.adapter.holder.DeviceItem;
import com.drabevan.pro.view.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.Collections;

public class RoomDeviceFragment extends BaseContainerFragment implements DeviceAdapter.DeviceListener {
    /**
     * Created in initUI. It stays null until onCreateView runs, which is why notifyDeviceAdapter
     * checks it.
     */
    private DeviceAdapter mDeviceAdapter = null;
    /**
     * Holds the devices kept by the type filter in onCreateView. The bulk on/off handlers read it.
     * It starts empty, so those handlers see no devices if the arguments hold none.
     */
    private ArrayList<DEVICE> deviceList = new ArrayList<>();
    /**
     * Registered at most once, in initReceiveColorEvent, and unregistered and cleared in
     * onDestroy.
     */
    private BroadcastReceiver mBrReceiveColor = null;
    private RecyclerView mRecyclerView;
    /**
     * Set by onRGBClicked before the picker opens. Color broadcasts act only when their device_id
     * equals this device's ID.
     */
    private DEVICE mCurrentRGBDevice;
    /**
     * Screen type read from the "type" argument. It selects both the device filter and the layout.
     */
    private int mType;

    /**
     * Builds and registers the receiver only when none exists, so calling it again does not
     * register twice.
     */
    private void initReceiveColorEvent() {
        if (mBrReceiveColor == null) {
            mBrReceiveColor = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        String action = intent.getAction();
                        // A state-change event only redraws the adapter; the DEVICE objects it
                        // shows are not touched here.
                        if ("update_device_state_event".equals(action)) {
                            notifyDeviceAdapter();
                        } else if ("room_device_color_event".equals(action)) {
                            // Missing extras fall back to color 1 and device ID -1. The ID check
                            // below then skips the event unless a device really has ID -1.
                            int newColor = intent.getIntExtra("color", 1);
                            int deviceId = intent.getIntExtra("device_id", -1);
                            if (mCurrentRGBDevice != null && mCurrentRGBDevice.getID() == deviceId) {
                                // The local state is updated first, so the adapter and a later
                                // picker open show the new color.
                                mCurrentRGBDevice.setSTATE(newColor);
                                // The control object is built before the thread starts, so the
                                // thread sends the ID and color as they were at this moment.
                                final DeviceStateControl deviceStateControl = new DeviceStateControl(mCurrentRGBDevice.getID(), mCurrentRGBDevice.getSTATE());
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ArrayList<DeviceStateControl> deviceStateControlArrayList = new ArrayList<>();
                                        deviceStateControlArrayList.add(deviceStateControl);
                                        DeviceMessage.sendDeviceControlRGB(deviceStateControlArrayList);
                                    }
                                }).start();
                            }
                        } else if ("room_device_clear_color_event".equals(action)) {
                            int deviceId = intent.getIntExtra("device_id", -1);
                            if (mCurrentRGBDevice != null && mCurrentRGBDevice.getID() == deviceId) {
                                // Color.rgb(1, 1, 1) yields 0xFF010101, the same value
                                // onTurnOffClicked sends for RGB devices.
                                mCurrentRGBDevice.setSTATE(Color.rgb(1, 1, 1));
                                final DeviceStateControl deviceStateControl = new DeviceStateControl(mCurrentRGBDevice.getID(), mCurrentRGBDevice.getSTATE());
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ArrayList<DeviceStateControl> deviceStateControlArrayList = new ArrayList<>();
                                        deviceStateControlArrayList.add(deviceStateControl);
                                        DeviceMessage.sendDeviceControlRGB(deviceStateControlArrayList);
                                    }
                                }).start();
                            }
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("room_device_color_event");
            intentFilter.addAction("room_device_clear_color_event");
            intentFilter.addAction("update_device_state_event");
            // Passing Constant.BROADCAST_PERMISSION means the receiver only gets broadcasts from
            // senders that hold that permission.
            mActivity.registerReceiver(mBrReceiveColor, intentFilter, Constant.BROADCAST_PERMISSION, null);
        }
    }

    /**
     * The keys "data" and "type" must match the ones onCreateView reads back.
     */
    public static RoomDeviceFragment newInstance(ArrayList<DEVICE> deviceList, int type) {
        RoomDeviceFragment fragment = new RoomDeviceFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", deviceList);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is expected to be non-null; the fragment relies on being created through
        // newInstance.
        mType = getArguments().getInt("type");
        ArrayList<DEVICE> deviceList = getArguments().getParcelableArrayList("data");
        // When the argument list is null or empty, the field keeps its initial empty list and the
        // grid stays empty.
        if (deviceList != null && !deviceList.isEmpty()) {
            // A fresh list is made, so for an mType matched by neither case the result is an empty
            // list.
            this.deviceList = new ArrayList<>();
            for (DEVICE device : deviceList) {
                int type = device.getTYPE();
                switch (mType) {
                    case DeviceConfig.SCREEN_DEVICE_ON_OFF_TYPE:
                        // The on/off screen keeps types 1–80, 999 and 101–109. For example, type
                        // 85 is dropped here, while the blind screen keeps it.
                        if ((type >= 1 && type <= 80) || type == 999 || (type >= 101 && type < 110)) {
                            this.deviceList.add(device);
                        }
                        break;
                    case DeviceConfig.SCREEN_DEVICE_BLIND_TYPE:
                        if (type >= 81 && type <= 100) {
                            this.deviceList.add(device);
                        }
                        break;
                }
            }
        }
        View view = null;
        switch (mType) {
            case DeviceConfig.SCREEN_DEVICE_ON_OFF_TYPE:
                view = inflater.inflate(R.layout.fragment_room_device, container, false);
                break;
            case DeviceConfig.SCREEN_DEVICE_BLIND_TYPE:
                view = inflater.inflate(R.layout.fragment_room_blind_device, container, false);
                break;
            // Any other screen type falls back to the on/off layout, although the filter above has
            // left no devices for it.
            default:
                view = inflater.inflate(R.layout.fragment_room_device, container, false);
                break;
        }
        // initUI must run before LoadDataAsync starts, because initData adds items to
        // mDeviceAdapter.
        initUI(view);
        initReceiveColorEvent();
        new LoadDataAsync().execute();
        return view;
    }

    private void initUI(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mDeviceAdapter = new DeviceAdapter(mActivity, this, true);
        // The cast assumes the layout gives the RecyclerView a GridLayoutManager; spans are set on
        // it and not replaced.
        final GridLayoutManager manager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Dimmer and fan rows take the full span count, so each fills its own row. Other
                // items take 4 spans on small screens and 3 otherwise, so the number per row
                // depends on the layout's span count.
                switch (mDeviceAdapter.getItemViewType(position)) {
                    case DeviceItem.DYMMER_TYPE:
                        return manager.getSpanCount();
                    case DeviceItem.FAN_TYPE:
                        return manager.getSpanCount();
                    default:
                        return Utils.isSmallScreen(mActivity) ? 4 : 3;
                }
            }
        });

        RecyclerView.ItemDecoration decoration = new MarginDecoration(mActivity);
        mRecyclerView.addItemDecoration(decoration);
        // The item size is declared fixed, and items are added one at a time after the adapter is
        // attached.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mDeviceAdapter);
    }

    /**
     * Runs on the LoadDataAsync worker thread, so each adapter change is posted to the UI thread.
     */
    private void initData() {
        if (deviceList == null || deviceList.size() == 0) return;
        for (DEVICE device : deviceList) {
            int type = device.getTYPE();
            int deviceType = -1;
            // Maps type ranges to view types. 1–80 gives dimmer, fan or light. 81–100 gives
            // horizontal or vertical blind. 101–109 gives RGB. 999 gives the on/off button.
            if (type >= 1 && type <= 80) {
                if (type == DeviceConfig.ICON_DIMMER) {
                    deviceType = DeviceItem.DYMMER_TYPE;
                } else if (type == DeviceConfig.ICON_QUAT) {
                    deviceType = DeviceItem.FAN_TYPE;
                } else {
                    deviceType = DeviceItem.LIGHT_TYPE;
                }
            } else if (type >= 81 && type <= 100) {
                // A type in 81–100 that equals neither blind constant keeps -1 and is not shown.
                if (type == DeviceConfig.ICON_REMNGANG) {
                    deviceType = DeviceItem.BLIND_HORIZONTAL_TYPE;
                } else if (type == DeviceConfig.ICON_REMDUNG) {
                    deviceType = DeviceItem.BLIND_VERTICAL_TYPE;
                }
            } else if (type >= 101 && type < 110) {
                deviceType = DeviceItem.RGB_TYPE;
            } else if (type == 999) {
                deviceType = DeviceItem.BTN_ON_OFF_TYPE;
            }
            // Devices whose type matched no range are skipped rather than added with an unknown
            // view type.
            if (deviceType != -1) {
                // The item is made on the worker thread and made final so the posted Runnable can
                // capture it.
                final DeviceItem deviceItem = new DeviceItem(device, deviceType);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDeviceAdapter.addDeviceItem(deviceItem);
                    }
                });
            }
        }
    }

    private void notifyDeviceAdapter() {
        if (mDeviceAdapter != null) {
            mDeviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Left empty: these callbacks take no action on this screen.
     */
    @Override
    public void onAirCmdClicked(Object object) {

    }

    @Override
    public void onAirCmdLongClicked(Object object) {

    }

    @Override
    public void onLightClicked(Object object) {
        final DEVICE device = (DEVICE) object;
        if (device != null) {
            // Toggles between two state codes. A device at state 2 is sent 1, and a device at any
            // other state (for example 1) is sent 2. The local DEVICE is not changed; a later
            // state broadcast redraws the grid.
            final int newState = (device.getSTATE() == 2) ? 1 : 2;
            // Sending happens on a new thread so the DeviceMessage call does not run on the UI
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int deviceId = device.getID();
                    ArrayList<DeviceStateControl> deviceStateControlArrayList = new ArrayList<>();
                    DeviceStateControl deviceStateControl = new DeviceStateControl(deviceId, newState);
                    deviceStateControlArrayList.add(deviceStateControl);
                    DeviceMessage.sendDeviceControl(deviceStateControlArrayList);
                }
            }).start();
        }
    }

    @Override
    public void onDownClicked(Object object) {
        final DEVICE device = (DEVICE) object;
        if (device != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int deviceId = device.getID();
                    // Down sends the same CMD_REM_CLOSE code that onRightClicked sends.
                    int state = DeviceConfig.Control.CMD_REM_CLOSE;
                    ArrayList<DeviceStateControl> deviceStateControlArrayList = new ArrayList<>();
                    DeviceStateControl deviceStateControl = new DeviceStateControl(deviceId, state);
                    deviceStateControlArrayList.add(deviceStateControl);
                    DeviceMessage.sendDeviceControl(deviceStateControlArrayList);
                }
            }).start();
        }
    }

    @Override
    public void onUpClicked(Object object) {
        final DEVICE device = (DEVICE) object;
        if (device != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int deviceId = device.getID();
                    // Up sends the same CMD_REM_OPEN code that onLeftClicked sends.
                    int state = DeviceConfig.Control.CMD_REM_OPEN;
                    ArrayList<DeviceStateControl> deviceStateControlArrayList = new ArrayList<>();
                    DeviceStateControl deviceStateControl = new DeviceStateControl(deviceId, state);
                    deviceStateControlArrayList.add(deviceStateControl);
                    DeviceMessage.sendDeviceControl(deviceStateControlArrayList);
                }
            }).start();
        }
    }

    @Override
    public void onLeftClicked(Object object) {
        final DEVICE device = (DEVICE) object;
        if (device != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int deviceId = device.getID();
                    int state = DeviceConfig.Control.CMD_REM_OPEN;
                    ArrayList<DeviceStateControl> deviceStateControlArrayList = new ArrayList<>();
                    DeviceStateControl deviceStateControl = new DeviceStateControl(deviceId, state);
                    deviceStateControlArrayList.add(deviceStateControl);
                    DeviceMessage.sendDeviceControl(deviceStateControlArrayList);
                }
            }).start();
        }
    }

    @Override
    public void onRightClicked(Object object) {
        final DEVICE device = (DEVICE) object;
        if (device != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int deviceId = device.getID();
                    int state = DeviceConfig.Control.CMD_REM_CLOSE;
                    ArrayList<DeviceStateControl> deviceStateControlArrayList = new ArrayList<>();
                    DeviceStateControl deviceStateControl = new DeviceStateControl(deviceId, state);
                    deviceStateControlArrayList.add(deviceStateControl);
                    DeviceMessage.sendDeviceControl(deviceStateControlArrayList);
                }
            }).start();
        }
    }

    @Override
    public void onPauseClicked(Object object) {
        final DEVICE device = (DEVICE) object;
        if (device != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int deviceId = device.getID();
                    // Pause sends CMD_REM_PAUSE for the same single-device list shape used by the
                    // other blind buttons.
                    int state = DeviceConfig.Control.CMD_REM_PAUSE;
                    ArrayList<DeviceStateControl> deviceStateControlArrayList = new ArrayList<>();
                    DeviceStateControl deviceStateControl = new DeviceStateControl(deviceId, state);
                    deviceStateControlArrayList.add(deviceStateControl);
                    DeviceMessage.sendDeviceControl(deviceStateControlArrayList);
                }
            }).start();
        }
    }

    @Override
    public void onDimmerSeekbarChanged(final int deviceId, final int progress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<DeviceStateControl> deviceStateControlArrayList = new ArrayList<>();
                DeviceStateControl deviceStateControl = new DeviceStateControl(deviceId, progress);
                deviceStateControlArrayList.add(deviceStateControl);
                DeviceMessage.sendDeviceControl(deviceStateControlArrayList);
            }
        }).start();
    }

    @Override
    public void onFanSeekbarChanged(final int deviceId, final int progress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<DeviceStateControl> deviceStateControlArrayList = new ArrayList<>();
                DeviceStateControl deviceStateControl = new DeviceStateControl(deviceId, progress);
                deviceStateControlArrayList.add(deviceStateControl);
                DeviceMessage.sendDeviceControl(deviceStateControlArrayList);
            }
        }).start();
    }

    @Override
    public void onTurnOnClicked() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<DeviceStateControl> deviceStateControlArrayList = new ArrayList<>();
                // The list is copied before sorting, so the shared deviceList keeps its display
                // order and is not sorted from this thread.
                ArrayList<DEVICE> deviceArrayList = new ArrayList<>(deviceList);
                Collections.sort(deviceArrayList, DEVICE.ASCENDING_COMPARATOR_ID);
                for (DEVICE device : deviceArrayList) {
                    if (device != null) {
                        int type = device.getTYPE();
                        // Type 999 devices are skipped, so they never get a command from the bulk
                        // buttons.
                        if (type == 999) {
                            continue;
                        }
                        int state;
                        // The "on" code depends on the type: ICON_DIMMER gets 4, ICON_QUAT gets 3
                        // and all others get 2. So a room with a dimmer, a fan and a light sends
                        // 4, 3 and 2 in ascending ID order.
                        switch (type) {
                            case DeviceConfig.ICON_DIMMER:
                                state = 4;
                                break;
                            case DeviceConfig.ICON_QUAT:
                                state = 3;
                                break;
                            default:
                                state = 2;
                                break;
                        }
                        int deviceId = device.getID();
                        deviceStateControlArrayList.add(new DeviceStateControl(deviceId, state));
                    }
                }
                DeviceMessage.sendDeviceControl(deviceStateControlArrayList);
            }
        }).start();
    }

    @Override
    public void onTurnOnLongClicked() {

    }

    @Override
    public void onTurnOffClicked() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<DeviceStateControl> deviceStateControlArrayList = new ArrayList<>();
                // RGB devices need sendDeviceControlRGB, so their commands are collected apart
                // from the plain state commands.
                ArrayList<DeviceStateControl> deviceRGBStateControlArrayList = new ArrayList<>();
                // Every non-RGB device is sent 1, the same code onLightClicked sends to a device
                // whose state is 2.
                int state = 1;
                ArrayList<DEVICE> deviceArrayList = new ArrayList<>(deviceList);
                Collections.sort(deviceArrayList, DEVICE.ASCENDING_COMPARATOR_ID);
                for (DEVICE device : deviceArrayList) {
                    if (device != null) {

                        int type = device.getTYPE();
                        if (type == 999) {
                            continue;
                        }
                        int deviceId = device.getID();
                        if (type == DeviceConfig.ICON_RGB) { // RGB OFF
                            deviceRGBStateControlArrayList.add(new DeviceStateControl(deviceId, 0xFF010101));
                        } else {
                            deviceStateControlArrayList.add(new DeviceStateControl(deviceId, state));
                        }
                    }
                }
                // Each list is sent only if it has entries, so a room with no RGB devices makes
                // just one call.
                if (deviceStateControlArrayList.size() > 0) {
                    DeviceMessage.sendDeviceControl(deviceStateControlArrayList);
                }
                if (deviceRGBStateControlArrayList.size() > 0) {
                    DeviceMessage.sendDeviceControlRGB(deviceRGBStateControlArrayList);
                }

            }
        }).start();
    }

    @Override
    public void onTurnOffLongClicked() {

    }

    @Override
    public void onTickChanged(Object object, boolean isChecked) {

    }

    @Override
    public void onLightLongClicked(Object object) {
        DEVICE device = (DEVICE) object;
        if (device != null) {
            // Every long-click handler here opens ScheduleCreaterFragment for the device, with
            // null as its first argument, on the RoomFragment.TAB_TAG stack.
            mActivity.pushFragments(RoomFragment.TAB_TAG, ScheduleCreaterFragment.newInstance(null, device), true, true);
        }
    }

    @Override
    public void onDimmerLongClicked(Object object) {
        DEVICE device = (DEVICE) object;
        if (device != null) {
            mActivity.pushFragments(RoomFragment.TAB_TAG, ScheduleCreaterFragment.newInstance(null, device), true, true);
        }
    }

    @Override
    public void onFanLongClicked(Object object) {
        DEVICE device = (DEVICE) object;
        if (device != null) {
            mActivity.pushFragments(RoomFragment.TAB_TAG, ScheduleCreaterFragment.newInstance(null, device), true, true);
        }
    }

    @Override
    public void onBlindHoLongClicked(Object object) {
        DEVICE device = (DEVICE) object;
        if (device != null) {
            mActivity.pushFragments(RoomFragment.TAB_TAG, ScheduleCreaterFragment.newInstance(null, device), true, true);
        }
    }

    @Override
    public void onBlindVeLongClicked(Object object) {
        DEVICE device = (DEVICE) object;
        if (device != null) {
            mActivity.pushFragments(RoomFragment.TAB_TAG, ScheduleCreaterFragment.newInstance(null, device), true, true);
        }
    }

    @Override
    public void onRGBLongClicked(Object object) {
        DEVICE device = (DEVICE) object;
        if (device != null) {
            mActivity.pushFragments(RoomFragment.TAB_TAG, ScheduleCreaterFragment.newInstance(null, device), true, true);
        }
    }

    @Override
    public void onRGBClicked(Object object) {
        // Stored in the field before the dialog opens, because the color broadcast from the picker
        // is matched against this device's ID.
        mCurrentRGBDevice = (DEVICE) object;
        if (mCurrentRGBDevice != null) {
            showColorPickerDialog(mCurrentRGBDevice);
        }
    }

    @Override
    public void onRGBSelected(Object object) {
        final DEVICE device = (DEVICE) object;
        if (device != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<DeviceStateControl> deviceStateControlArrayList = new ArrayList<>();
                    // Sends the device's current stored state as its color, with no change made
                    // here.
                    DeviceStateControl deviceStateControl = new DeviceStateControl(device.getID(), device.getSTATE());
                    deviceStateControlArrayList.add(deviceStateControl);
                    DeviceMessage.sendDeviceControlRGB(deviceStateControlArrayList);
                }
            }).start();
        }
    }

    private void showColorPickerDialog(DEVICE device) {
        // The device's state is used as the picker's starting color.
        int currentColor = device.getSTATE();
        ColorPickerDialogFragment dialog = ColorPickerDialogFragment.newInstance(
                3,
                getString(R.string.title_select_color),
                getString(R.string.button_close),
                getString(R.string.button_off),
                currentColor, true, device.getID()
        );
        dialog.setStyle(android.app.DialogFragment.STYLE_NORMAL, R.style.LightPickerDialogTheme);
        // Shown through the framework fragment manager, which fits the android.app.DialogFragment
        // style used on the line above.
        dialog.show(mActivity.getFragmentManager(), "d");
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered on destroy and not on view teardown, so it stays active
        // while the fragment lives.
        super.onDestroy();
        if (mBrReceiveColor != null) {
            mActivity.unregisterReceiver(mBrReceiveColor);
            // Clearing the field lets initReceiveColorEvent register a new receiver if it runs
            // again.
            mBrReceiveColor = null;
        }
    }

    /**
     * Shows a progress dialog that the user cannot dismiss, runs initData off the UI thread, then
     * closes the dialog.
     */
    class LoadDataAsync extends AsyncTask<Void, Void, Void> {
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            // The dialog blocks touch until onPostExecute, so users cannot tap the grid while
            // items are still being posted.
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // initData only posts each item to the UI thread. Some of those posts may still be
            // pending when onPostExecute runs.
            initData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Any exception from dismissing the dialog is printed rather than thrown.
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
