// Stand-in for the ad SDK com.solnevik.nad (not in the tree; no registry serves it; no ad server is reachable here):
// a native (in-feed) ad: the ad network's own ad object.
package com.solnevik.nad;

public interface NativeAdInfo<T> {
    T getData();
}
