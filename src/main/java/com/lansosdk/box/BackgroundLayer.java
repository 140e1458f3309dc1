/*
 * Draws a BitmapAsset as a background layer that covers the composition. The first drawFrame
 * uploads the bitmap to a GL texture, asks the asset to recycle it and sets CROP_FILL_COMPOSITION
 * scaling; later frames reuse that texture. Frames are always reported ready, thumbnails are not
 * supported, and releaseLayer deletes the texture.
 */
package com.lansosdk.box;

/**
 * 合成中的背景图层, 图片铺满整个合成画面.
 */
public final class BackgroundLayer extends LSOLayer {

    private final Object lock = new Object();
    private BitmapAsset asset;
    private int assetWidth;
    private int assetHeight;

    private int textureId = -1;
    private boolean drawn = false;

    private volatile boolean ready = false;

    private boolean prepared = false;

    public BackgroundLayer(BitmapAsset bitmapAsset) {
        super(3);
        this.asset = bitmapAsset;
        this.assetWidth = asset.getWidth();
        this.assetHeight = asset.getHeight();
        super.initLayer(null, this.assetWidth, this.assetHeight, 30000000l);// 30s.
        drawn = false;
    }


    @Override
    public final void init() {
        super.init();
    }

    @Override
    protected final void draw(boolean isDrawTexture) {
    }


    @Override
    protected final int prepare() {
        super.prepare();
        prepared = true;
        return 0;
    }


    @Override
    protected final boolean isFrameReady() {
        // Always ready, since the content is a still image already held by the asset.
        return true;
    }

    @Override
    protected final void drawFrame() {
        if (!prepared) {
            prepare();
            prepared = true;
        }

        // -1 means no texture exists yet; after releaseLayer resets it, a later frame loads the
        // texture again through asset.getBitmap().
        if (textureId == -1) {
            if (this.asset != null) {
                prepare();
                textureId = TextureUtils.loadBitmapTexture(asset.getBitmap(), -1, false);
                this.asset.recycle();
            }
            setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
        }
        setTextureId(textureId);
        super.drawFrame();
    }

    @Override
    public final void getThumbnailAsync(OnLanSongSDKThumbnailBitmapListener listener) {
        LSOLog.e("getThumbnailAsync error. bgBitmapLayer not support.");
        listener.onCompleted(false);
    }


    @Override
    protected final void releaseLayer() {
        super.releaseLayer();
        TextureUtils.deleteTexture(textureId);
        textureId = -1;
    }
}
