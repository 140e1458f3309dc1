/*
 * Shows a list of image sources: each string is loaded by Glide into the row's image view, using
 * the adapter's context.
 */
package com.solnevik.senior.ui.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.senior.R

class ImageListAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.imageview) {

    override fun convert(helper: BaseViewHolder, item: String) {
        // The cast assumes the R.id.image view in the imageview layout is an ImageView.
        Glide.with(context).load(item).into(helper.getView<View>(R.id.image) as ImageView)
    }
}
