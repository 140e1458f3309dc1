// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves: the player with
// its controls. The view named "start" switches between playing and paused, the view named
// "fullscreen" opens a full-window copy of the player over the activity (or closes it again), and a
// tap elsewhere toggles the controls (onClickUiToggle). Media is not played (no engine).
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public abstract class GSYBaseVideoPlayer extends GSYVideoView {
    private GSYBaseVideoPlayer fullPlayer;
    private GSYBaseVideoPlayer smallPlayer;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        View start = findViewById(idNamed("start"));
        if (start != null) {
            start.setOnClickListener(this);
        }
        View fullscreen = findViewById(idNamed("fullscreen"));
        if (fullscreen != null) {
            fullscreen.setOnClickListener(v -> {
                if (mIfCurrentIsFullscreen && smallPlayer != null) {
                    smallPlayer.clearFullscreenLayout();
                } else if (!mIfCurrentIsFullscreen) {
                    startWindowFullscreen(getContext(), true, true);
                }
            });
        }
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == idNamed("start") && v.getId() != View.NO_ID) {
            mCurrentState = mCurrentState == CURRENT_STATE_PLAYING ? CURRENT_STATE_PAUSE : CURRENT_STATE_PLAYING;
            if (smallPlayer != null) {
                smallPlayer.mCurrentState = mCurrentState;
            }
        } else if (v == this) {
            onClickUiToggle();
        }
    }

    /** Shows or hides the controls; the stand-in draws no controls of its own. */
    protected void onClickUiToggle() {
    }

    /** Whether to ask before playing over a mobile network; the stand-in never asks. */
    protected boolean isShowNetConfirm() {
        return false;
    }

    /** Back to the normal (not started) state. */
    public void L() {
        mCurrentState = CURRENT_STATE_NORMAL;
    }

    /** Refreshes the controls for the current state; the stand-in draws no controls of its own. */
    public void f() {
    }

    public GSYVideoView getCurrentPlayer() {
        return fullPlayer != null ? fullPlayer : this;
    }

    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (fullPlayer != null) {
            return fullPlayer;
        }
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass() + " needs a (Context) constructor for fullscreen", e);
        }
        full.mIfCurrentIsFullscreen = true;
        full.mCurrentState = mCurrentState;
        full.smallPlayer = this;
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        content.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        fullPlayer = full;
        return full;
    }

    protected void clearFullscreenLayout() {
        GSYBaseVideoPlayer full = fullPlayer;
        fullPlayer = null;
        if (full != null) {
            mCurrentState = full.mCurrentState;
            if (full.getParent() instanceof ViewGroup) {
                ((ViewGroup) full.getParent()).removeView(full);
            }
        }
    }
}
