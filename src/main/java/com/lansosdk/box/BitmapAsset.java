/*
 * Holds an image either as a caller's Bitmap or as a file path, and hands out a Bitmap through
 * getBitmap. For JPEG and HEIC paths, the size and rotation come from EXIF. Images over 1920 ×
 * 1440 pixels start a background ImageRotateTask, whose first thumbnail becomes the bitmap through
 * AssetThumbnailListener. getBitmap waits for that task, or else decodes and rotates the file
 * itself, so the bitmap can be recycled and rebuilt on demand. width and height report the size
 * after rotation and scaling.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片资源, 可以由bitmap或图片路径创建.
 * 大图会在后台缩放; 需要时调用 getBitmap()函数重新申请空间.
 */
public final class BitmapAsset extends LSOObject {
    /**
     * Package-visible so that AssetThumbnailListener can store the resize task's result here.
     */
    Bitmap bitmap;
    private String filePath;

    /**
     * Only the Bitmap constructor sets this; path-based assets keep false, so releaseBitmap never
     * recycles their bitmap.
     */
    private boolean recycleOnRelease = false;
    /**
     * Rotation taken from the EXIF orientation: 0, 90, 180 or 270; any other orientation value
     * leaves 0.
     */
    private int rotationDegrees = 0;

    private int width;
    private int height;

    /**
     * Raw EXIF size, before the swap for a 90 or 270 degree rotation.
     */
    private int exifWidth;
    private int exifHeight;

    private ImageRotateTask asyncResizeTask = null;


    /**
     * 传入一个bitmap,像素数不能超过1920*1440
     *
     * @param bmp                main bitmap.
     * @param recycleOnBmpRelease 释放时是否回收掉这个bitmap.
     */
    public BitmapAsset(Bitmap bmp, boolean recycleOnBmpRelease) throws Exception {
        // Rejects null, recycled or oversized bitmaps: the limit is 1920 × 1440 = 2,764,800
        // pixels, so 2000 × 1500 = 3,000,000 throws.
        if (bmp != null && (!bmp.isRecycled())) {
            int pixCount = bmp.getWidth() * bmp.getHeight();
            if (pixCount > (1920*1440)) {
                throw new Exception("LSOBitmapAsset ERROR. input bmp Consume memory, please use String Path :");
            }
            this.recycleOnRelease = recycleOnBmpRelease;
            this.filePath = null;
            this.bitmap=bmp;
            this.width=bitmap.getWidth();
            this.height=bitmap.getHeight();
        } else {
            throw new Exception("LSOBitmapAsset ERROR. input bmp error :");
        }
    }

    /**
     * @param videoPath 图片的路径
     */
    public BitmapAsset(String videoPath) throws Exception {
        int wdth = 0;
        int hght = 0;

        if (FileUtils.exists(videoPath)) {
            filePath = videoPath;
        } else {
            LSOLog.e("LSOBitmapAsset ERROR. File not exist. file videoPath is :" + videoPath);
            throw new Exception("LSOBitmapAsset ERROR. File not exist. file videoPath is :" + videoPath);
        }
        String suffix = MediaUtils.getFileSuffix(filePath);
        // EXIF is read only for jpg, jpeg and heic. If a size tag is missing, the size is read
        // from the decoded file bounds instead.
        if ("jpg".equalsIgnoreCase(suffix) || "JPEG".equalsIgnoreCase(suffix) || "heic".equalsIgnoreCase(suffix)) {
            ExifInterface exifInterface = null;
            try {
                exifInterface = new ExifInterface(filePath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // If EXIF could not be read, the size stays 0 and the zero check at the end throws.
            if (exifInterface != null) {
                exifWidth = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                exifHeight = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                // inJustDecodeBounds fills outWidth and outHeight without allocating pixels; on a
                // decode error they are -1, which Math.max clamps to 0.
                if (exifWidth <= 0 || exifHeight <= 0) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, opts);
                    exifWidth = Math.max(opts.outWidth, 0);
                    exifHeight = Math.max(opts.outHeight, 0);
                }

                final int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotationDegrees = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotationDegrees = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotationDegrees = 270;
                        break;
                }
            }

            // A 90 or 270 degree rotation swaps the reported size: a 4000 × 3000 EXIF image with
            // orientation 90 becomes 3000 × 4000.
            if ((rotationDegrees == 90) || (rotationDegrees == 270)) {
                width = exifHeight;
                height = exifWidth;
            } else {
                width = exifWidth;
                height = exifHeight;
            }

            if ((width * height) > (1920*1440)) { //超过1920*1440的时候, 在后台缩放
                ScaledSize scaledSize = MediaUtils.fitSize(width, height, 1440, 1920);
                if (width > height) {//长边对长边
                    scaledSize = MediaUtils.fitSize(width, height, 1920, 1440);
                }
                // The task gets the complementary angle, 360 - rotationDegrees, which is 360 for
                // an unrotated image, along with the scaled size; from here on, width and height
                // report the scaled size.
                asyncResizeTask = new ImageRotateTask(this.filePath, 360 - rotationDegrees, (int) scaledSize.width, (int) scaledSize.height);
                width = (int) scaledSize.width;
                height = (int) scaledSize.height;
                asyncResizeTask.setThumbnailListener(new AssetThumbnailListener(this));
                asyncResizeTask.start();
            }
        } else {
            // Other suffixes skip EXIF, so rotationDegrees stays 0 and no background resize
            // starts.
            wdth = LayerShader2.a(filePath);
            hght = LayerShader2.b(filePath);
            this.width = wdth;
            this.height = hght;
        }

        // Catches unreadable EXIF, failed bounds decodes and zero sizes from the non-JPEG path.
        if (this.width == 0 || this.height == 0) {
            LSOLog.e("LSOBitmapAsset ERROR.width or height is zero");
            throw new Exception("LSOBitmapAsset ERROR.width or height is zero");
        }
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }


    /**
     * Rebuilds a missing or recycled bitmap under the object lock, first by waiting for the resize
     * task and taking its result, otherwise by decoding the whole file and rotating it by
     * rotationDegrees. An asset built from a Bitmap has no path, so its bitmap is returned as it
     * stands.
     */
    public final Bitmap getBitmap() {
        synchronized (this) {
            if ((bitmap == null) || bitmap.isRecycled()) {
                if (asyncResizeTask != null) {
                    asyncResizeTask.waitForTask();
                    if (bitmap != null) {
                        return bitmap;
                    }
                }

                if (filePath != null) {
                     // This is only logged; the full-size decode still goes ahead.
                     if (width * height > (1920*1440)) {
                         LSOLog.d("Bitmap asset get bitmap error. too bigger....");
                     }

                    Bitmap bmp = BitmapFactory.decodeFile(this.filePath);
                    if (rotationDegrees != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotationDegrees);
                        // createBitmap with the rotation matrix makes a new rotated copy, so the
                        // unrotated decode is recycled at once.
                        Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                        bmp.recycle();
                        bmp = rotatedBitmap;
                    }
                    bitmap = bmp;
                }
            }
            return bitmap;
        }
    }


    /**
     * Does nothing unless recycleOnRelease was set by the Bitmap constructor; recycle delegates
     * here.
     */
    public final void releaseBitmap() {
        synchronized (this) {
            if (recycleOnRelease) {
                if (bitmap != null && (!bitmap.isRecycled())) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        }
    }

    /**
     * 回收asset内使用的资源, bitmap.
     */
    public final void recycle() {
        releaseBitmap();
    }

    @Override
    public final void release() {
    }
}
