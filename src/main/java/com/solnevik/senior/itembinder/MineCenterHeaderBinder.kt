/*
 * Binds the profile header row of a multi-type RecyclerView list. The row shows the current user's
 * avatar, pendant and nickname from UserManager, and the counts, background, sex icon and unread
 * tips carried by the Post item. The app config is parsed once from the cached JSON when the
 * binder is built; both the bind and attach-to-window paths use it to show and animate a
 * red-packet SVGA. Tapping the red packet opens either a dialog or a web page, and each counter
 * tap logs an analytics event before starting its activity.
 */
package com.solnevik.senior.itembinder

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.drakeet.multitype.ItemViewBinder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.solnevik.core.AnalyticsTracker
import com.solnevik.senior.R
import com.solnevik.senior.bean.AppConfigEntity
import com.solnevik.senior.bean.Post
import com.solnevik.senior.dialog.HomeRedBagWechatDialog
import com.solnevik.senior.ui.graphic.ReceivedCommentActivity
import com.solnevik.senior.ui.graphic.ReceivedPraiseActivity
import com.solnevik.senior.ui.home.fans.FansFocusActivity
import com.solnevik.senior.utils.Preference
import com.solnevik.senior.utils.unsafe.ImageLoader
import com.solnevik.senior.utils.loge
import com.solnevik.senior.utils.user.UserManager
import com.solnevik.senior.web.WebActivity
import com.solnevik.senior.widgt.MessageTipsView
import com.solnevik.util.ScreenUtils
import kotlinx.android.synthetic.main.header_mine.view.*
import java.net.URL

/**
 * The edt callback is owned by the caller and runs when the edit area edt_ll is tapped; the binder
 * does nothing else with it.
 */
class MineCenterHeaderBinder(val edt :() -> Unit) : ItemViewBinder<Post, MineCenterHeaderBinder.ViewHolder>() {

    /**
     * Holds the config read at construction, so later writes to the cache are only seen by a new
     * binder instance; when it is null, the red-packet show and click paths do nothing.
     */
    var wechatAccountData: AppConfigEntity? = null

