// Stand-in for Umeng share (com.umeng.socialize), which no registry serves: an emoji (GIF) file.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMEmoji extends BaseMediaObject {
    public UMEmoji(Context context, File file) {
        super(null, file);
    }
}
