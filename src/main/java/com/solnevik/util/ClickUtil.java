package com.solnevik.util;

/**
 * Despite its name, {@link #isFastClick()} answers whether the click may go ahead: true when the
 * previous accepted click is old enough, false for a repeated tap (the callers proceed on true).
 */
public final class ClickUtil {

    private ClickUtil() {
    }

    public static boolean isFastClick() {
        return ClickThrottle.canClick();
    }
}
