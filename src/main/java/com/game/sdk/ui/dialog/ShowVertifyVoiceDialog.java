/*
 * Asks the user to confirm voice verification. The yes button notifies a SendVerifyListener and
 * then closes the dialog, while the no button only closes it. The shut value decides whether a
 * touch outside the window may dismiss the dialog. The window is sized from mContext and centred.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

public class ShowVertifyVoiceDialog extends Dialog {

	private static final String TAG = "-----ShowVertifyVoiceDialog-----";

	Context mContext;
	Activity mAcontext;
	Button btn_no;
	Button btn_yes;
	/**
	 * Only 0 blocks dismissal by an outside touch; any other value leaves the Dialog default.
	 */
	public int shut = 0;// 为0时点击窗口外不关闭
	SendVerifyListener sendVerifyListener;

	public ShowVertifyVoiceDialog(@NonNull Context context) {
		super(context);
		this.mContext = context;
	}

	public ShowVertifyVoiceDialog(@NonNull Context context,
			@StyleRes int themeResId, int shut, Activity mAcontext,
			SendVerifyListener sendVerifyListener) {
		super(context, themeResId);
		this.mContext = context;
		this.shut = shut;
		this.mAcontext = mAcontext;
		this.sendVerifyListener = sendVerifyListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The one-argument constructor sets mContext, but mAcontext and the listener stay null.
		// The window size is therefore taken from mContext, and yes only notifies a listener if set.
		if (mContext == null) {
			LogUtil.getInstance(TAG).d(
					"onCreate-----ShowVertifyVoiceDialog========= ");
			return;
		}
		setContentView(MResource.getLayoutID(mContext,
				"a_sdk_dialog_vertify_voice"));
		if (shut == 0) {
			setCanceledOnTouchOutside(false);
		}
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The window fills the width and height reported by DimensionUtil, so the layout's
		// translucent area covers the screen.
		lp.width = DimensionUtil.getWidth(mContext);
		lp.height = DimensionUtil.getHeight(mContext);
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
		btn_no = findViewById(MResource.getIdentifier(mContext, "id",
				"btn_no"));
		btn_yes = findViewById(MResource.getIdentifier(mContext, "id",
				"btn_yes"));
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is told before dismiss, so it runs while the dialog is still
				// showing.
				if (sendVerifyListener != null) {
					sendVerifyListener.yesVoice();
				}
				dismiss();
			}
		});
		btn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
