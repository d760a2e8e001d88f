package com.drabevan.pro.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Getter;

@Getter
public class LoginResponse extends BaseResponse {

    @Expose
    @SerializedName("SessionKey")
    private String sessionKey;
}
