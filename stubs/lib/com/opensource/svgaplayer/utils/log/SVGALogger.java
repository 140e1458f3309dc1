// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves: its log switch.
package com.opensource.svgaplayer.utils.log;

import android.util.Log;

public final class SVGALogger {
    private static volatile boolean enabled;

    private SVGALogger() {
    }

    public static void setLogEnabled(boolean logEnabled) {
        enabled = logEnabled;
    }

    /** Logs through android.util.Log while logging is enabled. */
    public static void d(String message) {
        if (enabled) {
            Log.d("SVGAPlayer", message);
        }
    }
}
