/*
 * Copies this process's logcat lines into a daily file under the app's log folder, on a background
 * thread. getInstance keeps one helper bound to the application context. start launches a
 * LogDumper thread only when none is running. stop ends that thread and clears the slot, so a
 * later start can open a new one. The dumper runs the logcat command, keeps the lines that contain
 * the process id and appends them to the file.
 */
package com.game.sdk.util;

import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把本进程的logcat写入文件（<应用外部文件目录>/log/logcat-日期.log），start开始，stop结束
 */
public class LogcatHelper {
    private static LogcatHelper instance;
    private final File dir;
    private LogDumper dumper;

    private LogcatHelper(Context context) {
        File base = context.getExternalFilesDir(null);
        // Falls back to internal files when external storage is unavailable.
        dir = new File(base != null ? base : context.getFilesDir(), "log");
    }

    public static synchronized LogcatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatHelper(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void start() {
        // A second start while dumping is ignored, so only one logcat process runs at a time.
        if (dumper != null) return;
        dir.mkdirs();
        // The day is fixed when start runs, so a dump that runs past midnight keeps writing to the
        // first day's file.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        dumper = new LogDumper(new File(dir, "logcat-" + day + ".log"));
        dumper.start();
    }

    public synchronized void stop() {
        if (dumper != null) {
            dumper.stopLogs();
            dumper = null;
        }
    }

    private static class LogDumper extends Thread {
        private final File file;
        private volatile boolean running = true;
        private java.lang.Process logcat;

        LogDumper(File file) {
            this.file = file;
        }

        void stopLogs() {
            running = false;
            // Destroying the process ends its output, so a readLine blocked in run returns and the
            // loop exits.
            if (logcat != null) logcat.destroy();
        }

        @Override
        public void run() {
            BufferedReader reader = null;
            FileOutputStream out = null;
            try {
                String pid = String.valueOf(Process.myPid());
                logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time"});
                reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()), 1024);
                // Opened in append mode, so restarting on the same day adds to the existing file.
                out = new FileOutputStream(file, true);
                String line;
                while (running && (line = reader.readLine()) != null) {
                    if (line.contains(pid)) {
                        out.write((line + "\n").getBytes());
                    }
                }
            } catch (Exception e) {
                // 没有logcat命令或没有权限时不记录
            } finally {
                try {
                    if (reader != null) reader.close();
                    if (out != null) out.close();
                } catch (Exception ignored) {
                }
                if (logcat != null) logcat.destroy();
            }
        }
    }
}
