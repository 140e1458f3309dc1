// Stand-in for ImagePreview (cc.shinichi.library), which no registry serves: one image of a preview
// (its bean ImageInfo, called here by its short name c.a): a(url) = origin URL, b(url) = thumbnail URL.
package cc.shinichi.library.c;

public class a {
    private String originUrl;
    private String thumbnailUrl;

    public void a(String url) {
        originUrl = url;
    }

    public void b(String url) {
        thumbnailUrl = url;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
