// Stand-in for the LanSong video SDK (com.lansosdk), whose parts the tree lacks and no registry serves:
// one replaceable image of an AE template (an image asset of its JSON, with its size).
// updatePath(path, option) sets the user's picture or video for it if the file exists.
package com.lansosdk.aex;

import java.io.File;
import java.util.Locale;

public class LSOAexImage {
    private final String assetName;
    private final int width;
    private final int height;
    private String updatePath;
    private LSOAexOption option;
    private int updates;

    public LSOAexImage(String assetName, int width, int height) {
        this.assetName = assetName;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUpdatePath() {
        return updatePath;
    }

    public boolean updatePath(String path, LSOAexOption option) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        this.updatePath = path;
        this.option = option;
        updates++;
        return true;
    }

    /** Whether the picture put in is a video (judged by its file extension). */
    public boolean isVideo() {
        if (updatePath == null) {
            return false;
        }
        String name = updatePath.toLowerCase(Locale.ROOT);
        return name.endsWith(".mp4") || name.endsWith(".mov") || name.endsWith(".3gp")
                || name.endsWith(".mkv") || name.endsWith(".webm") || name.endsWith(".m4v");
    }

    /** How often a picture was put in (the player re-prepares changed images). */
    public int getUpdateCount() {
        return updates;
    }
}
