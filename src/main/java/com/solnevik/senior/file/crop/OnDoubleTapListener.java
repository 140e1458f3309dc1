/*
 * Cycles the zoom on a double tap through three animated steps around the tap point, reading the
 * current, minimum and maximum scale from CropHelper.
 */
package com.solnevik.senior.file.crop;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class OnDoubleTapListener implements GestureDetector.OnDoubleTapListener {

    private CropHelper cropHelper;

    public OnDoubleTapListener(CropHelper photoView) {
        this.cropHelper = photoView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        if (cropHelper == null) {
            return false;
        }
        try {
            float scale = cropHelper.getScale();
            float x = event.getX();
            float y = event.getY();
            float maxScale=cropHelper.getMaxScale();
            float minScale=cropHelper.getMinScale();
            // normal is min plus a quarter of max. With min 0.4 and max 1.0 it is 0.65: below 0.65
            // the zoom goes to 0.65, from 0.65 up to 1.0 it goes to 1.0, and at 1.0 or more it
            // returns to 0.4.
            float normal=minScale+(maxScale/4f);
            if (scale < normal) {
                cropHelper.setScale(normal, x, y, true);
            } else if (scale >= normal && scale < maxScale) {
                cropHelper.setScale(maxScale, x, y, true);
            } else {
                //简单处理，缩回到最小比例
                cropHelper.setScale(minScale, x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e) {

        }
        // Returning false leaves the event unconsumed.
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }

}
