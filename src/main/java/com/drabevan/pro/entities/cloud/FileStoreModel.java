/*
 * Holds one stored file record from JSON through Gson: the camera it belongs to, the file name,
 * link strings for each platform and the write time, all kept as received. The getters and setters
 * only read and write the fields, and no value is parsed or checked.
 */
package com.drabevan.pro.entities.cloud;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FileStoreModel {

    @SerializedName("IdFileStore")
    @Expose
    private Integer idFileStore;

    /**
     * The field name starts with a capital letter, but the JSON binding comes from the annotation
     * key, and getCameraId and setCameraId read and write this field as usual.
     */
    @SerializedName("CameraId")
    @Expose
    private Integer CameraId;

    @SerializedName("CameraName")
    @Expose
    private String cameraName;

    @SerializedName("Avatar")
    @Expose
    private String avatar;

    @SerializedName("FileName")
    @Expose
    private String fileName;

    @SerializedName("LinkAndroid")
    @Expose
    private String linkAndroid;

    @SerializedName("LinkIOS")
    @Expose
    private String linkIOS;

    /**
     * The write time is stored as the raw JSON string and this class never parses it, so a badly
     * formatted value only shows up when other code reads it.
     */
    @SerializedName("WriteTime")
    @Expose
    private String writeTime;

    public Integer getIdFileStore() {
        return idFileStore;
    }

    public void setIdFileStore(Integer idFileStore) {
        this.idFileStore = idFileStore;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public Integer getCameraId() {
        return CameraId;
    }

    public void setCameraId(Integer CameraId) {
        this.CameraId = CameraId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String FileName) {
        this.fileName = FileName;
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

    public String getWriteTime() {
        return writeTime;
    }

    public void setWriteTime(String writeTime) {
        this.writeTime = writeTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
