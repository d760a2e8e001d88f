/*
 * Pairs a name string with an int avatar value; there is no no-arg constructor, so both must be
 * supplied when an instance is created.
 */
package com.drabevan.pro.entities;

public class HCManager {
    private String hcName;
    private int avatar;

    public HCManager(String hcName, int avatar) {
        this.hcName = hcName;
        this.avatar = avatar;
    }

    public String getHcName() {
        return hcName;
    }

    public void setHcName(String hcName) {
        this.hcName = hcName;
    }

    public int getAvatar() {
        return avatar;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }
}
