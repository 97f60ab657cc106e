package com.zenrotor.huounion.sdk.gson;

import com.google.gson.JsonParseException;

/**
 * Stand-in for the union SDK host's repackaged Gson exception com.zenrotor.huounion.sdk.gson.JsonSyntaxException,
 * carrying the com.google.gson one as its cause.
 */
public class JsonSyntaxException extends JsonParseException {
    public JsonSyntaxException(Throwable cause) {
        super(cause);
    }
}
