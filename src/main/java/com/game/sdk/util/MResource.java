/*
 * Looks up resource ids by type and name in the app's own package; getIdentifier yields 0 when
 * nothing matches.
 */
package com.game.sdk.util;

import android.content.Context;

/**
 * 按名称查找资源（在应用自己的包名下查找），找不到时返回0
 */
public class MResource {

    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutID(Context context, String name) {
        return getIdentifier(context, "layout", name);
    }

    /**
     * 返回颜色值，不是资源id
     */
    public static int getColorInt(Context context, String name) {
        int id = getIdentifier(context, "color", name);
        // A missing color returns 0, which as a color int is fully transparent black.
        return id == 0 ? 0 : context.getResources().getColor(id);
    }
}
