/*
 * Shows a full-screen pad of nine buttons that play, learn or delete the IR commands stored for
 * one device. onCreateDialog reads "deviceId" from the arguments, binds the buttons, registers a
 * broadcast receiver and calls initData. initData dims every button and then brightens each one
 * whose order, 21 to 29, has a stored command. A tap looks up that order's stored command id and
 * asks TaskManager to activate it. A long press offers learning or deleting and updates the
 * button's alpha when the task succeeds. The arguments must hold "deviceId" before the dialog is
 * built, and the receiver lives from the first view binding until onDestroy.
 */
package com.drabevan.pro.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import com.drabevan.pro.R;
import com.drabevan.pro.callback.CustomDialogListener;
import com.drabevan.pro.callback.ModelManagerListener;
import com.drabevan.pro.common.Constant;
import com.drabevan.pro.db.dao.IRCmdDAO;
import com.drabevan.pro.entities.IR_CMD;
import com.drabevan.pro.model.TaskManager;
import com.drabevan.pro.util.DialogUtils;

import java.util.ArrayList;

/**
 * One instance handles both taps and long presses for all nine buttons, telling them apart by view
 * id.
 */
public class NumberDialog extends DialogFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Every show uses this fixed tag, which lets closeDialog find an earlier instance in the same
     * FragmentManager.
     */
    private static final String TAG = "confirm_dialog_tag";

    private ImageButton number1, number2, number3, number4, number5, number6, number7,
            number8, number9;
    /**
     * Rows loaded for deviceId; each initData call replaces the whole list.
     */
    private ArrayList<IR_CMD> irTVList = new ArrayList<>();
    /**
     * Read from the arguments in onCreateDialog and passed to every DAO and TaskManager call.
     */
    private int deviceId;
    /**
     * Stays null until the first registration; the null check stops a second registration, and
     * onDestroy resets it after unregistering.
     */
    private BroadcastReceiver mBrCancelLearnState = null;

    /**
     * Creates and registers the receiver only once, so the pad reacts to cancel and refresh
     * broadcasts while it is alive.
     */
    private void initCancelLearnEvent() {
        if (mBrCancelLearnState == null) {
            mBrCancelLearnState = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        String action = intent.getAction();
                        // Matches the action that ProgressDialog's cancel button broadcasts;
                        // learning for this device is cancelled and the result is ignored.
                        if ("cancel_learning_event".equals(action)) {
                            TaskManager taskManager = new TaskManager();
                            taskManager.cancelLearnIR(getActivity(), false, new ModelManagerListener() {
                                @Override
                                public void onSuccess(Object object) {
                                }

                                @Override
                                public void onError() {
                                }
                            }, deviceId);
                        } else if ("update_ir_tv_state_event".equals(action)) {
                            // Rebuilds every button's alpha from the database, so a change made
                            // elsewhere shows without reopening the pad.
                            initData();
                        }
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cancel_learning_event");
            intentFilter.addAction("update_ir_tv_state_event");
            // The receiver is registered on the activity, so onDestroy must unregister it through
            // the activity; only senders holding Constant.BROADCAST_PERMISSION can reach it.
            getActivity().registerReceiver(mBrCancelLearnState, intentFilter, Constant.BROADCAST_PERMISSION, null);
        }
    }

    /**
     * Any show call goes through show(manager), and the caller's tag is ignored in favour of TAG.
     */
    @Override
    public final void show(FragmentManager manager, String tag) {
        show(manager);
    }

    public void show(FragmentManager manager) {
        // Dismisses a visible earlier instance first, so repeated calls do not stack two pads.
        closeDialog(manager);
        super.show(manager, TAG);
    }

    /**
     * Dismisses only when the found fragment's dialog is actually showing; otherwise it leaves the
     * fragment as it is.
     */
    private void closeDialog(FragmentManager manager) {
        NumberDialog mdf = (NumberDialog) manager.findFragmentByTag(TAG);
        if (mdf != null) {
            Dialog dialog = mdf.getDialog();
            if (dialog != null && dialog.isShowing()) {
                mdf.dismiss();
            }
        }
    }

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface NumberDialogCallback {
        void onClickButton(int buttonIndex);
    }

    NumberDialogCallback callback;


    @Override
    public void onAttach(Activity activity) {
        // The exception thrown again keeps its type but names the activity in its message.
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            callback = (NumberDialogCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement NumberDialogCallback");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // In dialog mode onCreateDialog supplies the content; only when embedded is the layout
        // inflated and bound here.
        if (getShowsDialog()) {
            view = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            View dialogView =
                    inflater.inflate(R.layout.layout_dialog_custom, container, false);
            view = configureDialogView(dialogView);
        }

        return view;
    }

    /**
     * Binds the nine buttons to this fragment and starts the receiver, returning the same view it
     * was given.
     */
    private View configureDialogView(final View view) {
        // this is needed even for the DialogFragment, since the return
        // value in that case is null.
        number1 = (ImageButton) view.findViewById(R.id.imgNumber1);
        number2 = (ImageButton) view.findViewById(R.id.imgNumber2);
        number3 = (ImageButton) view.findViewById(R.id.imgNumber3);
        number4 = (ImageButton) view.findViewById(R.id.imgNumber4);
        number5 = (ImageButton) view.findViewById(R.id.imgNumber5);
        number6 = (ImageButton) view.findViewById(R.id.imgNumber6);
        number7 = (ImageButton) view.findViewById(R.id.imgNumber7);
        number8 = (ImageButton) view.findViewById(R.id.imgNumber8);
        number9 = (ImageButton) view.findViewById(R.id.imgNumber9);

        number1.setOnClickListener(this);
        number1.setOnLongClickListener(this);
        number2.setOnClickListener(this);
        number2.setOnLongClickListener(this);
        number3.setOnClickListener(this);
        number3.setOnLongClickListener(this);
        number4.setOnClickListener(this);
        number4.setOnLongClickListener(this);
        number5.setOnClickListener(this);
        number5.setOnLongClickListener(this);
        number6.setOnClickListener(this);
        number6.setOnLongClickListener(this);
        number7.setOnClickListener(this);
        number7.setOnLongClickListener(this);
        number8.setOnClickListener(this);
        number8.setOnLongClickListener(this);
        number9.setOnClickListener(this);
        number9.setOnLongClickListener(this);

        // Both the dialog path and the embedded path reach this call, and the null guard keeps it
        // to one registration.
        initCancelLearnEvent();
        return view;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style is read when the dialog is built, so it is set first.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // A window feature must be requested before content is set, so this has to come before
        // setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.BLACK));
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_custom, null);
        configureDialogView(view);
        dialog.setContentView(view);

        Bundle extras = getArguments();
        // Bundle.getInt returns 0 when the key is absent, so a missing id silently selects device
        // 0.
        deviceId = extras.getInt("deviceId");

        // Must run after configureDialogView, because initState and initControl use the button
        // fields set there.
        initData();
        return dialog;
    }


    /**
     * Dims all nine buttons, then brightens each stored order. For example, stored orders 21 and
     * 25 leave buttons 1 and 5 at alpha 1 and the rest at 0.3. A null or empty list leaves
     * everything dimmed.
     */
    private synchronized void initData() {
        initState();
        IRCmdDAO irCmdDAO = new IRCmdDAO(getActivity());
        irTVList = irCmdDAO.getIRListById(deviceId);
        irCmdDAO.close();
        if (irTVList != null && irTVList.size() > 0) {
            for (IR_CMD ir_cmd : irTVList) {
                int order = ir_cmd.get_ORDER();
                initControl(order, true);
            }
        }
    }

    private void initState() {
        float alpha = 0.3f;
        number1.setAlpha(alpha);
        number2.setAlpha(alpha);
        number3.setAlpha(alpha);
        number4.setAlpha(alpha);
        number5.setAlpha(alpha);
        number6.setAlpha(alpha);
        number7.setAlpha(alpha);
        number8.setAlpha(alpha);
        number9.setAlpha(alpha);
    }

    /**
     * Maps orders 21 to 29 onto buttons 1 to 9, using alpha 1 for learned and 0.3 for not learned;
     * any other order changes nothing.
     */
    private void initControl(int order, boolean isLearn) {
        float alpha = 0.3f;
        switch (order) {
            case 21:
                number1.setAlpha(isLearn ? 1f : alpha);
                break;
            case 22:
                number2.setAlpha(isLearn ? 1f : alpha);
                break;
            case 23:
                number3.setAlpha(isLearn ? 1f : alpha);
                break;
            case 24:
                number4.setAlpha(isLearn ? 1f : alpha);
                break;
            case 25:
                number5.setAlpha(isLearn ? 1f : alpha);
                break;
            case 26:
                number6.setAlpha(isLearn ? 1f : alpha);
                break;
            case 27:
                number7.setAlpha(isLearn ? 1f : alpha);
                break;
            case 28:
                number8.setAlpha(isLearn ? 1f : alpha);
                break;
            case 29:
                number9.setAlpha(isLearn ? 1f : alpha);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and the reset keep the unregister to a single call.
        if (mBrCancelLearnState != null) {
            getActivity().unregisterReceiver(mBrCancelLearnState);
            mBrCancelLearnState = null;
        }
    }

    @Override
    public void onClick(View v) {
        // -1 marks a view that is not a number button, and such a click does nothing.
        int command = -1;
        switch (v.getId()) {
            case R.id.imgNumber1:
                command = 21;
                break;
            case R.id.imgNumber2:
                command = 22;
                break;
            case R.id.imgNumber3:
                command = 23;
                break;
            case R.id.imgNumber4:
                command = 24;
                break;
            case R.id.imgNumber5:
                command = 25;
                break;
            case R.id.imgNumber6:
                command = 26;
                break;
            case R.id.imgNumber7:
                command = 27;
                break;
            case R.id.imgNumber8:
                command = 28;
                break;
            case R.id.imgNumber9:
                command = 29;
                break;

        }
        if (command != -1) {
            activeCommand(command);
        }

    }

    /**
     * Returns true so the long press consumes the touch and the tap handler does not also fire.
     */
    @Override
    public boolean onLongClick(View v) {
        int command = -1;
        switch (v.getId()) {
            case R.id.imgNumber1:
                command = 21;
                break;
            case R.id.imgNumber2:
                command = 22;
                break;
            case R.id.imgNumber3:
                command = 23;
                break;
            case R.id.imgNumber4:
                command = 24;
                break;
            case R.id.imgNumber5:
                command = 25;
                break;
            case R.id.imgNumber6:
                command = 26;
                break;
            case R.id.imgNumber7:
                command = 27;
                break;
            case R.id.imgNumber8:
                command = 28;
                break;
            case R.id.imgNumber9:
                command = 29;
                break;
        }
        if (command != -1) {
            showDialogChoice(command);
        }
        return true;
    }

    /**
     * Opens and closes its own DAO, so every call reads the current table.
     */
    private boolean isOrderExist(int order) {
        IRCmdDAO irCmdDAO = new IRCmdDAO(getActivity());
        boolean isExist = irCmdDAO.isCmdExist(deviceId, order);
        irCmdDAO.close();
        return isExist;
    }

    /**
     * Item 0 is always learn; item 1, delete, is added only when a command exists for the order,
     * so index 1 can only be chosen then.
     */
    private void showDialogChoice(final int order) {
        String title = getString(R.string.app_name);
        ArrayList<String> itemList = new ArrayList<>();
        itemList.add(getString(R.string.txt_item_learn_cmd));
        if (isOrderExist(order)) {
            itemList.add(getString(R.string.txt_item_delete_cmd));
        }
        String[] items = itemList.toArray(new String[itemList.size()]);
        DialogUtils dialogUtils = new DialogUtils();
        dialogUtils.showDialogChoice(getActivity(), title, items, R.string.button_close,
                R.string.button_select, false, new CustomDialogListener() {
            @Override
            public void onClickOk(int index) {
                switch (index) {
                    case 0:
                        TaskManager taskManager = new TaskManager();
                        taskManager.learnIR(getActivity(), true, new ModelManagerListener() {
                            @Override
                            public void onSuccess(Object object) {
                                if (object != null) {
                                    // The task reports an order, and that order is the button
                                    // brightened; a negative value changes nothing.
                                    int learnedOrder = (int) object;
                                    if (learnedOrder >= 0) {
                                        initControl(learnedOrder, true);
                                    }
                                }
                            }

                            @Override
                            public void onError() {

                            }
                        }, deviceId, 2, order);
                        break;
                    case 1:
                        try {
                            IRCmdDAO irCmdDAO = new IRCmdDAO(getActivity());
                            // The id is looked up before the request and captured for the
                            // callback, which uses it to delete the local row.
                            final int id = irCmdDAO.getIDByOrder(deviceId, order);
                            irCmdDAO.close();

                            TaskManager deleteCmdTask = new TaskManager();
                            deleteCmdTask.deleteCommandIR(getActivity(), true, new ModelManagerListener() {
                                @Override
                                public void onSuccess(Object object) {
                                    if (object != null) {
                                        int result = (int) object;
                                        if (result >= 0) {
                                            // The button is dimmed and the local row removed only
                                            // after the task reports a non-negative result; on
                                            // error the database and the UI stay unchanged.
                                            initControl(order, false);
                                            IRCmdDAO irCmdDAO = new IRCmdDAO(getActivity());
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
                }
            }

            @Override
            public void onClickCancel() {

            }
        }, getChildFragmentManager());
    }

    /**
     * A tap on an order with no stored command (id -1) sends nothing.
     */
    private void activeCommand(final int order) {
        IRCmdDAO irCmdDAO = new IRCmdDAO(getActivity());
        int id = irCmdDAO.getIDByOrder(deviceId, order);
        irCmdDAO.close();
        if (id != -1) {
            TaskManager taskManager = new TaskManager();
            taskManager.activeCommandIR(getActivity(), true, new ModelManagerListener() {
                @Override
                public void onSuccess(Object object) {
                }

                @Override
                public void onError() {
                }
            }, id);
        }
    }
}
