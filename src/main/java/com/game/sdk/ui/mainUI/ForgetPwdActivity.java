/*
 * Shows the first step of password recovery: a username field, prefilled from the launching
 * intent, and a captcha image. A timestamp key is used to fetch the captcha image and is sent
 * again with the form, so the typed code goes with the image on screen. Submit checks the input on
 * the main thread, then a background task posts the username, code and key. On success it opens
 * the phone step with the returned mobile and email. The close button and the back key both reopen
 * the chooser screen and finish this one.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.bean.ForgetPasswdBean;
import com.game.sdk.task.CollectData;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends Activity implements View.OnClickListener {

	/**
	 * 标签
	 */
	private static final String TAG = "-----忘记密码Activity-----";

	// 上下文对象
	private Activity instance;

	// 完成
	private ImageView iv_finish;

	// 用户名
	private EditText username;

	// 下一步
	private Button submit;

	// 获取验证码时需要
	private long commitKey;

	// 验证码界面
	private TextView tv_fresh;
	private EditText et_code;
	private ImageView iv_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GameSDKApi.setOrientation(this);
		setContentView(MResource.getLayoutID(this,"a_sdk_activity_forget_chose_pwd"));

		// instance is set before initView, initData and initOnClick run, because each of them
		// resolves resource ids through it; moving this line below them would hand null to those
		// lookups.
		instance = ForgetPwdActivity.this;
		GameSDKApi.getInstance(instance).getWindow(instance, 20);

		// initView must run before initData, which writes into the username field and the captcha
		// image view.
		initView();
		initData();
		initOnClick();
	}

	private void initData() {
		// 1.从上个界面中获取用户名
		Intent intent = getIntent();
		if (intent != null) {
			String name = intent.getStringExtra("username");
			// An absent or empty extra leaves the field as the layout defines it.
			if (name != null && !"".equals(name)) {
				username.setText(name);
			}
		}

		// The key is the current time in milliseconds. It is put in the image request here and
		// later sent with the form. A refresh replaces it, so a code read from an older image is
		// then sent with the newer key.
		commitKey = System.currentTimeMillis();
		String urlStr = "https://api.example/sdkapi/captcha/getcode?commitKey=" + commitKey;
		LogUtil.getInstance(TAG).d(urlStr);
		ImgUtil.onNetAcition(iv_code, urlStr, 0);
	}

	private void initOnClick() {
		iv_finish.setOnClickListener(this);
		submit.setOnClickListener(this);
		tv_fresh.setOnClickListener(this);
	}

	private void initView() {
		iv_finish = findViewById(MResource.getIdentifier(instance, "id", "iv_finish"));
		iv_code = findViewById(MResource.getIdentifier(instance, "id", "iv_code"));
		username = findViewById(MResource.getIdentifier(instance, "id", "username"));
		submit = findViewById(MResource.getIdentifier(instance, "id", "submit"));
		tv_fresh = findViewById(MResource.getIdentifier(instance, "id", "tv_fresh"));
		et_code = findViewById(MResource.getIdentifier(instance, "id", "et_code"));
		listenEditext();
	}

	private void listenEditext() {
		username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only restyles submit: at three or more characters, e.g. "abc", it takes the red
				// drawable, while "ab" or an empty field gets the gray one. Submit stays clickable
				// either way, and onClick does the real checks.
				if (!"".equals(s.toString()) && s.toString().length() >= 3) {
					submit.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "a_sdk_lin_shape_red"));
					int gray = MResource.getColorInt(instance, "yxf_sdk_gray_title");
					submit.setTextColor(gray);
				} else {
					submit.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "a_sdk_bt_in_gray"));
					int white = MResource.getColorInt(instance, "yxf_sdk_white");
					submit.setTextColor(white);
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

	@Override
	public void onClick(android.view.View v) {

		// Ids are compared against lookups by name at run time, so a branch matches only if the
		// layout defines that id.
		if (v.getId() == MResource.getIdentifier(instance, "id", "iv_finish")) {
			Intent intent = new Intent(instance, ForgetChoseActivity.class);
			instance.startActivity(intent);
			finish();
		} else if (v.getId() == MResource.getIdentifier(instance, "id", "submit")) {
			// The trimmed username is captured here so the task sends the same value that is
			// checked below.
			final  String user = username.getText().toString().trim();	
			
			// Checks run in this order and stop at the first failure with a toast: no network,
			// empty username, empty code, then a code whose length is not four, e.g. "123" fails
			// only the last.
			if (!NetworkImpl.isNetWorkConneted(instance)){
				DialogUtil.toast(this, Tip.NET_WORSE);
				return;
			} 
			if (TextUtils.isEmpty(user)) {
				DialogUtil.toast(this, Tip.USERNAME_EMPTY);
				return;
			}
			if(TextUtils.isEmpty(et_code.getText())){
				DialogUtil.toast(this, "请输入验证码");
				return;
			}
			if(et_code.getText().length()!=4){
				DialogUtil.toast(this, "请输入4位验证码");
				return;
			}

			// The progress dialog shown here is dismissed in onPostExecute whatever the result.
			DialogUtil.showDialog(instance, "正在查询，请稍候...");

			// 执行数据收集任务
			CollectData.getInstance().collect(instance, 1003, 5, user);
			
			instance.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The task is created and started on the main thread, where the code text is
					// read too.
					new ForGetPasAsyTask(user,String.valueOf(commitKey), et_code.getText().toString()).execute();				
				}
			});

		} else if (v.getId() == MResource.getIdentifier(instance, "id", "tv_fresh")) {
			// Refresh takes a new key and reloads the image, the same steps initData runs at
			// start.
			commitKey = System.currentTimeMillis();
			String urlStr = "https://api.example/sdkapi/captcha/getcode?commitKey=" + commitKey;
			LogUtil.getInstance(TAG).d(urlStr);
			ImgUtil.onNetAcition(iv_code, urlStr, 0);
		}
	}

	/**
	 * 忘记密码异步任务
	 */
	private class ForGetPasAsyTask extends AsyncTask<Void, Void, ForgetPasswdBean> {
		String user, commitKey ,captcha;
		public ForGetPasAsyTask(String user, String commitKey,String captcha) {
			super();
			this.user = user;
			this.commitKey = commitKey;
			this.captcha = captcha;
		}

		@Override
		protected ForgetPasswdBean doInBackground(Void... params) {
			JSONObject object;
			// A JSONException leaves this null, which onPostExecute reports the same way as a
			// network failure.
			ForgetPasswdBean forgetPasswdBean = null;
			try {
				object = new JSONObject();
				object.put("username", user);
				object.put("code", captcha);
				object.put("commitKey", commitKey);
				forgetPasswdBean = GetDataImpl.getInstance(instance).ForGetPas(
						object.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return forgetPasswdBean;
		}

		@Override
		protected void onPostExecute(ForgetPasswdBean result) {
			super.onPostExecute(result);

			try {
				// Dismissal errors are caught and printed so the result below is still handled.
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (result == null) {
				DialogUtil.toast(instance, Tip.NET_WORSE);
			} else {
				// Code 0 is success; any other code shows the server's message and keeps the user
				// on this screen.
				if (result.getCode() == 0) {
					Intent intent = new Intent(instance,
							ForgetPwdPhoneActivity.class);
					// The username passed on is the one that was sent, not the field, which may
					// have been edited while the request ran.
					intent.putExtra("username", user);
					// A missing mobile or email is passed as an empty string; the phone screen
					// treats an empty mobile like null and shows its layout for that case.
					if (TextUtils.isEmpty(result.getMobile())) {
						intent.putExtra("mobile", "");
					} else {
						intent.putExtra("mobile", result.getMobile());
					}
					if (TextUtils.isEmpty(result.getEmail())) {
						intent.putExtra("email", "");

					} else {
						intent.putExtra("email", result.getEmail());
					}
					startActivity(intent);
					instance.finish();
				} else {
					DialogUtil.toast(instance, result.getMessage());

				}
			}
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default handling finishes this activity, the chooser screen is started again
		// explicitly.
		Intent intent = new Intent(instance, ForgetChoseActivity.class);
		instance.startActivity(intent);
		finish();
	}
}
