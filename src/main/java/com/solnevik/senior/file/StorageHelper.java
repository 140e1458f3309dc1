/*
 * Launches the camera to take a photo into an app-owned file, and picks a writable directory for
 * such files. capturePhoto asks getStorageDirectory for a "photo" folder and names a timestamped
 * .jpg there. It wraps that file in a URI suited to the API level, then starts the capture
 * activity. The caller gets the absolute path back and reads the file once the activity result
 * arrives.
 */
package com.solnevik.senior.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.solnevik.senior.base.App;

import java.io.File;

public class StorageHelper {

    /** 图片拍照 */
    public static String capturePhoto(Context context, int requestCode) {
        try {
            String dir = getStorageDirectory("photo");
            // No writable directory gives null, just as any exception below does, so a null result
            // means the camera was never launched.
            if (TextUtils.isEmpty(dir)) return null;
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            if (file.exists()) file.delete();

            Uri uri;
            // From API 24 a plain file URI cannot be handed to another app, so a FileProvider URI
            // is built instead. Its authority is the package name plus ".fileprovider".
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }

            //发送照相的意图
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Lets the camera app write the photo through the URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            ((Activity) context).startActivityForResult(intent, requestCode);

            // The path is returned before the file exists; the camera writes it only when capture
            // finishes.
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the app's external files dir when storage is mounted, otherwise its internal files dir.
     * If the subfolder still can't be made writable it falls back to the cache dir, and returns
     * null if that fails too. For example, "photo" resolves to <external files>/photo.
     */
    public static String getStorageDirectory(String type) {
        File root = App.Companion.getInstance().getFilesDir();
        String status = Environment.getExternalStorageState();
        if ("mounted".equalsIgnoreCase(status)) {
            root = App.Companion.getInstance().getExternalFilesDir(null);
        }
        File dir = new File(root, type);
        if (!dir.exists()) dir.mkdirs();
        if (!dir.exists() || !dir.isDirectory() || !dir.canWrite()) {
            dir = new File(App.Companion.getInstance().getCacheDir(), type);
            if (!dir.exists()) dir.mkdirs();
            if (!dir.exists() || !dir.isDirectory() || !dir.canWrite()) return null;
        }
        return dir.getAbsolutePath();
    }

}
