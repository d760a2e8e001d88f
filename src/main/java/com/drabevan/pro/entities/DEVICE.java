/*
 * Holds one device record that Android components can pass to each other as a Parcelable and that
 * either of two comparators can sort. writeToParcel writes all eleven fields in a fixed order, and
 * CREATOR reads them back in that same order into a fresh instance, so the two lists must change
 * together. Besides the values the seven-argument constructor sets, the object carries STATE, a
 * selection flag and left and right status values, and these also survive parceling.
 */
package com.drabevan.pro.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class DEVICE implements Parcelable{
    private int ID = 0;
    private int PHYSIC_ID = 0;
    private int PHYSIC_POS = 0;
    private int TYPE = 0;
    /**
     * NAME starts as an empty string, so getNAME returns non-null for instances built without a
     * name; if setNAME is given null, a parcel round trip gives null back.
     */
    private String NAME = "";
    private int ROOM_ID = 0;
    private int ORDER = 0;
    /**
     * STATE, isSelected, leftStatus and rightStatus have no initializer and are not set by the
     * seven-argument constructor, so they start at 0 or false until set.
     */
    private int STATE;
    private boolean isSelected;
    private int leftStatus;
    private int rightStatus;


    public DEVICE() {
    }

    public DEVICE(int type) {
        super();
        this.TYPE = type;
    }

    /**
     * Sets only ID and STATE; every other field keeps its default, including TYPE 0 and NAME "".
     */
    public DEVICE(int id, int state) {
        super();
        ID = id;
        this.STATE = state;
    }

    public DEVICE(int id, int physic_id, int physic_pos, int type, String name,
                  int room_id, int order) {
        super();
        ID = id;
        PHYSIC_ID = physic_id;
        PHYSIC_POS = physic_pos;
        TYPE = type;
        NAME = name;
        ROOM_ID = room_id;
        ORDER = order;
    }

    public int getID() {
        return ID;
    }

    public void setID(int id) {
        ID = id;
    }

    public int getPHYSIC_ID() {
        return PHYSIC_ID;
    }

    public void setPHYSIC_ID(int physic_id) {
        PHYSIC_ID = physic_id;
    }

    public int getPHYSIC_POS() {
        return PHYSIC_POS;
    }

    public void setPHYSIC_POS(int physic_pos) {
        PHYSIC_POS = physic_pos;
    }

    public int getTYPE() {
        return TYPE;
    }

    public void setTYPE(int type) {
        TYPE = type;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String name) {
        NAME = name;
    }

    public int getROOM_ID() {
        return ROOM_ID;
    }

    public void setROOM_ID(int room_id) {
        ROOM_ID = room_id;
    }

    public int getORDER() {
        return ORDER;
    }

    public void setORDER(int order) {
        ORDER = order;
    }

    public int getSTATE() {
        return STATE;
    }

    public void setSTATE(int state) {
        this.STATE = state;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getLeftStatus() {
        return leftStatus;
    }

    public void setLeftStatus(int leftStatus) {
        this.leftStatus = leftStatus;
    }

    public int getRightStatus() {
        return rightStatus;
    }

    public void setRightStatus(int rightStatus) {
        this.rightStatus = rightStatus;
    }

    /**
     * Returns 0 because no field is a file descriptor, which is the only special content this
     * bitmask reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(ID);
        parcel.writeInt(PHYSIC_ID);
        parcel.writeInt(PHYSIC_POS);
        parcel.writeInt(TYPE);
        parcel.writeString(NAME);
        parcel.writeInt(ROOM_ID);
        parcel.writeInt(ORDER);
        parcel.writeInt(STATE);
        // A boolean is stored as int 1 or 0; the reader turns any nonzero int back into true.
        parcel.writeInt(isSelected ? 1 : 0);
        parcel.writeInt(leftStatus);
        parcel.writeInt(rightStatus);
    }

    public static final Parcelable.Creator<DEVICE> CREATOR = new Parcelable.Creator<DEVICE>() {
        @Override
        public DEVICE createFromParcel(Parcel parcel) {
            // Builds through the no-arg constructor and assigns private fields directly, which the
            // anonymous class can do because it is nested in DEVICE.
            DEVICE device = new DEVICE();
            device.ID = parcel.readInt();
            device.PHYSIC_ID = parcel.readInt();
            device.PHYSIC_POS = parcel.readInt();
            device.TYPE = parcel.readInt();
            device.NAME = parcel.readString();
            device.ROOM_ID = parcel.readInt();
            device.ORDER = parcel.readInt();
            device.STATE = parcel.readInt();
            device.isSelected = parcel.readInt() != 0;
            device.leftStatus = parcel.readInt();
            device.rightStatus = parcel.readInt();
            return device;
        }

        @Override
        public DEVICE[] newArray(int size) {
            return new DEVICE[size];
        }
    };

    public static final Comparator<DEVICE> ASCENDING_COMPARATOR = new Comparator<DEVICE>() {
        @Override
        public int compare(DEVICE d0, DEVICE d1) {
            // Sorts by TYPE ascending: with TYPE 2 and 5 the result is -3, so the first device
            // comes first; equal types compare as 0.
            return ( d0.getTYPE() -  d1.getTYPE());
        }
    };

    public static final Comparator<DEVICE> ASCENDING_COMPARATOR_ID = new Comparator<DEVICE>() {
        @Override
        public int compare(DEVICE d0, DEVICE d1) {
            // Uses the same scheme keyed on ID: IDs 7 and 4 give 3, which places the second device
            // first.
            return ( d0.getID() -  d1.getID());
        }
    };

}
