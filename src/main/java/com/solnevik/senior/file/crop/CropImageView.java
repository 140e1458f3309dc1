/*
 * Image view that draws a darkened overlay with a clear window over the crop frame, and delegates
 * gestures and cropping to the CropHelper made in its constructor. The frame comes from
 * setShowRect or, when no CropOptions are set, from a default square computed during measure. Each
 * measure hands the frame to the helper. Every image setter re-runs resetMatrix, so a newly loaded
 * image is fitted again.
 */
package com.solnevik.senior.file.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.solnevik.util.ScreenUtils;

public class CropImageView extends AppCompatImageView {

    private Paint framePaint;
    private Rect showRect = new Rect();
    private Paint overlayPaint;
    CropHelper cropHelper;
    private Paint clearPaint;
    private CropOptions cropMode;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint = new Paint();
        overlayPaint = new Paint();
        // The overlay is black with alpha cc out of ff, about 80% opaque.
        overlayPaint.setColor(Color.parseColor("#cc000000"));
        cropHelper = new CropHelper(this);

        clearPaint = new Paint();
        // 加上模式
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        clearPaint.setColor(Color.RED);
    }

    /**
     * Returns 0 for a null context.
     */
    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    /**
     * Any failure, including an Error such as running out of memory, becomes null, which
     * CropActivity reports with a toast.
     */
    public Bitmap getCropBitmap() {
        try {
            return cropHelper.getCroppedBitmap(cropMode);
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        framePaint.setColor(Color.WHITE);
        framePaint.setAntiAlias(false);
        framePaint.setStyle(Paint.Style.STROKE);

        // 第一步，创建全局新图层
        int layerCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // 第2步，绘制全屏黑色背景
        canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);

        // Circle mode cuts a circle as wide as the frame, centred in it; the other modes cut the
        // rectangle. The white outline is drawn after the cut, so it sits on the window's edge.
        if (cropMode != null && cropMode.mode == CropBuilder.MODE_RATIO) {
            canvas.drawRect(showRect, clearPaint);
            canvas.save();
            canvas.drawRect(showRect, framePaint);
            canvas.save();
        } else if (cropMode != null && cropMode.mode == CropBuilder.MODE_CIRCLE) {
            canvas.drawCircle(showRect.centerX(), showRect.centerY(), showRect.width() / 2, clearPaint);
            canvas.save();
            canvas.drawCircle(showRect.centerX(), showRect.centerY(), showRect.width() / 2, framePaint);
            canvas.save();
        } else {
            canvas.drawRect(showRect, clearPaint);
            canvas.save();
            canvas.drawRect(showRect, framePaint);
            canvas.save();
        }

        // 第5步，恢复到普通模式
        canvas.restoreToCount(layerCount);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without CropOptions the default frame is inset 30dp from the measured width's edges. Its
        // height is the screen width minus 60dp, centred on the screen height rather than the view
        // height.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);

        if (cropMode == null) {
            int space = dpToPx(getContext(), 30);
            int size = ScreenUtils.getScreenWidth(getContext()) - dpToPx(getContext(), 60);
            int screenHeight = ScreenUtils.getScreenHeight(getContext());
            showRect.left = space;
            showRect.right = width - space;
            showRect.top = (screenHeight / 2) - (size / 2);
            showRect.bottom = (screenHeight / 2) + (size / 2);
        }

        // Runs on every measure, so the helper has the frame before layout triggers resetMatrix.
        cropHelper.setCropRect(showRect);
    }

    /**
     * onDraw reads this for the frame shape, and getCropBitmap reads it for the output size.
     */
    public void setCropMode(CropOptions cropMode) {
        this.cropMode = cropMode;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The null check is needed because the ImageView super constructor can set an image before
        // cropHelper is assigned.
        if (cropHelper != null) {
            cropHelper.resetMatrix();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (cropHelper != null) {
            cropHelper.resetMatrix();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (cropHelper != null) {
            cropHelper.resetMatrix();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (cropHelper != null) {
            cropHelper.resetMatrix();
        }
    }

    public void setShowRect(Rect rect) {
        // Keeps the caller's Rect object rather than a copy.
        this.showRect = rect;
    }
}
