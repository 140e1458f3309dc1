// Stand-in for the LanSong video SDK (com.lansosdk), whose parts the tree lacks and no registry serves:
// playback position.
package com.lansosdk.box;

public interface OnLanSongSDKTimeChangedListener {
    void onLanSongSDKTimeChanged(long ptsUs, int percent);
}
