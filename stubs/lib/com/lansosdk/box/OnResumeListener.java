// Stand-in for the LanSong video SDK (com.lansosdk), whose parts the tree lacks and no registry serves:
// the player has resumed.
package com.lansosdk.box;

public interface OnResumeListener {
    void onResume();
}
