package com.solnevik.senior.widgt;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.solnevik.senior.R;

/**
 * 文字自动填满
 */
public class AutoScaleTextView extends TextView {

    // Off screen paint used to measure text, also used for text size scaling
    private Paint paint;

    // Whether auto scale mode is enabled or not
    private boolean autoScale = true;

    // Maximums text size for this text view
    private float maxTextSize;

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        // This runs after the three-argument constructor, so the attribute at index 0 overrides
        // the autoScale = true set there. It is only read when this constructor is used.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView);
        autoScale = a.getBoolean(0, true);
        a.recycle();
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        autoScale = true;
        paint = new Paint();

        // Captured once. Every later fit restarts from this size, so text can grow back after
        // being shrunk.
        maxTextSize = super.getTextSize();

        setSingleLine(true);
    }

    /**
     * Tries sizes from maxTextSize down in 0.5 px steps until the measured width plus 1 px fits
     * the padded width. With max 20 and min 5 that is up to 31 tries. Null, empty text or zero
     * width leave the size unchanged, and so does text too wide even at minTextSize.
     */
    protected void fitTextToWidth(String text, int textWidth) {
        if (textWidth > 0 && null != text && text.length() != 0) {
            int availableWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight(); // 需要扣除控件占位宽度
            float textSize = this.maxTextSize;
            paint.set(this.getPaint());
            while (textSize >= minTextSize) {
                paint.setTextSize(textSize);
                float textWidth_ = paint.measureText(text) + 1.0f;
                if (textWidth_ <= availableWidth) {
                    // 所有文字大小为 setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    // 设置整数 12 12.3 都当px处理
                    this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    // 退出执行
                    return;
                }
                textSize -= 0.5f;
            }
            // 最小尺寸走完循环，用尽所有尺寸 ，也塞不下
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // 跟原尺寸不一样才执行
        if (w != oldw) {
            if(autoScale)
                fitTextToWidth(this.getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        // Refits on every text change when autoScale is set. Before layout the width is
        // 0, so nothing happens.
        if (autoScale)
            this.fitTextToWidth(text.toString(), this.getWidth());
    }

    /**
     * Measured in px, because the loop compares it with paint sizes.
     */
    private float minTextSize = 5;

    public void setMinTextSize(float size) {
        minTextSize = size;
    }
}
