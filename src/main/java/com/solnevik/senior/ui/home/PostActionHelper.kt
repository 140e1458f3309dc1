package com.solnevik.senior.ui.home

import com.drakeet.multitype.MultiTypeAdapter
import com.solnevik.senior.widgt.NotAutoMeasureLinearLayoutManager

/**
 * The post and header actions of another user's page ([ItemDealHelper] with the page's name and
 * the user's id).
 */
class PostActionHelper(
    adapter: MultiTypeAdapter,
    model: HomeModel,
    layoutManager: NotAutoMeasureLinearLayoutManager,
    position: String,
    userId: String
) : ItemDealHelper(adapter, model, layoutManager, position, userId)
