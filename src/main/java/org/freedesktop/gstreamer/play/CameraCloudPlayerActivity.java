/*
 * Full-screen player for one cloud camera that plays its live link, falls back to a second link
 * when the first fails, and lists the camera's recorded days in tabs below the video. Player
 * events arrive through listeners set in initControl and drive the loading and error views and the
 * controller, which calls back through the MediaPlayerControlListener methods at the top of the
 * class. Playback state is shared through a few fields: urlNumber (which link is being tried),
 * isPlaying, mIsComplete, mPosition and mPercent. Picking a recording fires a FileStoreEvent that
 * swaps the links to that recording, and the controller's live-camera button swaps them back to
 * the camera's own links.
 */
package org.freedesktop.gstreamer.play;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.drabevan.pro.R;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.entities.cloud.CloudCameraModel;
import com.drabevan.pro.entities.cloud.DayModel;
import com.drabevan.pro.entities.cloud.FileStoreModel;
import com.drabevan.pro.event.FileStoreEvent;
import com.drabevan.pro.net.RestApiUtils;
import com.drabevan.pro.net.request.GetDateRecordVideoByCameraRequest;
import com.drabevan.pro.net.response.GetDateRecordVideoByCameraResponse;
import com.drabevan.pro.net.response.LoginResponse;
import com.drabevan.pro.net.service.RecordService;
import com.drabevan.pro.util.PreferenceUtils;
import com.drabevan.pro.util.Utils;
import com.drabevan.pro.view.adapter.FileStorePagerAdapter;
import com.drabevan.pro.view.widget.tabstrip.PagerSlidingTabStrip;
import com.drabevan.pro.view.widget.viewcontroller.VideoControllerView;

import java.util.ArrayList;
import java.util.List;

