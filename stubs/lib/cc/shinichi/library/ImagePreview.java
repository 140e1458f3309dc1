// Stand-in for ImagePreview (cc.shinichi.library), which no registry serves: a full-screen image
// viewer. z() (start) opens a full-screen dialog with a pager of the images (origin URL, loaded with
// Glide; the error placeholder on failure), starting at the chosen index; a tap closes it when
// click-to-close is on. Short setter names used by callers: a(Context) = setContext, e(int) =
// setIndex, a(List) = setImageInfoList, b(String) = setImage, a(String) = setFolderName,
// d(int) = setErrorPlaceHolder, h(int) = setZoomTransitionDuration, a(boolean) = enable click to
// close, b(boolean) = enable drag to close, e(boolean) = show the download button. The stand-in
// keeps the folder, drag, download and transition settings but offers no drag gesture, download
// or zoom animation.
package cc.shinichi.library;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ImagePreview {
    private static ImagePreview instance;

    private Context context;
    private final List<cc.shinichi.library.c.a> images = new ArrayList<>();
    private int index;
    private String folderName;
    private int errorPlaceHolder;
    private int transitionDuration;
    private boolean clickClose = true;
    private boolean dragClose;
    private boolean downloadButton = true;

    public static synchronized ImagePreview getInstance() {
        if (instance == null) {
            instance = new ImagePreview();
        }
        return instance;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview a(Context context) {
        return setContext(context);
    }

    public ImagePreview e(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview a(List<cc.shinichi.library.c.a> list) {
        images.clear();
        images.addAll(list);
        return this;
    }

    public ImagePreview b(String url) {
        cc.shinichi.library.c.a info = new cc.shinichi.library.c.a();
        info.a(url);
        info.b(url);
        images.clear();
        images.add(info);
        return this;
    }

    public ImagePreview a(String folder) {
        folderName = folder;
        return this;
    }

    public ImagePreview d(int drawableRes) {
        errorPlaceHolder = drawableRes;
        return this;
    }

    public ImagePreview h(int durationMs) {
        transitionDuration = durationMs;
        return this;
    }

    public ImagePreview a(boolean enableClickClose) {
        clickClose = enableClickClose;
        return this;
    }

    public ImagePreview b(boolean enableDragClose) {
        dragClose = enableDragClose;
        return this;
    }

    public ImagePreview e(boolean showDownButton) {
        downloadButton = showDownButton;
        return this;
    }

    /** start */
    public void z() {
        if (context == null || images.isEmpty()) {
            return;
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final List<cc.shinichi.library.c.a> shown = new ArrayList<>(images);
        ViewPager pager = new ViewPager(context);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return shown.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (clickClose) {
                    image.setOnClickListener(v -> dialog.dismiss());
                }
                Glide.with(image).load(shown.get(position).getOriginUrl()).error(errorPlaceHolder).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(Math.max(0, Math.min(index, shown.size() - 1)), false);
        dialog.setContentView(pager);
        dialog.show();
    }
}
