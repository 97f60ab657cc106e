/*
 * Converts between dp and px using the display density and reports screen size in pixels.
 */
package com.game.sdk.util;

import android.content.Context;

/**
 * 尺寸工具，宽高随当前横竖屏变化
 */
public class DimensionUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds; e.g. 10 dp at density 2.75 gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
