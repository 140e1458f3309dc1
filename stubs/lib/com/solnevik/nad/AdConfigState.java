// Stand-in for the ad SDK com.solnevik.nad (not in the tree; no registry serves it; no ad server is reachable here):
// whether the app's ad configuration is ready.
package com.solnevik.nad;

public final class AdConfigState {
    private static volatile boolean ready;

    private AdConfigState() {
    }

    public static void reset() {
        ready = false;
    }

    public static void setReady(boolean isReady) {
        ready = isReady;
    }
}
