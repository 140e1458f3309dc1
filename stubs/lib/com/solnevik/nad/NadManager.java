// Stand-in for the ad SDK com.solnevik.nad (not in the tree; no registry serves it; no ad server is reachable here):
// the SDK's global switch; start() marks it started (there is no ad service to contact).
package com.solnevik.nad;

public class NadManager {
    private static final NadManager INSTANCE = new NadManager();
    private volatile boolean started;

    public static NadManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        started = true;
        AdLog.log("NadManager started");
    }
}
