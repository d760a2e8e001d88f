/*
 * Shows the time schedules of one device as a list and lets the user create, edit, delete or
 * toggle them. A background load joins the device's output rules, their user rules and time inputs
 * from local DAOs into timeInputList, then binds the adapter on the UI thread. The delete and
 * enable tasks register a broadcast receiver, send a request through Rule, and poll the shared
 * volatile result field until the receiver sets it, the network drops or about 5.5 seconds pass.
 * The device, list and name are saved and restored, and the static isEdited flag forces a reload
 * from the database on restore.
 */
package com.drabevan.pro.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.drabevan.pro.R;
import com.drabevan.pro.callback.DialogListener;
import com.drabevan.pro.common.Constant;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.custom.VerticalSpaceItemDecoration;
import com.drabevan.pro.db.dao.DeviceDAO;
import com.drabevan.pro.db.dao.RuleDeviceOutputDAO;
import com.drabevan.pro.db.dao.RuleTimeInputDAO;
import com.drabevan.pro.db.dao.RuleUserDAO;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.entities.RULE_DEVICE_OUTPUT;
import com.drabevan.pro.entities.RULE_TIME_INPUT;
import com.drabevan.pro.entities.RULE_USER;
import com.drabevan.pro.model.Rule;
import com.drabevan.pro.util.DialogUtils;
import com.drabevan.pro.util.NetworkUtil;
import com.drabevan.pro.util.WakeLocker;
import com.drabevan.pro.view.adapter.ScheduleListAdapter;
import com.drabevan.pro.view.widget.ProgressDialog;

import java.util.ArrayList;

public class ScheduleListFragment extends BaseContainerFragment implements View.OnClickListener, ScheduleListAdapter.ScheduleListener {

	/**
	 * Shared by every instance; when true at restore time the saved list is discarded and
	 * reloaded, and the flag is cleared again.
	 */
	public static boolean isEdited = false;

	private RecyclerView mRecyclerView;
	private ScheduleListAdapter scheduleAdapter;
	private FloatingActionButton btnCreate;
	private DEVICE mDevice;
	/**
	 * The same list object is handed to the adapter, so changes made here show after
	 * notifyDataSetChanged; initData only appends to it.
	 */
	private ArrayList<RULE_TIME_INPUT> timeInputList = new ArrayList<>();
	private String mDeviceName;
	/**
	 * -1 means no answer yet; each request task resets it in onPreExecute, the receiver writes it
	 * on the main thread and the polling loop reads it on a background thread, hence volatile.
	 */
	private volatile int result = -1;

