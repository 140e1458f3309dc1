// Stand-in for Umeng share (com.umeng.socialize), which no registry serves: an image, by URL or file.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage extends BaseMediaObject {
    public UMImage(Context context, String url) {
        super(url, null);
    }

    public UMImage(Context context, File file) {
        super(null, file);
    }
}
