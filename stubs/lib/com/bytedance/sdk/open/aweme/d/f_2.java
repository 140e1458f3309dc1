// Stand-in for the DouYin open SDK (com.bytedance.sdk.open), which no registry serves; the names are the short ones the code imports.
// Media content of a share: a = the media object.
package com.bytedance.sdk.open.aweme.d;

public class f_2 {
    public h_2 a;
}
