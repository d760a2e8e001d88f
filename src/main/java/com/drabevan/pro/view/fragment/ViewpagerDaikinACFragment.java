/*
 * Shows one pager page per Daikin air conditioner, with the pages built by
 * ViewpagerDaikinACAdapter. onCreateView finds the pager first. initData then filters the app-wide
 * HomeActivity.deviceList by type and calls initAdapter, which needs that pager already found. The
 * filtered list is saved to the state bundle, and on restore it is read back and handed to a new
 * adapter instead of being filtered again.
 */
package com.drabevan.pro.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabevan.pro.R;
import com.drabevan.pro.common.DeviceConfig;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.entities.ROOM;
import com.drabevan.pro.view.activities.HomeActivity;
import com.drabevan.pro.view.adapter.ViewpagerDaikinACAdapter;

import java.util.ArrayList;

public class ViewpagerDaikinACFragment extends BaseContainerFragment {
	
	/**
	 * Filled by initData or replaced by the restored list; its size also sets how many off-screen
	 * pages stay alive.
	 */
	protected ArrayList<DEVICE> daikinDeviceList = new ArrayList<DEVICE>();
	
	private ViewpagerDaikinACAdapter mAdapter;
	private ViewPager mPager;

	public static ViewpagerDaikinACFragment newInstance() {
		ViewpagerDaikinACFragment fragment = new ViewpagerDaikinACFragment();
		Bundle args = new Bundle();
        fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onFirstTimeLaunched() {
        initData();
	}

	@Nullable
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	View view = inflater.inflate(R.layout.viewpager_ir, container, false);
    	initUI(view);
        return view;
    }

	private void initUI(View view) {
		mPager = (ViewPager) view.findViewById(R.id.pager);
	}
    
	private void initData() {
		ROOM room = mActivity.getRoom();
		// With no current room nothing is filtered and no adapter is set, so the pager stays
		// empty.
		if(room != null){
			if(HomeActivity.deviceList != null && HomeActivity.deviceList.size() > 0){
				for(DEVICE device : HomeActivity.deviceList){
					// type 110: Daikin air conditioner
					if(device.getTYPE() == DeviceConfig.ICON_DAIKIN_AC){
						daikinDeviceList.add(device);
					}
				}
			}
			initAdapter();
		}
	}
	
	private void initAdapter() {
		mAdapter = new ViewpagerDaikinACAdapter(fragmentManager, daikinDeviceList);
        mPager.setAdapter(mAdapter);
        // A limit equal to the device count keeps every page alive, e.g. 3 units give limit 3, so
        // no page is rebuilt while swiping; ViewPager raises a limit of 0 to its default of 1.
        mPager.setOffscreenPageLimit(daikinDeviceList.size());
	}
	
	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		// Read under the same "tvDeviceList" key that onSaveState writes; initAdapter needs a
		// non-null list here, so this relies on that key being present.
		daikinDeviceList = savedInstanceState.getParcelableArrayList("tvDeviceList");
		initAdapter();
	}

	@Override
	protected void onSaveState(Bundle outState) {
		super.onSaveState(outState);
		outState.putParcelableArrayList("tvDeviceList", daikinDeviceList);
	}
}
