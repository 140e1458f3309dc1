// Stand-in for Umeng share (com.umeng.socialize), which no registry serves: something to share.
package com.umeng.socialize.media;

import java.io.File;

public abstract class BaseMediaObject {
    private final String url;
    private final File file;

    BaseMediaObject(String url, File file) {
        this.url = url;
        this.file = file;
    }

    /** The web address of the media, or null for a local file. */
    public String toUrl() {
        return url;
    }

    /** The local file of the media, or null for a web address. */
    public File asFileImage() {
        return file;
    }
}
