/*
 * Binds each MovieTemplateBean to an item_movie_template row and loads its thumbnail into the
 * row's ImageView through ImageLoader.loadImageFitWidth. The row at the final adapter position
 * shows a fixed drawable instead.
 */
package com.solnevik.senior.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.solnevik.senior.R
import com.solnevik.senior.bean.MovieTemplateBean
import com.solnevik.senior.utils.unsafe.ImageLoader

class MovieTemplateAdapter : BaseQuickAdapter<MovieTemplateBean, BaseViewHolder>(R.layout.item_movie_template) {
    override fun convert(holder: BaseViewHolder, item: MovieTemplateBean) {
        val v = holder.getView<ImageView>(R.id.movie_imageview)
        // With 5 items, only layoutPosition 4 takes this branch, so the last bean's own thumbnail
        // is never loaded.
        if (holder.layoutPosition == itemCount - 1) {    //最后一个显示更多
            val pic = context.getDrawable(R.drawable.icon_more_movie_template)
            ImageLoader.loadImageFitWidth(context,pic,v,12)
        } else {
            ImageLoader.loadImageFitWidth(context, item.thumbnail,v,12)
        }
    }

}
