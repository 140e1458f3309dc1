// Stand-in for the ad SDK com.solnevik.nad (not in the tree; no registry serves it; no ad server is reachable here):
// the configuration of an ad request: its ad sources (network and slot id).
package com.solnevik.nad;

import java.util.List;

public class AdInfo {
    public static class Ad {
        public final String source;
        public final String posId;

        public Ad(String source, String posId) {
            this.source = source;
            this.posId = posId;
        }
    }

    private final List<Ad> adList;

    public AdInfo(List<Ad> adList) {
        this.adList = adList;
    }

    public List<Ad> getAdList() {
        return adList;
    }
}
