package com.drabevan.pro.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment;
import com.drabevan.pro.R;
import com.drabevan.pro.common.Constant;
import com.drabevan.pro.common.DeviceConfig;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.db.dao.DeviceDAO;
import com.drabevan.pro.db.dao.RuleDeviceOutputDAO;
import com.drabevan.pro.db.dao.RuleTimeInputDAO;
import com.drabevan.pro.db.dao.RuleUserDAO;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.entities.ROOM;
import com.drabevan.pro.entities.RULE_DEVICE_OUTPUT;
import com.drabevan.pro.entities.RULE_TIME_INPUT;
import com.drabevan.pro.entities.RULE_USER;
import com.drabevan.pro.model.HCMessage;
import com.drabevan.pro.model.Rule;
import com.drabevan.pro.util.NetworkUtil;
import com.drabevan.pro.util.Utils;
import com.drabevan.pro.util.WakeLocker;
import com.drabevan.pro.view.adapter.ScheduleCreaterAdapter;
import com.drabevan.pro.view.widget.ProgressDialog;
import com.drabevan.pro.view.widget.TextThumbSeekBar;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Màn hình tạo mới / chỉnh sửa lịch trình.
 */
public class ScheduleCreaterFragment extends BaseContainerFragment implements
		View.OnClickListener, ScheduleCreaterAdapter.ScheduleCreaterListener {

	/**
	 * Tên thiết bị
	 */
	private String mDeviceName;

	private RecyclerView mRecyclerView;
	private TextView tvTime;

	/**
	 * Chọn thiết bị On/off
	 */
	private CheckBox cbDevice;

	/**
	 * Chọn thiết bị rèm cửa
	 */
	private ImageView imgDevice, imgLeft, imgRight, imgViewBg;

	private LinearLayout llDevice, llButton;

	/**
	 * Chọn thiết bị đèn
	 */
	private TextThumbSeekBar seekDevice;

	private ScheduleCreaterAdapter scheduleAdapter;

	/**
	 * Lịch trình cần hiển thị.
	 */
	private RULE_TIME_INPUT mCurrentTimeInput;
	private TextView tvDeviceName;

	/**
	 * Id lịch trình
	 */
	private int mRuleUserId = -1;

	private DEVICE device;

	/**
	 * Loại thiết bị. <br>
	 * 0: unknown <br>
	 * 1: Devide on-off <br>
	 * 2: Devide light (dimmer) <br>
	 * 3: Devide seekbar (không dimmer) <br>
	 * 4: devide blind horizontal <br>
	 * 5: devide blind vertical <br>
	 * 6: RGB
	 */
	private int deviceType = 0;

	private FloatingActionButton btnSave;

	/**
	 * lưu trữ giá trị trạng thái được xử lý và truyền tới server.
	 */
	private int mValue = 1;

	/**
	 * Mảng cờ ngày trong tuần ("0"/"1"), ghép lại thành chuỗi nhị phân
	 * repeat. Phần tử 1 bật khi không chọn ngày nào.
	 **/
	private String[] days = { "", "0", "1", "1", "1", "1", "1", "1", "1" };

	/**
	 * Thời gian của lịch trình, để hiển thị lên màn hình đặt lịch trình.
	 */
	private int hour = 0, min = 0;

	private RULE_USER ruleUser;
	private RULE_TIME_INPUT newTimeInput;
	private RULE_DEVICE_OUTPUT deviceOutput;
	private volatile int result = -1;

	private BroadcastReceiver mBrReceiveColor = null;

	/**
	 * Khởi tạo sự kiện nhận màu khi set màu.
	 */
	private void initReceiveColorEvent() {
		if (mBrReceiveColor == null) {

			mBrReceiveColor = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent != null) {
						String action = intent.getAction();
						if ("schedule_color_event".equals(action)) {
							mValue = intent.getIntExtra("color", 1);
							int deviceId = intent.getIntExtra("device_id", -1);

							if (device != null && device.getID() == deviceId) {
								// update UI
								imgViewBg
										.setColorFilter(
												Color.parseColor(Utils
														.getHEXColorFromInteger(mValue)),
												PorterDuff.Mode.MULTIPLY);

							}

						}
					}
				}

			};

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("schedule_color_event");
			mActivity.registerReceiver(mBrReceiveColor, intentFilter, Constant.BROADCAST_PERMISSION, null);
		}
	}

	/**
	 * Chuyển tới màn hình tạo mới, chỉnh sửa lịch trình.
	 * 
	 * @param timeInput
	 *            timeInput hiện tại
	 * @param device
	 *            thiết bị của lịch trình
	 */
	public static ScheduleCreaterFragment newInstance(
			RULE_TIME_INPUT timeInput, DEVICE device) {
		ScheduleCreaterFragment fragment = new ScheduleCreaterFragment();
		Bundle b = new Bundle();
		b.putParcelable("data", timeInput);
		b.putParcelable("device", device);
		fragment.setArguments(b);

		return fragment;
	}

	@Override
	protected void onFirstTimeLaunched() {
		super.onFirstTimeLaunched();

		initData();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_create_schedule,
				container, false);

		// Get current item
		mCurrentTimeInput = getArguments().getParcelable(
				"data");
		device = getArguments().getParcelable("device");

		if (mCurrentTimeInput != null) {
			mRuleUserId = mCurrentTimeInput.getRULE_USER_ID();
		}

		initUI(view);

		initReceiveColorEvent();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		mActivity.setHeaderTitle(getString(R.string.title_create_schedule));
		mActivity.showBackIcon();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregister color receiver.
		if (mBrReceiveColor != null) {
			mActivity.unregisterReceiver(mBrReceiveColor);
			mBrReceiveColor = null;
		}
	}

	/**
	 * Khởi tạo UI cho màn hình tạo mới, sửa lịch trình.
	 * 
	 * @param view
	 */
	private void initUI(View view) {

		// init days list
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

		llDevice = (LinearLayout) view.findViewById(R.id.llDevice);
		llButton = (LinearLayout) view.findViewById(R.id.llButton);

		cbDevice = (CheckBox) view.findViewById(R.id.cbDevice);
		imgDevice = (ImageView) view.findViewById(R.id.imgDevice);
		imgViewBg = (ImageView) view.findViewById(R.id.imageViewBg);
		imgLeft = (ImageView) view.findViewById(R.id.imgLeft);
		imgRight = (ImageView) view.findViewById(R.id.imgRight);

		seekDevice = (TextThumbSeekBar) view.findViewById(R.id.seekbarDim);

		tvTime = (TextView) view.findViewById(R.id.time);
		tvTime.setOnClickListener(this);

		cbDevice.setOnClickListener(this);
		imgDevice.setOnClickListener(this);
		imgLeft.setOnClickListener(this);
		imgRight.setOnClickListener(this);

		imgDevice
				.setColorFilter(
						mActivity.getResources()
								.getColor(R.color.color_light_on),
						PorterDuff.Mode.MULTIPLY);

		// init save button
		btnSave = (FloatingActionButton) view.findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);

		tvDeviceName = (TextView) view.findViewById(R.id.txtDeviceName);

		seekDevice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Do nothing
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Do nothing
			}

			@Override
			public void onProgressChanged(final SeekBar seekBar,
					final int progress, final boolean fromUser) {

				// update my range number
				mValue = progress;

			}
		});
	}

	/**
	 * Khởi tạo state cho device
	 * 
	 * @param resOn
	 * @param resOff
	 */
	private void initDeviceState(final int resOn, final int resOff) {

		// set value for checkbox
		if (cbDevice.isChecked()) {
			cbDevice.setButtonDrawable(resOn);
		} else {
			cbDevice.setButtonDrawable(resOff);
		}

		cbDevice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					mValue = 2;
					cbDevice.setButtonDrawable(resOn);
				} else {
					mValue = 1;
					cbDevice.setButtonDrawable(resOff);
				}
			}
		});
	}

	@Override
	public void onItemSelected(int position, Object object) {
		boolean isChecked = (Boolean) object;

		switch (position) {
		case 6:
			try {
				days[8] = String.valueOf(isChecked ? 1 : 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			try {
				days[7 - position] = String.valueOf(isChecked ? 1 : 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

		if (days[2].equals("0") && days[3].equals("0") && days[4].equals("0")
				&& days[5].equals("0") && days[6].equals("0")
				&& days[7].equals("0") && days[8].equals("0")) {
			days[1] = "1";
		} else {
			days[1] = "0";
		}
	}

	/**
	 * Khởi tạo thông tin hiển thị lên UI giao diện cho các phần tử.
	 */
	private void initData() {
		DeviceDAO deviceDAO = new DeviceDAO(mActivity);
		try {
			mDeviceName = deviceDAO.getStringColumn("NAME", device != null ? device.getID() : 0);
			if (mDeviceName != null) {
				tvDeviceName.setText(mDeviceName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			deviceDAO.close();
		}

		// show list device output, only show the first device now.
		int type = device != null ? device.getTYPE() : 0;

		if (type >= 1 && type <= 80) {
			deviceType = DeviceConfig.TYPE_LIGHT;

			llDevice.setVisibility(View.GONE);
			cbDevice.setVisibility(View.VISIBLE);

			seekDevice.setVisibility(View.GONE);

			switch (type) {
			case 1: {
				initDeviceState(R.drawable.ic_onoff_1_on,
						R.drawable.ic_onoff_1_off);
			}
				break;

			case 2: {
				initDeviceState(R.drawable.ic_onoff_2_on,
						R.drawable.ic_onoff_2_off);
			}
				break;

			case 3: {
				initDeviceState(R.drawable.ic_onoff_3_on,
						R.drawable.ic_onoff_3_off);
			}
				break;

			case 4: {
				initDeviceState(R.drawable.ic_onoff_4_on,
						R.drawable.ic_onoff_4_off);
			}
				break;

			case 5: {
				initDeviceState(R.drawable.ic_onoff_5_on,
						R.drawable.ic_onoff_5_off);
			}
				break;

			case 6: {
				initDeviceState(R.drawable.ic_onoff_6_on,
						R.drawable.ic_onoff_6_off);
			}
				break;

			case 7: {
				initDeviceState(R.drawable.ic_onoff_7_on,
						R.drawable.ic_onoff_7_off);
			}
				break;

			case 8: {
				initDeviceState(R.drawable.ic_onoff_8_on,
						R.drawable.ic_onoff_8_off);
			}
				break;

			case 9: {
				initDeviceState(R.drawable.ic_onoff_9_on,
						R.drawable.ic_onoff_9_off);
			}
				break;

			case 10: {
				initDeviceState(R.drawable.ic_onoff_maybomnuoc_on,
						R.drawable.ic_onoff_maybomnuoc_off);
			}
				break;

			case 11: {
				initDeviceState(R.drawable.ic_onoff_vantuoi_on,
						R.drawable.ic_onoff_vantuoi_off);
			}
				break;

			case 12: {
				initDeviceState(R.drawable.ic_onoff_quat_on,
						R.drawable.ic_onoff_quat_off);
			}
				break;

			case 13: {
				initDeviceState(R.drawable.ic_onoff_loacoi_on,
						R.drawable.ic_onoff_loacoi_off);
			}
				break;

			case 41: {
				initDeviceState(R.drawable.ic_onoff_ocam_on,
						R.drawable.ic_onoff_ocam_off);
			}
				break;

			case 42: {
				initDeviceState(R.drawable.ic_onoff_air_on,
						R.drawable.ic_onoff_air_off);
			}
				break;

			case 43: {
				initDeviceState(R.drawable.ic_onoff_heater_on,
						R.drawable.ic_onoff_heater_off);
			}
				break;

			case 44: {
				initDeviceState(R.drawable.ic_onoff_cuacong_on,
						R.drawable.ic_onoff_cuacong_off);
			}
				break;

			case 61: {
				// Seekbar dimming
				cbDevice.setVisibility(View.GONE);

				seekDevice.setVisibility(View.VISIBLE);
				deviceType = DeviceConfig.TYPE_DIMMER;
				seekDevice.setDimmer(true);
				seekDevice.setMax(7);
			}
				break;

			case 62: {
				// Seekbar không dimmer
				cbDevice.setVisibility(View.GONE);

				seekDevice.setVisibility(View.VISIBLE);
				deviceType = DeviceConfig.TYPE_QUAT;
				seekDevice.setDimmer(false);
				seekDevice.setMax(4);
			}
				break;

			default: {
				initDeviceState(R.drawable.ic_onoff_1_on,
						R.drawable.ic_onoff_1_off);
			}

				break;
			}

		} else if (type >= 81 && type <= 100) {
			cbDevice.setVisibility(View.GONE);
			llDevice.setVisibility(View.VISIBLE);

			seekDevice.setVisibility(View.GONE);

			if (type == 81) {

				// Rem ngang
				imgLeft.setImageResource(R.drawable.ic_blind_horizontal_open);
				imgRight.setImageResource(R.drawable.ic_blind_horizontal_close);

				deviceType = DeviceConfig.TYPE_REMNGANG;
				imgDevice.setImageResource(R.drawable.ic_blind_horizontal_1);

			} else if (type == 82) {

				// Rem doc
				imgLeft.setImageResource(R.drawable.ic_blind_vertical_close);
				imgRight.setImageResource(R.drawable.ic_blind_vertical_open);

				deviceType = DeviceConfig.TYPE_REMDUNG;
				imgDevice.setImageResource(R.drawable.ic_blind_vertical_1);

			}

		} else if (type >= 101 && type < 110) {
			cbDevice.setVisibility(View.GONE);
			llDevice.setVisibility(View.VISIBLE);

			seekDevice.setVisibility(View.GONE);

			llButton.setVisibility(View.GONE);

			// RGB Lumi

			deviceType = DeviceConfig.TYPE_RGB;
			imgDevice.setImageResource(R.drawable.ic_rgb);

			imgViewBg.setVisibility(View.VISIBLE);

		}

		// Update UI for List Day
		if (mCurrentTimeInput != null) {// Chỉnh sửa danh sách ngày trong tuần
										// lịch trình.

			mValue = mCurrentTimeInput.getVALUE();

			Logger.d("initData", "mValue == " + mValue);

			hour = mCurrentTimeInput.getHOUR();
			min = mCurrentTimeInput.getMIN();

			// Parse Repeat to days of week
			int repeat = mCurrentTimeInput.getREPEAT();

			// Thêm bit 9 để chuỗi nhị phân luôn đủ 8 chữ số sau khi bỏ bit đầu
			repeat = (repeat & 0xff) + 256;
			try {
				String bin = Integer.toBinaryString(repeat).substring(1);

				Logger.d("", "bin == " + bin);

				days = (" " + bin).split("");

				if (days != null && days.length == 9) {
					scheduleAdapter = new ScheduleCreaterAdapter(mActivity,
							days, this);

					mRecyclerView.setAdapter(scheduleAdapter);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {// những file tạo mới, để lựa chọn tất cả các ngày trong tuần là
				// mặc định.
			// update list UI
			scheduleAdapter = new ScheduleCreaterAdapter(mActivity, days, this);

			mRecyclerView.setAdapter(scheduleAdapter);
		}

		// Update UI for Device State
		if (type >= 101 && type < 110) {

			if (mValue != 1) {// set màu ngay thời điểm vào lịch trình.
				imgViewBg
						.setColorFilter(
								Color.parseColor(Utils
										.getHEXColorFromInteger(mValue)),
								PorterDuff.Mode.MULTIPLY);

			} else { // màu mặc định: đen.
				imgViewBg.setColorFilter(
						getResources().getColor(R.color.black),
						PorterDuff.Mode.MULTIPLY);
			}
		}
		setDeviceState(mValue);

		setTime(hour, min);
	}

	/**
	 * Hiển thị thời gian: hour, min lên màn hình thời gian TextView đặt lịch
	 * trình thông báo.
	 * 
	 * @param hour
	 * @param min
	 */
	private void setTime(int hour, int min) {
		try {
			String pattern = Utils.isVietnameseLocate() ? Constant.format12vi
					: Constant.format12en;

			String time12 = Utils.getFormattedTime(pattern, hour, min);

			System.out.println(time12);

			Logger.d("", "time 12 == " + time12);

			tvTime.setText(time12);

		} catch (Exception pe) {
			pe.printStackTrace();

		}
	}

	/**
	 * Hiển thị trạng thái của thiết bị.
	 * 
	 * @param value giá trị trạng thái thiết bị.
	 */
	private void setDeviceState(int value) {

		// Update UI for Device
		int type = device != null ? device.getTYPE() : 0;

		if (type >= 1 && type <= 80) {

			if (type == 61) {
				seekDevice.setProgress(value);

			} else if (type == 62) {
				seekDevice.setProgress(value);

			} else {
				switch (value) {
				case 1: {
					cbDevice.setChecked(false);
				}

					break;

				case 2: {
					cbDevice.setChecked(true);

				}
					break;

				default: {
					cbDevice.setChecked(true);

				}
					break;
				}
			}

		} else if (type >= 81 && type <= 100) { // List Rem
			switch (value) {
			case 1: {
				if (type == 81) {
					imgDevice.setImageResource(R.drawable.ic_blind_horizontal_8);
				} else if (type == 82) {
					imgDevice.setImageResource(R.drawable.ic_blind_vertical_8);
				}

			}

				break;

			case 2: {
				if (type == 81) {
					imgDevice.setImageResource(R.drawable.ic_blind_horizontal_7);
				} else if (type == 82) {
					imgDevice.setImageResource(R.drawable.ic_blind_vertical_7);
				}

			}
				break;

			case 3: {
				if (type == 81) {
					imgDevice.setImageResource(R.drawable.ic_blind_horizontal_6);
				} else if (type == 82) {
					imgDevice.setImageResource(R.drawable.ic_blind_vertical_6);
				}

			}
				break;
			case 4: {
				if (type == 81) {
					imgDevice.setImageResource(R.drawable.ic_blind_horizontal_5);
				} else if (type == 82) {
					imgDevice.setImageResource(R.drawable.ic_blind_vertical_5);
				}
			}
				break;
			case 5: {
				if (type == 81) {
					imgDevice.setImageResource(R.drawable.ic_blind_horizontal_4);
				} else if (type == 82) {
					imgDevice.setImageResource(R.drawable.ic_blind_vertical_4);
				}
			}
				break;
			case 6: {
				if (type == 81) {
					imgDevice.setImageResource(R.drawable.ic_blind_horizontal_3);
				} else if (type == 82) {
					imgDevice.setImageResource(R.drawable.ic_blind_vertical_3);
				}
			}
				break;
			case 7: {
				if (type == 81) {
					imgDevice.setImageResource(R.drawable.ic_blind_horizontal_2);
				} else if (type == 82) {
					imgDevice.setImageResource(R.drawable.ic_blind_vertical_2);
				}
			}
				break;
			case 8: {
				if (type == 81) {
					imgDevice.setImageResource(R.drawable.ic_blind_horizontal_1);
				} else if (type == 82) {
					imgDevice.setImageResource(R.drawable.ic_blind_vertical_1);
				}
			}
				break;

			default: {
				if (type == 81) {
					imgDevice.setImageResource(R.drawable.ic_blind_horizontal_1);
				} else if (type == 82) {
					imgDevice.setImageResource(R.drawable.ic_blind_vertical_1);
				}
			}
				break;
			}

		}

	}

	/**
	 * Hàm xử lý click vào các phần tử trên màn hình tạo mới, chỉnh sửa lịch
	 * trình.
	 */
	@Override
	public void onClick(View v) {

		if (v == tvTime) { // click to Time
			showTimeDialog();

		} else if (v == btnSave) {

			new SaveScheduleAsync().execute();

		} else if (v == imgDevice) { // click to DeviceOut
			calState();

		} else if (v == imgLeft) {// click to DeviceOut

			calStateLeft();
		} else if (v == imgRight) {

			calStateRight();
		}
	}

	/**
	 * Xử lý trạng thái bên trái khi click vào thiết bị.
	 */
	private void calStateLeft() {
		switch (deviceType) {
		case DeviceConfig.TYPE_REMNGANG: // blind horizontal
			mValue = mValue - 1;
			if (mValue < 1) {
				mValue = 1;
			}
			break;
		case DeviceConfig.TYPE_REMDUNG: // blind vertical
			mValue = mValue + 1;
			if (mValue > 8) {
				mValue = 8;
			}
			break;
		default:
			break;
		}

		Logger.d("mValue", "mValue == " + mValue);

		setDeviceState(mValue);

	}

	/**
	 * Xử lý trạng thái bên phải khi click vào thiết bị.
	 */
	private void calStateRight() {
		switch (deviceType) {

		case DeviceConfig.TYPE_REMNGANG: // blind horizontal
			mValue = mValue + 1;
			if (mValue > 8) {
				mValue = 8;
			}
			break;
		case DeviceConfig.TYPE_REMDUNG: // blind vertical
			mValue = mValue - 1;
			if (mValue < 1) {
				mValue = 1;
			}
			break;
		default:
			break;
		}

		Logger.d("mValue", "mValue == " + mValue);

		setDeviceState(mValue);

	}

	/**
	 * Xử lý trạng thái khi click vào phần trung tâm thiết bị.
	 */
	private void calState() {
		switch (deviceType) {

		case DeviceConfig.TYPE_RGB: // devide rgb
			showColorPickerDialog();
			break;
		default:
			// Do nothing
			break;
		}

		Logger.d("calState", "mValue == " + mValue);

		setDeviceState(mValue);
	}

	/**
	 * Hiển thị dialog chọn màu khi ở thiết bị màu, sử dụng thư viện color picker.
	 */
	private void showColorPickerDialog() {
		// Launch colour picker / mixer
		ColorPickerDialogFragment f = ColorPickerDialogFragment.newInstance(
				2, getString(R.string.title_select_color),
				getString(R.string.button_close),
				getString(R.string.button_off), mValue, true, device.getID());
		f.setStyle(android.app.DialogFragment.STYLE_NORMAL,
				R.style.LightPickerDialogTheme);
		f.show(mActivity.getFragmentManager(), "d");
	}

	/**
	 * Hiển thị dialog  thời gian, thư viện hỗ trợ rey.
	 */
	private void showTimeDialog() {

		if (mCurrentTimeInput != null) {
			hour = mCurrentTimeInput.getHOUR();
			min = mCurrentTimeInput.getMIN();

		}

		Dialog.Builder builder = null;

		builder = new TimePickerDialog.Builder(
				R.style.Material_App_Dialog_TimePicker_Light,
				/* hour */hour,
				/* min */min) {
			@Override
			public void onPositiveActionClicked(DialogFragment fragment) {
				TimePickerDialog dialog = (TimePickerDialog) fragment
						.getDialog();

				hour = dialog.getHour();
				min = dialog.getMinute();

				if (mCurrentTimeInput != null) {

					mCurrentTimeInput.setHOUR(hour);
					mCurrentTimeInput.setMIN(min);

				}

				String time = dialog.getFormattedTime(new SimpleDateFormat(
						"hh:mm aa"));

				tvTime.setText(time);

				super.onPositiveActionClicked(fragment);
			}

			@Override
			public void onNegativeActionClicked(DialogFragment fragment) {
				super.onNegativeActionClicked(fragment);

			}
		};

		builder.positiveAction(getString(R.string.button_ok)).negativeAction(
				getString(R.string.button_cancel));

		DialogFragment fragment = DialogFragment.newInstance(builder);
		fragment.show(getFragmentManager(), null);

	}

	private void requestSaveSchedule() {

	}

	/**
	 * Save lịch trình lên server.
	 * 
	 * Tạo intent nhận service trả về.
	 */
	private void saveScheduleInfoToDB() {
		RuleUserDAO ruleUserDAO = new RuleUserDAO(mActivity);
		RuleTimeInputDAO timeInputDAO = new RuleTimeInputDAO(mActivity);
		RuleDeviceOutputDAO ruleDeviceOutputDAO = new RuleDeviceOutputDAO(
				mActivity);

		try {
			int userId = HCMessage.getInstance().getIdUser();
			int type = 1;
			int avatar = 0;

			ROOM currentRoom = mActivity.getRoom();

			int floorId = currentRoom.getFLOOR_ID();
			int roomId = currentRoom.getID();
			int enable = 1;
			ruleUser = new RULE_USER(mRuleUserId, userId, "", type, avatar,
					floorId, roomId, enable);

			int combine = 1, condition = 1;

			// Save Time Input

			// Get ID LastRuleTimeInput
			int idTimeInput = timeInputDAO.getLastRuleTimeInputId() + 1;

			StringBuilder sb = new StringBuilder();

			for (String day : days) {
				if (day.trim().length() > 0) {
					sb.append(day);
				}
			}

			String dayValues = sb.toString();

			int repeat = Integer.parseInt(dayValues, 2);

			Logger.d("dayValues", "dayValues == " + dayValues + " --- repeat == " + repeat);

			newTimeInput = new RULE_TIME_INPUT(idTimeInput, mRuleUserId, combine,
					condition, hour, min, repeat);

			// Save Device Output
			int idDeviceOutput = ruleDeviceOutputDAO.getLastRuleDeviceOutId() + 1;
			// Id thiết bị

			int deviceId = device.getID();
			int idCat = device.getTYPE();
			int status = mValue;

			deviceOutput = new RULE_DEVICE_OUTPUT(idDeviceOutput, mRuleUserId, deviceId, status,
					idCat);

			// When editing, the old rule is deleted once the new one is stored
			int oldRuleUserId = mRuleUserId;
			mRuleUserId = -1;

			// List RULE_TIME_INPUT
			ArrayList<RULE_TIME_INPUT> listTimeInput = new ArrayList<>();

			// List RULE_DEVICE_OUTPUT object
			ArrayList<RULE_DEVICE_OUTPUT> listDeviceOutput = new ArrayList<>();

			listTimeInput.add(newTimeInput);
			listDeviceOutput.add(deviceOutput);

			mActivity.registerReceiver(mHandleMessageReceiver, new IntentFilter(
					Constant.DISPLAY_MESSAGE_ACTION), Constant.BROADCAST_PERMISSION, null);
			// Send request
			Rule.sendCreateRuleUserOne("", type, avatar, floorId, roomId,
					new ArrayList<>(), listTimeInput, listDeviceOutput,
					new ArrayList<>(),
					new ArrayList<>(),
					new ArrayList<>());

			// Listener
			int count = 0;

			while (true) {
				if (NetworkUtil.isNetworkAvailable(mActivity)) {

					if (count++ > 10) {
						// Time out
						Logger.d("sendCreateRuleUserOne", "timeout");

						showToastError(getString(R.string.msg_login_timeout));

						break;

					} else {

						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					if (result != -1) {
						Logger.d("result", "result == " + result);

						if (mRuleUserId == -1) {
							mRuleUserId = result;

							// update rule_user_user_id
							ruleUser.setID(mRuleUserId);
							newTimeInput.setRULE_USER_ID(mRuleUserId);
							deviceOutput.setRULE_USER_ID(mRuleUserId);

							Logger.d("mRuleUserId", "mRuleUserId == "
									+ mRuleUserId);
						}

						// Update to database
						ruleUserDAO.insertRuleUserToDB(ruleUser);
						timeInputDAO.insertRuleTimeInputToDB(newTimeInput);

						ruleDeviceOutputDAO.insertRuleDeviceOutputToDB(deviceOutput);

						if (oldRuleUserId != -1) {
							/* chỉnh sửa lịch trình */

							Rule.sendDeleteRuleUser(oldRuleUserId);

							// Delete rule user
							ruleUserDAO.deleteRuleUserById(oldRuleUserId);

							// Delete rule time input
							timeInputDAO.deleteRuleTimeInputById(oldRuleUserId);

							// Delete all rule_device output
							ruleDeviceOutputDAO
									.deleteRuleDeviceOutputByRuleUserIdToDB(oldRuleUserId);

							Thread.sleep(1000);
						}

						break;
					}

				} else {
					Logger.d("sendCreateRuleUserOne", "network error");

					showToastError(getString(R.string.msg_network_error));

					break;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			showToastError(getString(R.string.msg_save_fail));
		} finally {
			ruleUserDAO.close();
			timeInputDAO.close();
			ruleDeviceOutputDAO.close();

			ScheduleListFragment.isEdited = true;

			try {
				// Unregister Receiver
				mActivity.unregisterReceiver(mHandleMessageReceiver);
			} catch (Exception e) {
				Logger.e("UnRegister Receiver Error", "> fail", true);
			}
		}

	}

	/**
	 * Xử lý nhận kết quả trả về từ server.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle extras = intent.getExtras();
			int message = extras.getInt(Constant.EXTRA_MESSAGE);
			try {
				result = message;

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Waking up mobile if it is sleeping
			WakeLocker.acquire(mActivity);

			// Releasing wake lock
			WakeLocker.release();
		}
	};

	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);

		mDeviceName = savedInstanceState.getString("mDeviceName");
		mCurrentTimeInput = savedInstanceState
				.getParcelable("mCurrentTimeInput");

		hour = savedInstanceState.getInt("hour");
		min = savedInstanceState.getInt("min");

		deviceType = savedInstanceState.getInt("deviceType");
		mValue = savedInstanceState.getInt("mValue");

		mRuleUserId = savedInstanceState.getInt("mRuleUserId");

		device = savedInstanceState.getParcelable("device");
		days = savedInstanceState.getStringArray("days");

		initData();
	}

	@Override
	protected void onSaveState(Bundle outState) {
		super.onSaveState(outState);

		outState.putString("mDeviceName", mDeviceName);
		outState.putParcelable("mCurrentTimeInput", mCurrentTimeInput);

		outState.putInt("hour", hour);
		outState.putInt("min", min);

		outState.putInt("deviceType", deviceType);
		outState.putInt("mValue", mValue);

		outState.putInt("mRuleUserId", mRuleUserId);

		outState.putParcelable("device", device);

		outState.putStringArray("days", days);
	}

	private class SaveScheduleAsync extends AsyncTask<Void, Void, String> {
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
		protected String doInBackground(Void... params) {
			saveScheduleInfoToDB();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			onBackFragment();

			try {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

}
