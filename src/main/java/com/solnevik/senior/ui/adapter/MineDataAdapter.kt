/*
 * Item provider for view type 3 of a multi-type list, drawing one post with its text, date, view
 * count, like and comment counts, a praise icon and a full-width image. Taps on the whole item,
 * the share view and the praise icon go to the three callbacks given at construction. A full bind
 * runs the two-argument convert. Refreshes that carry payloads run the three-argument convert,
 * which redraws only the counts and the praise icon.
 */
package com.solnevik.senior.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.senior.AppHelper
import com.solnevik.senior.R
import com.solnevik.senior.bean.MineDataBean
import com.solnevik.senior.utils.DateUtil
import com.solnevik.senior.utils.PraiseImageView
import com.solnevik.senior.utils.unsafe.ImageLoader
import com.solnevik.util.ScreenUtils
import com.solnevik.coolktx.CoolKtxUtils

class MineDataAdapter(
    val itemClick: (id: String, itemViewType: Int, position: Int) -> Unit,
    val itemShare: (data: MineDataBean) -> Unit,
    val itemFavorite: (id: String, position: Int) -> Unit
) :
    BaseItemProvider<MineDataBean>() {
    /**
     * Registering these ids is what makes taps on share and on the praise icon reach onChildClick.
     */
    init {
        addChildClickViewIds(R.id.tv_share, R.id.iv_favorite_content)
    }

    /**
     * The multi-type adapter matches items to this provider by this number.
     */
    override val itemViewType: Int
        get() = 3

    override val layoutId: Int
        get() = R.layout.item_gif

    override fun onClick(
        helper: BaseViewHolder,
        view: View,
        data: MineDataBean,
        position: Int
    ) {
        super.onClick(helper, view, data, position)
        // Passes the item id, this provider's type 3 and the list position to the owner.
        itemClick(data.id, itemViewType, position)
    }

    override fun onChildClick(
        helper: BaseViewHolder,
        view: View,
        data: MineDataBean,
        position: Int
    ) {
        super.onChildClick(helper, view, data, position)
        // Any other child id is ignored, although only these two are registered.
        when (view.id) {
            R.id.iv_favorite_content -> itemFavorite(data.id, position)
            R.id.tv_share -> itemShare(data)
        }
    }

    override fun convert(holder: BaseViewHolder, item: MineDataBean) {

        // Text that is blank or whitespace only hides the view, so it takes no space.
        if (item.textContent.isNotBlank()) {
            holder.getView<TextView>(R.id.tv_content).visibility = View.VISIBLE
            holder.setText(R.id.tv_content, item.textContent)
        } else {
            holder.getView<TextView>(R.id.tv_content).visibility = View.GONE
        }

        // A null or empty creation time hides the date. Otherwise the time is formatted with the
        // year-month-day pattern.
        if (item.createTime.isNullOrEmpty()) {
            holder.getView<TextView>(R.id.tv_send_time).visibility = View.GONE
        } else {
            holder.getView<TextView>(R.id.tv_send_time).visibility = View.VISIBLE
            holder.setText(
                R.id.tv_send_time,
                AppHelper.formatDisplayTime(item.createTime, DateUtil.FORMAT_YMD_CN)
            )
        }
        val praiseImage = holder.getView<PraiseImageView>(R.id.iv_favorite_content)
        if (item.isPraised) {
            praiseImage.setImageResource(R.drawable.ic_home_praise_selected)
        } else {
            praiseImage.setImageResource(R.drawable.ic_home_praise_unselected)
        }

        holder.setText(R.id.tv_browse_number, "${item.viewed}次浏览")

        val praisedStr = item.praised.toString()
        val commentedStr = item.commented.toString()
        // A zero count shows the word label instead of the number: a praised count of 0 shows the
        // like label, while 12 shows "12".
        val realPraisedStr = if (0L == item.praised) "点赞" else praisedStr
        val realCommentedStr = if (0L == item.commented) "评论" else commentedStr
        holder.setText(R.id.tv_like_number, realPraisedStr)
            .setText(R.id.tv_comment_number, realCommentedStr)


        val avatarImg = holder.getView<ImageView>(R.id.img_gif)
        // The image height is the screen width minus 60dp. For example, on a 1080px screen at
        // density 3 it is 1080 - 180 = 900px.
        avatarImg.layoutParams.height = ScreenUtils.screenWidth(
            context
        ) - CoolKtxUtils.dp(60)
        // Only the first media URL is shown, and a null media list gives an empty URL.
        val avatarUrl = item.mediaContent?.get(0) ?: ""
        ImageLoader.load(avatarImg, avatarUrl, avatarImg, 6)

    }

    /**
     * The text, date and image are left as they are, so the picture is not reloaded when only the
     * counts or the praise state change.
     */
    override fun convert(helper: BaseViewHolder, item: MineDataBean, payloads: List<Any>) {
        super.convert(helper, item, payloads)
        val praisedStr = item.praised.toString()
        val commentedStr = item.commented.toString()
        val realPraisedStr = if (0L == item.praised) "点赞" else praisedStr
        val realCommentedStr = if (0L == item.commented) "评论" else commentedStr
        helper.setText(R.id.tv_like_number, realPraisedStr)
            .setText(R.id.tv_comment_number, realCommentedStr)

        val praiseImage = helper.getView<PraiseImageView>(R.id.iv_favorite_content)
        // needFavoriteAnim selects the animated icon change. Otherwise the static drawable is set,
        // as in the full bind.
        if (item.needFavoriteAnim) {
            praiseImage.load(item.isPraised)
        } else {
            if (item.isPraised) {
                praiseImage.setImageResource(R.drawable.ic_home_praise_selected)
            } else {
                praiseImage.setImageResource(R.drawable.ic_home_praise_unselected)
            }
        }
    }
}
