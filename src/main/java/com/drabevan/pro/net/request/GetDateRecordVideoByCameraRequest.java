/*
 * Request body carrying one camera id under the JSON key cameraid, with getter and setter
 * generated by Lombok.
 */
package com.drabevan.pro.net.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GetDateRecordVideoByCameraRequest extends BaseRequest {

    @Expose
    @SerializedName("cameraid")
    private Integer cameraid;
}
