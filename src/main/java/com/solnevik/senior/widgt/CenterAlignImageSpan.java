/*
 * Draws an image span centred vertically on the glyph box of its line rather than sitting on the
 * baseline. It does this by translating the canvas to the computed top before drawing the
 * drawable.
 */
package com.solnevik.senior.widgt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenterAlignImageSpan extends ImageSpan {
    public CenterAlignImageSpan(Drawable b) {
        super(b);
    }

    public CenterAlignImageSpan(Bitmap b) {
        super(b);
    }


    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        // 将图片与文字在垂直方向居中对齐
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // y is the baseline, so (2y + descent + ascent) / 2 is the glyph midpoint; half the
        // drawable height is then subtracted. Example: y=40, ascent=-30, descent=8 gives midpoint
        // 29, and a 20px drawable gets transY 19.
        int transY = (y + y + fm.descent + fm.ascent) / 2  - drawable.getBounds().bottom/2;

        // save/restore keeps the translation from shifting whatever is drawn after this span.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

}
