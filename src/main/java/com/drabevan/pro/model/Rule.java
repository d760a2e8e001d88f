/*
 * Builds and sends rule messages through the shared HCMessage instance: creating a rule from its
 * inputs and outputs, and deleting, running or enabling a rule by id. Each sender sets HCMessage's
 * msgid, builds a byte list starting with a two-byte msgType, passes its size to
 * changeHeaderVersion and calls sendData. The inner classes are non-static, so creating one needs
 * an enclosing Rule instance, and their fields are package-private.
 */
package com.drabevan.pro.model;

import com.google.common.primitives.Bytes;
import com.drabevan.pro.common.Command;
import com.drabevan.pro.common.DeviceConfig;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.entities.RULE_DEVICE_OUTPUT;
import com.drabevan.pro.entities.RULE_TIME_INPUT;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class Rule {

	private static final String TAG = Rule.class.getCanonicalName();

	public class DeviceInput {
		int combine;
		int idDevice;
		int condition;
		int value;

		public DeviceInput() {
			this.combine = 0;
			this.idDevice = 0;
			this.condition = 0;
			this.value = 0;
		}
	}

	public class IrOutput {
		int idIrCmd;

		public IrOutput() {
			this.idIrCmd = 0;
		}
	}

	public class PushOutput {
		int idUser;
		String message;

		public PushOutput() {
			this.idUser = 0;
			this.message = "";
		}
	}

	public class SmsOutput {
		String number;
		String message;

		public SmsOutput() {
			this.number = "";
			this.message = "";
		}
	}

	/**
	 * Every list must be non-null, since each one's size() is read; an empty list adds nothing.
	 * Layout: msgType 1536, idUser, 32-byte name, type, avatar, idFloor, idRoom, a two-byte
	 * component count, then the components grouped by kind: device inputs, time inputs, device
	 * outputs, IR, SMS, push.
	 */
	public static void sendCreateRuleUserOne(String nameRule, int type,
			int avatar, int idFloor, int idRoom,
			ArrayList<DeviceInput> deviceInputs, ArrayList<RULE_TIME_INPUT> timeInputs,
			ArrayList<RULE_DEVICE_OUTPUT> deviceOutputs, ArrayList<IrOutput> irOutputs,
			ArrayList<SmsOutput> smsOutputs, ArrayList<PushOutput> pushOutputs) {

		Logger.d(TAG, "sendCreateRuleUserOne", true);

		HCMessage.getInstance().msgid = Command.MsgID.MsgCreateRuleUserOne;

		ArrayList<Byte> Data = new ArrayList<>();
		Data.add(Converter.lowByte(1536)); // msgType
		Data.add(Converter.highByte(1536));
		// idUser is read from the HCMessage instance rather than passed in, so it is whatever that
		// instance holds at call time.
		Data.add(Converter.lowByte(HCMessage.getInstance().idUser));// idUser
		Data.add(Converter.highByte(HCMessage.getInstance().idUser));

		// Name padded to 32 bytes. A longer name is cut to 32 bytes.
		byte namerulearray[] = Converter.encodeUTF8(nameRule, 32);
		Data.addAll(Bytes.asList(namerulearray));
		for (int j = 0; j < 32 - namerulearray.length; j++) {
			Data.add((byte) 0);
		}

		Data.add(Converter.lowByte(type)); // type
		Data.add(Converter.highByte(type));
		Data.add(Converter.lowByte(avatar)); // avatar
		Data.add(Converter.highByte(avatar));
		Data.add(Converter.lowByte(idFloor)); // idFloor
		Data.add(Converter.highByte(idFloor));
		Data.add(Converter.lowByte(idRoom)); // idRoom
		Data.add(Converter.highByte(idRoom));

		// add component to rule
		Integer numberComp = 0;
		numberComp = numberComp + deviceInputs.size();
		ArrayList<Byte> paramComItem = new ArrayList<>();
		for (int i = 0; i < deviceInputs.size(); i++) {
			// Each device input is 10 bytes: kind 1, combine, idDevice, condition, then value as
			// four bytes, least significant first; value 0x01020304 is sent as 04 03 02 01.
			paramComItem.add(Converter
					.lowByte(1)); // type
			paramComItem.add(Converter
					.highByte(1));
			paramComItem.add((byte) deviceInputs.get(i).combine);
			paramComItem.add(Converter.lowByte(deviceInputs.get(i).idDevice));
			paramComItem.add(Converter
					.highByte(deviceInputs.get(i).idDevice));
			paramComItem.add((byte) deviceInputs.get(i).condition);
			paramComItem.add((byte) deviceInputs.get(i).value);
			paramComItem.add((byte) (deviceInputs.get(i).value >> 8 & 0xFF));
			paramComItem.add((byte) (deviceInputs.get(i).value >> 16 & 0xFF));
			paramComItem.add((byte) (deviceInputs.get(i).value >> 24 & 0xFF));
		}
		numberComp += timeInputs.size();
		for (int i = 0; i < timeInputs.size(); i++) {
			// Each time input is 7 bytes: kind 2, then combine, condition, hour, minute and
			// repeat, each cut to its low 8 bits.
			paramComItem
					.add(Converter.lowByte(2)); // type
			paramComItem
					.add(Converter.highByte(2));
			paramComItem.add((byte) timeInputs.get(i).getCOMBINE());
			paramComItem.add((byte) timeInputs.get(i).getCONDITION());
			paramComItem.add((byte) timeInputs.get(i).getHOUR());
			paramComItem.add((byte) timeInputs.get(i).getMIN());
			paramComItem.add((byte) timeInputs.get(i).getREPEAT());
		}
		numberComp += deviceOutputs.size();
		for (int i = 0; i < deviceOutputs.size(); i++) {
			int typeDevice = deviceOutputs.get(i).getTYPE();
			// Each device output is 8 bytes: kind 3, the device id, then four value bytes chosen
			// by device type.
			paramComItem.add(Converter
					.lowByte(3)); // type
			paramComItem.add(Converter
					.highByte(3));
			paramComItem.add(Converter.lowByte(deviceOutputs.get(i)
					.getDEVICE_ID()));// id
			paramComItem.add(Converter.highByte(deviceOutputs.get(i)
					.getDEVICE_ID()));
			int vl = deviceOutputs.get(i).getVALUE();
			switch (typeDevice) {
			// Non-RGB values go out as four bytes, least significant first.
			default:
				paramComItem.add((byte) vl);
				paramComItem.add((byte) (vl >> 8 & 0xFF));
				paramComItem.add((byte) (vl >> 16 & 0xFF));
				paramComItem.add((byte) (vl >> 24 & 0xFF));
				break;
			case DeviceConfig.ICON_RGB:
				// scale each color channel by the alpha byte
				float alpha = (vl >>> 24) / 255.0f;
				int r = (vl >> 16) & 0xFF;
				int g = 0xFF & (vl >> 8);
				int b = 0xFF & vl;
				r = (r == 0) ? 1 : r;
				g = (g == 0) ? 1 : g;
				b = (b == 0) ? 1 : b;

				paramComItem.add((byte) (r * alpha));
				paramComItem.add((byte) (g * alpha));
				paramComItem.add((byte) (b * alpha));
				paramComItem.add((byte) 0);
				break;
			}
		}
		numberComp += irOutputs.size();
		for (int i = 0; i < irOutputs.size(); i++) {
			// Each IR output is 3 bytes: kind 4 and the command id cut to one byte.
			paramComItem.add(Converter.lowByte(4)); // type
			paramComItem.add(Converter.highByte(4));
			paramComItem.add((byte) irOutputs.get(i).idIrCmd);
		}
		numberComp += smsOutputs.size();
		for (int i = 0; i < smsOutputs.size(); i++) {
			// Each SMS output is kind 5, then number and message each zero-padded to 256 bytes,
			// 514 bytes in all; a text of 256 bytes or more gets no padding and is added in full.
			paramComItem.add(Converter.lowByte(5)); // type
			paramComItem.add(Converter.highByte(5));
			byte numberarray[] = smsOutputs.get(i).number
					.getBytes(Charset.forName("UTF-8"));// number
			paramComItem.addAll(Bytes.asList(numberarray));
			for (int j = 0; j < 256 - numberarray.length; j++) {
				paramComItem.add((byte) 0);
			}
			byte messagearray[] = smsOutputs.get(i).message
					.getBytes(Charset.forName("UTF-8"));// message
			paramComItem.addAll(Bytes.asList(messagearray));
			for (int j = 0; j < 256 - messagearray.length; j++) {
				paramComItem.add((byte) 0);
			}
		}

		numberComp += pushOutputs.size();
		for (int i = 0; i < pushOutputs.size(); i++) {
			// Each push output is kind 6, the two-byte user id and the message padded to 256 bytes
			// the same way, 260 bytes in all.
			paramComItem
					.add(Converter.lowByte(6)); // type
			paramComItem.add(Converter
					.highByte(6));
			paramComItem.add(Converter.lowByte(pushOutputs.get(i).idUser));// userId
			paramComItem.add(Converter
					.highByte(pushOutputs.get(i).idUser));
			byte messagearray[] = pushOutputs.get(i).message
					.getBytes(Charset.forName("UTF-8"));// message
			paramComItem.addAll(Bytes.asList(messagearray));
			for (int j = 0; j < 256 - messagearray.length; j++) {
				paramComItem.add((byte) 0);
			}

		}

		// Example: one device input and one IR output give a count of 2 followed by 10 + 3 = 13
		// item bytes.
		Data.add(Converter.lowByte(numberComp));
		Data.add(Converter.highByte(numberComp));
		Data.addAll(paramComItem);

		HCMessage.getInstance().changeHeaderVersion(Data.size());
		HCMessage.getInstance().sendData(Data);
	}

	/**
	 * Four-byte payload: msgType 1545 and the rule id.
	 */
	public static void sendDeleteRuleUser(int idRule) {
		Logger.d(TAG, "sendDeleteRuleUser --- idRule == " + idRule, true);

		HCMessage.getInstance().msgid = Command.MsgID.MsgDeleteRuleUser;

		ArrayList<Byte> Data = new ArrayList<>();
		Data.add(Converter.lowByte(1545)); // msgType
		Data.add(Converter.highByte(1545));
		Data.add(Converter.lowByte(idRule)); // idRule
		Data.add(Converter.highByte(idRule));

		HCMessage.getInstance().changeHeaderVersion(Data.size());
		HCMessage.getInstance().sendData(Data);
	}

	/**
	 * Same layout as delete, with msgType 1546.
	 */
	public static void sendActiveRule(int idRule) {
		Logger.d(TAG, "sendActiveRule --- idRule == " + idRule, true);

		HCMessage.getInstance().msgid = Command.MsgID.MsgActiveRule;

		ArrayList<Byte> Data = new ArrayList<>();
		Data.add(Converter.lowByte(1546)); // msgType
		Data.add(Converter.highByte(1546));
		Data.add(Converter.lowByte(idRule)); // idRule
		Data.add(Converter.highByte(idRule));

		HCMessage.getInstance().changeHeaderVersion(Data.size());
		HCMessage.getInstance().sendData(Data);
	}

	/**
	 * Six-byte payload: msgType 1548, the rule id and enable, each as two bytes.
	 */
	public static void sendEnableRule(int idRule, int enable) {
		Logger.e(TAG, "sendEnableRule: " + "  idRule == " + idRule + " - enable == " + enable);

		HCMessage.getInstance().msgid = Command.MsgID.MsgEnableRule;

		ArrayList<Byte> Data = new ArrayList<>();
		Data.add(Converter.lowByte(1548)); // msgType
		Data.add(Converter.highByte(1548));
		Data.add(Converter.lowByte(idRule)); // idRule
		Data.add(Converter.highByte(idRule));
		Data.add(Converter.lowByte(enable)); // enable
		Data.add(Converter.highByte(enable));

		HCMessage.getInstance().changeHeaderVersion(Data.size());
		HCMessage.getInstance().sendData(Data);
	}
}
