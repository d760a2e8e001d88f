/*
 * Builds an overlay of playback controls from the Builder's settings, inflates its layout into
 * itself and wires the buttons, the seek bar and a GestureDetector to a MediaPlayerControlListener
 * that does the actual playing. Two runnables posted on this view share its message queue. One
 * refreshes the time and seek bar each second while the view is shown. The other hides the view
 * three seconds after a show while playing. showControlLayout restarts both, so the pause, full
 * screen, seek bar and horizontal drag handlers end by calling it. The dragging flag, set only
 * while the seek bar is touched, keeps the refreshes and the auto hide away from the user's thumb.
 */
package com.drabevan.pro.view.widget.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabevan.pro.R;

import java.util.Locale;

/**
 * Player controls laid over a video container: exit and title (and a "Live" button while a
 * recording plays) at the top, play/pause in the middle, time, seek bar and full screen at the
 * bottom. A tap hides them (a tap on the video shows them again through the player's
 * toggleControllerView) and they hide by themselves while playing. With the Builder's flags,
 * vertical drags over the left or right half of the video set the screen brightness or the volume
 * and horizontal drags seek.
 */
public class VideoControllerView extends FrameLayout implements VideoGestureListener {

    /** What the controls drive; times are in the player's units (milliseconds). */
    public interface MediaPlayerControlListener {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int position);

        boolean isPlaying();

        boolean isComplete();

        int getBufferPercentage();

        boolean isFullScreen();

        void toggleFullScreen();

        void exit();

