/*
 * Records analytics events as JSON objects in a list backed by SharedPreferences and uploads them
 * in one batch. Native events are built from a module code and an event code, with the value
 * stored under a key looked up in eventKey; H5 events arrive as JSON text. Both kinds get shared
 * device and game fields and are appended to mOriginPoint, and the whole array is written back to
 * preferences after each add. upload sends the stored text on an AsyncTask, clears the preferences
 * and drops the array, so the next add reloads it from storage.
 */
package com.game.sdk.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.BaseBean;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused"})
public class CollectData {

    private static final String TAG = "CollectData";
    private static final String KEY_SP = "buried_point";

    // These are module codes. The event codes below are numbered per module, so the same number
    // means a different event in another module.
    public static final int FLOAT = 1000;
    public static final int LOGIN = 1001;
    public static final int REGISTER = 1002;
    public static final int FIND_PASSWORD = 1003;
    public static final int ANTI_ADDICTION = 1010;

    public static final int FLOAT_CLICK = 1;
    public static final int CLOSE_FROM_OUTSIDE = 10;

    public static final int LOGIN_USER_LOGIN = 1;
    public static final int LOGIN_PHONE_LOGIN = 3;
    public static final int LOGIN_GET_SMS = 5;
    public static final int LOGIN_GET_VOICE = 6;
    public static final int LOGIN_ACCEPT_VOICE = 7;
    public static final int LOGIN_QUICK = 10;
    public static final int LOGIN_SUB_ACCOUNT_SHOW = 11;
    public static final int LOGIN_SUB_ACCOUNT_BACK = 12;
    public static final int LOGIN_ADD_SUB_ACCOUNT_SHOW = 13;
    public static final int LOGIN_ADD_SUB_ACCOUNT_YES = 14;
    public static final int LOGIN_ADD_SUB_ACCOUNT_NO = 15;
    public static final int LOGIN_SUB_ACCOUNT_SELECT = 16;
    public static final int LOGIN_SUB_ACCOUNT_LOGIN = 17;
    public static final int LOGIN_ANIM_SWITCH = 18;

    public static final int REGISTER_PAGE = 1;
    public static final int REGISTER_PROTOCOL = 3;
    public static final int REGISTER_CLICK_REGISTER = 4;

    public static final int FIND_PASSWORD_PAGE = 1;
    public static final int FIND_PASSWORD_FORGET_PASSWORD = 2;
    public static final int FIND_PASSWORD_FORGET_ACCOUNT = 3;
    public static final int FIND_PASSWORD_FORGET_PASSWDACC = 4;
    public static final int FIND_PASSWORD_NEXT_STEP = 5;
    public static final int FIND_PASSWORD_PHONE_FIND = 6;
    public static final int FIND_PASSWORD_SMS = 7;
    public static final int FIND_PASSWORD_ENTER = 8;

    // volatile is needed for the double-checked locking in getInstance to publish a fully built
    // instance.
    private static volatile CollectData instance;
    // Keys are module * 100 + event, and the values are the JSON field that holds the event's
    // value.
    private SparseArray<String> eventKey = new SparseArray<>(20);

    private CollectData() {
        init();
    }

    public static CollectData getInstance() {
        if (null == instance) {
            synchronized (CollectData.class) {
                if (null == instance) {
                    instance = new CollectData();
                }
            }
        }
        return instance;
    }

    // An in-memory copy of the stored list, loaded on first add; null means it must be read again
    // from preferences.
    private JSONArray mOriginPoint;

