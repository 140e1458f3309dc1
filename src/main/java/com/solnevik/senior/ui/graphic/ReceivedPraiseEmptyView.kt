/*
 * Returns R.layout.layout_received_prasie_empty from its override of b().
 */
package com.solnevik.senior.ui.graphic

import com.solnevik.senior.R
import me.simple.sv.b

class ReceivedPraiseEmptyView : b() {
    override fun b(): Int {
        return R.layout.layout_received_prasie_empty
    }
}
