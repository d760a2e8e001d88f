package com.drabevan.pro.entities;

/**
 * User record of the HC.
 */
public class USER {
    private int ID;
    private int IS_ADMIN;
    private String USERNAME;
    private String PASSWORD;
    private String EMAIL;
    private String MOBILE;

    public USER() {
    }

    public int getID() {
        return ID;
    }

    public void setID(int id) {
        ID = id;
    }

    public int getIS_ADMIN() {
        return IS_ADMIN;
    }

    public void setIS_ADMIN(int isAdmin) {
        IS_ADMIN = isAdmin;
    }

    public String getUSERNAME() {
        return USERNAME;
    }

    public void setUSERNAME(String username) {
        USERNAME = username;
    }

    public String getPASSWORD() {
        return PASSWORD;
    }

    public void setPASSWORD(String password) {
        PASSWORD = password;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public void setEMAIL(String email) {
        EMAIL = email;
    }

    public String getMOBILE() {
        return MOBILE;
    }

    public void setMOBILE(String mobile) {
        MOBILE = mobile;
    }
}
