/*
 * Shows a BitmapAsset as a layer. prepare picks the scale type, and drawFrame uploads the bitmap
 * to a GL texture once and then reuses it. switchBitmapWithRecycle lets another thread queue a
 * replacement bitmap, which the next drawFrame uploads under bitmapLock. A failed upload is
 * retried on the next frame with the bitmap shrunk to five sixths of its size. Thumbnails repeat
 * one 192-pixel thumbnail per whole second of duration, plus a narrowed one for a leftover
 * fraction.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 图片图层
 */
public final class BitmapLayer extends LSOFakeLayer {

    private BitmapAsset asset;
    private int width;
    private int height;
    private Bitmap scaledBitmap;
    private final Object frameLock = new Object();
    private int textureId = -1;
    private boolean initialized = false;
    /**
     * Set by prepare and signalled on frameLock for any thread waiting on that lock.
     */
    private volatile boolean frameReady = false;
    private Bitmap thumbnailBitmap = null;/*缩略图*/

    private Object bitmapLock = new Object();
    /**
     * Replacement queued by switchBitmapWithRecycle and consumed by drawFrame; these fields are
     * read and written under bitmapLock.
     */
    private boolean pendingMipmap = false;
    private AtomicBoolean bitmapPending = new AtomicBoolean(false);
    private Bitmap pendingBitmap;
    private boolean textureUpdated = false;

    /**
     * Cached thumbnail strip, rebuilt when thumbnailDirty is set or the duration differs from
     * thumbnailTimeUs.
     */
    private List<Bitmap> thumbnailList = null;
    private long thumbnailTimeUs = 0;

    /**
     * 图片图层
     * @param eggAsset 图片的asset.
     */
    public BitmapLayer(BitmapAsset eggAsset) {
        super(3);
        this.asset = eggAsset;
        this.width = asset.getWidth();
        this.height = asset.getHeight();
        super.initLayer(null, width, height, 3000000L);

        initialized = false;
    }


    @Override
    protected final int prepare() {
        super.prepare();

        int composSrcWidth = this.compWidth;
        int composSrcHeight = compHeight;

        LSOScaleType vst=LSOScaleType.ORIGINAL;
        // Images no larger than the composition keep their original size; if either side is
        // larger, VIDEO_SCALE_TYPE is used, for example 1920 × 1080 in a 1280 × 720 composition.
        if (width > composSrcWidth || height > composSrcHeight) {
            LSOLog.d(" bitmap width and height  bigger than composition size ; use video scale type;");
            vst=LSOScaleType.VIDEO_SCALE_TYPE;
        }
        setScaleType(vst);

        synchronized (frameLock) {
            frameReady = true;
            frameLock.notify();
        }
        return 0;
    }

    @Override
    protected final void drawFrame() {
        //GL
        if (this.textureId == -1) {
            // A smaller copy made after a failure takes priority; textureId stays -1 after an
            // exception, so the next frame tries again with that copy.
            try {
                textureId = (scaledBitmap != null)
                        ? TextureUtils.loadBitmapTexture(scaledBitmap, -1, false)
                        : TextureUtils.loadBitmapTexture(asset.getBitmap(), -1, false);

            } catch (Exception e) {
                LSOLog.e("load texture error.",e);
                Bitmap old = scaledBitmap;
                Bitmap sbmp = (old != null) ? old : asset.getBitmap();
                // Each failure shrinks the image by 5/6 again, for example 1800 × 1200 becomes
                // 1500 × 1000 and then 1250 × 833; the previous scaled copy is recycled, but the
                // asset's bitmap is not.
                scaledBitmap = Bitmap.createScaledBitmap(sbmp, sbmp.getWidth() * 5 / 6, sbmp.getHeight() * 5 / 6, true);
                if (old != null && old != scaledBitmap) {
                    old.recycle();
                }
                //如果读取bitmap出现问题,则进行缩放一次,下一帧用缩放后的图片创建纹理.
            }

            // Asks the asset to drop its bitmap after every attempt, successful or not; drawing
            // then relies on the texture or the scaled copy.
            asset.recycle();
        }

        synchronized (bitmapLock) {
            // A queued bitmap that has been recycled in the meantime is not uploaded, but it stays
            // pending until another bitmap replaces it.
            if (bitmapPending.get() && pendingBitmap != null && !pendingBitmap.isRecycled()) {
                TextureUtils.deleteTexture(textureId);
                textureId = TextureUtils.loadBitmapTexture(pendingBitmap, -1, pendingMipmap);
                bitmapPending.set(false);
                pendingBitmap = null;
                textureUpdated = true;
            }
        }
        setTextureId(textureId);
        super.drawFrame();
    }

