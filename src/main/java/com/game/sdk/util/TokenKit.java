/*
 * Keeps a device-local history of login records and the latest login, stored as JSON text in
 * SharedPreferences. The history is one JSON array in the user_info file under the same key. The
 * latest record overall lives in the last_info file, and the latest record for each type lives in
 * its own file; every one of these files uses the key last_info. add replaces the earlier record
 * for the same type and account, appends the new one, and then decides whether the new record also
 * becomes the last login. clearUserInfo and removeUserInfo build on add and on the JSON helpers at
 * the bottom.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TokenKit {
    public static final String FIELD_DATE = "date";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_USERNAME = "username";
    public static final String FIELD_PHONE = "phone";
    public static final String FIELD_TOKEN = "token";
    /**
     * Holds the account name stored with a phone or buff record, since those records have no
     * username key of their own.
     */
    public static final String FIELD_SELECT_USERNAME = "select_username";
    /**
     * Names the file for the overall last login, and is also the key that every last-login file,
     * per-type ones included, stores its JSON under.
     */
    private static final String LAST_INFO = "last_info";
    private static final String LAST_INFO_PHONE = "last_infophone";
    private static final String LAST_INFO_USER = "last_infouser";
    private static final String LAST_INFO_BUFF = "last_infobuff";
    /**
     * Serves both as the SharedPreferences file name and as the key of the history array inside
     * it.
     */
    public static final String USER_INFO = "user_info";


    private static final String TAG = "-----TokenKit-----";
    /**
     * Gives twelve digits, from a two-digit year down to seconds; the English locale keeps the
     * digits the same whatever the device locale.
     */
    public static final String DATE_FORMAT = "yyMMddHHmmss";

    /**
     * Enum names are written as the type field's value, and phone and username equal the
     * FIELD_PHONE and FIELD_USERNAME keys, so records written with a Type name read back through
     * those constants.
     */
    public enum Type {
        phone, username, buff
    }

    /**
     * phone and token must not be null, because add calls isEmpty on both.
     */
    public static void saveUserInfo(Context context, String username, String phone, String token, Type type) {
        add(context, username, phone, token, type);
    }

    public static JSONArray getUserInfo(Context context) {
        return getJsonArray(context, USER_INFO, USER_INFO);
    }

    // 用新记录替换同类型同账号（或手机号）的旧记录，令牌为空且不是最近登录的账号时不更新最近登录信息
    private static void add(Context context, String username, String phone, String token, Type type) {
        // Copies the history without the record being replaced; records of other types always pass
        // through.
        JSONArray array = new JSONArray();
        boolean match;
        JSONArray info = getUserInfo(context);

        for (int i = 0; i < info.length(); i++) {
            try {
                JSONObject object = info.getJSONObject(i);
                if (object.optString("type").equals(type.name())) {
                    match = false;
                    // A non-empty phone matches by phone, otherwise by username. For example,
                    // given history [username a, phone p1], saving username a with phone "" keeps
                    // only the p1 record, and the new record is appended after it, so the newest
                    // record is always last.
                    if (!phone.isEmpty()) {
                        if (object.optString("phone").equals(phone)) {
                            match = true;
                        }
                    } else {
                        if (object.optString(FIELD_USERNAME).equals(username)) {
                            match = true;
                        }
                    }
                } else {
                    match = false;
                }
                if (!match) {
                    array.put(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject object = new JSONObject();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
            object.put(FIELD_DATE, sdf.format(new Date()));
            object.put(FIELD_TOKEN, token);
            // Phone and buff records share the same keys and differ only in the type value.
            switch (type) {
                case username:
                    object.put(Type.username.name(), username);
                    object.put(FIELD_TYPE, Type.username.name());
                    break;
                case phone:
                    object.put(Type.phone.name(), phone);
                    object.put(FIELD_SELECT_USERNAME, username);
                    object.put(FIELD_TYPE, Type.phone.name());
                    break;
                case buff:
                    object.put(FIELD_PHONE, phone);
                    object.put(FIELD_SELECT_USERNAME, username);
                    object.put(FIELD_TYPE, Type.buff.name());
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(object);
        saveJsonArray(context, array, USER_INFO, USER_INFO);
        // When isDelete is true the last-login entries stay untouched. For example, clearing b
        // while the last login is a gives an empty token and a≠b, so isDelete is true; clearing a
        // itself writes the tokenless record as the last login.
        boolean isDelete = false;
        JSONObject lastInfo = getLastLoginInfo(context, type);
        JSONObject otherLastLoginInfo = getLastLoginInfo(context);

        switch (type) {
            case username:
                if (token.isEmpty() && !lastInfo.optString(FIELD_USERNAME).equals(username)) {
                    isDelete = true;
                }
                if (token.isEmpty() && !otherLastLoginInfo.optString(FIELD_USERNAME).equals(username)) {
                    isDelete = true;
                }
                break;
            case phone:
            case buff:
                if (token.isEmpty() && !lastInfo.optString(FIELD_PHONE).equals(phone)) {
                    isDelete = true;
                }
                // The overall last record counts here only when it has the same type, since a
                // username record has no phone key and optString would return "", which differs
                // from any non-empty phone.
                if (token.isEmpty() && !otherLastLoginInfo.optString(FIELD_PHONE).equals(phone) && otherLastLoginInfo.optString(FIELD_TYPE).equals(type.name())) {
                    isDelete = true;
                }
                break;
        }
        // A non-empty token always reaches this save, so a successful login becomes the last login
        // both overall and for its type.
        if (!isDelete) {
            saveLastInfo(context, type, object);
        }

    }

    /**
     * Returns an empty object when nothing is stored or the text cannot be parsed, so callers can
     * use opt getters without null checks.
     */
    public static JSONObject getLastLoginInfo(Context context) {
        return getJson(context, LAST_INFO, LAST_INFO);
    }

    public static JSONObject getLastLoginInfo(Context context, Type type) {
        switch (type) {
            case username:
                return getJson(context, LAST_INFO_USER, LAST_INFO);
            case phone:
                return getJson(context, LAST_INFO_PHONE, LAST_INFO);
            case buff:
                return getJson(context, LAST_INFO_BUFF, LAST_INFO);
        }
        return new JSONObject();
    }

    public static void saveLastInfo(Context context, Type type, JSONObject object) {
        // The same object goes to the overall entry and to its type's file, so both
        // getLastLoginInfo overloads return it afterwards.
        saveJson(context, object, LAST_INFO, LAST_INFO);
        String key = "";
        switch (type) {
            case username:
                key = LAST_INFO_USER;
                break;
            case phone:
                key = LAST_INFO_PHONE;
                break;
            case buff:
                key = LAST_INFO_BUFF;
                break;
            default:
                LogUtil.getInstance(TAG).business("保存登录信息异常");
                return;
        }
        saveJson(context, object, key, LAST_INFO);
    }

    /**
     * 清空指定账号/手机号缓存的登录令牌
     */
    public static void clearUserInfo(Context context, String username, String phone, Type type) {
        // Passes an empty phone for username so add matches by username; phone or buff match by
        // phone and keep the account chosen last for it. The empty token keeps the record but
        // removes its token.
        switch (type) {
            case username:
                add(context, username, "", "", type);
                break;
            case phone:
            case buff:
                JSONObject last = getLastLoginInfo(context, type);
                // When phone differs from the per-type last record, the passed username is kept,
                // and because the token is empty add leaves the last-login entries unchanged.
                add(context, phone.equals(last.optString(FIELD_PHONE)) ? last.optString(FIELD_SELECT_USERNAME) : username, phone, "", type);
                break;
        }

    }

    /**
     * 删除指定账号/手机号缓存的登录记录
     */
    public static void removeUserInfo(Context context, String field, String value) {
        JSONArray info = getUserInfo(context);
        JSONArray array = new JSONArray();
        for (int i = 0; i < info.length(); i++) {
            // optString returns "" for a missing field, so a value of "" also removes every record
            // lacking that field; value must not be null.
            if (!value.equals(info.optJSONObject(i).optString(field))) {
                array.put(info.opt(i));
            }
        }
        saveJsonArray(context, array, USER_INFO, USER_INFO);
    }

    //------------------JSON操作--------------------//
    private static void saveJson(Context context, JSONObject obj, String identity, String field) {
        SharedPreferences sp = context.getSharedPreferences(identity, Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read that follows in the same process already sees the new string.
        sp.edit().putString(field, obj.toString()).apply();
    }

    private static JSONObject getJson(Context context, String identity, String field) {
        SharedPreferences sp = context.getSharedPreferences(identity, Context.MODE_PRIVATE);
        String loginInfoStr = sp.getString(field, "");
        // Starting from an empty object means a missing or malformed entry yields {} rather than
        // null.
        JSONObject loginInfo = new JSONObject();

        if (!TextUtils.isEmpty(loginInfoStr)) {
            try {
                loginInfo = new JSONObject(loginInfoStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return loginInfo;
    }

    private static void saveJsonArray(Context context, JSONArray array, String identity, String field) {
        SharedPreferences sp = context.getSharedPreferences(identity, Context.MODE_PRIVATE);
        sp.edit().putString(field, array.toString()).apply();
    }

    private static JSONArray getJsonArray(Context context, String identity, String field) {
        SharedPreferences sp = context.getSharedPreferences(identity, Context.MODE_PRIVATE);
        String json = sp.getString(field, "");
        JSONArray array = new JSONArray();
        // Both missing and malformed history fall back to an empty array, so the next add
        // overwrites malformed text with a fresh array.
        if (TextUtils.isEmpty(json)) {
            return array;
        }

        try {
            array = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

}
