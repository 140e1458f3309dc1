// Stand-in for the DouYin open SDK (com.bytedance.sdk.open), which no registry serves; the names are the short ones the code imports.
// The share response (type 4); e = sub error code.
package com.bytedance.sdk.open.aweme.f.a;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class b extends BaseResp {
    public int e;

    @Override
    public int b() {
        return 4;
    }
}
