// Stand-in for the LanSong video SDK (com.lansosdk), whose parts the tree lacks and no registry serves:
// decoder helpers. The handles come from the SDK's native decoder, which is absent here, so the
// stand-in knows no duration: getDurationUs reports 0 (unknown).
package com.lansosdk.LanSongAe.util;

public final class DecoderUtils {
    private DecoderUtils() {
    }

    public static long getDurationUs(long nativeHandle) {
        return 0;
    }
}
