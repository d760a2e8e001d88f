/*
 * Sends IR-command requests through the shared HCMessage instance and applies incoming IR-command
 * records to the local IRCmdDAO store. Each sender sets HCMessage's msgid, builds a byte list that
 * begins with a two-byte msgType code, passes the list size to changeHeaderVersion and then calls
 * sendData. The three handlers that touch the database open their DAOs first, do the writes inside
 * try and close the DAOs in finally, so a failed write is printed rather than thrown. All methods
 * are static and share the Context in mContext.
 */
package com.drabevan.pro.model;

import android.content.Context;
import android.content.Intent;

import com.google.common.primitives.Bytes;
import com.drabevan.pro.LumiApplication;
import com.drabevan.pro.common.Command;
import com.drabevan.pro.common.Constant;
import com.drabevan.pro.common.DeviceConfig;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.db.dao.DeviceDAO;
import com.drabevan.pro.db.dao.IRCmdDAO;
import com.drabevan.pro.entities.IR_CMD;
import com.drabevan.pro.util.Utils;

import java.util.ArrayList;

public class IRMessage {
	private static final String TAG = HCMessage.class.getCanonicalName();
	
	/**
	 * Read once when the class is initialised, so every method uses the same application Context.
	 */
	private static Context mContext = LumiApplication.getContext();
	
	// learn new IR Command
	public static void requestLearnIR(int idDevice, int type, int order) {
		Logger.e(TAG, "requestLearnIR");
		// msgid is a field of the shared HCMessage instance, and every sender overwrites it, so it
		// holds the id of the most recent request.
		HCMessage.getInstance().msgid = Command.MsgID.MsgRequestLearnIR;

		// Eight-byte payload: msgType 1319, then idDevice, type and order, each added as lowByte
		// followed by highByte.
		ArrayList<Byte> Data = new ArrayList<>();
		Data.add(Converter.lowByte(1319)); // msgType
		Data.add(Converter.highByte(1319));
		Data.add(Converter.lowByte(idDevice));// idDevice
		Data.add(Converter.highByte(idDevice));
		Data.add(Converter.lowByte(type)); // type
		Data.add(Converter.highByte(type));
		Data.add(Converter.lowByte(order)); // order
		Data.add(Converter.highByte(order));

		// The payload size is handed to changeHeaderVersion before sendData, the same order every
		// sender in this file uses.
		HCMessage.getInstance().changeHeaderVersion(Data.size());
		HCMessage.getInstance().sendData(Data);
	}

	// cancel_learn_IR_Command
	public static void cancelLearnIR(int idDevice) {
		Logger.e(TAG, "cancelLearnIR");
		HCMessage.getInstance().msgid = Command.MsgID.MsgCancelLearnIR;

		ArrayList<Byte> Data = new ArrayList<>();
		Data.add(Converter.lowByte(1320)); // msgType
		Data.add(Converter.highByte(1320));
		Data.add(Converter.lowByte(idDevice));// idDevice
		Data.add(Converter.highByte(idDevice));

		HCMessage.getInstance().changeHeaderVersion(Data.size());
		HCMessage.getInstance().sendData(Data);
	}

	// add_information_new_device_Command
	public static void addInformantionIR(int id, String name, int desp1,
			int desp2, int desp3, int desp4) {
		Logger.e(TAG, "addInformantionIR");
		HCMessage.getInstance().msgid = Command.MsgID.MsgAddInformantionIR;

		ArrayList<Byte> Data = new ArrayList<>();
		Data.add(Converter.lowByte(1322)); // msgType
		Data.add(Converter.highByte(1322));
		Data.add(Converter.lowByte(id));// id
		Data.add(Converter.highByte(id));
		// name, zero-padded to 32 bytes
		byte nameir[] = Converter.encodeUTF8(name, 32);
		Data.addAll(Bytes.asList(nameir));
		// Pads the name to 32 bytes. A longer name is cut to 32 bytes.
		for (int j = 0; j < 32 - nameir.length; j++) {
			Data.add((byte) 0);
		}
		// desp
		Data.add((byte) desp1);
		Data.add((byte) desp2);
		Data.add((byte) desp3);
		Data.add((byte) desp4);

		// Each desp value is cast to one byte, keeping its low 8 bits. The payload is 2+2+32+4 = 40
		// bytes.
		HCMessage.getInstance().changeHeaderVersion(Data.size());
		HCMessage.getInstance().sendData(Data);
	}

