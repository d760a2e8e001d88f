/*
 * Response body for a camera search: the camera list from the JSON key Data and the page count
 * from TotalPages. Both fields are left null when their keys are absent from the reply.
 */
package com.drabevan.pro.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.drabevan.pro.entities.cloud.CloudCameraModel;

import java.util.List;

public class SearchCameraMobileResponse extends BaseResponse {

    @Expose
    @SerializedName("Data")
    private List<CloudCameraModel> cloudCameraModelList;

    @Expose
    @SerializedName("TotalPages")
    private Integer totalPages;

    public List<CloudCameraModel> getCloudCameraModelList() {
        return cloudCameraModelList;
    }

    public void setCloudCameraModelList(List<CloudCameraModel> cloudCameraModelList) {
        this.cloudCameraModelList = cloudCameraModelList;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }
}