        void onClickLiveCamera();
    }

    /**
     * Auto hide delay after a show while playing, in milliseconds.
     */
    private static final int HIDE_DELAY_MS = 3000;
    /**
     * Interval between progress refreshes while the controls are shown.
     */
    private static final int PROGRESS_DELAY_MS = 1000;

    private final Activity activity;
    private final MediaPlayerControlListener listener;
    private final SurfaceView surfaceView;
    /**
     * Copied from the Builder, where they are false unless set, so brightness, volume and seeking
     * are off by default.
     */
    private final boolean canControlBrightness, canControlVolume, canSeekVideo;
    private final int pauseIcon, playIcon, shrinkIcon, stretchIcon;

    private final ImageButton btnPause, btnFullScreen;
    private final Button btnLive;
    private final SeekBar seekBar;
    private final TextView tvTime, tvDuration;
    private final GestureDetector gestureDetector;
    /**
     * True only between the seek bar's start and stop tracking callbacks; updateProgress and
     * showControlLayout read it.
     */
    private boolean dragging;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Reschedules only while this view and its ancestors are visible, so after hide sets
            // GONE a run already under way does not start a new chain.
            if (isShown()) {
                postDelayed(this, PROGRESS_DELAY_MS);
            }
        }
    };

    private VideoControllerView(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        listener = builder.listener;
        surfaceView = builder.surfaceView;
        canControlBrightness = builder.canControlBrightness;
        canControlVolume = builder.canControlVolume;
        canSeekVideo = builder.canSeekVideo;
        pauseIcon = builder.pauseIcon;
        playIcon = builder.playIcon;
        shrinkIcon = builder.shrinkIcon;
        stretchIcon = builder.stretchIcon;

        // attachToRoot true puts the layout's views inside this FrameLayout, so the findViewById
        // calls below find them here.
        LayoutInflater.from(activity).inflate(R.layout.view_video_controller, this, true);
        ((TextView) findViewById(R.id.controller_title)).setText(builder.title);
        ImageButton btnExit = (ImageButton) findViewById(R.id.controller_exit);
        btnExit.setImageResource(builder.exitIcon);
        btnExit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.exit();
            }
        });
        btnPause = (ImageButton) findViewById(R.id.controller_pause);
        btnPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener.isPlaying()) {
                    listener.pause();
                } else {
                    listener.start();
                }
                // Reads the listener's new state for the icon at once, then restarts the hide
                // timer, which stays off if the video was just paused.
                updatePausePlay();
                showControlLayout();
            }
        });
        btnFullScreen = (ImageButton) findViewById(R.id.controller_fullscreen);
        btnFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.toggleFullScreen();
                updateFullScreen();
                showControlLayout();
            }
        });
        btnLive = (Button) findViewById(R.id.controller_live);
        btnLive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickLiveCamera();
            }
        });
        tvTime = (TextView) findViewById(R.id.controller_time);
        tvDuration = (TextView) findViewById(R.id.controller_duration);
        seekBar = (SeekBar) findViewById(R.id.controller_seek);
        // With seeking off, the bar still shows progress and buffering but ignores the thumb.
        seekBar.setEnabled(canSeekVideo);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
                // Only user moves set the label here; updateProgress sets it itself when it moves
                // the bar.
                if (fromUser) {
                    tvTime.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar sb) {
                dragging = true;
                // Keeps the controls up for the whole drag; onStopTrackingTouch rearms the timer
                // through showControlLayout.
                removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar sb) {
                dragging = false;
                // updateProgress sets the bar's max to the duration, so progress is already in
                // milliseconds and goes to seekTo as is.
                listener.seekTo(sb.getProgress());
                showControlLayout();
            }
        });

        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onSingleTap();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // e1 is the gesture's down event; without it the side of the screen the drag began
                // on is unknown.
                if (e1 == null) {
                    return false;
                }
                // distanceX is the previous x minus the new one, so a drag to the right is
                // negative and counts as forward; mostly horizontal moves seek, and ties go to the
                // vertical branch.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    onHorizontalScroll(distanceX < 0);
                } else if (getHeight() > 0) {
                    // Splits at the video's centre, taken from its left edge in its parent. The
                    // down event's x picks the side, so a drag keeps its control even if it
                    // crosses the middle. Example: a surface at left 0 and 1080 wide gives 540, so
                    // a drag starting at x 300 is index 0, brightness.
                    float middle = surfaceView.getLeft() + surfaceView.getWidth() / 2f;
                    // distanceY is the previous y minus the new one, so an upward drag is
                    // positive. Dividing by the height makes a full-height drag add up to about 1.
                    // Example: 50 px up on a 1000 px view gives +0.05.
                    onVerticalScroll(distanceY / getHeight(), e1.getX() < middle ? 0 : 1);
                }
                return true;
            }
        });
        updatePausePlay();
        updateFullScreen();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Consumes every touch so this view keeps getting the move and up events the detector
        // needs.
        return true;
    }

    /** Shows the controls, and hides them again after a while when the video is playing. */
    public void showControlLayout() {
        setVisibility(VISIBLE);
        updatePausePlay();
        updateFullScreen();
        // Removing before posting keeps a single progress chain however often this runs; post does
        // the first refresh on the next loop pass.
        removeCallbacks(progressRunnable);
        post(progressRunnable);
        removeCallbacks(hideRunnable);
        // When paused, stopped or in the middle of a drag, the controls stay until tapped away.
        if (listener.isPlaying() && !dragging) {
            postDelayed(hideRunnable, HIDE_DELAY_MS);
        }
    }

    public void hide() {
        // Drops both runnables so no queued hide or refresh runs on the hidden view.
        removeCallbacks(hideRunnable);
        removeCallbacks(progressRunnable);
        setVisibility(GONE);
    }

    public void toggleControllerView() {
        // Both GONE and INVISIBLE count as hidden, so either state leads to a show.
        if (getVisibility() == VISIBLE) {
            hide();
        } else {
            showControlLayout();
        }
    }

    /** The player reports that frames flow. */
    public void onPlaying() {
        showControlLayout();
    }

    /** A recording plays: offer the way back to the live picture. */
    public void showLiveCameraView() {
        btnLive.setVisibility(VISIBLE);
    }

    public void hideLiveCameraView() {
        btnLive.setVisibility(GONE);
    }

    @Override
    public void onSingleTap() {
        toggleControllerView();
    }

    @Override
    public void onHorizontalScroll(boolean isForward) {
        int duration = listener.getDuration();
        // With no known length there is nothing to step through.
        if (!canSeekVideo || duration <= 0) {
            return;
        }
        // Each onScroll call moves a hundredth of the duration, at least 1 ms. Example: a 250000
        // ms video steps 2500 ms, and 1000 ms stepped backward gives -1500.
        int step = Math.max(1, duration / 100);
        int position = listener.getCurrentPosition() + (isForward ? step : -step);
        // Clamped to 0 through duration, so the -1500 above becomes 0.
        listener.seekTo(Math.max(0, Math.min(duration, position)));
        showControlLayout();
    }

    @Override
    public void onVerticalScroll(float increment, int controlIndex) {
        if (controlIndex == 0 && canControlBrightness) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // A negative screenBrightness means the window follows the system level, which isn't
            // read here, so the adjustment starts from 0.5.
            float brightness = lp.screenBrightness < 0 ? 0.5f : lp.screenBrightness;
            // Kept between 0.01 and 1. Example: 0.5 plus 0.05 gives 0.55.
            lp.screenBrightness = Math.max(0.01f, Math.min(1f, brightness + increment));
            // The change takes effect only once the edited params are set back on the window.
            activity.getWindow().setAttributes(lp);
        } else if (controlIndex == 1 && canControlVolume) {
            AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // Only the sign of the increment counts: each scroll event moves the music stream one
            // step up or down, with the system volume panel shown.
            if (audio != null && increment != 0) {
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        increment > 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            }
        }
    }

    private void updatePausePlay() {
        // A video that reached its end shows the play icon even if isPlaying still returns true.
        btnPause.setImageResource(listener.isPlaying() && !listener.isComplete() ? pauseIcon : playIcon);
    }

    private void updateFullScreen() {
        btnFullScreen.setImageResource(listener.isFullScreen() ? shrinkIcon : stretchIcon);
    }

    private void updateProgress() {
        // Leaves the thumb and time label to the user during a drag.
        if (dragging) {
            return;
        }
        int duration = listener.getDuration();
        int position = listener.getCurrentPosition();
        // A negative duration becomes 0, which gives the bar no range.
        seekBar.setMax(Math.max(0, duration));
        seekBar.setProgress(position);
        // Buffered part in milliseconds. Example: 60000 ms at 40 percent gives 24000.
        seekBar.setSecondaryProgress(duration * listener.getBufferPercentage() / 100);
        tvTime.setText(formatTime(position));
        // An unknown length shows no duration text.
        tvDuration.setText(duration > 0 ? formatTime(duration) : "");
    }

    /**
     * Cuts to whole seconds and shows hours only when there are any. Example: 3725000 ms is 3725
     * s, giving 1:02:05, and 65000 ms gives 01:05.
     */
    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        // Locale.US keeps ASCII digits whatever the device language.
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", (seconds / 60) % 60, seconds % 60);
    }

    /**
     * Collects settings for the private constructor; icon IDs that are not set stay 0.
     */
    public static class Builder {
        private final Activity activity;
        private final MediaPlayerControlListener listener;
        private String title = "";
        private SurfaceView surfaceView;
        private boolean canControlBrightness, canControlVolume, canSeekVideo;
        private int exitIcon, pauseIcon, playIcon, shrinkIcon, stretchIcon;

        /**
         * Activity and listener are required; every other setting has a default.
         */
        public Builder(Activity activity, MediaPlayerControlListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        public Builder withVideoTitle(String title) {
            this.title = title == null ? "" : title;
            return this;
        }

        /** The video whose left and right halves the vertical drags tell apart. */
        public Builder withVideoSurfaceView(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public Builder canControlBrightness(boolean can) {
            canControlBrightness = can;
            return this;
        }

        public Builder canControlVolume(boolean can) {
            canControlVolume = can;
            return this;
        }

        public Builder canSeekVideo(boolean can) {
            canSeekVideo = can;
            return this;
        }

        public Builder exitIcon(int resId) {
            exitIcon = resId;
            return this;
        }

        public Builder pauseIcon(int resId) {
            pauseIcon = resId;
            return this;
        }

        public Builder playIcon(int resId) {
            playIcon = resId;
            return this;
        }

        public Builder shrinkIcon(int resId) {
            shrinkIcon = resId;
            return this;
        }

        public Builder stretchIcon(int resId) {
            stretchIcon = resId;
            return this;
        }

        /** Lays the controls over the given container, filling it. */
        public VideoControllerView build(FrameLayout anchor) {
            VideoControllerView view = new VideoControllerView(this);
            // Added as the container's last child, so it draws above the views already there and
            // gets touches before them.
            anchor.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            return view;
        }
    }
}
