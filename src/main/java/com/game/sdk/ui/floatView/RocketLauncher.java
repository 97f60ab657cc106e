/*
 * Inflates the floating tip layout into this LinearLayout. It then sizes the inner tip box,
 * centred horizontally: its width is the value from DimensionUtil.getWidth passed through dip2px,
 * and its height is 90 dp. That size is copied into the static width and height for other code to
 * read.
 */
package com.game.sdk.ui.floatView;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.MResource;

public class RocketLauncher extends LinearLayout {
	private static final String TAG = "-----RocketLauncher-----";
	private static Context mcContext;

	/**
	 * Shared by all instances and overwritten by each construction, so they hold the pixel size of
	 * the most recently built tip box; they stay 0 until one is built.
	 */
	public static int width,height;
	private RelativeLayout rl_out_hide_tip ,rl_in_hide_tip;

	public RocketLauncher(Context context) {
		super(context);
		mcContext = context;
		LayoutInflater.from(context).inflate(
				MResource.getLayoutID(context,"a_sdk_float_tip_hide_layout"), this);

		rl_out_hide_tip = findViewById(MResource.getIdentifier(mcContext,"id","rl_out_hide_tip"));
		rl_out_hide_tip.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		rl_in_hide_tip = findViewById(MResource.getIdentifier(mcContext,"id","rl_in_hide_tip"));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DimensionUtil.dip2px(mcContext,DimensionUtil.getWidth(mcContext)), DimensionUtil.dip2px(mcContext,90));
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl_in_hide_tip.setLayoutParams(layoutParams);
		width=rl_in_hide_tip.getLayoutParams().width;
		height=rl_in_hide_tip.getLayoutParams().height;
	}

	public void updateLauncherStatus(boolean show){
	}
	
	
}
