/*
 * Runs the main home screen: four footer tabs share one container view, and each tab keeps its own
 * Stack of fragments in mStacks, whose top entry is the fragment shown. onCreate sets up views,
 * registers the broadcast receiver, adds the foreground listener, starts the keep-alive service
 * and then starts InitDeviceDataAsync. That task loads the chosen room's devices off the main
 * thread and, on its first completion, builds the tabs, so tab and stack methods depend on it
 * having run. The receiver updates device states, shows notifications, and restarts login when
 * network returns with the socket down. A TimeCounter started on going to background later forces
 * that same re-login path.
 */
package com.drabevan.pro.view.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment;
import com.google.android.gms.iid.InstanceID;
import com.drabevan.pro.Foreground;
import com.drabevan.pro.R;
import com.drabevan.pro.callback.DialogListener;
import com.drabevan.pro.callback.ModelManagerListener;
import com.drabevan.pro.common.Constant;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.db.dao.HcDAO;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.entities.ROOM;
import com.drabevan.pro.model.DeviceManager;
import com.drabevan.pro.model.HCMessage;
import com.drabevan.pro.model.RoomManager;
import com.drabevan.pro.model.TaskManager;
import com.drabevan.pro.socket.LumiService;
import com.drabevan.pro.socket.ServerHC;
import com.drabevan.pro.util.DialogUtils;
import com.drabevan.pro.util.PreferenceUtils;
import com.drabevan.pro.util.Utils;
import com.drabevan.pro.view.fragment.BaseContainerFragment;
import com.drabevan.pro.view.fragment.CameraTabFragment;
import com.drabevan.pro.view.fragment.NavigationDrawerFragment;
import com.drabevan.pro.view.fragment.RoomFragment;
import com.drabevan.pro.view.fragment.SceneFragment;
import com.drabevan.pro.view.fragment.SensorFragment;
import com.drabevan.pro.view.widget.NumberDialog;
import com.drabevan.pro.view.widget.ProgressDialog;
import com.zplesac.connectionbuddy.ConnectionBuddy;
import com.zplesac.connectionbuddy.cache.ConnectionBuddyCache;
import com.zplesac.connectionbuddy.interfaces.ConnectivityChangeListener;
import com.zplesac.connectionbuddy.models.ConnectivityEvent;
import com.zplesac.connectionbuddy.models.ConnectivityState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings({"ResultOfMethodCallIgnored", "UnusedAssignment", "ConstantConditions"})
public class HomeActivity extends BaseActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        View.OnClickListener, NumberDialog.NumberDialogCallback, ColorPickerDialogFragment.ColorPickerDialogListener,
        ConnectivityChangeListener {

    /**
     * Fragment managing the behaviors, interactions and presentation of the
     * navigation drawer.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private NavigationDrawerFragment mNavigationDrawerFragment;
    // Each tab tag is used three ways: as the TabHost spec tag, as the key into mStacks, and as an
    // entry in tagList.
    public static final String TAB_ROOM_TAG = "tab_room";
    public static final String TAB_SCENE_TAG = "tab_scene";
    public static final String TAB_CAMERA_TAG = "tab_camera";
    public static final String TAB_SENSOR_TAG = "tab_sensor";
    // Bundle key under which onSaveInstanceState writes mCurrentTab.
    public static final String KEY_CURRENT_TAB = "key_current_tab";


    // Devices of the current room. initDeviceData replaces the whole list when the room changes,
    // and updateDeviceState edits entries in place.
    public static ArrayList<DEVICE> deviceList = new ArrayList<>();


    private TabHost mTabHost;
    private String mCurrentTab;

    private TextView mTvTitle;

    // Id of the room whose devices are held in deviceList. initDeviceData reloads only when
    // mRoom's id differs from this value. onDestroy stores it as the hub's last room.
    private int mCurrentRoomId = -1;

    // Room chosen by the user or picked by initDeviceData. It is null until a room exists in the
    // database.
    private ROOM mRoom;

    public ROOM getRoom() {
        return mRoom;
    }

    // Filled by initTabUI with the four tab tags. removeSingleFragment walks the stacks in this
    // order.
    private ArrayList<String> tagList = new ArrayList<>();

    // Per-tab fragment history, keyed by tab tag. It is created in initTabUI and stays null before
    // that. Because the field is static, one map is shared across activity instances.
    private static HashMap<String, Stack<Fragment>> mStacks;
    // onSaveInstanceState points this at the same map object as mStacks; it holds a reference, not
    // a copy.
    private static HashMap<String, Stack<Fragment>> mStoreStack;

    // Set by the first back press at a tab root and cleared by a timer after 2000 ms. A second
    // press while it is set closes the activity.
    private boolean isExit = false;
    // Guards initTabUI so the tabs and stacks are built once, on the first completion of
    // InitDeviceDataAsync.
    private boolean isFirstSetupTab = false;

    // Assigned in onCreate before initData runs. initData and doLogout use it as their Context.
    public static HomeActivity instance;

    public static HomeActivity getInstance() {
        return instance;
    }

    // View
    private ImageView imgMenubar;
    private ImageView imgBack;
    // Single handler for the header back icon, set by the fragments. A later setter call replaces
    // an earlier handler.
    private OnIconBackClickEvent mOnIconBackClickEvent;
    // BroadcastReceiver
    private BroadcastReceiver mBrReloadDeviceState = null;

    // Time countdown in Background.
    TimeCounter counter = null;
    // Written on the main thread by foreListener and read by TimeCounter's runnable on its own
    // handler thread.
    private boolean isBackground = false;
    // Listener
    Foreground.Listener foreListener = new Foreground.Listener() {

        // On return to the foreground, any running countdown is stopped and dropped, so no forced
        // re-login happens.
        @Override
        public void onBecameForeground() {
            isBackground = false;
            if (counter != null) {
                counter.stopTimerCounter();
                counter = null;
            }
        }

        // Each move to the background discards any old counter and starts a new one, so the count
        // always restarts from zero.
        @Override
        public void onBecameBackground() {
            isBackground = true;
            if (counter != null) {
                counter.stopTimerCounter();
                counter = null;
            }
            counter = new TimeCounter();
            counter.startTimerCounter();
        }

    };


    // Passing null turns off the back icon action, because onClick checks for null.
    public void setOnIconBackClickEvent(OnIconBackClickEvent onIconBackClickEvent) {
        this.mOnIconBackClickEvent = onIconBackClickEvent;
    }


    @Override
    public void onClickButton(int order) {

    }

    // Turns the color picker result into an app broadcast chosen by dialogId: 1 goes to scenes, 2
    // to schedules and 3 to room devices; other ids are ignored. Each broadcast carries the color
    // and device_id extras.
    @Override
    public void onColorSelected(int dialogId, int color, int deviceId) {
        switch (dialogId) {
            case 1:
                Intent intent = new Intent("scene_color_event");
                intent.putExtra("color", color);
                intent.putExtra("device_id", deviceId);
                sendBroadcast(intent);
                break;

            case 2:
                Intent intent1 = new Intent("schedule_color_event");
                intent1.putExtra("color", color);
                intent1.putExtra("device_id", deviceId);
                sendBroadcast(intent1);
                break;
            case 3:
                Intent intent2 = new Intent("room_device_color_event");
                intent2.putExtra("color", color);
                intent2.putExtra("device_id", deviceId);
                sendBroadcast(intent2);
                break;

            default:
                break;
        }
    }

    // Only dialog 3, the room device picker, reports a cleared color. It does so with a broadcast
    // holding just the device_id.
    @Override
    public void onColorClear(int dialogId, int deviceId) {
        switch (dialogId) {
            case 3:
                Intent intent = new Intent("room_device_clear_color_event");
                intent.putExtra("device_id", deviceId);
                sendBroadcast(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }


    // Creates and registers the receiver once; the null check stops a second registration. The
    // receiver stays registered until onDestroy, or until the network_on_event branch removes it.
    private void initReloadDeviceStateEvent() {
        if (mBrReloadDeviceState == null) {
            mBrReloadDeviceState = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        String action = intent.getAction();
                        // The sender puts the changed DEVICE as a parcelable under "device".
                        // Errors while reading or applying it are logged and dropped.
                        if ("reload_device_state_event".equals(action)) {
                            try {
                                DEVICE item = intent.getParcelableExtra("device");
                                updateDeviceState(item);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("select_house_event".equals(action)) {
                            finish();
                        } else if ("network_off_event".equals(action)) {

                        } else if ("network_on_event".equals(action)) {
                            // Reacts only when the hub socket is not running, for example after
                            // TimeCounter stops it. It then tears down this screen, broadcasts
                            // reload_app, and reopens LoginActivity with auto-login, but only if
                            // the app is in the foreground.
                            if (!ServerHC.getInstance().isSocketRunning()) {
                                if(mBrReloadDeviceState != null){
                                    // The field is nulled right after unregistering so onDestroy
                                    // skips a second unregisterReceiver call. A second call would
                                    // throw IllegalArgumentException for a receiver that is no
                                    // longer registered.
                                    unregisterReceiver(mBrReloadDeviceState);
                                    mBrReloadDeviceState = null;
                                }
                                finish();
                                sendBroadcast(new Intent("reload_app"));
                                try {
                                    if(Foreground.get().isForeground()){
                                        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("auto-login", true);
                                        // Passes the current hub id under the "hcName" key so
                                        // LoginActivity can log back in to the same hub.
                                        bundle.putInt("hcName", HCMessage.getInstance().getIdHC());
                                        i.putExtras(bundle);
                                        startActivity(i);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if ("show_notification_event".equals(action)) {
                            try {
                                final String title = intent.getStringExtra("title");
                                // A null title, or one that is empty after trimming, shows nothing
                                // and does not vibrate.
                                if (title != null && title.trim().length() > 0) {
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            //Show Toast notification
                                            Toast toast = Toast.makeText(getApplicationContext(), title, Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                                            toast.show();

                                            //Vibrate
                                            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                            // Vibrate for 1000 milliseconds
                                            v.vibrate(1000);
                                        }
                                    });

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("reload_device_state_event");
            intentFilter.addAction("select_house_event");
            intentFilter.addAction("network_off_event");
            intentFilter.addAction("network_on_event");
            intentFilter.addAction("show_notification_event");
            // Registering with Constant.BROADCAST_PERMISSION makes Android deliver only broadcasts
            // from senders that hold it. With a null handler, onReceive runs on the main thread.
            registerReceiver(mBrReloadDeviceState, intentFilter, Constant.BROADCAST_PERMISSION, null);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated. In that case ConnectionBuddy's
        // cached last network state is cleared.
        if (savedInstanceState != null) {
            ConnectionBuddyCache.clearLastNetworkState(this);
        }
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_home);
        // Set before initData, because initData and the async tasks use it as their Context.
        instance = this;
        initUI();
        initReloadDeviceStateEvent();
        Foreground.get(this).addListener(foreListener);
        // Asks LumiService to start its keep-alive action; onDestroy stops the service.
        Intent i = new Intent(mContext, LumiService.class);
        i.setAction(LumiService.SEND_KEEP_ALIVE_ACTION);
        startService(i);
        // Runs after initUI because InitDeviceDataAsync's onPostExecute writes mTvTitle and reads
        // the tab views.
        initData();

        // Sends the push token and phone model to the hub on a background thread.
        new SendMobileInfoAsync().execute();
    }

    // Binds the header views and the drawer. The back icon starts hidden and the menu icon
    // visible, until showBackIcon or showMenuIcon swap them.
    private void initUI() {
        // UI
        //---------------------------------------------------
        imgMenubar = (ImageView) findViewById(R.id.image_button_menu);
        imgBack = (ImageView) findViewById(R.id.image_button_back);
        imgMenubar.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        imgBack.setVisibility(View.GONE);// default
        mTvTitle = (TextView) findViewById(R.id.text_title);
        // Assign
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // Attaches the drawer fragment to the DrawerLayout, so openDrawer, closeDrawer and
        // isDrawerOpen work later.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

        // Flag authentication is OK.
        PreferenceUtils.setBoolean(mContext, "authen_success_key", true);
    }

    // Builds the tag list, the four empty stacks and the TabHost in that order. The listener and
    // stacks must exist before initializeTabs, because adding the first tab makes it current and
    // fires onTabChanged, which reads mStacks.
    private void initTabUI() {
        tagList.add(TAB_ROOM_TAG);
        tagList.add(TAB_SCENE_TAG);
        tagList.add(TAB_CAMERA_TAG);
        tagList.add(TAB_SENSOR_TAG);

        // init stack
        mStacks = new HashMap<String, Stack<Fragment>>();
        mStacks.put(TAB_ROOM_TAG, new Stack<Fragment>());
        mStacks.put(TAB_SCENE_TAG, new Stack<Fragment>());
        mStacks.put(TAB_CAMERA_TAG, new Stack<Fragment>());
        mStacks.put(TAB_SENSOR_TAG, new Stack<Fragment>());

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setOnTabChangedListener(listener);

        // TabHost.setup must run before any addTab. A failure here is logged rather than thrown.
        try {
            mTabHost.setup();
        } catch (Exception e) {
            e.printStackTrace();

        }

        mTabHost.getTabWidget().setDividerDrawable(null);

        initializeTabs();
    }

    // Marks login as done for the rest of the app, through the authen_success broadcast and the
    // preference flags, then starts loading the room's devices.
    private void initData() {
        sendBroadcast(new Intent("authen_success"));
        // Flag authentication is OK.
        PreferenceUtils.setBoolean(instance, "authen_success_key", true);
        PreferenceUtils.setBoolean(instance, "logout_key", false);
        new InitDeviceDataAsync().execute();
    }


    /**
     * Init dữ liệu cho HOME
     *
     * @return true if the device list was reloaded for a newly selected room
     */
    public synchronized boolean initDeviceData() {
        boolean result = false;
        if (mRoom == null) {
            ArrayList<ROOM> roomList = RoomManager.getInstance().getAllRoomFromDB();
            if (roomList != null && roomList.size() > 0) {

                HcDAO hcDAO = new HcDAO(mContext);
                int lastRoomClickId = hcDAO.getIntColumn("LAST_ROOM_ID", HCMessage.getInstance().getIdHC());
                hcDAO.close();
                // Values of 0 or less skip the search and fall through to the first room.
                if (lastRoomClickId > 0) {
                    for (ROOM r : roomList) {
                        if (r.getID() == lastRoomClickId) {
                            Logger.e("initDeviceData", "lay duoc lastRoomId == " + lastRoomClickId);
                            mRoom = r;
                            break;
                        }
                    }
                }
                if (mRoom == null) {
                    // Neu khong co layer duoc room id
                    // Hoac phong duoc chon ban dau la viewAll
                    // Thi set default se la phong dau tien.
                    Logger.e("initDeviceData", "lay phong mac dinh == " + lastRoomClickId);
                    mRoom = roomList.get(0);
                }
            }
        }
        // A null room here means the database has no rooms. deviceList is then left as it was and
        // false is returned.
        if (mRoom == null) {
            result = false;
        } else {
            int roomId = mRoom.getID();
            // Cập nhập roomID mobile đang chọn.
            HCMessage.getInstance().setIdRoom(roomId);

            // Reloads only on a real room change. Choosing the same room again returns false, so
            // the caller keeps the current fragments.
            if (mCurrentRoomId != roomId) {
                HomeActivity.deviceList = DeviceManager.getInstance().getAllDeviceFromDB(roomId);
                Logger.e("", "size == " + HomeActivity.deviceList.size());
                mCurrentRoomId = roomId;
                result = true;
            }
        }
        return result;
    }

    // Shows a modal progress dialog, runs initDeviceData in the background, then updates the UI on
    // the main thread.
    private class InitDeviceDataAsync extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return initDeviceData();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The tabs are built on the first completion even when no room was loaded, so the
            // screen still gets its tab bar.
            if (!isFirstSetupTab) {
                initTabUI();
                isFirstSetupTab = true;
            }
            setHeaderTitle();
            try {
                // When a new room's devices were loaded, every tab stack is cleared and a fresh
                // RoomFragment is pushed onto the room stack, so no tab keeps fragments from the
                // old room.
                if (result) {
                    // remove all fragment in stack
                    removeAllFragments();
                    RoomFragment f = RoomFragment.newInstance();
                    pushFragments(RoomFragment.TAB_TAG, f, true, true);
                    if (mTabHost != null) mTabHost.setCurrentTab(0);
                }
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // Inflates one footer tab indicator holding the given label and icon resource.
    private View createTabView(final int id, String text, int icon) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item_footer, null);
        TextView tv = (TextView) view.findViewById(R.id.txt_tabtxt);
        ImageView img = (ImageView) view.findViewById(R.id.img_tabtxt);
        tv.setText(text);
        img.setImageResource(icon);
        return view;
    }


    /*
     * Initialise Tab
     */
    public void initializeTabs() {
        /* Tab Home */
        TabHost.TabSpec spec = mTabHost.newTabSpec(TAB_ROOM_TAG);
        // All four tabs return the same container view. What each tab shows is swapped in by
        // fragment transactions into R.id.container, not by the TabHost.
        spec.setContent(new TabHost.TabContentFactory() {
            public View createTabContent(String tag) {
                return findViewById(R.id.container);
            }
        });
        spec.setIndicator(createTabView(R.drawable.tab_indicator_gen, getString(R.string.txt_room_tab), R.drawable.bg_room_tab));
        mTabHost.addTab(spec);

        /* Tab SCENE */
        spec = mTabHost.newTabSpec(TAB_SCENE_TAG);
        spec.setContent(new TabHost.TabContentFactory() {
            public View createTabContent(String tag) {
                return findViewById(R.id.container);
            }
        });
        spec.setIndicator(createTabView(R.drawable.tab_indicator_gen, getString(R.string.txt_scene_tab), R.drawable.bg_scene_tab));
        mTabHost.addTab(spec);

        /* Tab CAMERA */
        spec = mTabHost.newTabSpec(TAB_CAMERA_TAG);
        spec.setContent(new TabHost.TabContentFactory() {
            public View createTabContent(String tag) {
                return findViewById(R.id.container);
            }
        });
        spec.setIndicator(createTabView(R.drawable.tab_indicator_gen, getString(R.string.txt_camera_tab), R.drawable.bg_camera_tab));
        mTabHost.addTab(spec);

        /* Tab SENSOR */
        spec = mTabHost.newTabSpec(TAB_SENSOR_TAG);
        spec.setContent(new TabHost.TabContentFactory() {
            public View createTabContent(String tag) {
                return findViewById(R.id.container);
            }
        });
        spec.setIndicator(createTabView(R.drawable.tab_indicator_gen, getString(R.string.txt_ir_tab), R.drawable.bg_tv_tab));
        mTabHost.addTab(spec);
    }


    // Copies the new STATE onto the first device in deviceList with the same ID. It broadcasts
    // update_device_state_event only if such a device was found. An empty list is first refilled
    // through initDeviceData, which reloads only if the room id changed.
    private void updateDeviceState(DEVICE devItem) {
        if (devItem == null) return;
        int devId;
        boolean isUpdatedGUI = false;
        if(HomeActivity.deviceList == null || HomeActivity.deviceList.size() == 0){
            initDeviceData();
        }
        for (DEVICE deviceInfo : HomeActivity.deviceList) {
            devId = deviceInfo.getID();
            if (devItem.getID() == devId) {
                deviceInfo.setSTATE(devItem.getSTATE());
                isUpdatedGUI = true;
                break;
            }
        }
        if (isUpdatedGUI) {
            sendBroadcast(new Intent("update_device_state_event"));
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current tab, the room id, the room and the two flags into the bundle.
        outState.putString(KEY_CURRENT_TAB, mCurrentTab);
        outState.putInt("mCurrentRoomId", mCurrentRoomId);
        outState.putParcelable("mRoom", mRoom);
        mStoreStack = mStacks;
        outState.putBoolean("isExit", isExit);
        outState.putBoolean("isFirstSetupTab", isFirstSetupTab);
    }

    // Empties the four stacks in memory only. The fragment on screen stays until the next push
    // replaces it.
    private void removeAllFragments() {
        removeFragment(TAB_ROOM_TAG);
        removeFragment(TAB_SCENE_TAG);
        removeFragment(TAB_CAMERA_TAG);
        removeFragment(TAB_SENSOR_TAG);
    }

    // When shouldAdd is true the fragment also goes on the tab's stack. onTabChanged passes false
    // when it re-shows a stack's top, so that entry is not added twice. Each call replaces the
    // container and records the transaction in the FragmentManager back stack.
    public void pushFragments(String tag, Fragment fragment, boolean shouldAnimate, boolean shouldAdd) {
        try {
            if (shouldAdd)
                mStacks.get(tag).push(fragment);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            if (shouldAnimate)
                ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            ft.replace(R.id.container, fragment);
            ft.addToBackStack(null);
            ft.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shows the entry just below the top, then pops the top. Example: a stack [A, B, C] shows B
    // and becomes [A, B]. Unlike pushFragments, this transaction is not added to the
    // FragmentManager back stack.
    public void popFragments() {
        Logger.e("mStacks.get(mCurrentTab).size()", "mStacks.get(mCurrentTab).size() == " + mStacks.get(mCurrentTab).size());
        Fragment fragment = mStacks.get(mCurrentTab).elementAt(mStacks.get(mCurrentTab).size() - 2);
        mStacks.get(mCurrentTab).pop();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        ft.replace(R.id.container, fragment);
        ft.commit();
    }

    // Re-shows the current tab's top fragment without changing the stack. Errors are logged.
    public void getLastElement() {
        try {
            Logger.e("mStacks.get(mCurrentTab).size()", "mStacks.get(mCurrentTab).size() == " + mStacks.get(mCurrentTab).size());
            Fragment fragment = (BaseContainerFragment) mStacks.get(mCurrentTab).lastElement();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            ft.replace(R.id.container, fragment);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // A tag with no stack is ignored.
    public void removeFragment(String tag) {
        final Stack<Fragment> stack = mStacks.get(tag);
        if (stack != null) {
            stack.removeAllElements();
        }
    }

    // Removes, from every tab stack, each fragment whose class name equals backStateName. The
    // Iterator's remove avoids a ConcurrentModificationException while walking the stack. The
    // fragment on screen is not changed.
    public void removeSingleFragment(String backStateName) {
        try {
            Stack<Fragment> stack;
            for (String sTag : tagList) {
                stack = mStacks.get(sTag);
                Iterator<Fragment> iterator = stack.iterator();
                while (iterator.hasNext()) {
                    Fragment f = iterator.next();
                    try {
                        if (backStateName.equals(f.getClass().getName())) {
                            Logger.d("removeSingleFragment", "removed: " + backStateName);
                            iterator.remove();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Multiplies by the display density and adds 0.5 before truncating, which rounds non-negative
    // results to the nearest integer. Example: 3 at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
    public int GetDipsFromPixel(float pixels) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pixels * scale + 0.5f);
    }

    // Replaces the container with a PlaceholderFragment numbered position + 1. This goes around
    // the tab stacks, which are not updated.
    public void onNavigationDrawerItemSelected(int position) {
        // update the main content by replacing fragments
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, PlaceholderFragment.newInstance(position + 1)).commit();
    }

    // Reloads only if the chosen room's id differs from mCurrentRoomId. Otherwise the task just
    // refreshes the header title.
    @Override
    public void onRoomSelected(ROOM item) {
        mRoom = item;
        new InitDeviceDataAsync().execute();
    }

    // Type 1 opens ConfigActivity. Type 2 asks to confirm logout, only while the activity is not
    // finishing and the app is in the foreground. Type 3 clears select_house_key and opens
    // MainActivity with the current hub id under "curentHCId".
    @Override
    public void onGroupSelected(int type) {
        switch (type) {
            case 1:
                startActivity(new Intent(mContext, ConfigActivity.class));
                break;
            case 2:
                if(!isFinishing() && Foreground.get().isForeground()){
                    String title = getString(R.string.app_name);
                    String message = getString(R.string.msg_logout_confirm);
                    DialogUtils dialogUtils = new DialogUtils();
                    dialogUtils.showDialog(mContext, title, message, R.string.button_close, R.string.button_ok, false, new DialogListener() {

                        @Override
                        public void onClickOk() {
                            doLogout();
                        }

                        @Override
                        public void onClickCancel() {
                        }
                    }, getSupportFragmentManager());
                }
                break;
            case 3:
                PreferenceUtils.setBoolean(mContext, "select_house_key", false);
                Intent intent = new Intent(mContext, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("curentHCId", HCMessage.getInstance().getIdHC());
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    // Logs out through TaskManager. On success it stops the socket, sets logout_key, opens
    // MainActivity and finishes this activity. On error the user stays here.
    public void doLogout() {
        TaskManager taskManager = new TaskManager();
        taskManager.logout(this, true, new ModelManagerListener() {

            @Override
            public void onSuccess(Object data) {
                // Stop Socket
                Utils.stopSocket();
                // Flag Logout
                PreferenceUtils.setBoolean(instance, "logout_key", true);
                // Start login;
                Intent intent = new Intent(instance, MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError() {
            }
        });

    }

    // Returns straight away for any section number.
    public void onSectionAttached(int number) {
        switch (number) {
            default:
                return;
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Returns a new instance of this fragment for the given section number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            // The section number travels in the arguments so onAttach can read it back after the
            // fragment is created.
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            return rootView;
        }

        /**
         * Casts the host to HomeActivity, so hosting this fragment in any other Activity throws a
         * ClassCastException.
         */
        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            ((HomeActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
        }
    }

    // The menu icon opens the drawer. The back icon forwards to whatever handler a fragment set
    // through setOnIconBackClickEvent.
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.image_button_menu:
                if (mNavigationDrawerFragment != null) mNavigationDrawerFragment.openDrawer();
                break;
            case R.id.image_button_back:
                if(mOnIconBackClickEvent != null){
                    mOnIconBackClickEvent.onIconBackClicked();
                }
                break;
            default:
                break;
        }

    }

    // Shows the current room's name, or the room tab label when no room is selected.
    public void setHeaderTitle() {
        mTvTitle.setText(mRoom != null ? mRoom.getNAME() : getString(R.string.txt_room_tab));
    }

    public void setHeaderTitle(String roomName) {
        mTvTitle.setText(roomName);
    }

    // The menu and back icons are shown one at a time; each of these two methods hides the other.
    public void showMenuIcon() {
        imgMenubar.setVisibility(View.VISIBLE);
        imgBack.setVisibility(View.GONE);
    }

    public void showBackIcon() {
        imgMenubar.setVisibility(View.GONE);
        imgBack.setVisibility(View.VISIBLE);
    }

    // Checks in order: the top fragment of the current tab may consume the press first; otherwise
    // an open drawer is closed; otherwise a root fragment starts the double-press exit and a
    // deeper stack pops one level. Any exception is logged and the press is then ignored.
    @Override
    public void onBackPressed() {
        try {
            if (!((BaseContainerFragment) mStacks.get(mCurrentTab).lastElement()).onBackPressed()) {
                if (mNavigationDrawerFragment.isDrawerOpen()) {
                    mNavigationDrawerFragment.closeDrawer();
                } else {
                    if (mStacks.get(mCurrentTab).size() == 1) {
                        exitByDoubleClick();
                    } else {
                        popFragments();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Example: a first press at 0 ms shows the toast and sets isExit. A second press before the
    // Timer clears it at 2000 ms finishes the activity. A press after that just starts the toast
    // again.
    private void exitByDoubleClick() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(mContext, getString(R.string.msg_tap_again_to_exit), Toast.LENGTH_SHORT).show();
            Timer timeExit = new Timer();
            timeExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs Utils.updateLocate each time the activity comes back to the foreground.
        Utils.updateLocate(this);
    }

    // A CONNECTED event broadcasts network_on_event, which this activity's receiver turns into a
    // re-login if the socket has stopped. A DISCONNECTED event does nothing here.
    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        if (event != null) {
            Logger.e(this.getClass().getName(), "Connection status ==> " + event.getState());
            Logger.e(this.getClass().getName(), "Connection type ==> " + event.getType());
            if (event.getState() == ConnectivityState.CONNECTED) {
                sendBroadcast(new Intent("network_on_event"));
            } else if (event.getState() == ConnectivityState.DISCONNECTED) {

            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Passes this activity as the listener, so onConnectionChange gets the events.
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this);
    }

    // Saves mCurrentRoomId as the hub's last room so initDeviceData can reopen it next time. It
    // also unregisters the receiver if still registered, removes the foreground listener and stops
    // LumiService.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
        HcDAO hcDao = new HcDAO(mContext);
        hcDao.updateLastRoomToDB(HCMessage.getInstance().getIdHC(), mCurrentRoomId);
        hcDao.close();

        if (mBrReloadDeviceState != null) {
            unregisterReceiver(mBrReloadDeviceState);
            mBrReloadDeviceState = null;
        }
        Foreground.get(this).removeListener(foreListener);
        stopService(new Intent(mContext, LumiService.class));
    }

    /**
     * setup listener tabs change
     */

    TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() {
        // Records the tab as current. An empty stack gets that tab's root fragment pushed. A
        // non-empty stack re-shows its top without pushing it again.
        public void onTabChanged(String tabId) {

            mCurrentTab = tabId;
            if (mStacks.get(tabId).size() == 0) {
                if (tabId.equals(TAB_ROOM_TAG)) {
                    pushFragments(tabId, RoomFragment.newInstance(), false, true);
                } else if (tabId.equals(TAB_SCENE_TAG)) {
                    pushFragments(tabId, new SceneFragment().newInstance(), false, true);
                } else if (tabId.equals(TAB_CAMERA_TAG)) {
                    pushFragments(tabId, CameraTabFragment.newInstance(), false, true);
                } else if (tabId.equals(TAB_SENSOR_TAG)) {
                    pushFragments(tabId, new SensorFragment(), false, true);
                }

            } else {
                pushFragments(tabId, mStacks.get(tabId).lastElement(), false, false);
            }
        }
    };

    // While the app is in the background, counts ticks on a private HandlerThread. When the count
    // first exceeds 50 it stops the hub connection and broadcasts network_on_event, so the
    // receiver sees the socket down and restarts login.
    public class TimeCounter {
        private Handler timerRequest;
        /**
         * Delay in milliseconds between ticks.
         */
        private int mTimeDelay = 1000;
        private int mTimeTotal = 0;

        /**
         * The first tick runs at once and sets the count to 1. The count reaches 51 on the tick
         * about 50 seconds in, which is the tick that triggers the re-login.
         */
        private Runnable updateTimer = new Runnable() {
            public void run() {
                // If the app came back to the foreground before this tick, the counter shuts down
                // instead of counting.
                if (!isBackground) {
                    stopTimerCounter();
                    return;
                }
                // The next tick is posted before counting, so a stopTimerCounter later in this run
                // removes that pending post.
                timerRequest.postDelayed(this, mTimeDelay);
                Logger.e("@@@", "mTimeTotal ==> " + mTimeTotal);
                mTimeTotal++;
                if (mTimeTotal > 50) {
                    stopTimerCounter();
                    Logger.e("@@@", "Login lai do qua o background qua 1 minute", true);

                    ServerHC.getInstance().stopConnectServer();
                    mContext.sendBroadcast(new Intent("network_on_event"));
                }
            }
        };

        /**
         * Each start creates a new HandlerThread. Its looper is quit in stopTimerCounter, which
         * ends that thread.
         */
        public void startTimerCounter() {
            if (mTimeTotal != 0)
                timerRequest.removeCallbacks(updateTimer);
            mTimeTotal = 0;
            HandlerThread hThread = new HandlerThread("HandlerThread");
            hThread.start();
            timerRequest = new Handler(hThread.getLooper());
            timerRequest.postDelayed(updateTimer, 0);
        }

        /**
         * Removes the pending tick, quits the looper and resets the count. If start was never
         * called, this does nothing.
         */
        public void stopTimerCounter() {
            if (timerRequest != null) {
                timerRequest.removeCallbacks(updateTimer);
                timerRequest.getLooper().quit();
                mTimeTotal = 0;
            }
        }
    }

    // On a background thread, gets the push registration token and sends it to the hub together
    // with mobile type 1 and the phone model. Failures are logged and nothing is sent.
    private class SendMobileInfoAsync extends AsyncTask<Object, Void, Object> {

        private String mRegistrationId = null;

        @Override
        protected Object doInBackground(Object... params) {
            gcmRegistration();
            return null;
        }

        private void gcmRegistration() {
            try {
                InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
                // InstanceID.getToken blocks on network work, which is why it runs in
                // doInBackground and not on the main thread.
                mRegistrationId = instanceID.getToken("YOUR_GCM_SENDER_ID", "GCM", null);
                Integer mobileType = 1;
                String mobileName = android.os.Build.MODEL;
                HCMessage.getInstance().sendMobileInfo(mobileType, mobileName, mRegistrationId);
                // Logs only whether a token was received, never the token itself.
                Logger.e(this.getClass().getSimpleName(), "mRegistrationId received == " + (mRegistrationId != null));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // Implemented by fragments that want to handle the header back icon. It is registered through
    // setOnIconBackClickEvent.
    public interface OnIconBackClickEvent {
        void onIconBackClicked();
    }

}
