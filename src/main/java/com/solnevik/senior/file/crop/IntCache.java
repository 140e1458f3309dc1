/*
 * Holds two separate helpers. One chooses a directory for cropped images; the other keeps a static
 * in-memory map from path strings to ints, with defaults for absent keys.
 */
package com.solnevik.senior.file.crop;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class IntCache {
    private static Map<String, Integer> cache = new HashMap<>();

    public static boolean isExternalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * With write permission granted and external storage mounted, the result is <external
     * root>/data/Android/<package>/<subName>; otherwise it is <cache>/<subName>. The mkdirs
     * results are not checked.
     */
    public static File getImageDir(Context context, String subName) {
        File dirRoot;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && isExternalMounted()) {
            dirRoot = new File(Environment.getExternalStorageDirectory(), "/data/Android/" + context.getPackageName());
        } else {
            dirRoot = context.getCacheDir();
        }
        if (!dirRoot.exists()) {
            dirRoot.mkdirs();
        }

        File imageDir = new File(dirRoot, subName);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        return imageDir;
    }

    public static void putInt(String path, int color) {
        cache.put(path, color);
    }

    /**
     * Falls back to a fixed ARGB colour when the path has no entry.
     */
    public static int getIntOrDefault(String path) {
        int defaultColor = 0xFFD03F3F;
        return getInt(path, defaultColor);
    }

    public static int getInt(String path, int defColor) {
        // Checking the key before get keeps a missing entry from being unboxed.
        if (!cache.containsKey(path)) {
            return defColor;
        }
        return cache.get(path);
    }
}
