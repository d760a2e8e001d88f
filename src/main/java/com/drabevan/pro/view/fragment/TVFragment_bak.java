/*
 * Remote-control screen for one IR TV device, where each of 17 image buttons maps to a
 * DeviceConfig.TV button order. A tap looks up the stored IR command id for that order in IRCmdDAO
 * and, when one exists, sends it through TaskManager.activeCommandIR. The number button opens
 * NumberDialog instead. A long press offers to learn the command, and also to delete it when one
 * is already stored. initData rebuilds the button state from the local database: it first dims
 * every button and then makes each learned one opaque. It runs on view creation, after a
 * successful learn, and when an "update_ir_tv_state_event" broadcast arrives. A
 * "cancel_learning_event" broadcast cancels learning on the device.
 */
package com.drabevan.pro.view.fragment;

import android.annotation.SuppressLint;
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
import com.drabevan.pro.db.dao.IRCmdDAO;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.entities.IR_CMD;
import com.drabevan.pro.model.TaskManager;
import com.drabevan.pro.util.DialogUtils;
import com.drabevan.pro.view.widget.NumberDialog;

import java.util.ArrayList;

public class TVFragment_bak extends BaseContainerFragment implements View.OnClickListener, View.OnLongClickListener, NumberDialog.NumberDialogCallback {

    /**
     * Set by the constructor, then replaced in onCreateView by the Parcelable stored under "data",
     * so the arguments are what the screen actually uses.
     */
    private DEVICE device;
    private ImageButton imgSwitch, imgPower, imgBack, imgVolumeUp, imgVolumeDown, imgMute, imgNumber, imgChannelUp, imgChannelDown, imgExit, imgMenu, imgMore, imgUp, imgLeft, imgRight, imgDown, imgOk;
    private TextView mTvName;
    /**
     * Replaced as a whole by each initData call with the commands stored for the current device
     * id.
     */
    private ArrayList<IR_CMD> irTVList = new ArrayList<>();
    /**
     * One receiver handles both the cancel-learning and the TV-state broadcasts. It is registered
     * once and cleared in onDestroy.
     */
    private BroadcastReceiver mBrCancelLearnState = null;
    
    public TVFragment_bak() {
    }

    /**
     * newInstance also keeps the device in the arguments under "data", and onCreateView reads it
     * back from there, so a fragment re-created through the no-arg constructor has it too.
     */
    @SuppressLint("ValidFragment")
    public TVFragment_bak(DEVICE device) {
        this.device = device;
    }

    private void initCancelLearnEvent() {
        if (mBrCancelLearnState == null) {
            mBrCancelLearnState = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        String action = intent.getAction();

                        if ("cancel_learning_event".equals(action)) {
                            // Asks TaskManager to stop learning for this device id. Both callbacks
                            // are empty, so the screen does not change either way.
                            new TaskManager().cancelLearnIR(mActivity, false, new ModelManagerListener() {
                                @Override
                                public void onSuccess(Object object) {

                                }

                                @Override
                                public void onError() {

                                }
                            }, device.getID());
                        } else if ("update_ir_tv_state_event".equals(action)) {
                            // Runs on the main thread because the scheduler is null, so initData
                            // can update views here.
                            initData();
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cancel_learning_event");
            intentFilter.addAction("update_ir_tv_state_event");
            // Only senders holding Constant.BROADCAST_PERMISSION are delivered to this receiver.
            mActivity.registerReceiver(mBrCancelLearnState, intentFilter, Constant.BROADCAST_PERMISSION, null);
        }
    }

    public static TVFragment_bak newInstance(DEVICE device) {
        TVFragment_bak fragment = new TVFragment_bak(device);
        Bundle args = new Bundle();
        // The device goes into the arguments, which outlive re-creation of the fragment;
        // onCreateView reads it back from there.
        args.putParcelable("data", device);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_tv, container, false);
        // Requires arguments set by newInstance. Without them getArguments() returns null and this
        // line throws.
        device = getArguments().getParcelable("data");
        // The order matters. Views must be found before listeners are attached, and before
        // initData sets their text and alpha.
        initUI(view);
        initControl();
        initCancelLearnEvent();
        initData();
        return view;
    }

