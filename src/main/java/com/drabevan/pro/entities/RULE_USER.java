/*
 * Holds one rule record with an ID, a NAME, TYPE and AVATAR values, USER_ID, FLOOR_ID and ROOM_ID
 * links, and an ENABLE int. It is a plain holder with a getter and setter per field and no
 * parceling or sorting.
 */
package com.drabevan.pro.entities;

public class RULE_USER {
	
	public RULE_USER(int id, int user_id, String name, int type, int avatar,
			int floor_id, int room_id, int enable) {
		super();
		ID = id;
		USER_ID = user_id;
		NAME = name;
		TYPE = type;
		AVATAR = avatar;
		FLOOR_ID = floor_id;
		ROOM_ID = room_id;
		ENABLE = enable;
	}

	/**
	 * Leaves NAME null and every int at 0 until the setters run.
	 */
	public RULE_USER() {
	}

	private int ID;
	private int USER_ID;
	private String NAME;
	private int TYPE;
	private int AVATAR;
	private int FLOOR_ID;
	private int ROOM_ID;
	private int ENABLE;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(int uSER_ID) {
		USER_ID = uSER_ID;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public int getTYPE() {
		return TYPE;
	}

	public void setTYPE(int tYPE) {
		TYPE = tYPE;
	}

	public int getAVATAR() {
		return AVATAR;
	}

	public void setAVATAR(int aVATAR) {
		AVATAR = aVATAR;
	}

	public int getFLOOR_ID() {
		return FLOOR_ID;
	}

	public void setFLOOR_ID(int fLOOR_ID) {
		FLOOR_ID = fLOOR_ID;
	}

	public int getROOM_ID() {
		return ROOM_ID;
	}

	public void setROOM_ID(int rOOM_ID) {
		ROOM_ID = rOOM_ID;
	}

	public int getENABLE() {
		return ENABLE;
	}

	public void setENABLE(int eNABLE) {
		ENABLE = eNABLE;
	}

}
