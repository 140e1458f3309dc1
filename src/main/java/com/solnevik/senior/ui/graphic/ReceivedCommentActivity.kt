/*
 * Shows a paged list of received comments inside a SmartRefreshLayout, backed by a
 * MultiTypeAdapter and fed by ApiClient.getUnReadComment. Pull-to-refresh calls getData with no
 * arguments and replaces the list. Load-more calls it with direction 1 and the last row's id as
 * cursor, and appends. Rows are drawn by CommentBinderSelector according to commentType, and a
 * sentinel Comment with commentType -1 marks the end of the list. Voice rows play through
 * AudioPlayManager, with lastPlayPosition and each Comment's isPlaying flag kept in step; the flag
 * is cleared when the row scrolls away, on pause, on completion and on error.
 */
package com.solnevik.senior.ui.graphic

import android.content.Intent
import android.graphics.Color
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.drakeet.multitype.MultiTypeAdapter
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.solnevik.coolktx.dp2px
import com.solnevik.coolktx.launchIOWhenCreated
import com.solnevik.core.base.BaseActivity
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.base.CommonTitle
import com.solnevik.senior.bean.Comment
import com.solnevik.senior.itembinder.NoMoreFooterViewBinder
import com.solnevik.senior.itembinder.ReceivedCommentTextViewBinder
import com.solnevik.senior.itembinder.ReceivedCommentVoiceViewBinder
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.ui.detail.DetailActivityV23
import com.solnevik.senior.utils.logI
import com.solnevik.senior.widgt.SpacingItemDecoration
import com.solnevik.senior.widgt.audio.play.AudioPlayManager
import com.solnevik.senior.widgt.audio.play.IAudioPlayListener
import com.solnevik.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.simple.sv.StateView
import kotlin.reflect.KClass

/**
 * 收到的评论
 */
class ReceivedCommentActivity : BaseActivity(), IAudioPlayListener {

    companion object {
        fun start(context: FragmentActivity) {
            context.startActivity(Intent(context, ReceivedCommentActivity::class.java))
        }
    }

    /**
     * Lazy, so findViewById runs only on first access rather than during construction, when the
     * activity has no views yet.
     */
    private val stateViewLazy = lazy {
        StateView.l.a()
            .a(ReceivedPraiseEmptyView())
            .a(findViewById<SmartRefreshLayout>(R.id.refresh))
    }

    private val stateView: StateView get() = stateViewLazy.value

    /**
     * After the first non-empty refresh, adapter.items is this same list object, so every change
     * here must be followed by a notify call to reach the screen.
     */
    private val commentList = mutableListOf<Comment>()
    private val adapter = MultiTypeAdapter()

    private val audioPlayManager: AudioPlayManager = AudioPlayManager(this)

    override fun getLayoutResId(): Int {
        return R.layout.activity_received_comment
    }

    /**
     * Any earlier sentinel is removed first, so at most one footer row exists; it always sits
     * last, and load-more is turned off so no further page is requested.
     */
    private fun addNoMoreFooter() {
        removeNoMoreFooter()
        commentList.add(Comment(commentType = -1))
        adapter.notifyDataSetChanged()
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
    }

    /**
     * Matches are collected first and removed afterwards, because removing while iterating
     * commentList would throw. No adapter notify happens here; the callers do that.
     */
    private fun removeNoMoreFooter() {
        val toRemove = mutableListOf<Comment>()
        for (item in commentList) {
            if (item.commentType == -1) {
                toRemove.add(item)
            }
        }
        if (toRemove.isNotEmpty()) {
            commentList.removeAll(toRemove)
        }
    }

    /**
     * Stops playback as soon as finishing starts, rather than waiting for onDestroy.
     */
    override fun finish() {
        audioPlayManager.release()
        super.finish()
    }

    override fun initData() {
        // autoRefresh fires the OnRefreshListener, so the first load also goes through getData()
        // and its refresh branch.
        findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }

