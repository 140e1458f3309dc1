package com.solnevik.senior.coin;

import com.alibaba.fastjson.JSONObject;

/** The end of a reward video: whether it was shown, whether the reward was verified, and the caller's data. */
public interface RewardVideoCallback {
    void onResult(boolean shown, boolean rewardVerified, JSONObject userInfo);
}
