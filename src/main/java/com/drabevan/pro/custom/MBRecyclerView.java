package com.drabevan.pro.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A recycler view that tells its listener when the user scrolls up or down, stops, or reaches an end.
 */
public class MBRecyclerView extends RecyclerView {

    public interface OnUpDownScrollListener {
        void onScrollUp(int dy);

        void onScrolledToTop();

        void onScrollStopped();

        void onScrollDown(int dy);

        void onScrolledToBottom();
    }

    private OnUpDownScrollListener upDownListener;

    public MBRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (upDownListener == null || newState != SCROLL_STATE_IDLE) return;
                upDownListener.onScrollStopped();
                if (!canScrollVertically(-1)) upDownListener.onScrolledToTop();
                else if (!canScrollVertically(1)) upDownListener.onScrolledToBottom();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (upDownListener == null) return;
                if (dy < 0) upDownListener.onScrollUp(dy);
                else if (dy > 0) upDownListener.onScrollDown(dy);
            }
        });
    }

    public void setOnUpDownScrollListener(OnUpDownScrollListener listener) {
        upDownListener = listener;
    }
}
