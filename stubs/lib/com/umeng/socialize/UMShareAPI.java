// Stand-in for Umeng share (com.umeng.socialize), which no registry serves: sign-in through a
// platform. No platform (WeChat, QQ) can be reached here, so getPlatformInfo never signs in: it
// reports onStart, then onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, com.umeng.socialize.bean.SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(platform, 0, new IllegalStateException("sign-in through " + platform + " is not available"));
    }
}
