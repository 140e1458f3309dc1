// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind), which no registry serves:
// the date/time picker: wheels for year (1900-2100), month, day, hour, minute and second, those
// named in setType shown, starting at the current time. m() and n() both report the selected date
// (returnData). d(boolean) switches to the lunar calendar in the real library; the stand-in has no
// lunar calendar, keeps the flag and stays on Gregorian dates.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Each wheel found by its id name gets a list of numbers and starts at the present value. Changing
 * the year or month rebuilds the day list to that month's length, so February 2024 gives 29 days.
 * returnData reads the wheels and reports with a null view. Where a wheel is absent, it uses
 * today's year, month and day, or zero for a time field.
 */
public class TimePickerView extends BasePickerView {
    private static final String[] NAMES = {"year", "month", "day", "hour", "min", "second"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final OnTimeSelectListener listener;
    private final WheelView[] wheels = new WheelView[NAMES.length];
    private boolean lunar;

    public TimePickerView(Context context, int layoutRes, CustomListener customListener,
                          OnTimeSelectListener listener, boolean[] type, int textColorCenter, int textColorOut,
                          WheelView.DividerType dividerType) {
        super(context, layoutRes, customListener, textColorCenter, textColorOut, dividerType);
        this.listener = listener;
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < NAMES.length; i++) {
            wheels[i] = wheel(NAMES[i]);
            if (wheels[i] == null) {
                continue;
            }
            wheels[i].setVisibility(type == null || (i < type.length && type[i]) ? View.VISIBLE : View.GONE);
            int min = i == 0 ? START_YEAR : (i == 2 ? 1 : 0);
            int max = i == 0 ? END_YEAR : (i == 1 ? 11 : (i == 2 ? 31 : (i == 3 ? 23 : 59)));
            wheels[i].setItems(numbers(min, max, i == 1 ? 1 : 0));
            wheels[i].setCurrentItem(now.get(FIELDS[i]) - min);
        }
        for (int i = 0; i < 2; i++) {
            if (wheels[i] != null) {
                wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> fitDays());
            }
        }
        fitDays();
    }

    @Override
    String[] wheelNames() {
        return NAMES;
    }

    private static List<String> numbers(int from, int to, int shown) {
        List<String> labels = new ArrayList<>();
        for (int n = from; n <= to; n++) {
            labels.add(String.valueOf(n + shown));
        }
        return labels;
    }

    private int value(int i, int fallback) {
        if (wheels[i] == null) {
            return fallback;
        }
        return wheels[i].getCurrentItem() + (i == 0 ? START_YEAR : (i == 2 ? 1 : 0));
    }

    private void fitDays() {
        if (wheels[2] == null) {
            return;
        }
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(value(0, month.get(Calendar.YEAR)), value(1, 0), 1);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        wheels[2].setItems(numbers(1, days, 0));
    }

    /** setLunarCalendar */
    public void d(boolean lunarCalendar) {
        lunar = lunarCalendar;
    }

    /** returnData */
    public void m() {
        if (listener == null) {
            return;
        }
        Calendar now = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.clear();
        for (int i = 0; i < NAMES.length; i++) {
            date.set(FIELDS[i], value(i, i < 3 ? now.get(FIELDS[i]) : 0));
        }
        listener.onTimeSelect(date.getTime(), null);
    }

    /** returnData, under its other short name. */
    public void n() {
        m();
    }
}
