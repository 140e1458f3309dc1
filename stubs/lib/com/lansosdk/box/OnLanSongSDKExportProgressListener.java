// Stand-in for the LanSong video SDK (com.lansosdk), whose parts the tree lacks and no registry serves:
// export progress.
package com.lansosdk.box;

public interface OnLanSongSDKExportProgressListener {
    void onLanSongSDKExportProgress(long ptsUs, int percent);
}
