// Stand-in for the ad SDK com.solnevik.nad (not in the tree; no registry serves it; no ad server is reachable here):
// global settings; forceConfigUpdate makes the app refresh its ad configuration every time.
package com.solnevik.nad;

public final class AdSettings {
    public static volatile boolean forceConfigUpdate;

    private AdSettings() {
    }
}