    init {
        // Delegated Preference read under the key system_cache, with an empty default, parsed
        // right away by Gson into AppConfigEntity.
        val systemCache: String by Preference("system_cache", "")
        wechatAccountData = Gson().fromJson(systemCache, object : TypeToken<AppConfigEntity>() {}.type)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MineCenterHeaderBinder.ViewHolder {
        /**
         * The layout root is cast to RelativeLayout, so header_mine must keep a RelativeLayout as
         * its root or the cast throws.
         */
        val view: RelativeLayout = inflater.inflate(R.layout.header_mine, parent, false) as RelativeLayout
        return MineCenterHeaderBinder.ViewHolder(view)
    }

    /**
     * Rebinds every view in full on each call, and replaces all click listeners so they capture
     * the current item.
     */
    override fun onBindViewHolder(holder: MineCenterHeaderBinder.ViewHolder, item: Post) {
        holder.itemView.run {
            ImageLoader.loadCircle(context, UserManager.getInstance().getAvatar(), image_head)
            avatar_header.setPendant(UserManager.getInstance().getPendant())
            //设置昵称
            tv_name.text = UserManager.getInstance().getNickname()
            //点赞评论、获赞、关注、粉丝数
            tv_comment_number.setNumberText(item.headerCommented)
            tv_fans_number.setNumberText(item.headerFans)
            tv_comment_attention.setNumberText(item.headerAttention)
            tv_favorite_number.setNumberText(item.headerPraised)
            //判断是否显示红包
            judgeWeatherShowRedPacket(image_red_packet)
            // 背景高度按屏幕宽度 220:374 的比例
            (findViewById(R.id.headerview_image_bg) as ImageView).layoutParams.height = ScreenUtils.getScreenWidth(context) * 220 / 374
            if (item.headerBg.isNullOrEmpty()) {
                (findViewById(R.id.headerview_image_bg) as ImageView).setImageResource(R.drawable.icon_user_default_bg)
            } else {
                // Only reached when headerBg is non-empty, so the elvis fallback never applies
                // here; Glide shows the error drawable while loading and if the load fails.
                Glide.with(headerview_image_bg)
                    .load(item.headerBg ?: "")
                    .placeholder(R.drawable.ic_placeholder_error)
                    .error(R.drawable.ic_placeholder_error)
                    .into(headerview_image_bg)
            }

            // Only headerSex 0 selects the male icon; any other value, including unknown codes,
            // shows the female icon.
            if (item.headerSex == 0) {
                image_sex.setImageResource(R.drawable.icon_male)
            } else {
                image_sex.setImageResource(R.drawable.icon_female)
            }

            // Both tip views get the same unread type flag, with each one's own count.
            tips_favorite.setMessage(item.headerUnreadType,item.headerUnreadFavorite)

            tips_comment.setMessage(item.headerUnreadType,item.headerUnreadComment)

            edt_ll.setOnClickListener {
                edt.invoke()
            }

            //红包
            image_red_packet.setOnClickListener {
                handleLittleAnim(context)
            }

            con_praise.setOnClickListener {
                (context as? FragmentActivity)?.apply {
                    // The event name depends only on headerUnreadType: true gives Number.CK, false
                    // gives RedIcon.CK. The tipsType attribute repeats that name only when
                    // tips_favorite is visible at tap time, else it is empty.
                    var tipsType = if (item.headerUnreadType) "Number.CK" else "RedIcon.CK"
                    // this@run points to the header view, because inside apply this is the
                    // activity.
                    val tipsText = if (this@run.findViewById<MessageTipsView>(R.id.tips_favorite).visibility == View.VISIBLE) {
                        tipsType
                    } else {
                        ""
                    }
                    AnalyticsTracker.trackEvent(tipsType, mapOf("Type" to "获赞","tipsType" to tipsText))
                    ReceivedPraiseActivity.start(this)
                }
            }

            con_comment.setOnClickListener {
                (context as? FragmentActivity)?.apply {
                    // Same rule as the praise tap, but visibility is read from tips_comment.
                    var tipsType = if (item.headerUnreadType) "Number.CK" else "RedIcon.CK"
                    val tipsText = if (this@run.findViewById<MessageTipsView>(R.id.tips_comment).visibility == View.VISIBLE) {
                        tipsType
                    } else {
                        ""
                    }
                    AnalyticsTracker.trackEvent(tipsType, mapOf("Type" to "获评","tipsType" to tipsText))
                    ReceivedCommentActivity.start(this)
                }
            }

            // Fans and follow taps log without a tipsType attribute. They open the same activity,
            // fans with 1 and follows with 0.
            con_fans.setOnClickListener {
                (context as? FragmentActivity)?.apply {
                    val tipsType = if (item.headerUnreadType) "Number.CK" else "RedIcon.CK"
                    AnalyticsTracker.trackEvent(tipsType, mapOf("Type" to "粉丝"))
                    FansFocusActivity.start(this, 1)
                }
            }
            con_focus.setOnClickListener {
                (context as? FragmentActivity)?.apply {
                    val tipsType = if (item.headerUnreadType) "Number.CK" else "RedIcon.CK"
                    AnalyticsTracker.trackEvent(tipsType, mapOf("Type" to "关注"))
                    FansFocusActivity.start(this, 0)
                }
            }

            avatar_header.setOnClickListener {
                cc.shinichi.library.b.A()
                    .a(context)
                    .e(0)
                    .b(UserManager.getInstance().getAvatar())
                    .a(true)
                    .b(true)
                    .d(R.drawable.ic_default_avatar)
                    .e(true)
                    .a("BigImageViewDownload")
                    .h(500)
                    .z()

            }

            // Runs once per full bind, tagged with the personal-center label.
            loge("绑定", "个人中心")
        }

    }

    override fun onBindViewHolder(
        holder: MineCenterHeaderBinder.ViewHolder,
        item: Post,
        payloads: List<Any>
    ) {
        super.onBindViewHolder(holder, item, payloads)
    }

    /**
     * Re-runs the red-packet check each time the row is attached, so the SVGA is decoded and
     * restarted again after the row is scrolled back into view.
     */
    override fun onViewAttachedToWindow(holder: MineCenterHeaderBinder.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.run {
            itemView.run {
                findViewById<SVGAImageView>(R.id.image_red_packet).apply {
                    judgeWeatherShowRedPacket(this)
                }
            }
        }
    }

    /**
     * 解析远程svga
     */
    private fun loadAnimation(svgaUrl: String?, svgaView: SVGAImageView) {

        // Nothing is decoded for a null or empty URL, and the view keeps whatever it showed
        // before.
        if (svgaUrl.isNullOrEmpty()) return

        // Uses the shared SVGAParser, which decodes asynchronously and reports through the
        // callback.
        val svgaParser = SVGAParser.shareParser()
        val url = URL(svgaUrl)
        svgaParser.decodeFromURL(url, object : SVGAParser.ParseCallback {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val dynamicEntity = SVGADynamicEntity()
                    dynamicEntity.a("img_10")
                    val drawable = SVGADrawable(videoItem, dynamicEntity)
                    svgaView?.run {
                        setImageDrawable(drawable)
                        // With Int.MAX_VALUE loops the animation in practice repeats without end.
                        loops = Int.MAX_VALUE
                        image_red_packet.startAnimation()
                    }
            }

            // Decode failures are swallowed, so the view stays visible but shows no animation.
            override fun onError() {
            }
        })
    }

