package com.drabevan.pro.net.request;

public class SearchCameraMobileRequest extends BaseRequest {
}