    private void initUI(View view) {
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        imgSwitch = (ImageButton) view.findViewById(R.id.tv_switch);
        imgPower = (ImageButton) view.findViewById(R.id.tv_power);
        imgBack = (ImageButton) view.findViewById(R.id.tv_back);
        imgVolumeUp = (ImageButton) view.findViewById(R.id.tv_volume_up);
        imgVolumeDown = (ImageButton) view.findViewById(R.id.tv_volume_down);
        imgMute = (ImageButton) view.findViewById(R.id.tv_mute);
        imgNumber = (ImageButton) view.findViewById(R.id.tv_number);
        imgChannelUp = (ImageButton) view.findViewById(R.id.tv_chanel_up);
        imgChannelDown = (ImageButton) view.findViewById(R.id.tv_chanel_down);
        imgExit = (ImageButton) view.findViewById(R.id.tv_exit);
        imgMenu = (ImageButton) view.findViewById(R.id.tv_menu);
        imgMore = (ImageButton) view.findViewById(R.id.tv_more);
        imgUp = (ImageButton) view.findViewById(R.id.tv_up);
        imgLeft = (ImageButton) view.findViewById(R.id.tv_left);
        imgRight = (ImageButton) view.findViewById(R.id.tv_right);
        imgDown = (ImageButton) view.findViewById(R.id.tv_down);
        imgOk = (ImageButton) view.findViewById(R.id.tv_ok);
    }

    /**
     * Every button, the number button included, gets both listeners. onLongClick ignores the
     * number button.
     */
    private void initControl() {
        imgSwitch.setOnClickListener(this);
        imgSwitch.setOnLongClickListener(this);
        imgPower.setOnClickListener(this);
        imgPower.setOnLongClickListener(this);
        imgBack.setOnClickListener(this);
        imgBack.setOnLongClickListener(this);
        imgVolumeUp.setOnClickListener(this);
        imgVolumeUp.setOnLongClickListener(this);
        imgVolumeDown.setOnClickListener(this);
        imgVolumeDown.setOnLongClickListener(this);
        imgMute.setOnClickListener(this);
        imgMute.setOnLongClickListener(this);
        imgNumber.setOnClickListener(this);
        imgNumber.setOnLongClickListener(this);
        imgChannelUp.setOnClickListener(this);
        imgChannelUp.setOnLongClickListener(this);
        imgChannelDown.setOnClickListener(this);
        imgChannelDown.setOnLongClickListener(this);
        imgExit.setOnClickListener(this);
        imgExit.setOnLongClickListener(this);
        imgMenu.setOnClickListener(this);
        imgMenu.setOnLongClickListener(this);
        imgMore.setOnClickListener(this);
        imgMore.setOnLongClickListener(this);
        imgUp.setOnClickListener(this);
        imgUp.setOnLongClickListener(this);
        imgLeft.setOnClickListener(this);
        imgLeft.setOnLongClickListener(this);
        imgRight.setOnClickListener(this);
        imgRight.setOnLongClickListener(this);
        imgDown.setOnClickListener(this);
        imgDown.setOnLongClickListener(this);
        imgOk.setOnClickListener(this);
        imgOk.setOnLongClickListener(this);

    }

    /**
     * Synchronized on the fragment because it is reached from onCreateView, the broadcast receiver
     * and the learn-success callback.
     */
    private synchronized void initData() {
        if (this.device != null) {
            // All buttons are reset to dimmed first, so a command that no longer exists in the
            // database shows as dimmed after the reload.
            initState();
            mTvName.setText(this.device.getNAME());
            IRCmdDAO irCmdDAO = new IRCmdDAO(mActivity);
            irTVList = irCmdDAO.getIRListById(device.getID());
            // The DAO is closed right after the query; the loop below works on the list already
            // returned.
            irCmdDAO.close();
            // Each stored order brightens its matching button. An order with no button hits the
            // default case, and repeated orders only set the same alpha again.
            for (IR_CMD irCmd : irTVList) {
                int order = irCmd.get_ORDER();
                initControl(order, true);
            }
        }
    }

