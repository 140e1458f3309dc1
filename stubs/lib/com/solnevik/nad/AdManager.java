// Stand-in for the ad SDK com.solnevik.nad (not in the tree; no registry serves it; no ad server is reachable here):
// native ad requests. With no ad server, loadAd answers on the main thread with one stand-in ad
// (no content) for the requested slot from source "stand-in", so the app's ad rows are filled.
package com.solnevik.nad;

import java.util.ArrayList;
import java.util.Collections;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void loadAd(Activity activity, String position, final AdLoadListener listener, String extra) {
        main.post(() -> listener.onAdLoaded(
                new AdInfo(Collections.singletonList(new AdInfo.Ad("stand-in", position))),
                new ArrayList<>(Collections.singletonList(new NativeAdData<>(null, position)))));
    }
}
