package com.drabevan.pro.entities.cloud;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * JSON model for one cloud location of the user, with the same "LocationId" and "LocationName"
 * keys as CloudCameraModel.
 */
public class CameraLocationModel {

    @SerializedName("LocationId")
    @Expose
    private Integer id;

    @SerializedName("LocationName")
    @Expose
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
