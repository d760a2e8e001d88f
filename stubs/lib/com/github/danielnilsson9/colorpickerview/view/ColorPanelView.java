// Stand-in for the colorpickerview library's ColorPanelView (not served by any registry):
// a view that shows one colour as a filled rectangle with a thin grey border.
package com.github.danielnilsson9.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColorPanelView extends View {

    private final Paint mFill = new Paint();
    private final Paint mBorder = new Paint();
    private int mColor = Color.BLACK;

    public ColorPanelView(Context context) {
        this(context, null);
    }

    public ColorPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorder.setStyle(Paint.Style.STROKE);
        mBorder.setColor(Color.GRAY);
        mBorder.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    public int getColor() {
        return mColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int def = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(def, widthMeasureSpec), resolveSize(def, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float l = getPaddingLeft(), t = getPaddingTop();
        float r = getWidth() - getPaddingRight(), b = getHeight() - getPaddingBottom();
        mFill.setColor(mColor);
        // This stub fills with the bare colour, so a translucent colour shows whatever lies behind
        // the view, unlike the library's panel, which draws a checkerboard under it.
        canvas.drawRect(l, t, r, b, mFill);
        canvas.drawRect(l, t, r, b, mBorder);
    }
}
