// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves:
// an ad request (slot id, reward name and amount, user).
package com.bytedance.sdk.openadsdk;

/**
 * In this stub, setSupportDeepLink, setAdCount and setImageAcceptedSize discard their arguments,
 * whereas the Pangle SDK's builder records them in the slot it builds.
 */
public class AdSlot {
    final String codeId;
    final String rewardName;
    final int rewardAmount;
    final String userId;
    final String mediaExtra;

    AdSlot(Builder builder) {
        codeId = builder.codeId;
        rewardName = builder.rewardName;
        rewardAmount = builder.rewardAmount;
        userId = builder.userId;
        mediaExtra = builder.mediaExtra;
    }

    public static class Builder {
        private String codeId;
        private String rewardName;
        private int rewardAmount;
        private String userId;
        private String mediaExtra;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            this.mediaExtra = mediaExtra;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
