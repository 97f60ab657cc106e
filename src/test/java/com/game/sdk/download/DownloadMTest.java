/*
 * Checks DownloadM under Robolectric. goDown enqueues with DownloadManager and lists a bean under
 * the returned id, then a completion broadcast for that id marks it done through the callback.
 * installAPK is expected to start an activity typed as an apk. Before that call the test prepares
 * a successful request status, the file in public Downloads, a matching storage root and an
 * installer that resolves the intent.
 */
package com.game.sdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadMTest {

    /** A download is queued with the system and listed; its completion broadcast marks it done for the listeners,
     *  and the finished apk opens in the installer. */
    @Test
    public void goDownQueuesTheApkAndReportsItsCompletion() throws Exception {
        final List<DownloadBean> seen = new ArrayList<>();
        // Copies the whole list on each update, so seen always holds the latest state.
        DownloadM.setDownloadCallBack(new OnDownloadChange() {
            @Override
            public void update(List<DownloadBean> downloadLists) {
                seen.clear();
                seen.addAll(downloadLists);
            }
        });
        DownloadM down = DownloadM.getInstance(RuntimeEnvironment.getApplication());
        long id = down.goDown("https://sdk.example/static/apk/game.apk", "game");
        assertEquals(id, down.getDownloadLists().get(0).getDownloadId());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The broadcast is delivered on the main looper, which must be idled before isDone can
        // change.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seen.get(0).isDone());

        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager dm = Shadow.extract(app.getSystemService(Context.DOWNLOAD_SERVICE));
        Shadow.<ShadowDownloadManager.ShadowRequest>extract(dm.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "game.apk");
        apk.createNewFile();
        // Makes the external storage root the directory above Downloads, so FileProvider's root
        // and the apk lie on one storage.
        ShadowEnvironment.setExternalStorageDirectory(apk.getParentFile().getParentFile().toPath()); // one storage, as on a device
        // FileProvider caches its path strategies; clearing sCache makes it rebuild them from the
        // new storage root.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Registers an installer activity that resolves ACTION_VIEW, so the install intent has
        // somewhere to go.
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_DEFAULT),
                ShadowResolveInfo.newResolveInfo("安装", "com.android.packageinstaller", "Installer"));
        down.installAPK(id);
        assertEquals("application/vnd.android.package-archive", Shadows.shadowOf(app).getNextStartedActivity().getType());
    }
}
