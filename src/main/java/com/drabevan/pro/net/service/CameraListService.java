/*
 * Retrofit interface for camera and location lookups, whose implementation Retrofit generates
 * through create. Each method sends a POST to a path relative to the base URL, with the session
 * key as the SessionKey header and the request object as the serialized body. Each returns an
 * unexecuted Call that the caller runs with execute or enqueue.
 */
package com.drabevan.pro.net.service;

import com.drabevan.pro.net.request.GetListCameraByHashtagRequest;
import com.drabevan.pro.net.request.GetListCameraByLocationRequest;
import com.drabevan.pro.net.request.GetListLocationByUserRequest;
import com.drabevan.pro.net.request.SearchCameraMobileRequest;
import com.drabevan.pro.net.response.GetListCameraByHashtagResponse;
import com.drabevan.pro.net.response.GetListCameraByLocationResponse;
import com.drabevan.pro.net.response.GetListLocationByUserResponse;
import com.drabevan.pro.net.response.SearchCameraMobileResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface CameraListService {

    @POST("searchcameramobile")
    Call<SearchCameraMobileResponse> searchcameramobile(
            @Header("SessionKey") String sessionKey,
            @Body SearchCameraMobileRequest searchCameraMobileRequest);


    /**
     * Unlike the other paths here, this one is under the mobile/ segment, so it resolves to the
     * base URL followed by mobile/getlistlocationbyuser.
     */
    @POST("mobile/getlistlocationbyuser")
    Call<GetListLocationByUserResponse> getlistlocationbyuser(
            @Header("SessionKey") String sessionKey,
            @Body GetListLocationByUserRequest getListLocationByUserRequest);

    @POST("getlistcamerabylocation")
    Call<GetListCameraByLocationResponse> getlistcamerabylocation(
            @Header("SessionKey") String sessionKey,
            @Body GetListCameraByLocationRequest getListCameraByLocationRequest);

    @POST("getlistcamerabyhashtag")
    Call<GetListCameraByHashtagResponse> getlistcamerabyhashtag(
            @Header("SessionKey") String sessionKey,
            @Body GetListCameraByHashtagRequest getListCameraByHashtagRequest);
}
