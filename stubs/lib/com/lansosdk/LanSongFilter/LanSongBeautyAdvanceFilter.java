// Stand-in for the LanSong video SDK (com.lansosdk), whose parts the tree lacks and no registry serves:
// the beauty filter (a GPU renderer, absent here): it keeps its level and renders nothing.
package com.lansosdk.LanSongFilter;

public class LanSongBeautyAdvanceFilter {
    private float beautyLevel;

    public void setBeautyLevel(float level) {
        beautyLevel = level;
    }
}
