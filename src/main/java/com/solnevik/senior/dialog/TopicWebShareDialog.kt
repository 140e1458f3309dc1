/*
 * Offers a full-screen share sheet that sends a web page to WeChat moments or to a WeChat friend.
 * Each button logs an Analytics event, calls share with its platform and then dismisses. share
 * reads the page from the JSON string args, which must carry urlShare, title and desc and may
 * carry mediaContent as a thumbnail, and hands a ShareWebPage to ShareBuilder. Taps on the dimmed
 * root close the dialog, while the content panel swallows its own taps.
 */
package com.solnevik.senior.dialog

import android.os.Bundle
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSON
import com.noober.background.view.BLConstraintLayout
import com.noober.background.view.BLLinearLayout
import com.solnevik.core.Analytics
import com.solnevik.core.base.BaseDialog
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.AppConfigEntity
import com.solnevik.senior.utils.Preference
import com.solnevik.socialize.SOC_MEDIA
import com.solnevik.socialize.ShareManager
import com.solnevik.socialize.share.ShareImage
import com.solnevik.socialize.share.ShareBuilder
import com.solnevik.socialize.share.ShareWebPage
import com.solnevik.util.ToastUtil

/**
 * 自定义分享弹窗
 */
class TopicWebShareDialog(
    val ctx: FragmentActivity,
    val args: String
) : BaseDialog(ctx) {

    private var systemCache by Preference("system_cache", "")
    private var appConfigEntity: AppConfigEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_home_share)
        bindUi()
    }

    private fun bindUi() {
        this.setCancelable(true)

        val rootView = findViewById<ConstraintLayout>(R.id.root)
        rootView.setOnClickListener {
            dismiss()
        }
        // 拦截内容区域的点击，避免关闭弹窗
        findViewById<BLConstraintLayout>(R.id.content).setOnClickListener {
        }

        // dismiss runs right after share returns, so the sheet closes even when share stopped
        // early with a toast.
        findViewById<BLLinearLayout>(R.id.tv_pyq).setOnClickListener {
            Analytics.onEvent("Card.分享.CK", "朋友圈")
            share(SOC_MEDIA.WEIXIN_CIRCLE)
            dismiss()
        }

        findViewById<BLLinearLayout>(R.id.tv_wx).setOnClickListener {
            Analytics.onEvent("Card.分享.CK", "好友")
            share(SOC_MEDIA.WEIXIN)
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        window?.let {
            val attr = it.attributes
            attr.width = ViewGroup.LayoutParams.MATCH_PARENT
            attr.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    private fun share(type: SOC_MEDIA) {
        // Both targets are WeChat, so installation is checked against SOC_MEDIA.WEIXIN whatever
        // type is passed; if it is missing a toast is shown and nothing is shared.
        if (!ShareManager.getInstance().isInstalled(ctx, SOC_MEDIA.WEIXIN, false)) {
            ToastUtil.show(ctx, "微信未安装")
            return
        }
        if (args.isEmpty()) {
            ToastUtil.show(ctx, "分享错误")
            return
        }
        val jsonArg = JSON.parseObject(args)
        // All three keys must be present, and a missing one falls to the error toast in the else
        // branch. For example, {"urlShare":"u","title":"t"} has no desc and shows 分享错误.
        if (jsonArg.containsKey("urlShare") && jsonArg.containsKey("title") && jsonArg.containsKey(
                "desc"
            )
        ) {
            val url = jsonArg.getString("urlShare")
            var shareImage: ShareImage? = null
            // The thumbnail is optional: a missing or empty mediaContent leaves shareImage null,
            // and the page is shared without one.
            if (!jsonArg.getString("mediaContent").isNullOrEmpty()) {
                shareImage = ShareImage(App.instance(), jsonArg.getString("mediaContent"))
            }//是否有图片
            val title: String = jsonArg.getString("title")
            val desc = jsonArg.getString("desc")

            val builder = ShareBuilder(ctx).setPlatform(type)

            val shareWebPage = ShareWebPage(url)
            if (null != shareImage) {
                shareWebPage.setThumbImage(shareImage)
            }
            shareWebPage.setTitle(title)
            shareWebPage.setDescription(desc)
            builder.setMedia(shareWebPage).share()
        } else {
            ToastUtil.show(ctx, "分享错误")
        }

    }

}
