// Stand-in for the ad SDK com.solnevik.nad (not in the tree; no registry serves it; no ad server is reachable here):
// the SDK's global switch; init(env) takes the app's ad environment, start() marks it started and
// has the environment refresh its ad configuration (there is no ad service to contact).
package com.solnevik.nad;

public class NadManager {
    private static final NadManager INSTANCE = new NadManager();
    private volatile boolean started;
    private volatile AdEnvironment environment;

    public static NadManager getInstance() {
        return INSTANCE;
    }

    public void init(AdEnvironment environment) {
        this.environment = environment;
    }

    public void start() {
        started = true;
        if (environment != null) {
            environment.refreshConfig(false);
        }
        AdLog.log("NadManager started");
    }
}
