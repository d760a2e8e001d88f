/*
 * Fetches and shows the recorded videos of one day for the host activity's camera, in a two-column
 * grid. The day arrives as JSON in the fragment arguments and is parsed back during view creation,
 * just before the first request. Each response refills the one list the adapter was built with,
 * then notifies the adapter. Swipe-to-refresh repeats the same request. Tapping an item posts an
 * OPEN_RECORD event on the default EventBus and leaves opening the recording to whatever
 * subscribes.
 */
package com.drabevan.pro.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.drabevan.pro.R;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.custom.MarginDecoration;
import com.drabevan.pro.entities.cloud.DayModel;
import com.drabevan.pro.entities.cloud.FileStoreModel;
import com.drabevan.pro.event.FileStoreEvent;
import com.drabevan.pro.net.RestApiUtils;
import com.drabevan.pro.net.request.GetListRecordVideoRequest;
import com.drabevan.pro.net.response.GetListRecordVideoResponse;
import com.drabevan.pro.net.response.LoginResponse;
import com.drabevan.pro.net.service.RecordService;
import com.drabevan.pro.util.PreferenceUtils;
import com.drabevan.pro.util.Utils;
import com.drabevan.pro.view.adapter.CloudFileStoreAdapter;
import com.drabevan.pro.view.widget.processing.ProcessingView;

import java.util.ArrayList;
import java.util.List;

import org.freedesktop.gstreamer.play.CameraCloudPlayerActivity;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CloudFileStoreListFragment extends Fragment implements View.OnClickListener, CloudFileStoreAdapter.FileStoreItemListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * The same list object is given to the adapter in initAdapter. Successful responses clear and
     * refill it in place rather than assigning a new one, then call notifyList.
     */
    private ArrayList<FileStoreModel> fileStoreList = new ArrayList<>();
    private CloudFileStoreAdapter fileStoreAdapter;
    private ProcessingView viewProcessing;
    /**
     * The day whose recordings are listed; its writetime becomes the request's WriteTime filter.
     */
    private DayModel mDayModel;

    /**
     * The day is stored as JSON under the key "data", which initData reads back. Keeping it in the
     * arguments lets the framework restore it when it recreates the fragment.
     */
    public static CloudFileStoreListFragment newInstance(DayModel dayModel) {
        CloudFileStoreListFragment fragment = new CloudFileStoreListFragment();
        Bundle args = new Bundle();
        args.putString("data", new Gson().toJson(dayModel));
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloud_file_store_list, container, false);
        // initUI has to run first. initAdapter sets the adapter on mRecyclerView, and the request
        // started by initData calls showLoading on viewProcessing.
        initUI(view);
        initData();
        return view;
    }

    private void initUI(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecyclerView.addItemDecoration(new MarginDecoration((getActivity().getApplicationContext())));

        viewProcessing = (ProcessingView) view.findViewById(R.id.viewProcessing);
    }

    private void initData() {
        initAdapter();

        try {
            // If parsing fails, the error is only printed and mDayModel keeps its previous value.
            mDayModel = new Gson().fromJson(getArguments().getString("data"), DayModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getListRecordVideo();
    }

    private void initAdapter() {
        fileStoreAdapter = new CloudFileStoreAdapter(getContext(), fileStoreList, this);
        mRecyclerView.setAdapter(fileStoreAdapter);
    }

    private void notifyList() {
        // This guard matters only if a response arrives before initAdapter has run.
        if (fileStoreAdapter != null) {
            fileStoreAdapter.notifyDataSetChanged();
        }
    }



    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClicked(Object object) {
        try {
            FileStoreModel fileStore = (FileStoreModel) object;
            if (null != fileStore) {
                EventBus.getDefault().post(new FileStoreEvent(FileStoreEvent.Action.OPEN_RECORD, fileStore));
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
    }

    /**
     * Sends one asynchronous request with the stored session key. The request asks for page 1 of
     * up to 100 recordings, for the camera reported by the host activity and for mDayModel's
     * writetime. Every outcome stops the refresh spinner and hides the loading view: an empty
     * body, any result code, an HTTP error and a transport failure.
     */
    public void getListRecordVideo() {
        showLoading();

        RecordService recordService = RestApiUtils.getRecordService();
        GetListRecordVideoRequest request = new GetListRecordVideoRequest();
        // The host activity must be CameraCloudPlayerActivity, or this cast throws.
        request.setCameraid(((CameraCloudPlayerActivity) getActivity()).getCameraId());
        request.setWriteTime(mDayModel.getWritetime());
        request.setPageIndex(1);
        request.setPageSize(100);
        Logger.e("getListRecordVideo", "request ==> " + new Gson().toJson(request));
        Call<GetListRecordVideoResponse> call = recordService.getlistrecordvideo(PreferenceUtils.getString(getContext(), "session_key"), request);
        call.enqueue(new Callback<GetListRecordVideoResponse>() {
            @Override
            public void onResponse(Call<GetListRecordVideoResponse> call, final Response<GetListRecordVideoResponse> response) {
                // A successful HTTP status only means the call worked. The result itself is taken
                // from getCode in the body below.
                if (response.isSuccessful()) {
                    GetListRecordVideoResponse listRecordVideoResponse = response.body();
                    if (listRecordVideoResponse == null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        hideLoading();
                        return;
                    } else {
                        Logger.e("getListRecordVideo", "posts loaded from API " + new Gson().toJson(listRecordVideoResponse));
                        switch (listRecordVideoResponse.getCode()) {
                            // On -22, log in again and repeat the whole request whenever the login
                            // returns a response, unless the screen is gone by then. The retry
                            // shows the loading view again after this call hides it at the end.
                            case -22:
                                if (getActivity() == null) {
                                    break;
                                }
                                Utils.loginFPTCloud(getContext().getApplicationContext(), new Utils.LoginCallback() {
                                    @Override
                                    public void onResponse(LoginResponse response) {
                                        if (response != null && getActivity() != null) {
                                            getListRecordVideo();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {

                                    }
                                });
                                break;
                            // Code 1 replaces the whole list. For example, if five items are shown
                            // and a refresh returns three, the list is cleared, the three are
                            // added and the grid shows three. Any code other than 1 or -22 leaves
                            // the list unchanged.
                            case 1:
                                List<FileStoreModel> fileStoreModels = listRecordVideoResponse.getFileStoreModelList();
                                if (fileStoreList == null) {
                                    fileStoreList = new ArrayList<>();
                                } else {
                                    fileStoreList.clear();
                                }
                                fileStoreList.addAll(fileStoreModels);
                                notifyList();
                                break;
                        }
                    }

                } else {
                    // A non-2xx status is only logged; the items already shown stay as they were.
                    int statusCode = response.code();

                    Logger.e("onResponse", "statusCode ==> " + statusCode);

                }
                mSwipeRefreshLayout.setRefreshing(false);
                hideLoading();
            }

            @Override
            public void onFailure(Call<GetListRecordVideoResponse> call, Throwable t) {
                // handle execution failures like no internet connectivity
                Logger.e("onFailure", "onFailure ==> " + t.getMessage());
                // On a transport failure the list is also left unchanged, and only the progress
                // indicators are cleared.
                mSwipeRefreshLayout.setRefreshing(false);
                hideLoading();
            }
        });
    }

    public void showLoading() {
        viewProcessing.show();
    }

    public void hideLoading() {
        viewProcessing.hide();
    }


    @Override
    public void onRefresh() {
        // The spinner started by the pull gesture stays visible until the response callbacks turn
        // it off.
        getListRecordVideo();

    }
}
