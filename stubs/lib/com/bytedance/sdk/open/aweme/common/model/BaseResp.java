// Stand-in for the DouYin open SDK (com.bytedance.sdk.open), which no registry serves; the names are the short ones the code imports.
// A response from DouYin: a = error code, b = error message, b() = the response type.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {
    public int a;
    public String b;

    public abstract int b();
}
