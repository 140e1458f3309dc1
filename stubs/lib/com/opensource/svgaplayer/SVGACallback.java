// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves: playback callback.
// Some callers implement the finish and repeat callbacks under the names a() and b(), so both forms
// are offered: onFinished() and onRepeat() forward to a() and b() unless overridden.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onStep(int frame, double percentage);

    default void onFinished() {
        a();
    }

    default void onRepeat() {
        b();
    }

    /** onFinished under its short name. */
    default void a() {
    }

    /** onRepeat under its short name. */
    default void b() {
    }
}