    /**
     * Picks the first position entry whose type is 2, keeping list order. Only when that entry has
     * a non-empty svga does it make the view visible and start loading; otherwise the view's
     * visibility is left as it was.
     */
    private fun judgeWeatherShowRedPacket(view: SVGAImageView) {
            wechatAccountData?.wxService?.position?.run {
                this.let {
                    val redPacketList = arrayListOf<AppConfigEntity.WxServiceBean.PositionBean>()

                    for(i in it){
                        if(i.type == 2){
                            redPacketList.add(i)
                        }
                    }
                    if (redPacketList.isNotEmpty() && !redPacketList[0].svga.isNullOrEmpty()) {
                        view?.visibility = View.VISIBLE
                        loadAnimation(redPacketList!![0].svga, view)
                    }
                }
            }
    }


    /**
     * Uses the same first type-2 entry as the visibility check. An http picture with positive
     * width and height opens HomeRedBagWechatDialog, which casts the context to FragmentActivity
     * and passes the whole wxService with 2. Otherwise an http link opens WebActivity with the
     * link under the url extra. If neither holds, the tap does nothing.
     */
    private fun handleLittleAnim(context: Context) {

        wechatAccountData?.wxService?.position?.run {
            this.let {

                val redPacketList = arrayListOf<AppConfigEntity.WxServiceBean.PositionBean>()
                for(i in it){
                    if(i.type == 2){
                        redPacketList.add(i)
                    }
                }
                if (redPacketList.isNotEmpty()) {

                        if (!redPacketList[0].pciture.isNullOrEmpty() &&
                            redPacketList!![0].pciture!!.startsWith(prefix = "http") &&
                            redPacketList!![0].width!! > 0 && redPacketList!![0].height!! > 0) {
                            // Passes the whole wxService, not just the chosen entry, so the dialog
                            // gets all positions.
                            HomeRedBagWechatDialog(
                                context as FragmentActivity,
                                wechatAccountData?.wxService,
                                2
                            ).show()
                        } else {
                            // Only a link starting with http is opened; for example, an entry with
                            // a picture but zero width falls through to this branch.
                            if (!redPacketList[0].link.isNullOrEmpty() &&
                                redPacketList!![0].link!!.startsWith(prefix = "http")
                            ) {
                                context.run {
                                    val intent = Intent(context, WebActivity::class.java)
                                    intent.putExtra("url", redPacketList!![0].link)
                                    startActivity(intent)
                                }
                            }
                        }
                }
            }
        }
    }

}
