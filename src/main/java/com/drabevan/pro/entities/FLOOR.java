/*
 * Holds an id, a name and an ORDER value, and ASCENDING_COMPARATOR sorts instances by ORDER.
 */
package com.drabevan.pro.entities;

import java.util.Comparator;

public class FLOOR {
    /**
     * Leaves NAME null and ID and ORDER at 0 until the setters run.
     */
    public FLOOR() {
    }

    public FLOOR(int id, String name, int order) {
        super();
        ID = id;
        NAME = name;
        ORDER = order;
    }

    private int ID;
    private String NAME;
    private int ORDER;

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

    public int getORDER() {
        return ORDER;
    }

    public void setORDER(int order) {
        ORDER = order;
    }

    public static final Comparator<FLOOR> ASCENDING_COMPARATOR = new Comparator<FLOOR>() {
    	@Override
        public int compare(FLOOR d0, FLOOR d1) {
            // The result is negative when d0's ORDER is smaller: orders 1 and 3 give -2, so the
            // first floor sorts first.
            return ( d0.getORDER() -  d1.getORDER());
        }
    };
}
