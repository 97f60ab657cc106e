/*
 * Runs one or more Requests in a single AsyncTask. Each is POSTed as a UTF-8 form in
 * doInBackground, and the bodies are collected in the same order. onPostExecute then hands body i
 * to request i's response on the main thread. The requests array is saved in the background step
 * and read in onPostExecute, so the shared index is the only link between a request and its body.
 */
package com.dralato.release.net;

import android.os.AsyncTask;

import com.dralato.release.net.newnet.utils.NetTextUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在子线程中以 POST 表单发送 Request，结果回到主线程交给各自的 JsonResponse
 */
public class NetTask extends AsyncTask<Request, Void, String[]> {
    /**
     * 15000 ms, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;
    private Request[] requests;

    @Override
    protected String[] doInBackground(Request... requests) {
        // Kept for onPostExecute, which receives only the bodies.
        this.requests = requests;
        String[] bodies = new String[requests.length];
        for (int i = 0; i < requests.length; i++) {
            // Requests run one after another, so a slow first request delays all the rest.
            bodies[i] = post(requests[i]);
        }
        return bodies;
    }

    @Override
    protected void onPostExecute(String[] bodies) {
        for (int i = 0; i < bodies.length; i++) {
            // A request without a response object is still sent; its body is just dropped.
            if (requests[i].getResponse() != null) {
                requests[i].getResponse().response(bodies[i]);
            }
        }
    }

    //失败或非 200 时返回 null，JsonResponse 按网络异常处理
    private static String post(Request request) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            // Params become key=value&... with URL-encoded values, then UTF-8 bytes; method and
            // headers are set above because they must precede getOutputStream.
            out.write(NetTextUtils.getBytesUTF8(NetTextUtils.getParamStr(request.getParams())));
            out.close();
            // Any status other than 200, including other 2xx such as 201, yields null just as an
            // exception does.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return NetTextUtils.readString(conn.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Running in finally, this releases the connection on every path, including the early
            // null return.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
