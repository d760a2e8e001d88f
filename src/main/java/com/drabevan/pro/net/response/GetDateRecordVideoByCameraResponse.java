package com.drabevan.pro.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.drabevan.pro.entities.cloud.DayModel;

import java.util.List;

import lombok.Getter;

@Getter
public class GetDateRecordVideoByCameraResponse extends BaseResponse {

    @Expose
    @SerializedName("Data")
    private List<DayModel> dayModelList;
}
