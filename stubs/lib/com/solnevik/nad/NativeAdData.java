// Stand-in for the ad SDK com.solnevik.nad (not in the tree; no registry serves it; no ad server is reachable here):
// a loaded native (in-feed) ad and the ad slot it is for.
package com.solnevik.nad;

public class NativeAdData<T> implements NativeAdInfo<T> {
    private final T data;
    private final String posId;

    public NativeAdData(T data, String posId) {
        this.data = data;
        this.posId = posId;
    }

    @Override
    public T getData() {
        return data;
    }

    public String getPosId() {
        return posId;
    }
}
