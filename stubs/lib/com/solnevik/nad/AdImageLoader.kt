// Stand-in for the ad SDK com.solnevik.nad (not in the tree; no registry serves it; no ad server is reachable here):
// loads ad images with Glide.
package com.solnevik.nad

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

object AdImageLoader {
    fun load(url: String, context: Context): RequestBuilder<Drawable> = Glide.with(context).load(url)
}
