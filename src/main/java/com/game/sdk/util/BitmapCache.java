/*
 * Caches bitmaps as PNG files on external storage, using the given url string as a path relative
 * to a fixed picture folder. Reads and writes first check the matching storage permission: below
 * API 23, or when the target SDK check fails, access is assumed; otherwise checkSelfPermission
 * decides. Loads decode the file directly. Saves write the bitmap and then overwrite it with a
 * copy scaled down by an integer ratio. Errors are logged and yield null or no file instead of
 * being thrown.
 */
package com.game.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 图片缓存
 */
public class BitmapCache {
    /**
     * Built when an instance is created, from the external storage directory at that moment.
     */
    private final String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yxfimgcache/pics";
    public static boolean canREAD_EXTERNAL(Context context){
        if(context == null) return false;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        // getTargetSdkVersion gives 0 when the package lookup fails, which makes this check false
        // and grants access without a runtime check.
        if(!isTargetSdkVersionAtLeast6(context)) return true;
        if(context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }
    public static boolean canWRITE_EXTERNAL(Context context){
        if(context == null) return false;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        if(!isTargetSdkVersionAtLeast6(context)) return true;
        if(context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }
    private String replaceURL(String url){
        return url;
    }
    private static void sizeCompress(Bitmap parentBitmap,File fileImage,int sizeRatio) {
        // Both sides use integer division: a 401x300 bitmap with ratio 2 becomes 200x150. A ratio
        // of 0 throws ArithmeticException, and a ratio above either side gives a zero size, which
        // createBitmap rejects; both reach the catch in setBitmap2Local.
        Bitmap bitmap = Bitmap.createBitmap(parentBitmap.getWidth() / sizeRatio, parentBitmap.getHeight() / sizeRatio, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A null source rect takes the whole bitmap, so it is scaled into the smaller target.
        canvas.drawBitmap(parentBitmap, null, new Rect(0, 0, parentBitmap.getWidth() / sizeRatio, parentBitmap.getHeight() / sizeRatio), null);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        try {
            // Overwrites the file that setBitmap2Local has just written at full size.
            FileOutputStream fio= new FileOutputStream(fileImage);
            fio.write(byteArrayOutputStream.toByteArray());
            fio.flush();
            fio.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int getTargetSdkVersion(Context context) {
        if(context == null) return 0;
        try {
            // Any exception, including NameNotFoundException for the package, falls to the catch
            // and yields 0.
            if(context.getPackageManager() == null || TextUtils.isEmpty(context.getPackageName()) || context.getPackageManager().getPackageInfo(context.getPackageName(), 0) == null) return 0;
            PackageInfo packageInfo =context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if(packageInfo == null || packageInfo.applicationInfo == null) return 0;
            return packageInfo.applicationInfo.targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    private static boolean isTargetSdkVersionAtLeast6(Context context) {
        return getTargetSdkVersion(context) >= 6;
    }
    public Bitmap getBitmapFromLocal(String url,Context context) {
        if(TextUtils.isEmpty(url)) return null;
        url = replaceURL(url);
        try {
            // The url is used as given as a relative path, so slashes in it become subfolders of
            // FILE_PATH.
            File file = new File(FILE_PATH,url);
            if(file.exists()) {
                if(canREAD_EXTERNAL(context)) {
                    // The stream is closed on return; null is returned if decoding fails.
                    try (FileInputStream in = new FileInputStream(file)) {
                        return BitmapFactory.decodeStream(in);
                    }
                }else{
                    Log.e("","setBitmap2Local: 未获得读sd卡权限,请动态申请");
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
    public void setBitmap2Local(String url, Bitmap bitmap, Context context,int sizeRatio) {
        if(TextUtils.isEmpty(url)) return;
        if(bitmap == null) return;
        url = replaceURL(url);
        try {
            File file = new File(FILE_PATH,url);
            File fileDir = file.getParentFile();
            // Folders are created before the permission check, and the mkdirs result is not
            // checked; if creation fails, opening the stream throws and is caught below.
            if(!fileDir.exists()){
                fileDir.mkdirs();
            }
            if(canWRITE_EXTERNAL(context)) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                // Runs only after the full-size PNG was written and closed; a failure before the
                // scaled copy is opened leaves the full-size file in place.
                sizeCompress(bitmap, file, sizeRatio);
            }else {
                Log.e("","setBitmap2Local: 未获得写sd卡权限,请动态申请");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
