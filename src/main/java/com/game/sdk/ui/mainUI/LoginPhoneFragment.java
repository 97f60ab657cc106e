/*
 * Drives a phone-number login screen with two modes: typing an SMS or voice verification code, or
 * logging in again with a token saved for a number used before. Saved numbers are read from
 * TokenKit when the view state is restored, sorted newest first and offered in a drop-down list;
 * picking one fills the boxes in token mode, while focusing the phone box or editing either box
 * switches to code mode. The SMSFlag field picks the mode, the phone and token fields hold the raw
 * values behind the boxes, and a 60-second countdown gates the send-code button. A login result
 * either opens SubAccountActivity and finishes the host activity, or resets the screen to code
 * mode through loginFail.
 */
package com.game.sdk.ui.mainUI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.NewPhoneLoginBean;
import com.game.sdk.domain.NewPhoneLoginCallBack;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.NewLoginNet;
import com.game.sdk.ui.asyTask.SendVoiceVerifyCodeTask;
import com.game.sdk.ui.weight.MyMaxHeightListView;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement ILoginOperate; onAttach casts it, and the fragment uses it to
 * hide or show the login layout around automatic login.
 */
public class LoginPhoneFragment extends Fragment implements OnClickListener {

    private final static String TAG = "LoginPhoneFragment";
    /**
     * Set in onAttach; every MResource lookup and inflation depends on it, so it must be set
     * before onCreateView runs.
     */
    private Context context;
    /**
     * Saved accounts with a non-empty phone, one per number, sorted by date newest first; the list
     * outlives view recreation and is what PwAdapter shows.
     */
    private List<YxfUserInfo> userList = new ArrayList<YxfUserInfo>();
    /**
     * Numbers already put in userList; the return value of add is the duplicate test, so
     * re-running setPhonePageData adds nothing twice.
     */
    private HashSet<String> accountList = new HashSet<String>(8);
    private PwAdapter pw_adapter;
    private PopupWindow pw_select_user;
    /**
     * Saved token of the shown number; empty when there is none, after the delete icon is tapped,
     * or after a failed login.
     */
    private String token;
    /**
     * Raw number behind the phone box. In token mode the box shows Util.SpiltPhone of it, so this
     * field, not the box text, is what requests use.
     */
    private String phone;
    private String username;
    /**
     * false means token mode (a saved number shown with a masked code), true means a typed code is
     * needed; the login click branches on it.
     */
    private boolean SMSFlag;
    private EditText et_phone;
    private EditText et_vetify;
    private ImageView iv_userselect;
    private ImageView iv_del;
    private TextView bt_verify;
    private Button btn_login;
    private RelativeLayout rl_username;
    private TextView tv_protocol;
    private CountDownTimer cdt;
    /**
     * True while the 60-second timer runs; showVerifyWithCheck keeps the send-code button disabled
     * during that time.
     */
    private boolean counterStarted;
    private ILoginOperate operator;

