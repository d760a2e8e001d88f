/*
 * Holds a record with HOUR and MIN values, tied by RULE_USER_ID and carrying COMBINE, CONDITION,
 * REPEAT and VALUE codes, an ENABLE int, a DEVICE_TYPE, a NAME, an AVATAR and a selection flag.
 * Android components can pass it to each other as a Parcelable: writeToParcel writes all thirteen
 * fields in a fixed order, and CREATOR reads them in the same order into a no-arg instance, so
 * both lists must change together. ASCENDING_COMPARATOR orders instances by ID.
 */
package com.drabevan.pro.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class RULE_TIME_INPUT implements Parcelable {
    private int ID;
    private int RULE_USER_ID;
    private int COMBINE;
    private int CONDITION;
    private int HOUR;
    private int MIN;
    private int REPEAT;
    private int VALUE;
    private int ENABLE;
    private int DEVICE_TYPE;
    private String NAME;
    private int AVATAR;
    /**
     * isSelected is not set by any constructor and starts false; it is still parceled, so a
     * selection survives a round trip.
     */
    private boolean isSelected;

    /**
     * Sets the first seven fields only; VALUE, ENABLE, DEVICE_TYPE and AVATAR stay 0, NAME stays
     * null and isSelected stays false.
     */
    public RULE_TIME_INPUT(int iD, int rULE_USER_ID, int cOMBINE,
                           int cONDITION, int hOUR, int mIN, int rEPEAT) {
        super();
        ID = iD;
        RULE_USER_ID = rULE_USER_ID;
        COMBINE = cOMBINE;
        CONDITION = cONDITION;
        HOUR = hOUR;
        MIN = mIN;
        REPEAT = rEPEAT;
    }

    /**
     * CREATOR needs this constructor, because it fills every field directly after construction.
     */
    public RULE_TIME_INPUT() {
    }

    public int getID() {
        return ID;
    }

    public void setID(int id) {
        ID = id;
    }

    public int getRULE_USER_ID() {
        return RULE_USER_ID;
    }

    public void setRULE_USER_ID(int rULE_USER_ID) {
        RULE_USER_ID = rULE_USER_ID;
    }

    public int getCOMBINE() {
        return COMBINE;
    }

    public void setCOMBINE(int cOMBINE) {
        COMBINE = cOMBINE;
    }

    public int getCONDITION() {
        return CONDITION;
    }

    public void setCONDITION(int cONDITION) {
        CONDITION = cONDITION;
    }

    public int getHOUR() {
        return HOUR;
    }

    public void setHOUR(int hOUR) {
        HOUR = hOUR;
    }

    public int getMIN() {
        return MIN;
    }

    public void setMIN(int mIN) {
        MIN = mIN;
    }

    public int getREPEAT() {
        return REPEAT;
    }

    public void setREPEAT(int rEPEAT) {
        REPEAT = rEPEAT;
    }

    public int getVALUE() {
        return VALUE;
    }

    public void setVALUE(int vALUE) {
        VALUE = vALUE;
    }

    public int getENABLE() {
        return ENABLE;
    }

    public void setENABLE(int ENABLE) {
        this.ENABLE = ENABLE;
    }

    public int getDEVICE_TYPE() {
        return DEVICE_TYPE;
    }

    public void setDEVICE_TYPE(int DEVICE_TYPE) {
        this.DEVICE_TYPE = DEVICE_TYPE;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public int getAVATAR() {
        return AVATAR;
    }

    public void setAVATAR(int AVATAR) {
        this.AVATAR = AVATAR;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(ID);
        parcel.writeInt(RULE_USER_ID);
        parcel.writeInt(COMBINE);
        parcel.writeInt(CONDITION);
        parcel.writeInt(HOUR);
        parcel.writeInt(MIN);
        parcel.writeInt(REPEAT);
        parcel.writeInt(VALUE);
        parcel.writeInt(ENABLE);
        parcel.writeInt(DEVICE_TYPE);
        // writeString accepts null, so a NAME that was never set travels as null and readString
        // gives null back.
        parcel.writeString(NAME);
        parcel.writeInt(AVATAR);
        // Stored as int 1 or 0; the reader maps any nonzero value to true.
        parcel.writeInt(isSelected ? 1 : 0);
    }

    public static final Parcelable.Creator<RULE_TIME_INPUT> CREATOR = new Parcelable.Creator<RULE_TIME_INPUT>() {
        @Override
        public RULE_TIME_INPUT createFromParcel(Parcel parcel) {
            // Direct private field access works because the creator is an anonymous class inside
            // RULE_TIME_INPUT.
            RULE_TIME_INPUT timeInput = new RULE_TIME_INPUT();
            timeInput.ID = parcel.readInt();
            timeInput.RULE_USER_ID = parcel.readInt();
            timeInput.COMBINE = parcel.readInt();
            timeInput.CONDITION = parcel.readInt();
            timeInput.HOUR = parcel.readInt();
            timeInput.MIN = parcel.readInt();
            timeInput.REPEAT = parcel.readInt();
            timeInput.VALUE = parcel.readInt();
            timeInput.ENABLE = parcel.readInt();
            timeInput.DEVICE_TYPE = parcel.readInt();
            timeInput.NAME = parcel.readString();
            timeInput.AVATAR = parcel.readInt();
            timeInput.isSelected = parcel.readInt()!= 0;
            return timeInput;
        }

        @Override
        public RULE_TIME_INPUT[] newArray(int size) {
            return new RULE_TIME_INPUT[size];
        }
    };

    public static final Comparator<RULE_TIME_INPUT> ASCENDING_COMPARATOR = new Comparator<RULE_TIME_INPUT>() {
        @Override
        public int compare(RULE_TIME_INPUT d0, RULE_TIME_INPUT d1) {
            // Sorts ascending by ID: IDs 3 and 8 give -5, so the first input sorts first; equal
            // IDs compare as 0.
            return ( d0.getID() -  d1.getID());
        }
    };
}
