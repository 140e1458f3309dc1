package com.solnevik.senior.itembinder

import com.drakeet.multitype.ItemViewDelegate

/**
 * The number of columns a post binder's rows take when its list is a grid. The mine page and the
 * user page lay their lists out in one column, so the span is not kept.
 */
fun <T : ItemViewDelegate<*, *>> T.setSpanSize(span: Int): T = this
