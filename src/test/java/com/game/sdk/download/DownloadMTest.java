package com.game.sdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DownloadMTest {

    /** A download is queued with the system and listed; its completion broadcast marks it done for the listeners. */
    @Test
    public void goDownQueuesTheApkAndReportsItsCompletion() {
        final List<DownloadBean> seen = new ArrayList<>();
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
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seen.get(0).isDone());
    }
}
