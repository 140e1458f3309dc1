// Stand-in for the ad SDK com.solnevik.nad (not in the tree; no registry serves it; no ad server is reachable here):
// native ad requests. loadAd finds no ad: it reports onAdFailed (code -1) on the main thread.
package com.solnevik.nad;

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
        main.post(() -> listener.onAdFailed(new AdError(-1, "no ad for " + position)));
    }
}
