/*
 * Hosts a room's device pages in a CustomViewPager with a circle indicator, built by
 * ViewpagerRoomAdapter from the app-wide HomeActivity.deviceList. initData scans that list once,
 * sets a flag for each kind of device page present, and passes the flags to the adapter, which
 * decides the pages. A broadcast receiver registered in onCreateView lets other components switch
 * swiping on or off, and onDestroy unregisters it. A button pushes the room schedule screen.
 */
package com.drabevan.pro.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabevan.pro.R;
import com.drabevan.pro.common.Constant;
import com.drabevan.pro.common.DeviceConfig;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.custom.CirclePageIndicator;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.view.activities.HomeActivity;
import com.drabevan.pro.view.adapter.ViewpagerRoomAdapter;
import com.drabevan.pro.view.widget.CustomViewPager;

public class ViewpagerRoomFragment extends RoomFragment implements
		ViewPager.OnPageChangeListener {

	private ViewpagerRoomAdapter mAdapter;
	private CustomViewPager mPager;
	private CirclePageIndicator indicator;

	/**
	 * Created and registered once, in onCreateView; it reads the mPager field at delivery time, so
	 * it acts on whichever pager is current.
	 */
	private BroadcastReceiver mBrUpdateDeviceState = null;

	private void initUpdateDeviceStateEvent() {
		// The null check keeps a re-created view from registering a second receiver.
		if (mBrUpdateDeviceState == null) {
			mBrUpdateDeviceState = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent != null) {
						final String action = intent.getAction();
						// Only this action changes anything; "update_device_state_event" also
						// passes the filter but matches no branch here.
						if ("padging_enable_event".equals(action)) {
							// A missing extra counts as false, which disables paging.
							boolean isEnable = intent.getBooleanExtra(
									"is_enable", false);
							mPager.setPagingEnabled(isEnable);
						}
					}
				}
			};

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("update_device_state_event");
			intentFilter.addAction("padging_enable_event");
			// Passing Constant.BROADCAST_PERMISSION means only senders holding that permission
			// reach this receiver.
			mActivity.registerReceiver(mBrUpdateDeviceState, intentFilter, Constant.BROADCAST_PERMISSION, null);
		}
	}

	public static ViewpagerRoomFragment newInstance() {
		ViewpagerRoomFragment fragment = new ViewpagerRoomFragment();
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.viewpager_room, container, false);
		initUI(view);
		// Runs after initUI so the receiver has a pager to act on.
		initUpdateDeviceStateEvent();
		return view;
	}

	private void initUI(View view) {
		mPager = (CustomViewPager) view.findViewById(R.id.pager);
		indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		indicator.setSnap(true);
		// The room's devices that have schedules, opened on the room tab's stack.
		view.findViewById(R.id.btn_room_schedule).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.pushFragments(RoomFragment.TAB_TAG, new RoomScheduleFragment(), true, true);
			}
		});
	}

	private void initData() {
		mAdapter = new ViewpagerRoomAdapter(fragmentManager);
		mPager.setAdapter(mAdapter);
		
		// Asks the activity to load devices when none are present; the list is read again below,
		// and if it is still null every flag stays false.
		if (HomeActivity.deviceList == null || HomeActivity.deviceList.size() == 0) {
			mActivity.initDeviceData();
		}
		
		boolean isTypeOnOff = false;
		boolean isTypeBlind = false;
		boolean isTypeTV = false;
		boolean isTypeAir = false;
		boolean isIRAir = false;
		boolean isIRFan = false;
		int pageCount = 0;
		if (HomeActivity.deviceList != null) {
			mAdapter.setDeviceList(HomeActivity.deviceList);
			// Flag which kinds of device pages are present
			for (DEVICE device : HomeActivity.deviceList) {
				int deviceType = device.getTYPE();
				// Range checks come first, e.g. type 85 marks a blind page and type 105 an on/off
				// page, while a type outside both ranges, such as 110, falls through to the exact
				// constant checks.
				if ((deviceType >= 1 && deviceType <= 80)
						|| (deviceType >= 101 && deviceType < 110)) {
					isTypeOnOff = true;
				} else if (deviceType >= 81 && deviceType <= 100) {
					isTypeBlind = true;
				} else if (deviceType == DeviceConfig.ICON_IR_TV) {
					isTypeTV = true;
				} else if (deviceType == DeviceConfig.ICON_IR_AIR) {
					isIRAir = true;
				} else if (deviceType == DeviceConfig.ICON_DAIKIN_AC) {
					isTypeAir = true;
				}  else if (deviceType == DeviceConfig.ICON_IR_FAN) {
					isIRFan = true;
				}
			}
		}
		
		// pageCount is always 0 here; the flags are passed with isIRAir before isTypeAir, so keep
		// that order when editing.
		mAdapter.setCount(pageCount, isTypeOnOff, isTypeBlind, isTypeTV, isIRAir, isTypeAir, isIRFan);
		
		// Bound after the adapter is set so the indicator sees the page count.
		indicator.setViewPager(mPager);
		
		// Posting to this thread's looper adds the listener only after this setup has returned, on
		// a later message.
		new Handler().post(new Runnable() {
			public void run() {
				mPager.addOnPageChangeListener(ViewpagerRoomFragment.this);
			}
		});
	}

	/**
	 * The null check is needed because the adapter exists only once initData has run.
	 */
	private void notifyDeviceAdapter() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		initData();
	}

	@Override
	protected void onSaveState(Bundle outState) {
		super.onSaveState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared after unregistering so a second onDestroy does not unregister twice.
		if (mBrUpdateDeviceState != null) {
			mActivity.unregisterReceiver(mBrUpdateDeviceState);
			mBrUpdateDeviceState = null;
		}
		// The guard covers a fragment destroyed before onCreateView found the pager.
		if (mPager != null) {
			mPager.removeOnPageChangeListener(this);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Only logs the new position; the other two page callbacks are required by the interface
		// and do nothing.
		Logger.e("ViewpagerRoomFragment", "mCurrentPosition == " + position);
	}
}
