/*
 * Shows a TV remote screen for one stored IR device, which is passed in through newInstance and
 * read back in onCreateView. A button's icon is lit when the local command table holds a learned
 * command for that button's order, and initData repaints all icons from that table. A tap sends
 * the stored command by its id through TaskManager. A long press offers to learn the command or,
 * when one exists, to delete it, and the number button opens a NumberDialog instead. A broadcast
 * receiver, registered while the fragment lives and removed in onDestroy, cancels learning or
 * reloads the icons when matching actions arrive.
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
import android.widget.ImageView;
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
import com.drabevan.pro.view.widget.NumberDialog;

import java.util.ArrayList;

public class IRTVFragment extends BaseContainerFragment implements View.OnClickListener, View.OnLongClickListener, NumberDialog.NumberDialogCallback {

    /**
     * Device whose commands this screen controls; set from the "data" argument in onCreateView,
     * and its ID keys every DAO lookup and TaskManager call below.
     */
    private DEVICE device;
    /**
     * Commands stored for the device, replaced as a whole on each initData call; each entry's
     * order identifies which button it belongs to.
     */
    private ArrayList<IR_CMD> irTVList = new ArrayList<>();

    private ImageView imgInput;
    private ImageView imgPower;
    private ImageView imgBack;

    private ImageView imgVolumeUp;
    private ImageView imgVolumeDown;
    private ImageView imgNumber;

    private ImageView imgChannelUp;
    private ImageView imgChannelDown;
    private ImageView imgExit;
    private ImageView imgMenu;

    private ImageView imgUp;
    private ImageView imgLeft;
    private ImageView imgRight;
    private ImageView imgDown;
    private ImageView imgOk;

    private TextView mTvName;

    /**
     * Receiver for the cancel-learning and reload broadcasts; null means it is not registered,
     * which lets initCancelLearnEvent avoid registering twice and lets onDestroy skip
     * unregistering.
     */
    private BroadcastReceiver mBrCancelLearnState = null;

    private void initCancelLearnEvent() {
        // The null guard matters because onCreateView can run again on the same fragment instance
        // when its view is recreated, while the receiver is only released in onDestroy.
        if (mBrCancelLearnState == null) {
            mBrCancelLearnState = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null)
                        return;

                    String action = intent.getAction();

                    if ("cancel_learning_event".equals(action)) {
                        // A cancel broadcast asks TaskManager to stop IR learning for this device;
                        // the outcome is ignored because both callbacks are empty.
                        TaskManager taskManager = new TaskManager();
                        taskManager.cancelLearnIR(mActivity, false, new ModelManagerListener() {
                            @Override
                            public void onSuccess(Object object) {

                            }

                            @Override
                            public void onError() {

                            }
                        }, device.getID());

                    } else if ("update_ir_tv_state_event".equals(action)) {
                        // A reload re-reads the stored commands and repaints every button icon.
                        initData();
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cancel_learning_event");
            intentFilter.addAction("update_ir_tv_state_event");

            // Registering with Constant.BROADCAST_PERMISSION means only senders holding that
            // permission can deliver to this receiver.
            mActivity.registerReceiver(mBrCancelLearnState, intentFilter, Constant.BROADCAST_PERMISSION, null);
        }
    }

    /**
     * Puts the device into the arguments Bundle under "data" so it survives fragment recreation;
     * onCreateView reads it back with the same key.
     */
    public static IRTVFragment newInstance(DEVICE device) {
        IRTVFragment fragment = new IRTVFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", device);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ir_tv_2, container, false);
        device = getArguments().getParcelable("data");

        // Order matters: views must be bound before listeners are attached, and before initData
        // sets the name and icons on them.
        initUI(view);
        initControl();
        initCancelLearnEvent();
        initData();

        return view;
    }

    private void initUI(View view) {
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        imgInput = (ImageView) view.findViewById(R.id.tv_input);
        imgPower = (ImageView) view.findViewById(R.id.tv_power);
        imgBack = (ImageView) view.findViewById(R.id.tv_back);

        imgVolumeUp = (ImageView) view.findViewById(R.id.tv_volume_up);
        imgVolumeDown = (ImageView) view.findViewById(R.id.tv_volume_down);
        imgNumber = (ImageView) view.findViewById(R.id.tv_number);

        imgChannelUp = (ImageView) view.findViewById(R.id.tv_chanel_up);
        imgChannelDown = (ImageView) view.findViewById(R.id.tv_chanel_down);
        imgExit = (ImageView) view.findViewById(R.id.tv_exit);
        imgMenu = (ImageView) view.findViewById(R.id.tv_menu);

        imgUp = (ImageView) view.findViewById(R.id.tv_up);
        imgLeft = (ImageView) view.findViewById(R.id.tv_left);
        imgRight = (ImageView) view.findViewById(R.id.tv_right);
        imgDown = (ImageView) view.findViewById(R.id.tv_down);
        imgOk = (ImageView) view.findViewById(R.id.tv_ok);
    }

    /**
     * Every button gets both listeners, so taps go to onClick and long presses go to onLongClick,
     * and each of those maps the view id to a button order.
     */
    private void initControl() {
        imgInput.setOnClickListener(this);
        imgInput.setOnLongClickListener(this);

        imgPower.setOnClickListener(this);
        imgPower.setOnLongClickListener(this);

        imgBack.setOnClickListener(this);
        imgBack.setOnLongClickListener(this);

        imgVolumeUp.setOnClickListener(this);
        imgVolumeUp.setOnLongClickListener(this);

        imgVolumeDown.setOnClickListener(this);
        imgVolumeDown.setOnLongClickListener(this);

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
     * Resets all icons, then lights one icon per stored command; synchronized on the fragment, so
     * a reload from the receiver and a reload after learning run one at a time.
     */
    private synchronized void initData() {
        // With no device nothing is loaded, and the icons keep whatever they showed before.
        if (device != null) {
            initState();

            mTvName.setText(device.getNAME());

            IRCmdDAO irCmdDAO = new IRCmdDAO(mActivity);
            irTVList = irCmdDAO.getIRListById(device.getID());
            // The DAO is closed right after the query, and the returned list is kept in irTVList.
            irCmdDAO.close();

            // Example: rows with the POWER and OK orders leave those two icons on and every other
            // learnable icon off.
            for (IR_CMD irCmd : irTVList) {
                int order = irCmd.get_ORDER();
                initControl(order, true);
            }
        }
    }

    /**
     * Puts every button into its unlearned look except the number button, which is always shown as
     * on because it opens a dialog rather than sending one stored command.
     */
    private void initState() {
        imgInput.setImageResource(R.drawable.ic_tv_input_off);
        imgPower.setImageResource(R.drawable.ic_tv_power_off);
        imgBack.setImageResource(R.drawable.ic_tv_back_off);
        imgVolumeUp.setImageResource(R.drawable.ic_tv_volume_up_off);
        imgVolumeDown.setImageResource(R.drawable.ic_tv_volume_down_off);
        imgNumber.setImageResource(R.drawable.ic_tv_number_on);
        imgChannelUp.setImageResource(R.drawable.ic_tv_chanel_up_off);
        imgChannelDown.setImageResource(R.drawable.ic_tv_chanel_down_off);
        imgExit.setImageResource(R.drawable.ic_tv_exit_off);
        imgMenu.setImageResource(R.drawable.ic_tv_menu_off);
        imgUp.setImageResource(R.drawable.ic_tv_menu_up_off);
        imgLeft.setImageResource(R.drawable.ic_tv_menu_left_off);
        imgRight.setImageResource(R.drawable.ic_tv_menu_right_off);
        imgDown.setImageResource(R.drawable.ic_tv_menu_down_off);
        imgOk.setImageResource(R.drawable.ic_tv_menu_ok_off);
    }

    /**
     * Sets one button's icon by its order: isLearn true picks the on drawable and false picks the
     * off one, and orders without a case are ignored.
     */
    private void initControl(int order, boolean isLearn) {
        switch (order) {
            case DeviceConfig.TV.BUTTON_INPUT:
                imgInput.setImageResource(isLearn ? R.drawable.ic_tv_input_on : R.drawable.ic_tv_input_off);
                break;

            case DeviceConfig.TV.BUTTON_POWER:
                imgPower.setImageResource(isLearn ? R.drawable.ic_tv_power_on : R.drawable.ic_tv_power_off);
                break;

            case DeviceConfig.TV.BUTTON_BACK:
                imgBack.setImageResource(isLearn ? R.drawable.ic_tv_back_on : R.drawable.ic_tv_back_off);
                break;

            case DeviceConfig.TV.BUTTON_VOLUME_UP:
                imgVolumeUp.setImageResource(isLearn ? R.drawable.ic_tv_volume_up_on : R.drawable.ic_tv_volume_up_off);
                break;

            case DeviceConfig.TV.BUTTON_VOLUME_DOWN:
                imgVolumeDown.setImageResource(isLearn ? R.drawable.ic_tv_volume_down_on : R.drawable.ic_tv_volume_down_off);
                break;

            case DeviceConfig.TV.BUTTON_NUMBER:
                // The number icon ignores isLearn and stays on in both cases.
                imgNumber.setImageResource(R.drawable.ic_tv_number_on);
                break;

            case DeviceConfig.TV.BUTTON_CHANNEL_UP:
                imgChannelUp.setImageResource(isLearn ? R.drawable.ic_tv_chanel_up_on : R.drawable.ic_tv_chanel_up_off);
                break;

            case DeviceConfig.TV.BUTTON_CHANNEL_DOWN:
                imgChannelDown.setImageResource(isLearn ? R.drawable.ic_tv_chanel_down_on : R.drawable.ic_tv_chanel_down_off);
                break;

            case DeviceConfig.TV.BUTTON_EXIT:
                imgExit.setImageResource(isLearn ? R.drawable.ic_tv_exit_on : R.drawable.ic_tv_exit_off);
                break;

            case DeviceConfig.TV.BUTTON_MENU:
                imgMenu.setImageResource(isLearn ? R.drawable.ic_tv_menu_on : R.drawable.ic_tv_menu_off);
                break;

            case DeviceConfig.TV.BUTTON_UP:
                imgUp.setImageResource(isLearn ? R.drawable.ic_tv_menu_up_on : R.drawable.ic_tv_menu_up_off);
                break;

            case DeviceConfig.TV.BUTTON_LEFT:
                imgLeft.setImageResource(isLearn ? R.drawable.ic_tv_menu_left_on : R.drawable.ic_tv_menu_left_off);
                break;

            case DeviceConfig.TV.BUTTON_RIGHT:
                imgRight.setImageResource(isLearn ? R.drawable.ic_tv_menu_right_on : R.drawable.ic_tv_menu_right_off);
                break;

            case DeviceConfig.TV.BUTTON_DOWN:
                imgDown.setImageResource(isLearn ? R.drawable.ic_tv_menu_down_on : R.drawable.ic_tv_menu_down_off);
                break;

            case DeviceConfig.TV.BUTTON_OK:
                imgOk.setImageResource(isLearn ? R.drawable.ic_tv_menu_ok_on : R.drawable.ic_tv_menu_ok_off);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the receiver taken in initCancelLearnEvent and clears the field, so a later
        // registration starts fresh.
        if (mBrCancelLearnState != null) {
            mActivity.unregisterReceiver(mBrCancelLearnState);
            mBrCancelLearnState = null;
        }
    }

    /**
     * Asks the DAO whether this device already has a command for the given order; showDialogChoice
     * uses the answer to decide whether to offer delete.
     */
    private boolean isOrderExist(int order) {
        IRCmdDAO irCmdDAO = new IRCmdDAO(getActivity());
        boolean result = irCmdDAO.isCmdExist(device.getID(), order);
        irCmdDAO.close();
        return result;
    }

    @Override
    public void onClick(View v) {
        // -1 means there is no command to send. It stays -1 for the number button and for unknown
        // ids, so activeCommand is skipped.
        int order = -1;
        switch (v.getId()) {
            case R.id.tv_input:
                order = DeviceConfig.TV.BUTTON_INPUT;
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

            case R.id.tv_up:
                order = DeviceConfig.TV.BUTTON_UP;
                break;

            case R.id.tv_left:
                order = DeviceConfig.TV.BUTTON_LEFT;
                break;

            case R.id.tv_ok:
                order = DeviceConfig.TV.BUTTON_OK;
                break;

            case R.id.tv_right:
                order = DeviceConfig.TV.BUTTON_RIGHT;
                break;

            case R.id.tv_down:
                order = DeviceConfig.TV.BUTTON_DOWN;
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

            case R.id.tv_number:
                // The number button opens a NumberDialog, given the device ID under "deviceId",
                // instead of sending a command here.
                NumberDialog numberDialog = new NumberDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("deviceId", device.getID());
                numberDialog.setArguments(bundle);
                numberDialog.show(fragmentManager);
                break;

            case R.id.tv_menu:
                order = DeviceConfig.TV.BUTTON_MENU;
                break;

            default:
                break;
        }

        if (order != -1)
            activeCommand(order);
    }

    /**
     * Looks up the stored command id for this device and order, then has TaskManager send it; the
     * callbacks are empty, so success or failure leaves the screen unchanged.
     */
    private void activeCommand(int order) {
        IRCmdDAO irCmdDAO = new IRCmdDAO(mActivity);
        int id = irCmdDAO.getIDByOrder(device.getID(), order);
        irCmdDAO.close();

        // An id of -1 means no command has been learned for this button, so the tap only logs and
        // nothing is sent.
        if (id == -1) {
            Logger.e("activeCommand", "chua hoc lenh ---> return");
            return;
        }

        TaskManager taskManager = new TaskManager();
        taskManager.activeCommandIR(mActivity, true, new ModelManagerListener() {
            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onError() {

            }
        }, id);
    }

    @Override
    public boolean onLongClick(View v) {
        // The number button has no case here, so a long press on it leaves order at -1 and shows
        // no menu.
        int order = -1;
        switch (v.getId()) {
            case R.id.tv_input:
                order = DeviceConfig.TV.BUTTON_INPUT;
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

            case R.id.tv_up:
                order = DeviceConfig.TV.BUTTON_UP;
                break;

            case R.id.tv_left:
                order = DeviceConfig.TV.BUTTON_LEFT;
                break;

            case R.id.tv_ok:
                order = DeviceConfig.TV.BUTTON_OK;
                break;

            case R.id.tv_right:
                order = DeviceConfig.TV.BUTTON_RIGHT;
                break;

            case R.id.tv_down:
                order = DeviceConfig.TV.BUTTON_DOWN;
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

            default:
                break;
        }

        if (order != -1) {
            showDialogChoice(order);
        }

        // Returning true consumes the long press, so Android does not also deliver onClick and
        // send the command.
        return true;
    }

    /**
     * Builds the long-press menu. Index 0 is always learn, and index 1 is delete, added only when
     * a command for this order exists. Example: Power with nothing learned gives one item; after
     * learning it gives two, and picking the second deletes the command.
     */
    private void showDialogChoice(final int order) {
        String title = getString(R.string.app_name);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(getString(R.string.txt_item_learn_cmd));

        if (isOrderExist(order))
            arrayList.add(getString(R.string.txt_item_delete_cmd));

        String[] items = arrayList.toArray(new String[arrayList.size()]);

        DialogUtils dialogUtils = new DialogUtils();
        dialogUtils.showDialogChoice(mActivity, title, items, R.string.button_close, R.string.button_select, false, new CustomDialogListener() {
            @Override
            public void onClickOk(int index) {

                switch (index) {
                    case 0:
                        TaskManager taskManager = new TaskManager();
                        // Starts learning a TV-type IR command for this device at this order; a
                        // non-null result of 0 or more counts as success and triggers a full
                        // reload so the icon lights.
                        taskManager.learnIR(mActivity, true, new ModelManagerListener() {
                            @Override
                            public void onSuccess(Object object) {
                                if (object != null) {
                                    int result = (int) object;
                                    if (result >= 0) {
                                        initData();
                                    }
                                }
                            }

                            @Override
                            public void onError() {

                            }
                        }, device.getID(), DeviceConfig.DH.IR_TYPE_TV, order);
                        break;

                    case 1:
                        try {
                            final IRCmdDAO irCmdDAO = new IRCmdDAO(mActivity);
                            // The id is read before the delete request so that the success
                            // callback can remove the same local row afterwards.
                            final int id = irCmdDAO.getIDByOrder(device.getID(), order);
                            irCmdDAO.close();

                            TaskManager deleteTaskManager = new TaskManager();
                            deleteTaskManager.deleteCommandIR(mActivity, true, new ModelManagerListener() {
                                @Override
                                public void onSuccess(Object object) {
                                    if (object != null) {
                                        int result = (int) object;
                                        if (result >= 0) {
                                            // The icon is turned off and the local row removed
                                            // only after a result of 0 or more, so a failed delete
                                            // leaves the button marked as learned.
                                            initControl(order, false);

                                            // Update db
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
                            // Any exception while looking up the id or starting the delete is
                            // printed and swallowed, which leaves the screen as it was.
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

    /**
     * NumberDialog callback; it does nothing in this fragment.
     */
    @Override
    public void onClickButton(int type) {

    }
}
