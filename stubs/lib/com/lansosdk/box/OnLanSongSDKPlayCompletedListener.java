// Stand-in for the LanSong video SDK (com.lansosdk), whose parts the tree lacks and no registry serves:
// playback reached the end.
package com.lansosdk.box;

public interface OnLanSongSDKPlayCompletedListener {
    void onLanSongSDKPlayCompleted();
}
