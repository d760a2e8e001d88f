package com.drabevan.pro.net.request;

public class UpdateDeviceTokenRequest extends BaseRequest {
}
