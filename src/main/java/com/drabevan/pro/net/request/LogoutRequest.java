/*
 * Empty request body sent with the logout call, carrying no fields.
 */
package com.drabevan.pro.net.request;

public class LogoutRequest extends BaseRequest{
}
