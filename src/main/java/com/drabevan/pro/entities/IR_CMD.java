/*
 * Holds one IR_CMD record tied to a device by DEVICE_ID, which Android components can pass to each
 * other as a Parcelable. writeToParcel writes the six fields in a fixed order, and CREATOR reads
 * them back in the same order into a no-arg instance, so both sides must change together. No
 * comparator is defined, so _ORDER is only stored and carried.
 */
package com.drabevan.pro.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class IR_CMD implements Parcelable{
    public IR_CMD() {
    }

    /**
     * The argument order differs from the six-argument constructor: the device id comes first and
     * ID comes last, so IR_CMD(5, 2, 9) sets DEVICE_ID 5, _ORDER 2 and ID 9, while CMD_ID stays 0,
     * NAME stays null and CMD_DESC stays 0.
     */
    public IR_CMD(int dEVICE_ID, int ORDER, int ID) {
        super();
        DEVICE_ID = dEVICE_ID;
        _ORDER = ORDER;
        this.ID = ID;
    }

    public IR_CMD(int id, int device_id, int _order, int cmd_id, String name,
            int cmd_desc) {
        super();
        ID = id;
        DEVICE_ID = device_id;
        this._ORDER= _order;
        CMD_ID = cmd_id;
        NAME = name;
        CMD_DESC = cmd_desc;
    }

    /**
     * Sets only ID, NAME and CMD_DESC; DEVICE_ID, _ORDER and CMD_ID remain 0.
     */
    public IR_CMD(int id, String name, int cmd_desc) {
        super();
        ID = id;
        NAME = name;
        CMD_DESC = cmd_desc;
    }

    private int ID;
    private int DEVICE_ID;
    private int _ORDER;
    private int CMD_ID;
    private String NAME;
    private int CMD_DESC = 0;

    public int getID() {
        return ID;
    }

    public void setID(int id) {
        ID = id;
    }

    public int getDEVICE_ID() {
        return DEVICE_ID;
    }

    public void setDEVICE_ID(int device_id) {
        DEVICE_ID = device_id;
    }

    public int get_ORDER() {
        return _ORDER;
    }

    public void set_ORDER(int _order) {
        this._ORDER = _order;
    }

    public int getCMD_ID() {
        return CMD_ID;
    }

    public void setCMD_ID(int cmd_id) {
        CMD_ID = cmd_id;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String name) {
        NAME = name;
    }

    public int getCMD_DESC() {
        return CMD_DESC;
    }

    public void setCMD_DESC(int cmd_desc) {
        CMD_DESC = cmd_desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(ID);
        parcel.writeInt(DEVICE_ID);
        parcel.writeInt(_ORDER);
        parcel.writeInt(CMD_ID);
        parcel.writeString(NAME);
        parcel.writeInt(CMD_DESC);
    }

    public static final Parcelable.Creator<IR_CMD> CREATOR = new Parcelable.Creator<IR_CMD>() {
        @Override
        public IR_CMD createFromParcel(Parcel parcel) {
            IR_CMD ir_cmd = new IR_CMD();
            ir_cmd.ID =parcel.readInt();
            ir_cmd.DEVICE_ID = parcel.readInt();
            ir_cmd._ORDER = parcel.readInt();
            ir_cmd.CMD_ID = parcel.readInt();
            // NAME may come back null here, because writeString accepts null and readString
            // returns it as null.
            ir_cmd.NAME = parcel.readString();
            ir_cmd.CMD_DESC = parcel.readInt();
            return ir_cmd;
        }

        @Override
        public IR_CMD[] newArray(int size) {
            return new IR_CMD[size];
        }
    };
}
