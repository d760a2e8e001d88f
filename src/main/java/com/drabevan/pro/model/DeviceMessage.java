/*
 * Builds device control payloads and hands them to the shared HCMessage instance, and parses
 * received state updates, saving each device to the database and broadcasting it. Each send method
 * sets the message id, writes the fixed two-byte value 1298 and a two-byte entry count, both low
 * byte first, then six bytes per device. It then passes the list size to changeHeaderVersion
 * before calling sendData. The receive path reads eight-byte entries and sends one
 * reload_device_state_event broadcast per device, carrying a DEVICE built from its id and state.
 */
package com.drabevan.pro.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.drabevan.pro.LumiApplication;
import com.drabevan.pro.common.Command;
import com.drabevan.pro.common.Constant;
import com.drabevan.pro.common.DeviceConfig;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.db.dao.DeviceDAO;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.entities.DeviceStateControl;
import com.drabevan.pro.util.Utils;

import java.util.ArrayList;

/**
 * DeviceMessage class.
 */
public class DeviceMessage {

    private static Context mContext = LumiApplication.getContext();

    /**
     * Send command switch/dim to server.
     *
     * @param devices
     *            Data
     */
    public static void sendDeviceControl(ArrayList<DeviceStateControl> devices) {
        Utils.checkVibrator(mContext); // vibrator
        // The message id is held on the shared HCMessage instance, so each send method sets it
        // again before sending.
        HCMessage.getInstance().msgid = Command.MsgID.MsgControlDevice;
        ArrayList<Byte> Data = new ArrayList<Byte>();
        Data.add(Converter.lowByte(1298));
        Data.add(Converter.highByte(1298));
        //number of device control
        Data.add(Converter.lowByte(devices.size()));
        Data.add(Converter.highByte(devices.size()));
        for (DeviceStateControl deviceStateControl : devices) {
            int deviceId = deviceStateControl.getIdDevice();
            int state = deviceStateControl.getStateDevice();
            Logger.d("sendDeviceControl", "deviceId == " + deviceId
                    + " state == " + state);
            Data.add(Converter.lowByte(deviceId));
            Data.add(Converter.highByte(deviceId));
            // Only the low eight bits of state are sent, and the three bytes after it are always
            // zero. Two devices give a payload of 4 + 2 × 6 = 16 bytes, which is the size passed
            // to changeHeaderVersion.
            Data.add((byte) state);
            Data.add((byte) 0);
            Data.add((byte) 0);
            Data.add((byte) 0);

        }
        HCMessage.getInstance().changeHeaderVersion(Data.size());
        HCMessage.getInstance().sendData(Data);
    }

    /**
     * Send command to control daikin ac.
     *
     * @param deviceId
     * @param b0
     * @param b1
     * @param b2
     * @param b3
     */
    public static void sendDeviceControlDaikin(int deviceId, int b0, int b1,
                                               int b2, int b3) {
        Utils.checkVibrator(mContext); // vibrator
        HCMessage.getInstance().msgid = Command.MsgID.MsgControlDevice;
        ArrayList<Byte> Data = new ArrayList<Byte>();
        Data.add(Converter.lowByte(1298));
        Data.add(Converter.highByte(1298));
        // number of device control
        Data.add(Converter.lowByte(1));
        Data.add(Converter.highByte(1));
        Logger.d("sendDeviceControl", "deviceId == " + deviceId + " byte0 == " + b0
                + " byte1 == " + b1 + " byte2 == " + b2 + " byte3 == " + b3);
        Data.add(Converter.lowByte(deviceId));
        Data.add(Converter.highByte(deviceId));
        // The four state bytes are written from b3 down to b0, the reverse of the parameter order.
        // The count is fixed at one, so the payload is always 10 bytes.
        Data.add((byte) b3);
        Data.add((byte) b2);
        Data.add((byte) b1);
        Data.add((byte) b0);

        HCMessage.getInstance().changeHeaderVersion(Data.size());
        HCMessage.getInstance().sendData(Data);
    }

    /**
     * Send RGB color command to server.
     *
     * @param devices
     *            Data
     */
    public static void sendDeviceControlRGB(ArrayList<DeviceStateControl> devices) {
        HCMessage.getInstance().msgid = Command.MsgID.MsgControlDevice;
        ArrayList<Byte> Data = new ArrayList<Byte>();
        Data.add(Converter.lowByte(1298));
        Data.add(Converter.highByte(1298));
        Data.add(Converter.lowByte(devices.size()));
        Data.add(Converter.highByte(devices.size()));
        for (DeviceStateControl deviceStateControl : devices) {
            int deviceId = deviceStateControl.getIdDevice();
            int state = deviceStateControl.getStateDevice();
            // state is a packed ARGB int; the unsigned shift keeps alpha in 0..255, so a falls in
            // 0.0..1.0.
            float a = (state >>> 24) / 255f;
            int r = state >> 16 & 0xFF;
            int g = state >> 8 & 0xFF;
            int b = state & 0xFF;
            // Zero channels are raised to 1 before scaling, so 0xFF804000 gives a = 1, r = 128, g
            // = 64, b = 1. With alpha 0, every channel still scales to 0.
            if (r == 0) {
                r = 1;
            }
            if (g == 0) {
                g = 1;
            }
            if (b == 0) {
                b = 1;
            }
            Logger.d("sendDeviceControlRGB", "RGB: deviceId == " + deviceId
                    + " state == " + state + " alpha == " + a + " red == " + r
                    + " green == " + g + " blue == " + b);
            Data.add(Converter.lowByte(deviceId));
            Data.add(Converter.highByte(deviceId));
            // The product is truncated before the byte cast, so with a of about 0.502 a red of 128
            // is sent as 64.
            Data.add((byte) (r * a));
            Data.add((byte) (g * a));
            Data.add((byte) (b * a));
            Data.add((byte) 0);

        }
        HCMessage.getInstance().changeHeaderVersion(Data.size());
        HCMessage.getInstance().sendData(Data);
    }

