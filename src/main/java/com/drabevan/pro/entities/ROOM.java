/*
 * Holds one room record linked to a floor through FLOOR_ID; it can be passed as a Parcelable and
 * sorted by ORDER. writeToParcel writes ID, FLOOR_ID, NAME and ORDER, and CREATOR reads them in
 * that same sequence into a no-arg instance, so the two lists must change together.
 */
package com.drabevan.pro.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class ROOM implements Parcelable {
    private int ID;
    private int FLOOR_ID;
    private String NAME;
    private int ORDER;
    
    /**
     * Leaves NAME null and the ints at 0; CREATOR relies on this constructor before it fills each
     * field.
     */
    public ROOM() {
    }

    public ROOM(int id, int floor_id, String name, int order) {
        super();
        ID = id;
        FLOOR_ID = floor_id;
        NAME = name;
        ORDER = order;
    }

    public int getID() {
        return ID;
    }

    public void setID(int id) {
        ID = id;
    }

    public int getFLOOR_ID() {
        return FLOOR_ID;
    }

    public void setFLOOR_ID(int floor_id) {
        FLOOR_ID = floor_id;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String name) {
        NAME = name;
    }

    public int getORDER() {
        return ORDER;
    }

    public void setORDER(int order) {
        ORDER = order;
    }

    public static final Creator<ROOM> CREATOR = new Creator<ROOM>() {

        @Override
        public ROOM createFromParcel(Parcel source) {
            ROOM room = new ROOM();
            room.ID = source.readInt();
            room.FLOOR_ID = source.readInt();
            room.NAME = source.readString();
            room.ORDER = source.readInt();

            return room;

        }


        @Override
        public ROOM[] newArray(int size) {
            return new ROOM[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeInt(FLOOR_ID);
        dest.writeString(NAME);
        dest.writeInt(ORDER);
    }

    public static final Comparator<ROOM> ASCENDING_COMPARATOR = new Comparator<ROOM>() {
        @Override
        public int compare(ROOM d0, ROOM d1) {
            // Sorts ascending by ORDER: orders 4 and 1 give 3, so the second room sorts first;
            // equal orders compare as 0.
            return ( d0.getORDER() -  d1.getORDER());
        }
    };

}
