/*
 * Lists the cameras stored in the local database for the current hub and room. A tap opens a
 * stream player, and a long press offers copy, edit or delete. initData reads the cameras through
 * CameraDAO and binds a new adapter; it runs from onCreateView and again whenever the registered
 * receiver gets update_camera_event. A tap builds LAN and WAN stream URLs through Utils helpers
 * chosen by camera type. A delete goes through TaskManager, and only when it reports success does
 * the fragment remove the row from the database and the in-memory list. The receiver is registered
 * in onCreateView and unregistered in onDestroy.
 */
package com.drabevan.pro.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabevan.pro.R;
import com.drabevan.pro.callback.CustomDialogListener;
import com.drabevan.pro.callback.ModelManagerListener;
import com.drabevan.pro.common.Constant;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.custom.VerticalSpaceItemDecoration;
import com.drabevan.pro.db.dao.CameraDAO;
import com.drabevan.pro.entities.CAMERA;
import com.drabevan.pro.entities.ROOM;
import com.drabevan.pro.model.HCMessage;
import com.drabevan.pro.model.TaskManager;
import com.drabevan.pro.util.DialogUtils;
import com.drabevan.pro.util.Utils;
import com.drabevan.pro.view.activities.HomeActivity;
import com.drabevan.pro.view.adapter.CameraAdapter;

import java.util.ArrayList;

import org.freedesktop.gstreamer.play.Play;

public class CameraFragment extends BaseContainerFragment implements View.OnClickListener, CameraAdapter.CameraItemListener {
    public static String TAB_TAG = "tab_camera";

    private FloatingActionButton btnCreate;
    private RecyclerView mRecyclerView;

    private CameraAdapter cameraAdapter;
    private ArrayList<CAMERA> cameraList = new ArrayList<>();

    /**
     * Null means no receiver is registered; this check in initUpdateCameraEvent prevents double
     * registration, and onDestroy resets the field to null after unregistering.
     */
    private BroadcastReceiver mBrUpdateCamera = null;
    private void initUpdateCameraEvent() {
        if(mBrUpdateCamera == null) {
            mBrUpdateCamera = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        String action = intent.getAction();
                        if ("update_camera_event".equals(action)) {
                            // The whole list is reloaded from the database and a fresh adapter is
                            // bound, instead of the existing list being edited.
                            initData();
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("update_camera_event");
            // Only senders holding Constant.BROADCAST_PERMISSION reach this receiver, and
            // onDestroy must unregister it.
            mActivity.registerReceiver(mBrUpdateCamera, intentFilter, Constant.BROADCAST_PERMISSION, null);
        }
    }

    /**
     * The arguments bundle is left empty; nothing in this fragment reads it.
     */
    public static CameraFragment newInstance() {
        CameraFragment fragment = new CameraFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onFirstTimeLaunched() {
        super.onFirstTimeLaunched();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_list, container, false);

        initUI(view);
        initUpdateCameraEvent();
        initData();

        return view;
    }

    private void initUI(View view) {
        btnCreate = view.findViewById(R.id.btnCreate);
        btnCreate.setOnClickListener(this);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(getContext()));
    }

    private void initData() {
        ROOM room = HomeActivity.getInstance().getRoom();
        if (room != null) {
            CameraDAO cameraDAO = new CameraDAO(mActivity);
            // This replaces cameraList with a new list from the DAO, keyed by the hub id from
            // HCMessage and the current room's ID, and the DAO is closed right after the read.
            cameraList = cameraDAO.getCameraListById(HCMessage.getInstance().getIdHC().intValue(), room.getID());
            cameraDAO.close();

            // A new adapter is needed because cameraList now points to a new object that the old
            // adapter does not hold.
            initAdapter();
        }
    }

    private void initAdapter() {
        cameraAdapter = new CameraAdapter(mActivity, cameraList, this);
        mRecyclerView.setAdapter(cameraAdapter);
    }

