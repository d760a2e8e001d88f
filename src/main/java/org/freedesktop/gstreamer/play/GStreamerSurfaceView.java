package org.freedesktop.gstreamer.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

/**
 * The surface the player draws into. It keeps the media's aspect ratio (media_width and
 * media_height, set by the player's size callback) inside the room its parent gives it; until a
 * size is known it fills that room.
 */
public class GStreamerSurfaceView extends SurfaceView {
    public int media_width = 0;
    public int media_height = 0;

    public GStreamerSurfaceView(Context context) {
        super(context);
    }

    public GStreamerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GStreamerSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (media_width > 0 && media_height > 0 && width > 0 && height > 0) {
            // The largest box of the media's shape that fits.
            if ((long) width * media_height > (long) height * media_width) {
                width = (int) ((long) height * media_width / media_height);
            } else {
                height = (int) ((long) width * media_height / media_width);
            }
        }
        setMeasuredDimension(width, height);
    }
}
