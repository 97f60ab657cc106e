/*
 * Asks whether to hide the floating ball, reusing the voice-verification layout with its first
 * text hidden and its message and button labels replaced. Text size depends on the screen's total
 * pixel count. The no button saves a hidden status, removes the floating view and finishes the
 * activity. The yes button saves a shown status and shows the view.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.StyleRes;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.MResource;

// 挑选显示悬浮球对话框
public class ShowPickFloatViewDialog extends Dialog {
	private Activity activity;

	/**
	 * Constructor
	 *
	 * @param themeResId
	 *            A style resource describing the theme to use for the window.
	 * @param activity
	 */
	public ShowPickFloatViewDialog(@StyleRes int themeResId, Activity activity) {
		super(activity, themeResId);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Example: 1080×1920 gives 2,073,600 pixels, which is at least 1920×1080, so 44; 720×1280
		// gives 921,600, which is at least 820×1000, so 30. Anything smaller keeps the default of
		// 30, so the second branch only restates it.
		int textSizePx = 30;
		int screenPixel = dm.widthPixels * dm.heightPixels;
		if (screenPixel >= 1920 * 1080) {
			textSizePx = 44;
		} else if (screenPixel >= 820 * 1000 && screenPixel < 1920 * 1080) {
			textSizePx = 30;
		}

		int layoutID = MResource.getLayoutID(activity, "a_sdk_dialog_vertify_voice");
		ViewGroup view = (ViewGroup) LayoutInflater.from(activity).inflate(layoutID, null);
		view.setBackgroundColor(MResource.getColorInt(activity, "yxf_sdk_bg_tran"));
		// Edits the message only if the root is a LinearLayout whose first child is a
		// RelativeLayout holding a LinearLayout with more than two children. If the layout has
		// another shape, the checks skip the edit, and a failed cast is caught, leaving the
		// layout's own text.
		try {//异常处理
			if (view instanceof LinearLayout){
				if (view.getChildCount()>0){
					ViewGroup rl = (ViewGroup) view.getChildAt(0);
					if (rl instanceof RelativeLayout){
						if (rl.getChildCount()>0){
							View childAt = rl.getChildAt(0);
							if (childAt instanceof LinearLayout){
								LinearLayout ll = (LinearLayout) childAt;
								if (ll.getChildCount() > 2){
									ll.getChildAt(0).setVisibility(View.GONE);
									TextView tv_content = (TextView) ll.getChildAt(1);
									tv_content.setText("关闭悬浮球后，可以通过摇一摇重新显示悬浮球～");
									tv_content.setTextColor(MResource.getColorInt(activity, "yxf_sdk_gray_title"));
									// setTextSize reads its argument in sp, so the pixel target is
									// converted first. The buttons below use the same converted
									// size.
									tv_content.setTextSize(DimensionUtil.px2dip(activity,textSizePx));
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(view);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The window takes the full width and height that DimensionUtil reports, centred, so the
		// translucent background covers the screen.
		lp.width = DimensionUtil.getWidth(activity);
		lp.height = DimensionUtil.getHeight(activity);
		lp.gravity = Gravity.CENTER;
		// 将属性设置给窗体
		dialogWindow.setAttributes(lp);

		Button btnNo = findViewById(MResource.getIdentifier(activity,
				"id", "btn_no"));
		float textSize = DimensionUtil.px2dip(activity, textSizePx);
		btnNo.setTextSize(textSize);
		btnNo.setText("隐藏三天");
		btnNo.setTextColor(MResource.getColorInt(activity,"yxf_sdk_gray_result"));
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				// The hidden status is saved before the view is removed, and this is the only path
				// that finishes the hosting activity.
				JSUtils.setFloatStatus(activity, false);
				GameSDKApi.getInstance(activity).removeFloatView();
				if (activity != null){
					activity.finish();
				}
			}
		});
		Button btnYes = findViewById(MResource.getIdentifier(activity,
				"id", "btn_yes"));
		btnYes.setTextSize(textSize);
		btnYes.setText("暂不隐藏");
		btnYes.setTextColor(MResource.getColorInt(activity,"yxf_sdk_gray_title"));
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				// Saves the shown status and shows the floating view again without finishing the
				// activity.
				JSUtils.setFloatStatus(activity, true);
				GameSDKApi.getInstance(activity).showFloatView();
			}
		});
		// Back can still close the dialog, and then neither button's status change runs.
		setCancelable(true);
	}
}
