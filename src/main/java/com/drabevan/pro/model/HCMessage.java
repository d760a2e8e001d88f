/*
 * Builds and parses the binary frames exchanged with the home controller over the ServerHC socket,
 * and applies the replies to the local database and the UI. Each outgoing request sets msgid,
 * assembles a payload that starts with a 2-byte message type, fills the shared 25-byte header
 * through changeHeaderVersion with that payload size, and passes header plus payload to sendData.
 * Incoming bytes collect in dataHC, and reciever_HC cuts them into frames and dispatches each one
 * by its type code to a receiver method here or in DeviceMessage and IRMessage. Login, the version
 * check, the per-table sync with one ack per table, the end of sync and the full state request
 * form a chain in which each reply sends the next request. State such as msgid, the header IDs and
 * the keep-alive flag is shared by all these methods on one instance, normally the one getInstance
 * returns.
 */
package com.drabevan.pro.model;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.common.primitives.Bytes;
import com.drabevan.pro.LumiApplication;
import com.drabevan.pro.R;
import com.drabevan.pro.common.Command;
import com.drabevan.pro.common.Constant;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.controller.AppController;
import com.drabevan.pro.db.dao.CameraDAO;
import com.drabevan.pro.db.dao.DaikinACDAO;
import com.drabevan.pro.db.dao.DeviceDAO;
import com.drabevan.pro.db.dao.FloorDAO;
import com.drabevan.pro.db.dao.HcDAO;
import com.drabevan.pro.db.dao.IRCmdDAO;
import com.drabevan.pro.db.dao.RoomDAO;
import com.drabevan.pro.db.dao.RuleDeviceOutputDAO;
import com.drabevan.pro.db.dao.RuleTimeInputDAO;
import com.drabevan.pro.db.dao.RuleUserDAO;
import com.drabevan.pro.entities.CAMERA;
import com.drabevan.pro.entities.DAIKIN_AC;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.entities.FLOOR;
import com.drabevan.pro.entities.IR_CMD;
import com.drabevan.pro.entities.ROOM;
import com.drabevan.pro.entities.RULE_DEVICE_OUTPUT;
import com.drabevan.pro.entities.RULE_TIME_INPUT;
import com.drabevan.pro.entities.RULE_USER;
import com.drabevan.pro.event.DBChangeEvent;
import com.drabevan.pro.socket.ServerHC;
import com.drabevan.pro.util.Encrypt;
import com.drabevan.pro.util.PreferenceUtils;
import com.drabevan.pro.util.Utils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class HCMessage {

	/**
	 * Compared with Constant.IP_PUBLIC in changeHeaderVersion to choose the destination type for
	 * login and keep-alive frames.
	 */
	private String currentIP;
	private boolean isUseAlias = false;
	/**
	 * Set by sendMessageLogin and searched by changeHeaderVersion with contains(), so it must not
	 * be null when a login or keep-alive frame is built.
	 */
	private String currentAlias = "";
	private String hcName;

	private static final String TAG = HCMessage.class.getCanonicalName();
	
	/**
	 * singleton instance
	 */
	private static HCMessage sharedInstance = null;

	/**
	 * Key of this controller's row in HcDAO (its stored database version) and the controller ID
	 * written onto cameras saved from sync and camera replies.
	 */
	Integer idHC = -1;
	Integer idRoom = 0;
	/**
	 * Written into bytes 20 and 21 of every header and into several payloads, and replaced by the
	 * user ID in the login reply.
	 */
	Integer idUser = 1;
	String userName = "";
	String password = "";
	/**
	 * Filled from the 16-byte field of the login reply in resultLogin.
	 */
	private String hcIP = "";

	/**
	 * First byte of the last parsed frame, kept as read; the parser takes the header size from
	 * header.length rather than from this value.
	 */
	Byte lengthHeader = 0x00;
	/**
	 * Type of the last message sent. changeHeaderVersion reads it to pick the destination type,
	 * and receiverConfirm and receiverConfirmRule read it to decide what a confirm refers to, so a
	 * reply is always matched against the most recent send.
	 */
	Command.MsgID msgid = Command.MsgID.NoMsg;
	/**
	 * One array reused by every send; changeHeaderVersion overwrites it in place and sendData
	 * copies it, so those two calls must run back to back for the same payload.
	 */
	Byte[] header;

	private Context mContext;

	public String getHcIP() {
		return hcIP;
	}
	
	public boolean isUseAlias() {
		return isUseAlias;
	}
	public void setUseAlias(boolean isUseAlias) {
		this.isUseAlias = isUseAlias;
	}
	
	public String getCurrentIP() {
		return currentIP;
	}
	public void setCurrentIP(String currentIP) {
		this.currentIP = currentIP;
	}

	public String getCurrentAlias() {
		return currentAlias;
	}

	public void setCurrentAlias(String currentAlias) {
		this.currentAlias = currentAlias;
	}
	
	public String getHcName() {
		return hcName;
	}
	public void setHcName(String hcName) {
		this.hcName = hcName;
	}

	/**
	 * Receive buffer, public so the socket side can append to it; reciever_HC reads frames from
	 * index 0 and removes each handled frame from the front.
	 */
	public ArrayList<Byte> dataHC = new ArrayList<Byte>();
	/**
	 * Index of the last byte read from dataHC while a frame is parsed; reset to 0 at the start of
	 * each frame.
	 */
	Integer offsetData = 0;
	/**
	 * Number of bytes the current frame needs in dataHC, that is header plus payload; 0 means not
	 * yet computed.
	 */
	Integer lenIndex = 0;
	Boolean isBusy = false;
	/**
	 * Copied one character per byte into the header, right-padded with zero bytes to 8;
	 * resultLogin replaces both, so after login outgoing frames address the device that answered.
	 */
	String sourceID = "00000000";
	String destID = "00000000";
	Byte destType = 0x01; //Lan:1; Public:2

	/**
	 * Gate for device state pushes (type 1299): cleared by sendMessageLogin and set once
	 * sendRequestAllStateDevice has sent its request, so state frames that arrive before then are
	 * dropped.
	 */
	private boolean isSendRequestState = false;
	/**
	 * Cleared by each sendRequestKeepAlive and set when a keep-alive reply (type 1026) is parsed;
	 * TimeCounter reads it at its deadline.
	 */
	private boolean isKeepAliveReceived = false;

	public HCMessage(Integer id, Integer idRoom) {
		this.idHC = id;
		this.idRoom = idRoom;
		switch (2) {
		case 2:
			// 25 bytes: fixed byte, version, destination type, flag, 8-byte destination ID, 8-byte
			// source ID, 2-byte user ID, 2-byte payload length and 1 XOR byte, the layout
			// changeHeaderVersion writes and reciever_HC reads.
			this.header = new Byte[16 + 9]; //25
			break;
		}
		// Context for the DAOs, preferences, string resources and broadcasts used by the receiver
		// methods.
		mContext = LumiApplication.getContext();
	}

	public void setDestID(String destID) {
		this.destID = destID;
	}

	public void setSourceID(String sourceID) {
		this.sourceID = sourceID;
	}

	public static HCMessage getInstance() {
		// Created on first call with controller ID 0 and room ID 0; the constructor is public, so
		// other instances with their own state can also exist.
		if (sharedInstance == null) {
			sharedInstance = new HCMessage(0, 0);
		}
		return sharedInstance;
	}

	public void setIdHC(Integer Id) {
		idHC = Id;
	}

	/**
	 * @return Id nha
	 */
	public Integer getIdHC() {
		return idHC;
	}

	public void setIdRoom(Integer Id) {
		idRoom = Id;
	}

	public Integer getIdRoom() {
		return idRoom;
	}

	public void setUserName(String name) {
		userName = name;
	}

	/**
	 * @return ten tai khoan
	 */
	public String getUserName() {
		return userName;
	}

	public void setPassword(String pass) {
		password = pass;
	}

	/**
	 * @return mat khau
	 */
	public String getPassword() {
		return password;
	}

	public void setIdUser(Integer id) {
		idUser = id;
	}

	/**
	 * @return id user
	 */
	public Integer getIdUser() {
		return idUser;
	}

	/*
	 * Tao header
	 */
	public void changeHeaderVersion(Integer length_payload) {
		switch (2) {
		case 2:
			try {
				// Writes the 25 header bytes in order with a pre-increment cursor, so each write
				// lands one index after the previous one and the cursor ends at 24, the last
				// index.
				int offsetHeader = 0;
				// Bytes 0 and 1 are constants; reciever_HC reads byte 1 as the version and parses
				// the rest of the header only when it is 2.
				header[offsetHeader] = 0x18;
				header[++offsetHeader] = 0x02;

				offsetHeader++;
				
				// Reset to LAN on every call so only a login or keep-alive frame can carry
				// destination type 2.
				destType = 1;
				if (msgid == Command.MsgID.MsgRequestKeepAlive
						|| msgid == Command.MsgID.MsgLogin) {
					Logger.e(TAG, "getCurrentAlias() == " + getCurrentAlias(), true);
					// Type 2 is chosen only when the current IP equals Constant.IP_PUBLIC and the
					// alias contains the cloud host name; any other mix, including the public IP
					// with another alias, sends type 1.
					if (Constant.IP_PUBLIC.equals(getCurrentIP()) && getCurrentAlias().contains("hc-cloud.example")) {
						destType = 2;
						Logger.e(TAG, "send keep alive IP PUBLIC", true);
					} else {
						destType = 1;
						Logger.e(TAG, "send keep alive IP LAN", true);
					}
				}
				header[offsetHeader] = destType;

				// Byte 3 is a fixed flag; the parser reads the same position as flagD.
				header[++offsetHeader] = 0x03;

				// Each character is cast to byte, keeping its low 8 bits, then zero-padded to 8;
				// an ID longer than 8 characters shifts every later field and runs past index 24,
				// and the exception is caught below.
				for (int i = 0; i < destID.length(); i++) {
					header[++offsetHeader] = (byte) destID.charAt(i);
				}
				for (int i = 0; i < 8 - destID.length(); i++) {
					header[++offsetHeader] = (byte) 0x00;
				}
				for (int i = 0; i < sourceID.length(); i++) {
					header[++offsetHeader] = (byte) sourceID.charAt(i);
				}
				for (int i = 0; i < 8 - sourceID.length(); i++) {
					header[++offsetHeader] = (byte) 0x00;
				}
				
				// User ID and then payload length, each as Converter.lowByte followed by
				// Converter.highByte; the length counts the payload including its 2-byte type, for
				// example 2 for a keep-alive request.
				header[++offsetHeader] = Converter.lowByte(idUser);
				header[++offsetHeader] = Converter.highByte(idUser);
				header[++offsetHeader] = Converter.lowByte(length_payload);
				header[++offsetHeader] = Converter.highByte(length_payload);					

				// XOR of bytes 0 to 23, excluding the checksum slot itself; for a frame starting
				// 0x18, 0x02 the running value after two bytes is 0x1A.
				byte xor = 0;
				for (int i = 0; i < header.length - 1; i++) {
					xor = (byte) (header[i] ^ xor);
				}
				header[++offsetHeader] = xor;

			} catch (Exception ex) {
				// A failure here is only printed, and the caller still sends the partly rewritten
				// header.
				ex.printStackTrace();
			}
		}
	}
	
	public void sendData(ArrayList<Byte> data) {
		ArrayList<Byte> Data = new ArrayList<Byte>();

		switch (2) {
		case 2:
			// The header goes first; the payload bytes are appended unchanged after it.
			Data.addAll(Arrays.asList(this.header));
			break;
		}
		Data.addAll(data);

		// The combined frame goes to the shared ServerHC connection; this class does not wait for
		// or check a reply here.
		ServerHC.getInstance().sendData(Data);
	}

	private void stopServer(String tag) {
		// The tag argument is ignored; the call only closes the ServerHC connection.
		ServerHC.getInstance().stopConnectServer();
		
	}

	// Check du lieu khong bi loi
	public Boolean checkXor(Byte[] datas) {
		// XORs every byte including the trailing checksum, so a frame whose checksum matches folds
		// to 0; for 0x18, 0x02, 0x1A the result is 0 and the method returns true. An empty array
		// throws at index 0.
		Byte checkXor = datas[0];

		for (int i = 1; i < datas.length; i++){
			checkXor = (byte) (datas[i] ^ checkXor);
		}

		if (checkXor != 0x00) {
			return false;
		}
		return true;
	}

	public byte createCheckXor(Byte[] data) {
		// Same fold as checkXor without the final test, giving the byte that makes the whole array
		// XOR to 0; an empty array throws at index 0.
		byte xor = data[0];

		for (int i = 1; i < data.length; i++) {
			xor = (byte) (data[i] ^ xor);
		}
		return xor;
	}

	/*
	 * Gui yeu cau log thiet bi
	 */
	public void sendLogDeviceRequest(Integer recordIndex,
			Integer numberOfRecord, Integer deviceType, Integer deviceId) {

		// Payload is 10 bytes: type 513 and four 2-byte values for record index, record count,
		// device type and device ID, each low byte first.
		Logger.e(TAG, "sendLogDeviceRequest");
		msgid = Command.MsgID.MsgLogDeviceRequest;
		ArrayList<Byte> Data = new ArrayList<Byte>();
		//type: MsgLogDeviceRequest 2byte
		Data.add(Converter.lowByte(513));
		Data.add(Converter.highByte(513));
		Data.add(Converter.lowByte(recordIndex));
		Data.add(Converter.highByte(recordIndex));
		Data.add(Converter.lowByte(numberOfRecord));
		Data.add(Converter.highByte(numberOfRecord));
		Data.add(Converter.lowByte(deviceType));
		Data.add(Converter.highByte(deviceType));
		Data.add(Converter.lowByte(deviceId));
		Data.add(Converter.highByte(deviceId));

		changeHeaderVersion(Data.size());

		sendData(Data);
	}

	public void sendMessageLogin(String tenTaiKhoan, String MatKhau, String alias) {
		Logger.e(TAG, "sendMessageLogin ---->>> userName == " + tenTaiKhoan + " - "
				+ "alias == " + alias);
		
		// Cleared at login so state pushes are ignored until the sync chain ends with
		// sendRequestAllStateDevice.
		isSendRequestState = false;
		// Stored before the header is built because changeHeaderVersion checks this alias to
		// choose the destination type for MsgLogin.
		setCurrentAlias(alias);
		
		msgid = Command.MsgID.MsgLogin;
		ArrayList<Byte> Data = new ArrayList<Byte>();
		//type: MsgLogin 2byte
		Data.add(Converter.lowByte(1281));
		Data.add(Converter.highByte(1281));
		//payload: username 32byte, password 32byte, alias 32byte ==> 96byte
		byte[] user = tenTaiKhoan.getBytes(Charset.forName("UTF-8"));
		// Username, MD5 of the password and alias each take a 32-byte slot, so the payload is 2 +
		// 96 = 98 bytes and the whole frame 123.
		Data.addAll(Bytes.asList(user));
		// Zero padding fills the slot; a value longer than 32 bytes is not cut, so the loop adds
		// nothing and every later field moves back.
		for (int i = 0; i < 32 - user.length; i++) {
			Data.add((byte) 0);
		}
		
		// Only the MD5 string of the password is sent, encoded as UTF-8 into its 32-byte slot.
		String MatKhauMD5 = Encrypt.md5(MatKhau);
		byte[] pass = MatKhauMD5.getBytes(Charset.forName("UTF-8"));
		Data.addAll(Bytes.asList(pass));
		for (int i = 0; i < 32 - pass.length; i++) {
			Data.add((byte) 0);
		}
		
		byte[] aliasByte = alias.getBytes(Charset.forName("UTF-8"));
		Data.addAll(Bytes.asList(aliasByte));
		for (int i = 0; i < 32 - aliasByte.length; i++) {
			Data.add((byte) 0);
		}

		
		// The payload size (98 when no field overflows) becomes the header length field.
		changeHeaderVersion(Data.size());

		sendData(Data);
		
	}
	
	public void sendRequestVersionHC() {

		Logger.e(TAG, "sendRequestVersionHC");
		// A 2-byte request with no body; the reply (type 258) goes to
		// receiverNoticeVersionDatabase, which compares versions and either requests device states
		// or starts a full sync.
		msgid = Command.MsgID.MsgRequestVersionDatabase;
		ArrayList<Byte> Data = new ArrayList<Byte>();
		// get version database with 2 byte
		Data.add(Converter.lowByte(257));
		Data.add(Converter.highByte(257));

		changeHeaderVersion(Data.size());

		sendData(Data);

	}
	
	public void sendRequestDataUser() {
		Logger.e(TAG, "sendRequestDataUser");
		// Sent when the local database version differs; the controller answers with one type 262
		// frame per table, then type 266 to end the sync.
		msgid = Command.MsgID.MsgRequestDataUser;
		ArrayList<Byte> Data = new ArrayList<Byte>();
		// get data user with 2 byte
		Data.add(Converter.lowByte(261));
		Data.add(Converter.highByte(261));
		// get iduser
		Data.add(Converter.lowByte(idUser));
		Data.add(Converter.highByte(idUser));

		changeHeaderVersion(Data.size());

		sendData(Data);
	}
	
	public void sendDataAck(byte result, Byte tableID, Integer idlastRecord) {
		Logger.e(TAG, "sendDataAck");
		// Acknowledges one table of the sync with a 6-byte payload: type 265, result byte, table
		// ID and the 2-byte ID of the last record received.
		msgid = Command.MsgID.MsgDataAck;
		ArrayList<Byte> Data = new ArrayList<Byte>();
		// type: MsgDataAck 2 byte
		Data.add(Converter.lowByte(265));
		Data.add(Converter.highByte(265));

		Data.add(result);		//0: success, 1: fail
		Data.add(tableID);		//floor, room, user, device,...
		Data.add(Converter.lowByte(idlastRecord));
		Data.add(Converter.highByte(idlastRecord));

		changeHeaderVersion(Data.size());

		sendData(Data);
	}

	public void sendRequestKeepAlive() {

		Logger.e(TAG, "sendRequestKeepAlive");
		// Cleared before sending so the timer only sees a reply that arrives after this request.
		isKeepAliveReceived = false;
		msgid = Command.MsgID.MsgRequestKeepAlive;
		ArrayList<Byte> Data = new ArrayList<Byte>();
		Data.add(Converter.lowByte(1025));
		Data.add(Converter.highByte(1025));

		changeHeaderVersion(Data.size());

		sendData(Data);
		
		// disconnect if no keep alive reply arrives in time
		TimeCounter mCounter = new TimeCounter();
		// Each call makes a new counter with its own handler thread; about ten seconds later it
		// closes the connection if isKeepAliveReceived is still false.
		mCounter.startTimerCounter();
	}

	public void disconnect(Byte reason) {
		Logger.e(TAG, "disconnect");
		msgid = Command.MsgID.MsgDisconnect;
		ArrayList<Byte> Data = new ArrayList<Byte>();
		Data.add(Converter.lowByte(1027));
		Data.add(Converter.highByte(1027));

		// The reason is a single byte after the 2-byte type, a 3-byte payload.
		Data.add(reason);

		changeHeaderVersion(Data.size());

		sendData(Data);

	}

	public void sendMobileInfo(Integer mobileType, String mobileName, String mobileToken) {
		Logger.e(TAG, "sendMobileInfo");
		msgid = Command.MsgID.MsgMobileInfor;

		ArrayList<Byte> Data = new ArrayList<Byte>();
		// Payload: type 1283, user ID, mobile type, a 32-byte name, a 64-byte device ID and a
		// token slot of Command.CMD_LENGTH_MOBILETOKEN bytes.
		Data.add(Converter.lowByte(1283));
		Data.add(Converter.highByte(1283));

		Data.add(Converter.lowByte(idUser));
		Data.add(Converter.highByte(idUser));

		Data.add(Converter.lowByte(mobileType));
		Data.add(Converter.highByte(mobileType));

		byte[] nameMobileByte = mobileName.getBytes(Charset
				.forName("UTF-8"));

		Data.addAll(Bytes.asList(nameMobileByte));

		for (int i = 0; i < 32 - nameMobileByte.length; i++) {
			Data.add((byte) 0);
		}

		// The device ID slot holds the string from Utils.getMacAddress, UTF-8 encoded and padded
		// to 64 bytes.
		String deviceId = Utils.getMacAddress();
		Logger.e("sendMobileInfo", "deviceId == " + deviceId);
		Logger.e("sendMobileInfo", "deviceToken == " + mobileToken);

		byte[] deviceIdByte = deviceId.getBytes(Charset
				.forName("UTF-8"));

		Data.addAll(Bytes.asList(deviceIdByte));

		for (int i = 0; i < 64 - deviceIdByte.length; i++) {
			Data.add((byte) 0);
		}

		byte[] mobileTokenByte = mobileToken.getBytes(Charset
				.forName("UTF-8"));

		Data.addAll(Bytes.asList(mobileTokenByte));

		// The token slot width comes from Command.CMD_LENGTH_MOBILETOKEN, the same width
		// receiverSyncAllDatabase reads for table 17.
		for (int i = 0; i < Command.CMD_LENGTH_MOBILETOKEN - mobileTokenByte.length; i++) {
			Data.add((byte) 0);
		}

		changeHeaderVersion(Data.size());

		sendData(Data);

	}

	public void sendLogoutRequest(Integer mobileId) {
		Logger.e(TAG, "sendLogoutRequest");
		msgid = Command.MsgID.MsgRequestLogout;
		ArrayList<Byte> Data = new ArrayList<Byte>();
		Data.add(Converter.lowByte(1285));
		Data.add(Converter.highByte(1285));

		// The mobile ID goes in 2 bytes; receiverNoticeMobileId stores such an ID in preferences
		// under mobile_id_key.
		Data.add(Converter.lowByte(mobileId));
		Data.add(Converter.highByte(mobileId));

		changeHeaderVersion(Data.size());

		sendData(Data);
	}
	
	public void sendChangePassUser(String oldPass, String newPass) {
		Logger.e(TAG, "sendChangePassUser");
		msgid = Command.MsgID.MsgRequestChangePassUser;
		ArrayList<Byte> Data = new ArrayList<Byte>();
		// Payload is 68 bytes: type 1286, user ID and the MD5 strings of the old and new password
		// in 32-byte slots; the reply (type 1287) shows its result code.
		Data.add(Converter.lowByte(1286));
		Data.add(Converter.highByte(1286));
		//id user
		Data.add(Converter.lowByte(idUser));
		Data.add(Converter.highByte(idUser));
		//old pass
		String oldPassMD5 = Encrypt.md5(oldPass);
		byte[] pass = oldPassMD5.getBytes(Charset.forName("UTF-8"));
		Data.addAll(Bytes.asList(pass));
		for (int i = 0; i < 32 - pass.length; i++) {
			Data.add((byte) 0);
		}
		//new pass
		String newPassMD5 = Encrypt.md5(newPass);
		byte[] newPassBy = newPassMD5.getBytes(Charset.forName("UTF-8"));
		Data.addAll(Bytes.asList(newPassBy));
		for (int i = 0; i < 32 - newPassBy.length; i++) {
			Data.add((byte) 0);
		}

		changeHeaderVersion(Data.size());

		sendData(Data);
	}

	public void sendRequestAllStateDevice() {
		Logger.e(TAG, "sendRequestAllStateDevice");

		msgid = Command.MsgID.MsgRequestAllStateDevice;
		ArrayList<Byte> data = new ArrayList<Byte>();
		// Type 1297 plus the user ID; replies arrive as type 1299 and go to DeviceMessage.
		data.add(Converter.lowByte(1297));
		data.add(Converter.highByte(1297));
		//iduser
		data.add(Converter.lowByte(idUser));
		data.add(Converter.highByte(idUser));

		changeHeaderVersion(data.size());

		sendData(data);
		
		// Set only after the request has gone out, opening the gate in reciever_HC for type 1299
		// state frames.
		isSendRequestState = true;
	}
	
	public void addCameraConfig(CAMERA camera) {
		Logger.e(TAG, "addCameraConfig");
		msgid = Command.MsgID.MsgAddCameraConfig;
		ArrayList<Byte> Data = new ArrayList<Byte>();
		// Payload is 252 bytes: type, user ID, room ID, camera type, input and output ports (2
		// bytes each), then IP 16, DNS 64, name 32, user 32, password 32 and URL 64.
		Data.add(Converter.lowByte(1361));
		Data.add(Converter.highByte(1361));
		
		Data.add(Converter.lowByte(idUser));
		Data.add(Converter.highByte(idUser));
		
		Data.add(Converter.lowByte(idRoom));
		Data.add(Converter.highByte(idRoom));
		
		Data.add(Converter.lowByte(camera.getTYPE()));
		Data.add(Converter.highByte(camera.getTYPE()));
		
		Data.add(Converter.lowByte(camera.getPORT_INPUT()));
		Data.add(Converter.highByte(camera.getPORT_INPUT()));
		
		Data.add(Converter.lowByte(camera.getPORT_OUTPUT()));
		Data.add(Converter.highByte(camera.getPORT_OUTPUT()));				
		
		// IP, user and password use plain UTF-8 bytes, while DNS, name and URL go through
		// Converter.encodeUTF8 with the slot width; every field is then zero-padded to its slot.
		byte[] local_ip = camera.getIP ().getBytes(Charset.forName("UTF-8"));
		Data.addAll(Bytes.asList(local_ip));
		for (int i = 0; i < 16 - local_ip.length; i++) {
			Data.add((byte) 0);
		}
		
		// The slot width is passed to Converter.encodeUTF8 and the loop below pads whatever it
		// returns up to 64 bytes.
		byte[] DNS = Converter.encodeUTF8(camera.getDNS(), 64);
		Data.addAll(Bytes.asList(DNS));
		for (int i = 0; i < 64 - DNS.length; i++) {
			Data.add((byte) 0);
		}
		
		byte[] Name = Converter.encodeUTF8(camera.getNAME(), 32);
		Data.addAll(Bytes.asList(Name));
		for (int i = 0; i < 32 - Name.length; i++) {
			Data.add((byte) 0);
		}
		
		byte[] USER = camera.getUSER().getBytes(Charset.forName("UTF-8"));
		Data.addAll(Bytes.asList(USER));
		for (int i = 0; i < 32 - USER.length; i++) {
			Data.add((byte) 0);
		}
		
		byte[] PASS = camera.getPASS().getBytes(Charset.forName("UTF-8"));
		Data.addAll(Bytes.asList(PASS));
		for (int i = 0; i < 32 - PASS.length; i++) {
			Data.add((byte) 0);
		}
		
		byte[] URL = Converter.encodeUTF8(camera.getURL(), 64);
		Data.addAll(Bytes.asList(URL));
		for (int i = 0; i < 64 - URL.length; i++) {
			Data.add((byte) 0);
		}

		changeHeaderVersion(Data.size());
		sendData(Data);
	}
	
	public void deleteCamera (int id){
		// Payload is type 1363 plus the 2-byte camera ID; the reply (type 1364) only shows a
		// message and does not touch the local camera table.
		Logger.e(TAG, "deleteCamera --- cameraId == " + id);
		msgid = Command.MsgID.MsgDeleteCameraConfig;
		ArrayList<Byte> Data = new ArrayList<Byte>();
		Data.add(Converter.lowByte(1363));
		Data.add(Converter.highByte(1363));
		Data.add(Converter.lowByte(id));
		Data.add(Converter.highByte(id));

		changeHeaderVersion(Data.size());
		sendData(Data);
	}
	
	public void editCameraConfig(CAMERA camera){
		Logger.e(TAG, "editCameraConfig");
		msgid = Command.MsgID.MsgEditCameraConfig;
		ArrayList<Byte> Data = new ArrayList<Byte>();
		Data.add(Converter.lowByte(1365));
		Data.add(Converter.highByte(1365));
		
		// Same layout as addCameraConfig with the camera ID inserted after the type, 254 bytes in
		// all; the reply (type 1366) goes to receiverEditCamera.
		Data.add(Converter.lowByte(camera.getID()));
		Data.add(Converter.highByte(camera.getID()));
		
		Data.add(Converter.lowByte(idUser));
		Data.add(Converter.highByte(idUser));
		
		Data.add(Converter.lowByte(idRoom));
		Data.add(Converter.highByte(idRoom));
		
		Data.add(Converter.lowByte(camera.getTYPE()));
		Data.add(Converter.highByte(camera.getTYPE()));
		
		Data.add(Converter.lowByte(camera.getPORT_INPUT()));
		Data.add(Converter.highByte(camera.getPORT_INPUT()));
		
		Data.add(Converter.lowByte(camera.getPORT_OUTPUT()));
		Data.add(Converter.highByte(camera.getPORT_OUTPUT()));				
		
		byte[] local_ip = camera.getIP ().getBytes(Charset.forName("UTF-8"));
		Data.addAll(Bytes.asList(local_ip));
		for (int i = 0; i < 16 - local_ip.length; i++) {
			Data.add((byte) 0);
		}
		
		byte[] DNS = Converter.encodeUTF8(camera.getDNS(), 64);
		Data.addAll(Bytes.asList(DNS));
		for (int i = 0; i < 64 - DNS.length; i++) {
			Data.add((byte) 0);
		}
		
		byte[] Name = Converter.encodeUTF8(camera.getNAME(), 32);
		Data.addAll(Bytes.asList(Name));
		for (int i = 0; i < 32 - Name.length; i++) {
			Data.add((byte) 0);
		}
		
		byte[] USER = camera.getUSER().getBytes(Charset.forName("UTF-8"));
		Data.addAll(Bytes.asList(USER));
		for (int i = 0; i < 32 - USER.length; i++) {
			Data.add((byte) 0);
		}
		
		byte[] PASS = camera.getPASS().getBytes(Charset.forName("UTF-8"));
		Data.addAll(Bytes.asList(PASS));
		for (int i = 0; i < 32 - PASS.length; i++) {
			Data.add((byte) 0);
		}
		
		byte[] URL = Converter.encodeUTF8(camera.getURL(), 64);
		Data.addAll(Bytes.asList(URL));
		for (int i = 0; i < 64 - URL.length; i++) {
			Data.add((byte) 0);
		}

		changeHeaderVersion(Data.size());
		sendData(Data);

	}

	/*
	 * Phuong thuc xu ly data nhan cho may chu IN
	 */
	public void reciever_HC() {
		try {
			// Parsing always starts at index 0 because handled frames are removed from the front
			// of dataHC.
			offsetData = 0;
			lenIndex = 0; // a frame left incomplete by the last read is parsed again from its start
			// The loop ends only through the returns below; each pass parses one frame and removes
			// it, then starts over at index 0.
			while (dataHC.size() >= offsetData) {

				// Tells ServerHC that data has been received each time a frame is examined.
				ServerHC.getInstance().setIsRecieverData(true);

				// wait for the header and the command; a partial frame stays for the next read
				if (dataHC.size() < header.length + 2) {
					return;
				}

				// Fewer than 27 bytes (25 header plus 2 type) returns above; from here the header
				// fields are read at fixed indexes 0 to 24.
				lengthHeader = dataHC.get(offsetData);
				Byte versionD = dataHC.get(++offsetData);
				Byte sourceTypeD = 0;
				Byte flagD = 0;
				Integer lengthPayload = 0;
				Integer cmdMsg = 0;
				// This local shadows the sourceID field, so the header's sender ID is read and
				// passed to resultLogin without changing the ID used in outgoing headers.
				String sourceID = "00000000";
				int idUserD = 1;
				// Only version 2 has a parsed header; any other version leaves the offset at 1 and
				// the payload length at 0, so the check below clears the whole buffer.
				switch (versionD) {
				case 2:
					sourceTypeD = dataHC.get(++offsetData);
					flagD = dataHC.get(++offsetData);

					byte[] arrdest = new byte[8];
					for (int i = 0; i < 8; i++) {
						arrdest[i] = dataHC.get(++offsetData);
					}
									
					// The destination ID is decoded and logged only; frames are not filtered by
					// it.
					String dest = Converter.decodeUTF8(arrdest);
					
					Logger.e(TAG, "=======> dest id:" + dest);
					
					byte[] arrsourceid = new byte[8];
					for (int i = 0; i < 8; i++) {
						arrsourceid[i] = dataHC.get(++offsetData);
					}					
					sourceID = Converter.decodeUTF8(arrsourceid);
					Logger.e(TAG, "=======> source id:" + sourceID);

					/*Get idUser*/
					idUserD = Converter.parse2BytetoInt(
							dataHC.get(++offsetData).byteValue(),
							dataHC.get(++offsetData).byteValue());
					
					// The 2-byte payload length counts the 2-byte type plus the body, matching
					// what changeHeaderVersion writes.
					lengthPayload = Converter.parse2BytetoInt(
							dataHC.get(++offsetData).byteValue(),
							dataHC.get(++offsetData).byteValue());
				
					// trailing header byte (xor), not used
					dataHC.get(++offsetData);
					break;
				}

				// lenIndex is reset before every frame, so this reads the type at indexes 25 and
				// 26 each pass.
				if (lenIndex == 0) {
					// Doc len CMD_LENGTH_DATATYPE = 2byte
					cmdMsg = Converter
							.parse2BytetoInt(dataHC.get(++offsetData).byteValue(),
									dataHC.get(++offsetData).byteValue());
					
					// With the offset at 26 after the type, lenIndex is 25 + lengthPayload, the
					// whole frame size; a keep-alive reply with length 2 needs 27 bytes.
					lenIndex = offsetData + lengthPayload - 2 + 1;
				}
				
				// An incomplete frame stays in dataHC and is parsed again from index 0 on the next
				// call.
				if (dataHC.size() < lenIndex) {
					return;
				}

				// Reached when lengthPayload is 0 or 1 (too short to hold the type) or the version
				// was not 2; the whole buffer is dropped, including any frames after this one.
				if (offsetData >= lenIndex) {
					dataHC.clear();
					offsetData = 0;
					lenIndex = 0;
					return;
				}

				// The body is lengthPayload - 2 bytes starting at index 27; after the loop the
				// offset points at the last byte of the frame.
				byte[] data = new byte[lengthPayload - 2];
				for (int i = 0; i < lengthPayload - 2; i++) {
					data[i] = dataHC.get(++offsetData);
				}

				Boolean isCheckMsg = true;
				// Each handler gets only the body; a handler that throws is caught below and
				// clears the buffer.
				switch (cmdMsg) {
				case 258:
					receiverNoticeVersionDatabase(data);
					break;
				case 262:
					receiverSyncAllDatabase(data);
					break;
				case 266:
					receiverMessageEndSync(data);
					break;
				// Only the flag is set; the TimeCounter started by sendRequestKeepAlive checks it.
				case 1026:
					Logger.d(TAG, "receiverRequestKeepAlive");
					isKeepAliveReceived = true;
					break;
				case 1028:
					receiverConfirm(data);
					break;
				case 1029:
					receiverNoticeHCError(data);
					break;
				case 1282:
					// The header's sender ID is passed so resultLogin can address later frames to
					// it; the boolean it returns is not used here.
					resultLogin(data, sourceID, idUserD);
					break;
				case 1284:
					receiverNoticeMobileId(data);
					break;
				case 1287:
					receiverChangeUserPassword(data);
					break;
				case 1299:
					// Type 1299 frames that arrive before the state request has been sent are
					// dropped.
					if(isSendRequestState)
					{
						DeviceMessage.receiverUpdateStateDevice(data);
					}
					break;
					
				/*[Start] Message IR*/	
				case 1321:
					IRMessage.confirmLearnComandIR(data);
					break;
				case 1325:
					IRMessage.confirmComandIR(data);
					break;
				case 1326:
					IRMessage.updateInfoCommandIR(data);
					break;
				case 1327:
					IRMessage.noticeRemoveCommandIR(data);
					break;
				/*[End] Message IR*/		
					
				/*[Start] Message Camera*/	
				case 1362:
					receiverAddCamera(data);
					break;
				case 1364:
					receiverDeleteCamera(data);
					break;
				case 1366:
					receiverEditCamera(data);
					break;
				/*[End] Message Camera*/	

				case 1547:
					receiverConfirmRule(data);
					break;
				default:
					Logger.d(TAG, "cmdMsg == default == " + cmdMsg);
					// An unknown type clears the whole buffer, so any frames queued behind it are
					// lost as well.
					dataHC.clear();
					isCheckMsg = false;
				}

				if (isCheckMsg) {
					// drop the handled message from the buffer
					while (offsetData >= 0) {
						// Removes offsetData + 1 bytes, the whole frame: 25 + lengthPayload, for
						// example 27 for a keep-alive reply, leaving the next frame at index 0.
						dataHC.remove(0);
						offsetData--;
					}
				}
				// The cursor is reset so the next pass reads the following frame from index 0.
				offsetData = 0;
				lenIndex = 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// drop the bytes that failed to parse, so the next read does not parse them again
			dataHC.clear();
			// Shows message code 7 through Constant after any parse or handler failure.
			Constant.displayMessage(LumiApplication.getContext(), 7);
		}
	}

	/*
	 * Phuong thuc kiem tra ma dang nhap co ton tai hay khong
	 */
	public Boolean resultLogin(byte[] Data, String sourceId, int idUserD) {
		Logger.e(TAG, "resultLogin");
		// Body layout: result byte, 8-byte source ID, 2-byte user ID and a 16-byte field, 27 bytes
		// in all; a shorter body throws out of bounds and reciever_HC clears the buffer.
		int offsetData = 0;
		byte result = Data[offsetData];
		
		byte[] arrsourceid = new byte[8];
		for (int i = 0; i < 8; i++) {
			arrsourceid[i] = Data[++offsetData];
		}
		// The field sourceID, not the parameter, so later outgoing headers carry this ID as their
		// source.
		sourceID = Converter.decodeUTF8(arrsourceid);
		// The sender of the login reply becomes the destination of every later frame.
		destID = sourceId;
		
		//get idUser
		idUser = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
		
		byte[] arrHCId = new byte[16];
		for (int i = 0; i < 16; i++) {
			arrHCId[i] = Data[++offsetData];
		}
		String hcIp = Converter.decodeUTF8(arrHCId);		
		Logger.e("resultLogin", "resultLogin --- sourceID == " + sourceID + " hcIp == " + hcIp, true);

		// The 16-byte field is stored whatever the result byte is.
		hcIP = hcIp;
		
		// 0 shows message 100 and returns true; 1 and 2 show messages 1 and 2; any other value
		// returns false without a message.
		switch (result) {
		case 0:
			// login success
			Constant.displayMessageLogin(LumiApplication.getContext(), 100);
			return true;
		case 1:
			// ma so khong hop le
			Constant.displayMessageLogin(LumiApplication.getContext(), 1);
			return false;
		case 2:
			// chua dang ky user moi
			Constant.displayMessageLogin(LumiApplication.getContext(), 2);
			return false;
		}
		return false;
	}

	/*
	 * Phuong thuc nhan version
	 */
	public void receiverNoticeVersionDatabase(byte[] Data) {

		Logger.e(TAG, "receiverNoticeVersionDatabase");
		int offsetData = 0;
		
		// The stored VERSION for idHC is compared with the 4-byte version in the body.
		HcDAO hcDao = new HcDAO(mContext);
		try {
			int versionDBCurrent = hcDao.getIntColumn("VERSION", getIdHC());
			int version = Converter.parse4BytetoInt(Data[offsetData], Data[++offsetData], Data[++offsetData], Data[++offsetData]);

			// Equal versions skip the sync and go straight to the device state request, which
			// opens the gate for type 1299.
			if (versionDBCurrent == version) {
				Constant.displayMessageLogin(mContext, 0);
				Logger.e(TAG, "dbversion == version == " + version);
				sendRequestAllStateDevice();
			} else {
				Logger.e(TAG,  "dbversion = " + versionDBCurrent + "   !=   version = " + version);
				// A different version posts DBChangeEvent, marks ServerHC as syncing, resets the
				// local database through AppController and asks for the data, which comes back as
				// type 262 frames.
				EventBus.getDefault().post(new DBChangeEvent(DBChangeEvent.Action.DB_CHANGED, mContext.getString(R.string.msg_update_version_db)));
				ServerHC.getInstance().setIsSyncData(true);
				AppController.getInstance().resetAllDatabase();
				sendRequestDataUser();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The DAO is closed even when reading the column or parsing the version throws.
			hcDao.close();
		}
	}
	
	
	/*
	 * Phuong thuc nhan du lieu dong bo cua mot bang
	 */
	public void receiverSyncAllDatabase(byte[] Data) {
		// Body: 1-byte table ID, 2-byte record count, then fixed-size records for that table; each
		// branch acks with the table ID and the ID of the last record, or 0 when the count is 0.
		int offsetData = 0;
		
		// Starts at 0 and keeps the lowest insert return value; the ack reports failure only if
		// that value ends at exactly -1.
		long result = 0;

		byte tableID = Data[offsetData];

		switch (tableID) {

		// Floor records are 36 bytes (ID 2, name 32, order 2); a count of 2 means a body of 1 + 2
		// + 72 = 75 bytes.
		case 1:
			Logger.e(TAG, "CMD_TABLE_FLOOR");
			FloorDAO floorDao = new FloorDAO(mContext);
			
			try {
				int idLastRecord = 0;
				
				int numberRecord = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
				Logger.d(TAG, "Start insert FLOOR table, numberRecord == " + numberRecord, true);
				
				int ID, ORDER;
				String NAME;
				for (int i = 0; i < numberRecord; i++) {
					ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					
					// Only the last record's ID is kept; it goes into the ack.
					if (i == (numberRecord - 1)) {
						idLastRecord = ID;
					}
					
					byte[] arrfloor = new byte[32];
					for (int j = 0; j < 32; j++) {
						arrfloor[j] = Data[++offsetData];
					}
					NAME = Converter.decodeUTF8(arrfloor);
					ORDER = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					
					FLOOR floor = new FLOOR(ID, NAME, ORDER);
					// Math.min keeps the lowest insert return value seen so far; a value of -1
					// from any insert sets result to -1 for the ack.
					result = Math.min(result, floorDao.insertFloorToDB(floor));
					
					Logger.d(TAG, "insertFloorToDB idFloor ==" + ID + " | namefloor == " + NAME + " | order == " + ORDER, true);
				}
				
				// Result byte 1 marks failure and 0 success, the codes sendDataAck passes on.
				if (result == -1) {
					sendDataAck((byte) 1, tableID, idLastRecord);
				} else {
					sendDataAck((byte) 0, tableID, idLastRecord);
				}
				
				Logger.d(TAG, "End insert FLOOR table, numberRecord", true);
			} catch (Exception e) {
				e.printStackTrace();
				// A parse or insert failure skips the ack for this table and triggers message 7 at
				// the end of the method.
				result = -1;
			} finally {
				floorDao.close();
			}
			
			
			break;

		case 2:
			Logger.e(TAG, "CMD_TABLE_ROOM");
			// Room records are 38 bytes: ID, floor ID, a 32-byte name and order.
			RoomDAO roomDao = new RoomDAO(mContext);
			try {
				int idLastRecord = 0;
				
				int numberRecord = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
				Logger.d(TAG, "Start insert ROOM table, numberRecord == " + numberRecord, true);
				
				int ID, FLOOR_ID, ORDER;
				String NAME;
				for (int i = 0; i < numberRecord; i++) {
					ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					
					if (i == (numberRecord - 1)) {
						idLastRecord = ID;
					}					
					
					FLOOR_ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);

					byte[] arrroom = new byte[32];
					for (int j = 0; j < 32; j++) {
						arrroom[j] = Data[++offsetData];
					}
					NAME = Converter.decodeUTF8(arrroom);
					ORDER = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					
					ROOM room = new ROOM(ID, FLOOR_ID, NAME, ORDER);
					result = Math.min(result, roomDao.insertRoomToDB(room));
					
					Logger.d(TAG, "insertRoomToDB idRoom ==" + ID + " | idFloor == " + FLOOR_ID + " | nameRoom == " + NAME + " | order == " + ORDER, true);
				}
				
				if (result == -1) {
					sendDataAck((byte) 1, tableID, idLastRecord);
				} else {
					sendDataAck((byte) 0, tableID, idLastRecord);
				}

				Logger.d(TAG, "End insert ROOM table, numberRecord", true);
			} catch (Exception e) {
				e.printStackTrace();
				result = -1;
			} finally {
				roomDao.close();
			}
			break;

		case 5:
			Logger.e(TAG, "CMD_TABLE_DEVICE");
			// Device records are 44 bytes: ID, physical ID, physical position, type, a 32-byte
			// name, room ID and order.
			DeviceDAO deviceDAO = new DeviceDAO(mContext);
			try {
				int idLastRecord = 0;
				
				int numberRecord = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
				Logger.d(TAG, "Start insert DEVICE table, numberRecord == " + numberRecord, true);

				int ID, PHYSIC_ID, PHYSIC_POS, TYPE, ROOM_ID, ORDER;
				String NAME;
				for (int i = 0; i < numberRecord; i++) {
					ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);

					if (i == (numberRecord - 1)) {
						idLastRecord = ID;
					}
										
					PHYSIC_ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					PHYSIC_POS = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					TYPE = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);

					byte[] arrname = new byte[32];
					for (int j = 0; j < 32; j++) {
						arrname[j] = Data[++offsetData];
					}
					NAME = Converter.decodeUTF8(arrname);
					ROOM_ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					ORDER = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);

					DEVICE device = new DEVICE(ID, PHYSIC_ID, PHYSIC_POS, TYPE, NAME, ROOM_ID, ORDER);
					result = Math.min(result, deviceDAO.insertDeviceToDB(device));
					
					Logger.d(TAG, "insertDeviceToDB idDevice ==" + ID + " | physic_id == " + PHYSIC_ID + " | physic_pos == "
							+ PHYSIC_POS + " | icon == " + TYPE + " | nameDevice == " + NAME + " | idRoom == "
							+ ROOM_ID + " | order == " + ORDER, true);
				}
				
				if (result == -1) {
					sendDataAck((byte) 1, tableID, idLastRecord);
				} else {
					sendDataAck((byte) 0, tableID, idLastRecord);
				}

				Logger.d(TAG, "End insert DEVICE table", true);
			} catch (Exception e) {
				e.printStackTrace();
				result = -1;
			} finally {
				deviceDAO.close();
			}
			
			break;

		case 7:
			Logger.e(TAG, "CMD_TABLE_USER");
			try {
				int idLastRecord = 0;
				
				// User records are 34 bytes (ID and a 32-byte name); they are read to find the
				// last ID, nothing is inserted, and result stays 0, so the ack reports success.
				int numberRecord = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);

				int ID;
				String NAME;
				for (int i = 0; i < numberRecord; i++) {
					ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					
					if (i == (numberRecord - 1)) {
						idLastRecord = ID;
					}					
					
					byte[] arrname = new byte[32];
					for (int j = 0; j < 32; j++) {
						arrname[j] = Data[++offsetData];
					}
					NAME = Converter.decodeUTF8(arrname);
				}
				
				if (result == -1) {
					sendDataAck((byte) 1, tableID, idLastRecord);
				} else {
					sendDataAck((byte) 0, tableID, idLastRecord);
				}

			} catch (Exception e) {
				e.printStackTrace();
				result = -1;
			}
			
			break;

		case 9:
			Logger.e(TAG, "CMD_TABLE_IR_CMD");
			// IR command records are 44 bytes: ID, device ID, order, command ID, a 32-byte name
			// and a 4-byte description value.
			IRCmdDAO irCmdDAO = new IRCmdDAO(mContext);
			try {
				int idLastRecord = 0;
				
				int numberRecord = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);

				int ID, DEVICE_ID, ORDER, CMD_ID, CMD_DESC;
				String NAME;
				for (int i = 0; i < numberRecord; i++) {
					ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);

					if (i == (numberRecord - 1)) {
						idLastRecord = ID;
					}					
					
					DEVICE_ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					ORDER = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					CMD_ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					
					byte[] arrname = new byte[32];
					for (int j = 0; j < 32; j++) {
						arrname[j] = Data[++offsetData];
					}
					
					NAME = Converter.decodeUTF8(arrname);
					CMD_DESC = Converter.parse4BytetoInt(Data[++offsetData], Data[++offsetData],
							Data[++offsetData], Data[++offsetData]);
					
					IR_CMD irCmd = new IR_CMD(ID, DEVICE_ID, ORDER, CMD_ID, NAME, CMD_DESC);
					result = Math.min(result, irCmdDAO.insertIRToDB(irCmd));
					
					Logger.e(TAG, "insertIRToDB ID == " + ID + " | DEVICE_ID == " + DEVICE_ID + " | ORDER == " + ORDER
							+ " | CMD_ID == " + CMD_ID + " | NAME == " + NAME + " | CMD_DESC == " + CMD_DESC, true);
				}
				
				if (result == -1) {
					sendDataAck((byte) 1, tableID, idLastRecord);
				} else {
					sendDataAck((byte) 0, tableID, idLastRecord);
				}

			} catch (Exception e) {
				e.printStackTrace();
				result = -1;
			} finally {
				irCmdDAO.close();
			}
			
			break;

		case 11:
			Logger.e(TAG, "CMD_TABLE_RULE_USER");
			// Rule records are 46 bytes: ID, user ID, a 32-byte name, then type, avatar, floor ID,
			// room ID and enable as 2-byte values.
			RuleUserDAO ruleUserDAO = new RuleUserDAO(mContext);
			try {
				int idLastRecord = 0;
				
				int numberRecord = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);

				int ID, USER_ID, TYPE, AVATAR, FLOOR_ID, ROOM_ID, ENABLE;
				String NAME;
				
				for (int i = 0; i < numberRecord; i++) {
					ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);

					if (i == (numberRecord - 1)) {
						idLastRecord = ID;
					}					
					
					USER_ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					
					byte[] arrname = new byte[32];
					for (int j = 0; j < 32; j++) {
						arrname[j] = Data[++offsetData];
					}
					
					NAME = Converter.decodeUTF8(arrname);
					TYPE = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					AVATAR = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					FLOOR_ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					ROOM_ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					ENABLE = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					
					RULE_USER ruleUser = new RULE_USER(ID, USER_ID, NAME, TYPE, AVATAR, FLOOR_ID, ROOM_ID, ENABLE);
					result = Math.min(result, ruleUserDAO.insertRuleUserToDB(ruleUser));
					
					Logger.d(TAG, "insertRuleUserToDB ID == " + ID + " | USER_ID == " + USER_ID
							+ " | NAME == " + NAME + " | TYPE == " + TYPE + " | AVATAR == " + AVATAR
							+ " | FLOOR_ID == " + FLOOR_ID + " | ROOM_ID == " + ROOM_ID
							+ " | ENABLE == " + ENABLE, true);
				}
				
				if (result == -1) {
					sendDataAck((byte) 1, tableID, idLastRecord);
				} else {
					sendDataAck((byte) 0, tableID, idLastRecord);
				}

			} catch (Exception e) {
				e.printStackTrace();
				result = -1;
			} finally {
				ruleUserDAO.close();
			}
			break;

		case 12:
			Logger.e(TAG, "CMD_TABLE_RULE_DEVICE_INPUT");
			try {
				int idLastRecord = 0;
				
				// Records are 12 bytes; they are read to find the last ID, nothing is inserted,
				// and result stays 0, so the ack reports success.
				int numberRecord = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
				
				int ID, RULE_USER_ID, DEVICE_ID, CONDITION, VALUE, COMBINE;
				
				for (int i = 0; i < numberRecord; i++) {
					ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);

					if (i == (numberRecord - 1)) {
						idLastRecord = ID;
					}					
					
					RULE_USER_ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					
					// A single byte widened to int keeps its sign, so 0xFF reads as -1; the same
					// holds for COMBINE below.
					CONDITION = Data[++offsetData];
					
					DEVICE_ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					
					COMBINE = Data[++offsetData];
					
					VALUE = Converter.parse4BytetoInt(Data[++offsetData], Data[++offsetData], Data[++offsetData],
							Data[++offsetData]);					
				}
				
				if (result == -1) {
					sendDataAck((byte) 1, tableID, idLastRecord);
				} else {
					sendDataAck((byte) 0, tableID, idLastRecord);
				}					

			} catch (Exception e) {
				e.printStackTrace();
				result = -1;
			}
			break;

		case 13:
			Logger.e(TAG, "CMD_TABLE_RULE_TIME_INPUT");			
			RuleTimeInputDAO ruleTimeInputDAO = new RuleTimeInputDAO(mContext);
			
			try {
				int idLastRecord = 0;
				
				// Records are 9 bytes: ID, rule ID, then combine, condition, hour, minute and
				// repeat as single signed bytes.
				int numberRecord = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
				
				int ID, RULE_USER_ID, COMBINE, CONDITION, HOUR, MIN, REPEAT;
				
				for (int i = 0; i < numberRecord; i++) {
					ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);

					if (i == (numberRecord - 1)) {
						idLastRecord = ID;
					}					
					
					RULE_USER_ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					
					COMBINE = Data[++offsetData];
					CONDITION = Data[++offsetData];
					HOUR = Data[++offsetData];
					MIN	= Data[++offsetData];
					REPEAT = Data[++offsetData];
				
					RULE_TIME_INPUT ruleTimeInput = new RULE_TIME_INPUT(ID, RULE_USER_ID, COMBINE, CONDITION, HOUR, MIN, REPEAT);
					result = Math.min(result, ruleTimeInputDAO.insertRuleTimeInputToDB(ruleTimeInput));
					
					Logger.d(TAG, "insertRuleTimeInputToDB ID == " + ID + " | RULE_USER_ID == " + RULE_USER_ID
							+ " | COMBINE == " + COMBINE + " | CONDITION == " + CONDITION 
							+ " | HOUR == " + HOUR + " | MIN == " + MIN
							+ " | REPEAT == " + REPEAT, true);
				}

				if (result == -1) {
					sendDataAck((byte) 1, tableID, idLastRecord);
				} else {
					sendDataAck((byte) 0, tableID, idLastRecord);
				}

			} catch (Exception e) {
				e.printStackTrace();
				result = -1;
			} finally {
				ruleTimeInputDAO.close();
			}
			break;

		case 14:
			Logger.e(TAG, "CMD_TABLE_RULE_DEVICE_OUTPUT");
			RuleDeviceOutputDAO ruleDeviceOutputDAO = new RuleDeviceOutputDAO(mContext);
			try {
				int idLastRecord = 0;
				
				// Records are 10 bytes: ID, rule ID, device ID and a 4-byte value.
				int numberRecord = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
				
				int ID, RULE_USER_ID, DEVICE_ID, VALUE;
				
				for (int i = 0; i < numberRecord; i++) {
					ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);

					if (i == (numberRecord - 1)) {
						idLastRecord = ID;
					}					
					
					RULE_USER_ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					
					DEVICE_ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					
					VALUE	= Converter.parse4BytetoInt(Data[++offsetData], Data[++offsetData], Data[++offsetData],
							Data[++offsetData]);
					
					RULE_DEVICE_OUTPUT ruleDeviceOutput = new RULE_DEVICE_OUTPUT(ID, RULE_USER_ID, DEVICE_ID, VALUE);      
					result = Math.min(result, ruleDeviceOutputDAO.insertRuleDeviceOutputToDB(ruleDeviceOutput));
					
					Logger.d(TAG, "insertRuleDeviceOutputToDB ID == " + ID + " | RULE_USER_ID == " + RULE_USER_ID
							+ " | DEVICE_ID == " + DEVICE_ID + " | VALUE == " + VALUE, true);
				}
				
				if (result == -1) {
					sendDataAck((byte) 1, tableID, idLastRecord);
				} else {
					sendDataAck((byte) 0, tableID, idLastRecord);
				}

			} catch (Exception e) {
				e.printStackTrace();
				result = -1;
			} finally {
				ruleDeviceOutputDAO.close();
			}
			break;

		case 15:
			Logger.e(TAG, "CMD_TABLE_RULE_IR_OUTPUT");
			try {
				int idLastRecord = 0;
				
				// Records are 6 bytes (ID, rule ID, IR command ID); they are read to find the last
				// ID and not inserted.
				int numberRecord = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
				
				int ID, RULE_USER_ID, IR_CMD_ID;
				
				for (int i = 0; i < numberRecord; i++) {
					ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);

					if (i == (numberRecord - 1)) {
						idLastRecord = ID;
					}					
					
					RULE_USER_ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					
					IR_CMD_ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					
				}
				
				if (result == -1) {
					sendDataAck((byte) 1, tableID, idLastRecord);
				} else {
					sendDataAck((byte) 0, tableID, idLastRecord);
				}

			} catch (Exception e) {
				e.printStackTrace();
				result = -1;
			}
			break;

		case 16:
			Logger.e(TAG, "CMD_TABLE_RULE_SMS_OUTPUT");
			try {
				int idLastRecord = 0;
				
				// Records are 292 bytes: ID, rule ID, a 32-byte phone number and a 256-byte
				// content field; they are read to find the last ID and not inserted.
				int numberRecord = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
				
				int ID, RULE_USER_ID;
				String PHONE_NUMBER, CONTENT;
				
				for (int i = 0; i < numberRecord; i++) {
					ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);

					if (i == (numberRecord - 1)) {
						idLastRecord = ID;
					}					
					
					RULE_USER_ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					
					byte[] phoneArray = new byte[32];
					for (int j = 0; j < 32; j++) {
						phoneArray[j] = Data[++offsetData];
					}
					PHONE_NUMBER = Converter.decodeUTF8(phoneArray);
					
					byte[] contentArray = new byte[256];
					for (int j = 0; j < 256; j++) {
						contentArray[j] = Data[++offsetData];
					}
					CONTENT = Converter.decodeUTF8(contentArray);
										
				}
				
				if (result == -1) {
					sendDataAck((byte) 1, tableID, idLastRecord);
				} else {
					sendDataAck((byte) 0, tableID, idLastRecord);
				}

			} catch (Exception e) {
				e.printStackTrace();
				result = -1;
			}
			
			break;

		case 17:
			Logger.e(TAG, "CMD_TABLE_RULE_PUSH_OUTPUT");
			try {
				int idLastRecord = 0;
				
				// Records are 6 bytes plus the token width from Command.CMD_LENGTH_MOBILETOKEN;
				// they are read to find the last ID and not inserted.
				int numberRecord = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
	
				int ID, RULE_USER_ID, TYPE;
				String  MobileToken;
				
				for (int i = 0; i < numberRecord; i++) {
					ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);

					if (i == (numberRecord - 1)) {
						idLastRecord = ID;
					}					
					
					RULE_USER_ID = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					
					TYPE = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					
					byte[] arrname = new byte[Command.CMD_LENGTH_MOBILETOKEN];
					for (int j = 0; j < Command.CMD_LENGTH_MOBILETOKEN; j++) {
						arrname[j] = Data[++offsetData];
					}
					MobileToken = Converter.decodeUTF8(arrname);
					
				}
				
				if (result == -1) {
					sendDataAck((byte) 1, tableID, idLastRecord);
				} else {
					sendDataAck((byte) 0, tableID, idLastRecord);
				}

			} catch (Exception e) {
				e.printStackTrace();
				result = -1;
			}
			break;

		case 20:
			Logger.e(TAG, "CMD_TABLE_CAMERA");
			CameraDAO cameraDAO = new CameraDAO(mContext);
			try {
				int idLastRecord = 0;
				
				// Camera records are 252 bytes: six 2-byte values (camera, user, room, type, local
				// and remote port) and text slots of 16, 64, 32, 32, 32 and 64 bytes.
				int numberRecord = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);

				int cameraId, userId, roomId, type, localPort, remotePort;
				String localIp, dns, name, user, pass, url;
				for (int i = 0; i < numberRecord; i++) {
					cameraId = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					
					if (i == (numberRecord - 1)) {
						idLastRecord = cameraId;
					}					
					
					userId = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					roomId = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					type = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					localPort = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					remotePort = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					
					byte[] localIpArray = new byte[16];
					for (int j = 0; j < 16; j++) {
						localIpArray[j] = Data[++offsetData];
					}
					localIp = Converter.decodeUTF8(localIpArray);

					byte[] dnsArray = new byte[64];
					for (int j = 0; j < 64; j++) {
						dnsArray[j] = Data[++offsetData];
					}
					dns = Converter.decodeUTF8(dnsArray);
					
					byte[] nameArray = new byte[32];
					for (int j = 0; j < 32; j++) {
						nameArray[j] = Data[++offsetData];
					}
					name = Converter.decodeUTF8(nameArray);
					
					byte[] userArray = new byte[32];
					for (int j = 0; j < 32; j++) {
						userArray[j] = Data[++offsetData];
					}
					user = Converter.decodeUTF8(userArray);					
					
					byte[] passArray = new byte[32];
					for (int j = 0; j < 32; j++) {
						passArray[j] = Data[++offsetData];
					}
					pass = Converter.decodeUTF8(passArray);
					
					byte[] urlArray = new byte[64];
					for (int j = 0; j < 64; j++) {
						urlArray[j] = Data[++offsetData];
					}
					url = Converter.decodeUTF8(urlArray);					
					
					// The controller ID comes from the instance getInstance returns, and the
					// record's user ID is logged but not stored.
					CAMERA camera = new CAMERA(cameraId, name, getInstance().getIdHC(), roomId, type, localIp,
							localPort, dns, remotePort, user, pass, url);
					
					result = Math.min(result, cameraDAO.insertCameraToDB(camera));
					
					Logger.d(TAG, "insertCameraToDB cameraId == " + cameraId + " | userId == " + userId
							+ " | roomId == " + roomId + " | type == " + type
							+ " | localPort == " + localPort + " | remotePort == " + remotePort
							+ " | localIp == " + localIp + " | dns == " + dns + " | name == " + name
							+ " | user == " + user + " | url == " + url, true);
				}
				
				if (result == -1) {
					sendDataAck((byte) 1, tableID, idLastRecord);
				} else {
					sendDataAck((byte) 0, tableID, idLastRecord);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = -1;
			} finally {
				cameraDAO.close();
			}
			break;

		case 21:
			Logger.e(TAG, "CMD_TABLE_DAIKIN_AC");
			DaikinACDAO daikinACDAO = new DaikinACDAO(mContext);
			try {
				int idLastRecord = 0;
				
				// Records are 10 bytes: ID, device ID, mode and two range values, each 2 bytes.
				int numberRecord = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);

				int daikinACId, deviceId, mode, coolRange, heatRange;

				for (int i = 0; i < numberRecord; i++) {
					daikinACId = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					
					if (i == (numberRecord - 1)) {
						idLastRecord = daikinACId;
					}					
					
					deviceId = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					mode = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					coolRange = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					heatRange = Converter.parse2BytetoInt(Data[++offsetData], Data[++offsetData]);
					
					DAIKIN_AC daikinAc = new DAIKIN_AC(daikinACId, deviceId, mode, coolRange, heatRange);
					result = Math.min(result, daikinACDAO.insertDaikinACToDB(daikinAc));
					
					Logger.d(TAG, "insertDaikinACToDB daikinACId == " + daikinACId + " | deviceId == " + deviceId
							+ " | mode == " + mode + " | coolRange == " + coolRange
							+ " | heatRange == " + heatRange, true);
				}
				
				if (result == -1) {
					sendDataAck((byte) 1, tableID, idLastRecord);
				} else {
					sendDataAck((byte) 0, tableID, idLastRecord);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = -1;
			} finally {
				daikinACDAO.close();
			}			
			break;

		default:
			// An unknown table ID is acknowledged as a success with last record ID 0, so the sync
			// goes on.
			sendDataAck((byte) 0, tableID, 0);
			break;
		}
		// Any branch that hit an exception shows message 7; an insert result of -1 shows it as
		// well.
		if(result == -1)
		{
			Logger.e("receiverSyncAllDatabase", "receiverSyncAllDatabase --->>> error when receive data!", true);
			Constant.displayMessageLogin(LumiApplication.getContext(), 7);
		}
	}
	
	/*
	 * Message end sync
	 */
	public void receiverMessageEndSync(byte[] data) {
		Logger.e(TAG, "receiverMessageEndSync");
		int offsetData = 0;

		// Body: result byte, then the 4-byte version the local database now matches.
		int result = data[offsetData];

		int version = Converter.parse4BytetoInt(data[++offsetData], data[++offsetData],
				data[++offsetData], data[++offsetData]);
		switch (result) {
		// 0:success, 1:fail
		case 0:
			// the version is stored only once the whole sync has arrived
			HcDAO hcDao = new HcDAO(mContext);
			// The new version is stored for idHC, so the next login's version check matches and
			// skips the sync.
			hcDao.updateVersionDB(getIdHC(), version);
			hcDao.close();
			Constant.displayMessageLogin(mContext,0);
			// Finishes the chain begun in receiverNoticeVersionDatabase by requesting all device
			// states.
			sendRequestAllStateDevice();
			break;
		default:
			// Any non-zero result shows message 6 and leaves the stored version unchanged, so the
			// next version check syncs again.
			Constant.displayMessageLogin(LumiApplication.getContext(), 6);
			break;
		}
	}

	/*
	 * Phuong thuc nhan confirm
	 */
	public void receiverConfirm(byte[] data) {
		Logger.e(TAG, "receiverConfirm");
		// The confirm body is not read; only the type of the last sent message decides what is
		// logged.
		switch (msgid) {
		case MsgLogin:
			Logger.e(TAG, "Receiver Data Server Done");
			break;

		case MsgControlDevice:
			Logger.e(TAG, "ConfirmTrangThaiThietBi");
			break;
		default:
			break;
		}
	}	

	/*
	 * Phuong thuc nhan confirm rule
	 */
	public void receiverConfirmRule(byte[] data) {
		
		Logger.e(TAG, "recieverConfirmRule");
		int offsetData = 0;

		// Body: a 2-byte result and a 2-byte rule ID; nothing is done when the result is not 0.
		int result = Converter.parse2BytetoInt(
				data[offsetData], data[++offsetData]);
		
		int idRule = Converter.parse2BytetoInt(data[++offsetData], data[++offsetData]);
		Logger.e(TAG, "idRule ==" + idRule);
		
		if (result == 0) {
			// Success
			switch (msgid) {
			case MsgCreateRuleUserOne:
				Logger.e(TAG, "MsgCreateRuleUserOne");
				// The rule ID is passed as the message code to Constant.displayMessage, as in the
				// delete and enable cases below.
				Constant.displayMessage(mContext, idRule);
				break;
			case MsgDeleteRuleUser:
				Logger.e(TAG, "MsgDeleteRuleUser");
				Constant.displayMessage(mContext, idRule);
				break;
			case MsgActiveRule:
				Logger.e(TAG, "MsgActiveRule");
				break;
			case MsgEnableRule:
				Logger.e(TAG, "MsgEnableRule");
				Constant.displayMessage(mContext, idRule);
				break;
			default:
				break;
			}
		}
	}
	
	/*
	 * Phuong thuc nhan thi HC gap loi
	 */
	public void receiverNoticeHCError(byte[] data) {
		Logger.e(TAG, "receiverNoticeHCError");
		int offsetData = 0;

		// Body: a 2-byte code; 1 shows message 3, 2 shows message 4, and other codes are ignored.
		int result = Converter.parse2BytetoInt(
				data[offsetData], data[++offsetData]);
		
		if (result == 1) {
			// Maintient
			Constant.displayMessageLogin(LumiApplication.getContext(), 3);
		} else if (result == 2) {
			// update version
			Constant.displayMessageLogin(LumiApplication.getContext(), 4);
		}
	}

	/*
	 * Phuong thuc nhan id mobile khi login thanh cong
	 */
	public void receiverNoticeMobileId(byte[] data) {
		Logger.e(TAG, "receiverNoticeMobileId");
		int offsetData = 0;

		// The 2-byte ID is stored in preferences under mobile_id_key, overwriting any earlier
		// value.
		int mobileId = Converter.parse2BytetoInt(
				data[offsetData], data[++offsetData]);
		Logger.e(TAG, "receiverNoticeMobileId ---> mobileId == " + mobileId);
		PreferenceUtils.setInt(mContext, "mobile_id_key", mobileId);
	}
	
	/*
	 * Phuong thuc nhan reply change pass user
	 */
	public void receiverChangeUserPassword(byte[] data) {
		Logger.e(TAG, "receiverChangeUserPassword");
		int offsetData = 0;

		// The first body byte is shown directly as the message code.
		int result = data[offsetData];
		
		Constant.displayMessage(mContext, result);
	}
	
	/*
	 * Phuong thuc nhan confirm add camera
	 */
	public void receiverAddCamera(byte[] data) {
		Logger.e(TAG, "receiverAddCamera");
		int offsetData = 0;

		// Body layout matches one camera sync record: six 2-byte values, then 16, 64, 32, 32, 32
		// and 64-byte text slots, 252 bytes in all.
		int cameraId = Converter.parse2BytetoInt(data[offsetData], data[++offsetData]);
		int userId = Converter.parse2BytetoInt(data[++offsetData], data[++offsetData]);
		int roomId = Converter.parse2BytetoInt(data[++offsetData], data[++offsetData]);
		int type = Converter.parse2BytetoInt(data[++offsetData], data[++offsetData]);
		int localPort = Converter.parse2BytetoInt(data[++offsetData], data[++offsetData]);
		int remotePort = Converter.parse2BytetoInt(data[++offsetData], data[++offsetData]);
		
		byte[] localIpArray = new byte[16];
		for (int j = 0; j < 16; j++) {
			localIpArray[j] = data[++offsetData];
		}
		String localIp = Converter.decodeUTF8(localIpArray);

		byte[] dnsArray = new byte[64];
		for (int j = 0; j < 64; j++) {
			dnsArray[j] = data[++offsetData];
		}
		String dns = Converter.decodeUTF8(dnsArray);
		
		byte[] nameArray = new byte[32];
		for (int j = 0; j < 32; j++) {
			nameArray[j] = data[++offsetData];
		}
		String name = Converter.decodeUTF8(nameArray);
		
		byte[] userArray = new byte[32];
		for (int j = 0; j < 32; j++) {
			userArray[j] = data[++offsetData];
		}
		String user = Converter.decodeUTF8(userArray);					
		
		byte[] passArray = new byte[32];
		for (int j = 0; j < 32; j++) {
			passArray[j] = data[++offsetData];
		}
		String pass = Converter.decodeUTF8(passArray);
		
		byte[] urlArray = new byte[64];
		for (int j = 0; j < 64; j++) {
			urlArray[j] = data[++offsetData];
		}
		String url = Converter.decodeUTF8(urlArray);					

		Logger.d(TAG, "receiverAddCamera cameraId == " + cameraId + " userId == " + userId
				+ " roomId == " + roomId + " type == " + type
				+ " localPort == " + localPort + " remotePort == " + remotePort
				+ " localIp == " + localIp + " dns == " + dns + " name == " + name
				+ " user == " + user + " url == " + url, true);
		
		//insert to database
		if (cameraId > 0) {
			// Saved only for a positive ID, updated when the ID is already stored and inserted
			// otherwise; the user ID is logged but not stored.
			CAMERA camera = new CAMERA(cameraId, name, getInstance().getIdHC(), roomId, type, localIp,
					localPort, dns, remotePort, user, pass, url);
			
			CameraDAO cameraDao = new CameraDAO(mContext);
			
			try {
				if(cameraDao.isCameraExist(camera.getID()))
				{
					cameraDao.updateCameraToDB(camera);
				}else{
					cameraDao.insertCameraToDB(camera);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cameraDao.close();
			}	
		}
		
		// The camera ID is shown as the message code whether or not a row was written.
		Constant.displayMessage(mContext, cameraId);
	}
	
	/*
	 * Phuong thuc nhan confirm delete camera
	 */
	public void receiverDeleteCamera(byte[] data) {
		Logger.e(TAG, "receiverDeleteCamera");
		int offsetData = 0;
		
		// Body: result byte and a 2-byte camera ID; only the result is shown and the local camera
		// table is left as it is.
		int result = data[offsetData];
		int cameraId = Converter.parse2BytetoInt(data[++offsetData], data[++offsetData]);
		
		Constant.displayMessage(mContext, result);
		
		Logger.d(TAG, "receiverDeleteCamera cameraId == " + cameraId + " result == " + result, true);
	}
	
	/*
	 * Phuong thuc nhan confirm edit camera
	 */
	public void receiverEditCamera(byte[] data) {
		Logger.e(TAG, "receiverEditCamera");
		int offsetData = 0;

		// Parsed exactly like receiverAddCamera, and the same update-or-insert step is applied
		// when the ID is positive.
		int cameraId = Converter.parse2BytetoInt(data[offsetData], data[++offsetData]);
		int userId = Converter.parse2BytetoInt(data[++offsetData], data[++offsetData]);
		int roomId = Converter.parse2BytetoInt(data[++offsetData], data[++offsetData]);
		int type = Converter.parse2BytetoInt(data[++offsetData], data[++offsetData]);
		int localPort = Converter.parse2BytetoInt(data[++offsetData], data[++offsetData]);
		int remotePort = Converter.parse2BytetoInt(data[++offsetData], data[++offsetData]);
		
		byte[] localIpArray = new byte[16];
		for (int j = 0; j < 16; j++) {
			localIpArray[j] = data[++offsetData];
		}
		String localIp = Converter.decodeUTF8(localIpArray);

		byte[] dnsArray = new byte[64];
		for (int j = 0; j < 64; j++) {
			dnsArray[j] = data[++offsetData];
		}
		String dns = Converter.decodeUTF8(dnsArray);
		
		byte[] nameArray = new byte[32];
		for (int j = 0; j < 32; j++) {
			nameArray[j] = data[++offsetData];
		}
		String name = Converter.decodeUTF8(nameArray);
		
		byte[] userArray = new byte[32];
		for (int j = 0; j < 32; j++) {
			userArray[j] = data[++offsetData];
		}
		String user = Converter.decodeUTF8(userArray);					
		
		byte[] passArray = new byte[32];
		for (int j = 0; j < 32; j++) {
			passArray[j] = data[++offsetData];
		}
		String pass = Converter.decodeUTF8(passArray);
		
		byte[] urlArray = new byte[64];
		for (int j = 0; j < 64; j++) {
			urlArray[j] = data[++offsetData];
		}
		String url = Converter.decodeUTF8(urlArray);					

		Logger.d(TAG, "receiverEditCamera cameraId == " + cameraId + " userId == " + userId
				+ " roomId == " + roomId + " type == " + type
				+ " localPort == " + localPort + " remotePort == " + remotePort
				+ " localIp == " + localIp + " dns == " + dns + " name == " + name
				+ " user == " + user + " url == " + url, true);
		
		//insert to database
		if (cameraId > 0) {
			CAMERA camera = new CAMERA(cameraId, name, getInstance().getIdHC(), roomId, type, localIp,
					localPort, dns, remotePort, user, pass, url);
	
			CameraDAO cameraDao = new CameraDAO(mContext);
			try{
				// Repeats the positive-ID test from the enclosing if before the update-or-insert.
				if(camera != null && camera.getID()>0){
					if(cameraDao.isCameraExist(camera.getID())){
						cameraDao.updateCameraToDB(camera);
					}
					else{
						cameraDao.insertCameraToDB(camera);
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}finally{
				cameraDao.close();
			}
		}
		
		// As in receiverAddCamera, the camera ID is shown as the message code.
		Constant.displayMessage(mContext, cameraId);
	}

	/*[Start] Timer Counter*/
	public class TimeCounter {
		/**
		 * Interval in milliseconds between ticks.
		 */
		private int mTimeDelay = 1000;// Delay for every interval
		/**
		 * Ticks so far; startTimerCounter resets it to 0 and uses a non-zero value to know a run
		 * may be pending on the old handler.
		 */
		private int mTimeTotal = 0;
		/**
		 * Handler on a HandlerThread made by startTimerCounter; stopTimerCounter quits its looper.
		 */
		private Handler timerRequest;

		private Runnable updateTimer = new Runnable() {
			@Override
			public void run() {
				// The next tick is scheduled first, so a tick that then stops the counter must
				// remove this pending callback, which stopTimerCounter does.
				timerRequest.postDelayed(updateTimer, mTimeDelay);
				Logger.e("TimeCounter", "SEND KEEP ALIVE :: _____&&&&& ==> " + mTimeTotal);
				mTimeTotal++;
				// Ticks run at 0, 1, 2 ... 10 seconds; the tick at 10 seconds raises the count to
				// 11, the first value above 10, so the check happens about ten seconds after the
				// start.
				if (mTimeTotal > 10) {
					 stopTimerCounter();
					 // The shared flag is read only once, at the deadline; a reply parsed before
					 // then keeps the connection.
					 if (!isKeepAliveReceived) {
						 Logger.e("TimeCounter", "Ngat ket noi do qua timeout", true);
						 ServerHC.getInstance().stopConnectServer();
						 // After closing the connection, the network_on_event broadcast goes out
						 // through the stored context.
						 mContext.sendBroadcast(new Intent("network_on_event"));
					 }
				}
			}
		};

		public void startTimerCounter() {
			// A non-zero count means an earlier run may still be queued on the old handler, so it
			// is removed before a new handler is made.
			if (mTimeTotal != 0) {
				timerRequest.removeCallbacks(updateTimer);
			}
			mTimeTotal = 0;
			// A new HandlerThread is started on each call, so ticks run off the caller's thread.
			HandlerThread hThread = new HandlerThread("HandlerThread");
			hThread.start();
			timerRequest = new Handler(hThread.getLooper());
			// This is make to be run first time
			timerRequest.postDelayed(updateTimer, 0);
		}
		public void stopTimerCounter() {
			if (timerRequest != null) {
				timerRequest.removeCallbacks(updateTimer);
				// Quitting the looper ends that handler thread; the count goes back to 0 so a
				// later start does not touch this handler.
				timerRequest.getLooper().quit();
				mTimeTotal = 0;
			}
		}
	}
	/*[End] Timer Counter*/
}
