/*
 * Shows the current user's received likes in a pull-to-refresh list with paging. Voice comments in
 * the list can be played back. initData starts a refresh, which fetches the first page. Load-more
 * fetches the next page, using the last loaded item's id as the cursor. Each page's result goes to
 * the adapter, which picks one of three row binders per item. playAudioAt, the player callbacks
 * and onPause share playingPosition and each item's isPlaying flag. These keep one row at a time
 * marked as playing. finish, onDestroy and onPause all release the player.
 */
package com.solnevik.senior.ui.graphic

import android.content.Intent
import android.graphics.Color
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.solnevik.coolktx.dip
import com.solnevik.coolktx.launchIOWhenCreated
import com.solnevik.core.base.BaseActivity
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.base.CommonTitle
import com.solnevik.senior.bean.Praise
import com.solnevik.senior.itembinder.ReceivedPraiseBinder
import com.solnevik.senior.itembinder.ReceivedPraiseForCommentTextViewBinder
import com.solnevik.senior.itembinder.ReceivedPraiseForCommentVoiceViewBinder
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.ui.detail.DetailActivityV23
import com.solnevik.senior.ui.otherUsers.OtherUserInfoActivity
import com.solnevik.senior.utils.UserSession
import com.solnevik.senior.utils.logI
import com.solnevik.senior.web.WebBrowser
import com.solnevik.senior.widgt.SpacingItemDecoration
import com.solnevik.senior.widgt.UserClassicsFooter
import com.solnevik.senior.widgt.audio.play.AudioPlayManager
import com.solnevik.senior.widgt.audio.play.IAudioPlayListener
import com.solnevik.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.simple.sv.StateView

class ReceivedPraiseActivity : BaseActivity(), IAudioPlayListener {
    /**
     * Reuses the received-comment layout, so the ids refresh, rv_comment and common_title must
     * exist in it.
     */
    override fun getLayoutResId(): Int {
        return R.layout.activity_received_comment

    }

