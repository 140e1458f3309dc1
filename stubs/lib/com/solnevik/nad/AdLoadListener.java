// Stand-in for the ad SDK com.solnevik.nad (not in the tree; no registry serves it; no ad server is reachable here):
// the result of AdManager.loadAd.
package com.solnevik.nad;

import java.util.List;

public interface AdLoadListener {
    void onAdLoaded(AdInfo adInfo, List<NativeAdData<Object>> ads);

    void onAdFailed(AdError error);
}
