// Stand-in for Umeng share (com.umeng.socialize), which no registry serves. No share service or
// target app is reachable here, so share() does NOT share: each call is recorded in lastShare with
// done = false. Only a test's own call may set the static switch shareSucceeds, after which shares
// are recorded as done. The callback hears onStart, then onResult (done) or onError (not done).
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {
    /** Test switch: when true, shares are recorded as done. Default false (not done). */
    public static volatile boolean shareSucceeds;
    /** The most recent share() call, for tests to read; null before the first one. */
    public static volatile Record lastShare;

    public static final class Record {
        public final SHARE_MEDIA platform;
        public final BaseMediaObject media;
        public final boolean done;

        Record(SHARE_MEDIA platform, BaseMediaObject media, boolean done) {
            this.platform = platform;
            this.media = media;
            this.done = done;
        }
    }

    private final Activity activity;
    private SHARE_MEDIA platform;
    private BaseMediaObject media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        boolean done = shareSucceeds;
        lastShare = new Record(platform, media, done);
        if (callback == null) return;
        callback.onStart(platform);
        if (done) {
            callback.onResult(platform);
        } else {
            callback.onError(platform, new IllegalStateException("share not done"));
        }
    }
}
