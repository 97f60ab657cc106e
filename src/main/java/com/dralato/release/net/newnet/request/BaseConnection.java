/*
 * Abstract source of an HttpURLConnection; HTTPServer gets its connections from a subclass built
 * from the request URL.
 */
package com.dralato.release.net.newnet.request;

import java.net.HttpURLConnection;

public abstract class BaseConnection {
    public abstract String getURL();

    protected abstract HttpURLConnection getURLConnection();
}
