package com.drabevan.pro.net.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Setter;

@Setter
public class GetListLocationByUserRequest extends BaseRequest {

    @Expose
    @SerializedName("key")
    private String key;

    @Expose
    @SerializedName("levelLocation")
    private Integer levelLocation;

    @Expose
    @SerializedName("pageIndex")
    private Integer pageIndex;

    @Expose
    @SerializedName("pageSize")
    private Integer pageSize;
}
