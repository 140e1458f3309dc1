/*
 * Feeds each touch event to a ScaleGestureDetector, which reports pinches as zoom factors, and
 * follows one active pointer to report drags as pans. The two share the last pointer position:
 * pans are held back while a scale is in progress, but the position keeps updating, so a drag
 * resumes after a pinch without a jump.
 */
package com.solnevik.senior.file.crop;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns touch events into pinch zooms (TransformListener.onZoom, relative factor around the focus)
 * and one-finger drags (onPan, the distance moved since the last event).
 */
class CropGestureDetector {
    private final TransformListener listener;
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    private int activePointerId = -1;

    CropGestureDetector(TransformListener listener, Context context) {
        this.listener = listener;
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // A non-finite factor is dropped, and returning false keeps the detector's
                // reference span, so the next factor is measured from the last reported one.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                CropGestureDetector.this.listener.onZoom(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    boolean onTouchEvent(MotionEvent ev) {
        // Runs first so that isScaling already reflects this event when a pan is decided.
        scaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                // findPointerIndex gives -1 when the tracked id is not in this event, for example
                // after an up reset it to -1, so the first pointer is used instead.
                if (index < 0) {
                    index = 0;
                }
                float x = ev.getX(index);
                float y = ev.getY(index);
                if (!isScaling()) {
                    listener.onPan(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int index = ev.getActionIndex();
                if (ev.getPointerId(index) == activePointerId) {
                    // The tracked finger lifted, so tracking moves to another one: lifting index 0
                    // picks index 1, any other index picks 0, and deltas restart from that
                    // finger's position.
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newIndex);
                    lastX = ev.getX(newIndex);
                    lastY = ev.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                break;
        }
        return true;
    }
}
