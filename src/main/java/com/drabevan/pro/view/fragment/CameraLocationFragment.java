/*
 * Shows the user's camera locations in a pull-to-refresh list and opens a location's cameras when
 * a row is tapped. The first launch logs in through Utils and, on a non-null login response, calls
 * getListLocationByUser. That method posts a paged request with the stored session key, and
 * swipe-to-refresh calls the same method. Fetched rows are copied into locationList, which the
 * adapter shares, and notifyList redraws it. A broadcast receiver for "update_camera_event" is
 * registered when the view is created and unregistered in onDestroy, and each network callback
 * ends by stopping the refresh spinner and hiding the processing view.
 */
package com.drabevan.pro.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.drabevan.pro.R;
import com.drabevan.pro.common.Constant;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.custom.VerticalSpaceItemDecoration;
import com.drabevan.pro.entities.ROOM;
import com.drabevan.pro.entities.cloud.CameraLocationModel;
import com.drabevan.pro.net.RestApiUtils;
import com.drabevan.pro.net.request.GetListLocationByUserRequest;
import com.drabevan.pro.net.response.GetListLocationByUserResponse;
import com.drabevan.pro.net.response.LoginResponse;
import com.drabevan.pro.net.service.CameraListService;
import com.drabevan.pro.util.PreferenceUtils;
import com.drabevan.pro.util.Utils;
import com.drabevan.pro.view.activities.HomeActivity;
import com.drabevan.pro.view.adapter.CameraLocationAdapter;
import com.drabevan.pro.view.widget.processing.ProcessingView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CameraLocationFragment extends BaseContainerFragment implements View.OnClickListener, CameraLocationAdapter.CameraLocationItemListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Tab key handed to mActivity.pushFragments in onItemClicked, so the opened fragment is pushed
     * under this tab.
     */
    public static String TAB_TAG = "tab_camera";
    private RecyclerView mRecyclerView;
    private CameraLocationAdapter locationAdapter;
    private ProcessingView viewProcessing;
    /**
     * Starts empty and is the same list object the adapter reads, so its contents are replaced
     * rather than the field being reassigned.
     */
    private ArrayList<CameraLocationModel> locationList = new ArrayList<>();
    /**
     * Null until initUpdateCameraEvent first runs and reset to null in onDestroy, so recreating
     * the view does not register a second receiver.
     */
    private BroadcastReceiver mBrUpdateCamera = null;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Registers at most one receiver per fragment, guarded by the null check; it matches only the
     * "update_camera_event" action and only from senders holding Constant.BROADCAST_PERMISSION.
     */
    private void initUpdateCameraEvent() {
        if (mBrUpdateCamera == null) {
            mBrUpdateCamera = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        String action = intent.getAction();
                        if ("update_camera_event".equals(action)) {

                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("update_camera_event");
            // With a null scheduler argument, onReceive is delivered on the main thread.
            mActivity.registerReceiver(mBrUpdateCamera, intentFilter, Constant.BROADCAST_PERMISSION, null);
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment CameraLocationFragment.
     */
    public static CameraLocationFragment newInstance() {
        CameraLocationFragment fragment = new CameraLocationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CameraLocationFragment() {
        // Required empty public constructor
    }

    @Override
    protected void onFirstTimeLaunched() {
        super.onFirstTimeLaunched();

        // The spinner stays up until login answers; a null login response hides it but loads
        // nothing.
        showLoading();
        Utils.loginFPTCloud(getContext().getApplicationContext(), new Utils.LoginCallback() {
            @Override
            public void onResponse(LoginResponse response) {
                hideLoading();
                if (response != null){
                    getListLocationByUser();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // The throwable's message may be null; the spinner is hidden either way.
                showMessage(t.getMessage());
                hideLoading();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUI must run before initData, because initAdapter attaches the adapter to the
        // mRecyclerView found in initUI.
        View view = inflater.inflate(R.layout.fragment_camera_location_list, container, false);
        initUI(view);
        initUpdateCameraEvent();
        initData();
        return view;
    }


    private void initUI(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(getContext()));

        viewProcessing = (ProcessingView) view.findViewById(R.id.viewProcessing);
    }

    /**
     * The adapter is created only when HomeActivity has a room. Without one, locationAdapter stays
     * null, notifyList does nothing, and fetched rows are stored in locationList but never shown.
     */
    private void initData() {
        // HomeActivity.getInstance() must return a live activity here; the room only decides
        // whether an adapter is attached.
        ROOM room = HomeActivity.getInstance().getRoom();
        if (room != null) {
            initAdapter();
        }
    }

    private void initAdapter() {
        // The adapter is given locationList itself, so a fetch refills that same list in place
        // (clear, then addAll) rather than replacing it. That is what lets notifyDataSetChanged
        // show the new rows.
        locationAdapter = new CameraLocationAdapter(mActivity, locationList, this);
        mRecyclerView.setAdapter(locationAdapter);
    }

    private void notifyList() {
        if (locationAdapter != null) {
            locationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.showMenuIcon();
        mActivity.setHeaderTitle();
    }

    @Override
    public void onClick(View v) {
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        // Restore Instance State here
        super.onRestoreState(savedInstanceState);
    }

    @Override
    protected void onSaveState(Bundle outState) {
        // Save Instance State here
        super.onSaveState(outState);

    }

    /**
     * Expects a CameraLocationModel; any other object throws ClassCastException, which the catch
     * prints and then ignores. The location's id is passed to CameraCloudFragment.newInstance and
     * the result is pushed with both flags set to true.
     */
    @Override
    public void onItemClicked(Object object) {
        try{
            CameraLocationModel location = (CameraLocationModel) object;
            if (location != null) {
                mActivity.pushFragments(TAB_TAG, CameraCloudFragment.newInstance(location.getId()), true, true);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public void onItemLongClicked(Object object) {

    }

    /**
     * Unregisters when the fragment is destroyed rather than when its view is, matching the single
     * registration kept across view recreation.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBrUpdateCamera != null) {
            mActivity.unregisterReceiver(mBrUpdateCamera);
            mBrUpdateCamera = null;
        }
    }

    /**
     * Always asks for page 1 with page size 10 and level -1, so each refresh or retry repeats the
     * same first-page request.
     */
    public void getListLocationByUser(){
        showLoading();
        CameraListService cameraListService = RestApiUtils.getCameraListService();
        GetListLocationByUserRequest request = new GetListLocationByUserRequest();
        request.setKey("");
        request.setLevelLocation(-1);
        request.setPageIndex(1);
        request.setPageSize(10);

        Logger.e("getListLocationByUser", "SESSION_KEY ==> ***");
        // The session key is read from preferences under "session_key" on every call, not kept in
        // the fragment.
        cameraListService.getlistlocationbyuser(PreferenceUtils.getString(mActivity, "session_key"), request).enqueue(new Callback<GetListLocationByUserResponse>() {
            @Override
            public void onResponse(Call<GetListLocationByUserResponse> call, Response<GetListLocationByUserResponse> response) {
                // A non-2xx HTTP status is only logged; no message is shown and the list keeps its
                // current rows.
                if (response.isSuccessful()) {
                    GetListLocationByUserResponse body = response.body();
                    // An empty body stops both indicators and returns early, skipping the shared
                    // cleanup after the switch.
                    if (body == null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        hideLoading();
                        return;
                    }
                    int code = body.getCode();
                    switch (code) {
                        case -22:
                            // Session expired: log in again, then reload the list
                            Utils.loginFPTCloud(mActivity.getApplicationContext(), new Utils.LoginCallback() {
                                @Override
                                public void onResponse(LoginResponse result) {
                                    if (result != null){
                                        getListLocationByUser();
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {

                                }
                            });
                            break;
                        // Code 1 replaces the whole list: for example, 4 rows on screen and 3
                        // returned leaves 3 rows, not 7.
                        case 1:
                            List<CameraLocationModel> locationListResponse = body.getLocationModelList();
                            if (locationList == null) {
                                locationList = new ArrayList<>();
                            } else {
                                locationList.clear();
                            }
                            locationList.addAll(locationListResponse);
                            notifyList();
                            Logger.e("onResponse", "posts loaded from API "
                                    + new Gson().toJson(body)
                                    + " | size == "
                                    + locationListResponse.size());
                            break;
                        // Any other code shows the server's message and keeps the current rows.
                        default:
                            showMessage(body.getMessage());
                            break;
                    }
                } else {
                    int statusCode = response.code();
                    Logger.e("onResponse", "statusCode ==> ".concat(String.valueOf(statusCode)));
                }
                mSwipeRefreshLayout.setRefreshing(false);
                hideLoading();
            }

            // A network or parse failure shows nothing; only the two indicators are reset.
            @Override
            public void onFailure(Call<GetListLocationByUserResponse> call, Throwable t) {
                mSwipeRefreshLayout.setRefreshing(false);
                hideLoading();
            }
        });
    }

    /**
     * Pull-to-refresh reruns the same fetch; every callback branch clears the SwipeRefreshLayout
     * spinner.
     */
    @Override
    public void onRefresh() {
        getListLocationByUser();
    }

    /**
     * viewProcessing is bound in initUI, so showLoading and hideLoading must not run before
     * onCreateView.
     */
    public void showLoading() {
        viewProcessing.show();
    }

    public void hideLoading() {
        viewProcessing.hide();
    }
}
