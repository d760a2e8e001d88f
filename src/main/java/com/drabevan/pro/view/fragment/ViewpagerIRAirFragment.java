/*
 * Shows one pager page per IR air conditioner in the current room. It asks DeviceManager for the
 * room's list by room id and gives that list to ViewpagerAirAdapter. The pager is found in
 * onCreateView and the adapter is set afterwards from initData. Nothing extra is saved, so a
 * restore queries DeviceManager again and the pages reflect the manager's data at that time.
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
import com.drabevan.pro.view.adapter.ViewpagerAirAdapter;

import java.util.ArrayList;

public class ViewpagerIRAirFragment extends RoomFragment {
	
	protected ArrayList<DEVICE> airDeviceList = new ArrayList<DEVICE>();
	
	private ViewpagerAirAdapter mAdapter;
	private ViewPager mPager;

	public static ViewpagerIRAirFragment newInstance() {
		ViewpagerIRAirFragment fragment = new ViewpagerIRAirFragment();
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
		if(room != null){
			// Replaces the field's initial empty list; the adapter gets whichever list this call
			// returns.
			airDeviceList = DeviceManager.getInstance().getIRAirDeviceListByRoomId(room.getID());
			initAdapter();
		}
	}
	
	private void initAdapter() {
		mAdapter = new ViewpagerAirAdapter(fragmentManager, airDeviceList);
        mPager.setAdapter(mAdapter);
        // Sized so every device page stays alive off screen, e.g. 4 units give limit 4; ViewPager
        // raises 0 to 1.
        mPager.setOffscreenPageLimit(airDeviceList.size());
	}
	
	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		// Rebuilds from the current room rather than from the bundle, so a null room at restore
		// leaves the pager without an adapter.
		initData();
	}

	@Override
	protected void onSaveState(Bundle outState) {
		super.onSaveState(outState);
	}
}
