/*
 * Sets up the TTAdSdk, then loads a reward video for a slot and shows it as soon as it loads. The
 * outcome goes to the caller once through RewardVideoCallback as (shown, reward verified,
 * userInfo). A load error reports (false, false). Otherwise whichever comes first, reward
 * verification or close, decides the single result.
 */
package com.solnevik.senior.coin;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.solnevik.senior.base.App;
import com.solnevik.senior.utils.UserSession;

import java.lang.reflect.Field;

public class RewardVideoAds {
    /**
     * 初始化广告系统
     */
    public static void initAdSdk() {
        // Registers the SDK with the application context and a fixed configuration. Multi-process
        // support is off and ad pages are not shown over the lock screen.
        TTAdSdk.init(
                App.Companion.getInstance(),
                new TTAdConfig.Builder()
                        .appId("PANGLE_APP_ID")
                        .appName("万年历")
                        .titleBarTheme(-1)
                        .allowShowNotify(true)
                        .allowShowPageWhenScreenLock(false)
                        .useTextureView(true)
                        .directDownloadNetworkType(4, 1)
                        .supportMultiProcess(false)
                        .build());
    }

    /**
     * Keeps the callback, the caller's userInfo (which may be null) and the activity. The ad is
     * shown on that activity once it loads.
     */
    static final class RewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {
        final RewardVideoCallback callback;
        final JSONObject object;
        final Activity activity;

        RewardVideoLoadListener(RewardVideoCallback callback, JSONObject object, Activity activity) {
            this.callback = callback;
            this.object = object;
            this.activity = activity;
        }


        @Override
        public void onError(int code, String message) {
            // The SDK's error code and message are dropped. The caller only learns that nothing
            // was shown or rewarded.
            callback.onResult(false, false, object);
        }

        @Override
        public void onRewardVideoCached() {

        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
            // The interaction listener is attached before show, so no show, close or reward event
            // is missed.
            ttRewardVideoAd.setRewardAdInteractionListener(new RewardInteractionListener(this));
            ttRewardVideoAd.setShowDownLoadBar(true);
            try {
                // Sets the ad object's private boolean field "g" to false by reflection. Any
                // failure is swallowed, so the ad is still shown.
                Field dField = ttRewardVideoAd.getClass().getDeclaredField("g");
                dField.setAccessible(true);//设置为可以访问
                dField.setBoolean(ttRewardVideoAd, false);
            } catch (Throwable t) {
            }
            ttRewardVideoAd.showRewardVideoAd(activity);
        }

        class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
            /**
             * Makes sure the caller gets exactly one result, even though both close and reward
             * verification arrive.
             */
            private boolean callbackSent;
            final RewardVideoLoadListener outer;

            RewardInteractionListener(RewardVideoLoadListener loadListener) {
                outer = loadListener;
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose() {
                // If the ad closes before reward verification, it reports shown but not rewarded,
                // and a later verification is ignored.
                if (!callbackSent) {
                    outer.callback.onResult(true, false, outer.object);
                    callbackSent = true;
                }
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoError() {

            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                // Passes the SDK's verification flag through. The reward amount and name are not
                // used.
                if (!callbackSent) {
                    callbackSent = true;
                    outer.callback.onResult(true, rewardVerify, outer.object);
                }
            }

            @Override
            public void onSkippedVideo() {

            }
        }
    }

    /**
     * 给定前台window显示一个激励广告
     *
     * @param activity 窗口
     * @param slotId   广告位Id
     * @param callback 结果回调
     * @param userInfo 自定义参数
     */
    public static void loadRewardVideo(final Activity activity, final String slotId, final RewardVideoCallback callback, final JSONObject userInfo) {
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920);

        if (userInfo != null) {
            // Joined with '#', for example user "42", code "sign" and uuid "u1" give
            // "42#sign#Acme_Android#u1". A missing key turns into the text "null" in that
            // position.
            String mediaExtra = UserSession.UserManager.getInstance().getUserId() + "#" + userInfo.getString("code") + "#Acme_Android#" + userInfo.getString("uuid");
            builder = builder.setRewardName("")
                    .setRewardAmount(1)
                    .setUserID(userInfo.getString("uid"))
                    .setMediaExtra(mediaExtra);

        } else {
            // Without userInfo, no user ID or media extra is attached, only the one-unit reward.
            builder = builder.setRewardName("")
                    .setRewardAmount(1);
        }
        AdSlot adSlot = builder.build();

        // The ad native is made for the given activity, and the listener later shows the loaded ad
        // there.
        TTAdSdk.getAdManager()
                .createAdNative(activity)
                .loadRewardVideoAd(adSlot, new RewardVideoLoadListener(callback, userInfo, activity));
    }
}
