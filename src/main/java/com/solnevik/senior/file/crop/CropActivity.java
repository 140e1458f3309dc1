/*
 * Hosts the crop screen. It reads a CropOptions from the launching intent, computes the on-screen
 * crop frame for the chosen mode and loads the image into CropImageView. On save it writes the
 * cropped bitmap to a new JPEG and returns that path as the result extra "data". Mode and frame
 * are handed to the view before the image loads, so drawing and cropping use them. Cancel finishes
 * with no result set.
 */
package com.solnevik.senior.file.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solnevik.core.base.BaseActivity;
import com.solnevik.senior.R;
import com.solnevik.senior.base.App;
import com.solnevik.util.FileUtils;
import com.solnevik.util.ScreenUtils;

import java.io.File;

/**
 *    desc   : 图片裁切界面
 */

public class CropActivity extends BaseActivity {

    CropImageView cropView;
    CropOptions cropOptions;
    /**
     * Crop frame in screen pixels; it stays empty if the mode matches none of the three constants.
     */
    Rect cropRect = new Rect();
    private int screenWidth = ScreenUtils.getScreenWidth(this);
    private int screenHeight = ScreenUtils.getScreenHeight(this);

    @Override
    public void initView() {
        if (getIntent() != null) {
            // The key "crop_mode" matches the extra that CropBuilder.start puts.
            cropOptions = (CropOptions) getIntent().getSerializableExtra("crop_mode");
        }
        // Without options there is nothing to crop, so the screen closes at once.
        if (cropOptions == null) {
            finish();
            return;
        }
        // Circle mode makes a square inset 30dp from each side and centred vertically. On a
        // 1080x1920 screen at 3x density, 30dp is 90px, so the side is 900 and the rect is (90,
        // 510, 990, 1410).
        if (cropOptions.mode == CropBuilder.MODE_CIRCLE) {
            cropRect = new Rect(
                    ScreenUtils.dp2px(this, 30.0F),
                    (screenHeight >> 1) - ((screenWidth - ScreenUtils.dp2px(this, 60.0F)) >> 1),
                    screenWidth - ScreenUtils.dp2px(this, 30.0F),
                    (screenHeight >> 1) + ((screenWidth - ScreenUtils.dp2px(this, 60.0F)) >> 1));
        } else if (cropOptions.mode == CropBuilder.MODE_RATIO) {
            // Ratio mode keeps the same width, and the height is width*220/374; the shift applies
            // after the division. For a width of 900 the height is 529, half of that is 264, so
            // top is 960-264=696 and bottom is 1224.
            cropRect = new Rect(
                    ScreenUtils.dp2px(this, 30.0F),
                    (screenHeight >> 1) - ((screenWidth - ScreenUtils.dp2px(this, 60.0F)) * 220 / 374 >> 1),
                    screenWidth - ScreenUtils.dp2px(this, 30.0F),
                    (screenHeight >> 1) + ((screenWidth - ScreenUtils.dp2px(this, 60.0F)) * 220 / 374 >> 1));
        } else if (cropOptions.mode == CropBuilder.MODE_FIT) {

            // Fit mode reserves 160dp vertically and 20dp on each side. At 3x on 1080x1920 that
            // leaves an area of 960x1440.
            int areaHeight = ScreenUtils.getScreenHeight(App.Companion.getInstance()) - ScreenUtils.dp2px(App.Companion.getInstance(), 160);
            int areaWidth = ScreenUtils.getScreenWidth(App.Companion.getInstance()) - ScreenUtils.dp2px(App.Companion.getInstance(), 40);

            // The frame takes the target width:height ratio and shrinks if it is too tall. For
            // 300x600, the height would be 1920 > 1440, so the frame becomes 720x1440.
            int itemHeight = (int) (cropOptions.height * areaWidth * 1.0F / cropOptions.width);
            if (itemHeight > areaHeight) {
                areaWidth = (int) (cropOptions.width * areaHeight * 1.0F / cropOptions.height);
                itemHeight = areaHeight;
            }

            int leftSpace = (ScreenUtils.getScreenWidth(App.Companion.getInstance()) - areaWidth) / 2;
            // The frame starts 73dp down plus half the leftover height. In the example above, left
            // is (1080-720)/2=180 and top is 219.
            int topSpace = ScreenUtils.dp2px(App.Companion.getInstance(), 73) + ((areaHeight - itemHeight) / 2);
            int rightSpace = leftSpace + areaWidth;

            cropRect = new Rect(leftSpace, topSpace, rightSpace, topSpace + itemHeight);
        }

        cropView = findViewById(R.id.crop_view);
        cropView.setCropMode(cropOptions);
        cropView.setShowRect(cropRect);

        // Glide delivers the image through setImageDrawable, which makes the view refit its
        // matrix.
        Glide.with(this).load(cropOptions.path).dontAnimate().into(cropView);
        findViewById(R.id.btn_save).setOnClickListener(v -> saveCrop());
        findViewById(R.id.btn_cancel).setOnClickListener(v -> finish());
    }

    @Override
    public int getLayoutId() {
        return R.layout.crop_layout;
    }

    @Override
    public boolean isFullScreen() {
        // Falls back to the base behaviour when no options have been read.
        return cropOptions == null ? super.isFullScreen() : cropOptions.fullScreen;
    }

    @Override
    public void initData() {
    }

    private void saveCrop() {
        Bitmap croped = cropView.getCropBitmap();
        if (croped == null) {
            Toast.makeText(this, "切图失败!", Toast.LENGTH_SHORT).show();
            return;
        }

        // With deleteSource set, the source file is removed before the crop is written. A "file:"
        // URI string is turned into a plain path first.
        if (cropOptions.deleteSource) {
            if (cropOptions.path != null) {
                if (cropOptions.path.startsWith("file:/")) {
                    //如果以file://开头,则转为文件路径
                    cropOptions.path = Uri.parse(cropOptions.path).getPath();
                }
                File file = new File(cropOptions.path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        // The output goes to the "image" folder from IntCache.getImageDir, named by the current
        // time. The options path is overwritten with it and that path is returned under "data".
        File dir = IntCache.getImageDir(this, "image");
        //覆盖原来的image
        cropOptions.path = dir.getPath() + "/" + System.currentTimeMillis() + ".jpg";
        //保存bitmap
        FileUtils.saveBitmap(croped, cropOptions.path);
        Intent intent = new Intent();
        intent.putExtra("data", cropOptions.path);
        setResult(RESULT_OK, intent);
        finish();
    }
}
