/*
 * Loads an external APK or dex archive as a plugin and keeps its class loader, package info and
 * resources in a process-wide singleton. Static helpers stage the plugin file into the cache
 * directory. setContext must be called before loadApk. loadApk reads the archive's activities,
 * builds a DexClassLoader whose parent is the host's class loader, and builds a Resources object
 * over an AssetManager that reflection points at the archive. copyFiles picks the source in order:
 * the private files directory (only below Android 6.0), then a META-INF entry of the host APK,
 * then the assets root.
 */
package com.game.sdk.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PluginManger {
    /**
     * These three are written only by loadApk and stay null until it runs; resources also keeps
     * its old value, or null, when the reflection step throws.
     */
    private Resources resources;
    private DexClassLoader dexClassLoader;
    private PackageInfo packageInfo;
    private Context context;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final PluginManger ourInstance = new PluginManger();

    public static PluginManger getInstance() {
        return ourInstance;
    }

    private PluginManger() {
    }

    public DexClassLoader getDexClassLoader() {
        return dexClassLoader;
    }


    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public Resources getResources() {
        return resources;
    }


    /**
     * loadApk uses this context for its private directory, package manager, parent class loader
     * and display settings, so it must be set first.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void loadApk(String dexpath) {
        // getDir creates the private app_dex directory if needed; DexClassLoader uses it as the
        // output directory for optimized dex.
        File dexFile = context.getDir("dex", Context.MODE_PRIVATE);
        if (!dexFile.exists()) dexFile.mkdirs();
        // getPackageArchiveInfo returns null when the archive cannot be parsed, so packageInfo may
        // be null even after the class loader is built.
        packageInfo = context.getPackageManager().getPackageArchiveInfo(dexpath, PackageManager.GET_ACTIVITIES);
        //创建类加载器，把dex加载到虚拟机中
        dexClassLoader = new DexClassLoader(dexpath, dexFile.getAbsolutePath(), null, context.getClassLoader());
        // A Resources object over this AssetManager resolves IDs against the plugin archive
        // instead of the host. Copying the host's display metrics and configuration keeps screen
        // and locale qualifiers matching.
        AssetManager assetManager = null;
        try {
            // The no-argument constructor and addAssetPath are not public API, which is why both
            // are reached by reflection.
            assetManager = AssetManager.class.newInstance();
            //把插件apk路径添加到AssetManager中
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            //AssetManager.addAssetPath(插件apk路径)
            addAssetPath.invoke(assetManager, dexpath);
            resources = new Resources(assetManager, context.getResources().getDisplayMetrics(), context.getResources().getConfiguration());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites target with the whole stream, up to 1024 bytes per read. For example, a 2500-byte
     * stream is written as 1024, 1024 and 452 bytes before read returns -1. Both streams are
     * closed in finally, so the caller's stream is consumed and closed. A copy error is rethrown,
     * while close errors are only printed.
     */
    public static void copyFile(File target, InputStream is) throws IOException {
        /**
         * 将输入流的内容复制到目标文件
         */
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(target.getAbsolutePath());
            byte[] buf = new byte[1024];
            int ret;
            while ((ret = is.read(buf)) != -1) {
                fos.write(buf, 0, ret);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {

            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the cache-directory path once a copy succeeds, or an empty string when no source has
     * the file. The target file is created first, so an empty file can remain even when the empty
     * string is returned.
     */
    public static String copyFiles(Context context, String hotFixFileName) throws Exception {
        String absolutePath = context.getCacheDir().getAbsolutePath() + File.separator + hotFixFileName;
        //    判断文件是否存在这个文件
        File targetFile = new File(absolutePath);
        if (!targetFile.exists()) {
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        /**getFilesDir():应用私有目录，其他应用无法写入
         * 只有在 Android 6.0 以下才从该目录读取
         */
        final boolean hasExternal;
        // hasExternal depends only on the SDK level, not on storage state. It is true from API 23
        // up, so the files-directory lookup runs only below Android 6.0.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            hasExternal = true;
        }else{
            hasExternal = false;
        }
        if (!hasExternal) {
            //   判断私有目录下有没有这个文件
            String privatePath = context.getFilesDir().getAbsolutePath() + File.separator
                    + hotFixFileName;
            File privateFile = new File(privatePath);
            if (privateFile.exists()) {
                //               将私有目录下面的dex复制到手机缓存目录下面
                copyFile(targetFile, new FileInputStream(privateFile));
                return absolutePath;
            }
        }
        // Second source: an entry of the host's own APK under META-INF.
        if (copy_MATA_INF_DEX(context, hotFixFileName, targetFile)) {
            return absolutePath;
        }
        //拿到assets目录下面的内容
        AssetManager assets = context.getAssets();
        //   遍历所有的assets目录下面的文件
        String[] list = assets.list("");
        // assets.list("") lists only the top level of assets, and the name must match exactly.
        for (String fileName : list) {
            if (fileName.equals(hotFixFileName)) {
                copyFile(targetFile, context.getAssets().open(hotFixFileName));
                return absolutePath;
            }
        }
        return "";
    }
    /**
     * 判断是否存在内存卡
     */
    public static boolean hasExternalStorage() {
        // MEDIA_MOUNTED means external storage is present with read and write access.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }
    /** 将宿主的meta-inf目录下面的dex复制到targetFile
     */
    public static boolean copy_MATA_INF_DEX(Context context, String hotFixFileName, File targetFile) {
        //test.jar = META-INF/test.jar
        String jarName = "META-INF/" + hotFixFileName;
        //获得宿主应用的路径data/app/packageName.comflictapp-1/base.apk
        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile appZipFile = null;
        boolean isCopy = false;
        try {
            // Opens the installed host APK as a zip archive to scan its entries.
            appZipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = appZipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
//              getName()里面包含/  zipEntry.getName()=META-INF/test.jar
                if (zipEntry.getName().contains(jarName)) {
                    //把目录下面的/test.jar复制到自己应用目录下面
                    copyFile(targetFile, appZipFile.getInputStream(zipEntry));
                    // The match uses contains, so every entry whose name includes the path is
                    // copied into the same target, and the last one wins. For example, a.jar
                    // matches both META-INF/a.jar and META-INF/a.jar.bak.
                    isCopy = true;
                }
            }
        } catch (IOException e) {
            // Read errors are printed, and the method returns whatever isCopy had reached.
            e.printStackTrace();
        } finally {
            if (appZipFile != null) {
                try {
                    appZipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isCopy;
    }
}
