package com.drabevan.pro.custom;

import android.support.v4.view.ViewPager;

/**
 * Extends OnPageChangeListener so implementations get the pager's page events directly;
 * setOnPageChangeListener lets another listener still receive them forwarded.
 */
public interface PageIndicator extends
        ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view
     * @param initialPosition
     */
    void setViewPager(ViewPager view, int initialPosition);

    void notifyDataSetChanged();

    /**
     * Set the current item.
     *
     * @param item
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     *
     * @param listener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
