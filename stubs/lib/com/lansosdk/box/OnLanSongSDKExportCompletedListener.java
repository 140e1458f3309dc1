// Stand-in for the LanSong video SDK (com.lansosdk), whose parts the tree lacks and no registry serves:
// an export finished, with the output path.
package com.lansosdk.box;

public interface OnLanSongSDKExportCompletedListener {
    void onLanSongSDKExportCompleted(String dstPath);
}
