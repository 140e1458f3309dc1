package com.solnevik.senior.file.crop;

import android.view.View;

/**
 * Runs a step of a view animation on the next display frame.
 */
class AnimationCompat {
    private AnimationCompat() {
    }

    static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
