// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind), which no registry serves:
// builder of the time picker. Short names: k = text colour of the selected row, l = colour of the
// other rows, a() = build.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.view.WheelView;

public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private int layoutRes;
    private CustomListener customListener;
    private boolean[] type = {true, true, true, false, false, false};
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private WheelView.DividerType dividerType;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setLayoutRes(int res, CustomListener listener) {
        layoutRes = res;
        customListener = listener;
        return this;
    }

    /** Which of year, month, day, hour, minute, second are shown. */
    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder k(int color) {
        textColorCenter = color;
        return this;
    }

    public TimePickerBuilder l(int color) {
        textColorOut = color;
        return this;
    }

    public TimePickerBuilder setDividerType(WheelView.DividerType type) {
        dividerType = type;
        return this;
    }

    public TimePickerView a() {
        return new TimePickerView(context, layoutRes, customListener, listener, type, textColorCenter,
                textColorOut, dividerType);
    }
}
