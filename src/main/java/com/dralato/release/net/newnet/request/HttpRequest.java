package com.dralato.release.net.newnet.request;

import com.dralato.release.net.newnet.bean.RError;
import com.dralato.release.net.newnet.bean.RResult;

import java.util.HashMap;

public abstract class HttpRequest {
    /**
     * Each request keeps its own domain, so a newer request does not change a pending one's.
     */
    private String domain = "";

    public static final String HTTP_REQ_ENTITY_MERGE = "=";    //请求参数连接对象之间的连接符号，Object = key
    public static final String HTTP_REQ_ENTITY_JOIN = "&";    //请求参数连接之间的连接符号,   key = Object &
    private String path = "";

    long requestTime = 0;

    public byte[] data = null;

    public HTTPRequestHandler mHttpResponseHandler = new HTTPRequestHandler() {
        @Override
        public void onSuccess(int responseCode, String responseBody) {
            RResult rResult = new RResult(responseBody);
            HttpRequest.this.onSucces(rResult);
        }

        @Override
        public void onFailure(int responseCode, String responseBody) {
            // Only the status code reaches the caller; the failure response body is discarded.
            RError error = new RError("responseCode", responseCode);
            HttpRequest.this.onFail(error);
        }
    };

    // 获取cookie 到缓存
    HashMap<String, String> cookieInfo = new HashMap<>();

    protected HttpRequest(String domain) {
        this.domain = domain;
    }

    private String getDomain() {
        return domain;
    }

    protected String getUrl() {
        // path is always "" here, so the URL equals this request's domain.
        return getDomain() + path;
    }

    /**
     * 请求对象的成功回调方法，由子类实现
     *
     * @param resp :请求返回的结果
     */
    public abstract void onSucces(RResult resp); //返回RResult

    /**
     * 请求对象的失败回调方法，由子类实现
     */
    public abstract void onFail(RError error); //返回失败的原因

}
