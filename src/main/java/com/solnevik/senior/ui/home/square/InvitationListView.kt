package com.solnevik.senior.ui.home.square

import android.app.Activity
import android.content.Context
import android.os.Environment
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.drakeet.multitype.e_2
import com.solnevik.core.Analytics
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.LocalAlbumBean
import com.solnevik.senior.bean.Post
import com.solnevik.senior.itembinder.DefaultPostBinder
import com.solnevik.senior.itembinder.EmptyPostBinder
import com.solnevik.senior.itembinder.ImageListPostBinder
import com.solnevik.senior.itembinder.LandscapeImageBinder
import com.solnevik.senior.itembinder.PortraitImagePostBinder
import com.solnevik.senior.itembinder.PostAlbumBinder
import com.solnevik.senior.itembinder.PostComposeVideoViewBinder
import com.solnevik.senior.itembinder.PostGifViewBinder
import com.solnevik.senior.itembinder.PostVideoBinder
import com.solnevik.senior.itembinder.PostVideoHorizontalBinder
import com.solnevik.senior.itembinder.TextPostBinder
import com.solnevik.senior.itembinder.TopicPostBinder
import com.solnevik.senior.itembinder.Type6PostBinder
import com.solnevik.senior.itembinder.Type7PostBinder
import com.solnevik.senior.itembinder.Type8PostBinder
import com.solnevik.senior.itembinder.Type9PostBinder
import com.solnevik.senior.itembinder.TypeMinus2PostBinder
import com.solnevik.senior.ui.gif.PostPublishActivity
import com.solnevik.senior.ui.graphic.InviteFriendActivity
import com.solnevik.senior.ui.login.LoginDialog
import com.solnevik.senior.utils.EventReporter
import com.solnevik.senior.utils.PostUtils
import com.solnevik.senior.utils.UserManager
import com.solnevik.senior.widgt.checkLoginAndPhone
import com.solnevik.util.ToastUtil
import java.util.Locale
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InvitationListView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0,
) : FrameLayout(context, attrs, defStyleAttrs) {

    object PostItemTypeMapper {
        fun resolveBinderClass(pos: Int, item: Post): KClass<out e_2<Post, *>> {
            val images = item.mediaContent
            // Branch order matters: the multi-image case must come before the single-image cases.
            // A postType 0 post with null or empty mediaContent matches no branch here and falls
            // through to DefaultPostBinder.
            return when {
                (item.postType == 0 && !images.isNullOrEmpty() && images.size > 1) -> {
                    ImageListPostBinder::class
                }

                (item.postType == 0 && !images.isNullOrEmpty() && images.size == 1 && item.width < item.height) -> {
                    //上下
                    PortraitImagePostBinder::class
                }

                (item.postType == 0 && !images.isNullOrEmpty() && images.size == 1 && item.width > item.height) -> {
                    //左右
                    LandscapeImageBinder::class
                }

                (item.postType == 0 && !images.isNullOrEmpty() && images.size == 1 && (item.width == 0 && item.height == 0 || item.width == item.height)) -> {
                    // Square images and images whose size is unknown (both 0) share the portrait
                    // binder. For example, 0x0 and 500x500 both land here.
                    PortraitImagePostBinder::class
                }

                (item.postType == 1 && item.width < item.height) -> {
                    //上下
                    PostVideoBinder::class
                }

                (item.postType == 1 && item.width > item.height) -> {
                    //左右
                    PostVideoHorizontalBinder::class
                }

                (item.postType == 1 && (item.width == 0 && item.height == 0 || item.width == item.height)) -> {
                    // Square or unknown-size videos use the vertical binder. Unlike postType 0,
                    // video branches ignore mediaContent entirely.
                    PostVideoBinder::class
                }

                item.postType == 3 -> {
                    PostGifViewBinder::class
                }

                item.postType == 2 -> {
                    PostAlbumBinder::class
                }

                item.postType == 7 -> {
                    Type7PostBinder::class
                }

                item.postType == 6 -> {
                    Type6PostBinder::class
                }

                item.postType == 8 -> {
                    Type8PostBinder::class
                }

                item.postType == 9 -> {
                    Type9PostBinder::class
                }

                item.postType == 5 -> {
                    TopicPostBinder::class
                }

                item.postType == 4 -> {
                    PostComposeVideoViewBinder::class
                }
                item.postType == -1 -> {
                    EmptyPostBinder::class
                }

                item.postType == -2 -> {
                    TypeMinus2PostBinder::class
                }

                item.postType == 10 -> {
                    TextPostBinder::class
                }

                else -> {
                    DefaultPostBinder::class
                }
            }
        }
    }

    // Hash of the lower-cased camera folder path
    object CameraFolderHashProvider : () -> String {
        override fun invoke(): String {
            // Locale.ROOT keeps the lower-casing, and so the hash, the same on every device
            // locale. The result is the decimal String.hashCode and may be negative, such as
            // "-123456".
            return (Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera")
                .toLowerCase(Locale.ROOT).hashCode().toString()
        }
    }

    class LocalAlbumPublishAction(
        private val activity: FragmentActivity,
        private val handler: LocalAlbumClickHandler,
        private val bean: LocalAlbumBean,
        private val index: Int,
    ) : () -> Unit {
        override fun invoke() {
            // Analytics fire before publishing, so the click is counted even if publishing is
            // cancelled.
            Analytics.onEvent("Album.本地引导.CK")
            val view = handler.view
            val position = view.getPositionName(view.headerType)
            EventReporter.report(mapOf("Postion" to position, "NoteType" to "影集"))
            val post = PostUtils.buildDefaultPost()
            post.postType = 2
            post.mediaContent = bean.data
            post.templateId = UserManager.instance().getTemplateId()
            post.template = UserManager.instance().getTemplate()
            PostPublishActivity.start(
                activity,
                post,
                callback = { resultCode ->
                    if (resultCode == Activity.RESULT_OK) {
                        // index is the position captured at click time. This assumes items has not
                        // shifted while the publish screen was open.
                        handler.view.items.removeAt(index)
                        handler.view.addPublishedAlbum(bean.time)

                        // The adapter is notified only after items has been changed, so it sees
                        // the already-shortened list.
                        handler.view.adapter.notifyItemRemoved(index)
                    }
                }
            )
        }
    }

    class LocalAlbumClickHandler(val view: InvitationListView) : (Int, LocalAlbumBean) -> Unit {
        override fun invoke(position: Int, bean: LocalAlbumBean) {
            // With no hosting activity, the click is dropped silently.
            val activity = view.getActivity() ?: return
            checkLoginAndPhone(
                activity,
                LocalAlbumPublishAction(
                    activity = activity,
                    handler = this,
                    bean = bean,
                    index = position
                )
            )
        }
    }

    class FollowResultHandler(private val scope: CoroutineScope) : (String) -> Unit {
        override fun invoke(msg: String) {
            // The callback may arrive off the main thread, and the toast must be shown on Main.
            scope.launch(Dispatchers.Main) {
                ToastUtil.show(App.instance(), msg)
            }
        }
    }

    class RemoveImageViewAction(private val view: ImageView, private val group: ViewGroup) : () -> Unit {
        override fun invoke() {
            // The parent check makes a repeated call a no-op once the view is detached.
            if (view.parent != null) {
                group.removeView(view)
            }
        }
    }

    class PraiseErrorHandler(private val scope: CoroutineScope) : (String) -> Unit {
        override fun invoke(msg: String) {
            // The callback may arrive off the main thread, and the toast must be shown on Main.
            scope.launch(Dispatchers.Main) {
                ToastUtil.show(App.instance(), msg)
            }
        }
    }

    // Shows the failure message of a like request
    private fun praiseFailedToast(e: Exception): suspend CoroutineScope.() -> Unit = {
        ToastUtil.show(App.instance(), e.message ?: "点赞失败")
    }

    // Shows the failure message of a follow request
    private fun followFailedToast(e: Exception): suspend CoroutineScope.() -> Unit = {
        ToastUtil.show(App.instance(), e.message ?: "关注失败")
    }

    class InviteFriendClickAction(
        private val activity: FragmentActivity,
        private val handler: InviteClickHandler,
    ) : () -> Unit {
        override fun invoke() {
            // The click is logged before the login check, so users who are not logged in are
            // counted too.
            Analytics.onEvent("Goid.首页引导.CK")
            val view = handler.view
            val position = view.getPositionName(view.headerType)
            EventReporter.report(mapOf("Postion" to position, "NoteType" to "邀请"))
            // InviteFriendActivity opens only from the login callback.
            LoginDialog.checkLogin(activity) {
                InviteFriendActivity.start(activity)
            }
        }
    }

    class InviteClickHandler(val view: InvitationListView) : () -> Unit {
        override fun invoke() {
            // With no hosting activity, the click is dropped silently.
            val activity = view.getActivity() ?: return
            checkLoginAndPhone(
                activity,
                InviteFriendClickAction(
                    activity = activity,
                    handler = this
                )
            )
        }
    }

}
