/*
 * A FrameLayout whose height is forced from its width by a ratio read from RatioImageView
 * attributes, defaulting to 1125:176.
 */
package com.solnevik.senior.widgt;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.solnevik.senior.R;

/**
 * 图片容器
 */
public class MoreImageViewLayout extends FrameLayout {

    private float ratioWidth = 1125;
    private float ratioHeight = 176;

    public MoreImageViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The values are read by styleable index (3 for width, 2 for height); the defaults apply
        // when an attribute is absent.
        final TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.RatioImageView);
        ratioWidth = typedArray.getInteger(3, 1125);

        ratioHeight = typedArray.getInteger(2, 176);
        typedArray.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 360 gives 360 / 1125 * 176 = 56.32, rounded to 56. The incoming height
        // spec is ignored.
        final int measuredHeight = Math.round(width / ratioWidth * ratioHeight);
        // Both specs are exact, so children are measured inside that fixed box.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
        );
    }
}
