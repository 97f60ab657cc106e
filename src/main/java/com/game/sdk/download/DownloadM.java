/*
 * Wraps the system DownloadManager to fetch APK files into the public Downloads folder, follow
 * their progress and open the installer. getInstance builds a single instance. That instance
 * registers a receiver for download-complete broadcasts and starts a handler loop. Every 500 ms
 * the loop queries each tracked download and pushes the whole list to every registered
 * OnDownloadChange listener. The receiver marks a finished task done and pushes the list again.
 * goDown enqueues a task and adds its bean, installAPK launches the finished file, and release
 * stops the loop and receiver and drops the instance so the next getInstance builds a fresh one.
 */
package com.game.sdk.download;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.game.sdk.provider.GameFileProvider;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadM {

    /**
     * Holds only the application context taken in the constructor, so the static reference does
     * not pin an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static DownloadM sDownloadM = null;
    private DownloadManager manager;
    private Context mContext;
    /**
     * 是否正在下载，true表示正在下载
     */
    private boolean downing;

    /**
     * 广播接受者，用来接收下载完成的信息
     */
    private DownloadCompleteReceiver receiver;
    private List<DownloadBean> mDownloadLists;
    /**
     * Polling interval between progress queries.
     */
    private long delayMillis = 500;//延时500毫秒

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Re-posting before doing any work keeps the loop running every 500 ms even while the
            // list is empty. Only release removes the pending message.
            this.sendEmptyMessageDelayed(0, delayMillis);
            if (mDownloadLists != null && mDownloadLists.size() > 0) {
                List<DownloadBean> lists = new ArrayList<>();
                for (DownloadBean downloadBean : mDownloadLists) {
                    if (downloadBean != null) {
                        long downloadId = downloadBean.getDownloadId();
                        String progress = query(downloadId);
                        downloadBean.setProgress(progress);
                        lists.add(downloadBean);
                    }
                }
                // The list is cleared and refilled rather than replaced. The instance handed out
                // by getDownloadLists therefore stays current, now without null entries.
                mDownloadLists.clear();
                mDownloadLists.addAll(lists);
                update(mDownloadLists);
            }
        }
    };
    /**
     * Static, so listeners outlive release and stay registered for the next instance.
     */
    private static List<OnDownloadChange> mOnDownloadChanges = new ArrayList<>();

    private DownloadM(Context context) {
        mDownloadLists = new ArrayList<>();
        receiver = new DownloadCompleteReceiver();
        // The application context is used for the system service and the receiver, so the
        // singleton does not depend on the caller's lifetime.
        mContext = context.getApplicationContext();
        manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        mContext.getApplicationContext().registerReceiver(receiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Starts the polling loop at once. Each message re-posts itself from then on.
        mHandler.sendEmptyMessage(0);
    }

    public static DownloadM getInstance(Context context) {
        // The context is used only when no instance exists. Later calls ignore it until release
        // resets the field.
        if (sDownloadM == null) {
            sDownloadM = new DownloadM(context);
        }
        return sDownloadM;
    }

    public List<DownloadBean> getDownloadLists() {
        // Returns the live list that polling and the receiver change in place, not a copy.
        return mDownloadLists;
    }

    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // Falls back to -1 when the broadcast has no id. That matches no bean, because
                // enqueue ids come from the system.
                long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                List<DownloadBean> lists = new ArrayList<>();
                for (DownloadBean downloadBean : mDownloadLists) {
                    if (downloadBean != null) {
                        long downloadId = downloadBean.getDownloadId();
                        if (downloadId == downId) {
                            downloadBean.setDone();
                        }
                        lists.add(downloadBean);
                    }
                }
                mDownloadLists.clear();
                mDownloadLists.addAll(lists);
                update(mDownloadLists);
            }
        }
    }

    /**
     * 查询下载进度
     */
    private String query(long downId) {
        // The slots hold bytes downloaded so far, total bytes and status. The -1 defaults cover
        // the case where the cursor has no row, leaving progress "".
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downId);
        Cursor c = null;
        String progress = "";
        try {
            c = manager.query(query);
            if (c != null && c.moveToFirst()) {
                //已经下载文件大小
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                //下载文件的总大小
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                //通过下载的状态,来判断下载是否完成
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Needs a known, positive total, which also rules out dividing by zero. For
                // example, 5242880 of 20971520 bytes gives 0.25, formatted as "0.25". A total
                // still reported as -1 leaves "".
                if (bytesAndStatus[0] >= 0 && bytesAndStatus[1] > 0) {
                    float ratio = ((float) bytesAndStatus[0]) / bytesAndStatus[1];
                    DecimalFormat df = new DecimalFormat("0.00");
                    progress = df.format(ratio);
                }
            }
        } finally {
            // The cursor is closed in finally, so it is released even if a column lookup throws.
            if (c != null) {
                c.close();
            }
        }
        return progress;
    }

    public static void setDownloadCallBack(OnDownloadChange onDownloadChange) {
        // No duplicate check. Registering the same listener twice means it is called twice per
        // update.
        mOnDownloadChanges.add(onDownloadChange);
    }

    public static synchronized void removeDownloadCallBack(OnDownloadChange onDownloadChange) {
        // Removes only the first matching entry.
        mOnDownloadChanges.remove(onDownloadChange);
    }

    /**
     * Locks on the class, the same lock removeDownloadCallBack uses, so removal cannot change the
     * list while it is being walked here.
     */
    private static synchronized void update(List<DownloadBean> downloadLists) {
        if (mOnDownloadChanges != null && mOnDownloadChanges.size() > 0) {
            for (OnDownloadChange onDownloadChange : mOnDownloadChanges) {
                if (onDownloadChange != null) {
                    onDownloadChange.update(downloadLists);
                }
            }
        }
    }

    /**
     * 开始下载的方法
     *
     * @param httpUrl
     * @param title
     * @return
     */
    public long goDown(String httpUrl, String title) {
        DownloadManager.Request down = new DownloadManager.Request(Uri.parse(httpUrl));
        down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        down.setVisibleInDownloadsUi(true);
        // The file is named title plus ".apk" in the public Downloads directory. The directory is
        // created below if it does not exist.
        down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title + ".apk");
        //判断这个文件夹是否存在
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!folder.exists()) {
            //文件夹不存在就创建它
            folder.mkdirs();
        }
        // These two request settings exist only from Android 7.0 (API 24), hence the version
        // guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            down.setRequiresDeviceIdle(false);
            down.setRequiresCharging(false);
        }
        //设置下载时或者下载完成时，通知栏是否显示
        down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        down.setAllowedOverRoaming(false);
        down.setMimeType("application/vnd.android.package-archive");
        down.allowScanningByMediaScanner();
        downing = true;
        // The returned id is the key used by query, by the completion receiver and by installAPK.
        long downloadId = manager.enqueue(down);
        DownloadBean downloadBean = new DownloadBean(downloadId, httpUrl);
        // Adding the bean lets the next 500 ms poll start reporting its progress.
        mDownloadLists.add(downloadBean);
        return downloadId;
    }

    public void installAPK(long downloadId) {
        File apkFile;
        // The system gives a URI only for a successfully finished download. Otherwise nothing is
        // launched.
        Uri downLoadUri = manager.getUriForDownloadedFile(downloadId);
        if (downLoadUri != null) {
            Intent install = new Intent();
            install.setAction(Intent.ACTION_VIEW);
            install.addCategory(Intent.CATEGORY_DEFAULT);
            apkFile = queryDownloadedApk(downloadId, manager);
            if (apkFile.exists() && install.resolveActivity(mContext.getPackageManager()) != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri outUri = GameFileProvider.getUriForFile(mContext, apkFile);
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    install.setDataAndType(outUri, "application/vnd.android.package-archive");
                    mContext.startActivity(install);
                } else {
                    install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(install);
                }
            }
        }
    }

    /**
     * 返回指定的下载任务文件
     */
    public File queryDownloadedApk(long downloadId, DownloadManager dm) {
        // Returns null when the id is -1, when no successful row exists for it, or when its local
        // URI is empty.
        File targetApkFile = null;
        if (downloadId != -1) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            // Filtering by STATUS_SUCCESSFUL means a running or failed download yields no row
            // here.
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cur = dm.query(query);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(uriString)) {
                        // COLUMN_LOCAL_URI holds a file URI, and getPath turns it into a
                        // filesystem path.
                        targetApkFile = new File(Uri.parse(uriString).getPath());
                    }
                }
                cur.close();
            }
        }
        return targetApkFile;
    }

    public void release() {
        // The receiver is set to null after unregistering, so a second release call skips the
        // unregister step.
        if (receiver != null) {
            downing = false;
            mContext.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Clearing the static lets getInstance build a new instance with a fresh receiver and
        // polling loop.
        sDownloadM = null;
    }

}
