/*
 * Drives a test screen for a game release SDK: buttons trigger init, login, role creation,
 * game-info update, payment, account switch, anti-addiction change and exit, and one shared
 * ICallback receives most results. The flags init_suc and loging_suc are set only inside that
 * callback and gate the actions, so init must succeed before login, and login before role,
 * game-info, pay and logout calls. The gameInfo field, filled by createRole, is handed to payment,
 * logout and exit. Each step is prepended to an on-screen log, and every lifecycle event, new
 * intent, activity result and back-key press is forwarded to the SDK.
 */
package test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dralato.release.ICallback;
import com.dralato.release.YYReleaseSDK;
import com.dralato.release.inter.OnKeyPress;
import com.dralato.release.inter.StringCallBack;
import com.dralato.release.model.GameInfo;
import com.dralato.release.model.GamePayInfo;
import com.dralato.release.model.UserInfoModel;
import com.dralato.release.net.JsonResponse;
import com.dralato.release.net.NetTask;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class TestMainAct extends Activity {

    private TextView mLogView;
    private EditText mMonnyEdit;
    /**
     * Stays null until createRole runs; pay, logout and exit pass whatever it holds at the time.
     */
    private GameInfo gameInfo;
    /**
     * Becomes true only in callback.initSuccess; once set, init() returns at once, so later taps
     * do not start the SDK again.
     */
    private boolean init_suc = false;
    /**
     * Becomes true only in callback.loginSuccess; pay, logout, setGameInfo and createRole refuse
     * to run until then.
     */
    private boolean loging_suc = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is found by resource name through getLayout rather than through a generated R
        // constant.
        setContentView(getLayout(this, "t_t_t"));
        initView();

        YYReleaseSDK.getInstance().showSplash(this);
        YYReleaseSDK.getInstance().onCreate(this);
    }

    void initView() {
        findViewById(getId(this, "init")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                init();
            }
        });
        findViewById(getId(this, "login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        findViewById(getId(this, "doneCusompay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });

        findViewById(getId(this, "logout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        findViewById(getId(this, "exit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        findViewById(getId(this, "item_begin")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The role name is trimmed here, and setGameInfo rejects it when the result is
                // empty.
                setGameInfo(edRoleName.getText().toString().trim());

            }
        });

        findViewById(getId(this, "item_create")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createRole();
            }
        });

        findViewById(getId(this, "changeAddiction")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAddiction();
            }
        });


        // The click listeners above read edRoleName only when tapped, so assigning it after they
        // are registered still works.
        edRoleName = findViewById(getId(this, "role_name"));
        mMonnyEdit = findViewById(getId(this, "customPaytEdit"));
        mLogView = findViewById(getId(this, "log"));
    }

    /**
     * Log text is kept newest-first, with each entry written as "count > message" and followed by
     * a blank line.
     */
    String mLogStr = "";
    int mLogCount = 0;
    int MAX_LOG_COUNT = 30;

    private void writeLog(String msg) {
        // The new entry goes in front, so the oldest entry is always at the end of the string.
        mLogStr = mLogCount + " > " + msg + "\n\n" + mLogStr;
        mLogCount++;
        // Past MAX_LOG_COUNT entries, the oldest one (numbered mLogCount - MAX_LOG_COUNT - 1) is
        // cut off the end, so the log keeps the latest MAX_LOG_COUNT entries.
        if (mLogCount > MAX_LOG_COUNT) {
            // Example: on the 31st call mLogCount becomes 31, so this looks for "\n\n0 > ". The
            // substring keeps the two newlines that end entry 1 and drops entry 0.
            int last = mLogStr.lastIndexOf("\n\n" + (mLogCount - MAX_LOG_COUNT - 1) + " > ");
            mLogStr = mLogStr.substring(0, last + 2);
        }
        // setText runs on the UI thread even when writeLog is called from an SDK or network
        // callback on another thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLogView.setText(mLogStr);
            }
        });

    }

    void init() {
        if (init_suc) return;
        writeLog("调用sdk初始化");
        YYReleaseSDK.getInstance().sdkInit(this, callback);
    }

    void login() {
        if (!init_suc) {
            showToas("未初始化成功");
            return;
        }
        writeLog("调用登陆");
        // The result arrives in callback.loginSuccess or callback.onError.
        YYReleaseSDK.getInstance().sdkLogin(this, callback);
    }

    /**
     * 发起支付接口
     */
    void pay() {
        if (!init_suc) {
            showToas("先初始化");
            return;
        }
        if (!loging_suc) {
            showToas("请登陆");
            return;
        }

        // An empty or blank amount is refused here, but the amount sent to the SDK below is the
        // untrimmed text.
        if (TextUtils.isEmpty(mMonnyEdit.getText().toString().trim())) {
            showToas("monny is null");
            return;
        }
        writeLog("调用支付");
        GamePayInfo payInfo = new GamePayInfo();
        payInfo.setExtInfo("cusompay");
        payInfo.setMoney(mMonnyEdit.getText().toString());
        payInfo.setNotifyUrl("http://notify-test.example/account/test/notify");
        // The order ID is a fixed prefix plus the current epoch milliseconds, so it changes on
        // each tap unless two taps land in the same millisecond.
        payInfo.setCpOrderId("jt" + System.currentTimeMillis());
        payInfo.setProductCount(10);
        payInfo.setProductId("001");
        payInfo.setProductName("钻石");
        // Success comes back through callback.paySuccess with the order ID.
        YYReleaseSDK.getInstance().doPay(this, gameInfo, payInfo, callback);
    }

    /**
     * 游戏内切换账号接口
     */
    void logout() {
        if (!init_suc) {
            showToas("先初始化");
            return;
        }
        if (!loging_suc) {
            showToas("请登陆");
            return;
        }
        writeLog("调用 onSdkLogOut");
        // On success, callback.logoutSuccess calls login() again to switch accounts.
        YYReleaseSDK.getInstance().onSdkLogOut(this, gameInfo, callback);
    }

    /**
     * 游戏退出接口, 将游戏信息传递给sdk
     */
    void exit() {
        writeLog("调用 onSdkExit");
        // Unlike the other actions, exit checks neither flag; the activity closes only when
        // callback.exitSuccess calls finish.
        YYReleaseSDK.getInstance().onSdkExit(this, gameInfo, callback);
    }

    private EditText edRoleName;


    /**
     * A single callback instance is shared by every SDK call, so each method here must handle
     * results from any button.
     */
    private ICallback callback = new ICallback() {
        private String userId;

        @Override
        public void initSuccess() {
            init_suc = true;
            writeLog("initSuccess");
        }

        @Override
        public void loginSuccess(UserInfoModel userInfo) {
            loging_suc = true;
            // The sessionId is written both to the screen log and to logcat.
            writeLog("loginSuccess, sessionId = " + userInfo.sessionId);
            Log.e("登陆成功 ", userInfo.sessionId);
            // The sessionId, pid and appId from the login result go to MockLoginCheck, run through
            // a NetTask, and only the outcome is logged.
            new NetTask().execute(new MockLoginCheck(userInfo.sessionId, userInfo.pid, userInfo.appId,
                    new JsonResponse() {
                        @Override
                        public void requestSuccess(JSONObject jobj) {
                            writeLog("模拟CP校验 requestSuccess: ");
                        }

                        @Override
                        public void requestError(String msg) {
                            writeLog("模拟CP校验 requestError: ");
                        }
                    }));
        }

        @Override
        public void logoutSuccess() {
            writeLog("logoutSuccess");
            // login() checks init_suc again before it asks the SDK for a new login.
            login();
        }

        @Override
        public void paySuccess(String orderId) {
            writeLog("paySuccess orderId = " + orderId);
        }

        @Override
        public void createRoleSuccess() {
            writeLog("createRoleSuccess");
        }

        @Override
        public void exitSuccess() {
            // Closing the activity on exitSuccess leads to onDestroy, which forwards onSdkDestory.
            finish();
        }

        @Override
        public void setGameInfoSuccess(String enterTime) {
            writeLog("setGameInfoSuccess  loginTime =" + enterTime);
        }

        @Override
        public void onError(int errorCode, String error) {
            writeLog("onError type = " + errorCode + "  , message = " + error);
            // error type 2: login failure
            if (errorCode == 2) {
                writeLog("login fail");
            }
        }
    };

    /**
     * 设置游戏信息接口
     */
    void setGameInfo(String roleName) {
        // The SDK receives the gameInfo built in createRole, or a new one before any role was
        // created, named with the typed roleName.
        if (!init_suc) {
            showToas("先初始化");
            return;
        }
        if (!loging_suc) {
            showToas("请登陆");
            return;
        }
        if (TextUtils.isEmpty(roleName)) {
            showToas("userName is null");
            return;
        }
        writeLog("setGameInfo");
        // When gameInfo exists, setRoleName changes that same shared object, so later pay, logout
        // and exit calls carry the new name.
        GameInfo info = gameInfo != null ? gameInfo : new GameInfo();
        info.setRoleName(roleName);
        YYReleaseSDK.getInstance().setGameInfo(this, info, true, callback);
    }

    /**
     * @param context
     * @param id      组建id名称
     * @return 获取 控件 id, 动态获取
     */
    public int getId(Context context, String id) {
        // getIdentifier returns 0 when no id with this name exists in the app package.
        return context.getResources().getIdentifier(id, "id", context.getPackageName());
    }

    /**
     * @param context
     * @param layout_id 布局名称
     * @return 布局layout id, 动态获取
     */
    public int getLayout(Context context, String layout_id) {
        // Like getId, this returns 0 when the named layout does not exist.
        return context.getResources().getIdentifier(layout_id, "layout", context.getPackageName());
    }

    private void changeAddiction() {
        // This call uses its own StringCallBack instead of the shared callback and does not check
        // the init or login flags.
        YYReleaseSDK.getInstance().changeAntiAddiction(this, new StringCallBack() {
            @Override
            public void onFail(String result) {
                writeLog("changeAddiction onFail:" + result);
            }

            @Override
            public void onSuccess(String result) {
                writeLog("changeAddiction onSuccess:" + result);
            }
        });
    }

    /**
     * 角色创建接口，将游戏信息传递给sdk
     */
    void createRole() {
        if (!init_suc) {
            showToas("先初始化");
            return;
        }
        if (!loging_suc) {
            showToas("请登陆");
            return;
        }
        if (TextUtils.isEmpty(edRoleName.getText().toString().trim())) {
            showToas("userName is null");
            return;
        }
        writeLog("创建角色 createRole");
        // A fresh GameInfo replaces any earlier one, so each createRole starts from these fixed
        // test values.
        gameInfo = new GameInfo();
        gameInfo.setRoleId("111111");
        gameInfo.setRoleLevel("11");
        gameInfo.setRoleName(edRoleName.getText().toString().trim());
        gameInfo.setZoneId("54");
        gameInfo.setZoneName("big");
        gameInfo.setRolePower("7465");
        gameInfo.setBalance("10");
        // The creation time is the current epoch milliseconds as a string, and the level-change
        // time is copied from it.
        gameInfo.setCreateTime(System.currentTimeMillis() + "");
        gameInfo.setLevelChangeTime(gameInfo.getCreateTime());
        gameInfo.setPartyName("皇朝※贵族");
        YYReleaseSDK.getInstance().createRole(this, gameInfo, callback);
    }

    void showToas(String msg) {
        // Concatenating with "" turns a null msg into the text "null" instead of passing null to
        // makeText.
        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each of the lifecycle hooks below calls super first and then passes the same event on to
        // the SDK.
        YYReleaseSDK.getInstance().onNewIntent(intent);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YYReleaseSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    protected void onDestroy() {
        super.onDestroy();
        YYReleaseSDK.getInstance().onSdkDestory(this);
    }

    protected void onStart() {
        super.onStart();
        YYReleaseSDK.getInstance().onSdkStart(this);
    }

    protected void onPause() {
        super.onPause();
        YYReleaseSDK.getInstance().onSdkPause(this);
    }

    protected void onResume() {
        super.onResume();
        YYReleaseSDK.getInstance().onSdkResume(this);
    }

    protected void onStop() {
        super.onStop();
        YYReleaseSDK.getInstance().onSdkStop(this);
    }

    protected void onRestart() {
        super.onRestart();
        YYReleaseSDK.getInstance().onRestart(this);
    }

    String getTime() {
        // Formats the current time as 24-hour hours:minutes:seconds in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is handed to the SDK, and the activity finishes only if the SDK calls
            // exitGame.
            YYReleaseSDK.getInstance().onBackKey(this, new OnKeyPress() {
                @Override
                public void exitGame() {
                    finish();
                }
            });
            // Returning true consumes the back press, so the default back handling does not close
            // the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
