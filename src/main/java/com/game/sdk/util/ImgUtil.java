/*
 * Loads images into ImageViews through three tiers: the in-memory LruCacheUtils cache, a
 * BitmapCache file cache, then an HTTP download. onNetAcition checks the first two on the calling
 * thread and, unless the memory cache hits, starts getBitmap4UrlCon. That method downloads on a
 * new background thread, writes the decoded bitmap to the file cache and hands it to a callback.
 * The callback posts back to the view's thread to set the image and add it to the memory cache.
 */
package com.game.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.game.sdk.ui.dialog.ShowLoginAnimDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImgUtil {
    /**
     * 回调外部构造Bitmap对象
     */
    public static void getBitmap4UrlCon(final String url, final ShowLoginAnimDialog.OnGetBitmapCallBack callBack, final Context context, final int ratio) {
        // A null or empty URL starts no thread, and the callback is never invoked.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL imageUrl = new URL(url);
                    HttpURLConnection con = (HttpURLConnection) imageUrl.openConnection();
                    con.setUseCaches(true);
                    con.setDoInput(true);
                    con.connect();
                    InputStream is = con.getInputStream();

                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    //将图片存到本地缓存
                    BitmapCache bitmapCache = new BitmapCache();
                    bitmapCache.setBitmap2Local(url, bitmap, context, ratio);

                    is.close();


                    // decodeStream returns null when the stream is not a decodable image; the
                    // callback fires only for a non-null bitmap.
                    if (bitmap != null) {
                        callBack.getBitmap(bitmap);
                    }

                } catch (IOException e) {
                    // IO failures are only logged and the callback is not called, so the view
                    // keeps whatever image it already shows.
                    e.printStackTrace();
                }
            }
        }).start();

    }

    public static void onNetAcition(final ImageView imageview, final String url, final int ratio) {
        // With no view, context stays null and is passed as null to both the file cache and the
        // download.
        Context context = null;
        if (imageview != null) {
            context = imageview.getContext();
        }

        //1。优先查找内存缓存
        Bitmap bitmap = LruCacheUtils.getInstance().getBitmapFromMemCache(url);
        if (bitmap != null) {
            if (imageview != null) {
                imageview.setImageBitmap(bitmap);
            }
            return;
        }
        //2。从本地文件缓存找
        BitmapCache bitmapCache = new BitmapCache();
        Bitmap localBitmap = bitmapCache.getBitmapFromLocal(url, context);
        // A file-cache hit is shown but does not return; the network fetch still runs and replaces
        // the image when it arrives.
        if (localBitmap != null) {
            imageview.setImageBitmap(localBitmap);
        }
        //3，再从网络获取
        getBitmap4UrlCon(url, new ShowLoginAnimDialog.OnGetBitmapCallBack() {
                    @Override
                    public void getBitmap(final Bitmap bitmap) {
                        // post moves the UI update onto the view's thread, because getBitmap is
                        // called from the download thread.
                        imageview.post(new Runnable() {
                            @Override
                            public void run() {
                                if (bitmap != null) {
                                    if (imageview != null) {
                                        imageview.setImageBitmap(bitmap);
                                    }
                                    //4,存入内存缓存
                                    LruCacheUtils.getInstance().addBitmapToMemoryCache(url, bitmap);
                                }
                            }
                        });
                    }
                },
                context, ratio);


    }

    /**
     * 构造bitmap接口
     */
    public interface OnGetBitmapCallBack {
        /**
         * Has the same shape as the ShowLoginAnimDialog callback that getBitmap4UrlCon actually
         * takes.
         */
        void getBitmap(Bitmap bitmap);
    }
}
