/*
 * Checks two utility behaviours. The first is LoadResKit.copyFiles: it takes a named entry from
 * META-INF in the APK at ApplicationInfo.sourceDir, copies it into the cache and returns its path,
 * or "" when the entry is absent. The second is ContextManager, which must keep the application
 * context even when handed an activity.
 */
package com.game.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadResKitTest {

    /** A resource file packed in the app's META-INF is copied into the cache; one found nowhere gives "". */
    @Test
    public void copyFilesTakesTheFileFromTheApksMetaInf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "base.apk");
        // Builds a minimal zip to act as the APK, holding only META-INF/skin.res with the bytes
        // "res".
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/skin.res"));
            zip.write("res".getBytes());
        }
        // Points sourceDir at that zip, so copyFiles reads it and not the runner's own APK.
        app.getApplicationInfo().sourceDir = apk.getPath();
        // copyFiles returns the path of the copied file, and that file's content must be exactly
        // "res".
        assertEquals("res", new String(Files.readAllBytes(new File(LoadResKit.copyFiles(app, "skin.res")).toPath())));
        // A name missing from META-INF gives an empty string, not null.
        assertEquals("", LoadResKit.copyFiles(app, "none.res"));
    }

    /** The global context kept is the application's, never the activity handed in. */
    @Test
    public void contextManagerKeepsTheApplicationContext() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An activity is handed in, yet getGlobalContext must return the very object the activity
        // gives as its application context.
        ContextManager.injectGlobalContext(activity);
        ContextManager.injectApplication(activity.getApplication());
        assertSame(activity.getApplicationContext(), ContextManager.getGlobalContext());
        assertSame(activity.getApplication(), ContextManager.getApplication());
    }
}
