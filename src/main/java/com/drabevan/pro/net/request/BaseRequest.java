/*
 * Empty common supertype for the request bodies, declaring no fields.
 */
package com.drabevan.pro.net.request;

public class BaseRequest {
}
