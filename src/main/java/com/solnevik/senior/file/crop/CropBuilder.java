/*
 * Fluent builder that fills a CropOptions and launches CropActivity for a result. Each setter
 * writes one field and returns the builder. start sends the options as the Serializable extra
 * "crop_mode" with the stored request code, which is 0 unless set. Width and height default to 180
 * and give the output bitmap size, and the mode defaults to MODE_CIRCLE.
 */
package com.solnevik.senior.file.crop;

import android.app.Activity;
import android.content.Intent;

public class CropBuilder {
    /**
     * These values are compared with CropOptions.mode by CropActivity and CropImageView.
     */
    public static final int MODE_CIRCLE = 0;
    public static final int MODE_RATIO = 1;
    public static final int MODE_FIT = 2;

    CropOptions options;

    public CropBuilder(String path) {
        options = new CropOptions();
        options.setPath(path);
    }

    public static CropBuilder of(String path) {
        return new CropBuilder(path);
    }

    public CropBuilder setWidth(int width) {
        options.setWidth(width);
        return this;
    }

    public CropBuilder setMode(int mode) {
        options.setMode(mode);
        return this;
    }

    public CropBuilder setRequestCode(int requestCode) {
        options.setRequestCode(requestCode);
        return this;
    }

    public CropBuilder setDeleteSource(boolean deleteSource) {
        options.setDeleteSource(deleteSource);
        return this;
    }

    public CropBuilder setFullScreen(boolean isFullScreen) {
        options.setFullScreen(isFullScreen);
        return this;
    }

    public CropBuilder setHeight(int height) {
        options.setHeight(height);
        return this;
    }

    public void start(Activity activity) {
        // The result arrives in the activity's onActivityResult, with the saved file path under
        // "data".
        activity.startActivityForResult(new Intent(activity, CropActivity.class).putExtra("crop_mode", options), options.requestCode);
    }
}
