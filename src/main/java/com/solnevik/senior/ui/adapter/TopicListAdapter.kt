/*
 * Binds topic rows with a title, a praise count, a hot marker, an optional rank tag and a cover
 * image. The praise count comes from PraiseCache, using the item's id and viewed value, and is
 * formatted by LargeNumberFormatter. The isDark flag chooses the row layout once, at construction.
 * showTag decides whether the rank tag logic runs.
 */
package com.solnevik.senior.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.senior.R
import com.solnevik.senior.bean.HomeTopicListBean
import com.solnevik.senior.utils.LargeNumberFormatter
import com.solnevik.senior.utils.PraiseCache
import com.solnevik.senior.utils.unsafe.ImageLoader
import java.util.ArrayList
import kotlin.math.roundToInt

/**
 * isDark is read only here, so switching between light and dark layouts needs a new adapter.
 */
class TopicListAdapter(list: ArrayList<HomeTopicListBean>?, isDark: Boolean) :
    BaseQuickAdapter<HomeTopicListBean, BaseViewHolder>(if (isDark) R.layout.item_all_topic_adater_dark else R.layout.item_all_topic_adater, list) {
    //是否展示置顶标记
    var showTag = true;
    protected override fun convert(holder: BaseViewHolder, item: HomeTopicListBean) {


        holder.setText(R.id.tv_topic_title, item.topic)
        // PraiseCache receives the topic id and viewed value, and its result is formatted for
        // display.
        holder.setText(R.id.tv_topic_money, LargeNumberFormatter.formatCount(PraiseCache.getInstance().getPraiseTime(item.id, item.viewed)) + "")
        holder.setVisible(R.id.iv_tag_hot,item.isHot)
        //标记
        if (showTag){
            bindTopTag(holder, item)
        }

        // The corner value is 2dp converted to pixels and rounded, for example 5.5 px at density
        // 2.75 becomes 6.
        ImageLoader.loadImage(
            holder.itemView,
            item.image1,
            holder.getView(R.id.iv_topic_image),
            CoolKtxUtils.dpToPx(2f).roundToInt()
        )

    }
    /**
     * The tag is shown only for top items whose sort is 1, 2 or 3, each with its own drawable; any
     * other sort hides it. Every branch sets visibility, so a recycled holder does not keep a tag
     * from an earlier item.
     */
    private fun bindTopTag(holder: BaseViewHolder, bean: HomeTopicListBean) {
        if (bean.isTop) {
            holder.setVisible(R.id.iv_tag, true)
            when (bean.sort) {
                1 -> holder.setImageResource(R.id.iv_tag, R.drawable.qbht_hzone_icon)
                2 -> holder.setImageResource(R.id.iv_tag, R.drawable.qbht_hztwo_icon)
                3 -> holder.setImageResource(R.id.iv_tag, R.drawable.qbht_hzthree_icon)
                else -> holder.setVisible(R.id.iv_tag, false)
            }
        } else {
            holder.setVisible(R.id.iv_tag, false)
        }

    }

}