import org.freedesktop.gstreamer.Player;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CameraCloudPlayerActivity extends AppCompatActivity implements
        SurfaceHolder.Callback, SwipeRefreshLayout.OnRefreshListener, VideoControllerView.MediaPlayerControlListener {

    /**
     * Which of the two links is being tried: One for mUrl, Two for the mUrl2 fallback reached
     * after a player error.
     */
    enum UrlNumber {
        One, Two
    }

    /**
     * Set false by play() and true only once the player reports PLAYING, so it is still false
     * while a newly set link buffers.
     */
    private boolean isPlaying = false;
    private UrlNumber urlNumber = UrlNumber.One;
    private CloudCameraModel mCamera;
    private String mCameraName;
    private int mCameraId;
    private String mUrl;
    private String mUrl2;
    /**
     * Last reported player position divided by 1,000,000, the unit that getCurrentPosition and
     * seekTo share with the controller.
     */
    private long mPosition = 0;
    /**
     * Latest percent from the buffering listener, returned as-is by getBufferPercentage.
     */
    private int mPercent = 0;
    /**
     * Set by the end-of-stream listener and cleared by start() or a PLAYING state, so a replay
     * after the end counts as not complete.
     */
    private boolean mIsComplete = false;
    private View mLoadingView;
    private View mContentView;

    private View layoutRecordCamera;
    private View layoutVideo;
    private View layoutLoadError;

    private PagerSlidingTabStrip viewTabStrip;
    private ViewPager viewPager;

    private List<DayModel> mDayModelList;
    private FileStorePagerAdapter mPagerAdapter;

    private Player player;
    GStreamerSurfaceView mVideoSurface;
    VideoControllerView controller;

    @Override
    public void start() {
        if (player != null) {
            player.play();
            isPlaying = true;
            mIsComplete = false;
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
            isPlaying = false;
        }

    }

    @Override
    public int getDuration() {
        // Scales the player's duration down by 1,000,000 to the controller's unit, matching
        // mPosition; for example 90,000,000,000 becomes 90,000.
        return player == null ? 0 : (int) (player.getDuration() / 1000000);
    }

    @Override
    public int getCurrentPosition() {
        return (int) mPosition;
    }

    @Override
    public void seekTo(int pos) {
        // The seek is posted to the UI thread, and the long multiplier keeps the product from
        // overflowing int: pos 3000 gives 3,000,000,000, which is past the int range.
        runOnUiThread(new Runnable() {
            public void run() {

                if (player != null) {
                    player.seek(pos * 1000000L);
                }
            }
        });

    }

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public boolean isComplete() {
        return mIsComplete;
    }

    @Override
    public int getBufferPercentage() {
        return mPercent;
    }

    @Override
    public boolean isFullScreen() {
        // Compares the orientation this activity asked for, not the screen's actual orientation,
        // so it reflects the last toggleFullScreen call.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }


    @Override
    public void toggleFullScreen() {
        // Orientation and window flags change together, so leaving landscape also clears the
        // full-screen window flag and vice versa.
        if (isFullScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            unsetFullscreen();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setFullscreen();
        }
    }

    @Override
    public void exit() {
        if (player != null) {
            player.close();
        }
        // The player is closed before finish(), and onDestroy closes it again behind the same null
        // check.
        finish();
    }

    @Override
    public void onClickLiveCamera() {
        // Returns from a recording to the camera's own links; the controller's live-camera button
        // is hidden because the live stream is now playing.
        if (mCamera != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controller.hideLiveCameraView();
                }
            });
            // Resetting to One restarts the fallback chain, so an error on the live link may still
            // try the camera's second link.
            urlNumber = UrlNumber.One;
            mUrl = mCamera.getLinkAndroid();
            mUrl2 = mCamera.getLinkIOS();
            if (mUrl != null) {
                play(mUrl);
            }
        }
    }

    public int getCameraId() {
        return mCameraId;
    }

    /**
     * Packs the whole camera as JSON under "camera"; onCreate rebuilds the camera from that entry
     * alone, and the other extras are written alongside it.
     */
    public static Intent getCallingIntent(Context context, CloudCameraModel camera) {
        Intent intent = new Intent(context, CameraCloudPlayerActivity.class);
        Bundle b = new Bundle();
        b.putString("camera", new Gson().toJson(camera));
        b.putInt("cam_id", camera.getCameraId());
        b.putString("cam_name", camera.getCameraName());
        b.putString("data", camera.getLinkAndroid());
        b.putString("data2", camera.getLinkIOS());
        intent.putExtras(b);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the native player cannot start, the activity shows the message and closes before
            // any layout or listener is set up, so nothing below runs.
            Player.init(this);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_camera_cloud_player);

        // The guard keeps a second registration from throwing if onCreate runs again while this
        // instance is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mVideoSurface = (GStreamerSurfaceView) findViewById(R.id.videoSurface);
        mContentView = findViewById(R.id.video_container);
        mLoadingView = findViewById(R.id.loading);

        SurfaceHolder videoHolder = mVideoSurface.getHolder();
        // The surface callbacks pass the surface to the player in surfaceChanged and take it back
        // in surfaceDestroyed.
        videoHolder.addCallback(this);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // A missing or unreadable "camera" entry leaves mCamera, both links and mCameraId
            // unset, so initData goes straight to the fallback path with a null link.
            mCamera = new Gson().fromJson(b.getString("camera"), CloudCameraModel.class);

            if (mCamera != null) {
                mCameraId = mCamera.getCameraId();
                mCameraName = mCamera.getCameraName();

                mUrl = mCamera.getLinkAndroid();
                mUrl2 = mCamera.getLinkIOS();
            }
        }

        Logger.e("initData", "mUrl ==> " + mUrl + " | mUrl2 ==> " + mUrl2);

        controller = new VideoControllerView.Builder(this, this)
                .withVideoTitle(mCameraName)
                .withVideoSurfaceView(mVideoSurface)
                .canControlBrightness(true)
                .canControlVolume(true)
                .canSeekVideo(true)
                .exitIcon(R.drawable.icon_back)
                .pauseIcon(R.drawable.ic_media_pause)
                .playIcon(R.drawable.ic_media_play)
                .shrinkIcon(R.drawable.ic_media_fullscreen_shrink)
                .stretchIcon(R.drawable.ic_media_fullscreen_stretch)
                .build((FrameLayout) findViewById(R.id.videoSurfaceContainer));

        controller.showControlLayout();

        // Any touch on the video shows or hides the controller; returning false leaves the event
        // unconsumed for other handlers.
        mVideoSurface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                controller.toggleControllerView();
                return false;
            }
        });

        layoutVideo = findViewById(R.id.layoutVideo);
        layoutRecordCamera = findViewById(R.id.layoutRecordCamera);
        layoutLoadError = findViewById(R.id.layoutLoadError);

        // Tapping the error layout restarts from the first link and reloads the recorded-days
        // list.
        layoutLoadError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                urlNumber = UrlNumber.One;
                initData();
            }
        });

        viewTabStrip = (PagerSlidingTabStrip) findViewById(R.id.viewTabStrip);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        mPagerAdapter = new FileStorePagerAdapter(getSupportFragmentManager(), getApplicationContext());
        viewPager.setAdapter(mPagerAdapter);
        viewTabStrip.setViewPager(viewPager);

        // The player is created before initControl so all listeners, including the error fallback,
        // are attached before initData starts the first play.
        player = new Player();
        initControl();
        initData();
    }

    private void initControl() {
        player.setPositionUpdatedListener(new Player.PositionUpdatedListener() {
            // Player callbacks may arrive off the UI thread, so the scaled position is written
            // from a posted runnable; 12,500,000,000 is stored as 12,500.
            public void positionUpdated(Player player, final long position) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        mPosition = position / 1000000;
                    }
                });

            }
        });

        player.setDurationChangedListener(new Player.DurationChangedListener() {
            @Override
            public void durationChanged(Player player, long duration) {
                runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });

            }
        });

        player.setVideoDimensionsChangedListener(new Player.VideoDimensionsChangedListener() {
            @Override
            public void videoDimensionsChanged(Player player, final int width, final int height) {
                // Width and height go to the surface view and a new layout is requested so the
                // view can size itself to the video; the inner runOnUiThread runs at once because
                // this runnable is already on the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Log.i("GStreamer_bak", "Media size changed to " + width + "x" + height);

                        mVideoSurface.media_width = width;
                        mVideoSurface.media_height = height;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mVideoSurface.requestLayout();
                            }
                        });
                    }
                });
            }
        });

        player.setStateChangedListener(new Player.StateChangedListener() {
            public void stateChanged(Player player, final Player.State state) {
                // Only BUFFERING and PLAYING are handled; other states change nothing but the log
                // line.
                switch (state) {
                    case BUFFERING: {
                        showLoading();
                        break;
                    }
                    case PLAYING: {
                        // PLAYING is the one place that sets isPlaying true for a link started by
                        // play(), and it also lets the controller update its play state.
                        isPlaying = true;
                        mIsComplete = false;
                        hideLoading();
                        if (controller != null) {
                            controller.onPlaying();
                        }
                        break;
                    }
                }
                Logger.e("stateChanged", "state ==> " + state + " | isPlaying ==> " + isPlaying);

            }
        });

        player.setBufferingListener(new Player.BufferingListener() {
            @Override
            public void buffering(Player player, final int percent) {
                Logger.e("buffering", "percent ==> " + percent);

                mPercent = percent;
            }
        });

        player.setEndOfStreamListener(new Player.EndOfStreamListener() {
            @Override
            public void endOfStream(Player player) {
                Logger.e("endOfStream", "endOfStream");
                mIsComplete = true;
            }
        });

        player.setErrorListener(new Player.ErrorListener() {
            @Override
            public void error(Player player, Player.Error error, String errorMessage) {
                Logger.e("error", "error ==> " + error + " | errorMessage ==> " + errorMessage);
                // Each error sends the fallback link to rePlay, whose urlNumber check decides
                // whether to try it or show the error layout.
                rePlay(mUrl2);
            }
        });


    }

    private void initData() {
        // With no first link the fallback runs at once, and the recorded-days request is made only
        // when a first link exists.
        if (mUrl == null) {
            rePlay(mUrl2);
        } else {
            play(mUrl);

            getListFileStoreByCamId();
        }
    }

    private void play(String url) {
        // The loading view stays until the player reports PLAYING or rePlay gives up; isPlaying is
        // cleared because playback has not started yet.
        showLoading();

        player.setUri(url);

        player.play();
        isPlaying = false;
    }

    private void rePlay(final String url) {
        // Runs on the UI thread because it is reached from the player's error callback. Trace:
        // mUrl fails while One, so mUrl2 is played and urlNumber becomes Two; if mUrl2 also fails,
        // Two shows the error layout. A null url while One shows the error at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.e("rePlay", "rePlay");

                switch (urlNumber) {
                    case One: {
                        if (url != null) {
                            urlNumber = UrlNumber.Two;
                            play(url);
                        } else {
                            showLoadError();
                            hideLoading();
                        }
                        break;
                    }
                    case Two: {
                        showLoadError();
                        hideLoading();
                        break;
                    }
                }
            }
        });
    }

    private void setFullscreen() {
        // Adds the full-screen flag and drops the force-not-full-screen flag; unsetFullscreen does
        // the reverse so the two flags never end up set together.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    private void unsetFullscreen() {
        Log.d("Gstreamer", "UnsetFullcreen");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    private Boolean isOrientationLandscape() {
        return (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // Closing the player before super.onDestroy stops playback while the activity's views
            // are still there.
            player.close();
        }
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The recorded-days area is hidden in landscape so the video can take the screen, and
        // shown again in portrait; other orientation values leave it as is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutRecordCamera.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutRecordCamera.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Log.d("GStreamer_bak", "Surface changed to format " + format + " width "
                + width + " height " + height);
        // The player is handed the surface on every change, including the first one after
        // creation, so it renders to the current size.
        player.setSurface(holder.getSurface());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("GStreamer_bak", "Surface created: " + holder.getSurface());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("GStreamer_bak", "Surface destroyed");
        // Clearing the player's surface keeps it from drawing to a surface that is being released.
        player.setSurface(null);
    }

    public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
    }

    public void onStartTrackingTouch(SeekBar sb) {
    }

    public void onStopTrackingTouch(SeekBar sb) {
        Log.d("GStreamer_bak", "Seek to " + sb.getProgress());
        // Same scaling as seekTo: the seek bar progress is multiplied by 1,000,000 in long
        // arithmetic before going to the player.
        player.seek(sb.getProgress() * 1000000L);
    }

    @Override
    public void onRefresh() {
    }

    public void getListFileStoreByCamId() {
        // The retry after a new login may come while the video plays: no loading view over it then.
        if (!isPlaying) {
            showLoading();
        }
        RecordService recordService = RestApiUtils.getRecordService();
        GetDateRecordVideoByCameraRequest request = new GetDateRecordVideoByCameraRequest();
        request.setCameraid(mCameraId);
        Logger.e("getListFileStoreByCamId", "request ==> " + new Gson().toJson(request));
        // The stored session key goes with each request, so after a new login the retry picks up
        // the refreshed key.
        Call<GetDateRecordVideoByCameraResponse> call = recordService.getDateRecordVideoByCamera(PreferenceUtils.getString(getApplicationContext(), "session_key"), request);
        call.enqueue(new Callback<GetDateRecordVideoByCameraResponse>() {
            @Override
            public void onResponse(Call<GetDateRecordVideoByCameraResponse> call, Response<GetDateRecordVideoByCameraResponse> response) {
                if (response.isSuccessful()) {
                    GetDateRecordVideoByCameraResponse recordVideoByCameraResponse = response.body();
                    if (recordVideoByCameraResponse != null) {
                        Logger.e("onResponse", "posts loaded from API " + new Gson().toJson(recordVideoByCameraResponse));
                        int code = recordVideoByCameraResponse.getCode();
                        // Codes other than -22 and 1 are ignored, as are HTTP errors and network
                        // failures below, which are only logged.
                        switch (code) {
                            // session expired: log in again, then retry
                            case -22: {
                                Utils.loginFPTCloud(getApplicationContext().getApplicationContext(), new Utils.LoginCallback() {
                                    @Override
                                    public void onResponse(LoginResponse loginResponse) {
                                        // A null login response or a failed login ends the chain
                                        // without a retry, leaving the current day list as it was.
                                        if (loginResponse != null) {
                                            getListFileStoreByCamId();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                    }
                                });
                                break;
                            }
                            case 1: {
                                List<DayModel> dayModelList = recordVideoByCameraResponse.getDayModelList();

                                // The list is made once and then cleared and refilled, so the
                                // adapter and tab strip keep working on the same list object.
                                if (mDayModelList == null) {
                                    mDayModelList = new ArrayList<DayModel>();
                                } else {
                                    mDayModelList.clear();
                                }
                                mDayModelList.addAll(dayModelList);
                                // The tab strip is told after the adapter so its tabs are rebuilt
                                // from the updated pages.
                                mPagerAdapter.notifyDataSetChanged(mDayModelList);
                                viewTabStrip.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                } else {
                    int statusCode = response.code();
                    Logger.e("onResponse", "statusCode ==> " + statusCode);
                }
            }

            @Override
            public void onFailure(Call<GetDateRecordVideoByCameraResponse> call, Throwable t) {
                Logger.e("onFailure", "onFailure ==> " + t.getMessage());
            }
        });
    }

    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Showing the loading view also hides the error layout, so a retry from the error
                // screen clears it.
                mLoadingView.setVisibility(View.VISIBLE);
                hideLoadError();
            }
        });
    }

    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingView.setVisibility(View.GONE);
            }
        });

    }

    public void showLoadError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutLoadError.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideLoadError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutLoadError.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Delivered on the main thread by EventBus; only OPEN_RECORD is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileStoreEvent event) {
        switch (event.getAction()) {
            case OPEN_RECORD:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the controller's button that leads back to the live stream, undone
                        // by onClickLiveCamera.
                        controller.showLiveCameraView();
                    }
                });

                FileStoreModel fileStoreModel = (FileStoreModel) event.getData();
                if (fileStoreModel != null) {
                    // The recording's two links replace the current ones and the fallback chain
                    // restarts from One; a recording with no first link leaves the current
                    // playback running.
                    urlNumber = UrlNumber.One;
                    mUrl = fileStoreModel.getLinkAndroid();
                    mUrl2 = fileStoreModel.getLinkIOS();
                    if (mUrl != null) {
                        play(mUrl);
                    }
                }

                break;

        }
    }
}
