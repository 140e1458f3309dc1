/*
 * Callbacks a gesture source uses to report rectangle changes, size changes, pans and zoom steps
 * to its handler.
 */
package com.solnevik.senior.file.crop;

public interface TransformListener {

    public void onRectChange(float x, float y, float width, float height);

    public void onSizeChanged(int w, int h);

    public void onPan(float cx, float cy);

    public void onZoom(float scale, float cx, float cy);
}
