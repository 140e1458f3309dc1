/*
 * Turns app actions into analytics events. Each helper in the companion object builds an event
 * name and a string-to-string parameter map, then passes them to AnalyticsTracker through
 * trackEvent, trackOnceKeyEvent, trackUmengEvent or trackBannerAd; the ad helper also calls
 * ReyunTracker. Private lookups turn integer page, media and post-type codes into Chinese labels,
 * and some helpers send nothing when a label comes back empty. No state is held, so the helpers
 * can be called in any order. The one exception is adPoints, which prepares the render and
 * attaches an AdClickListener before it reports the impression.
 */
package com.solnevik.senior.utils

import android.os.Build
import androidx.collection.arrayMapOf
import com.solnevik.core.AnalyticsTracker
import com.solnevik.core.ReyunTracker
import com.solnevik.money.render.base.BaseMoneyRender
import com.solnevik.nad.NativeAdParams
import com.solnevik.senior.bean.HomeTopicListBean
import com.solnevik.senior.bean.Post

class Analytics {
    companion object {

        /**
         * These TYPE_ values are matched against the type argument of postPraisePoints. Any value
         * other than 1 or 2, including TYPE_SHOW, reaches its last branch.
         */
        const val TYPE_COMMENT = 1

        const val TYPE_PRAISE = 2
        const val TYPE_SHARE = 3
        const val TYPE_SHOW = 4

        //热门 最新
        //话题详情
        //他人个人主页
        //我的
        private fun getPositionName(position: Int) = when (position) {
            // Code 0 and any code above 6 give an empty string. postPraisePoints takes that as
            // "don't report", but the list, share and follow helpers send the empty Postion as it
            // is.
            0 -> ""
            1 -> "话题详情页"
            2 -> "广场热门"
            3 -> "广场最新"
            4 -> "广场关注"
            5 -> "他人个人主页"
            6 -> "我的"
            else -> ""
        }

        //热门 最新
        internal fun getAdPageName(pageType: Int) = when (pageType) {
            // Only page types 1 to 3 produce a name. The empty result for any other value makes
            // adPoints and AdClickListener return without reporting. The function is internal so
            // that AdClickListener can share this mapping.
            1 -> "话题详情页"
            2 -> "广场热门"
            3 -> "广场最新"
            else -> ""
        }

        /**
         * Code 1 and any unknown code give 趣事 here. This mapping feeds oneKeyPublish.
         */
        private fun getMediaTypeName(type: Int) = when (type) {
            1 -> "趣事"
            2 -> "影集"
            3 -> "表情"
            4 -> "合成视频"
            else -> "趣事"
        }

        /**
         * The numbering is not the same as in getMediaTypeName. Here 0 is 趣事 and the fallback is
         * 合成视频, so code 1 gives 合成视频 here but 趣事 there.
         */
        private fun getPublishTypeName(type: Int) = when (type) {
            0 -> "趣事"
            2 -> "影集"
            3 -> "表情"
            else -> "合成视频"
        }

        /**
         * Builds the NoteType label from postType and from whether textContent is null or empty.
         * For type 0 it also checks whether mediaContent has any entries. An unknown postType
         * gives an empty string, which postPraisePoints treats as a reason to skip.
         */
        private fun getNotType(post: Post): String {
            val type = post.postType


            val isEmpty = post.textContent.isNullOrEmpty()
            // HasImg is a local function, so mediaContent is read only in the type-0 branch, and
            // possibly twice there.
            fun HasImg() = post.mediaContent.isNotEmpty()

            return when (type) {

                //5生活资讯
                5 -> "生活资讯"
                //0趣事 有图片 无图片
                0 -> {
                    // Type 0 examples: no text with media gives 图, text without media gives 文, and
                    // every other combination gives 图文. For types 1 to 4, a non-empty text adds
                    // the suffix 文, so a video with a caption gives 视频文.
                    if (isEmpty && HasImg()) "图"
                    else if (!isEmpty && !HasImg()) "文"
                    else "图文"
                }
                //1视频
                1 -> if (isEmpty) "视频" else "视频文"
                //2影集
                2 -> if (isEmpty) "影集" else "影集文"
                //3表情
                3 -> if (isEmpty) "表情" else "表情文"
                //4合成视频
                4 -> if (isEmpty) "合成视频" else "合成视频文"
                else -> ""
            }
        }

        fun reportShow(id: String, name: String) =
            AnalyticsTracker.instance.trackEvent("ComposeVideo.Model.IM", mapOf("Id" to id, "Name" to name))

        fun topicDetail(title: String) =
            AnalyticsTracker.instance.trackEvent(
                "TopicDetails.IM", mapOf(
                    "Title" to title
                )
            )

        fun publishClickShare(type: String) =
            AnalyticsTracker.instance.trackEvent(
                "Publish.Fb.Share.CK", arrayMapOf(
                    "Type" to type
                )
            )

        fun notReleaseClick(Type: String) =
            AnalyticsTracker.instance.trackEvent(
                "Publish.Notrelease.CK", arrayMapOf(
                    "Type" to Type
                )
            )

        fun publishPost(type: String) {
            AnalyticsTracker.instance.trackEvent(
                "Publish.Post.Success", mapOf(
                    "Type" to type
                )
            )
        }

        fun showPublishMakeRightNow(Position: String) {
            // Position serves as both the key argument of trackOnceKeyEvent and the value of the
            // "Position" parameter.
            AnalyticsTracker.instance.trackOnceKeyEvent(Position, "PublishStyle.Model.rightNow.IM", arrayMapOf("Position" to Position,"button" to "立即制作"))
        }

        /*
                 button	String	立即制作
                 Type	String	空 或者影集、表情、合成视频
              */
        fun clickMakeRightNow(position: String, type: Int) {
            // Only codes 2 to 4 are named. Any other code still sends the event, but with an empty
            // Type. This event spells its position key "Postion", while showPublishMakeRightNow
            // uses "Position".
            val mediaType = when (type) {
                //影集
                2 -> "影集"
                //表情
                3 -> "表情"
                //合成视频
                4 -> "合成视频"
                else -> ""
            }
            AnalyticsTracker.instance.trackEvent(
                "PublishStyle.Model.rightNow.CK", mapOf("Postion" to position, "button" to "立即制作", "Type" to mediaType)
            )
        }

        fun encourageButtonClick() {
            AnalyticsTracker.instance.trackEvent("Post.Encourage.CK", null)
        }

        /*
            广场--引导曝光

                Postion	String	广场热门/广场最新
                NoteType	String	帖子类型
            */
        fun showInsertPoints(fromPage: Int, NoteType: String, fragmentType: Int, position: Int) {
            // Only fromPage 2 (square hot) and 3 (square latest) are reported. Any other page
            // returns before anything is sent.
            val postion = when (fromPage) {
                2 -> "广场热门"
                3 -> "广场最新"
                else -> ""
            }
            if (postion.isEmpty()) return
            // The key joins fragmentType, position and the page label. For example, fragmentType
            // 1, position 5 and fromPage 2 give "show15广场热门".
            AnalyticsTracker.instance.trackOnceKeyEvent(
                "show$fragmentType$position$postion", "Guide.IM", mapOf(
                    "Postion" to postion, "NoteType" to NoteType
                )
            )
        }

        /*
               广场--引导点击

                    Postion	String	广场热门/广场最新
                    NoteType	String	帖子类型
       */
        fun clickInsertPoints(
            fromPage: Int,
            NoteType: String,
            fragmentType: Int,
            position: Int
        ) {
            // Uses the same page filter as showInsertPoints, but sends the event through plain
            // trackEvent with no key.
            val postion = when (fromPage) {
                2 -> "广场热门"
                3 -> "广场最新"
                else -> ""
            }
            if (postion.isEmpty()) return
            AnalyticsTracker.instance.trackEvent(
                "Guide.CK", mapOf(
                    "Postion" to postion, "NoteType" to NoteType
                )
            )
        }

        //帖子曝光/点赞/评论/分享
        fun postPraisePoints(type: Int, fromPage: Int, post: Post) {

            // Two guards must both pass before anything is sent: the page must map to a name, and
            // the post type must map to a NoteType. An unknown value for either drops the event.
            val positionName = getPositionName(fromPage)
            if (positionName.isEmpty()) return
            //note-type

            val notType = getNotType(post)

            if (notType.isEmpty()) return

            // Calls getPositionName and getNotType again. Both are pure, so the values match those
            // already checked above.
            val map = mapOf("Postion" to getPositionName(fromPage), "NoteType" to getNotType(post))
            when (type) {
                // The comment branch builds its key from the page name followed by the post id,
                // for example "广场热门" plus the id.
                TYPE_COMMENT ->
                    AnalyticsTracker.instance.trackOnceKeyEvent(
                        getPositionName(fromPage)+"${post.id}", "post.IM",
                        map
                    )
                TYPE_PRAISE ->
                    AnalyticsTracker.instance.trackEvent(
                        "PostList.Praise.CK",
                        map
                    )
                else -> {
                    // Every type other than 1 or 2 ends up here, and the inner when picks the
                    // event name.
                    AnalyticsTracker.instance.trackEvent(
                        when (type) {
                            TYPE_SHARE -> "PostList.Discuss.CK"
                            else -> "PostList.Share.CK"
                        }, map
                    )
                }
            }
        }

        //广场列表下拉
        fun squareListDownPoints(fromPage: Int) =
            AnalyticsTracker.instance.trackEvent(
                "Square.List.Down", mapOf(
                    "Postion" to getPositionName(fromPage)
                )
            )

        //广场列表上拉
        fun invitationLoadPoints(fromPage: Int) =
            AnalyticsTracker.instance.trackEvent(
                "Square.List.Up", mapOf(
                    "Postion" to getPositionName(fromPage)
                )
            )

        //播放语音
        fun playVoice() =
            AnalyticsTracker.instance.trackEvent("Voice.play.CK", null)

        //麦克风
        fun pressTalk() =
            AnalyticsTracker.instance.trackEvent("Voice.speak.CK", null)

        //语音转文字
        fun voiceInputButtonClick() {
            AnalyticsTracker.instance.trackEvent("Post.Voice.text.CK", null)
        }

        //表情按钮
        fun expressionButtonClick() {
            AnalyticsTracker.instance.trackEvent("Post.Expression.CK", null)
        }

        //麦克风
        fun clickMicrophone() {
            AnalyticsTracker.instance.trackEvent("Post.Microphone.CK", null)
        }

        //分享
        fun sharePostPoints(fromPage: Int, post: Post, platform: String) {
            // Unlike postPraisePoints, this sends through trackUmengEvent and does no empty
            // checks. An unknown page or post type goes out as an empty Postion or NoteType.
            AnalyticsTracker.instance.trackUmengEvent(
                "PostList.Share.CK", mapOf(
                    "Postion" to getPositionName(fromPage),
                    "NoteType" to getNotType(post),
                    "ShareType" to platform
                )
            )
        }

        fun closePublish() = AnalyticsTracker.instance.trackEvent("Publish.Making.Shut.CK", null)

        private fun getMobileInfo(): String {
            // Gives brand and model separated by one space, with a null field replaced by an empty
            // string. composeVideoTime and composeVideoError use the result as PhoneMode.
            return try {
                val sb = StringBuilder()
                sb.append(Build.BRAND ?: "").append(' ')// 品牌
                sb.append(Build.MODEL ?: "")// 型号
                sb.toString()
            } catch (e: Throwable) {
                // Any Throwable while reading Build fields is printed, and a fixed Chinese
                // placeholder is returned instead, so the event is still sent.
                e.printStackTrace()
                "未获取到手机信息"
            }
        }

        fun clickPublishShare(Position: String) =
            AnalyticsTracker.instance.trackEvent(
                "Publish.Share.CK", arrayMapOf(
                    "Position" to Position,
                    "Type" to "合成视频",
                    "button" to "分享朋友"
                )
            )

        fun choosePicClick(Position: String, Type: String, Title: String) {
            AnalyticsTracker.instance.trackEvent(
                "Publish.choosePic.CK", arrayMapOf(
                    "Position" to Position,
                    "Type" to Type,
                    "Title" to Title
                )
            )
        }

        /**
         * Type is resolved through getMediaTypeName, so an unknown code is reported as 趣事.
         */
        fun oneKeyPublish(Position: String, type: Int, button: String) {
            AnalyticsTracker.instance.trackEvent(
                "Publish.Release.CK", arrayMapOf(
                    "Position" to Position,
                    "Type" to getMediaTypeName(type),
                    "button" to button
                )
            )
        }

        /*
            发布-合成视频-完成后视频预览-下一步
         */
        fun clickPreviewNext(title: String, position: String, status: String) {
            AnalyticsTracker.instance.trackEvent(
                "Publish.Preview.Next.CK", mapOf(
                    "Postion" to position,
                    "Type" to "合成视频",
                    "Title" to title,
                    "Status" to status
                )
            )
        }

        fun clickPreview(Position: String, Type: String) {
            AnalyticsTracker.instance.trackEvent(
                "Publish.Preview.Return.Behavior", arrayMapOf(
                    "Position" to Position,
                    "Type" to Type
                )
            )
        }

        fun publishTypeClickPoints(Position: String, Type: String) =
            AnalyticsTracker.instance.trackEvent(
                "PublishStype.CK", arrayMapOf(
                    "Position" to Position,
                    "Type" to Type
                )
            )

        fun completeBack(Position: String, Type: String) {
            AnalyticsTracker.instance.trackEvent(
                "Publish.Complete.Return.CK", arrayMapOf(
                    "Position" to Position,
                    "Type" to Type
                )
            )
        }

        /**
         * This overload sends the same event name as the String version, but only with a Type
         * parameter, resolved through getPublishTypeName.
         */
        fun publishTypeClickPoints(type: Int) =
            AnalyticsTracker.instance.trackEvent(
                "PublishStype.CK", mapOf(
                    "Type" to getPublishTypeName(type)
                )
            )

        /*  发布文本
            Line	String	行数
         */

        fun publishTextLengthPoints(line: Int) = AnalyticsTracker.instance.trackEvent(
            "Publish.Text", mapOf(
                "Line" to line.toString()
            )
        )

        /**
         * Postion and Type are fixed values; only the template name varies.
         */
        fun composeVideoClickPoints(name: String) = AnalyticsTracker.instance.trackEvent(
            "PublishStyle.Mode.CK", mapOf(
            "Postion" to "发布",
                "Type" to "合成视频",
                "Title" to name
            )
        )

        /**
         * templateId is passed as the key argument of trackOnceKeyEvent.
         */
        fun composeVideoModelShowPoints(templateId: String, templateTitle: String) =
            AnalyticsTracker.instance.trackOnceKeyEvent(
                templateId,
                "PublishStyle.Mode.IM",
                mapOf(
                    "Postion" to "发布",
                    "Type" to "合成视频",
                    "Title" to templateTitle
                )
            )

        /*
            合成耗时：
            Time	String	String	合成需要的时间
            videoModelName	String	String	视频模板名字
            PhoneMode	String	String	手机型号
        */

        fun composeVideoTime(time: String, modelName: String) =
            AnalyticsTracker.instance.trackEvent(
                "Generate.CompositeVideo.Time", mapOf(
                    "Time" to time,
                    "videoModelName" to modelName,
                    "PhoneMode" to getMobileInfo()
                )
            )

        /*
         失败点：
            error	String	String	错误信息
            videoModelName	String	String	视频模板名字
            PhoneMode	String	String	手机型号

         */
        fun composeVideoError(error: String, modelName: String) = AnalyticsTracker.instance.trackEvent(
            "Generate.CompositeVideo.error", mapOf(
                "error" to error,
                "videoModelName" to modelName,
                "PhoneMode" to getMobileInfo()
            )
        )

        /**
         * position is taken as zero-based and reported one-based, so list index 0 is sent as "1".
         */
        fun topicClickPoints(item: HomeTopicListBean, position: Int) =
            AnalyticsTracker.instance.trackEvent(
                "Square.Topic.CK", mapOf(
                    "Postion" to (position + 1).toString(),
                    "Title" to item.topic.toString()
                )
            )

        fun topicListClickPoints(item: HomeTopicListBean, position: Int) =
            AnalyticsTracker.instance.trackEvent(
                "Topic.List.CK", mapOf(
                    "Postion" to (position + 1).toString(),
                    "Title" to item.topic.toString()
                )
            )

        fun topicListShowPoints() {
            AnalyticsTracker.instance.trackEvent("Topic.List.IM", null)
        }

        fun squareTopicMovePoints() {
            AnalyticsTracker.instance.trackEvent("Square.Topic.Move", LinkedHashMap())
        }

        fun topicMoreClickPoints() {
            AnalyticsTracker.instance.trackEvent("Square.Topic.more.CK", LinkedHashMap())
        }

        fun publishChooseTopicPoints() {
            AnalyticsTracker.instance.trackEvent("Publish.Topic.More", LinkedHashMap())
        }

        fun search() {
            AnalyticsTracker.instance.trackEvent("Search.CK", null)
        }

        /**
         * The topic value itself is passed as the key argument of trackOnceKeyEvent, while Postion
         * is one-based as in topicClickPoints.
         */
        fun squareTopicImPoints(item: HomeTopicListBean, position: Int) =
            AnalyticsTracker.instance.trackOnceKeyEvent(
                item.topic, "Square.Topic.IM", mapOf(
                    "Postion" to (position + 1).toString(),
                    "Title" to item.topic.toString()
                )
            )

        fun friendWindowClick(type: String) {
            // Builds a one-entry mutable map with also before handing it to the tracker.
            AnalyticsTracker.instance.trackEvent("Friend.window.CK", mutableMapOf<String, String>().also {
                it.put("Type", type)
            })
        }

        fun friendEntranceClick(type: String) {
            AnalyticsTracker.instance.trackEvent("Friend.entrance.CK", mutableMapOf<String, String>().also {
                it.put("Type", type)
            })
        }

        fun makeSlidingUp() {
            AnalyticsTracker.instance.trackEvent("Make.Sliding.UP", null)
        }

        fun showMakeTab(index: Int, Title: String) {
            // The tab index, as a string, is passed as the key argument of trackOnceKeyEvent.
            AnalyticsTracker.instance.trackOnceKeyEvent("$index", "Make.Econdtab.IM", arrayMapOf("Index" to "$index","Title" to Title))
        }

        fun clickMakeTab(index: Int, Title: String) {
            AnalyticsTracker.instance.trackEvent("Make.Secondtab.CK", arrayMapOf("Index" to "$index","Title" to Title))
        }

        fun publishShareImPoints(Position: String) = AnalyticsTracker.instance.trackEvent(
            "Publish.Share.IM", arrayMapOf(
                "Position" to Position,
                "Type" to "合成视频",
                "button" to "分享朋友"
            )
        )

        fun followAction(position: Int, focus: Int) {
            val map = mapOf("Postion" to getPositionName(position))
            // Only a positive focus counts as a follow. Zero or a negative value reports a
            // cancelled follow.
            if (focus > 0)
                AnalyticsTracker.instance.trackEvent("Foucus.CK", map)
            else
                AnalyticsTracker.instance.trackEvent("Cancel.Foucus.CK", map)
        }

        fun activityClick(topic:String){
            AnalyticsTracker.instance.trackEvent("Activity.CK", mutableMapOf<String, String>().also {
                it.put("activityName", topic)
            })
        }
        /*
            activityName	String	活动话题名称
            */
        fun activityTopic(topic:String){
            AnalyticsTracker.instance.trackEvent("Activity.IM", mutableMapOf<String, String>().also {
                it.put("activityName", topic)
            })
        }

        fun focusTabChangeClickPoints(){
            AnalyticsTracker.instance.trackEvent("FoucusList.change.CK", LinkedHashMap())
        }

        fun topicDetailActivityClickPoints(title:String){
            AnalyticsTracker.instance.trackEvent("TopicDetails.Enter.CK", mapOf("Title" to title))
        }

        fun activityDialogClick(topic:String){
            AnalyticsTracker.instance.trackEvent("Publish.Bt.CK", mapOf("Postion" to "活动话题","Type" to "趣事","activityName" to topic))
        }

        fun squareSecondPageShowPoints(title:String){
            AnalyticsTracker.instance.trackEvent("Square.secondTab.IM", mapOf("Postion" to  "广场"+title))
        }
        fun adPoints(render: BaseMoneyRender, params: NativeAdParams?, pageType: Int) {

            // The render is prepared and the click listener attached before the page check. A
            // render on an unnamed page therefore still gets an AdClickListener, but no impression
            // is reported here.
            render.prepare()
            render.setMoneyEventListener(AdClickListener(pageType,params))
            //1.话题详情页 2.广场热门 3.广场最新
            val adPageName = getAdPageName(pageType)
            //添加广告曝光事件
            if (adPageName.isNullOrBlank()) {
                return
            }
            // Reports the impression with the first ad's posId from params, or an empty string
            // when params or that posId is null.
            AnalyticsTracker.instance.trackBannerAd(
                "Ad.IM",
                adPageName,
                params?.getAdList()?.get(0)?.posId ?: ""
            )
            // The Reyun impression passes posId through without a default, unlike the banner call
            // above, and always ends with "1".
            ReyunTracker.instance.trackAdShow(params?.getAdList()?.get(0)?.platform,params?.getAdList()?.get(0)?.posId,"1")
        }
        fun topicDetailActivityShowPoints(title:String){
            AnalyticsTracker.instance.trackEvent("TopicDetails.Enter.IM", mapOf("Title" to title))
        }

        fun topicDetailPublishClickPoints(title:String){
            AnalyticsTracker.instance.trackEvent("TopicDetailsRealse.CK", mapOf("Title" to title))
        }

        fun topicListSearchPoints(searchStr:String){
            AnalyticsTracker.instance.trackEvent("Topic.Search.Input", mapOf("content" to searchStr))
        }

        /**
         * The caller's map is forwarded to trackUmengEvent without changes.
         */
        fun slidImageError(params: Map<String, String>) {
            AnalyticsTracker.instance.trackUmengEvent("slidImageView", params)
        }

        fun movieUploadImageError(params: Map<String, String>) {
            AnalyticsTracker.instance.trackUmengEvent("exception-movieUploadImageError", params)
        }

        fun focusRecShowPoints(){
            AnalyticsTracker.instance.trackEvent("FoucusList.people.Enter.IM", LinkedHashMap())
        }

        fun focusRecClickPoints(){
            AnalyticsTracker.instance.trackEvent("FoucusList.people.Enter.CK", LinkedHashMap())
        }

        fun guideClickPoints(params: Map<String, String>) {
            AnalyticsTracker.instance.trackUmengEvent("Guide.CK", params)
        }

        fun clickGroupCard() {
            AnalyticsTracker.instance.trackEvent("Make.Group.card.CK", null)
        }



        }
}
