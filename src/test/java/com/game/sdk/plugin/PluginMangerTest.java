package com.game.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The plug-in loader and plug-in page base, used by a host as they are meant to be. */
@RunWith(RobolectricTestRunner.class)
public class PluginMangerTest {

    /** A hot-fix file packed in the app's META-INF is copied into the cache for loading, below Android 6 too,
     *  where a file of its name on shared storage is not taken. */
    @Test
    public void copyFilesTakesTheHotFixFileFromTheApksMetaInf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fake apk holding only META-INF/fix.jar. Pointing sourceDir at it makes copyFiles read
        // from it.
        File apk = new File(app.getCacheDir(), "base.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/fix.jar"));
            zip.write("patch".getBytes());
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
        // copyFiles returns the path of the copy in the cache.
        String path = PluginManger.copyFiles(app, "fix.jar");
        assertEquals("patch", new String(Files.readAllBytes(new File(path).toPath())));
        // A different fix.jar on shared storage, which the copy must ignore.
        Files.write(new File(Environment.getExternalStorageDirectory(), "fix.jar").toPath(), "other".getBytes());
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT 22 is below Android 6. It is restored in finally so later tests see the real
        // level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            assertEquals("patch", new String(Files.readAllBytes(new File(PluginManger.copyFiles(app, "fix.jar")).toPath())));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** A plug-in apk (here the app's own resource package stands in) gives its package info and resources. */
    @Test
    public void loadApkGivesThePluginsPackageAndResources() throws Exception {
        Properties config = new Properties();
        // The resource apk path comes from Robolectric's test_config.properties.
        config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        PluginManger plugin = PluginManger.getInstance();
        plugin.setContext(RuntimeEnvironment.getApplication());
        plugin.loadApk(config.getProperty("android_resource_apk"));
        assertNotNull(plugin.getDexClassLoader());
        assertEquals("com.game.sdk", plugin.getPackageInfo().packageName);
        // A non-zero id means the layout t_t_t was found in the loaded resources under
        // com.game.sdk.
        assertNotEquals(0, plugin.getResources().getIdentifier("t_t_t", "layout", "com.game.sdk"));
    }

    /** A plug-in page runs inside the host activity it is attached to. */
    @Test
    public void hotBaseActivityDrivesTheHostActivity() {
        Activity hostActivity = Robolectric.buildActivity(Activity.class).setup().get();
        HotBaseActivity page = new HotBaseActivity() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                // that is the host activity given to attac.
                TextView text = new TextView(that);
                text.setId(7);
                text.setText("插件页");
                setContentView(text);
            }
        };
        // Attaching first gives the page its host, so onCreate puts its view into the host
        // activity.
        page.attac(hostActivity);
        page.onCreate(null);
        assertEquals("插件页", ((TextView) hostActivity.findViewById(7)).getText().toString());
        assertTrue(page.findViewById(7) instanceof TextView);
        // Finishing the page finishes the host.
        page.finish();
        assertTrue(hostActivity.isFinishing());
    }
}
