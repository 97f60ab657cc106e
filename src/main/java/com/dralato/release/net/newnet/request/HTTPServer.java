/*
 * Process-wide singleton that runs each HttpRequest on a cached thread pool and posts the outcome
 * back to the main thread. The request's URL is read and its requestTime stamped on the calling
 * thread. The worker then opens a connection, sends req.data as a form body when present, and
 * reads the body from the input or error stream depending on the status. Only status 200 counts as
 * success; every other status, and any exception, goes to onFailure.
 */
package com.dralato.release.net.newnet.request;

import android.os.Handler;
import android.os.Looper;

import com.dralato.release.net.newnet.utils.NetTextUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 发送 HttpRequest：无 data 时 GET，有 data 时以 POST 表单发送；结果在主线程交给 mHttpResponseHandler
 */
public class HTTPServer {
    private static final int TIMEOUT = 15000;
    private static HTTPServer instance;
    /**
     * A cached pool creates threads on demand and reuses idle ones, so concurrent requests do not
     * queue behind one another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so handler callbacks run on the UI thread whichever thread started
     * the request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized HTTPServer getInstance() {
        if (instance == null) {
            instance = new HTTPServer();
        }
        return instance;
    }

    public void doRequest(final HttpRequest req) {
        //地址在此取出，domain 属于各请求自身
        final String url = req.getUrl();
        // Stamped before queuing, so it measures from submission, not from when a worker picks the
        // request up.
        req.requestTime = System.currentTimeMillis();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // These defaults survive when an exception comes before getResponseCode returns,
                // and the main-thread step then reports a failure with code -1.
                int code = -1;
                String body = null;
                BaseConnection connection = new HTTPConnection(url);
                HttpURLConnection conn = connection.getURLConnection();
                try {
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    // A null data array keeps the connection's default method, GET, with no body.
                    if (req.data != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(req.data);
                        out.close();
                    }
                    code = conn.getResponseCode();
                    // Statuses of 400 and above carry their body on the error stream, and
                    // getInputStream would throw for them; readString turns a null error stream
                    // into a null body.
                    body = NetTextUtils.readString(code < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream());
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into final locals because the posted Runnable cannot capture code and
                // body, which are reassigned above.
                final int responseCode = code;
                final String responseBody = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Other 2xx statuses such as 201 go to onFailure along with their body.
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            req.mHttpResponseHandler.onSuccess(responseCode, responseBody);
                        } else {
                            req.mHttpResponseHandler.onFailure(responseCode, responseBody);
                        }
                    }
                });
            }
        });
    }
}
