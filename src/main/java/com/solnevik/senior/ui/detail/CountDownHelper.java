/*
 * Counts down and writes the whole seconds left, plus a ″ mark, into an optional TextView on each
 * tick, ending with 0″; the last tick's seconds are kept so isRunning and reset can read or clear
 * them.
 */
package com.solnevik.senior.ui.detail;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDownHelper extends CountDownTimer {
    private TextView countdownView;
    private long remainingSeconds = 0;

    public CountDownHelper(long millisInFuture, long countDownInterval, TextView countdownView) {
        super(millisInFuture, countDownInterval);
        this.countdownView = countdownView;
    }

    public void setCountdownView(TextView countdownView) {
        this.countdownView = countdownView;
    }

    public void reset() {
        remainingSeconds = 0;
    }

    @Override
    public void onFinish() {
        if (countdownView != null) {
            countdownView.setText("0″");
        }
        remainingSeconds = 0;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Floors, so 2999 ms left shows 2″.
        long seconds = millisUntilFinished / 1000;
        remainingSeconds = seconds;
        if (countdownView != null) {
            countdownView.setText(seconds + "″");
        }
    }

    public Boolean isRunning() {
        // False before the first tick.
        return remainingSeconds > 0;
    }
}
