/*
 * Customizes a JzvdStd player with a blurred background image that starts playback when tapped, a
 * share icon that follows the playing controls, hidden top and bottom bars, optional autoplay and
 * a mute switch. init binds the extra views from the custom layout and routes their clicks to
 * onClick. setThumb loads one URL into both the blurred background and the poster. Completion of
 * playback is reported to an optional PlayerCallback.
 */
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

public class DetailVideoPlayer extends JzvdStd {

    private PlayerCallback callback;
    public RelativeLayout rootLayout;
    public ImageView shareImage;
    private int cachedState = 0;
    protected ImageView playBgImage;
    /**
     * When true, each return to the normal UI state clicks the start button, so playback begins
     * without user action.
     */
    public boolean autoPlayEnabled = true;

    public DetailVideoPlayer(Context context) {
        super(context);
    }

    public DetailVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onClick(View v) {
        // The superclass handles its own views first, and only the share and background ids get
        // extra behaviour here. Clicks on rootLayout reach the superclass alone.
        super.onClick(v);
        if (v.getId() == R.id.share) {
            Toast.makeText(getContext(), "Whatever the icon means", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.image_play_bg) {
            // Tapping the background image starts the video directly.
            startVideo();

        }
    }

    public void setmListenner(PlayerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // The layout from getLayoutId must contain these ids; shareImage is used unchecked in
        // changeUiToPlayingClear and changeUiToPlayingShow.
        shareImage = findViewById(R.id.share);
        rootLayout = findViewById(R.id.root_rl);
        playBgImage = findViewById(R.id.image_play_bg);
        rootLayout.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        playBgImage.setOnClickListener(this);
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        // The containers are hidden after the click, so they end GONE whatever super or the click set.
        if (autoPlayEnabled) startButton.performClick();
        topContainer.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
    }

    @Override
    public void setAllControlsVisiblity(int state, int mScreen, int vl, int vF, int vB, int vF1, int v2) {
        // The first two arguments are not used, and both bars stay GONE here. The other five set,
        // in order, the start button, the loading bar, the poster, the bottom progress bar and the
        // retry layout.
        bottomContainer.setVisibility(View.GONE);
        topContainer.setVisibility(View.GONE);
        startButton.setVisibility(vl);
        loadingProgressBar.setVisibility(vF);
        posterImageView.setVisibility(vB);
        bottomProgressBar.setVisibility(vF1);
        mRetryLayout.setVisibility(v2);
    }

    @Override
    public void onProgress(int progress, long current, long total) {
        // Logs every progress update at error level before the normal handling runs.
        Log.e("ggggg","progress="+progress+"==="+current+"=="+total);
        super.onProgress(progress, current, total);
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        shareImage.setVisibility(INVISIBLE);
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        shareImage.setVisibility(VISIBLE);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        // The callback is optional; onStateAutoComplete and onCompletion report through the same method without saying which
        // fired.
        if (callback != null)
            callback.onPlayerStateChanged();
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        if (callback != null)
            callback.onPlayerStateChanged();
    }

    public void setThumb(String url) {
        // Both loads use the same URL. The background gets a blur with radius 25 and sampling 3
        // and shows the placeholder on error, while the poster gets the image unchanged.
        Glide.with(this).load(url).dontAnimate()
                .error(R.drawable.ic_placeholder_loading)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3)))
                .into(playBgImage);
        Glide.with(this).load(url)
                .into(posterImageView);

    }

    @Override
    public int getLayoutId() {
        // Layout in which init looks up share, root_rl and image_play_bg.
        return R.layout.detail_player_layout;
    }

    public void setMute(boolean isMute) {
        // Nothing happens while mediaInterface is null, and the choice is not stored for later.
        if (mediaInterface != null) {
            // A volume of 0 on both channels silences playback, and 1 restores full volume on left
            // and right.
            if (isMute) {
                mediaInterface.setVolume(0, 0);
            } else {
                mediaInterface.setVolume(1, 1);
            }
        }
    }
}
