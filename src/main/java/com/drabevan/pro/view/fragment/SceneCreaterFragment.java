/*
 * Lets the user build a scene from the current room's devices, give it a name and optionally
 * schedule it on chosen weekdays at a set time, either from scratch or by editing the rule passed
 * in as a time input. Loading runs in a background task that fills deviceList and, when editing,
 * marks the devices already in the rule and copies their stored values. The adapter callbacks then
 * change those same DEVICE objects in place. Saving sends the rule to the server, polls until a
 * broadcast supplies the new rule id, writes the rule, time input and outputs locally, and when
 * editing then deletes the old rule. The days array together with hour and min becomes the single
 * repeat number and time stored with the rule.
 */
package com.drabevan.pro.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment;
import com.google.common.primitives.Ints;
import com.drabevan.pro.R;
import com.drabevan.pro.callback.DialogListener;
import com.drabevan.pro.common.Constant;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.custom.MBRecyclerView;
import com.drabevan.pro.custom.MarginDecoration;
import com.drabevan.pro.db.dao.RuleDeviceOutputDAO;
import com.drabevan.pro.db.dao.RuleTimeInputDAO;
import com.drabevan.pro.db.dao.RuleUserDAO;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.entities.ROOM;
import com.drabevan.pro.entities.RULE_DEVICE_OUTPUT;
import com.drabevan.pro.entities.RULE_TIME_INPUT;
import com.drabevan.pro.entities.RULE_USER;
import com.drabevan.pro.model.DeviceManager;
import com.drabevan.pro.model.HCMessage;
import com.drabevan.pro.model.Rule;
import com.drabevan.pro.util.DialogUtils;
import com.drabevan.pro.util.NetworkUtil;
import com.drabevan.pro.util.TypeFaceProvider;
import com.drabevan.pro.util.Utils;
import com.drabevan.pro.util.WakeLocker;
import com.drabevan.pro.view.adapter.DeviceAdapter;
import com.drabevan.pro.view.widget.ProgressDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.TimePickerDialog;
import com.rey.material.widget.CheckBox;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Scene create
 *
 */

