/*
 * Shows a mm:ss countdown on a TextView and keeps its state in a tag stored on the view, so
 * repeated calls reuse one timer per view. While the countdown runs, the view is selected. When
 * time runs out, or a non-positive time is given, the text captured on first use is restored and
 * the view is deselected.
 */
package com.solnevik.senior.coin;

import android.widget.TextView;

import com.solnevik.senior.R;

public class CountdownTag {
    public CharSequence originalText;
    public String label;
    private CountdownTimer timer;

    /**
     * Cancels any running timer first, so a view never has two countdowns updating it.
     */
    private void startTimer(final TextView view, long time) {
        stopTimer();
        view.setSelected(true);
        timer = new CountdownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Minutes are not wrapped at 60. For example, 125,000 ms shows "02:05" and
                // 3,700,000 ms shows "61:40".
                view.setText(String.format("%02d:%02d", millisUntilFinished / 1000 / 60, (millisUntilFinished / 1000) % 60));
            }

            @Override
            public void onFinish() {
                resetText(view);
            }
        };
        timer.start();
    }

    /**
     * 在TextView上显示倒计时
     *
     * @param tv       TextView
     * @param millions 倒计时时间
     */
    public static void showCountdown(TextView tv, long millions) {
        if (tv == null) return;
        CountdownTag countdownTag = (CountdownTag) tv.getTag(R.id.unique_tag_store);
        if (countdownTag == null) {
            countdownTag = new CountdownTag();
            // The original text is captured only when the tag is first created, so later
            // countdowns restore that same text.
            countdownTag.originalText = tv.getText();
            tv.setTag(R.id.unique_tag_store, countdownTag);
        }
        countdownTag.setCountdown(tv, millions);
    }

    /**
     * 取消倒计时
     */
    public static void cancelCountdown(TextView tv) {
        // Stops the ticks but leaves the current countdown text and selected state on the view.
        if (tv == null) return;
        CountdownTag countdownTag = (CountdownTag) tv.getTag(R.id.unique_tag_store);
        if (countdownTag != null) {
            countdownTag.stopTimer();
        }
    }

    /**
     * 倒计时，时间不大于0时恢复原文本
     */
    public void setCountdown(TextView view, long time) {
        if (time <= 0) {
            resetText(view);
        } else {
            startTimer(view, time);
        }
    }

    private void resetText(TextView view) {
        stopTimer();
        view.setText(originalText);
        view.setSelected(false);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
