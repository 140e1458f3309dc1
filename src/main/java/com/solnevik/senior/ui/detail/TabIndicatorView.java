/*
 * Draws two tab titles, one after the left padding and one before the right edge, plus a drawable
 * bar along the bottom that slides between the two title centres as a bound ViewPager scrolls.
 * Page callbacks store the scroll position and selected page and call refresh, which posts an
 * invalidate so onDraw repaints with the selected title in the selected colour. Title centre x
 * values are cached and reset to -1 whenever a title changes, so onDraw measures them again. A
 * touch-down records x, and the click handler later picks page 0 or 1 by the title region that x
 * fell in.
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
import com.solnevik.util.ScreenUtils;

class TabIndicatorView extends View implements ViewPager.OnPageChangeListener, View.OnClickListener {
   private int selectedIndex = 0;
   private int indicatorHeight = ScreenUtils.dp2px(App.Companion.getContext(), 4.0F);
   private int indicatorWidth = ScreenUtils.dp2px(App.Companion.getContext(), 40.0F);
   /**
    * -1 means not yet measured; onDraw fills both centres from the title widths on the next draw.
    */
   private int firstCenterX = -1;
   private int secondCenterX = -1;
   private int leftPadding = ScreenUtils.dp2px(App.Companion.getContext(), 15.0F);
   private int rightPadding = ScreenUtils.dp2px(App.Companion.getContext(), 15.0F);
   private int unselectedColor = -6710887;
   private int selectedColor = -564948;
   /**
    * Fixed y of the text baseline for both titles, measured from the view's top.
    */
   private int textBaseline = ScreenUtils.dp2px(App.Companion.getContext(), 32.0F);
   private Drawable indicatorDrawable;
   String firstTitle;
   String secondTitle;
   private int touchX = 0;
   private ViewPager viewPager;
   /**
    * Flag 1 is Paint.ANTI_ALIAS_FLAG.
    */
   private TextPaint textPaint = new TextPaint(1);
   private int currentPosition;
   private float positionOffset;

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // Action 0 is ACTION_DOWN; the x is kept because onClick receives no coordinates.
      if (event.getAction() == 0) {
         this.touchX = (int)event.getX();
      }
      return super.onTouchEvent(event);
   }

   public void setFirstTitle(String title) {
      this.firstTitle = title;
      this.firstCenterX = -1;
      this.refresh();
   }

   public void setSecondTitle(String title) {
      this.secondTitle = title;
      this.secondCenterX = -1;
      this.refresh();
   }

   public TabIndicatorView(Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
      this.indicatorDrawable = this.getResources().getDrawable(R.drawable.detail_tag_bg);
      this.textPaint.setTextSize(ScreenUtils.sp2px(this.getContext(), 20.0F));
      this.textPaint.setTextAlign(Paint.Align.CENTER);
      this.setOnClickListener(this);
   }

   public TabIndicatorView setTitles(String title1, String title2) {
      this.firstTitle = title1;
      this.secondTitle = title2;
      this.firstCenterX = -1;
      this.secondCenterX = -1;
      this.refresh();
      return this;
   }

   /**
    * Position plus offset runs from 0 at page 0 to 1 at page 1; onDraw scales it by the distance
    * between the centres to slide the bar.
    */
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      this.currentPosition = position;
      this.positionOffset = positionOffset;
      this.refresh();
   }

   public void onPageSelected(int position) {
      this.selectedIndex = position;
      this.refresh();
   }

   public void onPageScrollStateChanged(int state) {
   }

   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if (this.firstCenterX == -1) {
         // Centre is half the text width past the left padding, e.g. 60 px text with 45 px padding
         // gives 75.
         this.firstCenterX = (int)(this.textPaint.measureText(this.firstTitle) / 2.0F + (float)this.leftPadding);
      }

      if (this.secondCenterX == -1) {
         float width = this.textPaint.measureText(this.secondTitle);
         // Mirrors the first title from the right edge: width 1080, text 60, padding 45 gives 1080
         // - 75 = 1005; the width is read only when the value is -1.
         this.secondCenterX = this.getWidth() - (int)(width / (float)2 + (float)this.rightPadding);
      }

      this.textPaint.setColor(this.selectedIndex == 0 ? this.selectedColor : this.unselectedColor);
      canvas.drawText(this.firstTitle, (float)this.firstCenterX, (float)this.textBaseline, this.textPaint);
      this.textPaint.setColor(this.selectedIndex == 1 ? this.selectedColor : this.unselectedColor);
      canvas.drawText(this.secondTitle, (float)this.secondCenterX, (float)this.textBaseline, this.textPaint);
      int fminus = this.secondCenterX - this.firstCenterX;
      int indicatorCenter = this.firstCenterX;
      int indicatoroffset = indicatorCenter - this.indicatorWidth / 2;
      // Example with centres 75 and 1005 and a 120 px bar: left is 15 on page 0, 480 halfway
      // through the scroll, and 945 on page 1; the bar is indicatorHeight tall at the bottom edge.
      int indicatorLeft = indicatoroffset + (int)((float)fminus * ((float)this.currentPosition + this.positionOffset));
      this.indicatorDrawable.setBounds(indicatorLeft, this.getHeight() - this.indicatorHeight, indicatorLeft + this.indicatorWidth, this.getHeight());
      this.indicatorDrawable.draw(canvas);
   }

   public void onClick(View v) {
      ViewPager viewPager = this.viewPager;
      if (viewPager == null) {
      }
      else {
         // The left region spans from 0 to twice the first centre, covering the title and its
         // padding; the right region mirrors it from the right edge, and touches between the two
         // do nothing.
         if (this.touchX < this.firstCenterX * 2) {
            if (viewPager != null) {
               viewPager.setCurrentItem(0, true);
            }
         } else if (this.touchX > this.getWidth() - (this.getWidth() - this.secondCenterX) * 2 && viewPager != null) {
            viewPager.setCurrentItem(1, true);
         }
      }
   }

   public void refresh() {
      this.postInvalidate();
   }

   public void bindViewPager(ViewPager viewPager) {
      // Detaches from a previously bound pager so only one pager drives the indicator.
      if (this.viewPager != null) {
         this.viewPager.removeOnPageChangeListener(this);
      }

      this.viewPager = viewPager;
      this.viewPager.addOnPageChangeListener(this);
   }
}
