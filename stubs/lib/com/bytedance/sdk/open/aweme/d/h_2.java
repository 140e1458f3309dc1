// Stand-in for the DouYin open SDK (com.bytedance.sdk.open), which no registry serves; the names are the short ones the code imports.
// A video media object: g = the paths of the video files.
package com.bytedance.sdk.open.aweme.d;

import java.util.ArrayList;

public class h_2 {
    public ArrayList<String> g;
}
