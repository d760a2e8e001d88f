/*
 * Response body holding a single file record read from the JSON key Data, with getter and setter
 * generated by Lombok.
 */
package com.drabevan.pro.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.drabevan.pro.entities.cloud.FileStoreModel;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GetRecordVideoByIdResponse extends BaseResponse {
    @Expose
    @SerializedName("Data")
    private FileStoreModel fileStoreModel;
}
