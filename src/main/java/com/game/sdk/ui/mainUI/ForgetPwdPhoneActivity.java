/*
 * Second step of password recovery: it takes the username, mobile and email passed in, picks one
 * of two header layouts by whether a mobile exists, and lets the user request an SMS code and set
 * a new password. A send task posts the username and, on success, starts a 60-second countdown
 * that blocks the send button. Two text watchers enable the confirm button only while the code and
 * password both meet length rules. A reset task posts mobile, username, code and password and, on
 * success, opens the login screen after a short delay. Both tasks read the username and mobile
 * fields from the background thread, after initData has set them.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.task.CollectData;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdPhoneActivity extends Activity implements View.OnClickListener {

	/**
	 * 标签
	 */
	private static final String TAG = "-----ForgetPwdActivity-----";

	// 上下文对象
	private Activity instance;

	private ImageView iv_finish;

	// 手机找回密码
	private String username;
	private String mobile;
	private String email;
	/**
	 * Its text is set only when a mobile exists, and it is made visible after a code is sent
	 * successfully.
	 */
	private TextView tv_pwd_phone_title;
	private RelativeLayout rl_in_title_two;
	private RelativeLayout rl_in_title_one;
	private EditText et_vetify;
	private EditText et_pwd;
	private Button bt_vetify;
	private Button btn_login;
	/**
	 * Created in initView, started by SendCodeAsyTask on success and cancelled in onDestroy.
	 */
	private CountDownTimer cdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		GameSDKApi.setOrientation(this);
		
		setContentView(MResource.getLayoutID(this,"a_sdk_activity_forget_chose_pwd_phone"));

		instance = ForgetPwdPhoneActivity.this;
		GameSDKApi.getInstance(instance).getWindow(instance, 20);

		// initView runs first because initData writes into the header views. It also creates the
		// countdown timer, so the timer exists before any send can finish.
		initView();
		initData();
		initOnClick();

	}

	private void initData() {
		// 1.从上个界面中获取用户名
		Intent intent = getIntent();
		// Extras may be absent; the fields then stay null, and a null or empty mobile selects the
		// layout without the sent-to message.
		username = intent.getStringExtra("username");
		mobile = intent.getStringExtra("mobile");
		email = intent.getStringExtra("email");

		if (mobile == null || "".equals(mobile)) {
			rl_in_title_one.setVisibility(View.GONE);
			rl_in_title_two.setVisibility(View.VISIBLE);
		} else {
			rl_in_title_one.setVisibility(View.VISIBLE);
			rl_in_title_two.setVisibility(View.GONE);
			// The message shows the number as formatted by Util.SpiltPhone.
			tv_pwd_phone_title.setText("已向" + Util.SpiltPhone(mobile) + "发送验证码，请注意查收");
		}
		// 收集数据-电话找回密码
		String key = "0";
		// The value collected is "1" when a mobile exists and "0" otherwise.
		if (!TextUtils.isEmpty(mobile)) {
			key = "1";
		}
		CollectData.getInstance().collect(instance, 1003, 6, key);
	}

	private void initOnClick() {
		iv_finish.setOnClickListener(this);
		bt_vetify.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	private void initView() {
		iv_finish = findViewById(MResource.getIdentifier(instance, "id", "iv_finish"));
		tv_pwd_phone_title = findViewById(MResource.getIdentifier(instance, "id", "tv_pwd_phone_title"));
		rl_in_title_two = findViewById(MResource.getIdentifier(instance, "id", "rl_in_title_two"));
		rl_in_title_one = findViewById(MResource.getIdentifier(instance, "id", "rl_in_title_one"));

		et_vetify = findViewById(MResource.getIdentifier(instance, "id", "et_vetify"));
		et_pwd = findViewById(MResource.getIdentifier(instance, "id", "et_pwd"));
		bt_vetify = findViewById(MResource.getIdentifier(instance, "id", "bt_vetify"));
		btn_login = findViewById(MResource.getIdentifier(instance, "id", "btn_login"));
		dealTimeCount();
		listenEditext();
	}

	/**
	 * 验证码按钮的读秒
	 */
	private void dealTimeCount() {
		// Counts down 60 seconds with a tick each second. Integer division truncates the label,
		// e.g. 42700 ms left shows "42s".
		cdt = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long time) {
				// The button is unclickable for the whole countdown, so no second code can be
				// requested until onFinish.
				bt_vetify.setClickable(false);
				bt_vetify.setText(time / 1000 + "s");
			}

			@Override
			public void onFinish() {
				// Re-enables sending and swaps in the green drawable; a successful send had set
				// the gray one.
				bt_vetify.setClickable(true);
				bt_vetify.setText("重新发送");
				bt_vetify.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "a_sdk_bt_in_green"));

			}
		};
	}

	private void listenEditext() {
		et_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Confirm is enabled only for a code of exactly four characters and a trimmed
				// password longer than five. For example, "12345" keeps it disabled and "123456"
				// enables it. The code watcher below applies the same rule, since either field may
				// be edited last.
				if (!"".equals(s.toString())) {
					if (et_vetify.getText().toString().length() == 4
							&& s.toString().trim().length()>5) {
						enterEnable();
					} else {
						enterDisable();
					}
				} else {
					enterDisable();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_vetify.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The code length is taken untrimmed here, while the password is trimmed.
				if (!"".equals(s.toString()) && s.toString().length() == 4
						&& et_pwd.getText().toString().trim().length()> 5) {
					enterEnable();
				} else {
					enterDisable();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Enabling and disabling change both the enabled state and the text color, so the look follows
	 * the state.
	 */
	private void enterEnable() {
		btn_login.setEnabled(true);
		int gray = MResource.getColorInt(instance, "yxf_sdk_gray_title");
		btn_login.setTextColor(gray);
	}

	private void enterDisable() {
		btn_login.setEnabled(false);
		int white = MResource.getColorInt(instance, "yxf_sdk_white");
		btn_login.setTextColor(white);
	}

	@Override
	public void onClick(android.view.View v) {

		if (v.getId() == MResource.getIdentifier(instance, "id", "iv_finish")) {
			Intent intent = new Intent(instance, ForgetPwdActivity.class);
			intent.putExtra("username", username);
			instance.startActivity(intent);
			finish();
		} else if (v.getId() == MResource.getIdentifier(instance, "id", "bt_vetify")) {
			CollectData.getInstance().collect(instance, 1003, 7, mobile);
			DialogUtil.showDialog(instance, Tip.SEND_CODE);
			new SendCodeAsyTask().execute();

		} else if (v.getId() == MResource.getIdentifier(instance, "id", "btn_login")) {
			// The checks below cover an empty password, an empty code and a code whose length is
			// not four. The six-character password rule is enforced only through the button's
			// enabled state.
			CollectData.getInstance().collect(instance, 1003, 8, username);
			String pwd = et_pwd.getText().toString().trim();
			// 密码为空

			if (TextUtils.isEmpty(pwd)) {
				DialogUtil.toast(this, Tip.PASSWORD_EMPTY);
				et_pwd.requestFocus();
				return;
			}
			String vertify = et_vetify.getText().toString().trim();

			if (TextUtils.isEmpty(vertify)) {
				DialogUtil.toast(this,Tip.SEND_CODE_EMPTY);
				et_vetify.requestFocus();
				return;
			}
			if (vertify.length() != 4) {
				DialogUtil.toast(this,Tip.SEND_CODE_LESS);
				et_vetify.requestFocus();
				return;
			}

			DialogUtil.showDialog(instance, "正在修改...");
			// The button stays disabled while the request runs. The failure paths re-enable it; on
			// success it stays disabled until the screen is left.
			enterDisable();
			new ForGetPasAsyTask(pwd, vertify).execute();
		}
	}

	/**
	 * 通过手机找回密码异步任务
	 */
	private class ForGetPasAsyTask extends
			AsyncTask<Void, Void, ResultCode> {
		String pwd, vertify;

		public ForGetPasAsyTask(String pwd, String vertify) {
			super();
			this.pwd = pwd;
			this.vertify = vertify;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			JSONObject object;
			ResultCode result = null;
			try {
				object = new JSONObject();
				object.put("mobile", mobile);
				object.put("username", username);
				object.put("code", vertify);
				object.put("password", pwd);
				// 请求体含密码，只记录用户名
				LogUtil.getInstance(TAG).d("通过手机号找回密码-----username = " + username);
				result = GetDataImpl.getInstance(instance)
						.ForGetPasByPhone(object.toString());
				if(result!=null){
					LogUtil.getInstance(TAG).d("通过手机号找回密码-----code = " + result.code);
					LogUtil.getInstance(TAG).d("通过手机号找回密码-----msg = " + result.message);
				}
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

			// 请注意网络的问题
			if (result == null) {
				DialogUtil.toast(instance, Tip.NET_WORSE);
				// A null result, from a network failure or a JSONException, re-enables the button
				// so the user can retry.
				enterEnable();
			} else {
				if (result.code == 0) {
					DialogUtil.toast(instance, Tip.PASSWORD_RESET_SUCC);
					// 延迟跳转到登录界面
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								LoginActivity.jump(instance);
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 1000);
				} else {
					enterEnable();
					// The server message is shown only while DialogUtil.flag is false.
					if (!DialogUtil.flag) {
						DialogUtil.toast(instance, result.message);
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from touching the button after the activity is
		// gone.
		if (cdt != null) {
			cdt.cancel();
		}
	}

	/**
	 * 获取手机找回密码的验证码的异步任务
	 */
	private class SendCodeAsyTask extends AsyncTask<Void, Void, ResultCode> {

		public SendCodeAsyTask() {
			super();
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			JSONObject object;
			ResultCode result = null;
			try {
				object = new JSONObject();
				object.put("username", username);
				// The logged body holds only the username.
				LogUtil.getInstance(TAG).d("手机获取验证码------jsonStr = " + object);
				result = GetDataImpl.getInstance(instance).getPwdSms(
						object.toString());
				if(result!=null){
					LogUtil.getInstance(TAG).d("手机获取验证码-----code = " + result.code);
					LogUtil.getInstance(TAG).d("手机获取验证码-----message = "+ result.message);
				}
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

			// 请注意网络的问题
			if (null == result) {
				DialogUtil.toast(instance, Tip.NET_WORSE);
			} else {
				// The server message is toasted on success or failure, subject to the flag. Only
				// code 0 shows the title and starts the countdown.
				if (!DialogUtil.flag) {
					DialogUtil.toast(instance, result.message);
				}
				if (0 == result.code) {
					tv_pwd_phone_title.setVisibility(View.VISIBLE);
					// Starting the timer again restarts it from the full 60 seconds.
					cdt.start();
					bt_vetify.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "a_sdk_bt_in_gray"));
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(instance, ForgetPwdActivity.class);
		// The username goes back so the first step shows it in its field.
		intent.putExtra("username", username);
		instance.startActivity(intent);
		finish();
	}
}
