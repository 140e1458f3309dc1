// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind), which no registry serves:
// one wheel column, built on the platform NumberPicker. It shows a list of labels and keeps the
// selected index; the colour of the selected text is applied, the other colour and the divider type
// are kept (NumberPicker draws every row in one colour and its own divider).
package com.contrarywind.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

public class WheelView extends NumberPicker {
    public enum DividerType {
        FILL, WRAP, CIRCLE, ROUDN_BG
    }

    private DividerType dividerType = DividerType.FILL;
    private int textColorOut;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }

    /** Shows the labels, keeping the selected index where it still fits. */
    public void setItems(List<String> labels) {
        int current = getCurrentItem();
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(labels.size() - 1, 0));
        setDisplayedValues(labels.isEmpty() ? new String[]{""} : labels.toArray(new String[0]));
        setCurrentItem(Math.min(current, getMaxValue()));
    }

    public int getCurrentItem() {
        return getValue() - getMinValue();
    }

    public void setCurrentItem(int index) {
        setValue(getMinValue() + index);
    }

    public void setTextColorCenter(int color) {
        if (Build.VERSION.SDK_INT >= 29) {
            setTextColor(color);
        }
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
    }
}
