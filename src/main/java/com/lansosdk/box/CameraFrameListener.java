/*
 * Sets the owning CameraLayer's frameAvailable flag whenever the camera's SurfaceTexture reports a
 * new frame; the flag is atomic because the callback may arrive on another thread.
 */
package com.lansosdk.box;

import android.graphics.SurfaceTexture;

final class CameraFrameListener implements SurfaceTexture.OnFrameAvailableListener {
    private CameraLayer owner;

    CameraFrameListener(CameraLayer owner) {
        this.owner = owner;
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        owner.frameAvailable.set(true);
    }
}
