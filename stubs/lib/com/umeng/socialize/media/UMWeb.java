// Stand-in for Umeng share (com.umeng.socialize), which no registry serves: a web page card.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        super(url, null);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
