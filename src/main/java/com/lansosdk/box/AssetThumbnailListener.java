/*
 * Stores the first thumbnail from a BitmapAsset's resize task as that asset's bitmap; a null or
 * empty list leaves the bitmap unchanged.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

import java.util.List;

final class AssetThumbnailListener implements ThumbnailListener {
    private BitmapAsset owner;

    AssetThumbnailListener(BitmapAsset owner) {
        this.owner = owner;
    }

    @Override
    public final void onThumbnails(List<Bitmap> thumbnails) {
        if (thumbnails != null && thumbnails.size() > 0) {
            owner.bitmap = thumbnails.get(0);
        }
    }
}
