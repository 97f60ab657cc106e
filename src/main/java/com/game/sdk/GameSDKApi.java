/*
 * Serves as the single entry point a game uses for login, payment, role reporting, the exit dialog
 * and the floating button. The first getInstance call builds the instance, and its constructor
 * runs init. init loads saved flags and device details from the "config" preferences, sets up a
 * shake listener, starts a background permission check, records the screen size and then tracks
 * the resumed activity through a lifecycle callback. showLogin runs its checks and starts the
 * version task, and LoginSuccess marks the session, shows the floating button, starts the
 * repeating online report and launches follow-up tasks. The methods share state through
 * SDKAppService statics and this class's static fields, and LoginOut clears both and drops the
 * singleton.
 */
package com.game.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.bean.FloatMessageBean;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnExitCallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnOfflineCallBack;
import com.game.sdk.domain.OnPayStatusChanged;
import com.game.sdk.domain.PushBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RoleResult;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.FloatMessageTask;
import com.game.sdk.task.InitTask;
import com.game.sdk.task.OnlineTask;
import com.game.sdk.ui.asyTask.ExitGameTask;
import com.game.sdk.ui.asyTask.GetLatestVersionTask;
import com.game.sdk.ui.asyTask.GetRedPointTask;
import com.game.sdk.ui.asyTask.LoginPopupTask;
import com.game.sdk.ui.dialog.ChooseExitDialog;
import com.game.sdk.ui.dialog.PushMessage;
import com.game.sdk.ui.dialog.ShowDownApkDialog;
import com.game.sdk.ui.dialog.ShowLoginAnimDialog;
import com.game.sdk.ui.dialog.ShowVertifyVoiceDialog;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.GetInfoActivity;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.ui.mainUI.LoginQuickActivity;
import com.game.sdk.ui.mainUI.PermissonActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.IMEIGet;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.LogcatHelper;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.ShakeListener;
import com.game.sdk.util.SpUtil;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.Tip;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API接口类
 */
public class GameSDKApi {
	private final static String TAG = "-----GameSDKApi-----";
	/**
	 * Written by the lifecycle callback on each resumed activity, so it holds whichever activity
	 * of the app resumed last.
	 */
	public static Activity currAct;
	/**
	 * Caches the last isLandscape() result; if measuring throws, the previous value (initially
	 * false) is returned again.
	 */
	private static boolean isLandscape;
	/**
	 * Holds the activity given to the first getInstance after a reset; most dialogs, toasts and
	 * preference reads here use it rather than the caller's activity.
	 */
	private static Activity sActivity;
	/**
	 * Set true by showFloatView and false by removeFloatView, in each case only after the isLogin
	 * check passes.
	 */
	public static boolean send = true;

	/**
	 * Exit-dialog image loaded by cacheImg; a null download leaves the previous bitmap in place.
	 */
	public static Bitmap sBitmap;

	public static boolean sShowFileProviderErrorToast = true;
	/**
	 * Set by cacheImg from the server reply: true when popStatus is 0, false otherwise.
	 */
	private static boolean showExitAd;

	//单例
	private static GameSDKApi instance = null;
	/**
	 * Kept so the constructor can unregister the callback of an earlier instance before
	 * registering its own.
	 */
	private static Application.ActivityLifecycleCallbacks sLifecycleCallbacks;
	public ShakeListener mShakeListener = null;

	public static OnPayStatusChanged sOnPayStatusChanged;

