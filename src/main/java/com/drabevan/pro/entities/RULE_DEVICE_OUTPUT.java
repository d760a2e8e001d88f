/*
 * Holds one RULE_DEVICE_OUTPUT record that links a RULE_USER_ID and a DEVICE_ID to an int VALUE
 * and TYPE; it is a plain holder with no parceling or sorting.
 */
package com.drabevan.pro.entities;

public class RULE_DEVICE_OUTPUT {
    private int ID;
    private int RULE_USER_ID;
    private int DEVICE_ID;
    private int VALUE;
    private int TYPE;

    /**
     * The four-argument form leaves TYPE at 0, so a caller that needs another TYPE uses the
     * five-argument form or setTYPE.
     */
    public RULE_DEVICE_OUTPUT(int iD, int rULE_USER_ID, int dEVICE_ID,
            int vALUE) {
        super();
        ID = iD;
        RULE_USER_ID = rULE_USER_ID;
        DEVICE_ID = dEVICE_ID;
        VALUE = vALUE;
    }

    public RULE_DEVICE_OUTPUT(int iD, int rULE_USER_ID, int dEVICE_ID, int VALUE, int TYPE) {
        super();
        ID = iD;
        RULE_USER_ID = rULE_USER_ID;
        DEVICE_ID = dEVICE_ID;
        this.VALUE = VALUE;
        this.TYPE = TYPE;
    }

    /**
     * Leaves every field at 0 until the setters run.
     */
    public RULE_DEVICE_OUTPUT() {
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

    public int getDEVICE_ID() {
        return DEVICE_ID;
    }

    public void setDEVICE_ID(int dEVICE_ID) {
        DEVICE_ID = dEVICE_ID;
    }

    public int getVALUE() {
        return VALUE;
    }

    public void setVALUE(int vALUE) {
        VALUE = vALUE;
    }

    public int getTYPE() {
        return TYPE;
    }

    public void setTYPE(int TYPE) {
        this.TYPE = TYPE;
    }
}
