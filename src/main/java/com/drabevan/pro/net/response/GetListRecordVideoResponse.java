/*
 * Response body for one page of recordings: file records from Data and the total number of pages
 * from TotalPages. Callers compare that total with the pageIndex they sent to know whether more
 * pages remain.
 */
package com.drabevan.pro.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.drabevan.pro.entities.cloud.FileStoreModel;

import java.util.List;

public class GetListRecordVideoResponse extends BaseResponse {

    @Expose
    @SerializedName("Data")
    private List<FileStoreModel> fileStoreModelList;

    @Expose
    @SerializedName("TotalPages")
    private Integer totalPages;

    public List<FileStoreModel> getFileStoreModelList() {
        return fileStoreModelList;
    }

    public void setFileStoreModelList(List<FileStoreModel> fileStoreModelList) {
        this.fileStoreModelList = fileStoreModelList;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }
}
