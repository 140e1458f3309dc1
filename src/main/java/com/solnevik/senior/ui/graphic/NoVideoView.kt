/*
 * Overrides b() to return the no_video_view layout resource id.
 */
package com.solnevik.senior.ui.graphic

import com.solnevik.senior.R
import me.simple.sv.b

class NoVideoView : b(){
    override fun b(): Int = R.layout.no_video_view
}
