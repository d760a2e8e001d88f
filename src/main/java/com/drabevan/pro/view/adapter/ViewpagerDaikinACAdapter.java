/*
 * Gives a ViewPager one page for each DEVICE in the caller's list; each page is a fragment built
 * by the imported fragment class's newInstance from the device at that position.
 * FragmentPagerAdapter calls getItem only when it holds no fragment yet for a page.
 */
package com.drabevan.pro.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.view.fragment.DaikinACFragment;

import java.util.ArrayList;

public class ViewpagerDaikinACAdapter extends FragmentPagerAdapter {

    /**
     * The constructor replaces this list with the caller's own list object, and getCount reads its
     * size on every call.
     */
    protected ArrayList<DEVICE> deviceList = new ArrayList<>();

    public ViewpagerDaikinACAdapter(FragmentManager fm, ArrayList<DEVICE> deviceList) {
        super(fm);
        this.deviceList = deviceList;
    }

    @Override
    public Fragment getItem(int position) {
        return DaikinACFragment.newInstance(deviceList.get(position));
    }

    @Override
    public int getCount() {
        return deviceList.size();
    }
}
