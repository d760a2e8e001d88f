/*
 * Shows the IR air-conditioner commands stored for one device as a grid, and lets the user run,
 * learn, describe and delete them. The device comes from the argument bundle. initData reads its
 * commands through IRCmdDAO, unpacks each command's description into an Air item and rebuilds the
 * adapter. Learning, sending and deleting go through TaskManager callbacks, which then update the
 * list and the local database. A broadcast receiver, registered in onCreateView and unregistered
 * in onDestroy, reloads the list when an air-state update arrives.
 */
package com.drabevan.pro.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevan.pro.R;
import com.drabevan.pro.callback.CustomDialogListener;
import com.drabevan.pro.callback.DialogListener;
import com.drabevan.pro.callback.ModelManagerListener;
import com.drabevan.pro.common.Constant;
import com.drabevan.pro.common.DeviceConfig;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.custom.MarginDecoration;
import com.drabevan.pro.db.dao.IRCmdDAO;
import com.drabevan.pro.entities.Air;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.entities.IR_CMD;
import com.drabevan.pro.model.Converter;
import com.drabevan.pro.model.TaskManager;
import com.drabevan.pro.util.DialogUtils;
import com.drabevan.pro.util.Utils;
import com.drabevan.pro.view.adapter.DeviceAdapter;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Spinner;

import java.util.ArrayList;

