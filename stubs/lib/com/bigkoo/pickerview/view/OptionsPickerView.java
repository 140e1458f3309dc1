// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind), which no registry serves:
// the options picker (two linked columns). m() = returnData: reports the selected indices.
package com.bigkoo.pickerview.view;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final WheelView wheel1;
    private final WheelView wheel2;
    private List<T> options1 = Collections.emptyList();
    private List<List<T>> options2 = Collections.emptyList();

    public OptionsPickerView(Context context, int layoutRes, CustomListener customListener,
                             OnOptionsSelectListener listener, int textColorCenter, int textColorOut,
                             WheelView.DividerType dividerType) {
        super(context, layoutRes, customListener, textColorCenter, textColorOut, dividerType);
        this.listener = listener;
        wheel1 = wheel("options1");
        wheel2 = wheel("options2");
        if (wheel1 != null) {
            wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> fillSecond());
        }
    }

    @Override
    String[] wheelNames() {
        return new String[]{"options1", "options2", "options3"};
    }

    @SuppressWarnings("unchecked")
    public void setPicker(List<T> options1Items, List<? extends List<T>> options2Items) {
        options1 = options1Items == null ? Collections.<T>emptyList() : options1Items;
        options2 = options2Items == null ? Collections.<List<T>>emptyList() : (List<List<T>>) options2Items;
        if (wheel1 != null) {
            wheel1.setItems(labels(options1));
        }
        fillSecond();
    }

    private void fillSecond() {
        if (wheel2 == null) {
            return;
        }
        int first = selected(wheel1);
        wheel2.setItems(first < options2.size() ? labels(options2.get(first)) : Collections.<String>emptyList());
    }

    private static int selected(WheelView wheel) {
        return wheel == null ? 0 : wheel.getCurrentItem();
    }

    private static List<String> labels(List<?> items) {
        List<String> labels = new ArrayList<>();
        for (Object item : items) {
            labels.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item));
        }
        return labels;
    }

    /** returnData */
    public void m() {
        if (listener != null) {
            // The third index is always 0 here, because this stub builds no third column, unlike
            // the real library, whose picker can link a third column and report its position.
            listener.onOptionsSelect(selected(wheel1), selected(wheel2), 0, null);
        }
    }
}
