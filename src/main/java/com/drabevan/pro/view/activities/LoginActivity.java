/*
 * Signs the user in to a stored HC record and then opens HomeActivity. initData loads the record
 * chosen by the intent extra. Either the login button (after validateForm) or the auto-login extra
 * calls init, which tries the record's stored IP and inner port first and otherwise resolves its
 * DNS alias through the REST service via getSocketInfo and initSocket. Once the socket reports
 * connected, doLogin sends the credentials; result 100 leads to requestVersionHC, whose result 0
 * starts HomeActivity and saves the record on a background thread. The fields hcId, userName and
 * pasword carry state across these steps, so initData or validateForm must fill them before init
 * runs. Every failure stops the socket and may offer a dialog that goes back to MainActivity.
 */
package com.drabevan.pro.view.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.drabevan.pro.Foreground;
import com.drabevan.pro.R;
import com.drabevan.pro.callback.DialogListener;
import com.drabevan.pro.callback.ModelManagerListener;
import com.drabevan.pro.common.Constant;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.db.dao.HcDAO;
import com.drabevan.pro.entities.HC;
import com.drabevan.pro.event.DBChangeEvent;
import com.drabevan.pro.model.HCMessage;
import com.drabevan.pro.model.TaskManager;
import com.drabevan.pro.net.RestApiUtils;
import com.drabevan.pro.net.response.SocketInfoResponse;
import com.drabevan.pro.net.service.HCService;
import com.drabevan.pro.socket.ServerHC;
import com.drabevan.pro.util.DialogUtils;
import com.drabevan.pro.util.NetworkUtil;
import com.drabevan.pro.util.PreferenceUtils;
import com.drabevan.pro.util.TypeFaceProvider;
import com.drabevan.pro.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private Button btnLogin, btnSetting;
    private EditText edtHCName, edtUserName, edtPassword;
    private Typeface tf;
    private ImageView imvBack;
    /**
     * userName and pasword start null and are filled by initData from the stored record or by
     * validateForm from the form; doLogin and the background save both read them, while hcName
     * starts empty so the name box shows nothing when no record is found.
     */
    private String userName, pasword, hcName = "";
    /**
     * Opened in initData and closed in both finish and onDestroy.
     */
    private HcDAO hcDao;

    /**
     * Counts DNS lookups in the current attempt; init resets it to 0 and initSocketRemote gives up
     * once it exceeds 1.
     */
    private int mCount = 0;
    /**
     * -1 means the caller chose no record; initData then replaces it, and the background save in
     * requestVersionHC may replace it again with the id of the row it actually wrote.
     */
    private int hcId = -1;
    private BroadcastReceiver mAuthSuccess = null;

    private void initAuthSuccessEvent() {
        // The null check keeps a second call from registering the receiver twice; onDestroy
        // unregisters it and sets it back to null.
        if (mAuthSuccess == null) {
            mAuthSuccess = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Any authen_success broadcast closes this screen, including the ones this
                    // activity sends itself before opening MainActivity.
                    finish();
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("authen_success");
            // Only broadcasts from senders holding Constant.BROADCAST_PERMISSION are delivered,
            // and the null handler runs onReceive on the main thread.
            registerReceiver(mAuthSuccess, intentFilter, Constant.BROADCAST_PERMISSION, null);
        }
    }

    @Override
    public void finish() {
        // The DAO is created in initData, so it can still be null if finish is called earlier.
        if (hcDao != null) {
            hcDao.close();
        }
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Guarded because EventBus refuses to register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initUI must run before initData, which writes the loaded values into the EditTexts
        // looked up here.
        initUI();
        initAuthSuccessEvent();
        initData();
    }

    private void initUI() {
        edtHCName = (EditText) findViewById(R.id.edt_hc_name);
        edtUserName = (EditText) findViewById(R.id.edt_user_name);
        edtPassword = (EditText) findViewById(R.id.edt_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnSetting = (Button) findViewById(R.id.btn_setting);
        imvBack = (ImageView) findViewById(R.id.imvBack);

        btnLogin.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        imvBack.setOnClickListener(this);

        // The typeface is used only by validateForm, to style its error texts.
        tf = TypeFaceProvider.get(mContext, "fonts/helveticaneuelight.ttf");

        // All three fields share the username length cap, the password included.
        edtHCName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Constant.MAX_LENGTH_USERNAME)});
        edtUserName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Constant.MAX_LENGTH_USERNAME)});
        edtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Constant.MAX_LENGTH_USERNAME)});
    }

    private void initData() {
        boolean autoLogin = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The id travels under the key hcName; when extras exist but lack that key, getInt
            // returns 0, so the -1 branch below is skipped.
            hcId = bundle.getInt("hcName");
            autoLogin = bundle.getBoolean("auto-login");
        }

        hcDao = new HcDAO(mContext);
        try {
            if (hcId == -1) {
                // With no id from the caller, the id after the last stored one is used, e.g. a
                // last id of 3 gives 4; if no row has that id, the fields keep their defaults.
                hcId = hcDao.getLastHCId() + 1;
            }
            HC hc = hcDao.getHCByIdFromDB(hcId);
            if (hc != null) {
                hcName = hc.getNAME();
                userName = hc.getUSER_NAME();
                pasword = hc.getPASSWORD();
            }
            edtHCName.setText(hcName);
            edtUserName.setText(userName);
            edtPassword.setText(pasword);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Auto-login skips validateForm and sends the stored userName and pasword as they are;
        // otherwise only the password box is cleared, and the pasword field keeps the stored value
        // until validateForm replaces it.
        if (autoLogin) {
            init();
        } else {
            edtPassword.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnLogin) {
            if (validateForm()) {
                init();
            }
        } else if (v == btnSetting) {
            Intent intent = new Intent(mContext, SettingActivity.class);
            Bundle bundle = new Bundle();
            // Sent back under the same hcName key that initData reads, so SettingActivity receives
            // the current record id.
            bundle.putInt("hcName", hcId);
            intent.putExtras(bundle);

            startActivity(intent);
        } else if (v == imvBack) {
            // Closes any other login screen listening for this action before going back to
            // MainActivity.
            sendBroadcast(new Intent("authen_success"));
            Intent intent = new Intent(mContext, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void init() {
        // The routing IDs and the lookup counter are reset so each attempt starts fresh, with two
        // DNS lookups available.
        HCMessage.getInstance().setDestID("00000000");
        HCMessage.getInstance().setSourceID("00000000");
        mCount = 0;

        // Drops any open socket before connecting again.
        Utils.stopSocket();

        // On mobile data these stay null and -1, which initSocketLocal treats as having no local
        // address, so it goes straight to the alias lookup.
        String ipAddress = null;
        int port = -1;
        // On mobile data the local address is unreachable, so go straight to the remote lookup
        if (!NetworkUtil.isMobileConnected(mContext)) {
            ipAddress = hcDao.getStringColumn("IP", hcId);
            port = hcDao.getIntColumn("PORT_INNER", hcId);
        }
        Logger.d("INIT SOCKET", "ipAddress == " + ipAddress + " port == " + port);
        initSocketLocal(ipAddress, port);
    }

    private void initSocketLocal(String ipAddress, int port) {
        // With no network at all the attempt ends here, before either the local or the remote
        // path.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            Logger.d(getClass().getName(), "network error");
            showMessage(getString(R.string.msg_network_error));
        } else if (ipAddress == null || ipAddress.trim().isEmpty() || port <= 0) {
            initSocketRemote();
        } else {
            Logger.d("initSocketLocal", "initSocketLocal::ipAddress == " + ipAddress + " port == " + port);
            TaskManager taskManager = new TaskManager();
            taskManager.initSocket(mContext, Foreground.get().isForeground(), new ModelManagerListener() {
                @Override
                public void onSuccess(Object object) {
                    // 4: socket connected
                    if (ServerHC.getInstance().getIsConnect() == 4) {
                        doLogin();
                    } else {
                        // Any other state means the local address failed, so the socket is closed
                        // and the alias lookup is tried instead.
                        Utils.stopSocket();
                        initSocketRemote();
                    }
                }

                @Override
                public void onError() {
                }
            }, ipAddress, port);
        }
    }

    private void initSocketRemote() {
        // Trace: init sets mCount to 0, the first call raises it to 1, a retry after a failed
        // lookup raises it to 2, and a third call lands here, so at most two lookups run per
        // attempt.
        if (mCount > 1) {
            showMessage(getString(R.string.msg_get_socket_info_fail));
            // Closes the progress dialog that getSocketInfo opened for the failed lookup.
            dismissProgressDialog();
        } else {
            mCount++;
            String alias = hcDao.getStringColumn("DNS", hcId);
            Logger.d("initSocketRemote", "alias == " + alias);
            // With no stored alias nothing happens and no message is shown.
            if (alias != null && !alias.trim().isEmpty()) {
                getSocketInfo(alias);
            }
        }
    }

    /**
     * Connects to the address returned by the alias lookup; unlike initSocketLocal it has no
     * further fallback, so every failure ends with the init-socket-fail message.
     */
    private void initSocket(String ipAddress, int port) {
        if (ipAddress == null || ipAddress.trim().isEmpty() || port <= 0) {
            Utils.showMessage(mContext, getString(R.string.msg_init_socket_fail));
        } else {
            Logger.d("initSocket", "initSocket::ipAddress == " + ipAddress + " port == " + port);
            TaskManager taskManager = new TaskManager();
            taskManager.initSocket(mContext, Foreground.get().isForeground(), new ModelManagerListener() {
                @Override
                public void onSuccess(Object object) {
                    // 4: socket connected
                    if (ServerHC.getInstance().getIsConnect() == 4) {
                        doLogin();
                    } else {
                        Utils.stopSocket();
                        Utils.showMessage(mContext, getString(R.string.msg_init_socket_fail));
                    }
                }

                @Override
                public void onError() {
                    Utils.showMessage(mContext, getString(R.string.msg_init_socket_fail));
                }
            }, ipAddress, port);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Each touch anywhere clears focus from all three fields before normal dispatch; the
            // try covers the case where the fields are not yet set.
            edtHCName.clearFocus();
            edtUserName.clearFocus();
            edtPassword.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.dispatchTouchEvent(ev);
    }

    private void doLogin() {
        // The name and user name are read from the form, but the login call below sends the
        // userName and pasword fields, which validateForm or initData filled.
        final String hcNameNew = edtHCName.getText().toString().trim();
        final String userNameNew = edtUserName.getText().toString().trim();
        String alias = "";
        try {
            alias = hcDao.getStringColumn("DNS", hcId);
            String userNameOld = hcDao.getStringColumn("USER_NAME", hcId);

            // Null columns become empty strings, so the equals below and the login call always
            // receive a string.
            if (alias == null) alias = "";
            if (userNameOld == null) userNameOld = "";

            // hc_id_key holds the id saved by the last successful login in requestVersionHC.
            int hcIdPref = PreferenceUtils.getInt(mContext, "hc_id_key");

            // A different user or house forces a full resync
            if ((!userNameOld.equals(userNameNew)) || hcIdPref != hcId) {
                Logger.e("doLogin", "reset db version = -1", true);
                hcDao.updateVersionDB(hcId, -1);
            }
            // Sets the name and id on the shared HCMessage instance before the login request is
            // sent.
            HCMessage.getInstance().setHcName(hcNameNew);
            Logger.e("hcId", "hc id == " + hcId, true);
            HCMessage.getInstance().setIdHC(hcId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        TaskManager taskManager = new TaskManager();
        // The listener receives an Integer result code; a null object keeps the -10 default, which
        // falls into the receive-data-fail message.
        taskManager.login(mContext, Foreground.get().isForeground(), new ModelManagerListener() {
            @Override
            public void onSuccess(Object object) {
                String errMsg = null;
                int result = -10;
                try {
                    if (object != null) {
                        result = (int) object;
                    }
                    switch (result) {
                        // Only 100 continues to the version request; 1 and 2 map to the
                        // unknown-user and wrong-password messages.
                        case 100:
                            requestVersionHC(hcNameNew);
                            break;
                        case 1:
                            errMsg = getString(R.string.msg_login_not_found_user);
                            break;
                        case 2:
                            errMsg = getString(R.string.msg_login_error_password);
                            break;
                        default:
                            errMsg = getString(R.string.msg_login_receive_data_fail);
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (errMsg != null) {
                    // If a sync had started, its stored version is reset to -1 and the flag is
                    // cleared, so the next login syncs again from the start.
                    if (ServerHC.getInstance().isSyncData()) {
                        try {
                            hcDao.updateVersionDB(hcId, -1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ServerHC.getInstance().setIsSyncData(false);
                    }

                    Utils.stopSocket();
                    // Set true on every failure path here; only the success path in
                    // requestVersionHC sets it back to false.
                    PreferenceUtils.setBoolean(mContext, "select_house_key", true);

                    // The dialog needs an activity that is still alive and in the foreground;
                    // otherwise the error is dropped after the cleanup above.
                    if (!isFinishing() && Foreground.get().isForeground()) {
                        String title = getString(R.string.app_name);
                        DialogUtils dialogUtils = new DialogUtils();
                        dialogUtils.showDialog(mContext, title, errMsg, R.string.button_close, R.string.button_select_house, false, new DialogListener() {
                            @Override
                            public void onClickOk() {
                                // Same exit as the back button: other login screens close,
                                // MainActivity opens and this one finishes.
                                sendBroadcast(new Intent("authen_success"));
                                Intent intent = new Intent(mContext, com.drabevan.pro.view.activities.MainActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onClickCancel() {
                            }
                        }, getSupportFragmentManager());
                    }
                }
            }

            @Override
            public void onError() {
            }
        }, userName, pasword, alias);
    }

    private void requestVersionHC(final String hcNameNew) {
        TaskManager taskManager = new TaskManager();
        // As in doLogin, the result arrives as an Integer, and null keeps the -10 default message.
        taskManager.requestVersionHC(mContext, Foreground.get().isForeground(), new ModelManagerListener() {
            @Override
            public void onSuccess(Object object) {
                String errMsg = null;
                int result = -10;
                try {
                    if (object != null) {
                        result = (int) object;
                    }
                    switch (result) {
                        // Result 0 is the only success; every other code maps to a message and to
                        // the shared failure handling below.
                        case 7:
                            errMsg = getString(R.string.msg_login_receive_data_fail);
                            break;
                        case -2:
                            errMsg = getString(R.string.msg_network_error);
                            break;
                        case -1:
                            errMsg = getString(R.string.msg_login_timeout);
                            break;
                        case 0:
                            Logger.e("login", "LOGIN DONE =====>>>>>> RECEIVE_DEVICE_STATE_SUCCESS", true);
                            // HomeActivity is started after the select_house_event broadcast, but
                            // this activity does not finish itself here.
                            sendBroadcast(new Intent("select_house_event"));
                            HCMessage.getInstance().setIdHC(hcId);
                            Intent intent = new Intent(mContext, HomeActivity.class);
                            startActivity(intent);

                            // Persist the house and credentials off the main thread
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    HCMessage.getInstance().setHcName(hcNameNew);
                                    PreferenceUtils.setBoolean(mContext, "select_house_key", false);

                                    try {
                                        // The row for hcId is preferred; failing that, the row
                                        // returned by getHCFromDB is overwritten and its id
                                        // adopted; only when neither exists is a new row inserted
                                        // under hcId.
                                        HC hc = hcDao.getHCByIdFromDB(hcId);
                                        if (hc != null) {
                                            hcId = hc.getID();
                                            hc.setNAME(hcNameNew);
                                            hc.setUSER_NAME(userName);
                                            hc.setPASSWORD(pasword);
                                            long currentTime = System.currentTimeMillis();
                                            hc.setDATE(currentTime);
                                            hcDao.updateHCToDB(hc);
                                        } else {
                                            HC latestHc = hcDao.getHCFromDB();
                                            if (latestHc != null) {
                                                hcId = latestHc.getID();
                                                latestHc.setNAME(hcNameNew);
                                                latestHc.setUSER_NAME(userName);
                                                latestHc.setPASSWORD(pasword);
                                                long currentTime = System.currentTimeMillis();
                                                latestHc.setDATE(currentTime);
                                                hcDao.updateHCToDB(latestHc);
                                            } else {
                                                HC newHc = new HC();
                                                newHc.setID(hcId);
                                                newHc.setNAME(hcNameNew);
                                                newHc.setUSER_NAME(userName);
                                                newHc.setPASSWORD(pasword);
                                                long currentTime = System.currentTimeMillis();
                                                newHc.setDATE(currentTime);
                                                hcDao.insertHCToDB(newHc);
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Runs even if the database work threw, storing whichever id
                                    // was reached; doLogin compares against this value on the next
                                    // login.
                                    PreferenceUtils.setInt(mContext, "hc_id_key", hcId);
                                }
                            }).start();
                            break;
                        case 6:
                            errMsg = getString(R.string.msg_sync_end_fail);
                            break;
                        case 4:
                            errMsg = getString(R.string.msg_login_error_hc_offline);
                            break;
                        case 3:
                            errMsg = getString(R.string.msg_login_error_alias_not_exist);
                            break;
                        default:
                            errMsg = getString(R.string.msg_login_receive_data_fail);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (errMsg != null) {
                    // Same cleanup as in doLogin: a started sync resets the version to -1, the
                    // socket stops and select_house_key is set.
                    if (ServerHC.getInstance().isSyncData()) {
                        try {
                            hcDao.updateVersionDB(hcId, -1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ServerHC.getInstance().setIsSyncData(false);
                    }

                    Utils.stopSocket();
                    PreferenceUtils.setBoolean(mContext, "select_house_key", true);

                    if (!isFinishing() && Foreground.get().isForeground()) {
                        String title = getString(R.string.app_name);
                        DialogUtils dialogUtils = new DialogUtils();
                        dialogUtils.showDialog(mContext, title, errMsg, R.string.button_close, R.string.button_select_house, false, new DialogListener() {
                            @Override
                            public void onClickOk() {
                                sendBroadcast(new Intent("authen_success"));
                                Intent intent = new Intent(mContext, com.drabevan.pro.view.activities.MainActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onClickCancel() {
                            }
                        }, getSupportFragmentManager());
                    }
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate and initData set up: the DAO, the receiver (nulled so a repeat
        // call skips it) and the EventBus subscription.
        super.onDestroy();
        if (hcDao != null) {
            hcDao.close();
        }
        if (mAuthSuccess != null) {
            unregisterReceiver(mAuthSuccess);
            mAuthSuccess = null;
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private boolean validateForm() {
        // Checks the name, then the user name, then the password, and stops at the first error;
        // that field gets a styled error and focus, and result stays false.
        boolean result = false;

        // This local hcName shadows the field, so validation does not change the name that
        // initData loaded.
        String hcName = edtHCName.getText().toString().trim();
        SpannableString mSpannableString;
        if (hcName.length() == 0) {
            mSpannableString = Utils.setErrorFont(tf, mContext.getString(R.string.msg_edittext_error_hc_name_not_input));
            edtHCName.setError(mSpannableString);
            edtHCName.requestFocus();
        } else if (hcName.length() < Constant.MIN_LENGTH_HC_NAME) {
            mSpannableString = Utils.setErrorFont(tf, mContext.getString(R.string.msg_edittext_error_hc_name));
            edtHCName.setError(mSpannableString);
            edtHCName.requestFocus();
        } else if (!hcName.matches("^[a-zA-Z0-9_ ]*$")) {
            mSpannableString = Utils.setErrorFont(tf, mContext.getString(R.string.msg_edittext_error_hc_name_loginRegex));
            edtHCName.setError(mSpannableString);
            edtHCName.requestFocus();
        } else {
            edtHCName.setError(null);
            edtHCName.clearFocus();
            //============================================//
            userName = edtUserName.getText().toString().trim();
            if (userName.length() == 0) {
                mSpannableString = Utils.setErrorFont(tf, mContext.getString(R.string.msg_edittext_error_user_name_required));
                edtUserName.setError(mSpannableString);
                edtUserName.requestFocus();
            } else if (userName.length() < Constant.MIN_LENGTH_USERNAME) {
                mSpannableString = Utils.setErrorFont(tf, mContext.getString(R.string.msg_edittext_error_user_name));
                edtUserName.setError(mSpannableString);
                edtUserName.requestFocus();
            } else if (!userName.matches("^[a-zA-Z0-9 ]*$")) {
                mSpannableString = Utils.setErrorFont(tf, mContext.getString(R.string.msg_edittext_error_user_name_loginRegex));
                edtUserName.setError(mSpannableString);
                edtUserName.requestFocus();
            } else if (userName.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                mSpannableString = Utils.setErrorFont(tf, mContext.getString(R.string.msg_edittext_error_user_name_email));
                edtUserName.setError(mSpannableString);
                edtUserName.requestFocus();
            } else {
                edtUserName.setError(null);
                edtUserName.clearFocus();
                //============================================//
                pasword = edtPassword.getText().toString();
                if (pasword.length() == 0) {
                    mSpannableString = Utils.setErrorFont(tf, mContext.getString(R.string.msg_edittext_error_not_input_password2));
                    edtPassword.setError(mSpannableString);
                    edtPassword.requestFocus();
                } else {
                    // The error is cleared before the length check, which may set a new one.
                    edtPassword.setError(null);
                    edtPassword.clearFocus();
                    if (pasword.length() < Constant.MIN_LENGTH_PASSWORD) {
                        mSpannableString = Utils.setErrorFont(tf, mContext.getString(R.string.msg_edittext_error_password2));
                        edtPassword.setError(mSpannableString);
                        edtPassword.requestFocus();
                    } else {
                        edtPassword.setError(null);
                        edtPassword.clearFocus();
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DBChangeEvent event) {
        // Only DB_CHANGED is handled; its data is cast to a String and shown as a toast.
        switch (event.getAction()) {
            case DB_CHANGED:
                String versionDB = (String) event.getData();
                showMessage(versionDB);
                break;
            default:
                break;
        }
    }

    /**
     * Resolves the alias to an address through the REST service; the progress dialog shown here is
     * dismissed in both callbacks.
     */
    public void getSocketInfo(String dns) {
        HCService hcService = RestApiUtils.getHCService();
        showProgressDialog();
        retrofit2.Call<SocketInfoResponse> call = hcService.getSocketInfo(dns);
        call.enqueue(new retrofit2.Callback<SocketInfoResponse>() {
            @Override
            public void onResponse(retrofit2.Call<SocketInfoResponse> call, Response<SocketInfoResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    SocketInfoResponse socketInfoResponse = response.body();
                    if (socketInfoResponse == null) {
                        showMessage(getString(R.string.msg_get_socket_info_fail));
                    } else {
                        try {
                            // Expected format: "ip:port"; anything else is a server message
                            String socketInfo = socketInfoResponse.getMessage();
                            // Example: host:8080 splits into host and 8080 and then connects; a
                            // message with more than one colon yields more parts and is ignored
                            // without any message; a non-numeric port throws and shows the fail
                            // message.
                            if (socketInfo != null && socketInfo.contains(":")) {
                                String[] socket = socketInfo.split(":");
                                if (socket.length == 2) {
                                    String ip = socket[0];
                                    int port = Integer.parseInt(socket[1]);
                                    Logger.e("getSocketInfo", "getSocketInfo::ip ==> " + ip + " | port ==> " + port);
                                    initSocket(ip, port);
                                }

                            } else {
                                // A message without a colon is shown to the user as it is.
                                showMessage(socketInfo);
                            }
                        } catch (Exception e) {
                            showMessage(getString(R.string.msg_get_socket_info_fail));
                            e.printStackTrace();
                        }
                    }
                } else {
                    // An unsuccessful HTTP status shows the fail message and does not retry.
                    showMessage(getString(R.string.msg_get_socket_info_fail));
                    int statusCode = response.code();
                    Logger.e("onResponse", "statusCode ==> " + statusCode);
                }
            }

            @Override
            public void onFailure(Call<SocketInfoResponse> call, Throwable t) {
                Logger.e("onFailure", "error loading from API");
                dismissProgressDialog();
                // A transport failure retries through initSocketRemote, which counts the attempt,
                // so repeated failures stop after the second lookup.
                initSocketRemote();
            }
        });
    }

    private void showMessage(final String message) {
        // Posts the toast to the UI thread, so this can be called from socket and network
        // callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
