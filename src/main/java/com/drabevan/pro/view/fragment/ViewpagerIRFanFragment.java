/*
 * Builds the fan pager from DeviceManager's fan list for the host activity's current room id. The
 * list is passed to ViewpagerIRFanAdapter once onCreateView has found the pager. The list itself
 * goes into the saved state, so a restore rebuilds the adapter from the bundle without consulting
 * DeviceManager or the room.
 */
package com.drabevan.pro.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabevan.pro.R;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.entities.ROOM;
import com.drabevan.pro.model.DeviceManager;
import com.drabevan.pro.view.adapter.ViewpagerIRFanAdapter;

import java.util.ArrayList;

/**
 * Pager with one page per IR fan in the current room.
 */
public class ViewpagerIRFanFragment extends BaseContainerFragment {
	
	/**
	 * Empty until initData or a restore replaces it; its size drives the off-screen page limit.
	 */
	protected ArrayList<DEVICE> fanDeviceList = new ArrayList<DEVICE>();
	
	private ViewpagerIRFanAdapter mAdapter;
	private ViewPager mPager;

	public static ViewpagerIRFanFragment newInstance() {
		ViewpagerIRFanFragment fragment = new ViewpagerIRFanFragment();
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
		// A missing room skips both the lookup and the adapter, leaving the pager blank.
		if(room != null){
			fanDeviceList = DeviceManager.getInstance().getIRFanDeviceListByRoomId(room.getID());
			initAdapter();
		}
	}
	
	private void initAdapter() {
		mAdapter = new ViewpagerIRFanAdapter(fragmentManager, fanDeviceList);
        mPager.setAdapter(mAdapter);
        // e.g. 2 fans give limit 2, keeping both pages built; an empty list is raised to 1 by
        // ViewPager.
        mPager.setOffscreenPageLimit(fanDeviceList.size());
	}
	
	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		// Uses the "tvDeviceList" key exactly as onSaveState does; the two strings must stay
		// equal, or the restored list is null when initAdapter reads its size.
		fanDeviceList = savedInstanceState.getParcelableArrayList("tvDeviceList");
		initAdapter();
	}

	@Override
	protected void onSaveState(Bundle outState) {
		super.onSaveState(outState);
		outState.putParcelableArrayList("tvDeviceList", fanDeviceList);
	}
}
