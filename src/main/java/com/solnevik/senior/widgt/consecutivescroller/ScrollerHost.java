/*
 * Lets a host expose its current scroller view and its list of scrolled views.
 */
package com.solnevik.senior.widgt.consecutivescroller;

import android.view.View;

import java.util.List;

public interface ScrollerHost {
    View getCurrentScrollerView();

    List<View> getScrolledViews();
}
