/*
 * Base for API requests: a subclass fixes the URL in its constructor and fills params through its
 * own setters, the caller attaches a JsonResponse, and NetTask reads all three when sending.
 */
package com.dralato.release.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个接口请求：地址、表单参数和结果回调，由 NetTask 发送
 */
public abstract class Request {
    private final String url;
    /**
     * Protected so subclasses such as SignApi can put form fields directly; a HashMap keeps no
     * field order, and putting a key again replaces the old value.
     */
    protected final Map<String, String> params = new HashMap<>();
    private JsonResponse response;

    protected Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the live map, so changes made through it reach the request.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public JsonResponse getResponse() {
        return response;
    }

    public void setResponse(JsonResponse response) {
        this.response = response;
    }
}
