/*
 * Binds the rows of a user's own video list and routes their taps. A tap on the row calls
 * itemClick with the item id, view type 1 and the position; the praise icon calls itemFavorite,
 * and the share text calls itemShare. A full bind fills in the text, date, view count and the
 * praise and comment counts, sizes the thumbnail from the screen width and loads a video frame
 * through Glide. A payload bind refreshes only the counts and the praise icon, animating the icon
 * when the item asks for it, so a praise toggle does not reload the thumbnail.
 */
package com.solnevik.senior.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.senior.AppHelper
import com.solnevik.senior.R
import com.solnevik.senior.bean.MineDataBean
import com.solnevik.senior.utils.DateUtil
import com.solnevik.senior.utils.PraiseImageView
import com.solnevik.util.ScreenUtils

class MineVideoProvider(
    val itemClick: (String, Int, Int) -> Unit,
    val itemShare: (MineDataBean) -> Unit,
    val itemFavorite: (String, Int) -> Unit
) : BaseItemProvider<MineDataBean>() {


    init {
        // Registers the child views whose clicks reach onChildClick.
        addChildClickViewIds(R.id.tv_share, R.id.iv_video_share)
    }

    override val layoutId: Int
        get() = R.layout.item_video

    override val itemViewType: Int
        get() = 1

    override fun onClick(helper: BaseViewHolder, view: View, data: MineDataBean, position: Int) {
        super.onClick(helper, view, data, position)
        itemClick(data.id, itemViewType, position)
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: MineDataBean, position: Int) {
        super.onChildClick(helper, view, data, position)
        when (view.id) {
            // The praise icon carries the id iv_video_share, so its clicks go to itemFavorite
            // rather than itemShare.
            R.id.iv_video_share -> {
                itemFavorite(data.id, position)
            }
            R.id.tv_share -> {
                itemShare(data)
            }
        }
    }


    override fun convert(helper: BaseViewHolder, item: MineDataBean) {


        // Blank text, including text that is only whitespace, hides the content view instead of
        // leaving an empty line.
        when (item.textContent.isBlank()) {
            true -> {
                helper.getView<TextView>(R.id.tv_content).visibility = View.GONE
            }
            else -> {
                helper.getView<TextView>(R.id.tv_content).visibility = View.VISIBLE
                helper.setText(R.id.tv_content, item.textContent)
            }
        }
        //处理时间
        val createTime = item.createTime
        if (createTime.isNullOrEmpty()) {
            helper.getView<TextView>(R.id.tv_time).visibility = View.GONE
        } else {
            helper.getView<TextView>(R.id.tv_time).visibility = View.VISIBLE
            helper.setText(R.id.tv_time, AppHelper.formatDisplayTime(item.createTime, DateUtil.FORMAT_YMD_CN))
        }
        helper.setText(R.id.tv_browse_number, "${item.viewed}次浏览")

        val praised = item.praised.toString()
        val commented = item.commented.toString()
        // A zero count shows the action label instead of 0; for example, 0 praises reads 点赞, while
        // 12 reads 12.
        val praisedText = if (item.praised == 0L) "点赞" else praised
        val commentedText = if (item.commented == 0L) "评论" else commented
        helper.setText(R.id.tv_favorite, praisedText)
            .setText(R.id.tv_comments, commentedText)
        // The thumbnail height is the screen width less 60dp; for example, 1080 px at density 3
        // gives 1080 - 180 = 900 px.
        helper.getView<ImageView>(R.id.img_video).layoutParams.height =
            ScreenUtils.getScreenWidth(context) - (CoolKtxUtils.dp2px(60)).toInt()

        // Glide's frame takes microseconds, so the thumbnail is the video frame one second in; the
        // same drawable serves as both the placeholder and the error image.
        val requestOptions = RequestOptions().frame(1000000)
            .centerCrop()
            .error(R.drawable.ic_placeholder_error)
            .placeholder(R.drawable.ic_placeholder_error)
        // A null media list passes null to Glide, which then shows the error drawable.
        Glide.with(context)
            .load(item.mediaContent?.get(0))
            .apply(requestOptions)
            .into(helper.getView<ImageView>(R.id.img_video))

        val tvFavorite = helper.getView<PraiseImageView>(R.id.iv_video_share)
        // The full bind always sets the static icon; only the payload bind plays the animation.
        if (item.isPraised) {
            tvFavorite.setImageResource(R.drawable.ic_home_praise_selected)
        } else {
            tvFavorite.setImageResource(R.drawable.ic_home_praise_unselected)
        }


    }

    override fun convert(helper: BaseViewHolder, item: MineDataBean, payloads: List<Any>) {
        super.convert(helper, item, payloads)
        val praised = item.praised.toString()
        val commented = item.commented.toString()
        val praisedText = if (item.praised == 0L) "点赞" else praised
        val commentedText = if (item.commented == 0L) "评论" else commented
        helper.setText(R.id.tv_favorite, praisedText)
            .setText(R.id.tv_comments, commentedText)
        val tvFavorite = helper.getView<PraiseImageView>(R.id.iv_video_share)
        // needFavoriteAnim selects PraiseImageView.load with the new praised state; otherwise the
        // static selected or unselected icon is set.
        if (item.needFavoriteAnim) {
            tvFavorite.load(item.isPraised)
        } else {
            if (item.isPraised) {
                tvFavorite.setImageResource(R.drawable.ic_home_praise_selected)
            } else {
                tvFavorite.setImageResource(R.drawable.ic_home_praise_unselected)
            }
        }
    }
}
