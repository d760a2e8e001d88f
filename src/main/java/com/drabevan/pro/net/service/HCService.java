/*
 * Fetches socket info with a GET whose whole relative path is the given id, which Retrofit
 * URL-encodes.
 */
package com.drabevan.pro.net.service;

import com.drabevan.pro.net.response.SocketInfoResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface HCService {

    @GET("{param}")
    Call<SocketInfoResponse> getSocketInfo(
            @Path("param") String uuid
    );
}
