package com.solnevik.senior.widgt.video

import cn.jzvd.JZMediaSystem
import cn.jzvd.Jzvd

/**
 * Media engine of the detail player. The Aliyun player is not available here: this plays through
 * Android's MediaPlayer (JZVD's JZMediaSystem) and never loops, so each end of the clip reaches
 * the player's completion callbacks.
 */
class JZMediaAliyunNolooping(jzvd: Jzvd) : JZMediaSystem(jzvd) {
    override fun prepare() {
        jzvd.jzDataSource?.looping = false
        super.prepare()
    }
}