    private void add(Context context, JSONObject object) {
        if (mOriginPoint == null) {
            String originPoint = context.getSharedPreferences(KEY_SP,
                    Context.MODE_PRIVATE).getString(KEY_SP, "");
            try {
                // An empty or missing stored string starts a new array.
                mOriginPoint = TextUtils.isEmpty(originPoint) ? new JSONArray() : new JSONArray(originPoint);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mOriginPoint.put(object);
        // The whole array is rewritten each time, so storage holds every event since the last
        // upload.
        store(context);
    }

    private void init() {
        eventKey.put(100001, "type");
        eventKey.put(100101, "username");
        eventKey.put(100103, "phoneNumber");
        eventKey.put(100105, "phoneNumber");
        eventKey.put(100106, "phoneNumber");
        eventKey.put(100107, "phoneNumber");
        eventKey.put(100110, "result");
        eventKey.put(100116, "username");
        eventKey.put(100117, "username");
        // An empty key means the event carries no value, and collect skips it. For example, 100201
        // is REGISTER 1002 * 100 + REGISTER_PAGE 1.
        eventKey.put(100201, "");
        eventKey.put(100203, "");
        eventKey.put(100204, "username");
        eventKey.put(100301, "");
        eventKey.put(100302, "");
        eventKey.put(100303, "");
        eventKey.put(100304, "");
        eventKey.put(100305, "username");
        eventKey.put(100306, "bindingState");
        eventKey.put(100307, "phoneNumber");
        eventKey.put(100308, "username");
    }

    private String getKey(int module, int event) {
        // For example, LOGIN 1001 and LOGIN_PHONE_LOGIN 3 give 100103, which maps to
        // "phoneNumber". Unmapped pairs return null, and the value is dropped.
        return eventKey.get(module * 100 + event);
    }

    private void addPublicParams(Context context, JSONObject temp, boolean isH5) throws JSONException {
        // H5 events keep their own sendTime and tag. Native events get epoch seconds and "click".
        if (!isH5) {
            temp.put("sendTime", System.currentTimeMillis() / 1000);
            temp.put("tag", "click");
        }
        // The logged-in username is added only when the event has none yet, so a value collected
        // under "username" takes precedence.
        if (!temp.has("username") && SDKAppService.yxfUserInfo != null) {
            temp.put("username", SDKAppService.yxfUserInfo.username);
        }
        // Each put below overwrites any same-named field from H5 JSON.
        temp.put("sdkPlatform", "1");
        temp.put("gameId", SDKAppService.gameid);
        temp.put("imei", SDKAppService.dm.getImeil());
        temp.put("netEnv", SDKAppService.dm.netType);
        temp.put("phoneSupplier", Build.BRAND);
        temp.put("phoneModel", Build.MODEL);
        temp.put("phoneOS", "android");
        temp.put("phoneOSVer", Build.VERSION.RELEASE);
    }

    private void store(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY_SP,
                Context.MODE_PRIVATE).edit();
        editor.putString(KEY_SP, mOriginPoint.toString());
        // apply writes to disk asynchronously and does not report failure.
        editor.apply();
    }

    public void collect(Context context, int module, int event, String value) {
        JSONObject temp = new JSONObject();
        try {
            temp.put("module", module);
            temp.put("event", event);
            if (!TextUtils.isEmpty(getKey(module, event))) {
                // putOpt does nothing for a null value, so a null value leaves the key out.
                temp.putOpt(getKey(module, event), value);
            }
            addPublicParams(context, temp, false);
            // When the JSON cannot be built, the error is printed and the event is not stored.
            add(context, temp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void collect(Context context, String jsonText) {
        LogUtil.getInstance(TAG).business("H5埋点收集：" + jsonText);
        JSONObject temp;
        try {
            // Text that is not a JSON object is printed as an error and the event is dropped.
            temp = new JSONObject(jsonText);
            addPublicParams(context, temp, true);
            add(context, temp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Wraps the stored text as the "dataList" array of the request body. Empty or invalid text
    // fails to parse, leaving the body without dataList. The returned BaseBean is not handled.
    static class UploadTask extends AsyncTask<String, Void, BaseBean> {

        @Override
        protected BaseBean doInBackground(String... strings) {
            JSONObject params = new JSONObject();
            try {
                JSONArray array = new JSONArray(strings[0]);
                params.put("dataList", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return GetDataImpl.collectBuriedPoint(params.toString());
        }
    }

    /**
     * 上报本地保存的埋点数据
     *
     * @param context context
     */
    public void upload(Context context) {
        SharedPreferences sp = context.getSharedPreferences(KEY_SP, Context.MODE_PRIVATE);
        String text = sp.getString(KEY_SP, "");
        // Storage is cleared right after the task starts, without waiting for its result, so the
        // events leave storage whether or not the upload succeeds.
        new UploadTask().execute(text);
//        清空保存的埋点数据
        sp.edit().clear().apply();
        // The next add reloads from the now-empty preferences.
        mOriginPoint = null;
    }
}
