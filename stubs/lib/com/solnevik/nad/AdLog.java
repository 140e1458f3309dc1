// Stand-in for the ad SDK com.solnevik.nad (not in the tree; no registry serves it; no ad server is reachable here):
// the SDK's log, through android.util.Log.
package com.solnevik.nad;

import android.util.Log;

public final class AdLog {
    private AdLog() {
    }

    public static void log(String message) {
        Log.d("nad", message);
    }
}
