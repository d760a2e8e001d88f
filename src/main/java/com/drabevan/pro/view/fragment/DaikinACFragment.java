/*
 * Shows and edits the state of one Daikin air conditioner. newInstance stores the device in the
 * fragment arguments, and onCreateView reads it back, binds the views, registers a broadcast
 * receiver and calls initData. initData loads the unit's capability record from DaikinACDAO and
 * decodes the device's packed state word into mode, fan volume, fan direction and two
 * temperatures, then sets the icons. Each click in onClick edits those decoded fields within the
 * limits taken from the capability record and calls sendControl, which packs them back into four
 * bytes and sends them on a background thread. An update_device_state_event broadcast reruns
 * initData, and onDestroy unregisters the receiver.
 */
package com.drabevan.pro.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevan.pro.R;
import com.drabevan.pro.common.Constant;
import com.drabevan.pro.common.DeviceConfig;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.db.dao.DaikinACDAO;
import com.drabevan.pro.entities.DAIKIN_AC;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.model.Converter;
import com.drabevan.pro.model.DeviceMessage;

public class DaikinACFragment extends BaseContainerFragment implements View.OnClickListener {

    private static final int LEVEL = 5;
    /**
     * Set point step in degrees. Multiplied by 10 it gives 5, the step added to or taken from
     * tempSet, which is kept in tenths of a degree.
     */
    private static final float TEMP_LEVEL = 0.5f;

    /**
     * Read from the arguments in onCreateView; its ID keys the database lookup and the control
     * command, and its STATE word is decoded in initData.
     */
    private DEVICE device;
    /**
     * Capability record for this device, reloaded on every initData call; null when the database
     * has no row for the device ID.
     */
    private DAIKIN_AC daikinAc;

    /**
     * Created once by initReceiverEvent and non-null while registered; onDestroy unregisters it
     * and sets it back to null.
     */
    private BroadcastReceiver mReceiver = null;
    private TextView mTvName, mTvStatus, mTvTempReal, mTvTempSet;
    private ImageView imgPower, imgMode, imgSpeed, imgSwing, imgTempDown, imgTempUp;

    /**
     * tempReal and tempSet are in tenths of a degree, so 243 is shown as 24.3. mode, fanVolumn and
     * fanDirection hold the decoded state that clicks edit and sendControl packs. MODE, COOLING
     * and HEATING are the raw words of the capability record.
     */
    private int tempReal, tempSet, fanDirection, fanVolumn, mode, MODE, COOLING, HEATING;
    /**
     * FAN_DIRECTION and FAN_VOLUME are decoded from MODE and bound the direction and speed cycles
     * in onClick; the four limits are whole degrees taken from the bytes of COOLING and HEATING.
     */
    private int FAN_DIRECTION, FAN_VOLUME, maxCool, minCool, maxHeat, minHeat;
    boolean isFanDirection, isFanVolume;
    /**
     * Set in initData when the state word decodes to all zero fields.
     */
    private boolean isOffline;

    private void initReceiverEvent() {
        // The null check keeps repeated onCreateView calls from registering a second receiver.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        String action = intent.getAction();
                        if ("update_device_state_event".equals(action)) {
                            // Rebuilds every decoded field, limit and icon from the stored record
                            // and the device state.
                            initData();
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("update_device_state_event");
            // Only senders that hold Constant.BROADCAST_PERMISSION can deliver this action; with a
            // null handler onReceive runs on the main thread.
            mActivity.registerReceiver(mReceiver, intentFilter, Constant.BROADCAST_PERMISSION, null);
        }
    }

