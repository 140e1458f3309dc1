/*
 * A grid ViewGroup that shows one inflated icon view per item, in rows of `columns` cells. Every
 * cell has the same width and takes the first child's height. setItems grows a cache of IconItem
 * views, attaches those not yet added and detaches the ones beyond the new count. onMeasure stores
 * the cell size from the available width and gap counts. onLayout places children by row and
 * column using those stored sizes, so it depends on a prior measure.
 */
package com.solnevik.senior.widgt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevik.senior.R;

import java.util.ArrayList;
import java.util.List;

public class LifeIndexListView extends ViewGroup {
    /**
     * Copy of the last list given to setItems; only its size decides which cached views are
     * attached.
     */
    public List<Object> items = new ArrayList<>();
    public int columns = 3;
    public static final int MAX_ICON_COUNT = 12;
    /**
     * View cache that only grows; views past the current item count are removed from the layout
     * but kept for reuse.
     */
    public List<IconItem> itemViews = new ArrayList<IconItem>();
    /**
     * Spacing is 0, so all gap terms in measure and layout add nothing.
     */
    int spacing = 0;
    /**
     * itemHeight and itemWidth are written by onMeasure and read by onLayout.
     */
    private int itemHeight = 0;
    private int itemWidth = 0;
    /**
     * When true, gap counts include the outer edges (n+1); otherwise they count only gaps between
     * cells (n-1).
     */
    public boolean expanded = false;
    public int horizontalGapCount = 2;
    public int verticalGapCount = 2;
    String title;
    private ArrayList<String> names = new ArrayList<>();
    private Paint borderPaint = new Paint();

    public LifeIndexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = 0;
        borderPaint.setColor(Color.parseColor("#1effffff"));
        borderPaint.setStyle(Paint.Style.STROKE);//设置画笔样式为描边
        borderPaint.setStrokeWidth(spacing);
        // expanded is still false here, so horizontalGapCount becomes columns - 1 = 2.
        if (expanded) {
            horizontalGapCount = columns + 1;
        } else {
            horizontalGapCount = columns - 1;
        }
        // Without this a ViewGroup skips onDraw.
        setWillNotDraw(false);
    }

    /**
     * Exact width and unbounded height, so each child reports its natural height for the given
     * width.
     */
    private void measureChild(View view, int width) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // The +1-1 cancels, giving row = i / columns; e.g. i=4 with 3 columns is row 1, column
            // 1.
            int row = i / columns + 1 - 1;
            int top = row * itemHeight + row * spacing + getPaddingTop();
            if (i % columns == 0) {
                //第一列单独绘制
                child.layout(getPaddingLeft(), top, getPaddingLeft() + itemWidth, itemHeight + top);
            } else {
                //非第一列绘制位置，计算当前列是第几列
                int lineIndex = (i % columns);
                // The column index times (cell width + spacing) from the left padding; the
                // first-column branch is this same formula with index 0.
                int left = getPaddingLeft() + spacing * lineIndex + lineIndex * itemWidth;

                //上、左、右、下
                child.layout(left, top, left + itemWidth, top + itemHeight);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        // With no children the height is 0, with no padding added.
        if (count == 0) {
            //没有子View，高度直接为0
            setMeasuredDimension(width, 0);
            return;
        }
        //每一列所占的宽度
        int rowCount = count / columns + (count % columns == 0 ? 0 : 1);
        // Example: width 330 with 15px padding each side and 0 spacing gives 300 / 3 = 100px
        // cells; nomalWidth and itemWidth are the same value.
        int nomalWidth = (width - horizontalGapCount * spacing - getPaddingLeft() - getPaddingRight()) / columns;
        itemWidth = (width - horizontalGapCount * spacing - getPaddingLeft() - getPaddingRight()) / columns;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != null) {
                measureChild(child, i % columns == 0 ? itemWidth : nomalWidth);
                // Only the first child's height is kept, so every row uses it and taller children
                // are laid out at that height.
                if (i == 0) {
                    //使用第一个
                    itemHeight = child.getMeasuredHeight();
                }
            }
        }
        // Collapsed gives rowCount - 1 gaps, e.g. 2 for 3 rows, each zero while spacing is 0.
        verticalGapCount = expanded ? rowCount + 1 : rowCount - 1;
        //高度为行数 * 每个item高度 + 间隔数 * 间距
        setMeasuredDimension(width, rowCount * itemHeight + verticalGapCount * spacing + getPaddingTop() + getPaddingBottom());
    }

    public void setItems(List<Object> items) {
        this.items.clear();
        int pos = 0;
        // A null list just clears the items, so every cached view is detached below.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                this.items.add(pos, items.get(i));
                pos++;
            }
        }
        int size = this.items.size();

        for (int i = 0; i < size; i++) {
            // getItem is called with i increasing from 0, so it appends exactly one new IconItem
            // each time i reaches the cache size.
            IconItem itemView = getItem(i);
            if (itemView.getView() != null) {
                itemView.getView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            // Only parentless views are added, so calling setItems again does not add a view
            // twice.
            if (itemView.getView().getParent() == null) {
                addView(itemView.getView());
            }
        }
        // Example: going from 8 items to 5 removes cached views 5–7 from the layout while keeping
        // them for later.
        for (int i = size; i < itemViews.size(); i++) {
            if (itemViews.get(i).getView().getParent() != null) {
                removeView(itemViews.get(i).getView());
            }
        }
    }

    private IconItem getItem(int pos) {
        if (pos >= itemViews.size()) {
            IconItem iconItem = new IconItem();
            itemViews.add(iconItem);
            return iconItem;
        }
        return itemViews.get(pos);
    }

    public class IconItem {
        private View root;
        public ImageView icon;
        public TextView content;
        Object data;

        public IconItem() {

            // Inflated without a parent, so the layout root's XML layout params are not applied;
            // sizing comes from this group's measure instead.
            root = LayoutInflater.from(getContext()).inflate(R.layout.index_icon, null);

            icon = (ImageView) root.findViewById(R.id.icon);
            content = (TextView) root.findViewById(R.id.content);

        }


        public View getView() {
            return root;
        }

        public void hide() {
            root.setVisibility(GONE);
        }

        public void show() {
            root.setVisibility(View.VISIBLE);
        }

        /**
         * Only stores the value; the icon and text views are not updated here.
         */
        public void setData(Object data) {
            this.data = data;
        }
    }

}
