/*
 * Keeps decoded bitmaps in memory keyed by url, and evicts the least recently used ones when the
 * total passes the limit.
 */
package com.game.sdk.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存，按url存取，占用上限为最大内存的1/8
 */
public class LruCacheUtils {
    private static final LruCacheUtils instance = new LruCacheUtils();
    /**
     * The limit and sizeOf are both in KB. A 256 MB heap gives 32768 KB, which holds about four
     * 1080x1920 ARGB_8888 bitmaps of 8100 KB each.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount() / 1024;
        }
    };

    public static LruCacheUtils getInstance() {
        return instance;
    }

    public Bitmap getBitmapFromMemCache(String url) {
        return url == null ? null : cache.get(url);
    }

    public void addBitmapToMemoryCache(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) cache.put(url, bitmap);
    }
}