	/**
	 * The device travels under the key "data", which onCreateView reads back.
	 */
	public static ScheduleListFragment newInstance(DEVICE device) {
		ScheduleListFragment fragment = new ScheduleListFragment();
		Bundle b = new Bundle();
		b.putParcelable("data", device);
		fragment.setArguments(b);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_schedule_list, container, false);
		mDevice = getArguments().getParcelable("data");
		initUI(view);
		return view;
	}

	@Override
	protected void onFirstTimeLaunched() {
		super.onFirstTimeLaunched();
		// Shows a progress dialog, fills the list in the background and binds the adapter when
		// done.
		new InitScheduleListAsync().execute();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		mActivity.showBackIcon();
	}

	private void initUI(View view) {
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(getContext()));

		btnCreate = (FloatingActionButton) view.findViewById(R.id.btnCreate);
		btnCreate.setOnClickListener(this);
	}

	/**
	 * Runs on the background thread. With a null device nothing is loaded, leaving the list empty
	 * and the name null; an exception midway keeps the items added so far, and all four DAOs are
	 * closed in finally either way.
	 */
	private void initData() {
		if (mDevice != null) {
			RuleDeviceOutputDAO outputDao = new RuleDeviceOutputDAO(mActivity);
			RuleUserDAO ruleUserDao = new RuleUserDAO(mActivity);
			RuleTimeInputDAO timeInputDAO = new RuleTimeInputDAO(mActivity);
			DeviceDAO deviceDAO = new DeviceDAO(mActivity);
			try {

				ArrayList<RULE_DEVICE_OUTPUT> deviceOutputArr = outputDao.getRuleDeviceOutputById(mDevice.getID());
				if (deviceOutputArr != null && deviceOutputArr.size() > 0) {
					for (RULE_DEVICE_OUTPUT deviceOutput : deviceOutputArr) {
						int value = deviceOutput.getVALUE();
						int ruleUserId = deviceOutput.getRULE_USER_ID();

						RULE_USER ruleUser = ruleUserDao.getRuleUserById(ruleUserId);
						// Only user rules whose TYPE is 1 are kept; output rules pointing at other
						// types or at missing users are skipped.
						if (ruleUser != null && ruleUser.getTYPE() == 1) {
							int enable = ruleUser.getENABLE();
							// The time input is looked up by the same rule-user id, then given the
							// output's VALUE, the user rule's ENABLE and the device TYPE so one
							// item carries everything the row needs.
							RULE_TIME_INPUT timeInput = timeInputDAO.getRuleTimeInputById(ruleUserId);
							if (timeInput != null) {
								timeInput.setVALUE(value);
								timeInput.setENABLE(enable);
								timeInput.setDEVICE_TYPE(mDevice.getTYPE());
								timeInputList.add(timeInput);
							}
						}

					}
				}
				// Read after the loop and later used as the header title in initAdapter.
				mDeviceName = deviceDAO.getStringColumn("NAME", mDevice.getID());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				outputDao.close();
				ruleUserDao.close();
				timeInputDAO.close();
				deviceDAO.close();
			}
		}
	}

	@Override
	public void onEditClicked(Object object) {
		RULE_TIME_INPUT timeInput = (RULE_TIME_INPUT) object;
		if (timeInput != null) {
			// Passing the existing item opens the creator in edit mode; onClick passes null to
			// create a new schedule.
			mActivity.pushFragments(RoomFragment.TAB_TAG, ScheduleCreaterFragment.newInstance(timeInput, mDevice), true, true);
		}
	}

	@Override
	public void onDeleteClicked(Object object) {
		final RULE_TIME_INPUT timeInput = (RULE_TIME_INPUT) object;
		if (timeInput != null) {
			// Skips the dialog when the fragment is detached or its activity is closing.
			if (getActivity() == null || getActivity().isFinishing())
				return;
			String title = getString(R.string.app_name);

			DialogUtils dialogUtils = new DialogUtils();
			dialogUtils.showDialog(mActivity, title, getString(R.string.msg_delete_schedule_confirm),
					R.string.button_close, R.string.button_ok, false, new DialogListener() {
						@Override
						public void onClickOk() {
							// The delete request is only sent after the user confirms; cancelling
							// does nothing.
							new DeleteScheduleAsync().execute(timeInput);
						}

						@Override
						public void onClickCancel() {

						}
					}, fragmentManager);
		}
	}

	@Override
	public void onEnableRule(Object object) {
		RULE_TIME_INPUT timeInput = (RULE_TIME_INPUT) object;
		if (timeInput != null) {
			new EnableScheduleAsync().execute(timeInput);
		}
	}

	/**
	 * Touches views, so it must run on the UI thread: from the load task's onPostExecute or from
	 * onRestoreState.
	 */
	private void initAdapter() {
		scheduleAdapter = new ScheduleListAdapter(mActivity, timeInputList, this);
		mRecyclerView.setAdapter(scheduleAdapter);
		mActivity.setHeaderTitle(mDeviceName);
	}

	@Override
	public void onClick(View v) {
		if (v == btnCreate) {
			mActivity.pushFragments(RoomFragment.TAB_TAG, ScheduleCreaterFragment.newInstance(null, mDevice), true, true);
		}
	}

	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		mDevice = savedInstanceState.getParcelable("mDevice");
		timeInputList = savedInstanceState.getParcelableArrayList("timeInputList");
		mDeviceName = savedInstanceState.getString("mDeviceName");

		if(!isEdited)
		{
			// Nothing changed, so the saved list is reused without touching the database.
			initAdapter();
		}
		else
		{
			isEdited = false;
			// A fresh list is needed because initData appends, so reloading into the old one would
			// duplicate every item.
			timeInputList = new ArrayList<>();
			new InitScheduleListAsync().execute();
		}

	}

	@Override
	protected void onSaveState(Bundle outState) {
		super.onSaveState(outState);
		outState.putParcelable("mDevice", mDevice);
		outState.putParcelableArrayList("timeInputList", timeInputList);
		outState.putString("mDeviceName", mDeviceName);
	}

	/**
	 * Loads the schedules of the device in the background and shows them in the list.
	 */
	private class InitScheduleListAsync extends AsyncTask<Void, Void, String> {

		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(mActivity);
			// Neither back nor an outside touch closes it, so the list cannot be used while it
			// loads.
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			initData();
			return null;
		}

		@Override
		protected void onPostExecute(String response) {
			initAdapter();

			try {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Toggles the enable state of a schedule and waits for the broadcast answer.
	 */
	private class EnableScheduleAsync extends AsyncTask<RULE_TIME_INPUT, Void, String> {

		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
			result = -1;
		}

		@Override
		protected String doInBackground(RULE_TIME_INPUT... params) {
			String responseString = null;
			RULE_TIME_INPUT timeInput = params[0];
			if (timeInput != null) {
				// ENABLE 1 sends 2, any other value sends 1; for example ENABLE 2 or 0 both send
				// 1.
				int ruleEnable = 2;
				if (timeInput.getENABLE() != 1) {
					ruleEnable = 1;
				}

				int ruleId = timeInput.getRULE_USER_ID();
				try {
					// Registered before the request is sent so an early answer is not lost, and
					// only broadcasts from senders holding the permission are delivered; it is
					// unregistered in finally.
					mActivity.registerReceiver(mHandleMessageReceiver, new IntentFilter(Constant.DISPLAY_MESSAGE_ACTION), Constant.BROADCAST_PERMISSION, null);
					Rule.sendEnableRule(ruleId, ruleEnable);

					// poll until the receiver delivers a result, the network drops or the wait times out
					int count = 0;
					while (true) {
						if (!NetworkUtil.isNetworkAvailable(mActivity)) {
							Logger.d("EnableScheduleAsync", "network error");
							showToastError(getString(R.string.msg_network_error));
							break;
						}

						// Checked before each half-second sleep: counts 0 through 10 pass, so at
						// most 11 sleeps, about 5.5 seconds, before the timeout toast.
						if (count++ > 10) {
							Logger.d("EnableScheduleAsync", "timeout");
							showToastError(getString(R.string.msg_login_timeout));
							break;
						}

						try {
							Thread.sleep(500L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// Any value other than -1 counts as an answer; the value itself is only
						// logged, not checked.
						if (result != -1) {
							Logger.d("result", "result == " + result);

							timeInput.setENABLE(ruleEnable);
							// The row is marked selected only when the rule was just enabled, and
							// the new state is also written to the stored user rule.
							timeInput.setSelected(ruleEnable == 1);
							RuleUserDAO ruleUserDAO = new RuleUserDAO(mActivity);
							RULE_USER ruleUser = ruleUserDAO.getRuleUserById(ruleId);
							if (ruleUser != null) {
								ruleUser.setENABLE(ruleEnable);
								ruleUserDAO.updateRuleUserToDB(ruleUser);
							}
							ruleUserDAO.close();
							break;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					try {
						mActivity.unregisterReceiver(mHandleMessageReceiver);
					} catch (Exception e) {
						Logger.e("UnRegister Receiver Error", "> fail", true);
					}
				}
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String response) {
			try {
				// Refreshes the list whether the toggle succeeded, timed out or lost the network,
				// then closes the dialog.
				if (scheduleAdapter != null) {
					scheduleAdapter.notifyDataSetChanged();
				}

				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			// Bundle.getInt returns 0 when the extra is missing, and 0 still differs from -1, so
			// such a broadcast also ends the polling.
			int resultState = extras.getInt(Constant.EXTRA_MESSAGE);
			try {

				result = resultState;
			} catch (Exception e) {
				e.printStackTrace();
			}
			WakeLocker.acquire(mActivity);
			WakeLocker.release();
		}
	};

	/**
	 * Deletes a schedule, waits for the broadcast answer and removes it from the local database.
	 */
	private class DeleteScheduleAsync extends AsyncTask<RULE_TIME_INPUT, Void, String> {

		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
			result = -1;
		}

		@Override
		protected String doInBackground(RULE_TIME_INPUT... params) {
			String responseString = null;
			RULE_TIME_INPUT timeInput = params[0];
			if (timeInput != null) {
				RuleTimeInputDAO ruleTimeInputDAO = new RuleTimeInputDAO(mActivity);
				RuleUserDAO ruleUserDAO = new RuleUserDAO(mActivity);
				RuleDeviceOutputDAO ruleDeviceOutputDAO = new RuleDeviceOutputDAO(mActivity);

				int ruleId = timeInput.getRULE_USER_ID();
				try {
					mActivity.registerReceiver(mHandleMessageReceiver, new IntentFilter(Constant.DISPLAY_MESSAGE_ACTION), Constant.BROADCAST_PERMISSION, null);
					Rule.sendDeleteRuleUser(ruleId);
					// poll until the receiver delivers a result, the network drops or the wait times out
					int count = 0;
					while (true) {
						if (!NetworkUtil.isNetworkAvailable(mActivity)) {
							Logger.d("DeleteScheduleAsync", "network error");
							showToastError(getString(R.string.msg_network_error));
							break;
						}

						if (count++ > 10) {
							Logger.d("DeleteScheduleAsync", "timeout");
							showToastError(getString(R.string.msg_login_timeout));
							break;
						}

						try {
							Thread.sleep(500L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						if (result != -1) {
							Logger.d("result", "result == " + result);

							// The list backs the adapter, so the item is removed on the UI thread;
							// the database deletes below go on in the background.
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (timeInputList != null && timeInputList.size() > 0) {
										timeInputList.remove(timeInput);
									}
								}
							});

							// The same rule-user id is the key in all three tables, so the user
							// rule, its time input and its device outputs go together.
							ruleUserDAO.deleteRuleUserById(ruleId);
							ruleTimeInputDAO.deleteRuleTimeInputById(ruleId);
							ruleDeviceOutputDAO.deleteRuleDeviceOutputByRuleUserIdToDB(ruleId);

							// Non-null only when an answer arrived; after a timeout or network
							// loss it stays null, so onPostExecute shows no success toast.
							responseString = result + "";
							break;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					ruleTimeInputDAO.close();
					ruleUserDAO.close();
					ruleDeviceOutputDAO.close();
					try {
						mActivity.unregisterReceiver(mHandleMessageReceiver);
					} catch (Exception e) {
						Logger.e("UnRegister Receiver Error", "> fail", true);
					}
				}
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String response) {
			try {
				// On success the list is refreshed and confirmed with a toast; the dialog is
				// closed in every case.
				if (response != null) {
					if (scheduleAdapter != null) {
						scheduleAdapter.notifyDataSetChanged();
					}
					Toast.makeText(mActivity, getString(R.string.msg_delete_schedule_success), Toast.LENGTH_SHORT).show();
				}
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