	// remove_commnad_infomation
	public static void removeCommandIR(int id) {
		Logger.e(TAG, "removeCommandIR");
		HCMessage.getInstance().msgid = Command.MsgID.MsgRemoveCommandIR;

		ArrayList<Byte> Data = new ArrayList<>();
		Data.add(Converter.lowByte(1323)); // msgType
		Data.add(Converter.highByte(1323));
		Data.add(Converter.lowByte(id));// id
		Data.add(Converter.highByte(id));

		HCMessage.getInstance().changeHeaderVersion(Data.size());
		HCMessage.getInstance().sendData(Data);
	}

	// active_command_device_IR
	public static void activeCommandIR(int id) {
		Utils.checkVibrator(mContext);
		Logger.e(TAG, "activeCommandIR");
		HCMessage.getInstance().msgid = Command.MsgID.MsgActiveCommandIR;

		ArrayList<Byte> Data = new ArrayList<>();
		Data.add(Converter.lowByte(1324)); // msgType
		Data.add(Converter.highByte(1324));
		Data.add(Converter.lowByte(id));// id
		Data.add(Converter.highByte(id));

		HCMessage.getInstance().changeHeaderVersion(Data.size());
		HCMessage.getInstance().sendData(Data);
	}

	// infomation_IR_command_new_device
	public static void updateInfoCommandIR(byte[] data) {
		Logger.e(TAG, "updateInfoCommandIR");
		// Expected layout: bytes 0-1 id, bytes 2-33 the name, bytes 34-37 the desc value, so data
		// needs at least 38 bytes.
		int index = 0;
		// Java evaluates arguments left to right: data[index++] reads byte 0 and data[index] reads
		// byte 1, leaving index at 1, which is why every later read uses pre-increment.
		int id = Converter.parse2BytetoInt(data[index++], data[index]);
		byte[] nameir = new byte[32];
		for (int i = 0; i < 32; i++) {
			nameir[i] = data[++index];
		}
		String name = Converter.decodeUTF8(nameir);
		// Reads bytes 34 to 37. These reads sit outside the try, so a short array throws
		// ArrayIndexOutOfBoundsException to the caller and no broadcast is sent.
		int desValue = Converter.parse4BytetoInt(data[++index],
				data[++index], data[++index], data[++index]);
		Logger.e(TAG, "id == " + id + " name == " + name + " desc == " + desValue);
		IRCmdDAO irCmdDAO = new IRCmdDAO(mContext);
		try {
			IR_CMD irCmd = new IR_CMD(id, name, desValue);
			irCmdDAO.updateIRToDB(irCmd);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs in finally, so the broadcast and message go out even when the database update
			// throws.
			mContext.sendBroadcast(new Intent(
					"update_air_state_event"));
			Constant.displayMessage(mContext, id);
			irCmdDAO.close();
		}

	}

	// notice_information_command_IR
	public static void noticeRemoveCommandIR(byte[] data) {
		Logger.e(TAG, "noticeRemoveCommandIR");
		int index = 0;
		// Only bytes 0 and 1 are read.
		int id = Converter.parse2BytetoInt(data[index++], data[index]);

		Logger.d(TAG, "id removed == " + id, true);
		// remove from database
		IRCmdDAO irCmdDAO = new IRCmdDAO(mContext);
		try {
			irCmdDAO.deleteCmdToDB(id);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// One broadcast per IR device kind (TV, air, fan), since the removed command's device
			// type is not looked up here.
			mContext.sendBroadcast(new Intent(
					"update_ir_tv_state_event"));
			mContext.sendBroadcast(new Intent(
					"update_air_state_event"));
			mContext.sendBroadcast(new Intent(
					"update_ir_fan_state_event"));
			Constant.displayMessage(mContext, id);
			irCmdDAO.close();
		}
	}

	// confirm_comand_IR
	public static void confirmComandIR(byte[] data) {
		Logger.e(TAG, "confirmComandIR");
		int index = 0;
		Converter.parse2BytetoInt(data[index++], data[index]);
		Converter.parse2BytetoInt(data[++index], data[++index]);
		Converter.parse2BytetoInt(data[++index], data[++index]);
		Converter.parse2BytetoInt(data[++index], data[++index]);
		Constant.displayMessage(mContext, 999);
	}

