package com.drabevan.pro.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.drabevan.pro.entities.cloud.DayModel;
import com.drabevan.pro.view.fragment.CloudFileStoreListFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One page per recording day of a cloud camera, oldest first, each a CloudFileStoreListFragment of
 * that day's recordings. Tabs are titled with the day of week and the date.
 */
public class FileStorePagerAdapter extends FragmentStatePagerAdapter {
    private final List<DayModel> dayModelList = new ArrayList<>();

    public FileStorePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    /** Takes a copy of the days, sorts it and rebuilds the pages. */
    public void notifyDataSetChanged(List<DayModel> days) {
        dayModelList.clear();
        if (days != null) {
            dayModelList.addAll(days);
        }
        Collections.sort(dayModelList, DayModel.ASCENDING_COMPARATOR_ID);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return CloudFileStoreListFragment.newInstance(dayModelList.get(position));
    }

    @Override
    public int getCount() {
        return dayModelList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt whenever the days change.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        DayModel day = dayModelList.get(position);
        return day.getDayofweek() == null ? day.getWritetime() : day.getDayofweek() + " " + day.getWritetime();
    }
}
