/*
 * Supplies the life_empty_view layout id through the b() override of its base class.
 */
package com.solnevik.senior.ui.home.video

import com.solnevik.senior.R
import me.simple.sv.b

class LifeEmptyView : b() {
    override fun b(): Int {
        return R.layout.life_empty_view
    }
}
