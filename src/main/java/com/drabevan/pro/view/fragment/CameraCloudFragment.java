/*
 * Shows a pull-to-refresh list of cloud cameras for one location and opens a player for the camera
 * the user taps. onCreateView wires the views and registers a broadcast receiver. When
 * HomeActivity has a current room, it also binds an adapter to the shared cameraList and starts
 * the REST request for the location id taken from the fragment arguments. Each successful response
 * clears and refills that same list, so the adapter sees the new rows, and a session-expired code
 * logs in again and repeats the request. The receiver registered here is unregistered in
 * onDestroy.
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
import com.drabevan.pro.entities.cloud.CloudCameraModel;
import com.drabevan.pro.net.RestApiUtils;
import com.drabevan.pro.net.request.GetListCameraByLocationRequest;
import com.drabevan.pro.net.response.GetListCameraByLocationResponse;
import com.drabevan.pro.net.response.LoginResponse;
import com.drabevan.pro.net.service.CameraListService;
import com.drabevan.pro.util.PreferenceUtils;
import com.drabevan.pro.util.Utils;
import com.drabevan.pro.view.activities.HomeActivity;
import com.drabevan.pro.view.adapter.CloudCameraAdapter;
import com.drabevan.pro.view.widget.processing.ProcessingView;

import java.util.ArrayList;
import java.util.List;

import org.freedesktop.gstreamer.play.CameraCloudPlayerActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CameraCloudFragment extends BaseContainerFragment implements View.OnClickListener, CloudCameraAdapter.CameraItemListener, SwipeRefreshLayout.OnRefreshListener {
    public static String TAB_TAG = "tab_camera";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    private ProcessingView viewProcessing;

    private CloudCameraAdapter cameraAdapter;
    private ArrayList<CloudCameraModel> cameraList = new ArrayList<>();
    /**
     * Null means no receiver is registered; initUpdateCameraEvent checks this so a repeated
     * onCreateView registers only once, and onDestroy sets it back to null after unregistering.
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
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("update_camera_event");
            // Passing Constant.BROADCAST_PERMISSION limits delivery to senders that hold that
            // permission; every registration must be matched by the unregisterReceiver call in
            // onDestroy.
            mActivity.registerReceiver(mBrUpdateCamera, intentFilter, Constant.BROADCAST_PERMISSION, null);
        }
    }

    /**
     * The location id is stored under the key "data", and initData reads it back with the same
     * key, so the two must change together.
     */
    public static CameraCloudFragment newInstance(int locationId) {
        CameraCloudFragment fragment = new CameraCloudFragment();
        Bundle args = new Bundle();
        args.putInt("data", locationId);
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
        View view = inflater.inflate(R.layout.fragment_camera_cloud_list, container, false);

        // initUI must run first, because initData sets the adapter on mRecyclerView and the
        // request calls showLoading on viewProcessing, both of which initUI assigns.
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
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(getContext()));

        viewProcessing = view.findViewById(R.id.viewProcessing);
    }

    private void initData() {
        // With no current room, no adapter is created and no request is sent, so the list stays
        // empty until a swipe refresh.
        ROOM room = HomeActivity.getInstance().getRoom();
        if (room != null) {
            initAdapter();

            // The id must be set before the request, because getListCameraByLocation copies
            // mLocationId into the request body.
            mLocationId = getArguments().getInt("data");
            getListCameraByLocation();
        }
    }

    private void initAdapter() {
        // The adapter holds the same cameraList object that the response handler clears and
        // refills in place, which is why notifyDataSetChanged is enough to show the new data.
        cameraAdapter = new CloudCameraAdapter(mActivity, cameraList, this);
        mRecyclerView.setAdapter(cameraAdapter);
    }

    /**
     * A swipe refresh can send a request even when initData skipped initAdapter because there was
     * no room, so this guard skips the notify when the adapter is null.
     */
    private void notifyList() {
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
        // A click on an item that is not a CloudCameraModel throws ClassCastException, which is
        // caught and printed, so the tap does nothing.
        try {
            final CloudCameraModel camera = (CloudCameraModel) object;
            if (camera != null) {
                startActivity(CameraCloudPlayerActivity.getCallingIntent(getContext(), camera));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemLongClicked(Object object) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mBrUpdateCamera != null) {
            mActivity.unregisterReceiver(mBrUpdateCamera);
            mBrUpdateCamera = null;
        }
    }

    /**
     * Stays 0 until initData reads the arguments, so a refresh sent before that asks for location
     * 0.
     */
    private int mLocationId;
    /**
     * Shows the loading view and posts the request with the stored session key. The callback then
     * branches on the response code, and in both callbacks every completed path ends by stopping
     * the refresh spinner and hiding the loading view.
     */
    public void getListCameraByLocation() {
        showLoading();
        CameraListService cameraListService = RestApiUtils.getCameraListService();

        GetListCameraByLocationRequest request = new GetListCameraByLocationRequest();
        request.setLocationId(mLocationId);
        request.setType(0);
        // Only page 1 with a page size of 10 is requested, and no later page is fetched here.
        request.setPageIndex(1);
        request.setPageSize(10);

        Logger.e("getListCameraByLocation", "request ==> " + new Gson().toJson(request));
        Call<GetListCameraByLocationResponse> call = cameraListService.getlistcamerabylocation(
                PreferenceUtils.getString(mActivity, "session_key"), request);
        call.enqueue(new Callback<GetListCameraByLocationResponse>() {
            @Override
            public void onResponse(Call<GetListCameraByLocationResponse> call,
                                   Response<GetListCameraByLocationResponse> response) {
                if (response.isSuccessful()) {
                    GetListCameraByLocationResponse cameraByLocationResponse = response.body();
                    // An empty body returns here, so it resets the refresh indicator and loading
                    // view itself.
                    if(cameraByLocationResponse == null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        hideLoading();
                        return;
                    }

                    Logger.e("onResponse", "posts loaded from API " + new Gson().toJson(cameraByLocationResponse));

                    int code = cameraByLocationResponse.getCode();
                    switch (code) {
                        // After the break, the shared lines at the end still clear the spinner and
                        // the loading view. If login returns a response, the whole request runs
                        // again and shows loading anew; a null login response or a login failure
                        // leaves the list as it was.
                        case -22:
                            // session expired: log in again, then retry
                            Utils.loginFPTCloud(mActivity.getApplicationContext(), new Utils.LoginCallback() {
                                @Override
                                public void onResponse(LoginResponse loginResponse) {
                                    if(loginResponse != null) {
                                        getListCameraByLocation();
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {

                                }
                            });
                            break;

                        case 1:
                            List<CloudCameraModel> cameraModelList = cameraByLocationResponse.getCloudCameraModelList();
                            if (cameraList == null) {
                                cameraList = new ArrayList<>();
                            } else {
                                // Clearing instead of assigning a new list keeps the object the
                                // adapter is bound to. The null branch creates a new list, which
                                // the adapter would not be bound to.
                                cameraList.clear();
                            }

                            cameraList.addAll(cameraModelList);
                            notifyList();
                            break;

                        default:
                            // Any other code shows the server message and leaves the current list
                            // unchanged.
                            showMessage(cameraByLocationResponse.getMessage());
                            break;
                    }
                } else {
                    // A non-2xx HTTP status is only logged; the list is left as it was.
                    int statusCode = response.code();
                    Logger.e("onResponse", "statusCode ==> " + statusCode);
                }

                mSwipeRefreshLayout.setRefreshing(false);
                hideLoading();
            }

            @Override
            public void onFailure(Call<GetListCameraByLocationResponse> call, Throwable t) {
                Logger.e("onFailure", "onFailure ==> " + t.getMessage());

                mSwipeRefreshLayout.setRefreshing(false);
                hideLoading();
            }
        });
    }

    @Override
    public void onRefresh() {
        getListCameraByLocation();
    }

    public void showLoading() {
        viewProcessing.show();
    }

    public void hideLoading() {
        viewProcessing.hide();
    }

}
