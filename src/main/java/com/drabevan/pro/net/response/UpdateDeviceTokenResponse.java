/*
 * Response for the device-token update, adding no fields beyond BaseResponse.
 */
package com.drabevan.pro.net.response;

public class UpdateDeviceTokenResponse extends BaseResponse {
}
