/*
 * Retrofit interface for the session calls: login, device-token update and logout, each sent as a
 * POST with a serialized body.
 */
package com.drabevan.pro.net.service;

import com.drabevan.pro.net.request.LoginRequest;
import com.drabevan.pro.net.request.LogoutRequest;
import com.drabevan.pro.net.request.UpdateDeviceTokenRequest;
import com.drabevan.pro.net.response.LoginResponse;
import com.drabevan.pro.net.response.LogoutResponse;
import com.drabevan.pro.net.response.UpdateDeviceTokenResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface CustomerService {

    /**
     * Login is the one call here that sends a Customerguid header instead of SessionKey. The other
     * two calls need the session key as their header.
     */
    @POST("loginmobile")
    Call<LoginResponse> login(
            @Header("Customerguid") String customerGuid,
            @Body LoginRequest requestData);

    @POST("mobile/UpdateDeviceToken")
    Call<UpdateDeviceTokenResponse> updateDeviceToken(
            @Header("SessionKey") String sessionKey,
            @Body UpdateDeviceTokenRequest updateDeviceTokenRequest);

    @POST("logoutmobile")
    Call<LogoutResponse> logout(
            @Header("SessionKey") String sessionKey,
            @Body LogoutRequest logoutRequest);
}
