/*
 * An AppBarLayout behavior that stops a running app-bar fling when a new touch goes down. It also
 * ends non-touch (fling) nested scrolling once the app bar's offset is back at 0, which is fully
 * expanded. The abort relies on reading a private "mScroller" field reflectively from the class
 * two levels above this behavior's runtime class.
 */
package com.solnevik.senior.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

public class FlingBehavior extends AppBarLayout.Behavior {

    private boolean flinging;
    private static final int MAX_FLING_COUNT = 3;

    public FlingBehavior() {
    }

    /**
     * Goes two superclasses up from the instance's runtime class and reads the named field. Any
     * failure, such as a missing field or refused access, is printed and yields null.
     */
    private Object getPrivateField(Object instance, String field) {
        Object result = null;
        try {
            //1、取得祖父类的Class对象
            Class<?> cls = instance.getClass().getSuperclass().getSuperclass();
            //2、取得指定名称的字段
            Field fd = cls.getDeclaredField(field);
            //设置字段为可访问状态
            fd.setAccessible(true);
            //3、取得字段的值
            result = fd.get(instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A null or non-OverScroller result skips the abort and leaves normal handling to
            // super.
            Object scrollerinst = getPrivateField(this, "mScroller");
            if (scrollerinst != null && scrollerinst instanceof OverScroller) {
                ((OverScroller) scrollerinst).abortAnimation();
            }
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type) {
        // A fling is delivered as TYPE_NON_TOUCH; stopping it at offset 0 keeps the target from
        // pushing further fling motion to the app bar once it is fully expanded.
        if (type == ViewCompat.TYPE_NON_TOUCH && getTopAndBottomOffset() == 0) {
            ViewCompat.stopNestedScroll(target, type);
        }

        // super still runs, so the app bar consumes scroll as usual in every case.
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
    }
}
