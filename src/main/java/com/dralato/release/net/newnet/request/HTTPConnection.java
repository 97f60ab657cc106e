/*
 * Supplies BaseConnection with an HttpURLConnection opened for a stored URL string.
 */
package com.dralato.release.net.newnet.request;

import java.net.HttpURLConnection;
import java.net.URL;

public class HTTPConnection  extends BaseConnection {

    private HttpURLConnection mConn = null;

    String url;

    public HTTPConnection(String _url) {
        url = _url;
        // Any failure, including a malformed URL or a non-HTTP scheme failing the cast, is only
        // logged, leaving mConn null for getURLConnection.
        try {
            mConn = (HttpURLConnection) new URL(url).openConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getURL() {
        return  url;
    }

    @Override
    protected HttpURLConnection getURLConnection() {
        return mConn;
    }
}
