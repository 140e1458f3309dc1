// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves:
// loads ads for one activity.
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {
    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener);
}
