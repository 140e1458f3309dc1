package com.solnevik.util;

import android.content.Context;

/** dp / sp to pixel conversion. */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return ScreenUtils.dp2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return ScreenUtils.sp2px(context, sp);
    }
}
