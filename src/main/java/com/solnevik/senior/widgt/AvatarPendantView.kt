package com.solnevik.senior.widgt

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * An avatar container (its avatar is the child given in the layout) that can draw a pendant, a
 * decorative frame image, over the avatar.
 */
class AvatarPendantView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var pendantView: ImageView? = null

    /** Shows the pendant image at [pendant] (a URL) over the avatar; null or empty hides it. */
    fun setPendant(pendant: String?) {
        if (pendant.isNullOrEmpty()) {
            pendantView?.let {
                Glide.with(this).clear(it)
                it.visibility = View.GONE
            }
            return
        }
        val view = pendantView ?: ImageView(context).also {
            // Added after the layout's children, so it is drawn over the avatar.
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            pendantView = it
        }
        view.visibility = View.VISIBLE
        Glide.with(this).load(pendant).into(view)
    }
}
