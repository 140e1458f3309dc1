// Stand-in for the LanSong video SDK (com.lansosdk), whose parts the tree lacks and no registry serves:
// a template finished preparing (or failed, with a message).
package com.lansosdk.box;

public interface OnAexModulePrepareListener {
    void onPrepared(boolean success, String error);
}
