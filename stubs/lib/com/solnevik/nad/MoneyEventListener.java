// Stand-in for the ad SDK com.solnevik.nad (not in the tree; no registry serves it; no ad server is reachable here):
// events of a shown ad (code 0/2 shown, 3 clicked, -3 closed), for a native ad or a splash ad;
// a listener implements the one it needs.
package com.solnevik.nad;

public interface MoneyEventListener {
    default void onMoneyEvent(String action, String posId, int code, NativeAdData<Object> ad) {
    }

    default void onMoneyEvent(String action, String posId, int code, AdItem ad) {
    }
}
