/*
 * Shows the sub-accounts under one phone login and lets the user log in as one, tick one for
 * automatic login, or create a new one. jump passes the phone, token, usernames and per-username
 * data as intent extras. onCreate reads them, builds the views, binds the list and then calls
 * autoLogin, which logs in at once if a remembered username exists. Row taps and auto login both
 * go through NewLoginNet with loginCallBack; on success it stores the user in SDKAppService and
 * TokenKit and finishes. Checkbox taps track one chosen row in selectedPosition and autoUsername.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.AddSubAccountBean;
import com.game.sdk.bean.IsBuffAccountBean;
import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.LoginUserDataBean;
import com.game.sdk.domain.NewLoginBean;
import com.game.sdk.domain.NewLoginCallBack;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.task.AddSubAccountTask;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.IsBuffAccountTask;
import com.game.sdk.task.NewLoginNet;
import com.game.sdk.ui.dialog.GeneralDialog;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.SpUtil;
import com.game.sdk.util.TokenKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubAccountActivity extends Activity implements View.OnClickListener {

    /**
     * Extra keys shared by jump, which writes them, and initData, which reads them; both sides
     * must use the same constants.
     */
    private static final String INTENT_KEY_PHONE = "phone";
    private static final String INTENT_KEY_TOKEN = "token";
    private static final String INTENT_KEY_SUB_ACCOUNT = "sub_account";
    private static final String INTENT_KEY_USER_DATA = "user_data";

    private static final String TAG = "SubAccountActivity";

    /**
     * String sentinel meaning no username is chosen for automatic login; it is compared with
     * equals, never with ==.
     */
    private static final String NOT_AUTO = String.valueOf(-1);
    /**
     * Index of the ticked row, or -1 when no row is ticked; it is kept in step with autoUsername.
     */
    private static final int NOT_SELECT = -1;
    private int selectedPosition = NOT_SELECT;
    private String autoUsername = NOT_AUTO;

    /**
     * subAccount and userDataMap are the collections the adapter reads. updateUserList changes
     * them in place so the adapter keeps a valid reference.
     */
    private String phone;
    private String phoneToken;
    private List<String> subAccount;
    private HashMap<String, LoginUserDataBean> userDataMap;

    private RelativeLayout layout;
    private TextView account;
    private ListView list;
    private ImageView back, help;
    private Button btn_add;
    private ImageView icon;

    private GeneralDialog addDialog, helpDialog;

    /**
     * Read per phone from SpUtil; when false, initView inflates the tips stub.
     */
    private boolean tipState;
    private View tips;
    private Button tipsClose;

    private Adapter adapter;

    //正在登录状态
    private boolean inLogin;

    /**
     * Picked from SDKAppService.buffLogin and used both to read and to save the last login info,
     * so both calls use the same slot.
     */
    private TokenKit.Type loginType;

    /**
     * Set before every login call so loginCallBack knows which username the result belongs to.
     */
    private String loginUsername;

    /**
     * Must run before initView and setViewData, which read phone, subAccount and userDataMap. The
     * buff check's callback writes to icon, which initView assigns.
     */
    private void initData() {
        Intent intent = getIntent();
        phone = intent.getStringExtra(INTENT_KEY_PHONE);
        phoneToken = intent.getStringExtra(INTENT_KEY_TOKEN);
        subAccount = intent.getStringArrayListExtra(INTENT_KEY_SUB_ACCOUNT);
        // The caller must supply both the list and the map; getView looks up every username in
        // this map.
        userDataMap = (HashMap<String, LoginUserDataBean>) intent.getSerializableExtra(INTENT_KEY_USER_DATA);
        tipState = SpUtil.getTipState(phone);
        loginType = SDKAppService.buffLogin ? TokenKit.Type.buff : TokenKit.Type.phone;

        if (SDKAppService.isAutomatic) {
            // Only in automatic mode is the remembered username loaded; otherwise autoUsername
            // stays NOT_AUTO and autoLogin only records an event.
            autoUsername = TokenKit.getLastLoginInfo(this, loginType).optString("select_username", NOT_AUTO);
        }

        //是否为buff账号
        new IsBuffAccountTask(isBuffAccountCallBack, phone, phoneToken).execute();
    }

    /**
     * Swaps the icon only when the account is a buff account; on failure the layout's default icon
     * stays.
     */
    IBaseCallBack<IsBuffAccountBean> isBuffAccountCallBack = new IBaseCallBack<IsBuffAccountBean>() {
        @Override
        public void onSuccess(IsBuffAccountBean isBuffAccountBean) {
            if (isBuffAccountBean.isBuffAccount()) {
                //是buff账号，添加buff icon
                icon.setImageResource(MResource.getIdentifier(SubAccountActivity.this, "drawable", "a_sdk_buff_icon"));
            }
        }

        @Override
        public void onFail(String error) {

        }
    };

    /**
     * Ids are resolved by name at runtime through MResource. The tips stub is inflated only if the
     * tip was never dismissed; otherwise tipsClose stays null and onClick never matches it.
     */
    private void initView() {
        layout = findViewById(MResource.getIdentifier(this, "id", "layout"));
        account = findViewById(MResource.getIdentifier(this, "id", "account"));
        list = findViewById(MResource.getIdentifier(this, "id", "list"));
        back = findViewById(MResource.getIdentifier(this, "id", "back"));
        help = findViewById(MResource.getIdentifier(this, "id", "help"));
        btn_add = findViewById(MResource.getIdentifier(this, "id", "btn_add"));
        icon = findViewById(MResource.getIdentifier(this, "id", "iv_icon"));
        if (!tipState) {
            tips = ((ViewStub)findViewById(MResource.getIdentifier(this, "id", "tips"))).inflate();
            tipsClose = tips.findViewById(MResource.getIdentifier(this, "id", "tips_close"));
            tipsClose.setOnClickListener(this);
        }
    }

    private void setViewData() {
        back.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        help.setOnClickListener(this);

        account.setText(phone);
        adapter = new Adapter(this, MResource.getLayoutID(this, "a_sdk_item_sub_account"), subAccount);
        list.setOnItemClickListener(listItemClickListener);
        list.setAdapter(adapter);
        list.addFooterView(new View(this));
        // Called with the same list and map the adapter already holds, so only phoneToken is
        // assigned and nothing is copied.
        updateUserList(subAccount, userDataMap, phoneToken);
    }

    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // inLogin stays true until loginFail resets it; a successful login finishes the
            // activity instead.
            if (inLogin) {//防止重复点击
                LogUtil.getInstance(TAG).business("拦截异常点击");
                return;
            }
            inLogin = true;

            DialogUtil.showDialog(SubAccountActivity.this, "正在进行安全登录检查...");

            // A ticked row turns on the stored auto-login flag before the login starts.
            if (selectedPosition != NOT_SELECT) {
                SpUtil.setAutoLogin(true);
            }
            loginUsername = subAccount.get(position);

            CollectData.getInstance().collect(SubAccountActivity.this, 1001, 17, loginUsername);
            NewLoginNet.callLoginWith_Phone_UserName_Token(loginUsername, phoneToken, loginCallBack);
        }
    };

    /**
     * Dismisses the progress dialog first. A null result or a non-zero code goes to loginFail;
     * only code 0 builds the user objects and ends the screen.
     */
    NewLoginCallBack loginCallBack = new NewLoginCallBack() {
        @Override
        public void call(NewLoginBean data) {
            DialogUtil.dismissDialog();
            if (data == null) {
                loginFail("未知错误");
            } else if (data.getCode() == 0) {
                int popupStatus = data.getData().getPopupStatus();
                int closeStatus = data.getData().getCloseStatus();
                GameUserInfo gameUserInfo = new GameUserInfo();
                gameUserInfo.gameUserid = data.getData().getGameUserid();
                gameUserInfo.gameUsername = data.getData().getGameUsername();

                YxfUserInfo userInfo = new YxfUserInfo();
                userInfo.username = loginUsername;
                userInfo.setToken(data.getData().getToken());
                userInfo.setCPToken(data.getData().getCpToken());

                SDKAppService.gameUserInfo = gameUserInfo;
                SDKAppService.yxfUserInfo = userInfo;

                // Saves autoUsername (the ticked row, or NOT_AUTO) rather than loginUsername, so
                // the remembered choice follows the checkbox, not the row that was tapped.
                TokenKit.saveUserInfo(SubAccountActivity.this, autoUsername, phone, phoneToken, loginType);

                GameSDKApi.go_saveLoginSuccessData(SubAccountActivity.this, popupStatus, closeStatus);

                finish();
            } else {
                loginFail(data.getMessage());
            }
        }
    };

    /**
     * Re-enables row taps and shows the error. When an auto-login name is set, the layout that
     * autoLogin hid is shown again.
     */
    private void loginFail(String error) {
        inLogin = false;
        DialogUtil.toast(SubAccountActivity.this, error);
        if (!autoUsername.equals(NOT_AUTO)) {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The checkbox sits two levels below the row view, whose tag holds the ViewHolder. Example:
     * row 0 is ticked and the user ticks row 2. Row 0's checkbox is toggled off, which re-enters
     * this listener with isChecked false and clears the state. Then selectedPosition becomes 2 and
     * autoUsername becomes subAccount.get(2).
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            View item = (View) buttonView.getParent().getParent();
            ViewHolder holder = (ViewHolder) item.getTag();
            if (isChecked) {
                if (selectedPosition != NOT_SELECT) {//如果当前有选中item
                    // For an off-screen row this returns a newly built, detached view, so toggling
                    // it only affects that copy.
                    View view = getViewByPosition(selectedPosition, list);
                    if (view != null) {//取消现在选中的并选中新的
                        ViewHolder holder1 = (ViewHolder) view.getTag();
                        holder1.checkbox.toggle();
                    }
                    selectedPosition = holder.position;//选中新的
                    autoUsername = subAccount.get(selectedPosition);
                    CollectData.getInstance().collect(SubAccountActivity.this,
                            1001, 16, autoUsername);
                } else {//如果当前没有选中item，选中新的即可
                    selectedPosition = holder.position;
                    autoUsername = subAccount.get(selectedPosition);
                    CollectData.getInstance().collect(SubAccountActivity.this,
                            1001, 16, autoUsername);
                }
            } else {
                // Only unticking the currently chosen row clears the state. The setChecked(false)
                // calls from getView on recycled rows are ignored here because holder.position
                // already points to the new row.
                if (selectedPosition == holder.position) {//取消当前的选中，将选中状态设为空
                    selectedPosition = NOT_SELECT;
                    autoUsername = NOT_AUTO;
                }
            }
        }
    };

    /**
     * position is mutable because list rows are recycled and rebound to other indexes.
     */
    static class ViewHolder {
        private final LinearLayout checkArea;
        private final CheckBox checkbox;
        private final TextView info;
        private final TextView account;
        private int position;

        public ViewHolder(Context context, View convertView, int position) {
            this.position = position;
            account = convertView.findViewById(MResource.getIdentifier(context, "id", "account"));
            info = convertView.findViewById(MResource.getIdentifier(context, "id", "info"));
            checkbox = convertView.findViewById(MResource.getIdentifier(context, "id", "checkbox"));
            checkArea = convertView.findViewById(MResource.getIdentifier(context, "id", "check_area"));
        }
    }

    /**
     * Tapping the check area toggles its row's checkbox, which then runs checkedChangeListener.
     */
    private View.OnClickListener autoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHolder holder = (ViewHolder) ((View) v.getParent()).getTag();
            holder.checkbox.toggle();
        }
    };

    /**
     * Both outcomes re-enable the confirm button that was disabled on tap and close the add
     * dialog.
     */
    IBaseCallBack<AddSubAccountBean> addSubAccountCallBack = new IBaseCallBack<AddSubAccountBean>() {

        @Override
        public void onSuccess(AddSubAccountBean addSubAccountBean) {
            DialogUtil.dismissDialog();
            DialogUtil.toast(SubAccountActivity.this, addSubAccountBean.message);
            // Replaces the list contents and phone token with the server's new values.
            updateUserList(addSubAccountBean.userNames, addSubAccountBean.gameInfoMap, addSubAccountBean.getPhoneToken());

            addDialog.enableMajorButton();
            addDialog.dismiss();
        }

        @Override
        public void onFail(String msg) {
            DialogUtil.dismissDialog();
            DialogUtil.toast(SubAccountActivity.this, msg);

            addDialog.enableMajorButton();
            addDialog.dismiss();
        }
    };

    /**
     * With no remembered username, this only records an event. Otherwise it logs in straight away
     * and hides the layout; loginFail makes it visible again.
     */
    private void autoLogin() {
        if (autoUsername.equals(NOT_AUTO) || TextUtils.isEmpty(autoUsername))
            CollectData.getInstance().collect(this, 1001, 11, null);
        else {
            loginUsername = autoUsername;
            NewLoginNet.callLoginWith_Phone_UserName_Token(loginUsername, phoneToken, loginCallBack);
            layout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * An inner class so getView can read selectedPosition and userDataMap directly.
     */
    class Adapter extends ArrayAdapter<String> {

        private int resource;

        public Adapter(@NonNull Context context, int resource, @NonNull List<String> objects) {
            // A text view id of 0 is passed, but getView is overridden and binds the row itself.
            super(context, resource, 0, objects);
            this.resource = resource;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
                holder = new ViewHolder(getContext(), view, position);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
                // A recycled row gets the new index before its checkbox is set, so
                // checkedChangeListener sees the right position.
                holder.position = position;
            }
            // The tick state comes from selectedPosition, not from the recycled view. Every row
            // except the chosen one is forced to unticked.
            if (selectedPosition == NOT_SELECT || selectedPosition != position) {
                holder.checkbox.setChecked(false);
            } else {
                if (!holder.checkbox.isChecked())
                    holder.checkbox.setChecked(true);
            }
            holder.account.setText(getItem(position));
            // Every username must have an entry in userDataMap; a missing key makes get return
            // null.
            holder.info.setText("最近登录：" + userDataMap.get(getItem(position)).gameName);

            // Listeners are set again on every bind, so recycled rows keep working.
            holder.checkArea.setOnClickListener(autoListener);
            holder.checkbox.setOnCheckedChangeListener(checkedChangeListener);
            return view;
        }
    }

    /**
     * Entry point for opening this screen; the extras must match what initData reads.
     */
    public static void jump(Context context, String phone, String token, ArrayList<String> accounts, HashMap<String, LoginUserDataBean> userDataMap) {
        context.startActivity(new Intent(context, SubAccountActivity.class)
                .putExtra(INTENT_KEY_PHONE, phone)
                .putExtra(INTENT_KEY_TOKEN, token)
                .putStringArrayListExtra(INTENT_KEY_SUB_ACCOUNT, accounts)
                .putExtra(INTENT_KEY_USER_DATA, userDataMap));
    }

    /**
     * Order matters: data first, then views, then listeners and the adapter, and autoLogin last
     * because it uses layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSDKApi.setOrientation(this);
        setContentView(MResource.getLayoutID(this, "activity_sub_account"));
        initData();
        initView();
        setViewData();
        autoLogin();
    }

    /**
     * Back returns to the login UI and clears the static automatic and buff flags, so the next
     * visit does not auto-login.
     */
    @Override
    public void onClick(View v) {
        if (v == back) {
            CollectData.getInstance().collect(this, 1001, 12, null);
            GameSDKApi.getInstance(this).showUiLogin();
            SDKAppService.isAutomatic = false;
            SDKAppService.buffLogin = false;
            finish();
        } else if (v == btn_add) {
            // Both dialogs are built once on first use and reused after that.
            if (addDialog == null)
                addDialog = createAddDialog(phone, phoneToken);
            addDialog.show();
        } else if (v == tipsClose) {
            // Stores the dismissal per phone, so initView skips the tip next time.
            SpUtil.modifyTipState(true, phone);
            tips.setVisibility(View.INVISIBLE);
        } else if (v == help) {
            if (helpDialog == null)
                helpDialog = createHelpDialog();
            helpDialog.show();
        }
    }

    /**
     * Left empty so the system back key does nothing; only the back view leaves this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The event is recorded once, when the dialog is first built. Confirm disables its own button
     * to block repeat taps until addSubAccountCallBack re-enables it.
     */
    private GeneralDialog createAddDialog(final String phone, final String phoneToken) {
        CollectData.getInstance().collect(this, 1001, 13, null);
        return new GeneralDialog.Builder(this)
                .setTitle("确认创建小号？")
                .setDoubleText("取消", "确定")
                .setClickListener(new GeneralDialog.OnClickListener() {
                    @Override
                    public void onClick(GeneralDialog dialog, View view, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                CollectData.getInstance().collect(SubAccountActivity.this, 1001, 15, null);
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.disableMajorButton();
                                DialogUtil.showDialog(SubAccountActivity.this, "正在创建小号...");
                                CollectData.getInstance().collect(SubAccountActivity.this, 1001, 14, null);
                                new AddSubAccountTask(phone, phoneToken, addSubAccountCallBack).execute();
                                break;
                        }
                    }
                })
                .create();
    }

    /**
     * A single-button notice, closed by its neutral button.
     */
    private GeneralDialog createHelpDialog() {
        return new GeneralDialog.Builder(this)
                .setTitle("提示")
                .setContent("1、每个游戏小号均可登录多款游戏\n2、每个手机号最多可创建10个小号\n3、每个游戏小号各自独立，等于同一平台账号里面每个游戏可创建多个子账号")
                .setSingleText("我知道了")
                .setClickListener(new GeneralDialog.OnClickListener() {
                    @Override
                    public void onClick(GeneralDialog dialog, View view, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEUTRAL:
                                dialog.dismiss();
                                break;
                        }
                    }
                })
                .create();
    }

    /**
     * The token is always taken. The contents are copied only when a different list is passed,
     * because clearing subAccount when it is the same object as userNames would empty both before
     * addAll. The copy is done in place so the adapter's list stays valid.
     */
    private void updateUserList(List<String> userNames, HashMap<String, LoginUserDataBean> userDataMap, String phoneToken) {
        this.phoneToken = phoneToken;
        if (subAccount != userNames) {
            subAccount.clear();
            subAccount.addAll(userNames);

            this.userDataMap.clear();
            this.userDataMap.putAll(userDataMap);

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Works out the visible range from the first visible index and the child count. Example: first
     * 3 and 5 children gives 3..7, so position 5 maps to child 2. Positions outside the range get
     * a fresh view from the adapter.
     */
    private View getViewByPosition(int position, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (position < firstListItemPosition || position > lastListItemPosition) {
            return listView.getAdapter().getView(position, null, listView);
        } else {
            final int childIndex = position - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
}
