package com.solnevik.util;

import android.os.SystemClock;

/**
 * Guards click handlers against repeated taps: each check returns true when the last allowed
 * click lies at least {@link #INTERVAL_MS} back, and then records the new click time.
 */
public final class ClickThrottle {

    private static final long INTERVAL_MS = 500L;
    private static long lastClick;

    private ClickThrottle() {
    }

    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0L && now - lastClick < INTERVAL_MS) {
            return false;
        }
        lastClick = now;
        return true;
    }

    public static boolean check() {
        return canClick();
    }

    public static boolean isAllowed() {
        return canClick();
    }

    public static boolean isValidClick() {
        return canClick();
    }
}
