/*
 * Holds one day entry that Gson fills from the keys dayofweek, day and WriteTime, and supplies a
 * comparator that orders entries by their WriteTime strings through DateTimeUtils.getDateDiff.
 */
package com.drabevan.pro.entities.cloud;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.drabevan.pro.util.DateTimeUtils;

import java.util.Comparator;

public class DayModel {
    @SerializedName("dayofweek")
    @Expose
    private String dayofweek;

    @SerializedName("day")
    @Expose
    private String day;

    @SerializedName("WriteTime")
    @Expose
    private String writetime;

    public String getDayofweek() {
        return dayofweek;
    }

    public void setDayofweek(String dayofweek) {
        this.dayofweek = dayofweek;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getWritetime() {
        return writetime;
    }

    public void setWritetime(String writetime) {
        this.writetime = writetime;
    }

    /**
     * Compares by WriteTime, not by any id, and passes right before left to getDateDiff, so the
     * sort direction follows the sign that helper returns for the swapped pair.
     */
    public static final Comparator<DayModel> ASCENDING_COMPARATOR_ID = new Comparator<DayModel>() {
        public int compare(DayModel left, DayModel right) {
            return DateTimeUtils.getDateDiff(right.getWritetime(), left.getWritetime());
        }
    };
}
