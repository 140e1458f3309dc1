/*
 * Shows the comment list of one post in a RecyclerView, fed by a DetailViewModel that is scoped to
 * the host activity. startObserve requests a first page of 10 and registers LiveData observers;
 * the commentResultData observer either puts new items before the current ones, replaces the list,
 * or appends a page, depending on addNewComment and optionType. Paging uses the id of the last
 * shown comment as the cursor. A long press offers delete for the user's own comments and report
 * for everyone else's, and item clicks go through dealClick to praise, open a profile, or mute or
 * unmute audio.
 */
package com.solnevik.senior.ui.detail

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.solnevik.core.Analytics
import com.solnevik.core.AnalyticsTracker
import com.solnevik.core.base.BaseVMFragment
import com.solnevik.coolktx.launchTryCatch
import com.solnevik.senior.R
import com.solnevik.senior.bean.CommentBean
import com.solnevik.senior.bean.ComplainPostBean
import com.solnevik.senior.bean.DeleteCommentUploadParams
import com.solnevik.senior.bean.ItemData
import com.solnevik.senior.bean.PraiseComment
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.ui.adapter.CommentLoadMoreView
import com.solnevik.senior.ui.adapter.PostCommentAdapter
import com.solnevik.senior.ui.common.ReportActivity
import com.solnevik.senior.ui.login.LoginDialog
import com.solnevik.senior.ui.otherUsers.OtherUserInfoActivity
import com.solnevik.senior.utils.CommentItemAnimation
import com.solnevik.senior.utils.DeviceUtils
import com.solnevik.senior.utils.UserSession
import com.solnevik.senior.utils.logD
import com.solnevik.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ItemCommentFragment : BaseVMFragment() {
    /**
     * 0 makes the observer replace the whole list, and any other value makes it append a page;
     * only the load-more listener changes it, setting it to 1.
     */
    var optionType: Int = 0
    /**
     * When true, the next commentResultData delivery is placed before the existing items.
     * dealCommentChange sets it, and the first-page and load-more requests clear it.
     */
    private var addNewComment = false
    var post: ItemData? = null
    var mViewModel: DetailViewModel? = null
    lateinit var adapter: PostCommentAdapter
    lateinit var footerDividerView: View
    var postId: String = ""
    var postUserId: String = ""

    /**
     * Asks for a single comment (limit 1, no index) so the observer can put the newest comment at
     * the top. An empty flag does nothing, so an empty message from addOrDeleteComment or
     * getDataError triggers no request.
     */
    private fun dealCommentChange(flag: String) {
        if (mViewModel != null && flag.isNotEmpty()) {
            addNewComment = true
            val options: HashMap<String, String> = java.util.HashMap()
            options["postId"] = postId
            options["limit"] = "1" //每页条数
            // userId is only sent when a session is logged in, here and in the other requests.
            if (UserSession.getSession().isLogin()) {
                options["userId"] = UserSession.getSession().userId
            }
            mViewModel!!.getCommentList(options) { msg ->
                ToastUtil.show(activity, msg)
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_item_comment
    }

    companion object {
        /**
         * Stores postId in the arguments Bundle; initData reads it back under the same "postId"
         * key.
         */
        fun newInstance(postId: String): ItemCommentFragment {
            val args = Bundle()

            args.putString("postId", postId)

            val fragment = ItemCommentFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initData() {
        val postId = arguments?.getString("postId")
        // A missing or blank argument leaves postId as the empty string it was given at
        // declaration.
        if (postId != null && !postId.isBlank()) {
            this.postId = postId
        }
    }

    override fun initView() {

        // The adapter reports a click type and an adapter position, and dealClick decides what
        // each type does.
        adapter = PostCommentAdapter { type, position ->
            dealClick(type, position)
        }
        adapter.loadMoreModule.loadMoreView = CommentLoadMoreView()
        // The footer's divider is made visible in the observer once a page comes back with fewer
        // than 10 items.
        footerDividerView = layoutInflater.inflate(R.layout.footer_comment_favorite, null, false)
        adapter.addFooterView(footerDividerView)
        adapter.adapterAnimation = CommentItemAnimation()
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setOnItemLongClickListener(CommentLongClickListener(this))

    }

    /**
     * A user who is not logged in gets the login dialog. Otherwise their own comment opens a
     * dialog with a delete action, and anyone else's opens one with a report action.
     */
    private class CommentLongClickListener(val fragment: ItemCommentFragment) : OnItemLongClickListener {
        override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
            if (!UserSession.getSession().isLogin()) {
                fragment.activity?.let { LoginDialog(it).show() }
            } else {
                // Assumes that every entry in adapter.data is a CommentBean.
                val comment = (fragment.adapter.data[position]) as CommentBean
                if (UserSession.getSession().userId == comment.userId) {
                    CommentCopyDialog(
                        fragment.requireActivity(),
                        {
                            // The delete request runs in the fragment's lifecycleScope; a failure
                            // is only logged, not shown to the user.
                            fragment.lifecycleScope.launchTryCatch({
                                it.message?.logD()
                            }) {
                                val response = ApiClient.api()
                                    .deleteComment(DeleteCommentUploadParams(comment.id, fragment.postId))
                                // Adapter and LiveData updates happen on the main thread, after
                                // the network call.
                                withContext(Dispatchers.Main) {
                                    ApiClient.dealResponse(response, {
                                        // The posted value is the comment id plus the
                                        // "deleteVoice" marker, for example id "42" gives
                                        // "42deleteVoice". The addOrDeleteComment observer skips
                                        // values that contain this marker, so a delete does not
                                        // fetch a comment again.
                                        fragment.mViewModel?.addOrDeleteComment?.value = comment.id + "deleteVoice"
                                        // Removes the row at the position captured at long-press
                                        // time, not at the time the response arrives.
                                        fragment.adapter.removeAt(position)
                                    }, {
                                        ToastUtil.show(fragment.activity, it)
                                    })
                                }
                            }
                        },
                        ((fragment.adapter.data[position]) as CommentBean).content,
                        "删除",
                        comment.type
                    ).show()
                } else {
                    CommentCopyDialog(
                        fragment.requireActivity(),
                        {
                            Analytics.trackClick("Report.评论.CK")
                            AnalyticsTracker.instance.trackEvent("Report.CK", mapOf("Style" to "评论"))
                            val complainPostBean = ComplainPostBean()
                            // The report takes the post id from the ViewModel's postInfo rather
                            // than from the fragment's postId field.
                            complainPostBean.postId = fragment.mViewModel?.postInfo?.value?.id
                            complainPostBean.type = 2
                            complainPostBean.userId = UserSession.getSession().userId
                            complainPostBean.deviceId = DeviceUtils.getDeviceId()
                            complainPostBean.comment = ((fragment.adapter.data[position]) as CommentBean).content
                            complainPostBean.commentId = ((fragment.adapter.data[position]) as CommentBean).id
                            complainPostBean.commentUserId = ((fragment.adapter.data[position]) as CommentBean).userId
                            complainPostBean.complainedUserId = ((fragment.adapter.data[position]) as CommentBean).userId
                            fragment.context?.let { ReportActivity.start(it, complainPostBean) }
                        },
                        ((fragment.adapter.data[position]) as CommentBean).content,
                        "举报",
                        comment.type
                    ).show()
                }
            }
            // Returning true consumes the long press, so no normal click fires after it.
            return true
        }

    }

    override fun startObserve() {
        // Using the activity as the ViewModelProvider owner shares one DetailViewModel with
        // everything else in that activity that asks for it the same way.
        mViewModel = activity?.let {
            ViewModelProvider(it).get(DetailViewModel::class.java)
        }

        val options: HashMap<String, String> = java.util.HashMap()
        options["postId"] = postId
        // First page: 10 items and no index cursor.
        options["limit"] = 10.toString() //每页条数
        if (UserSession.getSession().isLogin()) {
            options["userId"] = UserSession.getSession().userId
        }
        // Cleared so the first delivery replaces the list instead of going before it.
        addNewComment = false
        mViewModel?.getCommentList(options) { msg ->
            ToastUtil.show(activity, msg)
        }

        // The observers are bound to the view lifecycle, so they stop when the view is destroyed.
        viewLifecycleOwner.let { aa ->
            mViewModel?.let {
                it.commentResultData.observe(aa) { items ->
                    if (addNewComment) {
                        adapter.notifyDelegate()
                        val list = java.util.ArrayList(adapter.data)
                        list.addAll(0, filterComment(items))
                        adapter.setNewInstance(list)
                    } else {
                        //过滤待审核评论
                        if (optionType == 0) {
                            adapter.setList(filterComment(items))
                        } else {
                            adapter.addData(filterComment(items))
                            adapter.loadMoreModule.loadMoreComplete()
                        }
                        // The check counts raw items before filtering. For example, 7 returned
                        // items end paging, but 10 returned items where 3 are hidden by
                        // filterComment still allow another page.
                        if (items.size < 10) {
                            adapter.loadMoreModule.loadMoreEnd(false)
                            footerDividerView.findViewById<View>(R.id.footer_divider).visibility = View.VISIBLE
                        }
                    }

                    // After every delivery, an empty adapter shows the ll_blank layout instead of
                    // the list.
                    if (adapter.data.isEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.ll_blank).visibility = View.VISIBLE
                        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_blank).visibility = View.GONE
                        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).visibility =
                            View.VISIBLE
                    }
                }

                it.videoNeedPause.observe(aa) {
                    adapter.resetDelegate()
                }

                // postUserId is later sent as the post owner's id in praise requests.
                it.postInfo.observe(aa) {
                    postUserId = it.userId
                }
                it.getDataAgain.observe(aa) {
                    adapter.reload()
                }
                // Values without the delete marker lead to a one-comment fetch through
                // dealCommentChange.
                it.addOrDeleteComment.observe(aa) { msg ->
                    if (!msg.contains("deleteVoice")) {
                        dealCommentChange(msg)
                    }
                }
                it.getDataError.observe(aa) { msg ->
                    dealCommentChange(msg)
                }
            }
        }

        // The load-more listener is registered after the first request has been made.
        initLoadMore()
    }

    fun stopAudio() {
        if (adapter != null)
            adapter.reload()
    }

    /**
     * 过滤掉他人 auditState 为 2 的评论，自己的评论照常显示
     */
    private fun filterComment(data: List<CommentBean>): List<CommentBean> {
        val userID = UserSession.getSession().userId
        val resultList = ArrayList<CommentBean>()
        data.forEach {
            val isMe = it.userId == userID
            if (isMe || it.auditState != 2) {
                resultList.add(it)
            }
        }
        return resultList
    }

    /**
     * Every click type requires a login. Type 1 toggles praise, 2 opens the commenter's profile,
     * and 3 and 4 mute and unmute.
     */
    private fun dealClick(type: Int, position: Int) {
        if (!UserSession.getSession().isLogin()) {
            activity?.let { LoginDialog(it).show() }
            return
        }
        when (type) {
            1 -> {
                activity?.let {
                    LoginDialog.LoginDialogLauncher.launch(it) {
                        lifecycleScope.launchTryCatch({
                            ToastUtil.show(activity, it.message ?: "网络错误")
                            it.message?.logD()
                        }) {
                            // The comment is read by position when the coroutine runs, so it is
                            // whichever item holds that position at that moment.
                            val comment = adapter.data[position] as CommentBean

                            val session = UserSession.getSession()
                            val praiseCommentStruct = PraiseComment(
                                comment.id,
                                comment.avatar,
                                comment.userId,
                                comment.nickname,
                                comment.content,
                                postId,
                                session.avatar,
                                session.userId,
                                session.nickname,
                                postUserId
                            )

                            // The praise request is sent, and the local counts change only after
                            // the response reports status 200.
                            val response = ApiClient.api().parse(praiseCommentStruct)
                            withContext(Dispatchers.Main) {
                                if (response.status == 200) {
                                    // The praise state is toggled locally. For example, praised 5
                                    // with isPraised true becomes praised 4 with isPraised false,
                                    // and the reverse adds one.
                                    if (comment.isPraised) {
                                        comment.praised = comment.praised - 1
                                        comment.isPraised = false
                                    } else {
                                        comment.praised = comment.praised + 1
                                        comment.isPraised = true
                                    }
                                    // The payload 200 is passed to notifyItemChanged so the
                                    // adapter can rebind the row with that payload.
                                    adapter.notifyItemChanged(position, 200)
                                } else
                                    ToastUtil.show(activity, response.msg)
                            }

                        }
                    }
                }
            }
            2 -> {
                val comment = adapter.data[position] as CommentBean
                activity?.let {
                    OtherUserInfoActivity.start(it, comment.userId, comment.avatar, comment.nickname)
                }
            }
            3 -> {
                mutePlay(true)
            }
            4 -> {
                mutePlay(false)
            }
        }
    }

    /**
     * mutePlay posts the mute state into the shared ViewModel through releaseCommentAudio.
     */
    private fun mutePlay(mute: Boolean) {
        mViewModel?.releaseCommentAudio?.value = mute
    }

    /**
     * The cursor for the next page is the id of the last adapter item. For example, if the last
     * comment has id "c9", the request is postId, limit 10, index "c9".
     */
    fun initLoadMore() {
        adapter.loadMoreModule.setOnLoadMoreListener {
            // From now on every delivery that is not a prepend appends to the list, including the
            // first-page path in the observer.
            optionType = 1
            val options: HashMap<String, String> = java.util.HashMap()
            options["postId"] = postId
            options["limit"] = 10.toString() //每页条数
            options["index"] = (adapter.data[adapter.data.lastIndex] as CommentBean).id
            if (UserSession.getSession().isLogin()) {
                options["userId"] = UserSession.getSession().userId
            }
            addNewComment = false
            mViewModel?.let {
                it.getCommentList(options) { msg ->
                    ToastUtil.show(activity, msg)
                }
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
