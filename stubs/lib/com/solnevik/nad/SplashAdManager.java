// Stand-in for the ad SDK com.solnevik.nad (not in the tree; no registry serves it; no ad server is reachable here):
// the splash ad of a screen. load() finds no ad: on the main thread it reports onAdLoaded(null,
// null) and then onAdDismissed(), so the splash screen moves on. startTimeout(ms) dismisses after
// that delay unless stop()/destroy() come first.
package com.solnevik.nad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAdManager {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String position;
    private SplashAdListener listener;
    private boolean requesting;
    private boolean visible;
    private final Runnable dismiss = () -> {
        requesting = false;
        if (listener != null) {
            listener.onAdDismissed();
        }
    };

    public SplashAdManager(Activity activity, String position, ViewGroup container, SplashAdListener listener) {
        this.position = position;
        this.listener = listener;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void load(Context context) {
        requesting = true;
        AdLog.log("splash " + position + ": no ad");
        main.post(() -> {
            if (listener != null) {
                listener.onAdLoaded(null, null);
            }
            main.post(dismiss);
        });
    }

    public boolean isRequesting() {
        return requesting;
    }

    public void startTimeout(long delayMs) {
        main.removeCallbacks(dismiss);
        main.postDelayed(dismiss, delayMs);
    }

    public void stop() {
        requesting = false;
        main.removeCallbacks(dismiss);
    }

    public void onPause() {
        visible = false;
    }

    public void onResume() {
        visible = true;
    }

    public void destroy() {
        stop();
        main.removeCallbacksAndMessages(null);
        listener = null;
    }
}
