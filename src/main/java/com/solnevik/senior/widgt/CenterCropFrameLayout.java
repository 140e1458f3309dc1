/*
 * Lays out the first child scaled to the layout's width at the child's own aspect ratio, centred
 * vertically. Any overflow above and below is cut off, much like a centre crop.
 */
package com.solnevik.senior.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CenterCropFrameLayout extends FrameLayout {

    public CenterCropFrameLayout(@NonNull Context context) {
        super(context);
    }

    public CenterCropFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterCropFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CenterCropFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        View view = getChildAt(0);
        int w = view.getMeasuredWidth();
        // This is the child's measured height scaled to this layout's width; e.g. a child measured
        // 100x200 in a 300px-wide layout gives h=600.
        int h = (int) ((float) view.getMeasuredHeight() / w * getWidth());

        // When the scaled height already matches, the normal FrameLayout placement is used for all
        // children.
        if (h == getHeight()) {
            super.onLayout(changed, l, t, r, b);
        } else {
            // Shifts the child up by half the excess; with h=600 and height 400 the child spans
            // -100 to 500, hiding 100px at each edge. When h is smaller, the same formula leaves
            // equal gaps instead. Only the first child is positioned in this branch.
            view.layout(0, -(h - getHeight()) / 2, r - l, (b - t) + (h - getHeight()) / 2);
        }
    }
}