	// confirom_learn_comand_IR
	public static void confirmLearnComandIR(byte[] data) {
		Logger.e(TAG, "confirmLearnComandIR");
		int index = 0;
		// Set to 0 so the finally block can still display order and id when parsing fails part
		// way.
		int id = 0, idDevice = 0, type = 0, order = 0;
		IRCmdDAO irCmdDAO = new IRCmdDAO(mContext);
		DeviceDAO deviceDao = new DeviceDAO(mContext);
		try {
			// Layout: bytes 0-1 idDevice, 2-3 order, 4-5 id. Parsing is inside try, so a short
			// array is caught and printed.
			idDevice = Converter.parse2BytetoInt(data[index++],
					data[index]);
			order = Converter.parse2BytetoInt(data[++index], data[++index]);
			id = Converter.parse2BytetoInt(data[++index], data[++index]);
			IR_CMD irCmd = new IR_CMD(idDevice, order, id);

			// The device's TYPE column picks the branch; any type other than air, TV or fan leaves
			// the database untouched and sends no broadcast.
			type = deviceDao.getIntColumn("TYPE", idDevice);
			switch (type) {
			case DeviceConfig.ICON_IR_AIR:
				// AIR
				if (order == 0) {
					boolean isIdExist = irCmdDAO.isCmdExist(id);
					if (!isIdExist) {
						irCmd.setCMD_DESC(-1);
						irCmdDAO.insertIRToDB(irCmd);
						Logger.d(TAG, "insertIRToDB AIR idDevice =="
								+ idDevice + " order == " + order + " id == "
								+ id, true);
					}
				} else {
					// check if cmdDevice exist
					boolean isCmdExist = irCmdDAO.isCmdExist(idDevice, order);
					if (!isCmdExist) {// insert
						irCmdDAO.insertIRToDB(irCmd);
						Logger.d(TAG, "insertIRToDB AIR idDevice =="
								+ idDevice + " order == " + order + " id == "
								+ id, true);
					} else {
						irCmdDAO.updateIRToDB(irCmd);
						Logger.d(TAG, "updateIRToDB AIR idDevice =="
								+ idDevice + " order == " + order + " id == "
								+ id, true);
					}
				}
				// Inside try, so this broadcast is skipped if a DAO call throws.
				mContext.sendBroadcast(new Intent(
						"update_air_state_event"));
				break;
			case DeviceConfig.ICON_IR_TV:
				// TV
				boolean isCmdExist = irCmdDAO.isCmdExist(idDevice, order);
				if (isCmdExist) {// if CmdExist -> update
					irCmdDAO.updateIRToDB(irCmd);
					Logger.d(TAG, "updateIRToDB TV idDevice ==" + idDevice
							+ " order == " + order + " id == " + id, true);
				} else {
					irCmdDAO.insertIRToDB(irCmd);// else insert
					Logger.d(TAG, "insertIRToDB TV idDevice ==" + idDevice
							+ " order == " + order + " id == " + id, true);
				}
				mContext.sendBroadcast(new Intent(
						"update_ir_tv_state_event"));
				break;
			case DeviceConfig.ICON_IR_FAN:
				// FAN
				boolean isCmdFanExist = irCmdDAO.isCmdExist(idDevice, order);
				if (isCmdFanExist) {// if CmdExist -> update
					irCmdDAO.updateIRToDB(irCmd);
					Logger.d(TAG, "updateIRToDB TV idDevice ==" + idDevice
							+ " order == " + order + " id == " + id, true);
				} else {
					irCmdDAO.insertIRToDB(irCmd);// else insert
					Logger.d(TAG, "insertIRToDB TV idDevice ==" + idDevice
							+ " order == " + order + " id == " + id, true);
				}
				mContext.sendBroadcast(new Intent(
						"update_ir_fan_state_event"));
				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whatever happened above, with the 0 defaults standing in for any field not yet
			// read.
			Constant.displayMessage(mContext, order);
			Constant.displayAirId(mContext, id);
			irCmdDAO.close();
			deviceDao.close();
		}
	}

}
