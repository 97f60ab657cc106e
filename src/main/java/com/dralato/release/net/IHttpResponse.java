/*
 * Contract for receiving a request's raw response text, which may be null when the HTTP call
 * failed.
 */
package com.dralato.release.net;

/**
 * 接收接口返回的原始内容
 */
public interface IHttpResponse {
    void response(String response);
}
