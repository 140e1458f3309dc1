// Stand-in for the ad SDK com.solnevik.nad (not in the tree; no registry serves it; no ad server is reachable here):
// the parameters of a native ad request: its ad sources (platform and slot id).
package com.solnevik.nad;

import java.util.List;

public class NativeAdParams {
    public static class Ad {
        public final String platform;
        public final String posId;

        public Ad(String platform, String posId) {
            this.platform = platform;
            this.posId = posId;
        }
    }

    private final List<Ad> adList;

    public NativeAdParams(List<Ad> adList) {
        this.adList = adList;
    }

    public List<Ad> getAdList() {
        return adList;
    }
}
