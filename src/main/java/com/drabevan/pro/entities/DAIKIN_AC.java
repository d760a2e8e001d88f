package com.drabevan.pro.entities;

/**
 * Capabilities of a Daikin air-con device: MODE holds the supported modes and fan limits, each
 * range the highest temperature in its low byte and the lowest in its high byte.
 */
public class DAIKIN_AC {
    private int ID;
    private int DEVICE_ID;
    private int MODE;
    private int COOL_RANGE;
    private int HEAT_RANGE;

    public DAIKIN_AC() {
    }

    public DAIKIN_AC(int id, int deviceId, int mode, int coolRange, int heatRange) {
        ID = id;
        DEVICE_ID = deviceId;
        MODE = mode;
        COOL_RANGE = coolRange;
        HEAT_RANGE = heatRange;
    }

    public int getID() {
        return ID;
    }

    public void setID(int id) {
        ID = id;
    }

    public int getDEVICE_ID() {
        return DEVICE_ID;
    }

    public void setDEVICE_ID(int deviceId) {
        DEVICE_ID = deviceId;
    }

    public int getMODE() {
        return MODE;
    }

    public void setMODE(int mode) {
        MODE = mode;
    }

    public int getCOOL_RANGE() {
        return COOL_RANGE;
    }

    public void setCOOL_RANGE(int coolRange) {
        COOL_RANGE = coolRange;
    }

    public int getHEAT_RANGE() {
        return HEAT_RANGE;
    }

    public void setHEAT_RANGE(int heatRange) {
        HEAT_RANGE = heatRange;
    }
}
