/*
 * Static helpers shared across the app: context and keys set by init, typefaces loaded from assets
 * and cached by name, bounds-checked list access, and Base64 decoding.
 */
package com.solnevik.senior.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Base64;

import java.util.HashMap;
import java.util.List;

public class AppHelper {
    public static Context appContext;
    public static String channelKey;
    public static String appKey;

    /**
     * Not synchronized, so it is meant to be used from one thread.
     */
    private static HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();
    /**
     * 环境类型，默认 0（未初始化）
     */
    public static int envType = 0;

    public static void clearTypefaceCache() {
        typefaceCache.clear();
    }

    /**
     * Returns null for "font_lunar", not a default. Other names load from assets/fonts/ once and
     * are cached. If loading throws, nothing is cached, so the next call tries again, and this
     * call returns Typeface.DEFAULT.
     */
    public static Typeface getTypeface(Context context, String fontName) {
        if ("font_lunar".equalsIgnoreCase(fontName)) {
            return null;
        }
        try {
            if (!typefaceCache.containsKey(fontName)) {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
                typefaceCache.put(fontName, tf);
            }
            Typeface cached = typefaceCache.get(fontName);
            return cached == null ? Typeface.DEFAULT : cached;
        } catch (Exception e) {
        }
        return Typeface.DEFAULT;
    }

    public static <T> T getItem(List<T> list, int index) {
        // Returns null instead of throwing. For example, a list of size 3 with index 3 gives null.
        if (list == null || list.isEmpty() || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    public static String decodeBase64(String raw) {
        // Returns null and empty input unchanged instead of decoding.
        if (TextUtils.isEmpty(raw)) {
            return raw;
        }
        return new String(Base64.decode(raw, Base64.DEFAULT));
    }

    public static void init(Context ctx, String channel, String key, int env) {
        // Swaps an Activity for its application context, so the static field does not keep the
        // activity alive.
        appContext = ctx instanceof Activity ? ctx.getApplicationContext() : ctx;
        channelKey = channel;
        appKey = key;
        envType = env;
    }
}
