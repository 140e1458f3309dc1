// Stand-in for the APK channel reader (Walle) that AboutActivity imports under the short name
// g.d.a.a.i_2; no registry serves it. b(context, default) = getChannel: this build writes no channel
// into the APK, so it returns the default.
package g.d.a.a;

import android.content.Context;

public final class i_2 {
    private i_2() {
    }

    public static String b(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
