package com.drabevan.pro.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Getter;

@Getter
public class BaseResponse {

    @Expose
    @SerializedName("Code")
    private int code;

    @Expose
    @SerializedName("Message")
    private String message;
}
