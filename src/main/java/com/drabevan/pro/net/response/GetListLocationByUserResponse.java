/*
 * Response body listing locations from the JSON key Data, plus a page count from TotalPages. If
 * Data is missing, the list field stays null, so callers must check it before iterating.
 */
package com.drabevan.pro.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.drabevan.pro.entities.cloud.CameraLocationModel;

import java.util.List;

public class GetListLocationByUserResponse extends BaseResponse {
    @Expose
    @SerializedName("Data")
    private List<CameraLocationModel> locationModelList;

    @Expose
    @SerializedName("TotalPages")
    private Integer totalPages;

    public List<CameraLocationModel> getLocationModelList() {
        return locationModelList;
    }

    public void setLocationModelList(List<CameraLocationModel> locationModelList) {
        this.locationModelList = locationModelList;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }
}
