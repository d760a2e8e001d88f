/*
 * Holds one camera record read from or written to JSON through Gson. Each field is bound to a
 * capitalized JSON key by @SerializedName and marked @Expose, so it is still included when Gson is
 * set to skip unannotated fields. The getters and setters only read and write the fields. Ids and
 * flags use wrapper types, so a key absent from the JSON leaves the field null rather than 0 or
 * false.
 */
package com.drabevan.pro.entities.cloud;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CloudCameraModel {

    /**
     * Gson matches on the key in the annotation, not on the field name, so the field can be
     * renamed but the key string must stay exactly as the JSON spells it.
     */
    @SerializedName("CameraId")
    @Expose
    private Integer cameraId;

    @SerializedName("Avatar")
    @Expose
    private String avatar;

    @SerializedName("CameraName")
    @Expose
    private String cameraName;

    @SerializedName("CameraType")
    @Expose
    private String cameraType;

    @SerializedName("LinkAndroid")
    @Expose
    private String linkAndroid;

    @SerializedName("LinkIOS")
    @Expose
    private String linkIOS;

    @SerializedName("LocationName")
    @Expose
    private String locationName;

    @SerializedName("LocationId")
    @Expose
    private Integer locationId;

    @SerializedName("ViewDate")
    @Expose
    private String viewDate;

    /**
     * The key IsFavorite maps to a field without the prefix, and IsMonitor does the same below.
     * Unboxing a null Boolean from these getters into a boolean throws NullPointerException.
     */
    @SerializedName("IsFavorite")
    @Expose
    private Boolean favorite;

    @SerializedName("IsMonitor")
    @Expose
    private Boolean monitor;

    @SerializedName("Alive")
    @Expose
    private Boolean alive;

    public Integer getCameraId() {
        return cameraId;
    }

    public void setCameraId(Integer cameraId) {
        this.cameraId = cameraId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    public String getLinkAndroid() {
        return linkAndroid;
    }

    public void setLinkAndroid(String linkAndroid) {
        this.linkAndroid = linkAndroid;
    }

    public String getLinkIOS() {
        return linkIOS;
    }

    public void setLinkIOS(String linkIOS) {
        this.linkIOS = linkIOS;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public Integer getLocationId() {
        return locationId;
    }

    public void setLocationId(Integer locationId) {
        this.locationId = locationId;
    }

    public String getViewDate() {
        return viewDate;
    }

    public void setViewDate(String viewDate) {
        this.viewDate = viewDate;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    public Boolean getMonitor() {
        return monitor;
    }

    public void setMonitor(Boolean monitor) {
        this.monitor = monitor;
    }

    public Boolean getAlive() {
        return alive;
    }

    public void setAlive(Boolean alive) {
        this.alive = alive;
    }
}
