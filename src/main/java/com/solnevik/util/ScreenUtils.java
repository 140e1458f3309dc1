package com.solnevik.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and unit conversion. The metrics come from {@link Resources#getSystem()}, so they
 * can be read with any context, even one not yet attached (an activity's field initialiser).
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics().heightPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int width(Context context) {
        return getScreenWidth(context);
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * metrics().density);
    }

    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return Math.round(sp * metrics().scaledDensity);
    }

    /** Height of the system navigation bar in pixels, 0 when the system declares none. */
    public static int getNavigationBarHeight(Context context) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
