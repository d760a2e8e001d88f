package com.drabevan.pro.view.widget.viewcontroller;

/**
 * Receives swipe and tap gestures made over the video area.
 */
public interface VideoGestureListener {

    /**
     * Called when user scroll horizontally
     * @param isForward
     */
    void onHorizontalScroll(boolean isForward);

    void onSingleTap();

    /**
     * Called when user scroll vertically
     * @param increment
     * @param controlIndex
     */
    void onVerticalScroll(float increment, int controlIndex);
}
