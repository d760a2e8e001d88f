/*
 * Builds a grid of devices that have at least one time-based schedule rule and lets the user open
 * a device's schedule list. onCreateView inflates the layout and sets up the grid in initUI, then
 * starts InitScheduleAsync. That task shows the progress bar and runs initData off the main
 * thread, which fills mDeviceList from the shared HomeActivity.deviceList and the rule tables. On
 * completion it hides the bar and binds a new ScheduleAdapter. Tapping an item calls back into
 * onScheduleClicked, which pushes a ScheduleListFragment onto the room tab.
 */
package com.drabevan.pro.view.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.drabevan.pro.R;
import com.drabevan.pro.custom.MarginDecoration;
import com.drabevan.pro.db.dao.RuleDeviceOutputDAO;
import com.drabevan.pro.db.dao.RuleTimeInputDAO;
import com.drabevan.pro.db.dao.RuleUserDAO;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.entities.RULE_DEVICE_OUTPUT;
import com.drabevan.pro.entities.RULE_TIME_INPUT;
import com.drabevan.pro.entities.RULE_USER;
import com.drabevan.pro.util.Utils;
import com.drabevan.pro.view.activities.HomeActivity;
import com.drabevan.pro.view.adapter.ScheduleAdapter;

import java.util.ArrayList;

public class RoomScheduleFragment extends BaseContainerFragment implements ScheduleAdapter.ScheduleListener {

	private RecyclerView mRecyclerView;
	private ProgressBar mProgressBar;
	private ScheduleAdapter mScheduleAdapter = null;
	/**
	 * Filled by initData on the background thread and read only in onPostExecute, after
	 * doInBackground has returned.
	 */
	private ArrayList<DEVICE> mDeviceList = new ArrayList<>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_room_blind_device, container, false);
		initUI(view);
		// Started after initUI so that mProgressBar and mRecyclerView are assigned before
		// onPreExecute and onPostExecute use them.
		new InitScheduleAsync().execute();
		return view;
	}

	private void initUI(View view) {
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress);

		// The cast assumes the inflated layout already gives the RecyclerView a GridLayoutManager;
		// initUI sets none itself.
		GridLayoutManager manager = (GridLayoutManager) mRecyclerView.getLayoutManager();
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Every item takes the same span count, 4 on small screens and 3 otherwise; how
				// many fit in a row depends on the manager's total span count from the layout.
				return Utils.isSmallScreen(mActivity) ? 4 : 3;
			}
		});

		mRecyclerView.addItemDecoration(new MarginDecoration(mActivity));
		mRecyclerView.setHasFixedSize(true);
	}
	
	private void initData() {
		// Asks the activity to reload the shared device list when it is absent or empty; if it is
		// still empty afterwards the method returns and mDeviceList keeps its previous contents.
		if (HomeActivity.deviceList == null || HomeActivity.deviceList.size() == 0) {
			mActivity.initDeviceData();
		}

		if (HomeActivity.deviceList == null || HomeActivity.deviceList.size() <= 0)
			return;

		// A fresh list replaces any earlier result, so repeated runs don't accumulate duplicates.
		mDeviceList = new ArrayList<>();
		for (DEVICE device : HomeActivity.deviceList) {
			int deviceId = device.getID();
			// Devices with an ID of zero or below are skipped without any query.
			if (deviceId > 0) {
				RuleDeviceOutputDAO outputDao = new RuleDeviceOutputDAO(mActivity);
				RuleTimeInputDAO timeInputDAO = new RuleTimeInputDAO(mActivity);
				RuleUserDAO ruleUserDao = new RuleUserDAO(mActivity);
				try {
					ArrayList<RULE_DEVICE_OUTPUT> deviceOutputArr = outputDao.getRuleDeviceOutputById(deviceId);
					if (deviceOutputArr != null && deviceOutputArr.size() > 0) {
						for (RULE_DEVICE_OUTPUT deviceOutput : deviceOutputArr) {
							int ruleUserId = deviceOutput.getRULE_USER_ID();
															
							RULE_USER ruleUser = ruleUserDao.getRuleUserById(ruleUserId);
							if (ruleUser != null) {
								// Only rule users whose TYPE is 1 count, and only when a
								// RULE_TIME_INPUT row exists for the same rule-user ID.
								if (ruleUser.getTYPE() == 1) {
									// get rule_time_input by ruleUserId
									RULE_TIME_INPUT timeInput = timeInputDAO.getRuleTimeInputById(ruleUserId);
									if (timeInput != null) {
										mDeviceList.add(device);
										// One matching rule is enough, so break stops scanning
										// this device's outputs and each device is added at most
										// once.
										break;
									} 
								}
							}
						}
					} 
				} catch (Exception e) {
					// A failed query for one device is only printed, and the loop moves on to the
					// next device.
					e.printStackTrace();
				} finally {
					// Closed in finally, so the three DAOs opened for this device are released
					// whether the queries succeed or throw.
					outputDao.close();
					timeInputDAO.close();
					ruleUserDao.close();
				}
			}
		}

	}

	@Override
	public void onScheduleClicked(Object object) {
		// The adapter hands its item back as an Object; every item added in onPostExecute is a
		// DEVICE.
		DEVICE device = (DEVICE) object;
		if (device != null) {
			// show fragment
			mActivity.pushFragments(RoomFragment.TAB_TAG, ScheduleListFragment.newInstance(device), true, true);
		}
	}

	@Override
	protected void onSaveState(Bundle outState) {
		super.onSaveState(outState);
	}

	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
	}

	private class InitScheduleAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			initData();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mProgressBar.setVisibility(View.GONE);
			// A new adapter is built for each load and filled from mDeviceList before it is
			// attached.
			mScheduleAdapter = new ScheduleAdapter(mActivity, RoomScheduleFragment.this);
			for (DEVICE device : mDeviceList) {
				mScheduleAdapter.addItem(device);
			}
			mRecyclerView.setAdapter(mScheduleAdapter);
		}

	}

}
