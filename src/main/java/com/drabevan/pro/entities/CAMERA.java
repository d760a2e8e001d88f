package com.drabevan.pro.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Camera record of a house and room: its type (0 other, 1 Dahua, 2 Hik), LAN address and port,
 * DNS and outer port, credentials and the free URL part.
 */
public class CAMERA implements Parcelable {
    private int ID;
    private String NAME = "";
    private int HOME_ID;
    private int ROOM_ID;
    private int TYPE;
    private String IP = "";
    private int PORT_INPUT;
    private String DNS = "";
    private int PORT_OUTPUT;
    private String USER = "";
    private String PASS = "";
    private String URL = "";

    public CAMERA() {
    }

    public CAMERA(String name, int homeId, int roomId, int type, String ip, int portInput, String dns,
                  int portOutput, String user, String pass, String url) {
        this(0, name, homeId, roomId, type, ip, portInput, dns, portOutput, user, pass, url);
    }

    public CAMERA(int id, String name, int homeId, int roomId, int type, String ip, int portInput, String dns,
                  int portOutput, String user, String pass, String url) {
        ID = id;
        NAME = name;
        HOME_ID = homeId;
        ROOM_ID = roomId;
        TYPE = type;
        IP = ip;
        PORT_INPUT = portInput;
        DNS = dns;
        PORT_OUTPUT = portOutput;
        USER = user;
        PASS = pass;
        URL = url;
    }

    public int getID() {
        return ID;
    }

    public void setID(int id) {
        ID = id;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String name) {
        NAME = name;
    }

    public int getHOME_ID() {
        return HOME_ID;
    }

    public void setHOME_ID(int homeId) {
        HOME_ID = homeId;
    }

    public int getROOM_ID() {
        return ROOM_ID;
    }

    public void setROOM_ID(int roomId) {
        ROOM_ID = roomId;
    }

    public int getTYPE() {
        return TYPE;
    }

    public void setTYPE(int type) {
        TYPE = type;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String ip) {
        IP = ip;
    }

    public int getPORT_INPUT() {
        return PORT_INPUT;
    }

    public void setPORT_INPUT(int portInput) {
        PORT_INPUT = portInput;
    }

    public String getDNS() {
        return DNS;
    }

    public void setDNS(String dns) {
        DNS = dns;
    }

    public int getPORT_OUTPUT() {
        return PORT_OUTPUT;
    }

    public void setPORT_OUTPUT(int portOutput) {
        PORT_OUTPUT = portOutput;
    }

    public String getUSER() {
        return USER;
    }

    public void setUSER(String user) {
        USER = user;
    }

    public String getPASS() {
        return PASS;
    }

    public void setPASS(String pass) {
        PASS = pass;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String url) {
        URL = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // the read order in CREATOR must match
        parcel.writeInt(ID);
        parcel.writeString(NAME);
        parcel.writeInt(HOME_ID);
        parcel.writeInt(ROOM_ID);
        parcel.writeInt(TYPE);
        parcel.writeString(IP);
        parcel.writeInt(PORT_INPUT);
        parcel.writeString(DNS);
        parcel.writeInt(PORT_OUTPUT);
        parcel.writeString(USER);
        parcel.writeString(PASS);
        parcel.writeString(URL);
    }

    public static final Parcelable.Creator<CAMERA> CREATOR = new Parcelable.Creator<CAMERA>() {
        @Override
        public CAMERA createFromParcel(Parcel p) {
            return new CAMERA(p.readInt(), p.readString(), p.readInt(), p.readInt(), p.readInt(), p.readString(),
                    p.readInt(), p.readString(), p.readInt(), p.readString(), p.readString(), p.readString());
        }

        @Override
        public CAMERA[] newArray(int size) {
            return new CAMERA[size];
        }
    };
}
