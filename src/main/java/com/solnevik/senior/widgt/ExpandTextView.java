/*
 * A TextView that shows content, optionally prefixed by a topic tag image, either in full or cut
 * off in the third line with a clickable "...全文>" label. All the work happens in onMeasure. It
 * lays the text out with a StaticLayout to count lines, then picks the expanded, collapsed or
 * short form. It replaces the displayed text with a spannable, calls the matching listener
 * callback and sets its own height from the line bounds. setData stores the content, topic,
 * starting state and listener; setChanged flips the state and requests a new layout. onTouchEvent
 * dispatches taps to clickable spans itself.
 */
package com.solnevik.senior.widgt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.solnevik.senior.R;
import com.solnevik.senior.utils.SpannableStringUtils;

public class ExpandTextView extends AppCompatTextView {
    private static final String TAG = "ExpandTextView";

    /**
     * Kept so onMeasure can build SpannableStringUtils and TopicTagView instances.
     */
    Context context;

    /**
     * 资源属性数据
     */
    String content = "";
    int maxLines;
    /**
     * true shows the full text; onMeasure reads it on every pass, and setData and setChanged write
     * it.
     */
    boolean expanded; //已展开
    /**
     * When non-empty, a tab is prefixed to the text as a placeholder that is replaced by the tag
     * bitmap over index 0..1.
     */
    String topic; //话题

    /**
     * 可配置
     */
    final int maxCollapsedLines = 3;
    /**
     * Of the label's six characters, the last (">") is replaced by an arrow image and the two
     * before it ("全文") become the blue tap target.
     */
    final String expandLabel = "...全文>";

    /**
     * onExpanded, onCollapsed and onShortText report which form onMeasure chose, on every measure
     * pass; onClick2 receives the code given to the tag's clickable span.
     */
    public interface ExpandListener {
        void onExpanded();

        void onCollapsed();

        void onClick2(int type);

        void onShortText();
    }

    /**
     * Must be non-null whenever onMeasure runs with content, since the mode callbacks are invoked
     * without a null check.
     */
    ExpandListener listener;

    public ExpandTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so getMeasuredWidth/Height are available for building the
        // layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int textHeight = 0; //文字绘制高度
        int totalHeight = 0; //总高度
        StaticLayout layout;

        SpannableStringUtils build = new SpannableStringUtils(context, (TextUtils.isEmpty(topic) ? "" : "\t") + content);

        if (!TextUtils.isEmpty(topic)) {
            // The bitmap replaces the leading tab, so the layout measures the tag's real width.
            Bitmap bitmap = new TopicTagView(context).toBitmap(topic);
            build.setImage(bitmap, 0, 1);
        }

        //最大可绘制空间
        int mMaxDrawHeight = getMeasuredHeight();

        //行数（高度）预设
        int fontLineHeight = 0;
        //行数不足1时按1行计算
        Paint.FontMetricsInt fontMetrics = getPaint().getFontMetricsInt();
        // Both operands are ints, so this is whole lines that fit, clamped to at least 1. Example:
        // height 130 with 40px lines gives 3.
        float fontLineCount = getMeasuredHeight() / (fontMetrics.descent - fontMetrics.ascent + fontMetrics.leading);
        if (fontLineCount < 1) {
            fontLineCount = 1;
        }

        // The extra line spacing spreads leftover height across the lines; with the example above,
        // 130/3 - 40 ≈ 3.3px per line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fontLineHeight = fontMetrics.descent - fontMetrics.ascent + fontMetrics.leading;
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(build.getSpannable(), 0, build.getSpannable().length(), getPaint(), getMeasuredWidth() - getPaddingLeft() - getPaddingRight());

