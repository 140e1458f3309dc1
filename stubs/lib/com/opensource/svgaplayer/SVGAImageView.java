// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves: the player view.
// It steps through the movie's frames at the movie's frame rate, the given number of loops, and
// reports onStep / onRepeat / onFinished to its callback; the frames themselves are not painted.
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Playback runs one ValueAnimator at a time over the frame indices, from the start frame to the
 * last, at the movie's frame rate, or at 20 frames a second when the rate is not positive.
 * Starting again, setting a movie, stepping or detaching cancels the running animator after
 * removing its listeners, so onFinished fires only when the loops run out. Nothing plays until
 * setVideoItem has put an SVGADrawable in the view.
 */
public class SVGAImageView extends ImageView {
    private int loops;
    private SVGACallback callback;
    private ValueAnimator animator;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getLoops() {
        return loops;
    }

    /** How many times the movie plays; 0 or less plays it without end. */
    public void setLoops(int loops) {
        this.loops = loops;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        stopAnimation();
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem, new SVGADynamicEntity()));
    }

    public void startAnimation() {
        play(0);
    }

    /** startAnimation under its short name. */
    public void e() {
        startAnimation();
    }

    public void stepToFrame(int frame, boolean andPlay) {
        SVGADrawable drawable = svgaDrawable();
        if (drawable == null) {
            return;
        }
        stopAnimation();
        int last = Math.max(drawable.videoItem.frames - 1, 0);
        int target = Math.max(0, Math.min(frame, last));
        drawable.setCurrentFrame(target);
        if (andPlay) {
            play(target);
        } else if (callback != null) {
            callback.onStep(target, percentage(target, drawable.videoItem.frames));
        }
    }

    public void stopAnimation() {
        ValueAnimator running = animator;
        animator = null;
        if (running != null) {
            running.removeAllListeners();
            running.removeAllUpdateListeners();
            running.cancel();
        }
    }

    private SVGADrawable svgaDrawable() {
        Drawable drawable = getDrawable();
        return drawable instanceof SVGADrawable ? (SVGADrawable) drawable : null;
    }

    private static double percentage(int frame, int frames) {
        return frames <= 0 ? 1.0 : (frame + 1) / (double) frames;
    }

    private void play(int fromFrame) {
        final SVGADrawable drawable = svgaDrawable();
        if (drawable == null) {
            return;
        }
        stopAnimation();
        final int frames = Math.max(drawable.videoItem.frames, 1);
        int fps = drawable.videoItem.fps > 0 ? drawable.videoItem.fps : 20;
        ValueAnimator anim = ValueAnimator.ofInt(fromFrame, frames - 1);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(Math.max(1, (frames - fromFrame) * 1000L / fps));
        anim.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        anim.addUpdateListener(a -> {
            int frame = (Integer) a.getAnimatedValue();
            drawable.setCurrentFrame(frame);
            if (callback != null) {
                callback.onStep(frame, percentage(frame, frames));
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator a) {
                if (callback != null) {
                    callback.onRepeat();
                }
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (animator == a) {
                    animator = null;
                }
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
        animator = anim;
        anim.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }
}
