// Stand-in for the ad render library com.solnevik.money (not in the tree; no registry serves it):
// the skip button's countdown: a TextView shows "跳过 N" (N = seconds left) until the time is up.
package com.solnevik.money.widgets;

import android.view.View;
import android.widget.TextView;

public final class SkipView {
    private SkipView() {
    }

    public static void startCountdown(final View view, final long durationMs) {
        if (!(view instanceof TextView)) {
            return;
        }
        final long end = android.os.SystemClock.uptimeMillis() + durationMs;
        view.post(new Runnable() {
            @Override
            public void run() {
                long left = end - android.os.SystemClock.uptimeMillis();
                if (left <= 0) {
                    return;
                }
                ((TextView) view).setText("跳过 " + (left + 999) / 1000);
                view.postDelayed(this, Math.min(1000, left));
            }
        });
    }
}
