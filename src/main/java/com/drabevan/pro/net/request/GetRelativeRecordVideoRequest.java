package com.drabevan.pro.net.request;

public class GetRelativeRecordVideoRequest extends BaseRequest {
}
