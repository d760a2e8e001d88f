package com.drabevan.pro.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.view.fragment.DaikinACFragment;

import java.util.ArrayList;

/**
 * One DaikinACFragment page per DEVICE, with the list kept by reference. Pages already created are
 * reused, so later list edits do not reach them.
 */
public class ViewpagerDaikinACAdapter extends FragmentPagerAdapter {

    protected ArrayList<DEVICE> tvDeviceList = new ArrayList<>();

    public ViewpagerDaikinACAdapter(FragmentManager fm, ArrayList<DEVICE> pager) {
        super(fm);
        this.tvDeviceList = pager;
    }

    @Override
    public Fragment getItem(int position) {
        return DaikinACFragment.newInstance(tvDeviceList.get(position));
    }

    @Override
    public int getCount() {
        return tvDeviceList.size();
    }
}
