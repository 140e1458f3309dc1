package com.solnevik.util;

import android.content.Context;

/** Same toasts as {@link ToastUtil}, under the names some callers use. */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, CharSequence msg) {
        ToastUtil.show(context, msg);
    }

    public static void showToast(Context context, CharSequence msg) {
        ToastUtil.show(context, msg);
    }
}
