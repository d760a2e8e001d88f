/*
 * Empty request body with no fields of its own.
 */
package com.drabevan.pro.net.request;

public class GetDateRecordVideoRequest extends BaseRequest {
}
