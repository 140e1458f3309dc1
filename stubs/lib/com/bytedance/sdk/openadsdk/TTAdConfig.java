// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves:
// SDK settings.
package com.bytedance.sdk.openadsdk;

/**
 * This stub keeps only appId and appName, and its other builder options discard their arguments,
 * whereas the Pangle SDK applies them to its configuration.
 */
public class TTAdConfig {
    final String appId;
    final String appName;

    TTAdConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
    }

    public static class Builder {
        private String appId;
        private String appName;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
