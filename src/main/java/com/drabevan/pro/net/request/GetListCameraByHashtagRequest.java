package com.drabevan.pro.net.request;

public class GetListCameraByHashtagRequest extends BaseRequest {
}
