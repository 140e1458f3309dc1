/*
 * Maps integer template codes to navigation actions started from a host activity. A caller passes
 * one of the constants and an optional JSON payload to goSomeWhere. It picks a branch by code,
 * reads any ids, link or dialog data it needs from the payload, and starts the matching screen or
 * dialog. No state is kept between calls.
 */
package com.solnevik.senior.bean

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.solnevik.senior.dialog.PublishRedBagWechatDialog
import com.solnevik.senior.ui.detail.DetailActivityV23
import com.solnevik.senior.ui.gif.GifListActivity
import com.solnevik.senior.ui.graphic.ContentPublishActivity
import com.solnevik.senior.ui.home.square.TopicDetailActivity
import com.solnevik.senior.ui.home.video.ComposeVideoActivity
import com.solnevik.senior.ui.movie.MovieTemplateActivity
import com.solnevik.senior.utils.Analytics
import com.solnevik.senior.web.WebBrowser
import com.solnevik.senior.widgt.checkLoginAndPhone

class TemplateType {
    companion object {
        const val HOME = 0   //首页
        const val POST = 1   //帖子
        const val TOPIC = 2  //话题
        const val H5 = 3     //h5
        const val ALBUM = 4     //图集（电影模板）
        const val GIF = 5       //表情
        const val VIDEO = 6     //视频
        const val PICTURE = 7   //图片
        const val PUBLISH = 8   //发布
        const val TEMPLATE = 9  //模板
        const val WECHAT= 10  //微信

        /**
         * Codes with no branch, such as HOME or PICTURE, leave the when without any action.
         * Branches that need data do nothing when the payload is null or empty, but individual
         * keys are not checked.
         */
        fun goSomeWhere(context: FragmentActivity, type: Int, data: JSONObject?) {
            when (type) {
                POST -> {
                    if (data != null && !data.isEmpty()) {
                        // postType must already be an Int in the payload because it is cast, not
                        // converted, while postId is turned into text whatever its stored type.
                        DetailActivityV23.start(
                            context,
                            data["postId"].toString(),
                            (data["postType"]) as Int
                        )
                    }
                }
                TOPIC -> {
                    if (data != null && !data.isEmpty()) {
                        TopicDetailActivity.start(context, data["topicId"].toString())
                    }
                }
                H5 -> {
                    if (data != null && !data.isEmpty()) {
                        //h5
                        WebBrowser.with(context)
                            .load(
                                data["url"].toString(),
                                data["h5Title"].toString(),
                                true, false
                            ).open()
                    }
                }
                ALBUM -> MovieTemplateActivity.start(context)
                GIF -> {
                    // Both publish shortcuts record an analytics click before opening their
                    // screen.
                    Analytics.publishTypeClickPoints("发布", "表情")
                    GifListActivity.start(context)
                }
                VIDEO -> {
                    Analytics.publishTypeClickPoints("发布", "合成视频")
                    ComposeVideoActivity.start(context)
                }

                PUBLISH -> {
                    // The publish screen opens only inside this callback, so it depends on
                    // checkLoginAndPhone choosing to run it.
                    context.checkLoginAndPhone {
                        ContentPublishActivity.start(context)
                    }
                }
                //模板，特殊页面
                TEMPLATE -> {

                }

                // 创建红包
                WECHAT -> {
                    if (data != null && !data.isEmpty()) {
                        // The whole payload is handed to the dialog unchanged.
                        PublishRedBagWechatDialog(context, data, 0).show()
                    }
                }
            }
        }
    }
}
