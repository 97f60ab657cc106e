/*
 * Downloads one URL to a file path on a background thread and reports percentages and the outcome
 * to a CallBack on the main thread. download builds and runs a fresh task each time, since an
 * AsyncTask runs only once. doInBackground returns null for success or a message, which
 * onPostExecute turns into onSuccess with the file name or onError. A redirect stores its Location
 * in SDKAppService.downUrlLocation so the caller can retry with it.
 */
package com.game.sdk.ui.asyTask;

import android.content.Context;
import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包，进度（0~100）与结果在主线程回调
 */
public class HttpDownloadAsyncTask extends AsyncTask<Void, Integer, String> {
    private static final String TAG = "-----HttpDownloadAsyncTask-----";

    public static boolean downloading = false;

    private CallBack callBack;
    private String url;
    private String path;

    /**
     * Callbacks run on the main thread; updateProgress gets 0 to 100, and only when the percentage
     * changes.
     */
    public interface CallBack {
        void updateProgress(int progress);

        void onSuccess(String fileName);

        void onError(String msg);
    }

    public static void download(CallBack callBack, String url, Context context, String path) {
        new HttpDownloadAsyncTask(callBack, url, path).execute();
    }

    private HttpDownloadAsyncTask(CallBack callBack, String url, String path) {
        this.callBack = callBack;
        this.url = url;
        this.path = path;
    }

    /**
     * 返回 null 表示成功，否则为错误信息
     */
    @Override
    protected String doInBackground(Void... voids) {
        // 跳转地址只用一次，失败后不再重试
        SDKAppService.downUrlLocation = "";
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            // Only a 3xx with a Location header counts as a redirect; a 3xx without one falls to
            // the non-200 failure below.
            if (code >= 300 && code < 400 && conn.getHeaderField("Location") != null) {
                // 跨协议的跳转不会自动跟随，交给调用方用新地址重新下载
                SDKAppService.downUrlLocation = conn.getHeaderField("Location");
                return "下载地址已跳转";
            }
            if (code != HttpURLConnection.HTTP_OK) {
                return "下载失败";
            }
            // getContentLength is -1 when the length is unknown; then total is not positive and no
            // progress is published, but the copy still completes.
            long total = conn.getContentLength();
            File file = new File(path);
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int last = -1;
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    done += len;
                    // Long arithmetic keeps done*100 from overflowing, and last starting at -1
                    // makes the first chunk publish. Example: total 50000, first read 8192 gives
                    // 16.
                    if (total > 0 && (int) (done * 100 / total) != last) {
                        last = (int) (done * 100 / total);
                        publishProgress(last);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return null;
        } catch (Exception e) {
            LogUtil.getInstance(TAG).e("download error: " + e);
            return "下载失败";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        callBack.updateProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String error) {
        if (error == null) {
            // Only the last path segment is reported, e.g. /x/y/game.apk gives game.apk.
            callBack.onSuccess(new File(path).getName());
        } else {
            callBack.onError(error);
        }
    }
}
