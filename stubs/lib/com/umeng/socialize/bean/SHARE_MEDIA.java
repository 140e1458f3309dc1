// Stand-in for Umeng share (com.umeng.socialize), which no registry serves: share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ
}
