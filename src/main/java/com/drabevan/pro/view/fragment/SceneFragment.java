/*
 * Lists the scenes of the activity's current room and lets the user run, edit, create or delete
 * one, keeping the list across state restores. On first launch InitSceneListAsync loads the room's
 * rule users into timeInputList behind a modal progress dialog, then binds a SceneListAdapter. A
 * tap runs ActiveSceneAsync to send an activate command. Delete asks for confirmation, then
 * DeleteSceneAsync sends a delete command and polls the volatile result field, which
 * mHandleMessageReceiver sets from a broadcast, before removing the scene locally. The static
 * isEdited flag tells onRestoreState whether to reload from the database instead of reusing the
 * saved list.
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
import com.drabevan.pro.db.dao.RuleDeviceOutputDAO;
import com.drabevan.pro.db.dao.RuleTimeInputDAO;
import com.drabevan.pro.db.dao.RuleUserDAO;
import com.drabevan.pro.entities.ROOM;
import com.drabevan.pro.entities.RULE_TIME_INPUT;
import com.drabevan.pro.entities.RULE_USER;
import com.drabevan.pro.model.Rule;
import com.drabevan.pro.util.DialogUtils;
import com.drabevan.pro.util.NetworkUtil;
import com.drabevan.pro.util.WakeLocker;
import com.drabevan.pro.view.adapter.SceneListAdapter;
import com.drabevan.pro.view.widget.ProgressDialog;
import com.drabevan.pro.view.widget.SimpleDividerItemDecoration;

import java.util.ArrayList;

public class SceneFragment extends BaseContainerFragment implements View.OnClickListener,
		SceneListAdapter.SceneItemListener {

	public static String TAB_TAG = "tab_scene";
	/**
	 * Read and cleared by onRestoreState; while true, the next restore discards the saved list and
	 * reloads from the database.
	 */
	public static boolean isEdited = false;

	private RecyclerView mRecyclerView;
	private FloatingActionButton btnCreate;
	private SceneListAdapter sceneAdapter;
	private ArrayList<RULE_TIME_INPUT> timeInputList = new ArrayList<>();
	/**
	 * Shared between DeleteSceneAsync's background loop and mHandleMessageReceiver, where -1 means
	 * no reply yet; volatile makes the receiver's write visible to the polling thread.
	 */
	private volatile int result = -1;

	public static SceneFragment newInstance() {
		SceneFragment fragment = new SceneFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	protected void onFirstTimeLaunched() {
		super.onFirstTimeLaunched();
		// Loading starts here rather than in onCreateView, so re-creating the view alone does not
		// query again; onRestoreState decides when to reload.
		new InitSceneListAsync().execute();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_scene_list, container, false);
		initUI(view);
		return view;
	}

	private void initUI(View view) {
		btnCreate = (FloatingActionButton) view.findViewById(R.id.btnCreate);
		btnCreate.setOnClickListener(this);

		mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(getContext()));
		mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
	}

	@Override
	public void onEditClicked(Object object) {
		RULE_TIME_INPUT timeInput = (RULE_TIME_INPUT) object;
		if (timeInput != null) {
			// show fragment
			mActivity.pushFragments(TAB_TAG, SceneCreaterFragment.newInstance(timeInput), true, true);
		}

	}

	@Override
	public void onDeleteClicked(Object object) {
		final RULE_TIME_INPUT timeInput = (RULE_TIME_INPUT) object;
		// The confirmation is shown only while the fragment is attached and its activity is not
		// finishing; cancelling it does nothing.
		if (timeInput != null && getActivity() != null && !getActivity().isFinishing()) {
			String title = getString(R.string.app_name);
		    new DialogUtils().showDialog(mActivity, title, getString(R.string.msg_delete_scene_confirm), R.string.button_close, R.string.button_ok, false, new DialogListener() {

				@Override
				public void onClickOk() {
					new DeleteSceneAsync().execute(timeInput);
				}

				@Override
				public void onClickCancel() {
					
				}
			}, fragmentManager);
		}
	}

	@Override
	public void onItemClicked(Object object) {
		RULE_TIME_INPUT timeInput = (RULE_TIME_INPUT) object;
		if (timeInput != null) {
			// Activation needs no confirmation and leaves the list unchanged.
			new ActiveSceneAsync().execute(timeInput);
		}
	}

	private void initData() {
		RuleDeviceOutputDAO outputDao = new RuleDeviceOutputDAO(mActivity);
		RuleUserDAO ruleUserDao = new RuleUserDAO(mActivity);				
		RuleTimeInputDAO timeInputDAO = new RuleTimeInputDAO(mActivity);
		try {
			// Without a current room the method returns early and timeInputList keeps what it
			// held; the finally block still closes the three DAOs.
			ROOM room = mActivity.getRoom();
			if (room == null)
				return;
			
			ArrayList<RULE_USER> ruleUserList = ruleUserDao.getRuleUserByScene(room.getFLOOR_ID(), room.getID());
			if (ruleUserList != null && ruleUserList.size() > 0) {				
				for (RULE_USER ruleUser : ruleUserList) {
					if (ruleUser != null) {
						int ruleUserId = ruleUser.getID();
						String name = ruleUser.getNAME();
						int enable = ruleUser.getENABLE();
						int avatar = ruleUser.getAVATAR();
						
						// get rule_time_input by ruleUserId
						RULE_TIME_INPUT timeInput = timeInputDAO.getRuleTimeInputById(ruleUserId);
						// A rule user without a time-input row still gets a blank RULE_TIME_INPUT,
						// so every scene of the room is listed; the rule user's ID, enable flag,
						// name and avatar then override any stored values.
						if (timeInput == null) {
							timeInput = new RULE_TIME_INPUT();
						}
						timeInput.setRULE_USER_ID(ruleUserId);
						timeInput.setENABLE(enable);
						timeInput.setNAME(name);
						timeInput.setAVATAR(avatar);
						// The list is appended to, not replaced, so a reload must empty it first,
						// as onRestoreState does before re-running the task.
						timeInputList.add(timeInput);
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			outputDao.close();
			ruleUserDao.close();	
			timeInputDAO.close();
		}
	}

	private void initAdapter() {
		sceneAdapter = new SceneListAdapter(mActivity, timeInputList, this);
		mRecyclerView.setAdapter(sceneAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		mActivity.showMenuIcon();
		mActivity.setHeaderTitle();
	}

	@Override
	public void onClick(View v) {
		if (v == btnCreate) {
			// Unlike onEditClicked, no existing scene is passed to the creator.
			mActivity.pushFragments(TAB_TAG, SceneCreaterFragment.newInstance(null), true, true);
			return;
		}
	}

	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		// Get the state's information.
		timeInputList = savedInstanceState.getParcelableArrayList("timeInputList");
		if (!isEdited) {
			initAdapter();
		} else {
			// The flag is reset before reloading so that one edit triggers only one reload, and
			// the list is emptied because initData appends to it.
			isEdited = false;
			timeInputList = new ArrayList<>();
			new InitSceneListAsync().execute();
		}

	}

	@Override
	protected void onSaveState(Bundle outState) {
		super.onSaveState(outState);
		// Saved so that onRestoreState can rebind the list without querying.
		outState.putParcelableArrayList("timeInputList", timeInputList);
	}

	private class InitSceneListAsync extends AsyncTask<Void, Void, String> {
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(Void... args) {
			initData();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The adapter is bound before the dialog is dismissed, and any exception from
			// dismissing is only printed.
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

	private class ActiveSceneAsync extends AsyncTask<RULE_TIME_INPUT, Void, String> {
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(RULE_TIME_INPUT... args) {
			RULE_TIME_INPUT timeInput = args[0];
			if (timeInput != null) {
				int ruleId = timeInput.getRULE_USER_ID();
				// The activation is sent without waiting for a reply; the 500 ms sleep only keeps
				// the progress dialog up briefly afterwards.
				Rule.sendActiveRule(ruleId);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class DeleteSceneAsync extends AsyncTask<RULE_TIME_INPUT, Void, String> {
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
			// Reset on the main thread before doInBackground starts, so a reply left from an
			// earlier delete is not taken as this one's.
			result = -1;
		}

		@Override
		protected String doInBackground(RULE_TIME_INPUT... args) {
			RULE_TIME_INPUT timeInput = args[0];
			if (timeInput != null) {
				RuleTimeInputDAO ruleTimeInputDAO = new RuleTimeInputDAO(mActivity);
				RuleUserDAO ruleUserDAO = new RuleUserDAO(mActivity);
				RuleDeviceOutputDAO ruleDeviceOutputDAO = new RuleDeviceOutputDAO(mActivity);
				int ruleId = timeInput.getRULE_USER_ID();
				try {
					// registerReceiver
					mActivity.registerReceiver(mHandleMessageReceiver, new IntentFilter(Constant.DISPLAY_MESSAGE_ACTION), Constant.BROADCAST_PERMISSION, null);
					Rule.sendDeleteRuleUser(ruleId);
					boolean isCompleted = false;
					boolean isTimeout = false;
					int count = 0;

					// Polls every 500 ms, checking the network before the counter; with count
					// rising from 0, the check count > 10 first passes after 11 sleeps, so the
					// loop gives up after about 5.5 s unless result has changed.
					while (!isCompleted && !isTimeout) {
						// Check network
						if (!NetworkUtil.isNetworkAvailable(mActivity)) {
							Logger.d("DeleteSceneAsync", "network error");
							isTimeout = true;
							showToastError(getString(R.string.msg_network_error));
							break;
						}
						if (count > 10) {
							isTimeout = true;
							Logger.d("DeleteSceneAsync", "timeout");
							showToastError(getString(R.string.msg_login_timeout));
							break;
						}
						count++;
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Any value other than -1 counts as completion without the value being
						// checked; the scene then leaves the in-memory list, and its rule-user,
						// time-input and device-output rows are deleted locally.
						if (result != -1) {
							isCompleted = true;
							Logger.d("result", "result == " + result);
							// remove item
							if (timeInputList != null && timeInputList.size() > 0) {
								timeInputList.remove(timeInput);
							}
							// delete the rule from the local database
							ruleUserDAO.deleteRuleUserById(ruleId);
							ruleTimeInputDAO.deleteRuleTimeInputById(ruleId);
							ruleDeviceOutputDAO.deleteRuleDeviceOutputByRuleUserIdToDB(ruleId);
							// A non-null string tells onPostExecute the delete finished, and the
							// finally block still closes the DAOs and unregisters the receiver
							// before it is returned; network failure, timeout or an exception
							// falls through to return null.
							return result+"";
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					ruleTimeInputDAO.close();
					ruleUserDAO.close();
					ruleDeviceOutputDAO.close();

					try {
						// Wrapped because unregisterReceiver throws if the receiver is not
						// registered, for example when registerReceiver itself failed.
						mActivity.unregisterReceiver(mHandleMessageReceiver);
					} catch (Exception e) {
						Logger.e("UnRegister Receiver Error", "> fail", true);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Only on success is the adapter refreshed, after doInBackground removed the item
				// from timeInputList.
				if (result != null) {
					if (sceneAdapter != null) {
						sceneAdapter.notifyDataSetChanged();
					}
					Toast.makeText(mActivity, getString(R.string.msg_delete_scene_success), Toast.LENGTH_SHORT).show();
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
			// Reads the integer reply from the broadcast extras; if the extra is missing, getInt
			// yields 0, which still differs from -1 and ends the polling loop.
			int message = intent.getExtras().getInt(Constant.EXTRA_MESSAGE);
			try {
				result = message;
			} catch (Exception e) {
				e.printStackTrace();
			}
			WakeLocker.acquire(mActivity);
			WakeLocker.release();
		}
	};

}
