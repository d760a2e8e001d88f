/*
 * Shows one fan device's five IR buttons, handed in as the "data" parcelable, and ties each button
 * to a stored IR command. A tap looks up the command's database id by device id and button order
 * and asks TaskManager to send it. A long press offers to learn a new command or delete the stored
 * one. Button icons show which orders have a stored command: initData resets every icon to off,
 * then lights those found in IRCmdDAO. A receiver registered in onCreateView and released in
 * onDestroy reloads the icons or cancels learning when certain broadcasts arrive.
 */
package com.drabevan.pro.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drabevan.pro.R;
import com.drabevan.pro.callback.CustomDialogListener;
import com.drabevan.pro.callback.ModelManagerListener;
import com.drabevan.pro.common.Constant;
import com.drabevan.pro.common.DeviceConfig;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.db.dao.IRCmdDAO;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.entities.IR_CMD;
import com.drabevan.pro.model.TaskManager;
import com.drabevan.pro.util.DialogUtils;

import java.util.ArrayList;

public class IRFanFragment extends BaseContainerFragment implements View.OnClickListener, View.OnLongClickListener {

    private TextView mTvName;
    private ImageButton imgComfor, imgTimer, imgSpeed, imgSwing, imgPower;
    /**
     * Replaced on every initData call with whatever the DAO returns, so it may be null; callers
     * check for null and for an empty list before iterating.
     */
    private ArrayList<IR_CMD> irFanList = new ArrayList<>();
    /**
     * Null means no receiver is registered; initCancelLearnEvent checks this to avoid a second
     * registration, and onDestroy sets it back to null after unregistering.
     */
    private BroadcastReceiver mBrCancelLearnState = null;
    /**
     * Read from the fragment arguments in onCreateView; when null, initData leaves the screen
     * untouched.
     */
    private DEVICE device;