public class SceneCreaterFragment extends BaseContainerFragment
        implements View.OnClickListener, DeviceAdapter.DeviceListener {
    private TextInputLayout til;
    private Typeface tf;
    private EditText edtSceneName;
    private TextView tvSelect;
    private TextView tvTime;
    private FloatingActionButton btnSave;
    private MBRecyclerView mRecyclerView;
    private DeviceAdapter mDeviceAdapter = null;
    /**
     * Shared by the loader, the adapter callbacks, validation and saving, so the selection and
     * state that get saved are exactly those of these objects.
     */
    private ArrayList<DEVICE> deviceList = new ArrayList<>();
    /**
     * Stays -1 for a new scene; when editing it holds the rule id being replaced.
     */
    private int mRuleUserId = -1;
    private int mAvatar = 1;
    private RULE_USER ruleUser;
    /**
     * Written by mHandleMessageReceiver on the main thread and polled by the save loop on a
     * background thread, hence volatile; -1 means no reply has arrived yet.
     */
    private volatile int result = -1;
    private RULE_TIME_INPUT timeInput, newTimeInput;
    private ArrayList<RULE_DEVICE_OUTPUT> deviceOutputs = new ArrayList<>();
    private CheckBox mCbRepeat;
    /**
     * Index 0 is a blank placeholder that the trim check skips when saving; indices 1 to 8 are
     * binary digits read most significant first. Monday to Saturday sit at indices 7 down to 2,
     * Sunday at 8, and index 1 is "1" only when no weekday is chosen.
     */
    private String[] days = { "", "1", "0", "0", "0", "0", "0", "0", "0" };
    private int hour = 0, min = 0;
    private String name = "";
    private boolean keyboardShow = false;
    private BroadcastReceiver mBrReceiveColor = null;
    private DEVICE mCurrentRGBDevice = null;

    /**
     * Registers the color receiver only while mBrReceiveColor is null, so repeated view creation
     * does not add a second one; onDestroy unregisters it.
     */
    private void initReceiveColorEvent() {
        if (mBrReceiveColor == null) {
            mBrReceiveColor = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        String action = intent.getAction();
                        // A color is applied only to the device the picker was opened for; if the
                        // "color" extra is missing, 1 is used.
                        if ("scene_color_event".equals(action)) {
                            int newColor = intent.getIntExtra("color", 1);
                            int deviceId = intent.getIntExtra("device_id", -1);
                            if (mCurrentRGBDevice != null && mCurrentRGBDevice.getID() == deviceId) {
                                mCurrentRGBDevice.setSTATE(newColor);
                                if (mDeviceAdapter != null) {
                                    mDeviceAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("scene_color_event");
            // Passing Constant.BROADCAST_PERMISSION means only senders holding that permission can
            // deliver this event.
            mActivity.registerReceiver(mBrReceiveColor, intentFilter, Constant.BROADCAST_PERMISSION, null);
        }
    }

    /**
     * A null timeInput opens an empty form for a new scene; a non-null one opens it for editing
     * that rule.
     */
    public static SceneCreaterFragment newInstance(RULE_TIME_INPUT timeInput) {
        SceneCreaterFragment fragment = new SceneCreaterFragment();
        Bundle b = new Bundle();
        b.putParcelable("data", timeInput);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void onFirstTimeLaunched() {
        super.onFirstTimeLaunched();
        // Loading runs once, on first launch; after recreation, onRestoreState rebuilds the list
        // from saved state instead.
        new InitDeviceDataAsync().execute();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scene_create, container, false);
        // Read on every view creation, so the edit target and mRuleUserId are set before initUI
        // decides the initial repeat state.
        timeInput = getArguments().getParcelable("data");
        if (timeInput != null) {
            mRuleUserId = timeInput.getRULE_USER_ID();
        }
        initUI(view);
        initReceiveColorEvent();
        checkKeyboardVisible(view);
        return view;
    }

    private void initUI(View view) {
        mRecyclerView = (MBRecyclerView) view.findViewById(R.id.recycler_view);
        mCbRepeat = (CheckBox) view.findViewById(R.id.switches_cb);
        til = (TextInputLayout) view.findViewById(R.id.tilSceneName);
        edtSceneName = (EditText) view.findViewById(R.id.edt_scene_name);
        tvSelect = (TextView) view.findViewById(R.id.repeat);
        tvTime = (TextView) view.findViewById(R.id.time);
        tvSelect.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        tf = TypeFaceProvider.get(mActivity, "fonts/helveticaneuelight.ttf");
        btnSave = (FloatingActionButton) view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        // The save button hides on downward scroll and shows on upward scroll, but while the
        // keyboard is judged visible its visibility is left unchanged.
        mRecyclerView.setOnUpDownScrollListener(new MBRecyclerView.OnUpDownScrollListener() {

            @Override
            public void onScrollUp(int dy) {
                if (!keyboardShow) {
                    btnSave.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrolledToTop() {

            }

            @Override
            public void onScrollStopped() {

            }

            @Override
            public void onScrollDown(int dy) {
                if (!keyboardShow) {
                    btnSave.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolledToBottom() {

            }
        });
        // Repeat off dims the day and time pickers to 40% opacity and disables them; repeat on
        // restores and enables them.
        mCbRepeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    tvSelect.setAlpha(1.0f);
                    tvSelect.setEnabled(true);
                    tvTime.setAlpha(1.0f);
                    tvTime.setEnabled(true);
                } else {
                    tvSelect.setAlpha(0.4f);
                    tvSelect.setEnabled(false);
                    tvTime.setAlpha(0.4f);
                    tvTime.setEnabled(false);
                }
            }
        });
        if (timeInput != null) {
            // A stored repeat of 0 or -1 means no schedule, so the checkbox starts unchecked; any
            // other value starts it checked.
            if (timeInput.getREPEAT() == 0 || timeInput.getREPEAT() == -1) {
                mCbRepeat.setChecked(false);
                tvSelect.setAlpha(0.4f);
                tvSelect.setEnabled(false);
                tvTime.setAlpha(0.4f);
                tvTime.setEnabled(false);
            } else {
                mCbRepeat.setChecked(true);
                tvSelect.setAlpha(1.0f);
                tvSelect.setEnabled(true);
                tvTime.setAlpha(1.0f);
                tvTime.setEnabled(true);
            }
        } else {
            mCbRepeat.setChecked(false);
            tvSelect.setAlpha(0.4f);
            tvSelect.setEnabled(false);
            tvTime.setAlpha(0.4f);
            tvTime.setEnabled(false);
        }
    }

    /**
     * Re-measured on every layout pass; the keyboard counts as shown when it covers more than a
     * third of the root height. For example a 1920 px root with a 1100 px visible frame gives a
     * difference of 820, which exceeds 640, so keyboardShow becomes true.
     */
    void checkKeyboardVisible(final View activityRootView) {
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = activityRootView.getRootView().getHeight();
                int heightDiff = screenHeight - (r.bottom - r.top);
                boolean visible = heightDiff > screenHeight / 3;
                keyboardShow = visible;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Saving starts only after validateForm passes, and it runs off the UI thread because
        // saveSceneInfoToDB blocks while it waits.
        if (v == btnSave) {
            if (validateForm()) {
                new SaveSceneAsync().execute();
            }
        } else if (v == tvTime) {
            showTimeDialog();
        } else if (v == tvSelect) {
            showDaysDialog();
        }
    }

    /**
     * Checks run in order and stop at the first failure: no devices in the room shows a dialog, a
     * blank name sets an error on the text field, and no ticked device shows a toast.
     */
    private boolean validateForm() {
        if (deviceList == null || deviceList.size() == 0) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                String title = getString(R.string.app_name);
                new DialogUtils().showDialog(mActivity, title, getString(R.string.msg_no_device),
                        R.string.button_close, -1, false, new DialogListener() {

                            @Override
                            public void onClickOk() {

                            }

                            @Override
                            public void onClickCancel() {

                            }
                        }, fragmentManager);
            }
            return false;
        } else {
            if (edtSceneName.getText().toString().trim().isEmpty()) {
                SpannableString error = Utils.setErrorFont(tf,
                        getString(R.string.msg_edittext_error_scene_name_not_input));
                til.setError(error);
                return false;
            } else {
                // Clears an error left by an earlier failed attempt once the name is filled in.
                til.setErrorEnabled(false);
            }
            if (!isHasDeviceTicked()) {
                Toast.makeText(mActivity, getString(R.string.txt_title_not_select_device),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * The soft keyboard is requested only when the view actually takes focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            mActivity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * Runs on the SaveSceneAsync background thread and blocks it: it builds the rule, time input
     * and outputs, sends them to the server, polls for the returned rule id, then writes
     * everything locally with that id. The finally block always closes the three DAOs, sets
     * SceneFragment.isEdited and unregisters the reply receiver, even when saving failed.
     */
    private void saveSceneInfoToDB() {
        RuleUserDAO ruleUserDAO = new RuleUserDAO(mActivity);
        RuleTimeInputDAO timeInputDAO = new RuleTimeInputDAO(mActivity);
        RuleDeviceOutputDAO ruleDeviceOutputDAO = new RuleDeviceOutputDAO(mActivity);
        try {
            int userId = HCMessage.getInstance().getIdUser();
            int type = 2;
            ROOM room = mActivity.getRoom();
            int floorId = room.getFLOOR_ID();
            int roomId = room.getID();
            int active = 1;
            ruleUser = new RULE_USER(mRuleUserId, userId, edtSceneName.getText().toString().trim(),
                    type, mAvatar, floorId, roomId, active);
            // build the time input from the selected days
            int newTimeInputId = timeInputDAO.getLastRuleTimeInputId() + 1;
            int combine = 1;
            int condition = 1;
            StringBuilder builder = new StringBuilder();
            // Concatenates the non-blank slots into an eight-digit binary string. Monday and
            // Wednesday chosen set indices 7 and 5, giving "00001010", which parses to 10; the
            // default array gives "10000000", which is 128.
            for (String s : days) {
                if (s.trim().length() > 0) {
                    builder.append(s);
                }
            }
            String dayValues = builder.toString();
            int repeat = Integer.parseInt(dayValues, 2);
            Logger.d("dayValues", "dayValues == " + dayValues + " --- repeat == " + repeat);
            // With the checkbox off, the repeat value is forced to -1, which initData and initUI
            // treat as having no schedule.
            if (!mCbRepeat.isChecked()) {
                repeat = -1;
            }
            newTimeInput = new RULE_TIME_INPUT(newTimeInputId, mRuleUserId, combine, condition,
                    hour, min, repeat);
            // collect the selected devices as outputs
            int newRuleDeviceOutId = ruleDeviceOutputDAO.getLastRuleDeviceOutId() + 1;
            for (DEVICE device : deviceList) {
                if (device.isSelected()) {
                    int deviceId = device.getID();
                    int value = device.getSTATE();
                    int deviceType = device.getTYPE();
                    RULE_DEVICE_OUTPUT ruleDevOutput = new RULE_DEVICE_OUTPUT(newRuleDeviceOutId++,
                            mRuleUserId, deviceId, value, deviceType);
                    deviceOutputs.add(ruleDevOutput);
                }
            }

            // when editing, the old scene is deleted once the new one is stored
            int oldRuleUserId = mRuleUserId;
            // Cleared so the id from the server reply is taken as the new rule's id; the old id is
            // kept only for the deletion at the end.
            mRuleUserId = -1;
            // update to server
            ArrayList<RULE_TIME_INPUT> timeInputs = new ArrayList<RULE_TIME_INPUT>();
            // The time input goes to the server only when repeat is on, and it is written locally
            // under the same condition.
            if (mCbRepeat.isChecked()) {
                timeInputs.add(newTimeInput);
            }
            // Registered before the request is sent so that a fast reply is not missed; the
            // finally block unregisters it.
            mActivity.registerReceiver(mHandleMessageReceiver, new IntentFilter(Constant.DISPLAY_MESSAGE_ACTION), Constant.BROADCAST_PERMISSION, null);
            Rule.sendCreateRuleUserOne(edtSceneName.getText().toString().trim(), type, mAvatar,
                    floorId, roomId, new ArrayList<>(), timeInputs, deviceOutputs,
                    new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
            // wait for the server to return the new rule id
            for (int i = 0; ; i++) {
                if (!NetworkUtil.isNetworkAvailable(mActivity)) {
                    Logger.d("sendCreateRuleUserOne", "network error");
                    showToastError(getString(R.string.msg_network_error));
                    break;
                }
                if (i > 10) {
                    Logger.d("sendCreateRuleUserOne", "timeout");
                    showToastError(getString(R.string.msg_login_timeout));
                    break;
                } else {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (result != -1) {
                    Logger.d("result", "result == " + result);
                    // Every stored record is rewritten to use the server's id so the local rows
                    // match the server rule.
                    if (mRuleUserId == -1) {
                        mRuleUserId = result;
                        ruleUser.setID(mRuleUserId);
                        newTimeInput.setRULE_USER_ID(mRuleUserId);
                        Logger.d("mRuleUserId", "mRuleUserId == " + mRuleUserId);
                    }
                    ruleUserDAO.insertRuleUserToDB(ruleUser);
                    // add time input to DB
                    if (mCbRepeat.isChecked()) {
                        timeInputDAO.insertRuleTimeInputToDB(newTimeInput);
                    }
                    // add device scene to DB
                    for (RULE_DEVICE_OUTPUT ruleDevOutput : deviceOutputs) {
                        ruleDevOutput.setRULE_USER_ID(mRuleUserId);
                        ruleDeviceOutputDAO.insertRuleDeviceOutputToDB(ruleDevOutput);
                    }
                    // When editing, the new rule is already stored before the old one is removed
                    // on the server and from all three local tables.
                    if (oldRuleUserId != -1) {
                        Rule.sendDeleteRuleUser(oldRuleUserId);
                        ruleUserDAO.deleteRuleUserById(oldRuleUserId);
                        timeInputDAO.deleteRuleTimeInputById(oldRuleUserId);
                        ruleDeviceOutputDAO.deleteRuleDeviceOutputByRuleUserIdToDB(oldRuleUserId);
                        Thread.sleep(1000);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToastError(getString(R.string.msg_save_fail));
        } finally {
            ruleUserDAO.close();
            timeInputDAO.close();
            ruleDeviceOutputDAO.close();
            SceneFragment.isEdited = true;
            // Wrapped because unregistering throws if the receiver was never registered, for
            // example when an exception happened before registration.
            try {
                mActivity.unregisterReceiver(mHandleMessageReceiver);
            } catch (Exception e) {
                Logger.e("UnRegister Receiver Error", "> fail", true);
            }
        }
    }

    /**
     * Runs on a background thread from InitDeviceDataAsync, so the name is set on the UI thread
     * while the other fields are plain assignments read later by initAdapter. Nothing is loaded if
     * the activity has no room.
     */
    private void initData() {
        ROOM room = mActivity.getRoom();
        if (room != null) {
            deviceList = DeviceManager.getInstance().getAllDeviceSceneFomDB(room.getID());
            if (timeInput != null) {
                name = timeInput.getNAME();
                mAvatar = timeInput.getAVATAR();
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        edtSceneName.setText(name);
                    }
                });
                int repeat = timeInput.getREPEAT();
                // Turns the stored repeat back into the days layout. Masking to 8 bits and adding
                // 0x100 always gives nine binary digits, and dropping the first one leaves eight
                // digits with leading zeros; for example 10 becomes 0x10A, "100001010", then
                // "00001010". The leading space pads the split result ahead of the digits.
                if (repeat != 0 && repeat != -1) {
                    try {
                        String bin = Integer
                                .toBinaryString((repeat & 0xFF) + 0x100)
                                .substring(1);
                        Logger.d("", "bin == " + bin);
                        days = (" " + bin).split("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                RuleDeviceOutputDAO outputDao = new RuleDeviceOutputDAO(mActivity);
                try {
                    // Ticks each device already in the rule and copies its saved value, so the
                    // grid opens with the rule's current choices.
                    ArrayList<RULE_DEVICE_OUTPUT> ruleDeviceOutputArr = outputDao.getRuleDeviceOutputByRuleUserId(timeInput.getRULE_USER_ID());
                    if (ruleDeviceOutputArr != null && ruleDeviceOutputArr.size() > 0) {
                        for (RULE_DEVICE_OUTPUT ruleDeviceOutput : ruleDeviceOutputArr) {
                            if (ruleDeviceOutput != null) {
                                int deviceId = ruleDeviceOutput.getDEVICE_ID();
                                int value = ruleDeviceOutput.getVALUE();
                                setDeviceTick(deviceId, value);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    outputDao.close();
                }
                hour = timeInput.getHOUR();
                min = timeInput.getMIN();
            }
        }
    }

    private void setTime(int hour, int min) {
        try {
            // The format string is chosen by locale and the text is posted to the UI thread, so
            // this can be called from any thread.
            String format = (Utils.isVietnameseLocate()) ? Constant.format12vi : Constant.format12en;
            final String output = Utils.getFormattedTime(format, hour, min);
            System.out.println(output);
            Logger.d("", "time 12 == " + output);
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    tvTime.setText(output);
                }
            });
        } catch (Exception pe) {
            pe.printStackTrace();
        }
    }

    /**
     * Shows a progress dialog the user cannot dismiss while the save blocks in the background,
     * then leaves this screen whether or not the save succeeded.
     */
    private class SaveSceneAsync extends AsyncTask<Void, Void, String> {
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            saveSceneInfoToDB();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Navigates back before dismissing the dialog; the dismissal is wrapped because the
            // dialog's window may no longer be attached at that point.
            onBackFragment();

            try {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the first device with a matching id is updated; an id not present in the room's list is
     * ignored.
     */
    private void setDeviceTick(int deviceId, int value) {
        if (deviceList == null || deviceList.size() == 0) {
            return;
        }
        for (DEVICE device : deviceList) {
            if (deviceId == device.getID()) {
                device.setSTATE(value);
                device.setSelected(true);
                break;
            }
        }
    }

    private boolean isHasDeviceTicked() {
        boolean isSelected = false;
        if (deviceList == null || deviceList.size() == 0) {
            return isSelected;
        }
        for (DEVICE device : deviceList) {
            if (device.isSelected()) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    /**
     * Must run on the UI thread after deviceList is filled, since it builds the adapter from the
     * list as it is now and binds it to the RecyclerView.
     */
    private void initAdapter() {
        mDeviceAdapter = new DeviceAdapter(mActivity, this, false);
        for (DEVICE device : deviceList) {
            mDeviceAdapter.addItem(device);
        }
        final GridLayoutManager manager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        // View types 2 and 3 take a full row; types 4 and 5 take 4 spans on small screens and 3
        // otherwise; every other type takes 4 or 2.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                int viewType = mDeviceAdapter.getItemViewType(position);
                switch (viewType) {
                    case 2:
                        return manager.getSpanCount();
                    case 3:
                        return manager.getSpanCount();
                    case 4:
                        return Utils.isSmallScreen(mActivity) ? 4 : 3;
                    case 5:
                        return Utils.isSmallScreen(mActivity) ? 4 : 3;
                    default:
                        return Utils.isSmallScreen(mActivity) ? 4 : 2;
                }
            }
        });
        mRecyclerView.addItemDecoration(new MarginDecoration(mActivity));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mDeviceAdapter);
        // Shows the loaded or restored time once the adapter exists; a new scene shows 0:00 in the
        // locale format.
        setTime(hour, min);
    }
    
    /**
     * Shows a progress dialog while initData reads the database in the background, then builds the
     * grid on the UI thread.
     */
    private class InitDeviceDataAsync extends AsyncTask<Void, Void, String> {
        private ProgressDialog mProgressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            initData();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            initAdapter();
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyAdapter() {
        if (mDeviceAdapter != null) {
            mDeviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.showBackIcon();
        mActivity.setHeaderTitle(getString(R.string.title_create_scene));
    }

    /**
     * Unregisters the color receiver and clears the reference so it is not unregistered twice.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBrReceiveColor != null) {
            mActivity.unregisterReceiver(mBrReceiveColor);
            mBrReceiveColor = null;
        }
    }

    @Override
    public void onLightClicked(Object object) {
        DEVICE device = (DEVICE) object;
        if (device != null) {
            int state = device.getSTATE();
            // Toggles between states 2 and 1; any state other than 2 becomes 2.
            int newState = (state == 2) ? 1 : 2;
            device.setSTATE(newState);
            notifyAdapter();
        }
    }

    @Override
    public void onDownClicked(Object object) {
        DEVICE device = (DEVICE) object;
        if (device != null) {
            // Raises the state by one and caps it at 8, so pressing at 8 gives 9, which is clamped
            // back to 8.
            int state = device.getSTATE() + 1;
            state = (state > 8) ? 8 : state;
            device.setSTATE(state);
            notifyAdapter();
        }
    }

    @Override
    public void onUpClicked(Object object) {
        DEVICE device = (DEVICE) object;
        if (device != null) {
            // Lowers the state by one and keeps it at least 1.
            int state = device.getSTATE() - 1;
            state = (state < 1) ? 1 : state;
            device.setSTATE(state);
            notifyAdapter();
        }
    }

    @Override
    public void onDimmerSeekbarChanged(int deviceId, int progress) {
      
    }

    @Override
    public void onTickChanged(Object object, boolean isChecked) {
      
    }

    @Override
    public void onRGBClicked(Object object) {
      
    }

    @Override
    public void onRGBSelected(Object object) {
        // Remembered so the color broadcast can be matched to this device once the picker reports
        // a choice.
        mCurrentRGBDevice = (DEVICE) object;
        if (mCurrentRGBDevice != null) {
            showColorPickerDialog(mCurrentRGBDevice);
        }
    }

    @Override
    public void onFanSeekbarChanged(int deviceId, int progress) {
    }

    @Override
    public void onLeftClicked(Object object) {
        DEVICE device = (DEVICE) object;
        if (device != null) {
            // Same step and lower limit of 1 as onUpClicked.
            int state = device.getSTATE() - 1;
            state = (state < 1) ? 1 : state;
            device.setSTATE(state);
            notifyAdapter();
        }

    }

    @Override
    public void onRightClicked(Object object) {
        DEVICE device = (DEVICE) object;
        if (device != null) {
            // Same step and upper limit of 8 as onDownClicked.
            int state = device.getSTATE() + 1;
            state = (state > 8) ? 8 : state;
            device.setSTATE(state);
            notifyAdapter();
        }
    }

    @Override
    public void onPauseClicked(Object object) {
    }

    @Override
    public void onTurnOnClicked() {
    }

    @Override
    public void onTurnOffClicked() {
    }

    @Override
    public void onTurnOnLongClicked() {
    }

    @Override
    public void onTurnOffLongClicked() {
    }

    @Override
    public void onLightLongClicked(Object object) {
    }

    @Override
    public void onDimmerLongClicked(Object object) {
    }

    @Override
    public void onFanLongClicked(Object object) {
    }

    @Override
    public void onBlindHoLongClicked(Object object) {
    }

    @Override
    public void onBlindVeLongClicked(Object object) {
    }

    @Override
    public void onRGBLongClicked(Object object) {
    }
    
    @Override
    public void onAirCmdClicked(Object object) {
    }

    @Override
    public void onAirCmdLongClicked(Object object) {
    }

    private void showColorPickerDialog(DEVICE device) {
        int currentColor = device.getSTATE();
        // The picker opens on the device's current state as its color and is given the device id;
        // the color receiver applies a result only when its device_id matches mCurrentRGBDevice.
        ColorPickerDialogFragment f = ColorPickerDialogFragment.newInstance(1,
                getString(R.string.title_select_color), getString(R.string.button_close),
                getString(R.string.button_off), currentColor, true, device.getID());
        f.setStyle(android.app.DialogFragment.STYLE_NORMAL, R.style.LightPickerDialogTheme);
        f.show(mActivity.getFragmentManager(), "d");
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Restores the fields saved by onSaveState under the same keys, then rebuilds the grid
        // directly instead of reloading from the database.
        deviceList = savedInstanceState.getParcelableArrayList("deviceList");
        timeInput = savedInstanceState.getParcelable("timeInput");
        name = savedInstanceState.getString("name");
        mAvatar = savedInstanceState.getInt("mAvatar");
        hour = savedInstanceState.getInt("hour");
        min = savedInstanceState.getInt("min");
        mRuleUserId = savedInstanceState.getInt("mRuleUserId");
        days = savedInstanceState.getStringArray("days");
        edtSceneName.setText(name);
        initAdapter();
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // Each key here must match the one read back in onRestoreState.
        outState.putParcelableArrayList("deviceList", deviceList);
        outState.putParcelable("timeInput", timeInput);
        outState.putString("name", name);
        outState.putInt("mAvatar", mAvatar);
        outState.putInt("hour", hour);
        outState.putInt("min", min);
        outState.putInt("mRuleUserId", mRuleUserId);
        outState.putStringArray("days", days);
    }

    private void showTimeDialog() {
        Dialog.Builder builder = null;
        // When editing, the picker starts from the rule's stored time, and the chosen time is
        // written back to timeInput, so reopening the picker shows the last choice.
        if (timeInput != null) {
            hour = timeInput.getHOUR();
            min = timeInput.getMIN();
        }
        builder = new TimePickerDialog.Builder(R.style.Material_App_Dialog_TimePicker_Light, this.hour, this.min) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                TimePickerDialog dialog = (TimePickerDialog) fragment.getDialog();
                hour = dialog.getHour();
                min = dialog.getMinute();
                if (timeInput != null) {
                    timeInput.setHOUR(hour);
                    timeInput.setMIN(min);
                }
                // The label is formatted here with a fixed "hh:mm aa" pattern, unlike setTime,
                // which picks its format by locale.
                String time = dialog.getFormattedTime(new SimpleDateFormat("hh:mm aa"));
                tvTime.setText(time);
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        builder.positiveAction(getString(R.string.button_ok))
                .negativeAction(getString(R.string.button_cancel));
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getFragmentManager(), null);
    }

    private void showDaysDialog() {
        Dialog.Builder builder = null;
        builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                int[] indexes = getSelectedIndexes();
                days = new String[] { "", "1", "0", "0", "0", "0", "0", "0", "0" };
                if (indexes != null) {
                    for (int i = 0; i < indexes.length; i++) {
                        if (indexes[i] == 6) {
                            days[8] = "1";
                        } else {
                            days[7 - indexes[i]] = "1";
                        }
                    }
                    if (days[2].equals("0") && days[3].equals("0")
                            && days[4].equals("0") && days[5].equals("0")
                            && days[6].equals("0") && days[7].equals("0")
                            && days[8].equals("0")) {
                        days[1] = "1";
                    } else {
                        days[1] = "0";
                    }
                }
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        // Converts days back into dialog indexes with the reverse mapping, so the dialog opens
        // with the current choice already checked; a slot that does not parse is skipped.
        List<Integer> dayList = new ArrayList<Integer>();
        for (int i = 2; i < 9; i++) {
            try {
                if (i == 8) {
                    if (Integer.parseInt(days[i]) == 1) {
                        dayList.add(6);
                    }
                } else {
                    if (Integer.parseInt(days[i]) == 1) {
                        dayList.add(7 - i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Integer[] dayArr = dayList.toArray(new Integer[dayList.size()]);
        int[] ints = Ints.toArray(Arrays.asList(dayArr));
        ((SimpleDialog.Builder) builder)
                .multiChoiceItems(
                        new String[] { getString(R.string.txt_monday),
                                getString(R.string.txt_tuesday),
                                getString(R.string.txt_wednesday),
                                getString(R.string.txt_thursday),
                                getString(R.string.txt_friday),
                                getString(R.string.txt_saturday),
                                getString(R.string.txt_sunday) }, ints)
                .title(getString(R.string.txt_title_select_day_dialog))
                .positiveAction(getString(R.string.button_ok))
                .negativeAction(getString(R.string.button_cancel));
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getFragmentManager(), null);

    }

    /**
     * Receives the server's reply and hands its integer to the save loop through result; the wake
     * lock is taken and released straight away.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int message = intent.getExtras().getInt(Constant.EXTRA_MESSAGE);
            try {
                result = message;
            } catch (Exception e) {
                e.printStackTrace();
            }
            WakeLocker.acquire(mActivity);
            WakeLocker.release();
        }
    };
}
