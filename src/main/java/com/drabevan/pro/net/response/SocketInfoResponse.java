package com.drabevan.pro.net.response;

/**
 * The HC address look-up answer: Message holds "ip:port" for a known alias, otherwise the
 * server's message.
 */
public class SocketInfoResponse extends BaseResponse {
}
