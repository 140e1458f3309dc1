/*
 * Serializable crop settings passed from CropBuilder to CropActivity in the intent. They hold the
 * source path, the delete-source and full-screen flags, the request code, the mode, and the output
 * size in pixels. CropActivity overwrites path with the saved crop's path.
 */
package com.solnevik.senior.file.crop;

import java.io.Serializable;

public class CropOptions implements Serializable {
    String path;
    boolean deleteSource = false;
    public boolean fullScreen;
    int requestCode;
    //裁剪模式
    int mode = 0;
    /**
     * The output bitmap size; MODE_FIT also uses it as the frame's aspect ratio.
     */
    public int width = 180;
    public int height = 180;

    public void setPath(String path) {
        this.path = path;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setDeleteSource(boolean deleteSource) {
        this.deleteSource = deleteSource;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
