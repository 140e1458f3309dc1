/*
 * Shrinks a TextView's font one pixel at a time until its wrapped text fits the padded height, and
 * refits whenever the view's size or text changes. initPaint copies the view's paint and records
 * the starting size. fitText lays out candidate sizes with a StaticLayout on that private paint.
 * It then applies the chosen size in pixels and, for text that wraps, allows multiple lines with a
 * line limit and an end ellipsis.
 */
package com.solnevik.senior.widgt;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 自动缩小字号以适应控件尺寸
 */
public class AutoFitTextView extends AppCompatTextView {

    /**
     * Both limits are in pixels, because they are compared with getTextSize(), which reports
     * pixels.
     */
    private static float MIN_TEXT_SIZE = 15;
    private static float DEFAULT_TEXT_SIZE = 50;
    private TextPaint paint;
    private float currentSize;
    private float minSize;


    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new TextPaint();
        paint.set(this.getPaint());
        currentSize = getTextSize();
        // A starting size at or below the floor would leave nothing to shrink, so it is replaced
        // by the default; e.g. a 12px size from XML makes every fit start at 50px.
        if (currentSize <= MIN_TEXT_SIZE) {
            currentSize = DEFAULT_TEXT_SIZE;
        }

        minSize = MIN_TEXT_SIZE;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.e("TagSizeChange", "new(" + w + "," + h + ") old(" + oldw + oldh + ")");
        if (w != oldw || h != oldh) {
            fitText(getText().toString(), w, h);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Before the first layout the width and height are 0, so fitText returns at once and the
        // size is left unchanged.
        fitText(text.toString(), getWidth(), getHeight());
    }

    private void fitText(String text, int textWidth, int textHeight) {
        // With no measured area yet there is nothing to fit against.
        if (textWidth <= 0 || textHeight <= 0) {
            return;
        }

        int targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
        int targetHeight = textHeight - this.getPaddingBottom() - this.getPaddingTop();

        float spacingMulti = getLineSpacingMultiplier();
        float spacingAdd = getLineSpacingExtra();
        int realHeight = targetHeight;
        int lineCount = 1;
        // Every fit starts again from currentSize rather than the current text size, so text can
        // grow back when more room appears.
        float realSize = currentSize;
        paint.setTextSize(currentSize);
        // Each pass lays the text out at the paint's size and stops at the first size whose height
        // is strictly below the target; e.g. from 50px with a 100px target, 50 giving 120 and 49
        // giving 110 keep shrinking. If nothing fits, the loop ends clamped at minSize with
        // lineCount still 1.
        while (true) {
            if (realSize <= minSize) {
                break;
            }
            StaticLayout layout = new StaticLayout(text, paint, targetWidth, Layout.Alignment.ALIGN_NORMAL,
                    spacingMulti, spacingAdd, true);

            if (layout.getHeight() < realHeight) {
                lineCount = layout.getLineCount();
                break;
            }
            realSize = realSize - 1;
            if (realSize <= minSize) {
                realSize = minSize;
                break;
            }
            paint.setTextSize(realSize);
        }

        // lineCount stays 1 when one line fits or the floor was reached, and then the
        // single/multi-line settings are left as they were.
        if (lineCount > 1) {
            this.setSingleLine(false);
            this.setMaxLines(lineCount);
            setEllipsize(TextUtils.TruncateAt.END);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, realSize);
    }

}