    /**
     * Parse a device state update, store it and broadcast it.
     */
    public static void receiverUpdateStateDevice(byte[] bytes) {
        Logger.d("receiverUpdateStateDevice", "receiverUpdateStateDevice", true);
        int i = 0;
        int type = 0;

        DeviceDAO deviceDAO = new DeviceDAO(mContext);

        try {
            // i is left on the last byte read: the count comes from bytes[0] and bytes[1] with i
            // ending at 1. Every later read uses ++i, and Java evaluates arguments left to right,
            // so the first argument is always the low byte.
            int numberDevice = Converter.parse2BytetoInt(bytes[i++],
                    bytes[i]);
            boolean sensorStateReceived = false;

            // each device entry: id (2 bytes), type (2 bytes), state (4 bytes)
            for (int index = 0; index < numberDevice; index++) {
                int idDevice = Converter.parse2BytetoInt(bytes[++i],
                        bytes[++i]);
                type = Converter.parse2BytetoInt(bytes[++i],
                        bytes[++i]);

                int state = 0;

                // Every branch consumes exactly four state bytes, so each entry is eight bytes
                // long: the first uses bytes 2 to 9 and the second starts at 10. RGB reads three
                // bytes and skips the fourth.
                if (type == DeviceConfig.ICON_RGB) {
                    i++;
                    int red = Utils.convertToUnsignedByte(bytes[i]);
                    i++;
                    int green = Utils.convertToUnsignedByte(bytes[i]);
                    i++;
                    int blue = Utils.convertToUnsignedByte(bytes[i]);
                    i++;
                    Logger.d("receiverUpdateStateDevice", "idDevice == "
                            + idDevice + " --- red == " + red + " --- green == "
                            + green + " --- blue == " + blue, true);
                    // Color.rgb sets alpha to 0xFF, so this state is opaque, and passing it to
                    // sendDeviceControlRGB would give a = 1.
                    state = Color.rgb(red, green, blue);

                } else if (type == DeviceConfig.ICON_HUMIDITY
                        || type == DeviceConfig.ICON_LUX
                        || type == DeviceConfig.ICON_SENSOR_NGUONG_ANH_SANG_PIR
                        || type == DeviceConfig.ICON_TEMP) {
                    // Once set, this flag stays true for the rest of the message, so this entry
                    // and every later one also send update_air_real_state_event.
                    sensorStateReceived = true;
                    // Sensor values are two unsigned bytes (0..65535), and the last two state
                    // bytes are skipped.
                    state = Converter.parse2BytetoInt(bytes[++i], bytes[++i]);
                    Logger.e("state2", "state2 == " + state);
                    i += 2;

                } else if (type == DeviceConfig.ICON_DAIKIN_AC) {
                    // The first of the four bytes is the lowest and bit 31 comes from the last, so
                    // the state can be negative.
                    state = Converter.parse4BytetoInt(bytes[++i], bytes[++i],
                            bytes[++i], bytes[++i]);
                } else {
                    // Kept as a signed byte, so a raw value from 128 to 255 becomes -128 to -1;
                    // the other three bytes are skipped.
                    state = bytes[++i];
                    i += 3;
                }

                Logger.d("receiverUpdateStateDevice", "idDevice == " + idDevice
                        + " --- state == " + state, true);

                DEVICE device = new DEVICE(idDevice,state);

                deviceDAO.updateDeviceToDB(device);

                Intent broadCast = new Intent(
                        "reload_device_state_event");
                broadCast.putExtra("device", device);
                mContext.sendBroadcast(broadCast);

                if(sensorStateReceived) {
                    mContext.sendBroadcast(new Intent(
                            "update_air_real_state_event"));
                }

            }

        } catch (Exception e) {
            // A short or null array ends parsing here. Entries handled before the failure stay
            // saved and broadcast, and the rest are dropped.
            e.printStackTrace();
            Logger.d("receiverUpdateStateDevice",
                    "receiverUpdateStateDevice ---> error when receive state device!!!",
                    true);

            Constant.displayMessageLogin(mContext, 7);
        } finally {
            // Runs on success and on failure, so the DAO opened at the top is always closed.
            deviceDAO.close();
        }
    }

}
