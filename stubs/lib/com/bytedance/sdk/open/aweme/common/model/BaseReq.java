// Stand-in for the DouYin open SDK (com.bytedance.sdk.open), which no registry serves; the names are the short ones the code imports.
// A request to DouYin.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
}
