/*
 * Shows a grid of sensor items built from the device list that HomeActivity holds in a static
 * field. Loading runs from onFirstTimeLaunched and again from onRestoreState. Each time,
 * LoadDataAsync shows a progress dialog that cannot be dismissed, sorts devices by numeric type on
 * a background thread, and posts each accepted item to the adapter on the UI thread. A receiver
 * registered in onCreateView redraws the adapter when an "update_device_state_event" broadcast
 * arrives, and onDestroy unregisters it.
 */
package com.drabevan.pro.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabevan.pro.R;
import com.drabevan.pro.common.Constant;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.custom.MarginDecoration;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.util.Utils;
import com.drabevan.pro.view.activities.HomeActivity;
import com.drabevan.pro.view.adapter.SensorAdapter;
import com.drabevan.pro.view.adapter.holder.SensorItem;
import com.drabevan.pro.view.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class SensorFragment extends BaseContainerFragment implements SensorAdapter.SensorListener {

    private SensorAdapter mDeviceAdapter = null;
    private RecyclerView mRecyclerView;
    public static String TAB_TAG = "tab_sensor";
    List<SensorItem> deviceItemList = new ArrayList<>();
    /**
     * Created lazily and set back to null on unregister, so it is registered at most once between
     * the first onCreateView and onDestroy, even if the view is inflated again.
     */
    private BroadcastReceiver mBrUpdateDeviceState = null;

    private void initUpdateDeviceStateEvent() {
        if (mBrUpdateDeviceState == null) {
            mBrUpdateDeviceState = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Runs on the main thread because registration passes a null scheduler, so
                    // calling notifyDataSetChanged here is allowed.
                    if (intent != null) {
                        String action = intent.getAction();
                        if ("update_device_state_event".equals(action)) {
                            if (mDeviceAdapter != null) {
                                mDeviceAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("update_device_state_event");
            // Passing Constant.BROADCAST_PERMISSION means only senders that hold that permission
            // reach this receiver.
            mActivity.registerReceiver(mBrUpdateDeviceState, intentFilter, Constant.BROADCAST_PERMISSION, null);
        }
    }

    public static SensorFragment newInstance() {
        SensorFragment fragment = new SensorFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFirstTimeLaunched() {
        new LoadDataAsync().execute();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_sensor, container, false);
        initUI(view);
        initUpdateDeviceStateEvent();
        return view;
    }

    private void initUI(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Assumes the layout XML gives the RecyclerView a GridLayoutManager; any other manager, or
        // none, fails here.
        GridLayoutManager layout = (GridLayoutManager) mRecyclerView.getLayoutManager();
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every position gets the same span size: 4 on small screens, 3 otherwise. How
                // many items fit per row depends on the span count set in the layout.
                return (Utils.isSmallScreen(mActivity) ? 4 : 3);
            }
        });
        mRecyclerView.addItemDecoration(new MarginDecoration(mActivity));
        // Adding items does not change the RecyclerView's own size, so inserts do not force a
        // relayout of the list container.
        mRecyclerView.setHasFixedSize(true);
        mDeviceAdapter = new SensorAdapter(mActivity, this);
        mRecyclerView.setAdapter(mDeviceAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the shared header is refreshed each time this tab comes back
        // into view.
        mActivity.showMenuIcon();
        mActivity.setHeaderTitle();
    }

    class LoadDataAsync extends AsyncTask<Void, Void, Void> {

        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mActivity);
            // Not cancelable by back press or an outside touch, so the dialog stays until
            // onPostExecute dismisses it after initData returns.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            initData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // An exception from dismissing the dialog is caught and printed, so it cannot crash
            // the post-execute step.
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Runs on a background thread; items are handed to the adapter on the UI thread.
    private void initData() {
        // When the list is null or empty, nothing is added and the grid stays as it was.
        if (HomeActivity.deviceList != null && HomeActivity.deviceList.size() > 0) {
            for (final DEVICE device : HomeActivity.deviceList) {
                int type = device.getTYPE();
                int deviceType = -1;
                // Type 115 is excluded here, even though the 114..116 range in the second branch
                // would otherwise catch it.
                if (115 != type) {
                    // Example: type 120 becomes SENSOR_TYPE, type 116 becomes SENSOR_ONOFF_TYPE,
                    // and type 115 is skipped by the outer check.
                    if (type >= 111 && type <= 113 || type == 120 || type == 122 || type == 123) {
                        deviceType = SensorItem.SENSOR_TYPE;
                        Logger.e("sensor", "SENSOR_TYPE ==> ID == " + device.getID() + " || PHYSIC_ID == " + device.getPHYSIC_ID() + " || PHYSIC_POS == " + device.getPHYSIC_POS() + " || TYPE == " + device.getTYPE() + " || NAME == " + device.getNAME() + " || ROOM_ID == " + device.getROOM_ID() + " || ORDER == " + device.getORDER());
                    } else if (type >= 176 && type <= 177 || type >= 170 && type <= 175 || type >= 114 && type <= 116 || type == 121 || type == 230) {
                        deviceType = SensorItem.SENSOR_ONOFF_TYPE;
                        Logger.e("sensor", "SENSOR_ONOFF_TYPE ==> ID == " + device.getID() + " || PHYSIC_ID == " + device.getPHYSIC_ID() + " || PHYSIC_POS == " + device.getPHYSIC_POS() + " || TYPE == " + device.getTYPE() + " || NAME == " + device.getNAME() + " || ROOM_ID == " + device.getROOM_ID() + " || ORDER == " + device.getORDER());
                    }
                    // A type that matches neither branch, such as 130, keeps -1 and produces no
                    // item.
                    if (deviceType != -1) {
                        final SensorItem deviceItem = new SensorItem(device, deviceType);

                        // The adapter is changed only on the UI thread. deviceItem is final so the
                        // Runnable can capture it.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDeviceAdapter.addSensorItem(deviceItem);
                            }
                        });
                    }
                }

            }
        }

    }

    @Override
    public void onSensorClicked(Object object) {

    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        new LoadDataAsync().execute();
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check avoids a second unregister. Clearing the field lets
        // initUpdateDeviceStateEvent register a new receiver if it runs again.
        if (mBrUpdateDeviceState != null) {
            mActivity.unregisterReceiver(mBrUpdateDeviceState);
            mBrUpdateDeviceState = null;
        }
    }

}