    @Override
    protected final void releaseLayer() {
        super.releaseLayer();
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
    }


    @Override
    public final void getThumbnailAsync(final OnLanSongSDKThumbnailBitmapListener listener) {
        // Rebuilds when the layer is marked dirty, nothing is cached yet, or the duration changed
        // since the last build.
        if (thumbnailDirty.get() || thumbnailList == null || thumbnailTimeUs != this.durationUs) {
            List<Bitmap> list = new ArrayList<Bitmap>();

            if (thumbnailBitmap == null || thumbnailBitmap.isRecycled()) {
                if (this.asset != null) {
                    thumbnailBitmap = MediaUtils.createThumbnail(this.asset.getBitmap(), 192,192);
                }
            }

            if (thumbnailBitmap == null) {
                LSOLog.e("get  thumbnail error . input asset is null");
            }

            if (thumbnailBitmap != null) {
                float totalDurSec = this.durationUs / 1e6f;
                int totalCount = (int) totalDurSec;
                //如果是3.0秒, 会得到3. 如果2.7秒, 会得到2.
                float framePercent = MediaUtils.fraction(totalDurSec);

                if (thumbnailList == null) {
                    thumbnailList = new ArrayList<Bitmap>();
                }
                thumbnailList.clear();

                // The first entry is added unconditionally, so durations under one second still
                // get one full thumbnail; 3.0 s gives three and 2.7 s gives two, each plus a
                // partial one when framePercent reaches 0.05.
                thumbnailList.add(thumbnailBitmap);
                for (int i = 1; i < totalCount; i++) {
                    thumbnailList.add(thumbnailBitmap);
                }
                // The leftover strip is the same thumbnail narrowed to framePercent of its width
                // at full height; fractions under 0.05 are dropped.
                if (framePercent >= 0.05f) {
                    int realwidth = (int) (thumbnailBitmap.getWidth() * framePercent);
                    int height = thumbnailBitmap.getHeight();
                    Bitmap findbitmap = MediaUtils.scaleWidth(thumbnailBitmap, realwidth, height);
                    thumbnailList.add(findbitmap);
                }
            }

            thumbnailTimeUs = this.durationUs;
            thumbnailDirty.set(false);
        }

        // Every cached bitmap goes to the listener, and onCompleted(true) follows even when no
        // thumbnail could be made.
        if (thumbnailList != null) {
            MediaUtils.fitThumbnails(thumbnailList, this.durationUs);
            for (Bitmap b : thumbnailList) {
                listener.onThumbnailBitmap(b);
            }
        }
        listener.onCompleted(true);
    }

    @Override
    public final List<Bitmap> getThumbnailListWithCount(int totalCount) {
        List<Bitmap> list = new ArrayList<Bitmap>();
        if (thumbnailBitmap == null || thumbnailBitmap.isRecycled()) {
            if (this.asset != null) {
                thumbnailBitmap = MediaUtils.createThumbnail(this.asset.getBitmap(), 192,192);
            }
        }

        if (thumbnailBitmap != null) {
            for (int i = 0; i < totalCount; i++) {
                list.add(thumbnailBitmap);
            }
        }
        return list;
    }

    /**
     * Only queues the bitmap; the texture swap happens in the next drawFrame, and a second call
     * before then replaces the first.
     */
    @Override
    public final void switchBitmapWithRecycle(final Bitmap newBitmap, boolean isMipmap) {
        synchronized (bitmapLock) {
            pendingBitmap = newBitmap;
            pendingMipmap = isMipmap;
            bitmapPending.set(true);
        }
    }

}