public class IRAirFragment extends BaseContainerFragment
		implements View.OnClickListener, DeviceAdapter.DeviceListener {

	private TextView mTvName;
	private RecyclerView mRecyclerView;
	private FloatingActionButton btnCreate;
	private DeviceAdapter mDeviceAdapter = null;
	/**
	 * Raw rows from the DAO; replaced by a new list on every initData call.
	 */
	private ArrayList<IR_CMD> irCmdList = new ArrayList<>();
	/**
	 * Items handed to the adapter; each rebuild starts it with an Air built from 999, ahead of the
	 * stored commands.
	 */
	private ArrayList<Air> airList = new ArrayList<>();
	/**
	 * Last tapped command item; kept across state save and restore under the key "currentAir".
	 */
	private Air currentAir = null;
	private DEVICE device;
	private BroadcastReceiver mBrUpdateDeviceState = null;
	/**
	 * Mode, temperature and fan chosen in the creation dialog. onPositiveActionClicked writes them
	 * before it calls the listener, so createAirCmd's callbacks read the values just picked.
	 */
	private int mIntMode;
	private int mIntTemp;
	private int mIntFan;

	/**
	 * Creates and registers the receiver only once, because the null check blocks a second
	 * registration. Passing Constant.BROADCAST_PERMISSION limits delivery to senders that hold
	 * that permission.
	 */
	private void initUpdateDeviceStateEvent() {
		if (mBrUpdateDeviceState == null) {
			mBrUpdateDeviceState = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent != null) {
						String action = intent.getAction();
						// Only the state event reloads data; the real-state action passes the
						// filter but is ignored.
						if ("update_air_state_event".equals(action)) {
							initData();
						} else if ("update_air_real_state_event"
								.equals(action)) {
						}
					}
				}
			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("update_air_state_event");
			intentFilter.addAction("update_air_real_state_event");

			mActivity.registerReceiver(mBrUpdateDeviceState, intentFilter, Constant.BROADCAST_PERMISSION, null);
		}
	}

	/**
	 * The device travels in the arguments under "data", so it is still available when the system
	 * recreates the fragment; onCreateView reads it back.
	 */
	public static IRAirFragment newInstance(DEVICE device) {
		IRAirFragment fragment = new IRAirFragment();
		Bundle args = new Bundle();
		args.putParcelable("data", device);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void onFirstTimeLaunched() {
		super.onFirstTimeLaunched();

	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ir_air, container, false);
		device = getArguments().getParcelable("data");

		// initUI must run before initData, because initData writes to mTvName and mRecyclerView.
		initUI(view);
		initUpdateDeviceStateEvent();
		initData();

		return view;
	}

	private void initUI(View view) {
		mTvName = (TextView) view.findViewById(R.id.tv_name);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

		btnCreate = (FloatingActionButton) view.findViewById(R.id.btnCreate);
		btnCreate.setOnClickListener(this);

		// Assumes the layout gives recycler_view a GridLayoutManager; the cast fails otherwise.
		GridLayoutManager manager = (GridLayoutManager) mRecyclerView
				.getLayoutManager();
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

			@Override
			public int getSpanSize(int position) {
				// Every item takes 4 spans on small screens and 3 otherwise; how many fit in a row
				// depends on the span count set in the layout.
				return Utils.isSmallScreen(mActivity) ? 4 : 3;
			}
		});

		mRecyclerView.addItemDecoration(
				new MarginDecoration(mActivity));
		mRecyclerView.setHasFixedSize(true);
	}

	/**
	 * Does nothing when there is no device. If the DAO returns null, no new adapter is built and
	 * the previous one stays on screen.
	 */
	private void initData() {
		if (device != null) {
			mTvName.setText(device.getNAME());

			airList = new ArrayList<Air>();
			irCmdList = new ArrayList<>();

			airList.add(new Air(999));

			IRCmdDAO irCmdDAO = new IRCmdDAO(mActivity);
			irCmdList = irCmdDAO.getIRAirListById(device.getID());
			irCmdDAO.close();

			if (irCmdList != null) {
				for (IR_CMD irCmd : irCmdList) {
					try {
						int cmdDesc = irCmd.getCMD_DESC();
						// The stored int is unpacked into at least four values, which Air receives
						// in order after the command ID. A row that fails to convert is caught and
						// skipped, so the remaining rows still load.
						int[] descs = Converter.inttoDesc(cmdDesc);
						Air air = new Air(irCmd.getID(), descs[0], descs[1],
								descs[2], descs[3]);
						airList.add(air);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				initAdapter();
			}
		}
	}

	/**
	 * Builds a new adapter on each call and stamps the device ID on every item, including the
	 * leading one.
	 */
	private void initAdapter() {
		mDeviceAdapter = new DeviceAdapter(mActivity, this, true);
		for (Air air : airList) {
			air.setDeviceId(device.getID());
			mDeviceAdapter.addItem(air);
		}

		mRecyclerView.setAdapter(mDeviceAdapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBrUpdateDeviceState != null) {
			mActivity.unregisterReceiver(mBrUpdateDeviceState);
			// Clearing the field lets initUpdateDeviceStateEvent register a fresh receiver if the
			// view is created again.
			mBrUpdateDeviceState = null;
		}
	}

	@Override
	public void onLightClicked(Object object) {

	}

	@Override
	public void onDownClicked(Object object) {

	}

	@Override
	public void onUpClicked(Object object) {

	}

	@Override
	public void onLeftClicked(Object object) {

	}

	@Override
	public void onRightClicked(Object object) {

	}

	@Override
	public void onPauseClicked(Object object) {

	}

	@Override
	public void onDimmerSeekbarChanged(int deviceId, int progress) {

	}

	@Override
	public void onFanSeekbarChanged(int deviceId, int progress) {

	}

	@Override
	public void onTickChanged(Object object, boolean isChecked) {

	}

	@Override
	public void onRGBClicked(Object object) {

	}

	@Override
	public void onRGBSelected(Object object) {

	}

	/**
	 * A tap sends the command learned under the BUTTON_ON order; a long press opens the
	 * learn/delete menu for that order instead.
	 */
	@Override
	public void onTurnOnClicked() {
		activeCommand(DeviceConfig.DH.BUTTON_ON);
	}

	@Override
	public void onTurnOffClicked() {
		activeCommand(DeviceConfig.DH.BUTTON_OFF);
	}

	@Override
	public void onTurnOnLongClicked() {
		showDialogChoice(DeviceConfig.DH.BUTTON_ON);
	}

	@Override
	public void onTurnOffLongClicked() {
		showDialogChoice(DeviceConfig.DH.BUTTON_OFF);
	}

	@Override
	public void onLightLongClicked(Object object) {

	}

	@Override
	public void onDimmerLongClicked(Object object) {

	}

	@Override
	public void onFanLongClicked(Object object) {

	}

	@Override
	public void onBlindHoLongClicked(Object object) {

	}

	@Override
	public void onBlindVeLongClicked(Object object) {

	}

	@Override
	public void onRGBLongClicked(Object object) {

	}

	/**
	 * Sends the tapped item's command ID; the success and error results are not used.
	 */
	@Override
	public void onAirCmdClicked(Object object) {
		currentAir = (Air) object;
		if (currentAir != null) {
			TaskManager taskManager = new TaskManager();
			taskManager.activeCommandIR(mActivity, true,
					new ModelManagerListener() {

						@Override
						public void onSuccess(Object object) {
						}

						@Override
						public void onError() {

						}
					}, currentAir.getId());
		}
	}

	@Override
	public void onAirCmdLongClicked(Object object) {
		final Air air = (Air) object;
		if (air == null)
			return;

		// No confirmation dialog is shown while the activity is gone or finishing.
		if (getActivity() == null || getActivity().isFinishing())
			return;

		String title = getString(R.string.app_name);
		new DialogUtils().showDialog(mActivity, title,
				getString(R.string.msg_delete_air_cmd_confirm),
				R.string.button_close, R.string.button_ok, false,
				new DialogListener() {

					@Override
					public void onClickOk() {
						TaskManager taskManager = new TaskManager();
						taskManager.deleteCommandIR(mActivity, true,
								new ModelManagerListener() {

							@Override
							public void onSuccess(
									Object object) {
								// Only a non-null, non-negative result counts as success. The item
								// is then removed from airList and the view refreshed before the
								// local row is deleted.
								if (object != null) {
									int result = (Integer) object;
									if (result >= 0) {
										try {
											airList.remove(air);
											if (mDeviceAdapter != null) {
												mDeviceAdapter
														.notifyDataSetChanged();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}

										IRCmdDAO irCmdDAO = new IRCmdDAO(mActivity);
										irCmdDAO
												.deleteCmdToDB(air.getId());
										irCmdDAO.close();
									}
								}
							}

							@Override
							public void onError() {

							}
						}, air.getId());

					}

					@Override
					public void onClickCancel() {

					}
				}, fragmentManager);
	}

	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		// Restores the item saved by onSaveState.
		currentAir = savedInstanceState.getParcelable("currentAir");
	}

	@Override
	protected void onSaveState(Bundle outState) {
		super.onSaveState(outState);
		outState.putParcelable("currentAir", currentAir);
		
		// Saving state also purges unused commands from the database; the finally block closes the
		// DAO even when the purge throws.
		IRCmdDAO irCmdDAO = new IRCmdDAO(mActivity);
		try {
			irCmdDAO.deleteCmdsNotUse();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			irCmdDAO.close();
		}
	}

	/**
	 * Learning from the floating button uses order 0. A learned ID of 0 or more opens the dialog
	 * that describes the new command.
	 */
	@Override
	public void onClick(View v) {
		if (v == btnCreate) {
			TaskManager taskManager = new TaskManager();
			taskManager.learnIR(mActivity, true, new ModelManagerListener() {

						@Override
						public void onSuccess(Object object) {
							if (object != null) {
								int id = (Integer) object;
								if (id >= 0) {
									createAirCmd(id);
								}
							}
						}

						@Override
						public void onError() {

						}
					}, device.getID(), DeviceConfig.DH.IR_TYPE_AIR, 0);
		}
	}

	/**
	 * The dialog fills mIntMode, mIntTemp and mIntFan before onClickOk runs. addInfoIR receives
	 * them as fan, temp, mode after cmdId, an empty string and 0, while the new Air takes them as
	 * mode, temp, fan. On success the item is appended and the adapter refreshed.
	 */
	private void createAirCmd(final int cmdId) {
		String title = getString(R.string.app_name);
		showCreateCondiDialog(mActivity, title, R.string.button_cancel,
				R.string.button_create, false, new CustomDialogListener() {

					@Override
					public void onClickOk(int avatar) {
						TaskManager taskManager = new TaskManager();
						taskManager.addInfoIR(mActivity, true,
								new ModelManagerListener() {

							@Override
							public void onSuccess(
									Object object) {
								try {
									Air air = new Air(cmdId, mIntMode,
											mIntTemp, mIntFan, 0);
									airList.add(air);
									mDeviceAdapter.notifyDataSetChanged();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onError() {

							}
						}, cmdId, "", 0, mIntFan, mIntTemp, mIntMode);
					}

					@Override
					public void onClickCancel() {

					}
				}, fragmentManager);
	}

	/**
	 * Shows the conditioning dialog. Passing -1 for a button resource leaves that button out.
	 */
	public void showCreateCondiDialog(Context context, String title,
							   int negativeButton, int positiveButton, boolean cancelable,
							   CustomDialogListener listener, FragmentManager fragmentManager) {
		// onBuildDone fills the mode and fan spinners from string arrays; the positive action
		// reads them back by position.
		Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

			private int mAvatar = 1;

			@Override
			protected void onBuildDone(Dialog dialog) {
				dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				TextInputLayout til = (TextInputLayout) dialog.findViewById(R.id.til_temp);
				EditText edtTemp = (EditText) dialog.findViewById(R.id.edt_temp);
				Spinner spnMode = (Spinner) dialog.findViewById(R.id.spinner_mode);
				Spinner spnFan = (Spinner) dialog.findViewById(R.id.spinner_fan);

				String[] modes = getResources().getStringArray(R.array.arr_mode);
				String[] fans = getResources().getStringArray(R.array.arr_fan);

				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
						getActivity(), R.layout.row_spn, modes);
				spinnerArrayAdapter
						.setDropDownViewResource(R.layout.row_spn_dropdown);
				spnMode.setAdapter(spinnerArrayAdapter);

				spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(),
						R.layout.row_spn, fans);
				spinnerArrayAdapter
						.setDropDownViewResource(R.layout.row_spn_dropdown);
				spnFan.setAdapter(spinnerArrayAdapter);

			}

			@Override
			public void onPositiveActionClicked(DialogFragment fragment) {
				Dialog dialog = (Dialog) fragment.getDialog();
				if (dialog != null) {
					TextInputLayout til = (TextInputLayout) dialog.findViewById(R.id.til_temp);
					EditText edtTemp = (EditText) dialog.findViewById(R.id.edt_temp);
					Spinner spnMode = (Spinner) dialog.findViewById(R.id.spinner_mode);
					Spinner spnFan = (Spinner) dialog.findViewById(R.id.spinner_fan);

					String strTemp = edtTemp.getText().toString().trim();
					// An empty field reads as 0, so the range check below refuses it.
					if (strTemp != null) {
						mIntTemp = strTemp.length() > 0 ? Integer.parseInt(strTemp) : 0;
						// The accepted range is 15 to 32 inclusive. For example, 14 shows the
						// error toast and returns before super is called, so the dialog stays open
						// for correction.
						if (mIntTemp < 15 || mIntTemp > 32) {
							Toast.makeText(mActivity, getString(R.string.msg_error_air_temp_invalid), Toast.LENGTH_SHORT).show();
							return;
						}
					}

					int modePos = spnMode.getSelectedItemPosition();
					int fanPos = spnFan.getSelectedItemPosition();

					// Each spinner position maps to the same number, 0–5 for mode and 0–3 for fan.
					// A position outside those cases leaves the previous field value in place.
					switch (modePos) {
						case 0:
							mIntMode = 0;
							break;
						case 1:
							mIntMode = 1;
							break;
						case 2:
							mIntMode = 2;
							break;
						case 3:
							mIntMode = 3;
							break;
						case 4:
							mIntMode = 4;
							break;
						case 5:
							mIntMode = 5;
							break;
					}

					switch (fanPos) {
						case 0:
							mIntFan = 0;
							break;
						case 1:
							mIntFan = 1;
							break;
						case 2:
							mIntFan = 2;
							break;
						case 3:
							mIntFan = 3;
							break;
					}

					Logger.e("", "mMode == " + mMode + " mIntTemp == " + mIntTemp
							+ " mIntFan == " + mIntFan);

					// The listener runs before super closes the dialog. The -1 passed as avatar is
					// ignored by createAirCmd.
					listener.onClickOk(-1);
					super.onPositiveActionClicked(fragment);
				}
			}

			@Override
			public void onNegativeActionClicked(DialogFragment fragment) {
				super.onNegativeActionClicked(fragment);
				listener.onClickCancel();
			}

		};

		builder.title(title).contentView(R.layout.layout_dialog_conditioning);

		// -1 is the sentinel for "no button".
		if (positiveButton != -1) {
			builder.positiveAction(context.getString(positiveButton));

		}

		if (negativeButton != -1) {
			builder.negativeAction(context.getString(negativeButton));
		}
		DialogFragment fragment = DialogFragment.newInstance(builder);
		fragment.show(fragmentManager, null);
	}

	/**
	 * Looks up the command learned for this device and order; -1 means none exists yet, so nothing
	 * is sent.
	 */
	private void activeCommand(int order) {
		IRCmdDAO irCmdDAO = new IRCmdDAO(mActivity);
		int id = irCmdDAO.getIDByOrder(device.getID(), order);
		irCmdDAO.close();

		if (id == -1) {
			Logger.e("activeCommand", "chua hoc lenh ---> return");
			return;
		}

		TaskManager taskManager = new TaskManager();
		taskManager.activeCommandIR(mActivity, true,
				new ModelManagerListener() {

					@Override
					public void onSuccess(Object object) {
					}

					@Override
					public void onError() {

					}
				}, id);
	}

	private void showDialogChoice(final int order) {
		String title = getString(R.string.app_name);
		// "Learn" is always item 0. "Delete" is added as item 1 only when a command exists for the
		// order, so index 1 can only be chosen in that case.
		ArrayList<String> arrayList = new ArrayList<>();
		arrayList.add(getString(R.string.txt_item_learn_cmd));

		if (isOrderExist(order)) {
			arrayList.add(getString(R.string.txt_item_delete_cmd));
		}

		String[] items = new String[arrayList.size()];
		items = arrayList.toArray(items);

		new DialogUtils().showDialogChoice(mActivity, title, items,
				R.string.button_close, R.string.button_select, false,
				new CustomDialogListener() {

					@Override
					public void onClickOk(int index) {
						switch (index) {
						case 0:
							TaskManager taskManager = new TaskManager();
							taskManager.learnIR(mActivity, true,
									new ModelManagerListener() {

										@Override
										public void onSuccess(Object object) {
											if (object != null) {
												// A non-negative learned value only triggers a
												// refresh of the adapter; airList itself is not
												// reloaded here.
												int order = (Integer) object;
												if (order >= 0 && mDeviceAdapter != null) {
													mDeviceAdapter.notifyDataSetChanged();
												}
											}
										}

										@Override
										public void onError() {

										}
									}, device.getID(), DeviceConfig.DH.IR_TYPE_AIR, order);
							break;
						case 1:
							try {
								IRCmdDAO irCmdDAO = new IRCmdDAO(mActivity);
								// The ID is read before the remote delete so the same ID can
								// remove the local row once the result is 0 or more.
								final int id = irCmdDAO.getIDByOrder(
										device.getID(), order);
								irCmdDAO.close();

								taskManager = new TaskManager();
								taskManager.deleteCommandIR(mActivity, true,
										new ModelManagerListener() {

											@Override
											public void onSuccess(
													Object object) {
												if (object != null) {
													int result = (Integer) object;
													if (result >= 0) {
														if (mDeviceAdapter != null) {
															mDeviceAdapter.notifyDataSetChanged();
														}

														IRCmdDAO irCmdDAO = new IRCmdDAO(mActivity);
														irCmdDAO
																.deleteCmdToDB(id);
														irCmdDAO.close();
													}
												}
											}

											@Override
											public void onError() {

											}
										}, id);
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;

						default:
							break;
						}
					}

					@Override
					public void onClickCancel() {

					}
				}, fragmentManager);
	}

	/**
	 * Opens a DAO, checks for a command with this device and order, and closes it before
	 * returning.
	 */
	private boolean isOrderExist(int order) {
		IRCmdDAO irCmdDAO = new IRCmdDAO(getActivity());
		boolean isExist = irCmdDAO.isCmdExist(device.getID(), order);
		irCmdDAO.close();
		return isExist;
	}
}
