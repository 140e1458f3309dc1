/*
 * Each post holder owns a nested RecyclerView whose adapter reads the holder's cells list
 * directly, so bind refills that list and then asks the adapter to redraw everything.
 * createItemView supplies the grid view, and init then finds it by id to attach the shared pool,
 * the layout manager and the adapter.
 */
package com.solnevik.senior.itembinder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.Post
import com.solnevik.util.ScreenUtils

/**
 * A picture post with several pictures in a grid of three columns; the grids of all rows share
 * one view pool. Four pictures stand two by two, so cell 2 stays empty. A tap sends the cell
 * index with action 12.
 */
open class ImageListPostBinder(
    private val pool: RecyclerView.RecycledViewPool,
    private val onOperate: (Int, Post, Int) -> Unit
) : BasePostRemoteBinder() {

    override fun createViewHolder(parent: ViewGroup): BaseRemotePostViewHolder = ViewHolder(parent, pool, onOperate)

    class ViewHolder(parent: ViewGroup, pool: RecyclerView.RecycledViewPool, onOperate: (Int, Post, Int) -> Unit) :
        BaseRemotePostViewHolder(parent, onOperate) {

        // Urls of the current post's pictures, where null marks an empty gap cell; the list is
        // rewritten on every bind.
        private val cells = ArrayList<String?>()

        init {
            itemView.findViewById<RecyclerView>(R.id.rv_post_images).apply {
                setRecycledViewPool(pool)
                layoutManager = GridLayoutManager(context, 3)
                adapter = CellAdapter()
            }
        }

        override fun createItemView(): View = RecyclerView(App.instance()).apply {
            // init and bind both find the grid by this id, so changing it breaks both lookups.
            id = R.id.rv_post_images
            setPadding(CoolKtxUtils.dp2px(15), 0, CoolKtxUtils.dp2px(15), 0)
        }

        override fun bind(post: Post) {
            cells.clear()
            cells.addAll(post.mediaContent)
            // Four urls [a, b, c, d] become [a, b, null, c, d]: the first row shows a and b with a
            // blank third cell, and the second row shows c and d.
            if (cells.size == 4) cells.add(2, null)
            itemView.findViewById<RecyclerView>(R.id.rv_post_images).adapter?.notifyDataSetChanged()
        }

        private inner class CellAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                // Each cell's side is a third of the screen width less 40dp; a 1080px screen at
                // density 3 gives (1080 - 120) / 3 = 320px.
                val side = (ScreenUtils.getScreenWidth(App.instance()) - CoolKtxUtils.dp2px(40)) / 3
                val iv = ImageView(parent.context).apply {
                    layoutParams = ViewGroup.MarginLayoutParams(side, side)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    setPadding(2, 2, 2, 2)
                }
                return object : RecyclerView.ViewHolder(iv) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val iv = holder.itemView as ImageView
                val url = cells[position]
                // Recycled cells may still hold an earlier load and listener, so a gap cell
                // cancels the Glide request, clears the image and drops the click.
                if (url == null) {
                    Glide.with(iv).clear(iv)
                    iv.setImageDrawable(null)
                    iv.setOnClickListener(null)
                } else {
                    Glide.with(iv).load(url).placeholder(R.drawable.shape_gray_rect_5_placeholder).into(iv)
                    // adapterPosition is read at tap time and counts the null gap, so in a
                    // four-picture post the last two pictures report 3 and 4.
                    iv.setOnClickListener { operate(12, holder.adapterPosition) }
                }
            }

            override fun getItemCount() = cells.size
        }
    }
}