    public static DaikinACFragment newInstance(DEVICE device) {
        DaikinACFragment fragment = new DaikinACFragment();
        Bundle args = new Bundle();
        // Stored under the key "data", which onCreateView reads back with getParcelable.
        args.putParcelable("data", device);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_air_daikin, container, false);
        // The device must be set before initData, which does nothing while it is null.
        device = getArguments().getParcelable("data");
        // initUI has to run first, because initControl and initData use the view fields it fills.
        initUI(view);
        initReceiverEvent();
        initControl();
        initData();
        return view;
    }

    private void initUI(View view) {
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvStatus = (TextView) view.findViewById(R.id.tv_status);
        mTvTempReal = (TextView) view.findViewById(R.id.tv_temp_real);
        mTvTempSet = (TextView) view.findViewById(R.id.tv_temp_set);

        imgPower = (ImageView) view.findViewById(R.id.img_power);
        imgMode = (ImageView) view.findViewById(R.id.img_mode);
        imgSwing = (ImageView) view.findViewById(R.id.img_swing);
        imgSpeed = (ImageView) view.findViewById(R.id.img_speed);

        imgTempUp = (ImageView) view.findViewById(R.id.img_temp_up);
        imgTempDown = (ImageView) view.findViewById(R.id.img_temp_down);
    }

    private void initControl() {
        imgPower.setOnClickListener(this);
        imgMode.setOnClickListener(this);
        imgSpeed.setOnClickListener(this);
        imgSwing.setOnClickListener(this);

        imgTempUp.setOnClickListener(this);
        imgTempDown.setOnClickListener(this);

        setViewMode(imgPower);
        setViewMode(imgMode);
        setViewMode(imgSpeed);
        setViewMode(imgSwing);
        setViewMode(imgTempUp);
        setViewMode(imgTempDown);
    }

    /**
     * Tints the icon white, turns it to color_lumi while a finger is down and back to white on
     * release or cancel, giving press feedback on the icon.
     */
    private void setViewMode(final ImageView imageView) {
        if (imageView != null) {
            imageView.getDrawable().setColorFilter(mActivity.getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            imageView.invalidate();
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            ImageView image = (ImageView) v;
                            image.getDrawable().setColorFilter(mActivity.getResources().getColor(R.color.color_lumi), PorterDuff.Mode.MULTIPLY);
                            image.invalidate();
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP: {
                            ImageView image = (ImageView) v;
                            image.getDrawable().clearColorFilter();
                            image.getDrawable().setColorFilter(mActivity.getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                            image.invalidate();
                            break;
                        }
                    }
                    // Handing the event on to the view's own handling keeps the normal click, so
                    // onClick still fires after ACTION_UP.
                    return v.onTouchEvent(event);
                }
            });
        }
    }

    /**
     * Packs the edited state into four bytes, the inverse of the decoding in initData, and sends
     * them for this device. byte0 and the low nibble of byte1, which hold the real temperature in
     * a state word, stay zero.
     */
    private void sendControl() {
        int byte3 = 0;
        int byte2 = 0;
        int byte1 = 0;
        int byte0 = 0;
        // the real temperature is not part of a control command
        int tempRealSent = 0;

        // A field at -1 holds no valid choice. In that case nothing is sent.
        if (mode == DeviceConfig.DAIKIN.UNKNOW || fanVolumn == DeviceConfig.DAIKIN.UNKNOW || fanDirection == DeviceConfig.DAIKIN.UNKNOW) {
            Logger.e("sendControl", "Loi ko dieu khien duoc --->>> mode == " + mode + " | fanVolumn == " + fanVolumn + " | fanDirection == " + fanDirection);
            return;
        }

        // byte3: mode (bits 5-7), fan volume (bits 3-4), fan direction (bits 0-2); set temperature spans byte2 and the high nibble of byte1
        byte3 = byte3 | ((mode << 5) & 0xE0) | ((fanVolumn << 3) & 0x18) | (fanDirection & 0x07);
        // With tempSet 250 (25.0 degrees), byte2 gets 250 >> 4 = 15 and byte1 gets (250 & 0xF) <<
        // 4 = 160; initData rebuilds 160 >> 4 | 15 << 4 = 250. For the mode byte, mode 2, fan
        // volume 1 and direction 5 give 64 | 8 | 5 = 77.
        byte2 = byte2 | ((tempSet >> 4) & 0xFF);
        byte1 = ((tempSet & 0xF) << 4);

        // Keeps each value within 0 to 255; a tempSet above 4095 would lose its high bits in
        // byte2.
        byte3 = byte3 & 0xFF;
        byte2 = byte2 & 0xFF;
        byte1 = byte1 & 0xFF;
        byte0 = byte0 & 0xFF;

        // The runnable can only capture effectively final locals, and these copies fix the values
        // sent even if another click changes the fields first.
        final int byte3Final = byte3;
        final int byte2Final = byte2;
        final int byte1Final = byte1;
        final int byte0Final = byte0;

        Logger.e("sendControl", "byte3 == " + byte3 + " | byte2 == " + byte2 + " | byte1 == " + byte1 + " | byte0 == " + byte0
                + " | mode == " + mode + " | fanVolumn == " + fanVolumn + " | fanDirection == " + fanDirection
                + " | tempSet == " + tempSet + " | tempReal == " + tempRealSent);

        // The send runs on a new thread, off the main thread, and is not tied to the fragment's
        // lifecycle.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Arguments go lowest byte first: byte0, byte1, byte2, byte3.
                DeviceMessage.sendDeviceControlDaikin(device.getID(), byte0Final, byte1Final, byte2Final, byte3Final);
            }
        }).start();
    }

    /**
     * Synchronized on the fragment, since it is called from onCreateView and from the receiver. It
     * reads the capability limits first and then decodes the state word, and every field onClick
     * edits is overwritten here.
     */
    private synchronized void initData() {
        if (device != null) {
            mTvName.setText(device.getNAME());
            // The DAO is opened for a single lookup and closed right after it.
            DaikinACDAO daikinACDAO = new DaikinACDAO(mActivity);
            daikinAc = daikinACDAO.getDaikinACByDeviceId(device.getID());
            daikinACDAO.close();

            // When no record exists, MODE, the ranges and the limits keep their previous values,
            // which are zero before the first successful load.
            if (daikinAc != null) {
                MODE = daikinAc.getMODE();
                COOLING = daikinAc.getCOOL_RANGE();
                HEATING = daikinAc.getHEAT_RANGE();
                // MODE layout as read here: bits 8 to 10 are FAN_DIRECTION, bit 11 is
                // isFanDirection, bits 12 to 14 are FAN_VOLUME and bit 15 is isFanVolume. For
                // 0x3A00, FAN_DIRECTION is 2, FAN_VOLUME is 3 and bit 11 is set. Bits 0 to 4 flag
                // the modes the unit supports and are read in onClick.
                FAN_DIRECTION = (MODE & 0x700) >> 8;
                FAN_VOLUME = (MODE & 0x7000) >> 12;

                isFanDirection = Converter.getBit(MODE, 11) == 1;
                isFanVolume = Converter.getBit(MODE, 15) == 1;

                // In each range word the low byte is taken as the maximum and the high byte as the
                // minimum.
                maxCool = Converter.lowByte(COOLING);
                minCool = Converter.highByte(COOLING);

                maxHeat = Converter.lowByte(HEATING);
                minHeat = Converter.highByte(HEATING);
            }

            try {
                int state = device.getSTATE();
                // The code treats index 0 as the highest byte of the state word and index 3 as the
                // lowest.
                int[] state_array = Converter.inttoDesc(state);

                int byte3 = state_array[0];
                int byte2 = state_array[1];
                int byte1 = state_array[2];
                int byte0 = state_array[3];

                // Real temperature is byte0 shifted up a nibble plus the low nibble of byte1:
                // byte0 15 and byte1 0xA3 give 3 | 240 = 243, shown as 24.3. With the same bytes,
                // byte2 15 gives a set point of 10 | 240 = 250, shown as 25.0.
                tempReal = (byte1 & 0xF) | byte0 << 4;
                tempSet = (byte1) >> 4 | byte2 << 4;
                mTvTempReal.setText(tempReal / 10.0 + "");
                mTvTempSet.setText(tempSet / 10.0 + "");

                // byte3 holds direction in bits 0 to 2, volume in bits 3 and 4 and mode in bits 5
                // to 7, the same layout sendControl writes.
                fanDirection = (byte3) & 0x7;
                fanVolumn = ((byte3 & 0x18) >> 3);
                mode = ((byte3 & 0xFF) >> 5) & 0x7;

                Logger.e("DaikinACFragment", "initData_daikin ::  | ID_DEVICE == " + device.getID() +
                        " | tempReal == " + tempReal + " | tempSet == " + tempSet
                        + " | fanDirection == " + fanDirection + " | fanVolumn == " + fanVolumn + " | mode == " + mode
                        + " | MODE == " + MODE
                        + " | FAN_DIRECTION == " + FAN_DIRECTION + " | FAN_VOLUME == " + FAN_VOLUME
                        + " | isFanDirection == " + isFanDirection + " | isFanVolume == " + isFanVolume
                        + " | maxCool == " + maxCool + " | minCool == " + minCool
                        + " | maxHeat == " + maxHeat + " | minHeat == " + minHeat);

                // Status text and enabled controls are reset first, so a device that is back
                // online loses the OFFLINE label and an earlier dimmed state.
                mTvStatus.setText("");
                isOffline = false;
                setStateView(1f, true);
                // A state whose mode, volume and direction are all zero is shown as offline; the
                // icon switches below still run.
                if (mode == 0 && fanVolumn == 0 && fanDirection == 0) {
                    isOffline = true;
                    mTvStatus.setText("OFFLINE");
                }

                switch (mode) {
                    case DeviceConfig.DAIKIN.OFF:
                        // Off dims and disables every control except power, which setStateView
                        // leaves alone so the unit can be turned back on.
                        setStateView(0.3f, false);
                        imgMode.setImageResource(R.drawable.ic_daikin_mode_on);
                        break;
                    case DeviceConfig.DAIKIN.FAN:
                        imgMode.setImageResource(R.drawable.ic_daikin_fan);
                        break;
                    case DeviceConfig.DAIKIN.COOLING:
                        imgMode.setImageResource(R.drawable.ic_daikin_cool);
                        break;
                    case DeviceConfig.DAIKIN.HEATING:
                        imgMode.setImageResource(R.drawable.ic_daikin_warm);
                        break;
                    case DeviceConfig.DAIKIN.AUTO:
                        imgMode.setImageResource(R.drawable.ic_daikin_auto);
                        break;
                    case DeviceConfig.DAIKIN.DRY:
                        imgMode.setImageResource(R.drawable.ic_daikin_dry);
                        break;
                    // Any mode value not listed, including the unknown marker, shows the generic
                    // mode icon.
                    default:
                        imgMode.setImageResource(R.drawable.ic_daikin_mode_on);
                        break;
                }

                switch (fanVolumn) {
                    case DeviceConfig.DAIKIN.LOW:
                        imgSpeed.setImageResource(R.drawable.ic_daikin_fan_low);
                        break;
                    case DeviceConfig.DAIKIN.MEDIUM:
                        imgSpeed.setImageResource(R.drawable.ic_daikin_fan_med);
                        break;
                    case DeviceConfig.DAIKIN.HIGH:
                        imgSpeed.setImageResource(R.drawable.ic_daikin_fan_high);
                        break;
                    // Levels outside low, medium and high show the generic speed icon.
                    default:
                        imgSpeed.setImageResource(R.drawable.ic_daikin_speed_on);
                        break;
                }

                switch (fanDirection) {
                    case DeviceConfig.DAIKIN.DIRECTION.P0:
                        imgSwing.setImageResource(R.drawable.ic_swing_p0);
                        break;
                    case DeviceConfig.DAIKIN.DIRECTION.P1:
                        imgSwing.setImageResource(R.drawable.ic_swing_p1);
                        break;
                    case DeviceConfig.DAIKIN.DIRECTION.P2:
                        imgSwing.setImageResource(R.drawable.ic_swing_p2);
                        break;
                    case DeviceConfig.DAIKIN.DIRECTION.P3:
                        imgSwing.setImageResource(R.drawable.ic_swing_p3);
                        break;
                    case DeviceConfig.DAIKIN.DIRECTION.P4:
                        imgSwing.setImageResource(R.drawable.ic_swing_p4);
                        break;
                    case DeviceConfig.DAIKIN.DIRECTION.SWING:
                        imgSwing.setImageResource(R.drawable.ic_swing_on);
                        break;
                    // Unlisted direction values show the same icon as swing.
                    default:
                        imgSwing.setImageResource(R.drawable.ic_swing_on);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Applies one alpha and enabled flag to the mode, speed, swing and temperature icons; imgPower
     * is not touched and stays usable in every state.
     */
    private void setStateView(float alpha, boolean enable) {
        imgMode.setEnabled(enable);
        imgSpeed.setEnabled(enable);
        imgSwing.setEnabled(enable);
        imgTempUp.setEnabled(enable);
        imgTempDown.setEnabled(enable);

        imgMode.setAlpha(alpha);
        imgSpeed.setAlpha(alpha);
        imgSwing.setAlpha(alpha);
        imgTempUp.setAlpha(alpha);
        imgTempDown.setAlpha(alpha);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters on destroy to match the registration in initReceiverEvent, and the null
        // check covers a fragment whose receiver was never created.
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        boolean isSend = true;
        switch (id) {
            case R.id.img_power:
                // A nonzero mode switches the unit off; a zero mode turns it on in cooling.
                if (mode != 0) {
                    mode = DeviceConfig.DAIKIN.OFF;
                } else {
                    mode = DeviceConfig.DAIKIN.COOLING;
                }
                break;
            case R.id.img_mode:
                // step to the next mode the unit supports, as flagged by the bits of MODE
                switch (mode) {
                    // Modes cycle FAN, COOLING, HEATING, AUTO, DRY and back to FAN, testing the
                    // support bits 0, 1, 2, 3 and 4 of MODE in that order and picking the first
                    // set one after the current mode. From FAN with only bits 0 and 2 set, the
                    // next mode is HEATING; with no other bit set, the mode stays FAN.
                    case DeviceConfig.DAIKIN.FAN:
                        if (Converter.getBit(MODE, 1) == 0) {
                            if (Converter.getBit(MODE, 2) == 0) {
                                if (Converter.getBit(MODE, 3) == 0) {
                                    if (Converter.getBit(MODE, 4) == 0) {
                                        mode = DeviceConfig.DAIKIN.FAN;
                                    } else {
                                        mode = DeviceConfig.DAIKIN.DRY;
                                    }
                                } else {
                                    // Every branch that picks AUTO also forces medium fan volume
                                    // and the swing direction.
                                    mode = DeviceConfig.DAIKIN.AUTO;
                                    fanVolumn = DeviceConfig.DAIKIN.MEDIUM;
                                    fanDirection = DeviceConfig.DAIKIN.DIRECTION.SWING;
                                }
                            } else {
                                mode = DeviceConfig.DAIKIN.HEATING;
                            }
                        } else {
                            mode = DeviceConfig.DAIKIN.COOLING;
                        }
                        break;
                    // From COOLING the search starts at HEATING and wraps round through DRY to
                    // FAN.
                    case DeviceConfig.DAIKIN.COOLING:
                        if (Converter.getBit(MODE, 2) == 0) {
                            if (Converter.getBit(MODE, 3) == 0) {
                                if (Converter.getBit(MODE, 4) == 0) {
                                    if (Converter.getBit(MODE, 0) == 0) {
                                        mode = DeviceConfig.DAIKIN.COOLING;
                                    } else {
                                        mode = DeviceConfig.DAIKIN.FAN;
                                    }
                                } else {
                                    mode = DeviceConfig.DAIKIN.DRY;
                                }
                            } else {
                                mode = DeviceConfig.DAIKIN.AUTO;
                                fanVolumn = DeviceConfig.DAIKIN.MEDIUM;
                                fanDirection = DeviceConfig.DAIKIN.DIRECTION.SWING;
                            }
                        } else {
                            mode = DeviceConfig.DAIKIN.HEATING;
                        }
                        break;

                    // From HEATING the search order is AUTO, DRY, FAN, COOLING.
                    case DeviceConfig.DAIKIN.HEATING:
                        if (Converter.getBit(MODE, 3) == 0) {
                            if (Converter.getBit(MODE, 4) == 0) {
                                if (Converter.getBit(MODE, 0) == 0) {
                                    if (Converter.getBit(MODE, 1) == 0) {
                                        mode = DeviceConfig.DAIKIN.HEATING;
                                    } else {
                                        mode = DeviceConfig.DAIKIN.COOLING;
                                    }
                                } else {
                                    mode = DeviceConfig.DAIKIN.FAN;
                                }
                            } else {
                                mode = DeviceConfig.DAIKIN.DRY;
                            }
                        } else {
                            mode = DeviceConfig.DAIKIN.AUTO;
                            fanVolumn = DeviceConfig.DAIKIN.MEDIUM;
                            fanDirection = DeviceConfig.DAIKIN.DIRECTION.SWING;
                        }
                        break;

                    // From AUTO the search order is DRY, FAN, COOLING, HEATING.
                    case DeviceConfig.DAIKIN.AUTO:
                        if (Converter.getBit(MODE, 4) == 0) {
                            if (Converter.getBit(MODE, 0) == 0) {
                                if (Converter.getBit(MODE, 1) == 0) {
                                    if (Converter.getBit(MODE, 2) == 0) {
                                        mode = DeviceConfig.DAIKIN.AUTO;
                                        fanVolumn = DeviceConfig.DAIKIN.MEDIUM;
                                        fanDirection = DeviceConfig.DAIKIN.DIRECTION.SWING;
                                    } else {
                                        mode = DeviceConfig.DAIKIN.HEATING;
                                    }
                                } else {
                                    mode = DeviceConfig.DAIKIN.COOLING;
                                }
                            } else {
                                mode = DeviceConfig.DAIKIN.FAN;
                            }
                        } else {
                            mode = DeviceConfig.DAIKIN.DRY;
                        }
                        break;

                    // From DRY the search order is FAN, COOLING, HEATING, AUTO. A mode not listed
                    // here, such as off, is left unchanged, but a command is still sent.
                    case DeviceConfig.DAIKIN.DRY:
                        if (Converter.getBit(MODE, 0) == 0) {
                            if (Converter.getBit(MODE, 1) == 0) {
                                if (Converter.getBit(MODE, 2) == 0) {
                                    if (Converter.getBit(MODE, 3) == 0) {
                                        mode = DeviceConfig.DAIKIN.DRY;
                                    } else {
                                        mode = DeviceConfig.DAIKIN.AUTO;
                                        fanVolumn = DeviceConfig.DAIKIN.MEDIUM;
                                        fanDirection = DeviceConfig.DAIKIN.DIRECTION.SWING;
                                    }
                                } else {
                                    mode = DeviceConfig.DAIKIN.HEATING;
                                }
                            } else {
                                mode = DeviceConfig.DAIKIN.COOLING;
                            }
                        } else {
                            mode = DeviceConfig.DAIKIN.FAN;
                        }
                        break;

                }
                break;
            case R.id.img_speed:
                // Speed cycles 1, 2, 3 and back to 1, limited by FAN_VOLUME. With FAN_VOLUME 1 the
                // level stays at 1, and with FAN_VOLUME 0 any unknown level becomes 0.
                switch (fanVolumn) {
                    case DeviceConfig.DAIKIN.LOW:
                        if (FAN_VOLUME == 1) {
                            fanVolumn = DeviceConfig.DAIKIN.LOW;
                        } else {
                            fanVolumn = DeviceConfig.DAIKIN.MEDIUM;
                        }
                        break;
                    case DeviceConfig.DAIKIN.MEDIUM:
                        if (FAN_VOLUME <= 2) {
                            fanVolumn = DeviceConfig.DAIKIN.LOW;
                        } else {
                            fanVolumn = DeviceConfig.DAIKIN.HIGH;
                        }
                        break;
                    case DeviceConfig.DAIKIN.HIGH:
                        fanVolumn = DeviceConfig.DAIKIN.LOW;
                        break;
                    default:
                        if (FAN_VOLUME >= 1) {
                            fanVolumn = DeviceConfig.DAIKIN.LOW;
                        } else {
                            fanVolumn = 0;
                        }
                        break;
                }
                break;
            case R.id.img_swing:
                // Directions step through the fixed positions from P0 while the position index
                // stays below FAN_DIRECTION, then go to SWING, and SWING returns to P0. With
                // FAN_DIRECTION 3 the cycle is P0, P1, P2, SWING, P0; with FAN_DIRECTION 0 or 1 it
                // alternates between P0 and SWING.
                switch (fanDirection) {
                    case DeviceConfig.DAIKIN.DIRECTION.P0:
                        if (FAN_DIRECTION <= 1) {
                            fanDirection = DeviceConfig.DAIKIN.DIRECTION.SWING;
                        } else {
                            fanDirection = DeviceConfig.DAIKIN.DIRECTION.P1;
                        }
                        break;
                    case DeviceConfig.DAIKIN.DIRECTION.P1:
                        if (FAN_DIRECTION <= 2) {
                            fanDirection = DeviceConfig.DAIKIN.DIRECTION.SWING;
                        } else {
                            fanDirection = DeviceConfig.DAIKIN.DIRECTION.P2;
                        }
                        break;
                    case DeviceConfig.DAIKIN.DIRECTION.P2:
                        if (FAN_DIRECTION <= 3) {
                            fanDirection = DeviceConfig.DAIKIN.DIRECTION.SWING;
                        } else {
                            fanDirection = DeviceConfig.DAIKIN.DIRECTION.P3;
                        }
                        break;
                    case DeviceConfig.DAIKIN.DIRECTION.P3:
                        if (FAN_DIRECTION <= 4) {
                            fanDirection = DeviceConfig.DAIKIN.DIRECTION.SWING;
                        } else {
                            fanDirection = DeviceConfig.DAIKIN.DIRECTION.P4;
                        }
                        break;
                    case DeviceConfig.DAIKIN.DIRECTION.P4:
                        if (FAN_DIRECTION <= 5) {
                            fanDirection = DeviceConfig.DAIKIN.DIRECTION.SWING;
                        } else {
                            fanDirection = DeviceConfig.DAIKIN.DIRECTION.SWING;
                        }
                        break;
                    case DeviceConfig.DAIKIN.DIRECTION.SWING:
                        fanDirection = DeviceConfig.DAIKIN.DIRECTION.P0;
                        break;
                    // An unknown direction starts at P0 when the unit reports any positions,
                    // otherwise at SWING.
                    default:
                        if (FAN_DIRECTION >= 1) {
                            fanDirection = DeviceConfig.DAIKIN.DIRECTION.P0;
                        } else {
                            fanDirection = DeviceConfig.DAIKIN.DIRECTION.SWING;
                        }
                        break;
                }
                break;
            case R.id.img_temp_up:
                switch (mode) {
                    case DeviceConfig.DAIKIN.COOLING:
                        // Only cooling (2) and heating (3) change the set point, in steps of 5
                        // tenths, and stop at the unit's limits: with maxCool 30 the value climbs
                        // 295 then 300 and stops; with minCool 18 it falls 185 then 180 and stops.
                        if ((tempSet / 10.0) <= (maxCool - TEMP_LEVEL))
                            tempSet = tempSet + (int) (TEMP_LEVEL * 10);
                        break;
                    case DeviceConfig.DAIKIN.HEATING:
                        // Heating uses the same rule against maxHeat; with maxHeat 30 a set point
                        // of 295 rises to 300 and then stays.
                        if ((tempSet / 10.0) <= (maxHeat - TEMP_LEVEL))
                            tempSet = tempSet + (int) (TEMP_LEVEL * 10);
                        break;
                    // In any other mode the set point is not changed, but the click still sends
                    // the current state.
                    default:
                        break;
                }
                break;
            case R.id.img_temp_down:
                switch (mode) {
                    case DeviceConfig.DAIKIN.COOLING:
                        if ((tempSet / 10.0) >= (minCool + TEMP_LEVEL))
                            tempSet = tempSet - (int) (TEMP_LEVEL * 10);
                        break;
                    case DeviceConfig.DAIKIN.HEATING:
                        // Heating lowers the set point against minHeat; with minHeat 16 the value
                        // falls from 165 to 160 and then stays.
                        if ((tempSet / 10.0) >= (minHeat + TEMP_LEVEL))
                            tempSet = tempSet - (int) (TEMP_LEVEL * 10);
                        break;
                    default:
                        break;
                }
                break;
        }
        if (isSend) {
            // Sends the edited fields; sendControl itself drops the command when any of them holds
            // the unknown marker.
            sendControl();
        } else {
            showToastError("");
        }
    }
}
