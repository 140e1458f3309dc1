// Stand-in for the LanSong video SDK (com.lansosdk), whose parts the tree lacks and no registry serves:
// the player is created.
package com.lansosdk.box;

public interface OnCreateListener {
    void onCreate();
}
