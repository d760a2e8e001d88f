/*
 * Response for logout, adding no fields beyond those of BaseResponse.
 */
package com.drabevan.pro.net.response;

public class LogoutResponse extends BaseResponse {
}