    companion object {
        /**
         * Only needs a FragmentActivity to build the explicit intent; no extras are passed.
         */
        fun start(context: FragmentActivity) {
            val intent = Intent(context, ReceivedPraiseActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Lazy, so findViewById on the refresh layout is deferred until first access in initView.
     */
    private val mStateView: StateView by lazy {
        StateView
                .a()
                .a(ReceivedPraiseEmptyView())
                .a(findViewById<SmartRefreshLayout>(R.id.refresh))
    }

    /**
     * Backing list for the adapter; the id of its last element is the cursor sent when loading the
     * next page.
     */
    private val praiseList = arrayListOf<Praise>()
    private val adapter = MultiTypeAdapter()

    /**
     * Wires the title bar, the refresh header, footer and listeners, the row binders and the
     * RecyclerView.
     */
    override fun initView() {
        mStateView.a()
        findViewById<CommonTitle>(R.id.common_title).setOnBackListener {
            finish()
        }
        findViewById<CommonTitle>(R.id.common_title).setTitle("收到的赞")
        findViewById<SmartRefreshLayout>(R.id.refresh).setRefreshHeader(ClassicsHeader(App.instance()))
        findViewById<SmartRefreshLayout>(R.id.refresh).setRefreshFooter(UserClassicsFooter(App.instance()))
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)

        // Refresh calls getData with no cursor and no direction, which requests the first page.
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                getData()
            }

        })

        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Load-more with an empty list sends no request, because there is no last id to
                // page from.
                if (praiseList.isNotEmpty()) {
                    getData(1, praiseList[praiseList.size - 1].id)
                }
            }

        })

        // Registers three binders for the one Praise class. The linker below picks one per item,
        // so every Praise row uses exactly one of them.
        adapter
                .register(Praise::class)
                .to(
                        ReceivedPraiseBinder(
                                onItemClick = { postId, type,position  ->
                                    if (type ==10) {
                                        // Type 10 opens a web page built from the item's topicId
                                        // and the signed-in user's id, titled with the item's
                                        // topic. position indexes praiseList directly.
                                        val webUrl = "https://community.example/h5/topic.html?id=${praiseList[position].topicId}&userId=${UserSession.instance().userId}"
                                        WebBrowser.with(this@ReceivedPraiseActivity).load(webUrl,praiseList[position].topic,false,false).start()
                                    } else {
                                        // Every other type opens the detail screen with the post
                                        // id and type reported by the binder.
                                        DetailActivityV23.start(this@ReceivedPraiseActivity, postId, type)
                                    }




                                },
                                headerClick = { userId, imageUrl, name ->
                                    OtherUserInfoActivity.start(
                                            this@ReceivedPraiseActivity,
                                            userId,
                                            imageUrl,
                                            name
                                    )
                                }
                        ),
                        ReceivedPraiseForCommentTextViewBinder(
                                onItemClick = { postId, type ->
                                    DetailActivityV23.start(this@ReceivedPraiseActivity, postId, type)
                                },
                                headerClick = { userId, imageUrl, name ->
                                    OtherUserInfoActivity.start(
                                            this@ReceivedPraiseActivity,
                                            userId,
                                            imageUrl,
                                            name
                                    )
                                }
                        ),
                        ReceivedPraiseForCommentVoiceViewBinder(
                                onItemClick = { postId, type ->
                                    DetailActivityV23.start(this@ReceivedPraiseActivity, postId, type)
                                },
                                headerClick = { userId, imageUrl, name ->
                                    OtherUserInfoActivity.start(
                                            this@ReceivedPraiseActivity,
                                            userId,
                                            imageUrl,
                                            name
                                    )
                                },
                                onVoiceClick = {
                                    playAudioAt(it)
                                }
                        )
                ).withKotlinClassLinker { _, item ->
                    // 按点赞类型和评论类型选择对应的条目样式
                    when {
                        // For example, praiseType 1 with commentType 1 gives the voice row.
                        // praiseType 1 with commentType 2, or any unknown praiseType, falls back
                        // to the plain like row.
                        item.praiseType == 0 -> ReceivedPraiseBinder::class
                        item.praiseType == 1 && item.commentType == 0  -> ReceivedPraiseForCommentTextViewBinder::class
                        item.praiseType == 1 && item.commentType == 1  -> ReceivedPraiseForCommentVoiceViewBinder::class
                        else                         -> ReceivedPraiseBinder::class
                    }
                }
        findViewById<RecyclerView>(R.id.rv_comment).layoutManager =
                LinearLayoutManager(applicationContext)
        findViewById<RecyclerView>(R.id.rv_comment).addItemDecoration(
                SpacingItemDecoration(
                        application,
                        0,
                        dip(10),
                        Color.parseColor("#F6F6F6")
                )
        )
        // Zero durations make the frequent notifyItemChanged calls from the play toggles redraw
        // rows without animating.
        findViewById<RecyclerView>(R.id.rv_comment).itemAnimator?.addDuration = 0
        findViewById<RecyclerView>(R.id.rv_comment).itemAnimator?.changeDuration = 0
        findViewById<RecyclerView>(R.id.rv_comment).itemAnimator?.removeDuration = 0
        findViewById<RecyclerView>(R.id.rv_comment).itemAnimator?.moveDuration = 0
        findViewById<RecyclerView>(R.id.rv_comment).adapter = adapter
    }

    /**
     * Toggles playback for the row at position. It plays only the first media entry's url and
     * length.
     */
    private fun playAudioAt(position: Int) {
        // Rows without media show a toast and leave playingPosition unchanged.
        if ((adapter.items[position] as Praise).mediaContent.isNullOrEmpty()) {
            ToastUtil.show(this, "语音文件异常")
            return
        }

        // Tapping a new row marks it playing and resets the previous one. For example, with row 3
        // playing, tapping row 5 sets row 5 on and row 3 off, stores 5, and starts row 5's audio.
        if (playingPosition != position) {

            // 当前语音变为播放状态
            (adapter.items[position] as Praise).isPlaying = true
            adapter.notifyItemChanged(position)

            // The bounds check guards the initial -1. It also guards a stale index after the list
            // has shrunk.
            if (playingPosition >= 0 && playingPosition < adapter.items.size) {
                // 上一条播放的语音恢复为默认UI
                (adapter.items[playingPosition] as Praise).isPlaying = false
                adapter.notifyItemChanged(playingPosition)
            }

            playingPosition = position

            audioPlayManager.playAudio(
                (adapter.items[position] as Praise).mediaContent[0].url,
                (adapter.items[position] as Praise).mediaContent[0].length * 1L
            )
        } else {
            // 改变当前语音状态
            (adapter.items[position] as Praise).isPlaying = !(adapter.items[position] as Praise).isPlaying
            //播放语音
            if ((adapter.items[position] as Praise).isPlaying) {
                audioPlayManager.playAudio(
                    (adapter.items[position] as Praise).mediaContent[0].url,
                    (adapter.items[position] as Praise).mediaContent[0].length * 1L
                )
            } else {
                // Stopping releases the player outright instead of pausing it.
                audioPlayManager.release()

            }
            adapter.notifyItemChanged(position)
        }

    }

    /**
     * direction null with index null asks for the first page. direction 1 with the last id asks
     * for the items after that id.
     */
    private fun getData(direction: Int? = null, index: String? = null) {
        // The request runs in the coroutine from launchIOWhenCreated. The result is handled on
        // Main because it touches views and the adapter.
        lifecycleScope.launchIOWhenCreated {
            val result = ApiClient.api().getUnReadPraise(index, direction)
            withContext(Dispatchers.Main) {
                ApiClient.handleResponse(result, {
                    // The layout's current state decides the branch. A response that arrives while
                    // neither refreshing nor loading is not applied.
                    if (findViewById<SmartRefreshLayout>(R.id.refresh).isRefreshing) {
                        findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                        if (it.isEmpty()) {
                            praiseList.clear()
                            adapter.notifyDataSetChanged()
                            mStateView.b()
                            return@handleResponse
                        }
                        praiseList.clear()
                        praiseList.addAll(it)
                        // A non-empty first page replaces the list. An empty one clears it and
                        // switches the state view.
                        adapter.items = praiseList
                        // A full data-set change is needed because the whole list was replaced.
                        adapter.notifyDataSetChanged()
                    } else if (findViewById<SmartRefreshLayout>(R.id.refresh).isLoading) {
                        findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                        if (it.isEmpty()) {
                            "总赞--${praiseList.size}".logI()

                        }
                        // Appends to praiseList, the list given to the adapter on refresh, and
                        // notifies only the new range. For example, 10 existing items plus a page
                        // of 7 notifies positions 10 to 16.
                        val from = praiseList.size
                        praiseList.addAll(it)
                        adapter.notifyItemRangeInserted(from, it.size)
                        // A page shorter than 10 is taken as the last one. The footer then stops
                        // offering load-more; an empty page also ends paging this way.
                        if (it.size < 10) {
                            findViewById<SmartRefreshLayout>(R.id.refresh).setNoMoreData(true)
                        }
                    }
                })
            }
        }
    }

    /**
     * Stops audio when the screen closes, before the activity is torn down.
     */
    override fun finish() {
        audioPlayManager.release()
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        audioPlayManager.release()

    }

    /**
     * 记录当前播放的音频位置
     */
    private var playingPosition = -1

    /**
     * Clears the playing row's UI and stops audio whenever the screen leaves the foreground.
     * playingPosition is kept, so the next tap on that row flips its flag back on and plays.
     */
    override fun onPause() {
        super.onPause()
        if (playingPosition == -1) return
        if (playingPosition < adapter.items.size) {
            (adapter.items[playingPosition] as Praise).isPlaying = false
            adapter.notifyItemChanged(playingPosition)
        }
        audioPlayManager.release()
    }
    override fun initData() {
        // autoRefresh shows the header and fires the refresh listener, so the first page loads
        // through the same path as a manual pull.
        findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }

    override fun onPrepared() {

    }

    override fun onBufferProgress(seconds: Long) {
    }

    /**
     * Playback end resets the row recorded in playingPosition rather than the reported position,
     * then frees the player.
     */
    override fun onComplete(position: Int) {
        if (playingPosition >= 0 && playingPosition < adapter.items.size) {
            (adapter.items[playingPosition] as Praise).isPlaying = false
            adapter.notifyItemChanged(playingPosition)
        }
        audioPlayManager.release()
    }

    override fun onError(position: Int) {
        // Errors are handled as a finished playback, so the row returns to its idle look.
        onComplete(position)
    }

    /**
     * The activity implements IAudioPlayListener and is passed in here. The player's callbacks end
     * in onComplete and onError above.
     */
    private val audioPlayManager = AudioPlayManager(this)
}
