// Stand-in for the ad SDK com.solnevik.nad (not in the tree; no registry serves it; no ad server is reachable here):
// events of a shown native ad (code 3 = clicked).
package com.solnevik.nad;

public interface AdEventListener {
    void onMoneyEvent(String action, String posId, int code, NativeAdInfo<Object> ad);
}
