package com.drabevan.pro.net.response;

public class GetDateRecordVideoResponse extends BaseResponse {
}
