/*
 * Supplies a guest identifier that survives app restarts by keeping a random UUID in a text file
 * named init_uuid under a yxFan folder on external storage. getGuestId answers from a static
 * cache. Otherwise it reads the file, or, when the file is absent, generates a UUID and writes it
 * through setSdcardUUID. The private helpers create the parent folder and the file, read the file
 * as text with the trailing separator trimmed, write a string, and close streams.
 */
package com.game.sdk.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

public class BffKit {
    private static final String TAG = "-----BffKit-----";
    private static final String LINE_SEP    = System.getProperty( "line.separator" );
    /**
     * Stays null until the first getGuestId call; once assigned, even to an empty string, that
     * value is returned for the rest of the process.
     */
    private static String guestId;
    private static void closeIO(Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    private static boolean createOrExistsDir(final File file) {
        // An existing plain file at this path gives false, as does a failed mkdirs.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }
    private static boolean createOrExistsFile(final File file) {
        if (file == null) return false;
        // An existing directory with this name gives false instead of being replaced.
        if (file.exists()) return file.isFile();
        if (!createOrExistsDir(file.getParentFile())) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getGuestId() {
        if (guestId != null){
            return guestId;
        }
        // This path must match the one in setSdcardUUID, or a written id would never be read back.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/yxFan/","init_uuid");
        if (isFileExists(file)){
            LogUtil.getInstance(TAG).d("uuid exist, reading...");
            String uuid = readFile2String(file);
            // readFile2String returns null on a read error and an empty string for an empty file;
            // both cases cache an empty id rather than generating a new one.
            if (!TextUtils.isEmpty(uuid)){
                guestId = uuid;
            }else {
                guestId = "";
            }
        }else {
            LogUtil.getInstance(TAG).d("start generate uuid...");
            String uuid = UUID.randomUUID().toString();
            // The write result is ignored, so the new id is cached even when the file could not be
            // created; a later process then finds no file and generates a different id.
            setSdcardUUID(uuid);
            guestId = uuid;
        }
        return guestId;
    }
    private static boolean isFileExists(final File file) {
        return file != null && file.exists();
    }

    private static boolean isSpace(final String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
    private static String readFile2String(final File file) {
        return readFile2String(file, null);
    }
    private static String readFile2String(final File file, final String charsetName) {
        if (!isFileExists(file)) {
            return null;
        }
        BufferedReader reader = null;
        try {
            StringBuilder sb = new StringBuilder();
            // A null or all-whitespace charset name falls back to the platform default charset.
            if (isSpace(charsetName)) {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            } else {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName));
            }
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, including the last, gets LINE_SEP appended, and the final one is
                // stripped below: a file holding abc and a newline yields abc, and a file holding
                // only a newline yields one empty line and then an empty string.
                sb.append(line).append(LINE_SEP);
            }
            if (sb.length() == 0) {
                return "";
            }
            // delete last line separator
            return sb.delete(sb.length() - LINE_SEP.length(), sb.length()).toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeIO(reader);
        }
    }
    private static void setSdcardUUID(String uuid){
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/yxFan/","init_uuid");
        writeFileFromString(file,uuid,false);
    }
    private static boolean writeFileFromString(final File file,
                                               final String content,
                                               final boolean append) {
        if (file == null || content == null) return false;
        if (!createOrExistsFile(file)) return false;
        BufferedWriter bw = null;
        try {
            // append is false from setSdcardUUID, so old content is replaced rather than extended.
            bw = new BufferedWriter(new FileWriter(file, append));
            bw.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeIO(bw);
        }
    }
}
