/*
 * Maps each waterfall item to the binder class that draws it. ModelClassifyListView passes this
 * object as the class linker for the four binders it registers, so every class returned here must
 * be one of those.
 */
package com.solnevik.senior.widgt

import com.drakeet.multitype.ItemViewDelegate
import com.solnevik.senior.bean.HomePublishWaterFallBean
import com.solnevik.senior.itembinder.EmptyTemplateBinder
import com.solnevik.senior.itembinder.GifBinder
import com.solnevik.senior.itembinder.HomePublishMvBinder
import com.solnevik.senior.itembinder.TemplateBinder
import kotlin.reflect.KClass

// 按条目类型选择对应的 binder
object ItemTypeSelector :
    (Int, HomePublishWaterFallBean.ItemsBean) -> KClass<out ItemViewDelegate<HomePublishWaterFallBean.ItemsBean, *>> {
    override fun invoke(
        position: Int,
        item: HomePublishWaterFallBean.ItemsBean
    ): KClass<out ItemViewDelegate<HomePublishWaterFallBean.ItemsBean, *>> {
        return selectBinderClass(position, item)
    }

    fun selectBinderClass(
        position: Int, item: HomePublishWaterFallBean.ItemsBean
    ): KClass<out ItemViewDelegate<HomePublishWaterFallBean.ItemsBean, *>> {
        // Only the item decides the result. Type -5 gives the empty binder. Type 9 with
        // templateType 0 or 2 gives the MV binder, and with 1 the GIF binder. Anything else,
        // including type 9 with null data, falls to TemplateBinder.
        return when {
            item.type == -5 -> {
                EmptyTemplateBinder::class
            }
            else -> {
                if (item.type == 9 && item.data?.templateType == 0) {
                    HomePublishMvBinder::class
                } else if (item.type == 9 && item.data?.templateType == 2) {
                    HomePublishMvBinder::class
                } else if (item.type == 9 && item.data?.templateType == 1) {
                    GifBinder::class
                } else {
                    TemplateBinder::class
                }
            }
        }
    }
}