    /**
     * Calling notify is enough after a delete, because the removal edits the same list object the
     * adapter was built with.
     */
    private void notifyCameraList() {
        if (cameraAdapter != null) {
            cameraAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.showMenuIcon();
        mActivity.setHeaderTitle();
    }

    @Override
    public void onClick(final View v) {
        if (v == btnCreate) {
            // The create button passes a null camera with false. The long-press menu passes the
            // chosen camera with true for its copy entry and with false for its edit entry.
            mActivity.pushFragments(TAB_TAG, AddCameraFragment.newInstance(null, false), true, true);
        }
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
    }

    @Override
    public void onItemClicked(Object object) {
        try {
            final CAMERA camera = (CAMERA)object;
            if(camera != null) {
                // Types 0, 1 and 2 each pick one pair of Utils LAN/WAN helpers. Any other type
                // leaves both URLs null, so no player starts.
                int cameraType = camera.getTYPE();

                String resLan = null;
                String resWan = null;

                // LAN stream only when a local address and port are configured
                if (!camera.getIP().trim().isEmpty() && camera.getPORT_INPUT() > 0)
                switch (cameraType) {
                    case 0:
                        resLan = Utils.setupOtherLAN(camera);
                        break;

                    case 1:
                        resLan = Utils.setupDahuaLAN(camera);
                        break;

                    case 2:
                        resLan = Utils.setupHikLAN(camera);
                        break;
                }

                // The WAN URL is built even when LAN is skipped. For example, a type-1 camera with
                // a blank IP gets a null LAN URL and still opens with only the WAN URL.
                switch (cameraType) {
                    case 0:
                        resWan = Utils.setupOtherWAN(camera);
                        break;

                    case 1:
                        resWan = Utils.setupDahuaWAN(camera);
                        break;

                    case 2:
                        resWan = Utils.setupHikWAN(camera);
                        break;
                }

                Logger.e("videoPath", "videoPath == " + resLan + " | videoPath2 == " + resWan, true);

                // The player starts when at least one of the two URLs was built, and it receives
                // both URLs, one of which may be null.
                if (resLan != null || resWan != null) {
                    startActivity(Play.getCallingIntent(getActivity(), camera.getNAME(), resLan, resWan));
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemLongClicked(Object object) {
        try {
            // Any cast or dialog failure is caught and printed, so a long press on an unexpected
            // item does nothing.
            final CAMERA camera = (CAMERA)object;
            if(camera != null) {
                showDialogChoice(camera);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDialogChoice(final CAMERA camera) {

        String title = getString(R.string.app_name);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(getString(R.string.txt_item_edit_copy));
        arrayList.add(getString(R.string.txt_item_edit_camera));
        arrayList.add(getString(R.string.txt_item_delete_camera));

        // The order of the items fixes the positions 0 (copy), 1 (edit) and 2 (delete) handled in
        // onClickOk, so a reorder here needs the same change in that switch.
        String[] items = arrayList.toArray(new String[arrayList.size()]);

        new DialogUtils().showDialogChoice(mActivity, title, items, R.string.button_close,
                R.string.button_select, false, new CustomDialogListener() {
                    @Override
                    public void onClickOk(int position) {
                        switch (position) {
                            case 0:
                                mActivity.pushFragments(TAB_TAG, AddCameraFragment.newInstance(camera, true),
                                        true, true);
                                break;

                            case 1:
                                mActivity.pushFragments(TAB_TAG, AddCameraFragment.newInstance(camera, false),
                                        true, true);
                                break;

                            case 2:
                                // The camera ID is passed as the last argument. The callback
                                // result is an int: 0 means success, 1 to 3 each have their own
                                // error text, and any other value reuses the third message.
                                new TaskManager().deleteCameraConfig(mActivity, true, new ModelManagerListener() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        int result = (int)object;
                                        Logger.e("addCameraConfig", "result == " + result);
                                        switch (result) {

                                            case 0:
                                                showToastError(getString(R.string.txt_delete_camera_success));

                                                // delete to db
                                                CameraDAO cameraDAO = new CameraDAO(mActivity);
                                                // The local row is deleted only after the success
                                                // result, so a failed remote delete keeps the camera
                                                // both in the database and on screen.
                                                cameraDAO.deleteCameraByIdToDB(camera.getID());
                                                cameraDAO.close();

                                                for (CAMERA cam: cameraList) {
                                                    if(cam.getID() == camera.getID()) {
                                                        // Breaking right after the remove is required,
                                                        // because continuing a for-each loop over a list
                                                        // that has just been modified would throw
                                                        // ConcurrentModificationException. Only the first
                                                        // camera with a matching ID is removed.
                                                        cameraList.remove(cam);
                                                        break;
                                                    }
                                                }

                                                // The adapter notify is posted with runOnUiThread,
                                                // so it runs on the UI thread whichever thread
                                                // onSuccess is called on.
                                                mActivity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                         notifyCameraList();
                                                    }
                                                });
                                                break;

                                            case 1:
                                                showToastError(getString(R.string.txt_delete_camera_fail1));
                                                break;

                                            case 2:
                                                showToastError(getString(R.string.txt_delete_camera_fail2));
                                                break;

                                            case 3:
                                                showToastError(getString(R.string.txt_delete_camera_fail3));
                                                break;

                                            default:
                                                showToastError(getString(R.string.txt_delete_camera_fail3));
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onError() {

                                    }
                                }, camera.getID());
                                break;
                        }
                    }

                    @Override
                    public void onClickCancel() {

                    }
                }, fragmentManager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // This matches the registration done in initUpdateCameraEvent, and resetting the field to
        // null lets a later registration happen again.
        if (mBrUpdateCamera != null) {
            mActivity.unregisterReceiver(mBrUpdateCamera);
            mBrUpdateCamera = null;
        }
    }

}
