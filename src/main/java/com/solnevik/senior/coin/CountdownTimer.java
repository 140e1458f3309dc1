package com.solnevik.senior.coin;

import android.os.Handler;

/**
 * Schedule a countdown until a time in the future, with
 * regular notifications on intervals along the way.
 * <p/>
 * Example of showing a 15,000 millisecond countdown in an
 * text field every second:
 * <p/>
 * <pre class="prettyprint">
 * new CountdownTimer(15000, 1000) {
 * public void onTick(long millisUntilFinished) {
 * textField.setText(&quot;seconds remaining: &quot; + millisUntilFinished / 1000);
 * }
 * public void onFinish() {
 * textField.setText(&quot;done!&quot;);
 * }
 * }.start();
 * </pre>
 */
public abstract class CountdownTimer {

    /**
     * Total countdown duration in millis.
     */
    private final long totalMillis;

    /**
     * The interval in millis at which to deliver notifications.
     */
    private final long intervalMillis;
    private static Handler handler = new Handler();
    private long remainingMillis;
    private boolean cancelled;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountdownTimer(long millisInFuture, long countDownInterval) {
        cancelled = false;
        totalMillis = millisInFuture;
        intervalMillis = countDownInterval;
    }

    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            synchronized (CountdownTimer.this) {
                if (cancelled) {
                    return;
                }

                remainingMillis -= intervalMillis;

                if (remainingMillis <= 0) {
                    onFinish();
                } else {
                    onTick(remainingMillis);
                    handler.removeCallbacks(this);
                    handler.postDelayed(this, intervalMillis);
                }
            }
        }
    };

    /**
     * Start the countdown.
     */
    public synchronized final CountdownTimer start() {
        cancelled = false;
        if (totalMillis <= 0) {
            onFinish();
            return this;
        }
        remainingMillis = totalMillis;

        handler.removeCallbacks(tickTask);
        handler.postDelayed(tickTask, intervalMillis);
        onTick(remainingMillis);

        return this;
    }

    /**
     * Cancel the countdown.
     */
    public synchronized final void cancel() {
        cancelled = true;
        handler.removeCallbacks(tickTask);
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();
}
