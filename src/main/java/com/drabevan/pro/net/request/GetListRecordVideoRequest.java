/*
 * Request body for a paged recording list: a camera id, a write time held as a string, a page
 * index and a page size, each under the JSON key named beside it.
 */
package com.drabevan.pro.net.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetListRecordVideoRequest extends BaseRequest {

    @Expose
    @SerializedName("cameraid")
    private Integer cameraid;

    /**
     * Sent as text exactly as set, since no date format is checked here.
     */
    @Expose
    @SerializedName("writeTime")
    private String writeTime;

    /**
     * The paging values are boxed, so they can be left null, and no range is checked.
     */
    @Expose
    @SerializedName("pageIndex")
    private Integer pageIndex;

    @Expose
    @SerializedName("pageSize")
    private Integer pageSize;

    public Integer getCameraid() {
        return cameraid;
    }

    public void setCameraid(Integer cameraid) {
        this.cameraid = cameraid;
    }

    public String getWriteTime() {
        return writeTime;
    }

    public void setWriteTime(String writeTime) {
        this.writeTime = writeTime;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
