// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves:
// the SDK entry. There is no ad server here: after init, a reward video request "loads" an ad
// without a video (see TTRewardVideoAd) on the main thread; before init it reports an error. The
// stand-in cannot verify a reward with an ad server, so onRewardVerify reports false, unless a
// test's own call sets the static switch rewardVerified.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    /** Test switch: the rewardVerify value that shown reward ads report. Default false. */
    public static volatile boolean rewardVerified;

    private static volatile TTAdConfig config;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return context -> (adSlot, listener) -> MAIN.post(() -> {
            if (config == null) {
                listener.onError(-1, "TTAdSdk is not initialised");
                return;
            }
            listener.onRewardVideoAdLoad(new RewardAd(adSlot));
            listener.onRewardVideoCached();
        });
    }

    private static final class RewardAd implements TTRewardVideoAd {
        private final AdSlot slot;
        private RewardAdInteractionListener listener;

        RewardAd(AdSlot slot) {
            this.slot = slot;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setShowDownLoadBar(boolean show) {
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            final RewardAdInteractionListener l = listener;
            if (l == null) {
                return;
            }
            MAIN.post(() -> {
                l.onAdShow();
                l.onVideoComplete();
                l.onRewardVerify(rewardVerified, slot.rewardAmount, slot.rewardName);
                l.onAdClose();
            });
        }
    }
}
