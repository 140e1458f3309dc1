// Stand-in for the LanSong video SDK (com.lansosdk), whose parts the tree lacks and no registry serves:
// progress of preparing the template's pictures.
package com.lansosdk.box;

public interface OnLanSongSDKCompressListener {
    void onCompressProgress(int percent, int numberIndex, int totalNumber);
    void onCompressCompleted();
}
