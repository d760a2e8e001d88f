/*
 * Retrofit interface for recorded-video queries, each paired with the request and response classes
 * of the same names. Every method sends a POST with the session key as the SessionKey header and a
 * serialized body. Each returns a Call that the caller must execute or enqueue.
 */
package com.drabevan.pro.net.service;

import com.drabevan.pro.net.request.GetDateRecordVideoByCameraRequest;
import com.drabevan.pro.net.request.GetDateRecordVideoRequest;
import com.drabevan.pro.net.request.GetListRecordVideoRequest;
import com.drabevan.pro.net.request.GetRecordVideoByIdRequest;
import com.drabevan.pro.net.request.GetRelativeRecordVideoRequest;
import com.drabevan.pro.net.response.GetDateRecordVideoByCameraResponse;
import com.drabevan.pro.net.response.GetDateRecordVideoResponse;
import com.drabevan.pro.net.response.GetListRecordVideoResponse;
import com.drabevan.pro.net.response.GetRecordVideoByIdResponse;
import com.drabevan.pro.net.response.GetRelativeRecordVideoResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface RecordService {

    /**
     * Pages through a camera's recordings: pageIndex and pageSize in the body pick the slice, and
     * TotalPages in the response gives the number of pages.
     */
    @POST("getlistrecordvideo")
    Call<GetListRecordVideoResponse> getlistrecordvideo(
            @Header("SessionKey") String sessionKey,
            @Body GetListRecordVideoRequest getListRecordVideoRequest);

    /**
     * The body type has no fields, so the request carries nothing but the header.
     */
    @POST("getdaterecordvideo")
    Call<GetDateRecordVideoResponse> getdaterecordvideo(
            @Header("SessionKey") String sessionKey,
            @Body GetDateRecordVideoRequest getDateRecordVideoRequest);

    /**
     * This path is mixed-case, unlike its neighbours, and it is sent exactly as written.
     */
    @POST("GetDateRecordVideoByCamera")
    Call<GetDateRecordVideoByCameraResponse> getDateRecordVideoByCamera(
            @Header("SessionKey") String sessionKey,
            @Body GetDateRecordVideoByCameraRequest getDateRecordVideoByCameraRequest);


    @POST("getrecordvideobyid")
    Call<GetRecordVideoByIdResponse> getrecordvideobyid(
            @Header("SessionKey") String sessionKey,
            @Body GetRecordVideoByIdRequest getRecordVideoByIdRequest);

    @POST("getrelativerecordvideo")
    Call<GetRelativeRecordVideoResponse> getrelativerecordvideo(
            @Header("SessionKey") String sessionKey,
            @Body GetRelativeRecordVideoRequest getRelativeRecordVideoRequest);
}