	/**
	 * Last dialog built by showTip; the shake handler dismisses it if it is still showing.
	 */
	private static Dialog tip_dialog;
	/**
	 * Loaded from preferences in init and switched off for good once the user picks the "don't
	 * show" option in showTip, which persists it through tipSave.
	 */
	public static boolean is_show_float_tip = true;
	/**
	 * Default callback that only logs; changeAntiAddiction replaces it with the caller's callback.
	 */
	public static IBaseCallBack<String> antiAddictionCallBack = new IBaseCallBack<String>() {
		@Override
		public void onSuccess(String response) {
			//空实现
			LogUtil.getInstance(TAG).e("空实现 onSuccess");
		}

		@Override
		public void onFail(String message) {
			LogUtil.getInstance(TAG).e("空实现 onFail");
		}
	};
	/**
	 * Set by showLogin and invoked directly by LoginSuccess, so showLogin must have stored a
	 * listener before a login completes.
	 */
	public static OnLoginListener sLoginListener;
	/**
	 * Rebuilt by the permission thread in init, holding only the entries of permissions that are
	 * not yet granted.
	 */
	private static ArrayList<String> needRequest;
	//动态申请权限
	private static String[] permissions = new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE,
	};
	/**
	 * Runs when the session is reported offline: it shows the logout dialog, then logs out without
	 * closing the app. getInstance here builds a new instance if none exists.
	 */
	public static OnOfflineCallBack sOnOfflineCallBack = new OnOfflineCallBack(){
		@Override
		public void Finish() {
			Log.d(TAG, "Finish() called");
			JSUtils.LoginOutDialog(sActivity);
			GameSDKApi.getInstance(sActivity).LoginOut(false);
		}
	};
	/**
	 * Created when the class loads, so it is bound to that thread's Looper; getRoleInfo uses it to
	 * hand log text from its background thread.
	 */
	private static Handler mHandler = new Handler();

	/**
	 * sActivity must be assigned before init(), because every step of init reads it.
	 */
	private GameSDKApi(Activity act) {
		sActivity = act;
		LogUtil.getInstance(TAG).d("construct");
		LogUtil.getInstance(TAG).d("last_time = 202009171804");
		init();
		// currAct follows the last resumed activity of the whole application. sActivity stays at
		// the activity that built the instance. A rebuilt instance replaces the previous callback.
		sActivity.getApplication().unregisterActivityLifecycleCallbacks(sLifecycleCallbacks);
		sActivity.getApplication().registerActivityLifecycleCallbacks(sLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				
			}
			
			@Override
			public void onActivityStarted(Activity activity) {
				
			}
			
			@Override
			public void onActivityResumed(Activity activity) {
				currAct = activity;
			}
			
			@Override
			public void onActivityPaused(Activity activity) {
				
			}
			
			@Override
			public void onActivityStopped(Activity activity) {
				
			}
			
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				
			}
			
			@Override
			public void onActivityDestroyed(Activity activity) {
				
			}
		});
	}

	/**
	 * 缓存结束弹框图片
	 * @param activity
	 */
	public static void cacheImg(final Activity activity){
		// Asks the server for the exit popup. Status 0 turns the ad on and starts loading its icon
		// into sBitmap; any other status turns it off and loads nothing.
		ExitGameTask.getExitUrl(activity, new ExitGameTask.GetUrl() {
			@Override
			public void getUrl(final PushBean bean) {
				if(bean.getPopStatus() == 0) {
					showExitAd = true;
					ImgUtil.getBitmap4UrlCon(bean.getData().getIcon(), new ShowLoginAnimDialog.OnGetBitmapCallBack() {
						@Override
						public void getBitmap(Bitmap bitmap) {
							if (bitmap != null)
							GameSDKApi.sBitmap = bitmap;
						}
					},activity,0);
				}else{
					showExitAd = false;
				}
			}
		});
	}

	/**
	 * A null activity returns without work; otherwise the same activity is passed as both
	 * arguments of the version task.
	 */
	public static void checkVer(Activity act){
		if(act == null){
			return;
		}
		new GetLatestVersionTask(act,act).execute();
	}

	/**
	 * Joins the whole asset file into one string with line breaks dropped, parses it as JSON and
	 * returns true only when "version" equals the string written here. A missing file, invalid
	 * JSON or a missing field (optString gives an empty string) all end in false, and the finally
	 * block closes the reader.
	 */
	private boolean checkVersionFile(Context context) {
		AssetManager assetManager = context.getAssets();
		BufferedReader reader=null;
		try {
			InputStream in = assetManager.open("com.game.sdk/com.game.sdk.versiondRyHi");
			reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder sb = new StringBuilder();
			String line = "";
			while ((line=reader.readLine())!=null){
				sb.append(line);
			}
			JSONObject jo = new JSONObject(sb.toString());
			String version = jo.optString("version");
			LogUtil.getInstance(TAG).business(String.format("版本文件检查：assets version = %s, sdk version = %s", version, "5.8"));
			return version.equals("5.8");
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Returns the activity that built the current instance, or null before the first getInstance.
	 */
	public static Activity getAcontext() {
		return sActivity;
	}

	/**
	 * 获取单例
	 * @param act
	 * @return
	 */
	public static synchronized GameSDKApi getInstance(Activity act) {
		if(Looper.myLooper() != Looper.getMainLooper()){
			LogUtil.getInstance(TAG).d("实例化失败,未在主线程调用");
		}

		if (instance == null) {
			instance = new GameSDKApi(act);
		}

		return instance;

	}

	public static boolean getShowExitAd(){
		return showExitAd;
	}

	/**
	 * Stores the popup and close flags before the call, because LoginSuccess checks popupStatus
	 * and closeStatus when it gets type 2. Type 3 is always passed here, which makes LoginSuccess
	 * show only the login animation dialog.
	 */
	public static void go_saveLoginSuccessData(Activity activity,int popup_status,int close_status){
		SDKAppService.closeStatus = close_status;
		SDKAppService.popupStatus = popup_status;
		GameSDKApi.getInstance(activity).saveLoginSuccessData(activity,3);
	}

	/**
	 * 初始化
	 */
	private void init() {
		LogcatHelper.getInstance(sActivity).start();
		SharedPreferences preferences = sActivity.getSharedPreferences("config", Context.MODE_PRIVATE);
		is_show_float_tip = preferences.getBoolean("is_show_float_tip",true);

		//判断是否第一次打开,判断自动登录

		if(TextUtils.isEmpty(preferences.getString("is_auto_login_5.3",""))){//第一次
			// An empty "is_auto_login_5.3" value means no login has ever succeeded, so auto-login
			// is off. Otherwise it is on only when the value is "yes", which LoginSuccess writes
			// on the first login.
			SDKAppService.isAutomatic = false;
		}else{
			SDKAppService.isAutomatic = preferences.getString("is_auto_login_5.3","").equals("yes");
		}

		//读取buff信息到SDK
		SpUtil.readBuffInfoFromSp(preferences);


		//获取设备信息
		initDM();

		//获取游戏信息
		Util.getGameAndAppId(sActivity);
		LogUtil.getInstance(TAG).d("初始化-----appid = " + SDKAppService.appid);
		LogUtil.getInstance(TAG).d("初始化-----agentid = " + SDKAppService.agentid);
		LogUtil.getInstance(TAG).d("初始化-----gameid = " + SDKAppService.gameid);

		mShakeListener = new ShakeListener(sActivity);
		// A shake closes any open float tip and, only while logged in, turns the float status on
		// and shows the floating button.
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				LogUtil.getInstance(TAG).d("摇一摇功能监听");
				if (tip_dialog != null && tip_dialog.isShowing()) {
					tip_dialog.dismiss();
				}
				LogUtil.getInstance(TAG).d("摇一摇功能监听-----isLogin = " + SDKAppService.isLogin);
				if (SDKAppService.isLogin) {
					LogUtil.getInstance(TAG).d("-----摇一摇功能-----");
					JSUtils.setFloatStatus(sActivity, true);
					GameSDKApi.this.showFloatView();
				}
			}
		});

		//动态申请权限 api >= 23
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a separate thread. On API 23 and above it gathers each permission from
				// permissions that is not granted and, if any are found, starts PermissonActivity
				// with that list. Below API 23 it does nothing.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					needRequest = new ArrayList<>();
					for (String permission : permissions) {
						if (ActivityCompat.checkSelfPermission(sActivity, permission) != PackageManager.PERMISSION_GRANTED) {
							// If any permission is not be allowed by user.
							needRequest.add(permission);
						}
					}
					LogUtil.getInstance(TAG).d("needRequest = " + needRequest.toString());
					if (needRequest != null && needRequest.size() > 0) {
						Intent i = new Intent(sActivity, PermissonActivity.class);
						i.putStringArrayListExtra("needRequest", needRequest);
						sActivity.startActivity(i);
					}
				}
			}
		}).start();

		//配置屏幕信息
		DisplayMetrics displayMetrics = sActivity.getResources().getDisplayMetrics();
		// Screen size is captured once, in the orientation current at init, and later rotations do
		// not update it.
		SDKAppService.screenWidth = displayMetrics.widthPixels;
		SDKAppService.screenHeight = displayMetrics.heightPixels;
		// Setting scaledDensity to density makes sp text units size the same as dp, so the user's
		// font-scale setting no longer enlarges text.
		displayMetrics.scaledDensity = displayMetrics.density;
	}

	/**
	 * 获取DM 和 userua
	 */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	private void initDM() {
		SharedPreferences preferences = sActivity.getSharedPreferences("config", Context.MODE_PRIVATE);
		LogUtil.getInstance(TAG).d("isFirstSaveDM = " + preferences.getBoolean("isFirstSaveDM",false));

		DeviceMsg dm = new DeviceMsg();

		Util.getOaid(sActivity);

		dm.setImeil(IMEIGet.getIMEI(sActivity));
		dm.netType = NetworkImpl.getNetType(sActivity);
		if (!preferences.getBoolean("isFirstSaveDM",false)) {
			dm.userua = Util.getUserUa(sActivity);

			dm.mac = NetworkImpl.getLocalMacAddressFromWifiInfo(sActivity);
			dm.android_id = Settings.Secure.getString(sActivity.getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);

			try {
				TelephonyManager tm = (TelephonyManager) sActivity.getSystemService(Context.TELEPHONY_SERVICE);
				// deviceinfo joins the line number, "||android" and the release. If the call
				// throws, the number is left out, so release 10 gives "||android10".
				dm.deviceinfo = tm.getLine1Number() + "||android" + android.os.Build.VERSION.RELEASE;
			} catch (Exception e) {
				dm.deviceinfo = "||android" + android.os.Build.VERSION.RELEASE;
				LogUtil.getInstance(TAG).d("相关权限尚未开启" + dm.toString());
			}

			SDKAppService.dm = dm;
			LogUtil.getInstance(TAG).d("首次获取设备信息 = " + dm.toString());
			// saveDmInfo sets isFirstSaveDM, so the next start takes the else branch and reads
			// these values back.
			saveDmInfo(dm);
		} else {
			dm.deviceinfo = preferences.getString("deviceinfo", "");
			dm.userua = preferences.getString("userua", "");
			dm.mac = preferences.getString("mac", "");
			dm.android_id = preferences.getString("android_id", "");
			SDKAppService.dm = dm;

			// A userua that was saved empty is fetched again on each start and written back only
			// once it is non-empty.
			if (TextUtils.isEmpty(dm.userua)) {
				dm.userua = Util.getUserUa(sActivity);
				if (!TextUtils.isEmpty(dm.userua)) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("userua", dm.userua);
					editor.apply();
				}
			}
			LogUtil.getInstance(TAG).d("从SharePreferences中设备信息 = " + dm.toString());
		}
	}

	/**
	 * 前置检查工作
	 */
	private void initSDK(Context context) {

		Util.checkAndUpdateBuffInfo(context);

		new InitTask().execute();
	}

	public static boolean isShowFileProviderErrorToast() {
		return sShowFileProviderErrorToast;
	}

	/**
	 * 通知SDK FileProvider已经create
	 * @param context
	 */
	public static void onProviderCreate(Context context) {

	}

	//sdk调用前置检查流程
	private boolean passCheck(Context context){
		if(!SDKAppService.applicationCheck){
			DialogUtil.toast(sActivity, "Application未接入");
			return false;
		}

		if(!checkVersionFile(context)){
			DialogUtil.toast(sActivity, "配置文件未找到，联系客服或技术人员");
			return false;
		}
		return true;
	}

	/**
	 * android 8.0指定横竖屏bug补丁。整个过程只需调用setActRequestedOrientation(act,int), 不用再调用act.setRequestedOrientation(int)
	 * @param act
	 * @param requestedOrientation
	 */
	public static void setActRequestedOrientation(Activity act, int requestedOrientation) {
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
			return;
		} else {
			act.setRequestedOrientation(requestedOrientation);
		}
	}

	public static void setOnPayStatusChanged(OnPayStatusChanged onPayStatusChanged) {
		sOnPayStatusChanged = onPayStatusChanged;
	}

	/**
	 * 横竖屏
	 * @param act
	 */
	public static void setOrientation(Activity act) {
		if (getInstance(act).isLandscape()) {
			setActRequestedOrientation(act, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setActRequestedOrientation(act, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}

	public static void setShowFileProviderErrorToast(boolean showFileProviderErrorToast) {
		sShowFileProviderErrorToast = showFileProviderErrorToast;
	}

	/**
	 * 显示退出页面--主界面调用
	 * @param act
	 */
	public static void showExitView(final Activity act) {
		// Posts to act's UI thread, so it can be called from any thread; this overload passes no
		// exit callback.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ChooseExitDialog.show(act, null);
			}
		});
	}

	public static void showExitView(final Activity act, final OnExitCallBack onExitCallBack) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ChooseExitDialog.show(act, onExitCallBack);
			}
		});
	}

	/**
	 * 提交订单
	 * @param context
	 * @param roleId
	 * @param money
	 * @param serverId
	 * @param productName
	 * @param productDesc
	 * @param attach
	 * @param payCpSign
	 * @param cpUid
	 */
	private void showPay(Context context, String roleId, String money, String serverId, String productName, String productDesc, String attach, String payCpSign,String cpUid) {
		Log.e("djh_p",roleId+","+money+","+serverId+","+productName+","+productDesc+","+attach+","+payCpSign+","+cpUid);

		if (!NetworkImpl.isNetWorkConneted(context)) {
			DialogUtil.toast(sActivity, Tip.NET_WORSE);
			return;
		}
		if (!SDKAppService.isLogin) {
			DialogUtil.toast(sActivity, "请先登录！");
			return;
		}

		if (money == null || "".equals(money) || !money.matches("[0-9]+")) {
			DialogUtil.toast(sActivity, "请输入金额,金额为数字");
			return;
		}

		// Each '*' is replaced with '-' in these fields, and payParams is built again from them.
		roleId = roleId.replace("*", "-");
		serverId = serverId.replace("*", "-");
		productName = productName.replace("*", "-");
		productDesc = productDesc.replace("*", "-");
		attach = attach.replace("*", "-");
		SDKAppService.payParams = toPayParams(serverId, roleId, money, attach, productName, productDesc, payCpSign, cpUid);

		FloatWebActivity.Settings settings = FloatWebActivity.Settings.create()
				.isCenter("true").isClip(true).isPay(true);
		FloatWebActivity.jump(sActivity, "https://sdk.gameportal.example/cp/recharge", settings, true);

		removeFloatView();
	}

	/**
	 * 保存提示弹出状态
	 * @param context
	 * @param is_show
	 */
	private void tipSave(Context context, boolean is_show) {
		SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("is_show_float_tip", is_show);
		editor.commit();
	}

	/**
	 * 参数拼接
	 * @return
	 */
	private String toPayParams(String serverId, String roleId, String money, String attach, String productName, String productDesc,String payCpSign,String userId) {
		JSONObject paramsObj = new JSONObject();
		try {
			paramsObj.put("serverid", serverId);
			paramsObj.put("roleid", roleId);  //角色id
			paramsObj.put("money", money); //金额
			paramsObj.put("attach", attach);   //透传参数
			paramsObj.put("productname", productName);   //商品名称
			paramsObj.put("productdesc", productDesc);     //商品描述
			paramsObj.put("payCpSign",payCpSign); //开发者签名
			paramsObj.put("cpUid",userId);
			return paramsObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}


	/**
	 * 登出
	 * @param close
	 */
	public void LoginOut(boolean close) {
		removeFloatView();
		if (mShakeListener != null) {
			mShakeListener.stop();
			mShakeListener = null;
		}
		LogcatHelper.getInstance(sActivity).stop();
		LogUtil.getInstance(TAG).d("移除Service");
		SDKAppService.clean();

		// This stops the repeating online report. Without it, onlineRunnable would go on posting itself
		// after logout, since it only checks isTopActivity and not the login state.
		if(onlineHandler != null && onlineRunnable != null){
			onlineHandler.removeCallbacks(onlineRunnable);
		}

		// Clearing the singleton makes the next getInstance build a new instance. That rerun of
		// init() starts another permission thread, and the new lifecycle callback replaces this one.
		GameSDKApi.instance = null;

		if (close) {
			sActivity.finish();
			System.exit(0);
		}
	}

	/**
	 * 登录成功
	 * @param activity
	 * @param type
	 * @param logincallBack
	 */
	public void LoginSuccess(final Activity activity, int type, LogincallBack logincallBack) {
		SDKAppService.logincallBack = logincallBack;
		SharedPreferences preferences = activity.getSharedPreferences("config",Context.MODE_PRIVATE);
		if(TextUtils.isEmpty(preferences.getString("is_auto_login_5.3",""))){//第一次
			// The first successful login writes "yes", so init turns auto-login on at later
			// starts.
			SDKAppService.isAutomatic = true;
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("is_auto_login_5.3","yes");
			editor.apply();
		}
		if(type == 3){
			showLoginAnimDialog();
			return;
		}else if(type == 2 && SDKAppService.popupStatus == 1){
			FloatWebActivity.Settings settings = FloatWebActivity.Settings.create()
					.isCenter("true").isClip(true).canFinishTouchOutside(SDKAppService.closeStatus == 1).canCancel(false);
			FloatWebActivity.jump(sActivity, "https://sdk.gameportal.example/anti/addiction", settings, true);
			return;
		}
		SDKAppService.isLogin = true;
		// uptimeMillis is also what showLogin compares against for its 5-second guard against
		// reopening.
		SDKAppService.lastLoginTime = SystemClock.uptimeMillis();
		if (!sActivity.isFinishing()) {
			LogUtil.getInstance(TAG).d("-----LoginSuccess-------");
			showFloatView();
		}

		// Cancels a repeat queued by an earlier login so that only the loop started below keeps
		// posting.
		if(onlineHandler != null && onlineRunnable != null){
			onlineHandler.removeCallbacks(onlineRunnable);
		}

		// The first report runs on a pool thread. Every later one is posted to onlineHandler, whose
		// Looper is the one of the thread that built this instance. Only the onlineHandler repeats are
		// removed by the removeCallbacks calls here and in LoginOut.
		ThreadPoolManager.getInstance().addTask(onlineRunnable);


		// The follow-up tasks fetch the float message, the login popup and red-point data, upload
		// collected data, notify the game and cache the exit image.
		if(sActivity != null){
			new FloatMessageTask(floatMessageCallBack).execute();
			new LoginPopupTask(getAcontext()).execute();
			new GetRedPointTask().execute();
			CollectData.getInstance().upload(getAcontext());
			sLoginListener.loginSuccess(SDKAppService.logincallBack);
			cacheImg(getAcontext());
		}


	}

	/**
	 * 修改防沉迷状态
	 * @param act
	 * @param antiAddictionCallBack
	 */
	public void changeAntiAddiction(Activity act, IBaseCallBack<String> antiAddictionCallBack) {
		if (!SDKAppService.isLogin) {
			DialogUtil.toast(act, "请先登陆");
			return;
		}
		GameSDKApi.antiAddictionCallBack = antiAddictionCallBack;
		FloatWebActivity.Settings settings = FloatWebActivity.Settings.create()
				.isCenter("true").isClip(true).canCancel(false).canFinishTouchOutside(false);
		FloatWebActivity.jump(act, "https://sdk.gameportal.example/anti/addiction/change", settings, false);
	}

	//获取焦点
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public void focusEt(EditText et) {
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
	}

	/**
	 * Makes the dialog a 307 dp square. On a screen narrower or shorter than that, the affected
	 * side becomes the screen size minus window_width dp. For example, at density 2 the square is
	 * about 614 px, and a 600 px wide screen with window_width 20 gets 600 - 40 = 560 px.
	 */
	public void getDialogWindow(Dialog dialog, int window_width) {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		lp.width = DimensionUtil.dip2px(sActivity, 307); //定义宽度
		lp.height = DimensionUtil.dip2px(sActivity, 307); //定义高度

		if (DimensionUtil.getWidth(sActivity) < DimensionUtil.dip2px(sActivity, 307)) {
			lp.width = DimensionUtil.getWidth(sActivity) - DimensionUtil.dip2px(sActivity, window_width);
		}
		if (DimensionUtil.getHeight(sActivity) < DimensionUtil.dip2px(sActivity, 307)) {
			lp.height = DimensionUtil.getHeight(sActivity) - DimensionUtil.dip2px(sActivity, window_width);
		}

		lp.gravity = Gravity.CENTER;  //设置位置
		window.setAttributes(lp);
	}

	/**
	 * Sizes the activity window to the full measured screen.
	 */
	public void getHoldWindow(Activity act) {
		Window window = act.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = DimensionUtil.getWidth(act);
		lp.height = DimensionUtil.getHeight(act);
		window.setAttributes(lp);
	}

	/**
	 * A portrait screen gets a square of the screen width at the bottom, so 1080x1920 gives
	 * 1080x1080. A landscape screen gets a square of the screen height at the left.
	 */
	public void getWebWindow(Activity act) {
		Window window = act.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		if (DimensionUtil.getWidth(act) < DimensionUtil.getHeight(act)) {
			lp.gravity = Gravity.BOTTOM;
			lp.width = DimensionUtil.getWidth(act);                    //定义宽度
			lp.height = DimensionUtil.getWidth(act);
		} else {
			lp.gravity = Gravity.LEFT;
			lp.width = DimensionUtil.getHeight(act);
			lp.height = DimensionUtil.getHeight(act);
		}
		window.setAttributes(lp);
	}

	@SuppressLint("StaticFieldLeak")
	public void getRoleInfo(final Context context, final RoleInfo info, final int tracking_id,
							final onRoleListener roleListener) {
		LogUtil.getInstance(TAG).d("获取用户角色信息");
		LogUtil.getInstance(TAG).d("info = " + info.toString());
		LogUtil.getInstance(TAG).d("tracking_id = " + tracking_id);
		new AsyncTask<Void, Void, ResultCode>() {

			@Override
			protected ResultCode doInBackground(Void... params) {
				ResultCode code = null;
				final JSONObject jsonObject;
				try {
					jsonObject = new JSONObject();
					jsonObject.put("gameid", SDKAppService.gameid);
					jsonObject.put("trackingId", tracking_id);
					jsonObject.put("roleid", info.getRoleID());
					jsonObject.put("rolename", info.getRoleName());
					jsonObject.put("serverid", info.getServerID());
					jsonObject.put("servername", info.getServerName());
					jsonObject.put("level", info.getRoleLevel());
					jsonObject.put("vipLevel", info.getRoleVIP());
					jsonObject.put("imeil", SDKAppService.dm.getImeil());
					jsonObject.put("mac", SDKAppService.dm.mac);//mac
					jsonObject.put("androidId", SDKAppService.dm.android_id);
					jsonObject.put("params", Constants.SDK_VERSION_CODE);
					jsonObject.put("username", SDKAppService.yxfUserInfo.username);
					LogUtil.getInstance(TAG).d("获取用户角色信息-----jsonObject = " + jsonObject.toString());

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							GetInfoActivity.setInfo("提交用户角色信息-----jsonObject = \n" + jsonObject.toString());
						}
					});

					code = GetDataImpl.getInstance(context).getUserGameInfo(jsonObject.toString());

					if (code != null) {
						LogUtil.getInstance(TAG).d("获取用户角色信息-----code = " + code.code);
						LogUtil.getInstance(TAG).d("获取用户角色信息-----msg = " + code.message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return code;
			}

			@Override
			protected void onPostExecute(ResultCode code) {
				if (code == null) {
					DialogUtil.toast(sActivity, Tip.NET_WORSE);
					return;
				}
				if (DialogUtil.flag && code.code != 1) {
					LogUtil.getInstance(TAG).d(Tip.NET_WORSE + ",提交角色信息失败");
					return;
				}
				super.onPostExecute(code);

				RoleResult result = new RoleResult();
				result.setCode(code.code);
				result.setMsg(code.message);
				GetInfoActivity.setInfo(result);

				RolecallBack call = new RolecallBack();
				call.code = code.code;
				call.msg = code.message;
				if (code.code == 0) {
					roleListener.onSuccess(call);
				} else {
					roleListener.onError(call);
				}
			}

		}.execute();
	}


	/**
	 * Uses the same 307 dp sizing rule as getDialogWindow, applied to an activity's own window.
	 */
	public void getWindow(Activity act, int window_width) {
		Window window = act.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		lp.width = DimensionUtil.dip2px(act, 307); //定义宽度
		lp.height = DimensionUtil.dip2px(act, 307); //定义高度

		if (DimensionUtil.getWidth(act) < DimensionUtil.dip2px(act, 307)) {
			lp.width = DimensionUtil.getWidth(act) - DimensionUtil.dip2px(act, window_width);
		}
		if (DimensionUtil.getHeight(act) < DimensionUtil.dip2px(act, 307)) {
			lp.height = DimensionUtil.getHeight(act) - DimensionUtil.dip2px(act, window_width);
		}

		lp.gravity = Gravity.CENTER;  //设置位置
		window.setAttributes(lp);
	}

	/**
	 * 是否是横屏
	 * @return
	 */
	public boolean isLandscape() {
		try {
			
				isLandscape = DimensionUtil.getWidth(sActivity) > DimensionUtil.getHeight(sActivity);
		} catch (Exception e) {
			LogUtil.getInstance(TAG).d("isLandscap Exception ==" + e.getMessage());
		}

		LogUtil.getInstance(TAG).d("isLandscape==" + isLandscape);
		return isLandscape;
	}

	/**
	 * 移除浮点状态
	 */
	public void removeFloatView() {
		LogUtil.getInstance(TAG).business("------浮点隐藏------");
		if(Looper.myLooper() != Looper.getMainLooper()){
			LogUtil.getInstance(TAG).business("隐藏浮标失败,未在主线程调用");
		}

		if(!SDKAppService.isLogin){
			return;
		}

		if (!sActivity.isFinishing()) {
			FloatManager.getInstance(sActivity).removeFloatView();
		}
		send = false;
	}

	/**
	 * 保存DM信息
	 * @param dm
	 */
	public void saveDmInfo(DeviceMsg dm) {
		LogUtil.getInstance(TAG).d("保存设备信息");
		SharedPreferences preferences = sActivity.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("userua",dm.userua);
		edit.putString("deviceinfo",dm.deviceinfo);
		edit.putString("mac",dm.mac);
		edit.putString("android_id",dm.android_id);
		edit.putBoolean("isFirstSaveDM",true);
		edit.commit();
	}

	/**
	 * Builds the game's callback from the game user fields and the CP token held in SDKAppService,
	 * then passes type through unchanged to LoginSuccess.
	 */
	public void saveLoginSuccessData(final Activity activity,int type){
            LogincallBack call = new LogincallBack();
            call.username = SDKAppService.gameUserInfo.gameUsername;
            call.userId = SDKAppService.gameUserInfo.gameUserid;
            call.udtoken = SDKAppService.yxfUserInfo.getCPToken();
		getInstance(activity).LoginSuccess(activity, type, call);
	}

	/**
	 * 下载apk dialog调用
	 * @param act 下载activity
	 * @param apkurl 下载地址
	 * @param flag 强制下载标识
	 */
	public void showDownApkDialog(final Activity act, final String apkurl, final String flag) {
		// Hops to a pool thread and back to act's UI thread before building the dialog. Back-key
		// events with repeat count 0 are consumed, so the back key does not close it; other keys
		// get default handling.
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ShowDownApkDialog showDownApkDialog = new ShowDownApkDialog(act, MResource.getIdentifier(act, "style", "YXFcustomDialog"), 0, act, apkurl, flag);
						showDownApkDialog.getWindow().setGravity(Gravity.CENTER);
						showDownApkDialog.show();
						showDownApkDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
									return true;
								}else{
									return false;
								}
							}
						});
					}
				});
			}
		});
	}

	//定时上报在线状态
	Handler onlineHandler = new Handler();
	/**
	 * Starts an OnlineTask only while sActivity is on top, then always reschedules itself, even
	 * when the check or task start throws.
	 */
	Runnable onlineRunnable = new Runnable() {
		@Override
		public void run() {
			LogUtil.getInstance(TAG).d("onlineRunnable SDKAppService.isLogin : " + SDKAppService.isLogin);
			try {
				// Only on active
				if (Util.isTopActivity(sActivity))
					new OnlineTask(onlineCallBack).execute();
				else LogUtil.getInstance(TAG).d("App not active.");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Intervals below 180 are raised to 300. For example, 60 becomes 300 and is posted
			// after 300000 ms, while 200 stays and is posted after 200000 ms.
			if (SDKAppService.onlineTime < 180) SDKAppService.onlineTime = 300;
			// The interval is in seconds and postDelayed takes milliseconds, so 300 becomes 300000
			// ms. The runnable posts itself again, so the loop keeps going until removeCallbacks
			// is called on onlineHandler.
			onlineHandler.postDelayed(this, SDKAppService.onlineTime * 1000);
		}
	};

	/**
	 * Mirrors removeFloatView: it only logs off the main thread, does nothing when not logged in,
	 * and sets send even if sActivity is finishing.
	 */
	public void showFloatView() {

		LogUtil.getInstance(TAG).business("------浮点启动------");
		if(Looper.myLooper() != Looper.getMainLooper()){
			LogUtil.getInstance(TAG).business("显示浮标失败,未在主线程调用");
		}

		if(!SDKAppService.isLogin){
			return;
		}

		if (!sActivity.isFinishing()) {
			FloatManager.getInstance(sActivity).showFloatView();
		}
		send = true;
	}

	/**
	 * Shows the order popup only when the reply's show status is true; failures are only logged.
	 */
	IBaseCallBack<FloatMessageBean> floatMessageCallBack = new IBaseCallBack<FloatMessageBean>() {
		@Override
		public void onSuccess(FloatMessageBean res) {
			if (res.getShowStatus()) {
				FloatManager.getInstance(sActivity).showOrderPopWindow(res);
			}
		}

		@Override
		public void onFail(String errorMessage) {
			LogUtil.getInstance(TAG).business(errorMessage);
		}
	};

	/**
	 * 显示红点
	 * @param noanim 是否不使用动画
	 */
	public void showRedPointView(final boolean noanim) {
		LogUtil.getInstance(TAG).business("------红点启动------");
		if(Looper.myLooper() != Looper.getMainLooper()){
			LogUtil.getInstance(TAG).business("显示红点失败,未在主线程调用");
		}

		if(!SDKAppService.isLogin){
			return;
		}

		if (!sActivity.isFinishing()) {
			onlineHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					FloatManager.getInstance(sActivity).showRedPointView(noanim);
				}
			},1000);
		}
	}

	/**
	 * 隐藏浮标提示
	 */
	public void showTip() {
		LogUtil.getInstance(TAG).d("showTip-----is_show_float_tip = " + is_show_float_tip);
		if (!is_show_float_tip) {
			return;
		}
		tip_dialog = new Dialog(sActivity, MResource.getIdentifier(sActivity, "style", "YXFcustomDialog"));
		View view = LayoutInflater.from(sActivity).inflate(MResource.getLayoutID(sActivity, "a_sdk_float_tip_hide_dialog"), null);
		Button btn_cancel = view.findViewById(MResource.getIdentifier(sActivity, "id", "btn_cancel"));
		TextView tv_tip_none = view.findViewById(MResource.getIdentifier(sActivity, "id", "tv_tip_none"));
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tip_dialog.dismiss();
			}
		});
		tv_tip_none.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				is_show_float_tip = false;
				//保存状态
				tipSave(sActivity, is_show_float_tip);
				tip_dialog.dismiss();
			}
		});
		tip_dialog.setCanceledOnTouchOutside(false);
		tip_dialog.setCancelable(false);
		tip_dialog.setContentView(view);
		tip_dialog.show();
	}

	/**
	 * 登陆弹框
	 * @param cxt
	 * @param loginListener
	 */
	public void showLogin(Context cxt, OnLoginListener loginListener) {

		LogUtil.getInstance(TAG).business("===========================");
		LogUtil.getInstance(TAG).business("唤起登录");
		if(cxt instanceof Activity){
			GameFileProvider.check((Activity) cxt);
		}
		if (!NetworkImpl.isNetWorkConneted(cxt)) {
			DialogUtil.toast(sActivity, Tip.NET_WORSE);
			return;
		}

		// For example, with lastLoginTime 10000 a call at 13000 gives 3000, which is under 5000,
		// so it returns; a call at 15000 gives exactly 5000 and proceeds.
		if(SDKAppService.isLogin &&
				(SystemClock.uptimeMillis() - SDKAppService.lastLoginTime < 5000)){
			//5秒内无法重新调用登录弹窗
			LogUtil.getInstance(TAG).business("5秒内无法重新调用登录框");
			return;
		}

		if(Looper.myLooper() != Looper.getMainLooper()){
			LogUtil.getInstance(TAG).d("实例化失败,未在主线程调用");
		}

		removeFloatView();
		sLoginListener = loginListener;
		initSDK(cxt);
		if(!passCheck(cxt)){
			return;
		}
		new GetLatestVersionTask(sActivity, sActivity).execute(); //版本更新判断
	}

	@Deprecated
	public void showLogin(Context cxt, boolean popup,OnLoginListener loginListener) {
		showLogin(cxt,loginListener);
	}

	/**
	 * Hops to a pool thread and back to sActivity's UI thread, then shows the dialog at the top;
	 * back-key events with repeat count 0 are consumed.
	 */
	public void showLoginAnimDialog(){
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {

				sActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ShowLoginAnimDialog mDialog = new ShowLoginAnimDialog(sActivity, MResource.getIdentifier(sActivity, "style", "YXFcustomDialog"),sActivity);
						mDialog.getWindow().setGravity(Gravity.TOP);
						mDialog.show();
						mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
									return true;
								}else{
									return false;
								}
							}
						});
					}
				});
			}
		});
	}

	@Deprecated
	public void showPay(Context context, String roleId, String money, String serverId, String productName, String productDesc, String attach) {
		Log.e(TAG, "此支付方法已经过时,请使用新的方法");
		if (context == null) {
			return;
		}
		DialogUtil.toast(context, "此支付方法已经过时,请使用新的方法");
	}

	/**
	 * Reads the keys "roleId", "money", "serverId", "productName", "productDesc", "attach", "sign"
	 * and "uId", each cast to String. payParams is set here first, so if the private showPay
	 * returns early, for example when offline, payParams keeps these values without the '*'
	 * replacement.
	 */
	public void showPay(Context context, HashMap<String,Object> params) {
		if (context == null) {
			Log.e("djh_p","context==null");
			return;
		}
		if (params == null){
			Log.e("djh_p","params==null");
			return;
		}
		String roleId = (String) params.get("roleId");
		String money = (String) params.get("money");
		String serverId = (String) params.get("serverId");
		String productName =(String) params.get("productName");
		String productDesc = (String) params.get("productDesc");
		String attach = (String) params.get("attach");
		String payCpSign = (String) params.get("sign");
		String cpUid = (String) params.get("uId");

		if (!Util.checkPayParam(context, roleId, money, serverId, productName, productDesc, attach,payCpSign,cpUid)) {
			return;
		}
		SDKAppService.payParams = toPayParams(serverId, roleId, money, attach, productName, productDesc,payCpSign,cpUid);

		showPay(context, roleId, money, serverId, productName, productDesc, attach, payCpSign, cpUid);
	}

	/**
	 * optString gives an empty string when no type was saved. The quick-login page opens when buff
	 * login is allowed and the last type is buff or empty; otherwise the regular login page opens.
	 */
	public void showUiLogin() {
		JSONObject obj = TokenKit.getLastLoginInfo(sActivity);
		String type = obj.optString("type");
		if (Util.canBuffLogin(sActivity) && (type.equals(TokenKit.Type.buff.name()) || TextUtils.isEmpty(type))) {
			LoginQuickActivity.jump(sActivity);
		} else {
			LoginActivity.jump(sActivity);
		}
	}

	public void showVertifyVoiceDialog(final SendVerifyListener sendVerifyListener,final Activity act) {
		// Follows the same pool-then-UI-thread pattern as the other dialogs, with the back key
		// consumed so it does not dismiss.
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ShowVertifyVoiceDialog voiceDialog = new ShowVertifyVoiceDialog(act, MResource.getIdentifier(act, "style", "YXFcustomDialog"), 0, act, sendVerifyListener);
						voiceDialog.getWindow().setGravity(Gravity.CENTER);
						voiceDialog.show();
						voiceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
									return true;
								}else{
									return false;
								}
							}
						});
					}
				});
			}
		});

	}

	/**
	 * Handles the result of each online report. Success shows the pushed message; failure opens a
	 * fixed web page in a window that cannot be cancelled or closed by an outside touch.
	 */
	private IBaseCallBack<PushBean> onlineCallBack = new IBaseCallBack<PushBean>() {
		@Override
		public void onSuccess(PushBean res) {
			PushMessage.show(sActivity, res, true);
		}

		@Override
		public void onFail(String errorMessage) {
			FloatWebActivity.Settings settings = FloatWebActivity.Settings.create()
					.isCenter("true").isClip(true).canCancel(false).canFinishTouchOutside(false);
			FloatWebActivity.jump(sActivity, "https://sdk.gameportal.example/anti/addiction/time/over", settings, false);
		}
	};


}
