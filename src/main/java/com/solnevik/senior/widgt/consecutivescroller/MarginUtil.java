/*
 * Zeroes the top and bottom margins of the given layout params and does nothing when they are
 * null.
 */
package com.solnevik.senior.widgt.consecutivescroller;

import android.view.ViewGroup;

public class MarginUtil {
    public static void clearVerticalMargins(ViewGroup.MarginLayoutParams marginLayoutParams) {
        if (marginLayoutParams != null) {
            marginLayoutParams.topMargin = 0;
            marginLayoutParams.bottomMargin = 0;
        }
    }

}
