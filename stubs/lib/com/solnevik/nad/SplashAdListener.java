// Stand-in for the ad SDK com.solnevik.nad (not in the tree; no registry serves it; no ad server is reachable here):
// what a SplashAdManager reports to its screen.
package com.solnevik.nad;

import org.json.JSONObject;

public interface SplashAdListener {
    /** An ad (or null: none) and its display settings (or null). */
    void onAdLoaded(AdItem ad, JSONObject json);

    void onPreResourceReady(String adName, int adType);

    void onAdShown();

    void onAdProgress(int percent);

    void onAdClick();

    /** The splash is over: the screen moves on. */
    void onAdDismissed();
}
