/*
 * Shows the username-and-password login form, prefilled from accounts saved through TokenKit, and
 * logs in with either a typed password or the saved token of the chosen account. onCreateView
 * calls initView to bind views and listeners, then initData to load and sort saved accounts and
 * possibly start an automatic login by clicking the login button. passwdFlag and innerFlag are
 * shared by the text watchers, the account popup and onClick. passwdFlag picks password login over
 * token login, and innerFlag lets code write a masked placeholder into the password field without
 * it counting as user input. Results arrive in mLoginCallBack, which either stores the session and
 * finishes the host activity or resets the form through loginFail.
 */
package com.game.sdk.ui.mainUI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.NewLoginBean;
import com.game.sdk.domain.NewLoginCallBack;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.NewLoginNet;
import com.game.sdk.ui.weight.MyMaxHeightListView;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;
import com.game.sdk.util.TokenKit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPwdFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "LoginPwdActivity";
    /**
     * True when the login must use the typed password, false while a saved token stands behind the
     * masked password field. Any password edit not marked by innerFlag sets it true.
     */
    private boolean passwdFlag;
    private Context context;
    private View rl_login_pwd;
    private EditText et_account;
    private EditText et_pwd;
    private ImageView iv_del;
    private TextView bt_forget;
    private Button btn_login;
    private RelativeLayout rl_username;
    private PopupWindow pw_select_user;
    private String username, passwd;
    /**
     * Set by setDataByInner just before it writes the password field. The password watcher clears
     * it and skips that one change, so passwdFlag and passwd stay as they were.
     */
    private boolean innerFlag;
    /**
     * Saved accounts, newest first after initData. The popup adapter reads this list by position,
     * so removals here change the rows directly.
     */
    private List<YxfUserInfo> userList = new ArrayList<>();
    private PwAdapter pw_adapter;
    private ImageView iv_userselect;
    /**
     * Saved token of the account now shown. The delete icon and loginFail both empty it.
     */
    private String token;
    /**
     * The host activity, cast in onAttach. It shows or hides the form layout.
     */
    private ILoginOperate operator;


    // 不透明幕布增减
    private void hideLayout() {
        operator.setLayoutVisible(false);
    }

    private void initData() {
        // Entries with an empty username are skipped, so userList can end up empty even when the
        // saved array is not. That case is then treated like having no saved accounts.
        JSONArray localList = TokenKit.getUserInfo(context);
        if (localList.length() >= 1) {
            iv_userselect.setVisibility(View.VISIBLE);

            for (int i = 0; i < localList.length(); i++) {
                try {
                    JSONObject jsonObject = localList.getJSONObject(i);
                    if (jsonObject.optString("username").isEmpty())
                        continue;
                    YxfUserInfo yxfUserInfo = new YxfUserInfo();
                    yxfUserInfo.username = jsonObject.optString("username");
                    yxfUserInfo.date = jsonObject.optLong("date");
                    yxfUserInfo.setToken(jsonObject.optString("token"));
                    userList.add(yxfUserInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Sorts by date descending so index 0 is the newest; for dates 200 and 100 the entry
            // dated 200 comes first.
            Collections.sort(userList, new Comparator<YxfUserInfo>() {
                @Override
                public int compare(YxfUserInfo o1, YxfUserInfo o2) {
                    if (o1.date > o2.date)
                        return -1;
                    if (o1.date.equals(o2.date))
                        return 0;
                    return 1;
                }
            });

            if (userList.size() == 0) {
                passwdFlag = true;
            } else {
                // Fills in the newest account. With a saved token, the password field gets a
                // masked placeholder through setDataByInner, so the watcher leaves passwdFlag
                // false and the login uses the token.
                et_account.setText(userList.get(0).username);
                token = userList.get(0).getToken();
                if (!TextUtils.isEmpty(token)) {
                    setDataByInner("******", "passwd");
                } else et_pwd.setText("");
            }
        } else {
            passwdFlag = true;
        }


        // 启动自动登陆
        String type = TokenKit.getLastLoginInfo(context).optString("type");
        // Auto-login needs the SDK flag, a non-empty token for the newest account and a last login
        // of username type. It hides the form, removes the dim and clicks the login button, so
        // initView must already have set the listeners.
        if (SDKAppService.isAutomatic && token != null && !token.isEmpty() && type.equals(TokenKit.Type.username.name())) {
            operator.setLayoutVisible(false);
            getActivity().getWindow().setDimAmount(0);
            btn_login.performClick();
        }
    }

    /**
     * Resolves each view id by name through MResource and registers this fragment as click
     * listener for the selector, delete icon, forget link and login button.
     */
    private void initView(View rootView) {
        rl_login_pwd = rootView.findViewById(MResource.getIdentifier(context, "id", "rl_login_pwd"));
        et_account = rootView.findViewById(MResource.getIdentifier(context, "id", "et_account"));
        et_pwd = rootView.findViewById(MResource.getIdentifier(context, "id", "et_pwd"));

        iv_userselect = rootView.findViewById(MResource.getIdentifier(context, "id", "iv_userselect"));
        iv_del = rootView.findViewById(MResource.getIdentifier(context, "id", "iv_del"));

        bt_forget = rootView.findViewById(MResource.getIdentifier(context, "id", "bt_forget"));
        btn_login = rootView.findViewById(MResource.getIdentifier(context, "id", "btn_login"));

        rl_username = rootView.findViewById(MResource.getIdentifier(context, "id", "rl_username"));

        // 设置监听
        iv_userselect.setOnClickListener(this);
        iv_del.setOnClickListener(this);
        bt_forget.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        listenEditext();
    }

    /**
     * 监听EditText焦点与文字变化
     */
    private void listenEditext() {
        // Focusing the account field drops a masked token placeholder and, while the field has
        // text, swaps the selector icon for the delete icon. Losing focus restores the selector
        // when saved accounts exist.
        et_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!passwdFlag) {
                        et_pwd.setText("");
                    }
                    if (!"".equals(et_account.getText().toString().trim())) {
                        iv_del.setVisibility(View.VISIBLE);
                        iv_userselect.setVisibility(View.INVISIBLE);
                    }
                } else {
                    iv_del.setVisibility(View.INVISIBLE);
                    if (userList.size() > 0)
                        iv_userselect.setVisibility(View.VISIBLE);
                }
            }
        });


        // Focusing the password field while a token is in use clears the placeholder; that counts
        // as a user edit and switches to password login.
        et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!passwdFlag) {
                        et_pwd.setText("");
                    }
                }
            }
        });

        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only when both trimmed fields have more than five
                // characters; for example, account abc123 with password 12345 stays disabled.
                if (!"".equals(s.toString())) {
                    if ("".equals(et_pwd.getText().toString().trim())
                            || et_pwd.getText().toString().trim().length() <= 5
                            || s.toString().trim().length() <= 5) {
                        loginDisable();
                    } else {
                        loginEnable();
                    }
                } else {
                    loginDisable();
                }

                username = et_account.getText().toString();
            }


            @Override
            public void afterTextChanged(Editable s) {
                // Runs after onTextChanged, so in token mode it re-enables the button even if the
                // length check above disabled it.
                if (!passwdFlag)
                    loginEnable();
            }
        });

        et_pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A change written by setDataByInner is consumed here once, leaving passwdFlag and
                // passwd untouched.
                if (innerFlag) {
                    innerFlag = false;
                    return;
                }
                passwdFlag = true;
                if ("".equals(s.toString().trim()) || "".equals(et_account.getText().toString().trim())
                        || s.toString().trim().length() <= 5
                        || et_account.getText().toString().trim().length() <= 5) {
                    loginDisable();
                } else {
                    loginEnable();
                }
                // passwd keeps the untrimmed text, although the length check uses trimmed text.
                passwd = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // passwdFlag was set true above for every real edit, so this only enables the
                // button after a skipped placeholder write in token mode.
                if (!passwdFlag)
                    loginEnable();
            }
        });
    }


    // 点击监听
    @Override
    public void onClick(View v) {
        // Each branch matches the clicked view against an id resolved by name through MResource.
        if (v.getId() == MResource.getIdentifier(context, "id", "iv_del")) {
            // Clearing both fields and the token leaves nothing to log in with until the user
            // types again.
            et_account.setText("");
            et_pwd.setText("");
            token = "";
        } else if (v.getId() == MResource.getIdentifier(context, "id", "iv_userselect")) {
            // The keyboard is hidden for both fields before the account popup opens below the
            // account field.
            if (userList.size() > 0) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_account.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_pwd.getWindowToken(), 0);

                rl_username.setBackgroundResource(MResource.getIdentifier(context, "drawable", "a_sdk_spin_in_whi"));
                userSelect();
            }
        } else if (v.getId() == MResource.getIdentifier(context, "id", "bt_forget")) {
            // Records event 1003 before the network check, so the tap is recorded even when
            // offline. On success, the forget-password screen replaces the host activity.
            CollectData.getInstance().collect(context, 1003, 1, null);
            if (!NetworkImpl.isNetWorkConneted(context)) {
                DialogUtil.toast(context, Tip.NET_WORSE);
                return;
            }
            Intent intent = new Intent(context, ForgetChoseActivity.class);
            startActivity(intent);
            getActivity().finish();
        } else if (v.getId() == MResource.getIdentifier(context, "id", "btn_login")) {
            // Records event 1001 with the current username before any check.
            CollectData.getInstance().collect(context, 1001, 1, username);
            if (!NetworkImpl.isNetWorkConneted(context)) {
                DialogUtil.toast(context, Tip.NET_WORSE);
                // An auto-login that cannot start brings the form back, as loginFail does, but keeps
                // the saved token.
                if (SDKAppService.isAutomatic) {
                    SDKAppService.isAutomatic = false;
                    operator.setLayoutVisible(true);
                    getActivity().getWindow().setDimAmount(0.5f);
                }
                return;
            }

            if (TextUtils.isEmpty(username)) {
                DialogUtil.toast(context, Tip.USERNAME_EMPTY);
                et_account.requestFocus();
                return;
            }

            // A password is required only in password mode. In token mode the masked field holds
            // no password, and the saved token is sent instead.
            if (passwdFlag && TextUtils.isEmpty(passwd)) {
                DialogUtil.toast(context, Tip.PASSWORD_EMPTY);
                et_pwd.requestFocus();
                return;
            }

            // Auto-login stays silent, so the progress dialog appears only for taps made by the
            // user.
            if (!SDKAppService.isAutomatic) {
                DialogUtil.showDialog(context, "正在进行安全登录检查...");
            }
            // The button stays disabled until loginFail re-enables it or the activity finishes on
            // success.
            loginDisable();

            if (passwdFlag) {
                NewLoginNet.callLoginWith_UserName_PWD(username, passwd, mLoginCallBack);
            } else {
                NewLoginNet.callLoginWith_UserName_Token(username, token, mLoginCallBack);
            }
        }
    }


    // login
    NewLoginCallBack mLoginCallBack = new NewLoginCallBack() {
        @Override
        public void call(NewLoginBean bean) {
            // A null bean and a non-zero code both go to loginFail, which drops the saved token
            // for this username.
            if(bean == null){
                loginFail("未知错误");
                return;
            }
            if (bean.getCode() != 0) {
                loginFail(bean.getMessage());
            } else {

                // On success the server's game user and tokens become the SDK-wide session in
                // SDKAppService, and the new token is saved under this username for later token
                // login. The popup and close statuses go to GameSDKApi before the host activity is
                // finished.
                int popup = bean.getData().getPopupStatus();
                int close = bean.getData().getCloseStatus();

                GameUserInfo gameUserInfo = new GameUserInfo();
                gameUserInfo.gameUserid = bean.getData().getGameUserid();
                gameUserInfo.gameUsername = bean.getData().getGameUsername();

                YxfUserInfo mYxfUserInfo = new YxfUserInfo();
                mYxfUserInfo.username = username;
                mYxfUserInfo.setToken(bean.getData().getToken());
                mYxfUserInfo.setCPToken(bean.getData().getCpToken());

                SDKAppService.gameUserInfo = gameUserInfo;
                SDKAppService.yxfUserInfo = mYxfUserInfo;

                TokenKit.saveUserInfo(context, username, "", mYxfUserInfo.getToken(), TokenKit.Type.username);

                GameSDKApi.go_saveLoginSuccessData(getActivity(), popup, close);

                DialogUtil.dismissDialog();

                hideLayout();

                getActivity().finish();
            }
        }
    };

    private void loginDisable() {
        btn_login.setEnabled(false);
    }

    private void loginEnable() {
        btn_login.setEnabled(true);
    }

    // 登陆失败回调 重置输入控件
    private void loginFail(String message) {
        // Re-enables the button, but clearing the password field below passes through the password
        // watcher with innerFlag unset. That sets passwdFlag true and disables the button again,
        // since the field is empty.
        DialogUtil.dismissDialog();
        loginEnable();

        if (SDKAppService.isAutomatic) {
            SDKAppService.isAutomatic = false;
            operator.setLayoutVisible(true);
            getActivity().getWindow().setDimAmount(0.5f);
        }
        et_pwd.setText("");

        // The failed token is removed from memory, from every list entry with this username and
        // from TokenKit storage, so the next attempt for this account needs a password.
        token = "";
        for (YxfUserInfo user : userList) {
            if (user.username.equals(username)) {
                user.setToken("");
            }
        }
        TokenKit.clearUserInfo(context, username, "", TokenKit.Type.username);

        // The error message stays up until delayDismiss(2000) closes it.
        DialogUtil.showDialog(context, false, message);
        DialogUtil.delayDismiss(2000);
    }

    /**
     * Only the passwd type is handled; any other type writes nothing. innerFlag is set before
     * setText so that the watcher call triggered by setText skips this change.
     */
    private void setDataByInner(String passwd, String type) {
        switch (type) {
            case "passwd":
                this.innerFlag = true;
                this.et_pwd.setText(passwd);
                break;

        }
    }


    private void userSelect() {
        // Adapter and popup are built on the first call only; later calls just refresh the rows.
        // The popup therefore keeps the account field width measured the first time.
        if (pw_adapter == null) {
            pw_adapter = new PwAdapter();
        }
        int w = et_account.getWidth();

        if (pw_select_user == null) {
            View contentV = LayoutInflater.from(context).inflate(
                    MResource.getLayoutID(context, "a_sdk_edit_list"), null);
            final MyMaxHeightListView lv_pw = contentV.findViewById(MResource.getIdentifier(context, "id", "lv_pw"));
            lv_pw.setListViewHeight(DimensionUtil.dip2px(context, 120));
            lv_pw.setCacheColorHint(Color.TRANSPARENT);
            lv_pw.setAdapter(pw_adapter);
            lv_pw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                        long id) {
                    // Choosing an account switches to token mode with a masked password. When that
                    // account has no saved token the field is cleared, which through the watcher
                    // returns to password mode.
                    pw_select_user.dismiss();
                    String name = userList.get(position).username;

                    et_account.setText(name);
                    et_pwd.clearFocus();
                    et_account.clearFocus();
                    token = userList.get(position).getToken();
                    passwdFlag = false;
                    setDataByInner("******", "passwd");
                    if (token.isEmpty()) et_pwd.setText("");
                }
            });

            pw_select_user = new PopupWindow(contentV, w, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            pw_select_user.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            pw_select_user.setContentView(contentV);
            pw_select_user.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    iv_userselect.setImageResource(MResource.getIdentifier(context, "drawable", "a_sdk_down_arrow"));
                    rl_username.setBackgroundResource(MResource.getIdentifier(context, "drawable", "a_sdk_bt_in_edt_whi"));
                }
            });
        } else {
            pw_adapter.notifyDataSetChanged();
        }
        // Shown just under the account field, shifted up by 6 pixels, with the arrow turned up
        // until dismissal restores the arrow and background.
        pw_select_user.showAsDropDown(et_account, 0, -6);
        iv_userselect.setImageResource(MResource.getIdentifier(context, "drawable", "a_sdk_down_up"));
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach: ");
        this.context = context;
        // The host activity must implement ILoginOperate, otherwise this cast throws
        // ClassCastException.
        operator = (ILoginOperate) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getLayoutID(context, "a_sdk_activity_login_pwd"), container, false);
        // initView must run first, because initData writes into the views and may click the login
        // button.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Lists userList in the popup; each row's delete icon removes that saved account.
     */
    private class PwAdapter extends BaseAdapter {

        private ImageView iv_delete;

        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public Object getItem(int position) {
            return userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and the delete listener is set again on each bind so it uses this
            // row's position.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        MResource.getLayoutID(context, "a_sdk_edit_list_item"), null);
            }
            TextView tv_username = (TextView) convertView
                    .findViewById(MResource.getIdentifier(context, "id", "tv_username"));

            iv_delete = (ImageView) convertView
                    .findViewById(MResource.getIdentifier(context, "id", "ib_delete"));

            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Deleting the account now shown in the field clears both inputs; the account's
                    // saved records go with it.
                    if (et_account.getText().toString().trim()
                            .equals(userList.get(position).username)) {
                        et_account.setText("");
                        et_pwd.setText("");
                    }
                    // Removes the account from TokenKit storage by username, then from userList.
                    // When none remain, the selector icon is hidden and the popup is closed.
                    TokenKit.removeUserInfo(context, TokenKit.FIELD_USERNAME, userList.get(position).username);

                    userList.remove(position);
                    if (pw_adapter != null)
                        pw_adapter.notifyDataSetChanged();
                    if (userList.size() <= 0) {
                        iv_userselect.setVisibility(View.INVISIBLE);

                        pw_select_user.dismiss();
                    }
                }
            });

            tv_username.setText(userList.get(position).username);
            return convertView;
        }

    }
}
