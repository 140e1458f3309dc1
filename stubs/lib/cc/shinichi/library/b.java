// Stand-in for ImagePreview (cc.shinichi.library), which no registry serves: callers reach the
// preview under its short class name b, with A() = ImagePreview.getInstance().
package cc.shinichi.library;

public final class b {
    private b() {
    }

    public static ImagePreview A() {
        return ImagePreview.getInstance();
    }
}
