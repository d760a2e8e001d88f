// Stand-in for the colorpickerview library's ColorPickerView (not served by any registry):
// a hue (left to right) by saturation (top full, bottom white) field drawn with Canvas. A touch
// picks hue and saturation at full brightness; alpha is kept from the last setColor.
package com.github.danielnilsson9.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int newColor);
    }

    private final Paint mHuePaint = new Paint();
    private final Paint mSatPaint = new Paint();
    private final Paint mMarker = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] mHsv = {0f, 0f, 1f};
    private int mAlpha = 0xFF;
    private OnColorChangedListener mListener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMarker.setStyle(Paint.Style.STROKE);
        mMarker.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mMarker.setColor(Color.BLACK);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    public int getColor() {
        return Color.HSVToColor(mAlpha, mHsv);
    }

    /** Moves the picker to color; the listener hears of it only when callback is true. */
    public void setColor(int color, boolean callback) {
        mAlpha = Color.alpha(color);
        Color.colorToHSV(color, mHsv);
        invalidate();
        if (callback && mListener != null) {
            mListener.onColorChanged(getColor());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int def = (int) (200 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(def, widthMeasureSpec), resolveSize(def, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float l = getPaddingLeft(), r = w - getPaddingRight();
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
        }
        hues[6] = hues[0];
        mHuePaint.setShader(new LinearGradient(l, 0, r, 0, hues, null, Shader.TileMode.CLAMP));
        mSatPaint.setShader(new LinearGradient(0, getPaddingTop(), 0, h - getPaddingBottom(),
                Color.TRANSPARENT, Color.WHITE, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float l = getPaddingLeft(), t = getPaddingTop();
        float r = getWidth() - getPaddingRight(), b = getHeight() - getPaddingBottom();
        if (r <= l || b <= t) {
            return;
        }
        canvas.drawRect(l, t, r, b, mHuePaint);
        canvas.drawRect(l, t, r, b, mSatPaint);
        float x = l + mHsv[0] / 360f * (r - l);
        float y = t + (1f - mHsv[1]) * (b - t);
        canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, mMarker);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super keeps long-press detection working for an OnLongClickListener.
        super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_UP) {
            return true;
        }
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return true;
        }
        float fx = Math.max(0f, Math.min(1f, (event.getX() - getPaddingLeft()) / w));
        float fy = Math.max(0f, Math.min(1f, (event.getY() - getPaddingTop()) / h));
        int old = getColor();
        mHsv[0] = Math.min(fx * 360f, 359.9f);
        mHsv[1] = 1f - fy;
        // Every touch sets brightness to full, so dark colours cannot be picked by touch in this
        // stub, unlike the library's picker, whose saturation/value panel lets brightness be
        // chosen.
        mHsv[2] = 1f;
        invalidate();
        int now = getColor();
        if (now != old && mListener != null) {
            mListener.onColorChanged(now);
        }
        return true;
    }
}
