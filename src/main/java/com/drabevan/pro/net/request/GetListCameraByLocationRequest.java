package com.drabevan.pro.net.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Setter;

@Setter
public class GetListCameraByLocationRequest extends BaseRequest {

    @Expose
    @SerializedName("locationId")
    private Integer locationId;

    @Expose
    @SerializedName("type")
    private Integer type;

    @Expose
    @SerializedName("pageIndex")
    private Integer pageIndex;

    @Expose
    @SerializedName("pageSize")
    private Integer pageSize;
}