            layout = builder
                    .setLineSpacing(mMaxDrawHeight / fontLineCount - fontLineHeight, 1f)
                    .build();
        } else {
            // This is the pre-M constructor for the same measurement, with centre alignment and no
            // font padding.
            layout = new StaticLayout(build.getSpannable(), getPaint(), getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_CENTER, 1f, mMaxDrawHeight / fontLineCount - (fontMetrics.descent - fontMetrics.ascent + fontMetrics.leading), false);
        }

        //获取行数
        int lineTotalCount = layout.getLineCount();

        // More than three laid-out lines counts as long text; otherwise the short-text form is
        // shown.
        if (lineTotalCount > maxCollapsedLines) { //长文本
            if (expanded) {//展开全文
                //添加文字
                SpannableStringUtils build2 = new SpannableStringUtils(context, (TextUtils.isEmpty(topic) ? "" : "\t") + content);

                if (!TextUtils.isEmpty(topic)) {
                    Bitmap bitmap = new TopicTagView(context).toBitmap(topic);

                    build2.setImage(bitmap, 0, 1);
                }

                // 242 is the code passed to onClick2 when the tag character is tapped.
                int position = 242;
                build2.setClickable(0, 1, R.color.text_333333, position, new SpannableStringUtils.Call() {
                    @Override
                    public void enter(int type) {
                        if(listener!=null){
                            listener.onClick2(position);
                        }
                    }
                });

                setText(build2.getSpannable());

                listener.onExpanded();

                // Pins the view's height to the height measured so far.
                setHeight(getMeasuredHeight());
            } else { //收缩全文
                //最后一行的起始点和结束点
                int startOffset = layout.getLineStart(maxCollapsedLines - 1);
                int endOffset = layout.getLineEnd(maxCollapsedLines - 1);


                String textShow = content.substring(0, startOffset + ((endOffset - startOffset) / 2)) + expandLabel;
                textShow = (TextUtils.isEmpty(topic) ? "" : "\t") + textShow;

                SpannableStringUtils build2 = new SpannableStringUtils(context, textShow);


                int position2 = 242;
                build2.setClickable(0, 1, R.color.text_333333, position2, new SpannableStringUtils.Call() {
                    @Override
                    public void enter(int position) {
                        if(listener!=null){
                            listener.onClick2(position2);
                        }
                    }
                });

                if (!TextUtils.isEmpty(topic)) {
                    Bitmap bitmap = new TopicTagView(context).toBitmap(topic);

                    build2.setImage(bitmap, 0, 1);
                }

                //箭头样式
                build2.setImage(BitmapFactory.decodeResource(getResources(), R.drawable.gc_qw_icon_n), textShow.length() - 1, textShow.length());
                // Colours "全文", the third- and second-last characters, while the arrow image
                // replaces ">".
                build2.setForegroundColor(R.color.home_text_blue, textShow.length() - 3, textShow.length() - 1);
                //箭头点击区域
                int position1 = 241;
                // Tapping "全文" calls setChanged(true), which triggers a new measure in the
                // expanded form.
                build2.setClickable(textShow.length() - 3, textShow.length() - 1, R.color.home_text_blue, position1, new SpannableStringUtils.Call() {
                    @Override
                    public void enter(int position) {
                        setChanged(true);
                    }
                });

                setText(build2.getSpannable());
                setMovementMethod(LinkMovementMethod.getInstance());

                listener.onCollapsed();

                // The height is then summed over three lines only.
                lineTotalCount = maxCollapsedLines;
            }
        } else { //短文本
            String textShow = content;
            textShow = (TextUtils.isEmpty(topic) ? "" : "\t") + textShow;

            // This is reached only with empty content and no topic; it returns keeping super's
            // measured size and without calling onShortText.
            if (TextUtils.isEmpty(textShow)) {
                return;
            }

            int position1 = 242;
            SpannableStringUtils build2 = new SpannableStringUtils(context, textShow);
            build2.setClickable(0, 1, R.color.text_333333, position1, new SpannableStringUtils.Call() {
                @Override
                public void enter(int position) {
                    if(listener!=null){
                        listener.onClick2(position1);
                    }
                }
            });

            if (!TextUtils.isEmpty(topic)) {
                Bitmap bitmap = new TopicTagView(context).toBitmap(topic);

                build2.setImage(bitmap, 0, 1);
            }

            setText(build2.getSpannable());
            setMovementMethod(LinkMovementMethod.getInstance());

            listener.onShortText();
        }


        //根据行数，逐行叠加行高
        for (int i = 0; i < lineTotalCount; i++) {
            Rect lineBounds = new Rect();
            layout.getLineBounds(i, lineBounds);
            textHeight += lineBounds.height();
        }
        //总高度增加内间距
        totalHeight = textHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getMeasuredWidth(), totalHeight);
    }

    /**
     * Maps a touch to a character offset and fires the first ClickableSpan there on ACTION_UP.
     * ACTION_DOWN over a span returns true so the UP arrives. Other touches return false, and
     * super is never called.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnVal = false;

        //转可用对象
        Spannable spanText = Spannable.Factory.getInstance().newSpannable(getText());

        //定义触摸或点击事件的偏移量
        int off = -1;

        //判断手指触摸or点击
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN) {
            //获取文本布局
            Layout layout = getLayout();
            int x = (int) event.getX();
            int y = (int) event.getY();

            //修正触摸文本高度偏移量，手动计算离开了文本布局范围（包含空白间距）
            int fug_x = x - getTotalPaddingLeft();
            // Subtracting total padding and adding the scroll turns view coordinates into layout
            // coordinates.
            int fug_y = y - getTotalPaddingTop();

            //修正文本偏移量
            fug_x += getScrollX();
            fug_y += getScrollY();

            //获取当前触摸的文本行
            int line = layout.getLineForVertical(fug_y);
            //获取当前行的偏移
            off = layout.getOffsetForHorizontal(line, fug_x);

            //根据偏移情况，获取到最终位移的LinkSpan信息
            ClickableSpan[] link = spanText.getSpans(off, off, ClickableSpan.class);

            if (link.length == 0) {
                returnVal = false;
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    link[0].onClick(this);
                }
                returnVal = true;
            }
        }

        return returnVal;
    }


    /**
     * 更新事件
     */
    public void setChanged(boolean status) {
        expanded = status;

        requestLayout();
    }

    /**
     * 设置数据
     */
    public void setData(String content, int maxLines, String topic, boolean wrap, ExpandListener listener) {
        this.content = content;
        this.maxLines = maxLines;
        this.topic = topic;
        this.expanded = wrap;
        this.listener = listener;

        setText(content);

        postInvalidate();
    }
}
