/*
 * Answers a web page's file input by starting a chooser that offers content picking and, when
 * possible, camera capture. The pending callbacks and the photo path sit in static fields, so the
 * host activity can hand the result back from onActivityResult with request code FILE_CHOOSER.
 * Each new request first answers any earlier pending callback with null, so that page is not left
 * waiting.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.game.sdk.provider.GameFileProvider;

import java.io.File;

/**
 * 网页选择文件：打开相册/文件或拍照，结果由FloatWebActivity.onActivityResult(5173)交回网页
 */
public class MyChromeClient extends WebChromeClient {
    public static final int FILE_CHOOSER = 5173;
    public static ValueCallback<Uri> UploadMsg;
    public static ValueCallback<Uri[]> UploadMsg2;
    public static String mCameraFilePath;
    private final Activity activity;

    public MyChromeClient(Activity activity) {
        this.activity = activity;
    }

    // Android 4.1 - 4.4
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (UploadMsg != null) UploadMsg.onReceiveValue(null);
        UploadMsg = uploadMsg;
        activity.startActivityForResult(chooser(acceptType), FILE_CHOOSER);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        if (UploadMsg2 != null) UploadMsg2.onReceiveValue(null);
        UploadMsg2 = filePathCallback;
        String[] types = params.getAcceptTypes();
        try {
            // Only the first accepted type is used; an empty list falls back to the image default
            // in chooser.
            activity.startActivityForResult(chooser(types.length > 0 ? types[0] : null), FILE_CHOOSER);
        } catch (Exception e) {
            // Clearing the callback and returning false lets WebView cancel the request itself.
            UploadMsg2 = null;
            return false;
        }
        return true;
    }

    private Intent chooser(String acceptType) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType(acceptType == null || acceptType.isEmpty() ? "image/*" : acceptType);
        Intent chooser = Intent.createChooser(pick, "选择文件");
        // The photo is named with the current time in milliseconds plus ".jpg", in the external
        // cache or, when that is unavailable, the internal cache.
        File photo = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(),
                System.currentTimeMillis() + ".jpg");
        // The path is recorded before the camera intent is built and cleared if the provider call
        // fails, so a null path means no photo was offered.
        mCameraFilePath = photo.getAbsolutePath();
        try {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, GameFileProvider.getUriForFile(activity, photo));
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        } catch (Exception e) {
            // 没有配置FileProvider时只提供选文件
            mCameraFilePath = null;
        }
        return chooser;
    }
}