    private void initCancelLearnEvent() {
        // Registers only once per fragment lifetime, even if this method is called again.
        if (mBrCancelLearnState == null) {
            mBrCancelLearnState = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        String action = intent.getAction();
                        if ("cancel_learning_event"
                                .equals(action)) {
                            // The learning-cancel request for this device is sent and its result
                            // is dropped, because both callbacks are empty.
                            new TaskManager().cancelLearnIR(mActivity, false,
                                    new ModelManagerListener() {
                                        @Override
                                        public void onSuccess(Object object) {
                                        }

                                        @Override
                                        public void onError() {

                                        }
                                    }, device.getID());
                        } else if ("update_ir_fan_state_event"
                                .equals(action)) {
                            // Rebuilds the icon states from the database so a command stored
                            // elsewhere shows up here.
                            initData();
                        }
                    }
                }
            };
            // register broadcast
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cancel_learning_event");
            intentFilter.addAction("update_ir_fan_state_event");
            // Only senders holding Constant.BROADCAST_PERMISSION reach this receiver, and the null
            // handler makes onReceive run on the main thread.
            mActivity.registerReceiver(mBrCancelLearnState, intentFilter, Constant.BROADCAST_PERMISSION, null);
        }
    }

    /**
     * Stores the device under the key "data", the same key onCreateView reads back.
     */
    public static IRFanFragment newInstance(DEVICE device) {
        IRFanFragment fragment = new IRFanFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", device);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ir_fan, container, false);
        // Must be read before initCancelLearnEvent and initData, since both use the device id.
        device = getArguments().getParcelable("data");
        initUI(view);
        // The order of steps matters: views are bound first, then listeners, then the receiver,
        // and initData runs last because it needs both the views and the device.
        initControl();
        initCancelLearnEvent();
        initData();
        return view;
    }

    private void initUI(View view) {
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        imgComfor = (ImageButton) view.findViewById(R.id.img_comfor);
        imgTimer = (ImageButton) view.findViewById(R.id.img_timer);
        imgSpeed = (ImageButton) view.findViewById(R.id.img_speed);
        imgSwing = (ImageButton) view.findViewById(R.id.img_swing);
        imgPower = (ImageButton) view.findViewById(R.id.img_power);
    }

    private void initControl() {
        imgComfor.setOnClickListener(this);
        imgComfor.setOnLongClickListener(this);
        imgTimer.setOnClickListener(this);
        imgTimer.setOnLongClickListener(this);
        imgSpeed.setOnClickListener(this);
        imgSpeed.setOnLongClickListener(this);
        imgSwing.setOnClickListener(this);
        imgSwing.setOnLongClickListener(this);
        imgPower.setOnClickListener(this);
        imgPower.setOnLongClickListener(this);
    }

    /**
     * Called from onCreateView, the broadcast receiver and the learn callback. Example: if the DAO
     * returns commands for the power and speed orders, those two icons become on and the other
     * three stay off.
     */
    private synchronized void initData() {
        if (device != null) {
            // Resetting all icons first means a command removed from the database no longer shows
            // as learned.
            initState();
            mTvName.setText(device.getNAME());
            IRCmdDAO irCmdDAO = new IRCmdDAO(mActivity);
            irFanList = irCmdDAO.getIRListById(device.getID());
            irCmdDAO.close();
            if (irFanList != null && irFanList.size() > 0) {
                for (IR_CMD irCmd : irFanList) {
                    int order = irCmd.get_ORDER();
                    initControl(order, true);
                }
            }
        }
    }

    private void initState() {
        imgComfor.setImageResource(R.drawable.ic_fan_comfor_off);
        imgTimer.setImageResource(R.drawable.ic_fan_timer_off);
        imgSpeed.setImageResource(R.drawable.ic_fan_speed_off);
        imgSwing.setImageResource(R.drawable.ic_fan_swing_off);
        imgPower.setImageResource(R.drawable.ic_fan_power_off);
    }

    /**
     * Overload keyed by button order: isLearn picks the on or off drawable for the matching
     * button, and an unknown order changes nothing.
     */
    private void initControl(int order, boolean isLearn) {
        switch (order) {
            case DeviceConfig.FAN.BUTTON_COMFOR:
                imgComfor.setImageResource(isLearn ? R.drawable.ic_fan_comfor_on : R.drawable.ic_fan_comfor_off);
                break;
            case DeviceConfig.FAN.BUTTON_TIMER:
                imgTimer.setImageResource(isLearn ? R.drawable.ic_fan_timer_on : R.drawable.ic_fan_timer_off);
                break;
            case DeviceConfig.FAN.BUTTON_SPEED:
                imgSpeed.setImageResource(isLearn ? R.drawable.ic_fan_speed_on : R.drawable.ic_fan_speed_off);
                break;
            case DeviceConfig.FAN.BUTTON_SWING:
                imgSwing.setImageResource(isLearn ? R.drawable.ic_fan_swing_on : R.drawable.ic_fan_swing_off);
                break;
            case DeviceConfig.FAN.BUTTON_POWER:
                imgPower.setImageResource(isLearn ? R.drawable.ic_fan_power_on : R.drawable.ic_fan_power_off);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBrCancelLearnState != null) {
            // Pairs with the registration in initCancelLearnEvent; clearing the field lets a later
            // registration happen again.
            mActivity.unregisterReceiver(mBrCancelLearnState);
            mBrCancelLearnState = null;
        }
    }

    /**
     * Asks the database whether this device has a command stored for the given order; this decides
     * whether the long-press dialog offers deletion.
     */
    private boolean isOrderExist(int order) {
        boolean isExist;
        IRCmdDAO irCmdDAO = new IRCmdDAO(getActivity());
        isExist = irCmdDAO.isCmdExist(device.getID(), order);
        irCmdDAO.close();
        return isExist;
    }

    @Override
    public void onClick(View v) {
        // -1 marks a view that is not one of the five buttons, so nothing is sent for it.
        int order = -1;
        switch (v.getId()) {
            case R.id.img_comfor:
                order = DeviceConfig.FAN.BUTTON_COMFOR;
                break;
            case R.id.img_timer:
                order = DeviceConfig.FAN.BUTTON_TIMER;
                break;
            case R.id.img_speed:
                order = DeviceConfig.FAN.BUTTON_SPEED;
                break;
            case R.id.img_swing:
                order = DeviceConfig.FAN.BUTTON_SWING;
                break;
            case R.id.img_power:
                order = DeviceConfig.FAN.BUTTON_POWER;
                break;
            default:
                break;
        }
        if (order != -1) {
            activeCommand(order);
        }
    }

    private void activeCommand(final int order) {
        IRCmdDAO irCmdDAO = new IRCmdDAO(mActivity);
        // The DAO returns -1 when no command has been learned for this device and order.
        final int id = irCmdDAO.getIDByOrder(device.getID(), order);
        irCmdDAO.close();
        if (id == -1) {
            // With no stored command, the tap is only logged and no IR command is sent.
            Logger.e("activeCommand", "chua hoc lenh ---> return");
        } else {
            TaskManager taskManager = new TaskManager();
            // Sends by database command id, not by button order; the callbacks ignore the outcome.
            taskManager.activeCommandIR(mActivity, true, new ModelManagerListener() {

                @Override
                public void onSuccess(Object object) {
                }

                @Override
                public void onError() {
                }

            }, id);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int order = -1;
        switch (v.getId()) {
            case R.id.img_comfor:
                order = DeviceConfig.FAN.BUTTON_COMFOR;
                break;
            case R.id.img_timer:
                order = DeviceConfig.FAN.BUTTON_TIMER;
                break;
            case R.id.img_speed:
                order = DeviceConfig.FAN.BUTTON_SPEED;
                break;
            case R.id.img_swing:
                order = DeviceConfig.FAN.BUTTON_SWING;
                break;
            case R.id.img_power:
                order = DeviceConfig.FAN.BUTTON_POWER;
                break;
            default:
                break;
        }
        if (order != -1) {
            showDialogChoice(order);
        }
        // Returning true consumes the long press, so the tap handler does not also fire for it.
        return true;
    }

    /**
     * Index 0 is always "learn". "Delete" is added as index 1 only when a command already exists,
     * which is why onClickOk can treat index 1 as delete.
     */
    private void showDialogChoice(final int order) {
        String title = getString(R.string.app_name);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(getString(R.string.txt_item_learn_cmd));
        if (isOrderExist(order)) {
            arrayList.add(getString(R.string.txt_item_delete_cmd));
        }
        String[] items = arrayList.toArray(new String[arrayList.size()]);
        DialogUtils dialogUtils = new DialogUtils();
        dialogUtils.showDialogChoice(mActivity, title, items, R.string.button_close,
                R.string.button_select, false, new CustomDialogListener() {

            @Override
            public void onClickOk(int index) {
                switch (index) {
                    case 0:
                        TaskManager taskManager = new TaskManager();
                        // Learning is requested with the device id, the fan IR type and the button
                        // order. A non-negative Integer result reloads all icons from the
                        // database.
                        taskManager.learnIR(mActivity, true, new ModelManagerListener() {

                            @Override
                            public void onSuccess(Object object) {
                                if (object != null) {
                                    int order = (Integer) object;
                                    if (order >= 0) {
                                        initData();
                                    }
                                }
                            }

                            @Override
                            public void onError() {
                            }
                        }, device.getID(), DeviceConfig.DH.IR_TYPE_FAN, order);
                        break;
                    case 1:
                        // Deletion looks up the command id, asks TaskManager to delete it, and on
                        // a non-negative result turns the icon off and removes the local row. Any
                        // exception while setting this up is printed and the dialog choice is
                        // dropped.
                        try {
                            IRCmdDAO irCmdDAO = new IRCmdDAO(mActivity);
                            final int id = irCmdDAO.getIDByOrder(device.getID(), order);
                            irCmdDAO.close();
                            TaskManager tm = new TaskManager();
                            tm.deleteCommandIR(mActivity, true, new ModelManagerListener() {

                                @Override
                                public void onSuccess(Object object) {
                                    if (object != null) {
                                        int result = (Integer) object;
                                        if (result >= 0) {
                                            // The local row is removed only after TaskManager
                                            // reports success, so a failed request leaves both the
                                            // icon and the database unchanged.
                                            initControl(order, false);
                                            IRCmdDAO irCmdDAO = new IRCmdDAO(mActivity);
                                            irCmdDAO.deleteCmdToDB(id);
                                            irCmdDAO.close();
                                        }
                                    }
                                }

                                @Override
                                public void onError() {

                                }

                            }, id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onClickCancel() {
            }
        }, fragmentManager);
    }
}