    override fun initView() {
        // Reading stateView here is its first access and creates the lazy instance.
        stateView.a()
        findViewById<CommonTitle>(R.id.common_title).setOnBackListener {
            finish()
        }
        findViewById<CommonTitle>(R.id.common_title).setTitle("收到的评论")
        findViewById<SmartRefreshLayout>(R.id.refresh).setRefreshHeader(ClassicsHeader(App.instance()))
        findViewById<SmartRefreshLayout>(R.id.refresh).setRefreshFooter(ClassicsFooter(App.instance()))
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                getData()

            }
        })
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Uses the id of the last row as the paging cursor, so commentList must be
                // non-empty here. A footer row never ends the list at this point, because adding
                // one disables load-more.
                getData(1, commentList[commentList.size - 1].id)
            }
        })
        // One Comment class maps to three binders, and CommentBinderSelector picks among them per
        // row. The voice binder's second callback passes the adapter position to playAudio.
        adapter.register(Comment::class).to(
            ReceivedCommentTextViewBinder { postId, id ->
                DetailActivityV23.start(this, postId, id)
            },
            ReceivedCommentVoiceViewBinder(
                { postId, id ->
                    DetailActivityV23.start(this, postId, id)
                }, {
                    playAudio(it)
                }
            ),
            NoMoreFooterViewBinder()
        ).withKotlinClassLinker(CommentBinderSelector)
        val rvComment = findViewById<RecyclerView>(R.id.rv_comment)
        rvComment.layoutManager = LinearLayoutManager(this@ReceivedCommentActivity.applicationContext)
        rvComment.addItemDecoration(
            SpacingItemDecoration(
                application,
                0,
                10.dp2px(),
                Color.parseColor("#F6F6F6")
            )
        )
        // Zero durations let notifyItemChanged calls, such as isPlaying toggles, redraw at once
        // without an animation.
        rvComment.itemAnimator?.addDuration = 0
        rvComment.itemAnimator?.changeDuration = 0
        rvComment.itemAnimator?.removeDuration = 0
        rvComment.itemAnimator?.moveDuration = 0
        rvComment.adapter = adapter
        rvComment.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                // -1 means nothing has played yet, and a stale position can exceed the item count
                // after a refresh shrinks the list.
                if (lastPlayPosition == -1 || lastPlayPosition >= adapter.items.size) {
                    return
                }
                // Stop playback once the playing item scrolls out of view
                if (lastPlayPosition < linearLayoutManager.findFirstVisibleItemPosition()
                    || lastPlayPosition > linearLayoutManager.findLastVisibleItemPosition()
                ) {
                    (adapter.items[lastPlayPosition] as Comment).apply {
                        isPlaying = false
                    }
                    adapter.notifyItemChanged(lastPlayPosition)
                    // lastPlayPosition is kept, so a later tap on the same row takes playAudio's
                    // toggle branch. The flag is now false, so that tap turns it back on and plays
                    // again.
                    audioPlayManager.release()
                }
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        audioPlayManager.release()
    }

    override fun onPause() {
        super.onPause()
        // Same clearing as onComplete, so no row still shows as playing when the user returns.
        if (lastPlayPosition != -1 && lastPlayPosition < adapter.items.size) {
            (adapter.items[lastPlayPosition] as Comment).apply {
                isPlaying = false
            }
            adapter.notifyItemChanged(lastPlayPosition)
        }
        audioPlayManager.release()
    }

    private var lastPlayPosition: Int = -1
    /**
     * Trace: row 2 is playing and row 5 is tapped, so row 5 becomes true, row 2 becomes false,
     * lastPlayPosition becomes 5 and row 5's first media url starts. Tapping row 5 again flips its
     * flag to false and releases the player.
     */
    private fun playAudio(pos: Int) {
        // A null or empty media list only shows a toast and leaves all play state unchanged.
        if ((adapter.items[pos] as Comment).mediaContent.isNullOrEmpty()) {
            ToastUtil.show(this, "语音文件异常")
            return
        }
        if (lastPlayPosition != pos) {
            (adapter.items[pos] as Comment).apply {
                isPlaying = true
            }
            adapter.notifyItemChanged(pos)
            if (lastPlayPosition >= 0 && lastPlayPosition < adapter.items.size) {
                (adapter.items[lastPlayPosition] as Comment).apply {
                    isPlaying = false
                }
                adapter.notifyItemChanged(lastPlayPosition)
            }
            lastPlayPosition = pos
            (adapter.items[pos] as Comment).let {
                audioPlayManager.playAudio(
                    it.mediaContent!![0].url,
                    it.mediaContent!![0].length * 1L
                )
            }
        } else {
            (adapter.items[pos] as Comment).apply {
                isPlaying = !((adapter.items[pos] as Comment).isPlaying)
            }
            if ((adapter.items[pos] as Comment).isPlaying) {
                (adapter.items[pos] as Comment).let {
                    audioPlayManager.playAudio(
                        it.mediaContent!![0].url,
                        it.mediaContent!![0].length * 1L
                    )
                }
            } else {
                audioPlayManager.release()
            }
            adapter.notifyItemChanged(pos)
        }
    }

    /**
     * direction and index are both null for a refresh. For load-more they are 1 and the last row's
     * id.
     */
    private fun getData(direction: Int? = null, index: String? = null) {
        lifecycleScope.launchIOWhenCreated {
            ApiClient.instance().getUnReadComment(index, direction).let { data ->
                withContext(Dispatchers.Main) {
                    // The footer is dropped before either branch, so an appended page lands before
                    // any new footer. Notifying the adapter is left to the branches.
                    removeNoMoreFooter()
                    ApiClient.handleResponse(data, {
                        // The branch is chosen by which indicator is active on the layout, not by
                        // the arguments getData received.
                        if (findViewById<SmartRefreshLayout>(R.id.refresh).isRefreshing) {
                            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                            // On an empty refresh the earlier rows are cleared and the adapter
                            // notified before the empty state is shown.
                            if (it.isEmpty()) {
                                commentList.clear()
                                adapter.notifyDataSetChanged()
                                // Called only after the adapter has been told the list is empty.
                                stateView.b()
                                return@handleResponse
                            }
                            commentList.clear()
                            commentList.addAll(it)
                            adapter.items = commentList
                            adapter.notifyDataSetChanged()
                            if (it.isNotEmpty()) {
                                // A page of 10 or more is treated as possibly not the last. For
                                // example, 10 rows enable load-more, while 7 rows append the
                                // footer and disable it.
                                if (it.size >= 10) {
                                    removeNoMoreFooter()
                                    findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
                                } else {
                                    addNoMoreFooter()
                                }
                            }
                        } else if (findViewById<SmartRefreshLayout>(R.id.refresh).isLoading) {
                            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                            if (it.isEmpty()) {
                                "总评论--${commentList.size}".logI()
                            }
                            // The old size is the insert offset; for example, 10 existing rows
                            // plus a page of 10 gives notifyItemRangeInserted(10, 10).
                            val size = commentList.size
                            commentList.addAll(it)
                            adapter.notifyItemRangeInserted(size, it.size)
                            if (it.isEmpty()) {
                                // An empty page ends paging: the footer is shown and load-more is
                                // switched off.
                                addNoMoreFooter()
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Maps commentType -1 to the footer binder and 1 to the voice binder. Type 0 and any other
     * value fall back to the text binder; the position argument plays no part.
     */
    private object CommentBinderSelector : (Int, Comment) -> KClass<out ItemViewDelegate<Comment, *>> {
        override fun invoke(p1: Int, p2: Comment): KClass<out ItemViewDelegate<Comment, *>> {
            when (p2.commentType) {
                -1 -> {
                    return NoMoreFooterViewBinder::class
                }

                0 -> {
                    return ReceivedCommentTextViewBinder::class
                }

                1 -> {
                    return ReceivedCommentVoiceViewBinder::class
                }

                else -> {
                    return ReceivedCommentTextViewBinder::class
                }
            }
        }
    }

    /**
     * Clears the row at lastPlayPosition whatever position is passed, and keeps lastPlayPosition.
     * A later tap on that row therefore toggles it back to playing.
     */
    override fun onComplete(position: Int) {
        if (lastPlayPosition >= 0 && lastPlayPosition < adapter.items.size) {
            (adapter.items[lastPlayPosition] as Comment).apply {
                isPlaying = false
            }
            adapter.notifyItemChanged(lastPlayPosition)
        }
        audioPlayManager.release()
    }

    override fun onBufferProgress(seconds: Long) {
    }

    override fun onPrepared() {

    }

    override fun onError(position: Int) {
        // A playback error resets the row and the player exactly as completion does.
        onComplete(position)
    }

}
