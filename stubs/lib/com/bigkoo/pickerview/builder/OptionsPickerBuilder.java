// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind), which no registry serves:
// builder of the options picker. Short names: k = text colour of the selected row, l = colour of
// the other rows, a() = build.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.view.WheelView;

public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private int layoutRes;
    private CustomListener customListener;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private WheelView.DividerType dividerType;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setLayoutRes(int res, CustomListener listener) {
        layoutRes = res;
        customListener = listener;
        return this;
    }

    public OptionsPickerBuilder k(int color) {
        textColorCenter = color;
        return this;
    }

    public OptionsPickerBuilder l(int color) {
        textColorOut = color;
        return this;
    }

    public OptionsPickerBuilder setDividerType(WheelView.DividerType type) {
        dividerType = type;
        return this;
    }

    public <T> OptionsPickerView<T> a() {
        return new OptionsPickerView<>(context, layoutRes, customListener, listener, textColorCenter,
                textColorOut, dividerType);
    }
}
