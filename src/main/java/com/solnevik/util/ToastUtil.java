package com.solnevik.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts. The message may be any value (callers pass strings and JSON values); it is shown
 * through toString(). A null context or an empty message shows nothing. Call on the main thread.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(Context context, Object msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, Object msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, Object msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, Object msg) {
        toast(context, msg, Toast.LENGTH_LONG);
    }

    private static void toast(Context context, Object msg, int duration) {
        if (context == null || msg == null) {
            return;
        }
        String text = msg.toString();
        if (text.isEmpty()) {
            return;
        }
        Context app = context.getApplicationContext();
        Toast.makeText(app != null ? app : context, text, duration).show();
    }
}
