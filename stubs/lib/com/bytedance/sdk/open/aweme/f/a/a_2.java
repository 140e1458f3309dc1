// Stand-in for the DouYin open SDK (com.bytedance.sdk.open), which no registry serves; the names are the short ones the code imports.
// The share request: g = the media content, l = the caller's state string.
package com.bytedance.sdk.open.aweme.f.a;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.d.f_2;

public class a_2 extends BaseReq {
    public f_2 g;
    public String l;
}
