package com.drabevan.pro.net.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Setter;

/**
 * The customer's credentials, with the client id, a timestamp and the HMAC-SHA256 signature of
 * "clientId.secretKey.timestamp" that SplashActivity also builds.
 */
@Setter
public class LoginRequest extends BaseRequest {

    @Expose
    @SerializedName("userName")
    private String userName;

    @Expose
    @SerializedName("password")
    private String password;

    @Expose
    @SerializedName("clientId")
    private String clientId;

    @Expose
    @SerializedName("timestamp")
    private String timestamp;

    @Expose
    @SerializedName("signature")
    private String signature;
}
