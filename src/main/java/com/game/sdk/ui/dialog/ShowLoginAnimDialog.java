/*
 * Shows a short login animation for the user already signed in, then reports the login as
 * successful. onCreate fills in the username, starts the spinning circle and posts message 0 after
 * 3500 ms. The handler then swaps panels and posts message 1, which dismisses the dialog and calls
 * LoginSuccess. Tapping the first panel clears those pending messages and opens the login screen
 * instead. The static image helpers look in the memory cache, then local storage, then the
 * network, and move network results onto the ImageView's thread.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.task.CollectData;
import com.game.sdk.util.BitmapCache;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.LruCacheUtils;
import com.game.sdk.util.MResource;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShowLoginAnimDialog extends Dialog {

	private static final String TAG = "-----ShowLoginAnimDialog-----";

	Context mContext;
	Activity mAcontext;
	RelativeLayout ll_login_anim1;
	RelativeLayout ll_login_anim2;
	ImageView iv_img;
	ImageView iv_circle;
	TextView tv_name1;
	TextView tv_name2;

	/**
	 * Built with no Looper, so it runs on the looper of the thread that constructs the dialog;
	 * both timed steps and the click listener share this one handler.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				ll_login_anim1.setVisibility(View.GONE);
				ll_login_anim2.setVisibility(View.VISIBLE);
				// Message 0 queues message 1 so the second panel stays up for 1500 ms, giving 3500
				// + 1500 = 5000 ms from onCreate to LoginSuccess.
				handler.sendEmptyMessageDelayed(1, 1500);
				return true;

			case 1:
				// Dismisses before reporting success, so the callback runs once this dialog is
				// gone.
				dismiss();
				GameSDKApi.getInstance(mAcontext).LoginSuccess(mAcontext, 2,
						SDKAppService.logincallBack);
				return true;
			}
			return false;
		}

	});

	/**
	 * mAcontext stays null here, yet message 1 and the click listener both pass it to
	 * GameSDKApi.getInstance.
	 */
	public ShowLoginAnimDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public ShowLoginAnimDialog(Context context, int theme, Activity acontext) {
		super(context, theme);
		this.mContext = context;
		this.mAcontext = acontext;
	}

	public interface OnGetBitmapCallBack {
		void getBitmap(Bitmap bitmap);
	}

	/**
	 * An empty path returns at once without calling back. Otherwise the image is downloaded on a
	 * new thread and written to local storage through BitmapCache before the callback fires.
	 */
	public static void getBitmap4UrlCon(final String path,
			final OnGetBitmapCallBack onCallBack, final Context con,
			final int compressRate) {

		if (TextUtils.isEmpty(path)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(path);
					// 打开连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// 使用缓存
					conn.setUseCaches(true);
					// 设置可以连接输入流
					conn.setDoInput(true);
					// 连接
					conn.connect();
					// 从打开连接返回获取输入流
					InputStream is = conn.getInputStream();
					// 使用BitmapFactory将输入流解码为一张图片
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					BitmapCache bitmapCache = new BitmapCache();
					bitmapCache.setBitmap2Local(path, bitmap, con, compressRate);
					is.close();
					// 调用OnGetBitmapCallBack的getBitmap()方法
					if (bitmap != null) {
						// Runs on the download thread, so callers must move any view work to the
						// UI thread, as onNetAcition does with post.
						onCallBack.getBitmap(bitmap);
					}
				} catch (IOException e) {
					// On an IOException the callback is never invoked, so the caller keeps
					// whatever image it already showed.
					e.printStackTrace();
				}

			}
		}).start();
	}

	public static void onNetAcition(final ImageView imageview, final String url,
			final int compressRate) {
		final Context con;
		if (imageview != null) {
			con = imageview.getContext();
		} else {
			con = null;
		}

		// A memory hit ends the lookup; only a miss goes on to local storage and the network.
		Bitmap bitmap = LruCacheUtils.getInstance()
				.getBitmapFromMemCache(url);

		if (bitmap != null) {
			if (imageview != null) {
				imageview.setImageBitmap(bitmap);
			}
		} else {
			BitmapCache bitmapCache = new BitmapCache();
			bitmap = bitmapCache.getBitmapFromLocal(url, con);
			if (bitmap != null) {
				imageview.setImageBitmap(bitmap);
			}

			// Runs even when local storage had the image, so the local copy shows first and the
			// downloaded one replaces it.
			getBitmap4UrlCon(url, new OnGetBitmapCallBack() {

				@Override
				public void getBitmap(final Bitmap bitmap) {

					imageview.post(new Runnable() {
						@Override
						public void run() {
							if (bitmap != null) {
								if (imageview != null) {
									imageview.setImageBitmap(bitmap);
								}
								// Caching the downloaded bitmap lets the next call for the same
								// url take the memory branch above.
								LruCacheUtils.getInstance()
										.addBitmapToMemoryCache(url, bitmap);
							}
						}
					});
				}
			}, con, compressRate);
		}
	}

	// 开始动画
	public static Animation rotaAnimation() {
		// Turns from 0 to 355 degrees about the view's centre, taking 888 ms per turn at constant
		// speed and restarting from 0 without end.
		RotateAnimation animation = new RotateAnimation(0.0f, 355.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		LinearInterpolator lir = new LinearInterpolator();
		animation.setInterpolator(lir);
		// 动画执行的时间（毫秒）
		animation.setDuration(888);
		// 动画重复执行次数
		animation.setRepeatCount(RotateAnimation.INFINITE);
		animation.setStartOffset(0);
		// 选择重复动画的类型
		animation.setRepeatMode(RotateAnimation.RESTART);
		return animation;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a context no layout can be resolved, so the dialog shows with no content and no
		// timers.
		if (mContext == null) {
			LogUtil.getInstance(TAG).d("登录动画-----ShowLoginAnimDialog========= ");
			return;
		}
		setContentView(MResource.getLayoutID(mContext,
				"a_sdk_dialog_login_anim"));
		setCanceledOnTouchOutside(false);

		ll_login_anim1 = findViewById(MResource
				.getIdentifier(mContext, "id", "ll_login_anim1"));
		ll_login_anim2 = findViewById(MResource
				.getIdentifier(mContext, "id", "ll_login_anim2"));
		iv_img = findViewById(MResource.getIdentifier(mContext,
				"id", "iv_img"));
		iv_circle = findViewById(MResource.getIdentifier(mContext,
				"id", "iv_circle"));
		tv_name1 = findViewById(MResource.getIdentifier(mContext,
				"id", "tv_name1"));
		tv_name2 = findViewById(MResource.getIdentifier(mContext,
				"id", "tv_name2"));

		// 点击后取消自动登录，切换到登录界面
		ll_login_anim1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passing null removes every pending message, so neither the panel swap nor
				// LoginSuccess fires after the user opts out.
				handler.removeCallbacksAndMessages(null);
				SDKAppService.isAutomatic = false;
				SDKAppService.buffLogin = false;
				CollectData.getInstance().collect(getContext(), 1001,
						18, null);
				GameSDKApi.getInstance(mAcontext).showUiLogin();
				dismiss();
			}
		});

		iv_img.setImageResource(MResource.getIdentifier(mContext, "drawable",
				"a_sdk_user_icon"));
		// Both panels show the same username, so the swap to the second panel keeps the name on
		// screen.
		tv_name1.setText(SDKAppService.yxfUserInfo.username);
		tv_name2.setText(SDKAppService.yxfUserInfo.username);

		iv_circle.startAnimation(rotaAnimation());

		// Starts the timed sequence; the first panel shows for 3500 ms unless it is tapped.
		handler.sendEmptyMessageDelayed(0, 3500);
	}
}
