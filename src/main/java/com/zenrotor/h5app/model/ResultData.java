/*
 * Carries a string status code, a message and an optional payload, set through static factories
 * because the fields have no setters. Instances are serialised with Gson into the JSON handed to
 * page callbacks.
 */
package com.zenrotor.h5app.model;

import java.util.Map;

public class ResultData {

    private String code;

    private String msg;

    private Object data;

    public static ResultData result(String code, String msg) {
        ResultData data = new ResultData();
        data.code = code;
        data.msg = msg;
        return data;
    }

    public static ResultData result(String code, String msg, Map<String, Object> data) {
        ResultData result = new ResultData();
        result.code = code;
        result.msg = msg;
        result.data = data;
        return result;
    }

    /**
     * Always uses code "200" and message "success". Unlike the Map-only overload above, the
     * payload may be any object.
     */
    public static ResultData success(Object data) {
        ResultData resultData = new ResultData();
        resultData.code = "200";
        resultData.msg = "success";
        resultData.data = data;
        return resultData;
    }
}
