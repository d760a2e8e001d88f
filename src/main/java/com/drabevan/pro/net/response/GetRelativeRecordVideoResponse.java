/*
 * Response body with a list of file records from Data and a page count from TotalPages, with
 * accessors for both generated by Lombok.
 */
package com.drabevan.pro.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.drabevan.pro.entities.cloud.FileStoreModel;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GetRelativeRecordVideoResponse extends BaseResponse {

    @Expose
    @SerializedName("Data")
    private List<FileStoreModel> fileStoreModelList;

    @Expose
    @SerializedName("TotalPages")
    private Integer totalPages;
}
