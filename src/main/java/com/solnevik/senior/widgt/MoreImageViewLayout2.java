/*
 * A FrameLayout that forces its height from its width at a fixed 1125:88 ratio, ignoring the
 * height the parent offers.
 */
package com.solnevik.senior.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 图片容器
 */
public class MoreImageViewLayout2 extends FrameLayout {

    private float ratioWidth = 1125;
    private float ratioHeight = 88;

    public MoreImageViewLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 360 gives 360 / 1125 * 88 = 28.16, rounded to 28px, passed on as an exact
        // spec.
        final int measuredHeight = Math.round(width / ratioWidth * ratioHeight);
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
        );
    }
}
