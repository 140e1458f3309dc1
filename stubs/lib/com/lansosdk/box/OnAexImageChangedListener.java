// Stand-in for the LanSong video SDK (com.lansosdk), whose parts the tree lacks and no registry serves:
// the template shows another of its images.
package com.lansosdk.box;

public interface OnAexImageChangedListener {
    void onAexImageChanged(int index, com.lansosdk.aex.LSOAexImage image);
}
