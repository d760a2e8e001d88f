package com.drabevan.pro.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One learned air-con command as the IR air screen lists it: its mode, temperature and fan speed.
 * Type 999 stands for the on/off row at the top of the list.
 */
public class Air implements Parcelable {
    private int id;
    private int mode;
    private int temp;
    private int fan;
    private int x;
    private int type;
    private int deviceId;

    public Air(int type) {
        this.type = type;
    }

    public Air(int id, int mode, int temp, int fan, int x) {
        this.id = id;
        this.mode = mode;
        this.temp = temp;
        this.fan = fan;
        this.x = x;
    }

    public int getId() {
        return id;
    }

    public int getMode() {
        return mode;
    }

    public int getTemp() {
        return temp;
    }

    public int getFan() {
        return fan;
    }

    public int getType() {
        return type;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeInt(mode);
        parcel.writeInt(temp);
        parcel.writeInt(fan);
        parcel.writeInt(x);
        parcel.writeInt(type);
        parcel.writeInt(deviceId);
    }

    public static final Parcelable.Creator<Air> CREATOR = new Parcelable.Creator<Air>() {
        @Override
        public Air createFromParcel(Parcel p) {
            Air air = new Air(p.readInt(), p.readInt(), p.readInt(), p.readInt(), p.readInt());
            air.type = p.readInt();
            air.deviceId = p.readInt();
            return air;
        }

        @Override
        public Air[] newArray(int size) {
            return new Air[size];
        }
    };
}
