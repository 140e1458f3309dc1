// Stand-in for the LanSong video SDK (com.lansosdk), whose parts the tree lacks and no registry serves:
// how a picture or video is scaled into the composition.
package com.lansosdk.box;

public enum LSOScaleType {
    ORIGINAL, VIDEO_SCALE_TYPE, CROP_FILL_COMPOSITION
}
