/*
 * Reads a camera name and its LAN and WAN URLs from the intent, starts the Player and shows it on
 * a GStreamerSurfaceView with a VideoControllerView over it. Each stream starts through play(url),
 * which records the URL being tried. The error listener checks that URL to choose between a WAN
 * retry and the error view. The activity is also the controller's listener: player callbacks
 * update the playing, completion, position and buffer fields, and the controller polls them. The
 * surface callbacks give the player its drawing surface as the surface comes and goes.
 */
package org.freedesktop.gstreamer.play;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.drabevan.pro.R;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.view.widget.viewcontroller.VideoControllerView;

import org.freedesktop.gstreamer.Player;

/**
 * Plays a local camera: its LAN stream first, and its WAN stream when the LAN one fails or is
 * missing; the error view shows when neither plays (a tap on it starts over from the LAN one).
 * The controls are those of CameraCloudPlayerActivity.
 */
public class Play extends AppCompatActivity implements SurfaceHolder.Callback,
        VideoControllerView.MediaPlayerControlListener {

    private String mName;
    private String mUrlLan;
    private String mUrlWan;
    /** The URL being tried. */
    private String mUrl;
    /**
     * Set by start, pause and the PLAYING state; cleared when a new URL starts or loading fails.
     */
    private boolean isPlaying = false;
    private boolean mIsComplete = false;
    /**
     * Last reported position in milliseconds, read by the controller through getCurrentPosition.
     */
    private long mPosition = 0;
    private int mPercent = 0;

    private Player player;
    private GStreamerSurfaceView mVideoSurface;
    private VideoControllerView controller;
    private View mLoadingView;
    private View layoutLoadError;

    /**
     * These extra keys must match the ones onCreate reads.
     */
    public static Intent getCallingIntent(Activity activity, String name, String lan, String wan) {
        Intent intent = new Intent(activity, Play.class);
        intent.putExtra("name", name);
        intent.putExtra("lan", lan);
        intent.putExtra("wan", wan);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // On failure the activity finishes before any view or the player exists, so player
            // stays null, which the check in onDestroy allows for.
            Player.init(this);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_play);

        mName = getIntent().getStringExtra("name");
        mUrlLan = getIntent().getStringExtra("lan");
        mUrlWan = getIntent().getStringExtra("wan");

        mVideoSurface = (GStreamerSurfaceView) findViewById(R.id.videoSurface);
        mLoadingView = findViewById(R.id.loading);
        layoutLoadError = findViewById(R.id.layoutLoadError);
        // surfaceChanged uses player; onCreate runs to its end on this thread, setting player
        // below before any surface callback can arrive.
        mVideoSurface.getHolder().addCallback(this);

        // Seeking is off, so the seek bar is disabled and horizontal drags do nothing; vertical
        // drags set brightness on the left half and volume on the right.
        controller = new VideoControllerView.Builder(this, this)
                .withVideoTitle(mName)
                .withVideoSurfaceView(mVideoSurface)
                .canControlBrightness(true)
                .canControlVolume(true)
                .canSeekVideo(false)
                .exitIcon(R.drawable.icon_back)
                .pauseIcon(R.drawable.ic_media_pause)
                .playIcon(R.drawable.ic_media_play)
                .shrinkIcon(R.drawable.ic_media_fullscreen_shrink)
                .stretchIcon(R.drawable.ic_media_fullscreen_stretch)
                .build((FrameLayout) findViewById(R.id.videoSurfaceContainer));
        // Shows the controls at launch; with isPlaying still false they stay until tapped away.
        controller.showControlLayout();

        mVideoSurface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Toggles on the first event of a touch only; returning false does not consume the
                // touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    controller.toggleControllerView();
                }
                return false;
            }
        });
        layoutLoadError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playFirst();
            }
        });

        player = new Player();
        player.setPositionUpdatedListener(new Player.PositionUpdatedListener() {
            public void positionUpdated(Player player, long position) {
                // Dividing by 1,000,000 gives the controller milliseconds, the same unit as
                // getDuration.
                mPosition = position / 1000000;
            }
        });
        player.setVideoDimensionsChangedListener(new Player.VideoDimensionsChangedListener() {
            @Override
            public void videoDimensionsChanged(Player player, final int width, final int height) {
                // Views change only on the UI thread, hence runOnUiThread; requestLayout makes the
                // surface measure again with the new aspect ratio.
                runOnUiThread(new Runnable() {
                    public void run() {
                        mVideoSurface.media_width = width;
                        mVideoSurface.media_height = height;
                        mVideoSurface.requestLayout();
                    }
                });
            }
        });
        player.setStateChangedListener(new Player.StateChangedListener() {
            public void stateChanged(Player player, final Player.State state) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Only BUFFERING and PLAYING change the screen; other states are ignored.
                        if (state == Player.State.BUFFERING) {
                            mLoadingView.setVisibility(View.VISIBLE);
                        } else if (state == Player.State.PLAYING) {
                            isPlaying = true;
                            mIsComplete = false;
                            mLoadingView.setVisibility(View.GONE);
                            // Shows the controls and, with isPlaying now true, arms their auto
                            // hide.
                            controller.onPlaying();
                        }
                    }
                });
            }
        });
        player.setBufferingListener(new Player.BufferingListener() {
            @Override
            public void buffering(Player player, int percent) {
                mPercent = percent;
            }
        });
        player.setEndOfStreamListener(new Player.EndOfStreamListener() {
            @Override
            public void endOfStream(Player player) {
                // Makes the controller show the play icon at the end.
                mIsComplete = true;
            }
        });
        player.setErrorListener(new Player.ErrorListener() {
            @Override
            public void error(Player player, Player.Error error, final String errorMessage) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Logger.e("Play", "error on " + mUrl + " ==> " + errorMessage);
                        // The LAN stream failed: try the WAN one once; otherwise give up.
                        if (mUrl != null && mUrl.equals(mUrlLan) && mUrlWan != null) {
                            play(mUrlWan);
                        } else {
                            showLoadError();
                        }
                    }
                });
            }
        });
        playFirst();
    }

    /** The LAN stream when there is one, else the WAN one. */
    private void playFirst() {
        String url = mUrlLan != null ? mUrlLan : mUrlWan;
        // With neither URL given, the error view shows straight away.
        if (url == null) {
            showLoadError();
        } else {
            play(url);
        }
    }

    private void play(String url) {
        mUrl = url;
        // The controls show play until the new stream reports PLAYING.
        isPlaying = false;
        layoutLoadError.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        player.setUri(url);
        player.play();
    }

    private void showLoadError() {
        isPlaying = false;
        mLoadingView.setVisibility(View.GONE);
        layoutLoadError.setVisibility(View.VISIBLE);
    }

    @Override
    public void start() {
        if (player != null) {
            player.play();
            // The flags change at once without waiting for the state callback, so the icon the
            // controller refreshes right after matches.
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
        // Converted to milliseconds like the position, and 0 when there is no player.
        return player == null ? 0 : (int) (player.getDuration() / 1000000);
    }

    @Override
    public int getCurrentPosition() {
        return (int) mPosition;
    }

    @Override
    public void seekTo(int pos) {
        if (player != null) {
            // Back from milliseconds to the player's units; the long literal keeps large positions
            // from overflowing int.
            player.seek(pos * 1000000L);
        }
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
        // Only a requested landscape counts, so a device turned sideways without a request reads
        // as not full screen.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    public void toggleFullScreen() {
        // Orientation and the window's full screen flag switch together, so the next isFullScreen
        // call sees the new state.
        if (isFullScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void exit() {
        if (player != null) {
            player.close();
        }
        finish();
    }

    /** A local camera only plays live: start over from its LAN stream. */
    @Override
    public void onClickLiveCamera() {
        playFirst();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Android calls surfaceChanged after every creation, so handing the surface over here
        // covers the first surface as well as size changes.
        player.setSurface(holder.getSurface());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Keeps the player from drawing into a surface that is going away.
        player.setSurface(null);
    }

    @Override
    protected void onDestroy() {
        // Null when Player.init failed in onCreate.
        if (player != null) {
            player.close();
        }
        super.onDestroy();
    }
}
