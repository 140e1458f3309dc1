package com.solnevik.senior.widgt.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solnevik.senior.R;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * JzvdStd player with its own layout, a blurred background thumbnail, optional state callback and
 * mute switch.
 */
public class DetailVideoPlayer extends JzvdStd {

    private PlayerCallback callback;
    public RelativeLayout rootLayout;
    public ImageView shareImage;
    private int cachedState = 0;
    protected ImageView playBgImage;
    public boolean autoPlayEnabled = true;

    public DetailVideoPlayer(Context context) {
        super(context);
    }

    public DetailVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.share) {
            Toast.makeText(getContext(), "Whatever the icon means", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.image_play_bg) {
            f();

        }
    }

    public void setmListenner(PlayerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(Context context) {
        super.a(context);
        // The layout from getLayoutId must contain these ids; shareImage is used unchecked in A
        // and z.
        shareImage = findViewById(R.id.share);
        rootLayout = findViewById(R.id.root_rl);
        playBgImage = findViewById(R.id.image_play_bg);
        rootLayout.setOnClickListener(this);
    }

    @Override
    public void h0() {
        super.h0();
        // s and r are hidden after the click, so they end GONE whatever super.h0 or the click set.
        l.performClick();
        s.setVisibility(View.GONE);
        r.setVisibility(View.GONE);
    }

    @Override
    public void a(int state, int mScreen, int vl, int vF, int vB, int vF1, int v2) {
        r.setVisibility(View.GONE);
        s.setVisibility(View.GONE);
        l.setVisibility(vl);
        U0.setVisibility(vF);
        W0.setVisibility(vB);
        T0.setVisibility(vF1);
        f1.setVisibility(v2);
    }

    @Override
    public void a(int progress, long current, long total) {
        Log.e("ggggg","progress="+progress+"==="+current+"=="+total);
        super.a(progress, current, total);
    }

    @Override
    public void A() {
        super.A();
        shareImage.setVisibility(INVISIBLE);
    }

    @Override
    public void z() {
        super.z();
        shareImage.setVisibility(VISIBLE);
    }

    @Override
    public void p() {
        super.p();
        // The callback is optional; p and m report through the same method without saying which
        // fired.
        if (callback != null)
            callback.onPlayerStateChanged();
    }

    @Override
    public void m() {
        super.m();
        if (callback != null)
            callback.onPlayerStateChanged();
    }

    public void setThumb(String url) {
        Glide.with(this).load(url).dontAnimate()
                .error(R.drawable.ic_placeholder_loading)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3)))
                .into(playBgImage);
        Glide.with(this).load(url)
                .into(W0);

    }

    @Override
    public int getLayoutId() {
        return R.layout.detail_player_layout;
    }

    public void setMute(boolean isMute) {
        // Nothing happens while g is null, and the choice is not stored for later.
        if (g != null) {
            if (isMute) {
                g.setVolume(0, 0);
            } else {
                g.setVolume(1, 1);
            }
        }
    }
}
