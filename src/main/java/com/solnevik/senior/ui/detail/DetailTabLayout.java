/*
 * Draws a two-tab header by hand, with one title at each edge and an indicator bar that slides
 * under them as a ViewPager scrolls. The view registers itself as the pager's page-change
 * listener. Scroll callbacks store the position and offset, page selection stores the highlighted
 * page, and each of these requests a redraw. Title centers are measured lazily in onDraw and reset
 * to -1 whenever a title changes. A click picks a page from the x of the last ACTION_DOWN, which
 * onTouchEvent records before the click is dispatched.
 */
package com.solnevik.senior.ui.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.solnevik.senior.R;
import com.solnevik.senior.base.App;
import com.solnevik.util.DensityUtil;

class DetailTabLayout extends View implements ViewPager.OnPageChangeListener, View.OnClickListener {
    String leftTitle;
    String rightTitle;
    private ViewPager viewPager;
    private int selectedPage = 0;
    private int position;
    private float positionOffset;
    private int indicatorHeight = DensityUtil.dp2px(App.getInstance().getContext(), 4.0F);
    private int indicatorWidth = DensityUtil.dp2px(App.getInstance().getContext(), 40.0F);
    /**
     * -1 means not yet measured, so the next onDraw recomputes the center x from the current title
     * text.
     */
    private int leftTextX = -1;
    private int rightTextX = -1;
    private int leftPadding = DensityUtil.dp2px(App.getInstance().getContext(), 15.0F);
    private int rightPadding = DensityUtil.dp2px(App.getInstance().getContext(), 15.0F);
    private int normalColor = 0xff999999;
    private int selectedColor = 0xfff7612c;
    private int textBaselineY = DensityUtil.dp2px(App.getInstance().getContext(), 32.0F);
    private TextPaint textPaint;
    private Drawable indicatorDrawable = getResources().getDrawable(R.drawable.detail_tag_bg);
    private int touchX = 0;

    public DetailTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DensityUtil.sp2px(getContext(), 20.0F));
        textPaint.setTextAlign(Paint.Align.CENTER);
        setOnClickListener(this);
    }

    public DetailTabLayout setTitles(String leftTitle, String rightTitle) {
        this.leftTitle = leftTitle;
        this.rightTitle = rightTitle;
        leftTextX = -1;
        rightTextX = -1;
        refresh();
        return this;
    }

    public void setRightTitle(String title) {
        this.rightTitle = title;
        rightTextX = -1;
        refresh();
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaching from the previous pager stops it from still driving this view's indicator.
        if (this.viewPager != null) this.viewPager.removeOnPageChangeListener(this);
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);
    }

    // Switches to the tab on whose side the last touch went down.
    @Override
    public void onClick(View v) {
        if (viewPager == null) return;
        // The left hit zone is twice the left title's center x, which is the title width plus
        // twice the padding; with leftTextX 65 it covers x below 130. The right zone mirrors this
        // from the right edge, and a touch between the two zones changes nothing.
        if (touchX < leftTextX * 2)
            viewPager.setCurrentItem(0, true);
        else if (touchX > getWidth() - (getWidth() - rightTextX) * 2)
            viewPager.setCurrentItem(1, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (leftTextX == -1)
            leftTextX = (int) (textPaint.measureText(leftTitle) / 2 + leftPadding);
        if (rightTextX == -1)
            rightTextX = getWidth() - (int) (textPaint.measureText(rightTitle) / 2 + rightPadding);
        textPaint.setColor(selectedPage == 0 ? selectedColor : normalColor);
        canvas.drawText(leftTitle, leftTextX, textBaselineY, textPaint);
        textPaint.setColor(selectedPage == 1 ? selectedColor : normalColor);
        canvas.drawText(rightTitle, rightTextX, textBaselineY, textPaint);

        // position plus offset runs from 0 to 1 across the two pages, so the indicator center
        // moves linearly from leftTextX to rightTextX. For example, with leftTextX 65, rightTextX
        // 935, an indicator 120 px wide and offset 0.5, the left edge is 435 + 5 = 440, which puts
        // the center at 500.
        int indicatorLeft = (int) ((positionOffset + position) * (rightTextX - leftTextX)) + (leftTextX - indicatorWidth / 2);
        // The bar sits flush with the bottom edge of the view and is indicatorHeight tall.
        indicatorDrawable.setBounds(indicatorLeft, getHeight() - indicatorHeight, indicatorLeft + indicatorWidth, getHeight());
        indicatorDrawable.draw(canvas);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        refresh();
    }

    @Override
    public void onPageSelected(int position) {
        selectedPage = position;
        refresh();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            touchX = (int) event.getX();
        return super.onTouchEvent(event);
    }

    public void setLeftTitle(String title) {
        this.leftTitle = title;
        leftTextX = -1;
        refresh();
    }

    public void refresh() {
        // postInvalidate schedules the redraw on the UI thread, so callers on any thread can use
        // it.
        postInvalidate();
    }
}
