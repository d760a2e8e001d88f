/*
 * Gives a ViewPager one page for each DEVICE in the caller's list, and each page is an
 * IRTVFragment built by newInstance from the device at that position. FragmentPagerAdapter calls
 * getItem only when it holds no fragment yet for a page.
 */
package com.drabevan.pro.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.view.fragment.IRTVFragment;

import java.util.ArrayList;

public class ViewpagerTVAdapter extends FragmentPagerAdapter {

    /**
     * The constructor replaces this list with the caller's own list object, and getCount reads its
     * size on every call.
     */
    protected ArrayList<DEVICE> tvDeviceList = new ArrayList<>();

    public ViewpagerTVAdapter(FragmentManager fm, ArrayList<DEVICE> tvDeviceList) {
        super(fm);
        this.tvDeviceList = tvDeviceList;
    }

    @Override
    public Fragment getItem(int position) {
        return IRTVFragment.newInstance(tvDeviceList.get(position));
    }

    @Override
    public int getCount() {
        return tvDeviceList.size();
    }
}