    private void initState() {
        imgSwitch.setAlpha(0.4f);
        imgPower.setAlpha(0.4f);
        imgBack.setAlpha(0.4f);
        imgVolumeUp.setAlpha(0.4f);
        imgVolumeDown.setAlpha(0.4f);
        imgMute.setAlpha(0.4f);
        imgNumber.setAlpha(0.4f);
        imgChannelUp.setAlpha(0.4f);
        imgChannelDown.setAlpha(0.4f);
        imgExit.setAlpha(0.4f);
        imgMenu.setAlpha(0.4f);
        imgMore.setAlpha(0.4f);
        imgUp.setAlpha(0.4f);
        imgLeft.setAlpha(0.4f);
        imgRight.setAlpha(0.4f);
        imgDown.setAlpha(0.4f);
        imgOk.setAlpha(0.4f);
    }

    // Learned commands are shown fully opaque, unlearned ones dimmed.
    private void initControl(int order, boolean isLearn) {
        switch (order) {
            case DeviceConfig.TV.BUTTON_SWITCH:
                imgSwitch.setAlpha(isLearn ? 1 : 0.4f);
                break;
            case DeviceConfig.TV.BUTTON_POWER:
                imgPower.setAlpha(isLearn ? 1 : 0.4f);
                break;
            case DeviceConfig.TV.BUTTON_BACK:
                imgBack.setAlpha(isLearn ? 1 : 0.4f);
                break;
            case DeviceConfig.TV.BUTTON_VOLUME_UP:
                imgVolumeUp.setAlpha(isLearn ? 1 : 0.4f);
                break;
            case DeviceConfig.TV.BUTTON_VOLUME_DOWN:
                imgVolumeDown.setAlpha(isLearn ? 1 : 0.4f);
                break;
            case DeviceConfig.TV.BUTTON_MUTE:
                imgMute.setAlpha(isLearn ? 1 : 0.4f);
                break;
            case DeviceConfig.TV.BUTTON_NUMBER:
                imgNumber.setAlpha(isLearn ? 1 : 0.4f);
                break;
            case DeviceConfig.TV.BUTTON_CHANNEL_UP:
                imgChannelUp.setAlpha(isLearn ? 1 : 0.4f);
                break;
            case DeviceConfig.TV.BUTTON_CHANNEL_DOWN:
                imgChannelDown.setAlpha(isLearn ? 1 : 0.4f);
                break;
            case DeviceConfig.TV.BUTTON_EXIT:
                imgExit.setAlpha(isLearn ? 1 : 0.4f);
                break;
            case DeviceConfig.TV.BUTTON_MENU:
                imgMenu.setAlpha(isLearn ? 1 : 0.4f);
                break;
            case DeviceConfig.TV.BUTTON_MORE:
                imgMore.setAlpha(isLearn ? 1 : 0.4f);
                break;
            case DeviceConfig.TV.BUTTON_UP:
                imgUp.setAlpha(isLearn ? 1 : 0.4f);
                break;
            case DeviceConfig.TV.BUTTON_LEFT:
                imgLeft.setAlpha(isLearn ? 1 : 0.4f);
                break;
            case DeviceConfig.TV.BUTTON_RIGHT:
                imgRight.setAlpha(isLearn ? 1 : 0.4f);
                break;
            case DeviceConfig.TV.BUTTON_DOWN:
                imgDown.setAlpha(isLearn ? 1 : 0.4f);
                break;
            case DeviceConfig.TV.BUTTON_OK:
                imgOk.setAlpha(isLearn ? 1 : 0.4f);
                break;

            // Orders with no matching button leave every button unchanged.
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBrCancelLearnState != null) {
            mActivity.unregisterReceiver(mBrCancelLearnState);
            mBrCancelLearnState = null;
        }
    }

