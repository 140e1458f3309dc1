/*
 * A CoordinatorLayout whose own onTouchEvent always returns false. Touches that no child consumes
 * are therefore handed back to the parent, while interception still goes through the inherited
 * path.
 */
package com.solnevik.senior.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class MCoordinatorLayout extends CoordinatorLayout {

    public MCoordinatorLayout(@NonNull Context context) {
        super(context);
    }

    public MCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

}
