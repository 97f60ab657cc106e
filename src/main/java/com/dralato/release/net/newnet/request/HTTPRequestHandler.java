/*
 * Both methods get the status code and body; onFailure gets code -1 when the connection failed
 * before a status was read.
 */
package com.dralato.release.net.newnet.request;

/**
 * HTTPServer 的结果回调，在主线程调用
 */
public interface HTTPRequestHandler {
    void onSuccess(int responseCode, String responseBody);

    void onFailure(int responseCode, String responseBody);
}