    /**
     * Opens and closes its own DAO on each call. The result decides whether the long-press menu
     * offers a delete entry.
     */
    private boolean isOrderExist(int order) {
        IRCmdDAO irCmdDAO = new IRCmdDAO(getActivity());
        boolean isExist = irCmdDAO.isCmdExist(device.getID(), order);
        irCmdDAO.close();
        return isExist;
    }

    @Override
    public void onClick(View v) {
        // -1 marks a view id with no mapped order. In that case nothing is sent.
        int order = -1;
        switch (v.getId()) {
            case R.id.tv_switch:
                order = DeviceConfig.TV.BUTTON_SWITCH;
                break;
            case R.id.tv_power:
                order = DeviceConfig.TV.BUTTON_POWER;
                break;
            case R.id.tv_back:
                order = DeviceConfig.TV.BUTTON_BACK;
                break;
            case R.id.tv_volume_up:
                order = DeviceConfig.TV.BUTTON_VOLUME_UP;
                break;
            case R.id.tv_volume_down:
                order = DeviceConfig.TV.BUTTON_VOLUME_DOWN;
                break;
            case R.id.tv_mute:
                order = DeviceConfig.TV.BUTTON_MUTE;
                break;
            case R.id.tv_number:
                // The number button sends no command itself. It opens NumberDialog with the device
                // id and returns, so activeCommand is never reached.
                final NumberDialog numberDialog = new NumberDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("deviceId", device.getID());
                numberDialog.setArguments(bundle);
                numberDialog.show(fragmentManager);
                return;
            case R.id.tv_chanel_up:
                order = DeviceConfig.TV.BUTTON_CHANNEL_UP;
                break;
            case R.id.tv_chanel_down:
                order = DeviceConfig.TV.BUTTON_CHANNEL_DOWN;
                break;
            case R.id.tv_exit:
                order = DeviceConfig.TV.BUTTON_EXIT;
                break;
            case R.id.tv_menu:
                order = DeviceConfig.TV.BUTTON_MENU;
                break;
            case R.id.tv_more:
                order = DeviceConfig.TV.BUTTON_MORE;
                break;
            case R.id.tv_up:
                order = DeviceConfig.TV.BUTTON_UP;
                break;
            case R.id.tv_left:
                order = DeviceConfig.TV.BUTTON_LEFT;
                break;
            case R.id.tv_right:
                order = DeviceConfig.TV.BUTTON_RIGHT;
                break;
            case R.id.tv_down:
                order = DeviceConfig.TV.BUTTON_DOWN;
                break;
            case R.id.tv_ok:
                order = DeviceConfig.TV.BUTTON_OK;
                break;
            default:
                break;
        }

        if (order != -1) {
            activeCommand(order);
        }
    }

