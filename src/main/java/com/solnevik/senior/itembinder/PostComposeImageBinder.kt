package com.solnevik.senior.itembinder

import androidx.recyclerview.widget.RecyclerView
import com.solnevik.senior.bean.Post

/**
 * A composed picture post, shown as the picture grid.
 */
open class PostComposeImageBinder(pool: RecyclerView.RecycledViewPool, onOperate: (Int, Post, Int) -> Unit) :
    ImageListPostBinder(pool, onOperate)
