/*
 * Feeds a camera preview into the layer pipeline. The constructor picks the camera index and
 * creates the EGL helper, and prepare opens the camera and builds the renderers. Each drawFrame
 * starts the camera controller, draws the preview through OffscreenRenderer and hands the
 * PreviewRenderer's texture to the base layer. If the camera cannot be opened, camera stays null
 * and drawFrame returns without drawing. releaseLayer frees the EGL helper, the camera and the
 * preview renderer.
 */
package com.lansosdk.box;

import android.app.Activity;
import android.hardware.Camera;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 相机图层,使用前置或者后置摄像机的图层.
 */
public final class CameraLayer extends LSOFakeLayer {

    private int cameraIndex;
    private EglHelper eglHelper;
    private OffscreenRenderer renderer;
    private CameraHolder cameraHolder;
    private CameraController camera;

    private Object cameraLock = new Object();
    private volatile boolean ready = false;
    /**
     * 摄像机的方向, 前置还是后置.
     */
    protected int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

    private PreviewRenderer fboRenderer = null;
    private FrameRenderer frameRenderer = null;
    AtomicBoolean frameAvailable = new AtomicBoolean(false);

    private final GlProgramHolder glProgram = new GlProgramHolder( RenderConstants.DEFAULT);

    private ShaderParams shaderParams = null;

    /**
     * 相机图层.
     * 使用前请检查相机权限.
     *
     * @param width  相机预览的宽度
     * @param height 相机预览的高度
     * @param facing 摄像机的方向,有前置,后置摄像头选择.
     *               Camera.CameraInfo.CAMERA_FACING_FRONT
     *               Camera.CameraInfo.CAMERA_FACING_BACK
     */
    public CameraLayer(int width, int height, int facing, Activity mActivity) {
        super(8);
        super.initLayer(null, width, height, 10000000L); //10秒
        eglHelper = new EglHelper(width, height);
        cameraFacing = facing;
        // Back-facing maps to index 0 and any other value to 1; that index is what
        // CameraHolder.open receives.
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            this.cameraIndex = 0;
        } else {
            this.cameraIndex = 1;
        }

        cameraHolder = new CameraHolder(mActivity);
    }

    @Override
    protected final int prepare() {
        super.prepare();

        eglHelper.setup(this.compWidth, compHeight, this.surfaceWidth, surfaceHeight);

        renderer = new OffscreenRenderer(glProgram);
        renderer.setScale(1f, 1f);
        shaderParams = new ShaderParams();
        // The preview renderers take the layer size from initLayer; layerCallback.start runs only
        // once the camera has opened, and the frame listener is attached last.
        if (cameraHolder.open(cameraIndex)) {
            fboRenderer = new PreviewRenderer(this.layerWidth, this.layerHeight);
            frameRenderer = new FrameRenderer(this.layerWidth, this.layerHeight);
            camera = new CameraController(cameraHolder);
            if(this.layerCallback!=null){
                this.layerCallback.start();
            }
            camera.setFrameListener(new CameraFrameListener(this));
        } else {
            LSOLog.e("open camera error. ");
        }
        return 0;
    }


    @Override
    protected final void drawFrame() {
        // Also covers a failed open in prepare, where neither object was created.
        if (this.camera == null || fboRenderer == null) {
            return;
        }
        this.camera.start();
        fboRenderer.init();
        this.renderer.init();
        // The draw uses the controller's preview size rather than the layer size, and the texture
        // passed on comes from fboRenderer.
        this.renderer.draw(shaderParams, this.camera.previewWidth, this.camera.previewHeight);
        ShaderUtils.activeTexture(0);
        setTextureId(fboRenderer.getTextureId());
        super.drawFrame();
    }

    @Override
    protected final void postDraw() {
        super.postDraw();
    }

    @Override
    protected final void releaseLayer() {
        // Releases the EGL helper, the camera and the preview renderer in that order, nulling each
        // so that a second call skips it.
        super.releaseLayer();
        if (eglHelper != null) {
            eglHelper.release();
            eglHelper = null;
        }

        if (camera != null) {
            camera.release();
            camera = null;
        }

        if (fboRenderer != null) {
            fboRenderer.release();
            fboRenderer = null;
        }
    }

}