    /**
     * One-shot flags: setDataByInner sets one before a programmatic setText so the matching
     * TextWatcher skips that single change instead of switching to code mode and overwriting phone
     * with the displayed text.
     */
    private boolean innerPhoneFlag;
    private boolean innerVerifyFlag;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("LoginPhoneFragment", "onCreateView: ");
        View view = inflater.inflate(MResource.getLayoutID(context, "a_sdk_activity_login_phone"), container, false);
        initView(view);
        return view;
    }

    /**
     * Runs after onCreateView each time the view is built. setPhonePageData must come first,
     * because autoLogin reads the token and mode it loads.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.e("LoginPhoneFragment", "onViewStateRestored: ");

        setPhonePageData();//处理账号数据
        boolean autoLogin = autoLogin();
        LogUtil.getInstance(TAG).business("自动登录：" + autoLogin);
    }

    private void initView(View view) {
        findView(view);
        initPhoneView();
    }

    /**
     * Only when automatic login is on, a token was loaded and the last login type was phone: hides
     * the layout, removes the window dim and fires the login button, which takes the token branch
     * because setShowData left SMSFlag false. Returns whether it fired.
     */
    private boolean autoLogin() {
        String type = TokenKit.getLastLoginInfo(context).optString("type");
        if (SDKAppService.isAutomatic && !TextUtils.isEmpty(token) && type.equals(TokenKit.Type.phone.name())) {
            hideLayout();
            getActivity().getWindow().setDimAmount(0);
            btn_login.performClick();
            return true;
        }
        return false;
    }

    private void initPhoneView() {
        iv_userselect.setOnClickListener(this);
        iv_del.setOnClickListener(this);
        bt_verify.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        tv_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        tv_protocol.getPaint().setAntiAlias(true);//抗锯齿
        dealTimeCount();
        listenEditext();
        // Built once and handed to the voice-code dialog and to SendVoiceVerifyCodeTask; its
        // callbacks route back into this fragment.
        if (sendVerifyListener == null) {
            sendVerifyListener = new SendVerifyListener() {

                @Override
                public void clickSms() {
                    sendSms();

                }

                @Override
                public void clickVoice() {
                    GameSDKApi.getInstance(getActivity()).showVertifyVoiceDialog(sendVerifyListener, getActivity());
                }

                // Switches to code mode and empties the code box first, then asks for a voice code
                // only for a trimmed number that passes Util.isPhoneRule and has 11 characters;
                // otherwise it toasts and focuses the phone box.
                @Override
                public void yesVoice() {
                    String usertelephone = phone.trim();
                    et_vetify.setText("");
                    SMSFlag = true;
                    if (TextUtils.isEmpty(usertelephone)) {
                        DialogUtil.toast(context, Tip.PHONE_EMPTY);
                        et_phone.requestFocus();
                    } else if (Util.isPhoneRule(usertelephone) && usertelephone.length() == 11) {
                        CollectData.getInstance().collect(context, 1001, 7, phone);// 采集语音验证码请求点击
                        DialogUtil.showDialog(context, Tip.SEND_CODE);
                        new SendVoiceVerifyCodeTask(context, getActivity(), usertelephone, sendVerifyListener).execute();
                    } else {
                        DialogUtil.toast(context, Tip.PHONE_FALSE);
                        et_phone.requestFocus();
                    }

                }

                // Starts the same countdown as a successful SMS send, so both kinds of code share
                // the 60-second lock on the send button.
                @Override
                public void taskVoice() {
                    counterStarted = true;
                    cdt.start();
                    bt_verify.setEnabled(false);
                }
            };
        }
    }

    private void hideLayout() {
        operator.setLayoutVisible(false);
    }

    private void dealTimeCount() {
        // 60 seconds with 1-second ticks; a tick with 42000 ms left shows "42s" after integer
        // division.
        cdt = new CountDownTimer(60000, 1000) {

            @Override
            public void onFinish() {
                // At the end the button is re-enabled with the resend label only if the current
                // number is still valid and 11 characters; otherwise it stays disabled with the
                // first-send label.
                counterStarted = false;
                if (Util.isPhoneRule(phone) && phone.length() == 11) {
                    bt_verify.setText("重新发送");
                    bt_verify.setEnabled(true);
                } else {
                    bt_verify.setText("获取验证码");
                    bt_verify.setEnabled(false);
                }

            }

            @Override
            public void onTick(long millisUntilFinished) {
                bt_verify.setEnabled(false);
                bt_verify.setText(millisUntilFinished / 1000 + "s");
            }
        };
    }

    /**
     * Checks the number in the same order as login: empty gives a toast, valid and 11 characters
     * opens the progress dialog and starts SendCodeAsyTask, anything else gives a toast; each
     * failure focuses the phone box.
     */
    private void sendSms() {
        if (TextUtils.isEmpty(phone)) {
            DialogUtil.toast(context, Tip.PHONE_EMPTY);
            et_phone.requestFocus();
            return;
        } else {
            if (Util.isPhoneRule(phone) && phone.length() == 11) {
                DialogUtil.showDialog(context, Tip.SEND_CODE);
                CollectData.getInstance().collect(context, 1001, 5, phone);// 一般验证码请求点击
                new SendCodeAsyTask(phone).execute();
                return;
            } else {
                DialogUtil.toast(context, Tip.PHONE_FALSE);
                et_phone.requestFocus();
                return;
            }

        }
    }

    private SendVerifyListener sendVerifyListener;

    private void listenEditext() {
        et_phone.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing the phone box while a saved number is shown leaves token mode and
                    // empties both boxes, so the masked number is never edited in place.
                    if (!SMSFlag) {
                        SMSFlag = true;
                        et_vetify.setText("");
                        et_phone.setText("");
                    }
                    // The delete icon replaces the selector arrow only while the box holds text.
                    if (!"".equals(et_phone.getText().toString().trim())) {
                        iv_del.setVisibility(View.VISIBLE);
                        iv_userselect.setVisibility(View.INVISIBLE);
                    }
                } else {
                    iv_del.setVisibility(View.INVISIBLE);
                    // Losing focus brings the selector arrow back only when saved accounts exist.
                    if (userList.size() > 0) {
                        iv_userselect.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        et_vetify.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing the code box in token mode also empties both boxes; any resulting
                    // text change reaches the watchers below, which switch to code mode.
                    if (!SMSFlag) {
                        et_vetify.setText("");
                        et_phone.setText("");
                    }
                }
            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A programmatic fill from setDataByInner is skipped once; any other change
                // switches to code mode, copies the box text into phone and re-evaluates both
                // buttons.
                if (innerPhoneFlag) {
                    innerPhoneFlag = false;
                } else {
                    SMSFlag = true;
                    phone = s.toString();
                    showVerifyWithCheck(phone);
                    showLoginWithCheck(phone);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_vetify.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (innerVerifyFlag) {
                    innerVerifyFlag = false;
                } else {
                    SMSFlag = true;
                    // Code edits leave phone as it is and only re-check the buttons, so login
                    // turns on as soon as the box holds 4 characters.
                    showVerifyWithCheck(phone);
                    showLoginWithCheck(phone);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Requests an SMS code off the main thread with a JSON body holding the number under "mobile";
     * the result is null when building the body fails or GetDataImpl returns nothing.
     */
    private class SendCodeAsyTask extends AsyncTask<Void, Void, ResultCode> {

        String usertelephone;

        public SendCodeAsyTask(String usertelephone) {
            this.usertelephone = usertelephone;
        }

        @Override
        protected ResultCode doInBackground(Void... arg0) {
            ResultCode result = null;
            try {
                JSONObject json = new JSONObject();
                json.put("mobile", usertelephone);
                result = GetDataImpl.getInstance(context).getMobileSms(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null result becomes a poor-network toast. Otherwise the server message is toasted
            // unless DialogUtil.flag is set, and only code 0 starts the countdown and locks the
            // send button.
            if (result == null) {
                DialogUtil.toast(context, Tip.NET_WORSE);
            } else {
                if (!DialogUtil.flag) {
                    DialogUtil.toast(context, result.message);
                }
                if (result.code == 0) {
                    cdt.start();
                    counterStarted = true;
                    bt_verify.setEnabled(false);
                }
            }
        }
    }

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

        /**
         * The delete click captures this row's position. It clears the boxes and accountList only
         * when the deleted row is the number being shown. The row is always removed from userList,
         * and the saved records of its number from TokenKit's account list.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_edit_list_item"), null);
            }
            TextView tv_name = convertView.findViewById(MResource.getIdentifier(context, "id", "tv_username"));
            iv_delete = convertView.findViewById(MResource.getIdentifier(context, "id", "ib_delete"));
            iv_delete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The phone box holds the displayed form, so the row's number is compared
                    // through Util.SpiltPhone; freeing it in accountList lets a later reload add
                    // that number again.
                    if (et_phone.getText().toString().trim().equals(Util.SpiltPhone(userList.get(position).mobile))) {
                        et_phone.setText("");
                        et_vetify.setText("");
                        accountList.remove(userList.get(position).mobile);
                    }
                    // Both this call and the accountList line read userList.get(position) before
                    // the row is removed; after remove, position refers to the next row.
                    TokenKit.removeUserInfo(context, TokenKit.FIELD_PHONE, userList.get(position).mobile);
                    userList.remove(position);
                    if (pw_adapter != null) {
                        pw_adapter.notifyDataSetChanged();
                    }
                    // With the last row gone the selector is hidden and the popup closed, which
                    // also restores the icons through the popup's dismiss listener.
                    if (userList.size() <= 0) {
                        iv_userselect.setVisibility(View.INVISIBLE);
                        pw_select_user.dismiss();
                    }

                }
            });
            tv_name.setText(Util.SpiltPhone(userList.get(position).mobile));
            return convertView;
        }

    }

    /**
     * Looks views up by name through MResource, so the inflated layout needs an id for each of
     * these names.
     */
    void findView(View parent) {
        et_phone = parent.findViewById(MResource.getIdentifier(context, "id", "et_phone"));
        et_vetify = parent.findViewById(MResource.getIdentifier(context, "id", "et_vetify"));
        iv_userselect = parent.findViewById(MResource.getIdentifier(context, "id", "iv_userselect"));
        iv_del = parent.findViewById(MResource.getIdentifier(context, "id", "iv_del"));
        bt_verify = parent.findViewById(MResource.getIdentifier(context, "id", "bt_vetify"));
        btn_login = parent.findViewById(MResource.getIdentifier(context, "id", "btn_login"));
        rl_username = parent.findViewById(MResource.getIdentifier(context, "id", "rl_username"));
        tv_protocol = parent.findViewById(MResource.getIdentifier(context, "id", "tv_protocol"));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("LoginPhoneFragment", "onCreate: ");
    }

    /**
     * Cancels the countdown so its callbacks stop updating the button once the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cdt != null) {
            cdt.cancel();
            counterStarted = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing focus runs the focus listeners, which hide the delete icon and bring back the
        // selector when accounts exist.
        et_vetify.clearFocus();
        et_phone.clearFocus();
        Log.e("LoginPhoneFragment", "onStop: ");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e("LoginPhoneFragment", "onAttach: ");
        this.context = context;
        // Throws ClassCastException if the host does not implement ILoginOperate.
        operator = (ILoginOperate) context;
    }

    @Override
    public void onClick(View v) {
        // Clearing the phone box fires its watcher, which switches to code mode and empties phone;
        // the token is dropped as well.
        if (v.getId() == MResource.getIdentifier(context, "id", "iv_del")) {
            et_phone.setText("");
            et_vetify.setText("");
            token = "";
        } else if (v.getId() == MResource.getIdentifier(context, "id", "iv_userselect")) {
            // Hides the keyboard from both boxes, marks the field background and opens the list;
            // with no saved accounts the tap does nothing.
            if (userList.size() > 0) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_vetify.getWindowToken(), 0);
                rl_username.setBackgroundResource(MResource.getIdentifier(context, "drawable", "a_sdk_spin_in_whi"));
                userSelect();
            } else {
                return;
            }
        } else if (v.getId() == MResource.getIdentifier(context, "id", "bt_vetify")) {
            // Sending a code forces code mode; the code box is emptied after the request has been
            // started.
            SMSFlag = true;
            this.sendSms();
            et_vetify.setText("");
        } else if (v.getId() == MResource.getIdentifier(context, "id", "btn_login")) {
            // Checks run in order: empty number, then rule plus 11 characters, then, in code mode
            // only, a non-empty code of exactly 4 characters; each failure toasts and focuses the
            // box at fault.
            if (TextUtils.isEmpty(phone)) {
                DialogUtil.toast(context, Tip.PHONE_EMPTY);
                et_phone.requestFocus();
                return;
            } else {
                if (Util.isPhoneRule(phone) && phone.length() == 11) {
                    if (SMSFlag) {
                        String vercode = et_vetify.getText().toString().trim();
                        if (TextUtils.isEmpty(vercode)) {
                            DialogUtil.toast(context, Tip.SEND_CODE_EMPTY);
                            et_vetify.requestFocus();
                            return;
                        } else {
                            if (vercode.length() != 4) {
                                DialogUtil.toast(context, Tip.SEND_CODE_LESS);
                                et_vetify.requestFocus();
                                return;
                            }
                        }
                    }
                    // The progress dialog is skipped during automatic login, when the layout is
                    // hidden. The button stays disabled until loginFail re-enables it or the
                    // activity finishes.
                    checkAndShowDialog(context, "正在进行安全登录检查...");
                    buttonDisable(btn_login);
                    CollectData.getInstance().collect(context, 1001, 3, phone);// 手机登陆
                    // Code mode sends the typed code, token mode sends the saved token for the
                    // same number; both report to mPhoneLoginCallBack.
                    if (SMSFlag) {
                        NewLoginNet.callLoginWith_Phone_SMS(phone, et_vetify.getText().toString(), mPhoneLoginCallBack, false, "");
                    } else {
                        NewLoginNet.callLoginWith_Phone_Token(phone, token, mPhoneLoginCallBack);
                    }
                } else {
                    DialogUtil.toast(context, Tip.PHONE_FALSE);
                    et_phone.requestFocus();
                    return;
                }
            }
        } else if (v.getId() == MResource.getIdentifier(context, "id", "tv_protocol")) {
            // The underlined text opens the voice-code dialog only when the network is up and the
            // number is valid and 11 characters long.
            CollectData.getInstance().collect(context, 1001, 6, phone);
            if (!NetworkImpl.isNetWorkConneted(context)) {
                DialogUtil.toast(context, Tip.NET_WORSE);
                return;
            } else {
                if (TextUtils.isEmpty(phone)) {
                    DialogUtil.toast(context, Tip.PHONE_EMPTY);
                    et_phone.requestFocus();
                } else if (Util.isPhoneRule(phone) && phone.length() == 11) {
                    GameSDKApi.getInstance(getActivity()).showVertifyVoiceDialog(sendVerifyListener, getActivity());
                } else {
                    DialogUtil.toast(context, Tip.PHONE_FALSE);
                    et_phone.requestFocus();
                }
            }
        }
    }

    /**
     * Handles the login answer: code 0 closes the dialog, passes the number, the returned phone
     * token, the usernames and the user data map to SubAccountActivity and finishes the host; a
     * null bean or any other code goes to loginFail.
     */
    NewPhoneLoginCallBack mPhoneLoginCallBack = new NewPhoneLoginCallBack() {

        @Override
        public void call(NewPhoneLoginBean mBean) {
            if (mBean == null) {
                loginFail("未知错误");
                return;
            }
            if (mBean.getCode() == 0) {
                NewPhoneLoginBean.NewPhoneLoginData mData = mBean.getData();
                DialogUtil.dismissDialog();
                SubAccountActivity.jump(context, phone, mData.getPhoneToken(), mData.getUsernames(), mBean.getData().userDataMap);
                getActivity().finish();
            } else {
                loginFail(mBean.getMessage());
            }
        }
    };

    private void buttonEnable(Button button) {
        button.setEnabled(true);
    }

    private void buttonDisable(Button button) {
        button.setEnabled(false);
    }


    private void checkAndShowDialog(Context context, String msg) {
        if (!SDKAppService.isAutomatic) {
            DialogUtil.showDialog(context, msg);
        }
    }

    /**
     * Resets after a failed login. Clearing the code box fires its watcher and switches to code
     * mode, so after a rejected saved token the next tap needs a typed code. The number's token is
     * removed from TokenKit and from matching userList entries so it is not offered again.
     */
    private void loginFail(String msg) {
        DialogUtil.dismissDialog();
        buttonEnable(btn_login);
        et_vetify.setText("");
        token = "";
        TokenKit.clearUserInfo(context, "", phone, TokenKit.Type.phone);
        // 清除该手机号已保存的登录凭证
        for (YxfUserInfo info : userList) {
            if (info.mobile.equals(phone)) {
                info.setToken("");
            }
        }
        // A failed automatic login turns automatic mode off and shows the layout again with a 0.5
        // dim.
        if (SDKAppService.isAutomatic) {
            SDKAppService.isAutomatic = false;
            operator.setLayoutVisible(true);
            getActivity().getWindow().setDimAmount(0.5f);
        }
        // The message reuses the progress dialog and is dismissed after 2000 ms.
        DialogUtil.showDialog(context, msg);
        DialogUtil.delayDismiss(2000);
    }


    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void setPhonePageData() {
        JSONArray jsonArray = TokenKit.getUserInfo(context);
        if (jsonArray.length() >= 1) {
            for (int k = 0; k < jsonArray.length(); k++) {
                JSONObject itemInfo;
                try {
                    itemInfo = jsonArray.getJSONObject(k);
                    final String phone = itemInfo.optString("phone");
                    if (!phone.isEmpty()) {
                        if (accountList.add(phone)) {
                            YxfUserInfo info = new YxfUserInfo();
                            info.username = itemInfo.optString("username");
                            info.mobile = phone;
                            info.date = itemInfo.optLong("date");
                            info.setToken(itemInfo.optString("token"));
                            userList.add(info);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (accountList.size() >= 1) {
                iv_userselect.setVisibility(View.VISIBLE);
            }
            // Newest first by date: dates 300, 100, 200 end up as 300, 200, 100, so index 0 is the
            // latest login.
            Collections.sort(userList, new Comparator<YxfUserInfo>() {
                @Override
                public int compare(YxfUserInfo lhs, YxfUserInfo rhs) {
                    if (lhs.date > rhs.date) {
                        return -1;
                    } else if (lhs.date.equals(rhs.date)) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            if (userList.size() == 0) {
                setShowData(true, null, null, null);
            } else {
                setShowData(false, userList.get(0).mobile, userList.get(0).username, userList.get(0).getToken());
            }
        } else {
            setShowData(true, null, null, null);
        }
    }

    /**
     * Only "phone" and "code" change a box; any other type still re-checks both buttons against
     * the phone field.
     */
    private void setDataByInner(String s, String type) {
        switch (type) {
            case "phone":
                innerPhoneFlag = true;
                et_phone.setText(s);
                break;
            case "code":
                innerVerifyFlag = true;
                et_vetify.setText(s);
                break;
        }
        showVerifyWithCheck(phone);
        showLoginWithCheck(phone);

    }

    /**
     * Enabled for a valid number with exactly 4 characters in the code box; in token mode the
     * "****" placeholder counts, so a saved number with a token can log in at once.
     */
    private void showLoginWithCheck(String phone) {
        if (Util.isPhoneRule(phone) && et_vetify.getText().length() == 4) {
            buttonEnable(btn_login);
        } else {
            buttonDisable(btn_login);
        }
    }

    /**
     * Needs a number passing Util.isPhoneRule and no running countdown; the 11-character length is
     * checked only when a code is sent.
     */
    private void showVerifyWithCheck(String phone) {
        if (Util.isPhoneRule(phone) && !counterStarted) {
            bt_verify.setEnabled(true);
        } else {
            bt_verify.setEnabled(false);
        }
    }

    /**
     * Null or empty arguments become empty strings. In token mode the boxes are filled through
     * setDataByInner so the watchers don't switch back to code mode; the code box gets "****" only
     * when a token exists, so without one login stays disabled. In code mode both boxes are
     * emptied.
     */
    private void setShowData(boolean SMSFlag, String mobile, String username, String token) {
        this.SMSFlag = SMSFlag;
        this.phone = TextUtils.isEmpty(mobile) ? "" : mobile;
        this.username = TextUtils.isEmpty(username) ? "" : username;
        this.token = TextUtils.isEmpty(token) ? "" : token;
        if (!SMSFlag) {
            setDataByInner(Util.SpiltPhone(this.phone), "phone");
            setDataByInner(TextUtils.isEmpty(this.token) ? "" : "****", "code");
        } else {
            et_phone.setText("");
            et_vetify.setText("");
        }
    }


    /**
     * Builds the adapter and popup once; later opens only refresh the list. The popup width is
     * taken from the phone box when the popup is first built.
     */
    private void userSelect() {
        if (pw_adapter == null) {
            pw_adapter = new PwAdapter();
        }
        int width = et_phone.getWidth();
        if (pw_select_user == null) {
            View dropDownView = LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_edit_list"), null);
            MyMaxHeightListView lv_pw = dropDownView.findViewById(MResource.getIdentifier(context, "id", "lv_pw"));
            lv_pw.setListViewHeight(DimensionUtil.dip2px(context, 120));
            lv_pw.setCacheColorHint(Color.TRANSPARENT);
            lv_pw.setAdapter(pw_adapter);
            lv_pw.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Focus leaves both boxes before the chosen account is shown in token mode, so
                    // the masked values appear with neither box focused; focusing one later
                    // empties them again.
                    pw_select_user.dismiss();
                    et_phone.clearFocus();
                    et_vetify.clearFocus();
                    setShowData(false, userList.get(position).mobile, userList.get(position).username, userList.get(position).getToken());
                }
            });
            pw_select_user = new PopupWindow(dropDownView, width, LayoutParams.WRAP_CONTENT, true);
            pw_select_user.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pw_select_user.setContentView(dropDownView);
            // Closing the popup by any route restores the down arrow and the normal field
            // background.
            pw_select_user.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    iv_userselect.setImageResource(MResource.getIdentifier(context, "drawable", "a_sdk_down_arrow"));
                    rl_username.setBackgroundResource(MResource.getIdentifier(context, "drawable", "a_sdk_bt_in_edt_whi"));
                }
            });
        } else {
            pw_adapter.notifyDataSetChanged();
        }
        // Anchored under the phone box and shifted 6 pixels up; the arrow icon flips while the
        // list is open.
        pw_select_user.showAsDropDown(et_phone, 0, -6);
        iv_userselect.setImageResource(MResource.getIdentifier(context, "drawable", "a_sdk_down_up"));
    }

}
