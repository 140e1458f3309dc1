/*
 * Drives pan, pinch zoom and double-tap zoom of an image under a crop frame by keeping one Matrix
 * applied to the ImageView. Each touch goes to a GestureDetector for double taps and to
 * CropGestureDetector, which calls back onPan and onZoom. Every change post-applies a translate or
 * scale, lets ensureInBounds shift the image against the frame, then pushes the matrix to the
 * view. resetMatrix rebuilds the matrix on every layout pass and image change. getCroppedBitmap
 * renders the bitmap through the same matrix, offset by the frame origin.
 */
package com.solnevik.senior.file.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

public class CropHelper implements TransformListener,
        View.OnTouchListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    static final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Filled on each getMatrixValue call and read back at once.
     */
    private final float[] matrixValues = new float[9];
    private ImageView imageView;
    private CropGestureDetector gestureHandler;
    private GestureDetector gestureDetector;
    private Matrix matrix;
    /**
     * Crop frame in view coordinates, copied in by setCropRect.
     */
    private Rect cropRect = new Rect();
    /**
     * Length of each ZoomAnimator run in milliseconds.
     */
    int animDuration = 200;
    /**
     * Both scale limits stay 1 until initMatrix computes them from a loaded image.
     */
    private float maxScale = 1f;
    private float minScale = 1f;

    public CropHelper(ImageView imageView) {
        super();
        this.imageView = imageView;
        // Because of this listener resetMatrix runs on every global layout, so any layout pass
        // with an image loaded discards the current pan and zoom.
        ViewTreeObserver vto = imageView.getViewTreeObserver();
        if (vto != null) {
            vto.addOnGlobalLayoutListener(this);
        }
        this.imageView.setOnTouchListener(this);
        this.gestureHandler = new CropGestureDetector(this, imageView.getContext());
        // This detector only serves double taps; long press is overridden to do nothing.
        this.gestureDetector =
                new GestureDetector(imageView.getContext(),
                        new GestureDetector.SimpleOnGestureListener() {//屏蔽长按
                            @Override
                            public void onLongPress(MotionEvent event) {
                            }
                        });
        gestureDetector.setOnDoubleTapListener(new OnDoubleTapListener(this));
        this.matrix = new Matrix();
        resetMatrix();
    }

    /**
     * At or above minScale, the image is shifted horizontally so its left edge isn't right of the
     * frame's left edge and its right edge isn't left of the frame's right edge. For example, a
     * frame left of 90 with an image left of 120 gives deltaX -30. Vertically, an image shorter
     * than the frame is kept inside it, and a taller one is made to cover it. Below minScale the
     * image is centred horizontally in the view instead.
     */
    private void ensureInBounds() {
        if (getScale() >= minScale) {
            RectF rect = getDisplayRect(matrix);
            float deltaX = 0;
            if (rect.left > cropRect.left) {
                deltaX = cropRect.left - rect.left;
            } else if (rect.right < cropRect.right) {
                deltaX = cropRect.right - rect.right;
            }
            float deltaY = 0;
            if (rect.height() < cropRect.height()) {
                if (rect.top < cropRect.top) {
                    deltaY = cropRect.top - rect.top;
                } else if (rect.bottom > cropRect.bottom) {
                    deltaY = cropRect.bottom - rect.bottom;
                }
            } else {
                if (rect.top > cropRect.top) {
                    deltaY = cropRect.top - rect.top;
                } else if (rect.bottom < cropRect.bottom) {
                    deltaY = cropRect.bottom - rect.bottom;
                }
            }
            matrix.postTranslate(deltaX, deltaY);

        } else {
            RectF rect = getDisplayRect(matrix);
            float deltaX = (imageView.getWidth() - rect.width()) / 2f - rect.left;
            float deltaY = 0;
            if (rect.height() < cropRect.height()) {
                if (rect.top < cropRect.top) {
                    deltaY = cropRect.top - rect.top;
                } else if (rect.bottom > cropRect.bottom) {
                    deltaY = cropRect.bottom - rect.bottom;
                }
            } else {
                if (rect.top > cropRect.top) {
                    deltaY = cropRect.top - rect.top;
                } else if (rect.bottom < cropRect.bottom) {
                    deltaY = cropRect.bottom - rect.bottom;
                }
            }
            matrix.postTranslate(deltaX, deltaY);
        }
    }

    /**
     * Fits the image width to the view width and centres it both ways. maxScale is twice that fit,
     * and minScale is the scale at which the image width equals the frame width. A view of 1080,
     * an image of 2160 and a frame of 900 give a fit of 0.5, a max of 1.0 and a min of about
     * 0.417. The frame must be set first, which onMeasure does before layout.
     */
    private void initMatrix() {
        final float viewWidth = imageView.getWidth();
        final float viewHeight = imageView.getHeight();

        final float drawableWidth = imageView.getDrawable().getIntrinsicWidth();
        final float drawableHeight = imageView.getDrawable().getIntrinsicHeight();
        matrix.reset();
        float widthScale = viewWidth / drawableWidth;
        maxScale = widthScale * 2;
        float minWidthScale = cropRect.width() / drawableWidth;
        minScale = minWidthScale;
        matrix.postScale(widthScale, widthScale);
        matrix.postTranslate((viewWidth - (drawableWidth * widthScale)) / 2F, (viewHeight - (drawableHeight * widthScale)) / 2F);
        imageView.setImageMatrix(matrix);
    }

    /**
     * Does nothing without a drawable. The MATRIX scale type makes the ImageView draw through the
     * custom matrix.
     */
    public void resetMatrix() {
        if (imageView != null && imageView.getDrawable() != null) {
            initMatrix();
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
        }

    }

    @Override
    public void onGlobalLayout() {
        resetMatrix();
    }

    @Override
    public void onSizeChanged(int width, int height) {

    }

    /**
     * On up or cancel while zoomed below minScale, animates back to minScale around the image
     * centre.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (imageView != null && imageView.getDrawable() != null) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (getScale() < minScale) {
                        RectF rect = getDisplayRect(matrix);
                        if (null != rect) {
                            v.post(new ZoomAnimator(getScale(), minScale, rect.centerX(), rect.centerY()));
                        }
                    }
                    break;
            }
            // Both detectors see every event, and only CropGestureDetector's answer decides
            // whether it is consumed. Without a drawable, no touch is consumed.
            gestureDetector.onTouchEvent(ev);
            return gestureHandler.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public void onRectChange(float left, float top, float width, float height) {
    }

    /**
     * Copies the values into its own Rect; null is ignored.
     */
    public void setCropRect(Rect cropRect) {
        if (cropRect != null) {
            this.cropRect.set(cropRect);
        }
    }

    public float getMinScale() {
        return minScale;
    }

    /**
     * Length of the matrix's first column, so with no rotation it equals the x scale. A scale of
     * 0.5 gives sqrt(0.25+0)=0.5.
     */
    public float getScale() {
        return (float) Math.sqrt((float) Math.pow(getMatrixValue(matrix, Matrix.MSCALE_X), 2) + (float) Math.pow(getMatrixValue(matrix, Matrix.MSKEW_Y), 2));
    }

    /**
     * scale is a factor relative to the current zoom. Zooming in stops once the current scale
     * reaches maxScale, while zooming out is always allowed. The check uses the scale before this
     * step, so one step can end above maxScale.
     */
    @Override
    public void onZoom(float scale, float cx, float cy) {
        if (getScale() < maxScale || scale < 1f) {
            matrix.postScale(scale, scale, cx, cy);
            ensureInBounds();
            imageView.setImageMatrix(matrix);
        }
    }

    /**
     * Maps the drawable's intrinsic bounds through the matrix into view coordinates; returns null
     * without a drawable.
     */
    private RectF getDisplayRect(Matrix matrix) {
        if (null != imageView) {
            Drawable d = imageView.getDrawable();
            if (null != d) {
                RectF rect = new RectF();
                rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                matrix.mapRect(rect);
                return rect;
            }
        }
        return null;
    }

    /**
     * Ignored while a pinch is running and while zoomed below minScale; otherwise it translates,
     * then clamps.
     */
    @Override
    public void onPan(float cx, float cy) {
        if (gestureHandler.isScaling()) {
            return;
        }
        if (getScale() < minScale) {
            //pan的优先级低于onScale和doubleTap
            return;
        }
        matrix.postTranslate(cx, cy);
        ensureInBounds();
        imageView.setImageMatrix(matrix);
    }

    /**
     * Eases the scale from startScale to endScale around a fixed pivot, one step per animation
     * frame.
     */
    private class ZoomAnimator implements Runnable {

        private final float pivotX;
        private final float pivotY;
        private final long startTime;
        private final float startScale;
        private final float endScale;

        public ZoomAnimator(float startScale, float endScale, float pivotX, float pivotY) {
            super();
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            startTime = System.currentTimeMillis();
            this.startScale = startScale;
            this.endScale = endScale;
        }

        private float getProgress() {
            // Elapsed time over animDuration, capped at 1, then eased. At 100 of 200 ms, t is 0.5.
            float t = Math.min(1f, ((System.currentTimeMillis() - startTime) * 1f) / animDuration);
            return interpolator.getInterpolation(t);
        }

        @Override
        public void run() {
            if (imageView == null) {
                return;
            }
            float progress = getProgress();
            // The absolute target scale is divided by the current scale to get a relative factor
            // for postScale. With start 0.3, end 0.4 and progress 0.5 the target is 0.35, so a
            // current scale of 0.32 gives a factor of 1.09375.
            float target = (startScale + progress * (endScale - startScale)) / getScale();
            matrix.postScale(target, target, pivotX, pivotY);
            ensureInBounds();
            imageView.setImageMatrix(matrix);
            // Keeps reposting itself until progress reaches 1.
            if (progress < 1f) {
                AnimationCompat.postOnAnimation(imageView, this);
            }
        }
    }

    public float getMaxScale() {
        return maxScale;
    }

    /**
     * The output bitmap is frame-sized. Translating the matrix by minus the frame origin puts the
     * frame's top-left corner at (0,0), so only pixels under the frame land in it. The result is
     * then scaled to the options size, or 180x180 without options. In circle mode the output is
     * still rectangular, and CropImageView.getCropBitmap catches any exception thrown here.
     */
    public Bitmap getCroppedBitmap(CropOptions options) {
        if (imageView == null || imageView.getDrawable() == null) {
            return null;
        }

        Bitmap bitmap = drawableToBitmap(imageView.getDrawable());

        Bitmap croppedImage = Bitmap.createBitmap(cropRect.width(),
                cropRect.height(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(croppedImage);

        Matrix current = new Matrix(matrix);
        current.postTranslate(-cropRect.left, -cropRect.top);

        canvas.drawBitmap(bitmap, current, new Paint());
        return scaleBitmap(croppedImage, options == null ? 180 : options.width, options == null ? 180 : options.height);
    }

    /**
     * Scales x and y independently with filtering on; for example, 900x900 down to 180x180 uses a
     * factor of 0.2 on both axes.
     */
    public static Bitmap scaleBitmap(Bitmap origin, float newWidth, float newHeight) {
        Matrix matrix = new Matrix();
        float widthScale = newWidth / origin.getWidth();
        float heightScale = newHeight / origin.getHeight();
        matrix.postScale(widthScale, heightScale);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }

    /**
     * Only a BitmapDrawable yields a bitmap; any other drawable gives null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    private float getMatrixValue(Matrix matrix, int valueIndex) {
        matrix.getValues(matrixValues);
        return matrixValues[valueIndex];
    }

    /**
     * The animated path goes through ZoomAnimator and clamps every frame. The direct path replaces
     * the whole matrix with a scale about the focal point, which drops any translation and skips
     * ensureInBounds.
     */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        if (imageView != null) {
            if (imageView.getDrawable() == null) {
                return;
            }
            if (animate) {
                imageView.post(new ZoomAnimator(getScale(), scale, focalX, focalY));
            } else {
                matrix.setScale(scale, scale, focalX, focalY);
                imageView.setImageMatrix(matrix);
            }
        }
    }
}
