// Stand-in for the LanSong video SDK (com.lansosdk), whose parts the tree lacks and no registry serves:
// options for a replaced template image.
package com.lansosdk.aex;

import com.lansosdk.box.LSOScaleType;

public class LSOAexOption {
    private LSOScaleType scaleType = LSOScaleType.CROP_FILL_COMPOSITION;

    public LSOScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(LSOScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
