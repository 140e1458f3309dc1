// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind), which no registry serves:
// the picker shell. It inflates the given layout at the bottom of a dimmed overlay on the
// activity's content view, hands the layout to the CustomListener, and finds its wheel columns by
// their id names in the app's resources. Callers use the short names l() = show, b() = dismiss.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.listener.CustomListener;
import com.contrarywind.view.WheelView;

public abstract class BasePickerView {
    protected final Context context;
    protected final FrameLayout rootView;
    protected final View contentView;

    BasePickerView(Context context, int layoutRes, CustomListener customListener, int textColorCenter,
                   int textColorOut, WheelView.DividerType dividerType) {
        this.context = context;
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        rootView.setOnClickListener(v -> b());
        contentView = LayoutInflater.from(context).inflate(layoutRes, rootView, false);
        contentView.setClickable(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        rootView.addView(contentView, params);
        for (String name : wheelNames()) {
            WheelView wheel = wheel(name);
            if (wheel != null) {
                wheel.setTextColorCenter(textColorCenter);
                wheel.setTextColorOut(textColorOut);
                if (dividerType != null) {
                    wheel.setDividerType(dividerType);
                }
            }
        }
        if (customListener != null) {
            customListener.customLayout(contentView);
        }
    }

    abstract String[] wheelNames();

    final WheelView wheel(String idName) {
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        View view = id == 0 ? null : contentView.findViewById(id);
        return view instanceof WheelView ? (WheelView) view : null;
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    /** show */
    public void l() {
        if (isShowing() || !(context instanceof Activity)) {
            return;
        }
        ViewGroup decor = ((Activity) context).findViewById(android.R.id.content);
        decor.addView(rootView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** dismiss */
    public void b() {
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }
}
