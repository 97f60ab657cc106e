/*
 * Extracts a named file from the app into its cache directory and returns the copied path.
 * copyFiles first creates the target file, then tries copy_MATA_INF_DEX, which scans the installed
 * APK as a zip for entries whose name contains META-INF/ plus the file name. If that finds
 * nothing, it falls back to a matching top-level asset. copyFile does the byte copy for both
 * sources and closes both streams.
 */
package com.game.sdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LoadResKit {

    /**
     * 将指定文件复制到缓存目录，先从Apk的META-INF中查找，再从assets中查找
     *
     * @return 复制后的文件路径，找不到时返回空字符串
     */
    public static String copyFiles(Context context, String fileName) throws Exception {
        // The target sits directly in getCacheDir, and any existing contents are overwritten by
        // the copy.
        String mPath = context.getCacheDir().getAbsolutePath() + File.separator + fileName;
        final File outFile = new File(mPath);
        // A failed createNewFile is only logged. When neither source holds the file, an empty file
        // is left in the cache and "" is returned.
        if (!outFile.exists()) {
            try {
                outFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // step1. 从打包后的Apk的META-INF中复制
        if (copy_MATA_INF_DEX(context, fileName, outFile)) {
            return mPath;
        }
        // step2. asset
        String[] fileArray = context.getAssets().list("");
        for (String file : fileArray) {
            if (file.equals(fileName)) {
                copyFile(outFile, context.getAssets().open(fileName));
                return mPath;
            }
        }
        return "";
    }

    public static boolean copy_MATA_INF_DEX(Context context, String dex_fileName, File outFile) {
        ZipFile zipfile = null;
        boolean result = false;
        String targetZipFile = "META-INF/" + dex_fileName;
        try {
            // sourceDir is the path of the installed base APK.
            zipfile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // The match uses contains, not equals, so every matching entry is copied in turn;
                // each copy overwrites the last, and the file ends with the last match in zip
                // order.
                if (entry.getName().contains(targetZipFile)) {
                    copyFile(outFile, zipfile.getInputStream(entry));
                    result = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static void copyFile(File outPutFile, InputStream is) throws IOException {

        OutputStream outPutStream = null;

        try {

            outPutStream = new FileOutputStream(outPutFile.getAbsolutePath());

            int length = -1;

            // Copies in 1 KB chunks until read returns -1.
            byte[] buf = new byte[1024];

            while ((length = is.read(buf)) != -1) {

                outPutStream.write(buf, 0, length);

            }

        } catch (IOException e) {

            e.printStackTrace();
            // The exception is rethrown after logging so callers see the failure; the finally
            // block still closes both streams.
            throw e;

        } finally {

            try {

                if (is != null) {
                    is.close();
                }

                if (outPutStream != null) {
                    outPutStream.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }
}
