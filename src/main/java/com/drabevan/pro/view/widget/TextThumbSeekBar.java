package com.drabevan.pro.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

/**
 * A seek bar that writes its value on the thumb: a dimmer's level in percent, or a fan's speed.
 */
public class TextThumbSeekBar extends AppCompatSeekBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isDimmer;

    public TextThumbSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xFF212121);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setDimmer(boolean dimmer) {
        isDimmer = dimmer;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = isDimmer && getMax() > 0 ? (getProgress() * 100 / getMax()) + "%" : String.valueOf(getProgress());
        Rect thumb = getThumb() != null ? getThumb().getBounds() : new Rect();
        float x = getPaddingLeft() - getThumbOffset() + thumb.exactCenterX();
        canvas.drawText(text, x, thumb.top - textPaint.descent(), textPaint);
    }
}
