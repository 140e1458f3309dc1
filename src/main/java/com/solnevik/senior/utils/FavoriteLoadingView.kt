package com.solnevik.senior.utils

import com.solnevik.senior.ui.adapter.CommentLoadMoreView

/** The paging footer of the likers list: the comment list's footer (loading, more to pull, no more, failed). */
typealias FavoriteLoadingView = CommentLoadMoreView