    private void activeCommand(int order) {
        IRCmdDAO irCmdDAO = new IRCmdDAO(mActivity);
        // The code treats -1 as "no stored command", so tapping a button that was never learned
        // sends nothing.
        int id = irCmdDAO.getIDByOrder(device.getID(), order);
        irCmdDAO.close();
        if (id != -1) {
            new TaskManager().activeCommandIR(mActivity, true, new ModelManagerListener() {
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
        // The number button has no case here, so it keeps -1 and no menu appears for it.
        int order = -1;
        switch (v.getId()) {
            case R.id.tv_switch:
                order = DeviceConfig.TV.BUTTON_SWITCH;
                break;
            case R.id.tv_power:
                order = DeviceConfig.TV.BUTTON_POWER;
                break;
            case R.id.tv_back:
                order = DeviceConfig.TV.BUTTON_BACK;
                break;
            case R.id.tv_volume_up:
                order = DeviceConfig.TV.BUTTON_VOLUME_UP;
                break;
            case R.id.tv_volume_down:
                order = DeviceConfig.TV.BUTTON_VOLUME_DOWN;
                break;
            case R.id.tv_mute:
                order = DeviceConfig.TV.BUTTON_MUTE;
                break;
            case R.id.tv_chanel_up:
                order = DeviceConfig.TV.BUTTON_CHANNEL_UP;
                break;
            case R.id.tv_chanel_down:
                order = DeviceConfig.TV.BUTTON_CHANNEL_DOWN;
                break;
            case R.id.tv_exit:
                order = DeviceConfig.TV.BUTTON_EXIT;
                break;
            case R.id.tv_menu:
                order = DeviceConfig.TV.BUTTON_MENU;
                break;
            case R.id.tv_more:
                order = DeviceConfig.TV.BUTTON_MORE;
                break;
            case R.id.tv_up:
                order = DeviceConfig.TV.BUTTON_UP;
                break;
            case R.id.tv_left:
                order = DeviceConfig.TV.BUTTON_LEFT;
                break;
            case R.id.tv_right:
                order = DeviceConfig.TV.BUTTON_RIGHT;
                break;
            case R.id.tv_down:
                order = DeviceConfig.TV.BUTTON_DOWN;
                break;
            case R.id.tv_ok:
                order = DeviceConfig.TV.BUTTON_OK;
                break;
            default:
                break;
        }
        if (order != -1) {
            showDialogChoice(order);
        }
        // Returning true for every view consumes the long press, so onClick does not also fire for
        // it.
        return true;
    }

    private void showDialogChoice(final int order) {
        String title = getString(R.string.app_name);

        ArrayList<String> arrayList = new ArrayList<>();
        // "Learn" is always item 0. "Delete" is added as item 1 only when a command for this order
        // exists, so index 1 can only be chosen for a learned button.
        arrayList.add(getString(R.string.txt_item_learn_cmd));
        if (isOrderExist(order))
            arrayList.add(getString(R.string.txt_item_delete_cmd));

        String[] items = arrayList.toArray(new String[arrayList.size()]);
        new DialogUtils().showDialogChoice(mActivity, title, items, R.string.button_close, R.string.button_select, false, new CustomDialogListener() {
            @Override
            public void onClickOk(int index) {
                // Example: for an unlearned button the list holds only "learn", so only index 0
                // can come back; with a stored command, index 1 deletes it.
                switch (index) {
                    case 0:
                        learnCommand(order);
                        break;

                    case 1:
                        deleteCommand(order);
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

    private void deleteCommand(final int order) {
        try {
            IRCmdDAO irCmdDAO = new IRCmdDAO(mActivity);
            // The id is read before the request, so the success callback can remove the same row
            // from the local table.
            final int id = irCmdDAO.getIDByOrder(device.getID(), order);
            irCmdDAO.close();
            new TaskManager().deleteCommandIR(mActivity, true, new ModelManagerListener() {
                @Override
                public void onSuccess(Object object) {
                    // A null result is ignored, and the button and local row are left as they
                    // were.
                    if (object == null) return;

                    // The result is unboxed to int, so anything other than an Integer would throw
                    // here. A value of 0 or more counts as success.
                    int result = (int) object;
                    if (result >= 0) {
                        // The button is dimmed and the local row deleted only after the request
                        // reports success, so a failed delete keeps both the button and the row.
                        initControl(order, false);
                        IRCmdDAO irCmdDAO = new IRCmdDAO(mActivity);
                        irCmdDAO.deleteCmdToDB(id);
                        irCmdDAO.close();
                    }
                }

                @Override
                public void onError() {

                }
            }, id);

        } catch (Exception ex) {
            // Any exception from the lookup or the request is caught and printed, and the screen
            // is left unchanged.
            ex.printStackTrace();
        }
    }

    private void learnCommand(final int order) {
        new TaskManager().learnIR(mActivity, true, new ModelManagerListener() {
            @Override
            public void onSuccess(Object object) {
                if (object != null) {
                    int result = (int) object;
                    if (result >= 0) {
                        // On success the whole state is reloaded from the database, so the newly
                        // learned button turns opaque.
                        initData();
                    }
                }
            }

            @Override
            public void onError() {

            }
        }, device.getID(), DeviceConfig.DH.IR_TYPE_TV, order);
    }

    @Override
    public void onClickButton(int order) {

    }
}
