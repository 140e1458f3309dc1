/*
 * Shows a page of recommended users to follow, fetched ten at a time from the API, and lets the
 * user follow one or open that user's profile. Loading starts in initData; each tap on the
 * change-lists control fetches the next page into the same adapter, replacing its rows. The index
 * field is the paging state shared by those fetches. A follow request updates the tapped user's
 * bean in place, reports the new state to FocusPraiseManager and redraws only that row.
 */
package com.solnevik.senior.ui.home.square

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.solnevik.coolktx.CoolKtxLauncher
import com.solnevik.coolktx.toastText
import com.solnevik.core.base.BaseActivity
import com.solnevik.core.jump.ActivityResultHelper
import com.solnevik.senior.R
import com.solnevik.senior.base.CommonTitle
import com.solnevik.senior.bean.FocusPostBean
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.ui.adapter.HomeFocusNobodyAdapter
import com.solnevik.senior.ui.otherUsers.OtherUserInfoActivity
import com.solnevik.senior.utils.Analytics
import com.solnevik.senior.utils.FocusPraiseManager
import com.solnevik.senior.utils.UserSession
import com.solnevik.util.ClickThrottle
import com.solnevik.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RecommendFocusListActivity : BaseActivity() {

    companion object {
        /**
         * Whenever the helper's result callback fires, onResult receives true; the result code and
         * data are ignored.
         */
        fun start(context: FragmentActivity, onResult: (focusChange: Boolean) -> Unit) {
            ActivityResultHelper(context).startActivityForResult(RecommendFocusListActivity::class.java) { _, _ ->
                onResult(true)
            }
        }
    }

    var mAdapter = HomeFocusNobodyAdapter(null)
    /**
     * Page number sent to getRecUserPost, starting at 1; it only advances after a non-empty page,
     * so an empty reply asks for the same page again next time.
     */
    var index = 1
    private fun getRecUserPost() {
        showLoading()
        // Runs on GlobalScope rather than lifecycleScope. Both the failure and success paths hop
        // back with runOnUiThread before touching views or the loading indicator.
        CoolKtxLauncher.safeLaunch(GlobalScope, { error ->
            runOnUiThread {
                toastText("获取数据失败")
                hideLoading()
            }
        }) {
            val recUserPostResult = ApiClient.getService()
                .getRecUserPost(UserSession.UserManager.instance().getUserId(), index, 10)
            ApiClient.handleResponse(recUserPostResult, { bean ->
                runOnUiThread {
                    val recUsers = bean.recUsers
                    // A null or empty recUsers list leaves the current rows in place and only
                    // shows a toast.
                    if (recUsers != null && recUsers.size > 0) {
                        // setList replaces the rows rather than appending, so after page 1 is
                        // followed by page 2, only page 2's users are shown.
                        mAdapter.setList(recUsers)
                        index += 1
                    } else {
                        toastText("已经到底了")
                    }
                    hideLoading()
                    val view = findViewById<TextView>(R.id.tv_change_lists)
                    // INVISIBLE keeps the control's layout space when there is no further page.
                    view.visibility = if (bean.hasNext) View.VISIBLE else View.INVISIBLE
                }
            }, { error ->
                runOnUiThread {
                    toastText(error)
                    hideLoading()
                }
            })
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_recommend_focus_list

    override fun initData() {
        getRecUserPost()
    }

    override fun initView() {

        findViewById<CommonTitle>(R.id.common_title).setTitle("推荐的好友")
        findViewById<CommonTitle>(R.id.common_title).setOnBackListener {
            finish()
        }

        with(findViewById<RecyclerView>(R.id.rv_user_list)) {
            val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            layoutManager = linearLayoutManager
            adapter = this@RecommendFocusListActivity.mAdapter
        }

       findViewById<TextView>(R.id.tv_change_lists).setOnClickListener{
           // ClickThrottle filters out rapid repeat taps, so each accepted tap sends one analytics
           // event and one page request.
           if (ClickThrottle.isValidClick()){
               //切换
               Analytics.focusTabChangeClickPoints()
               getRecUserPost()
           }
       }

        // The row's position is passed along so userFocus can store it on the bean.
        mAdapter.setOnItemChildClickListener(OnItemChildClickListener { _, _, i ->
            userFocus(mAdapter.getItem(i), i)
        })

        mAdapter.setOnItemClickListener(OnItemClickListener { _, _, position ->
            OtherUserInfoActivity.start(
                this@RecommendFocusListActivity,
                mAdapter.data[position].userId,
                mAdapter.data[position].avatar,
                mAdapter.data[position].nickname
            )

        })
    }

    override fun onResume() {
        super.onResume()
        // Redraws every row whenever the screen returns to the foreground, for example after
        // coming back from a profile.
        mAdapter.notifyDataSetChanged()
    }


    /**
     * 提交关注请求，并按返回的状态刷新该项
     */
    fun userFocus(userBean: FocusPostBean.RecUser, pos: Int) {
        // Users with a null or blank id are skipped, and no request is sent.
        if (userBean.userId.isNullOrBlank()) return

        userBean.position = pos
        // Request body has the form {"focus": [userId]}, with a single id.
        val bean = JSONObject()
        val focus = JSONArray()
        focus.add(userBean.userId)
        bean.put("focus", focus)

        // Unlike getRecUserPost, this request is tied to lifecycleScope.
        CoolKtxLauncher.safeLaunch(lifecycleScope, { error ->
            runOnUiThread {
                ToastUtil.show(this, "请求失败")
            }
        }) {
            val userFocusResult = ApiClient.getService().userFollow(bean)
            ApiClient.handleResponse(userFocusResult, { array ->
                launch(Dispatchers.Main) {
                    if (!array.isEmpty()) {
                        // The first array element is converted to a JSONObject by serializing it
                        // and parsing it again; getIntValue returns 0 when "state" is missing.
                        val obj = JSON.parseObject(JSON.toJSONString(array[0]))
                        // The tapped item itself is updated and its row is looked up again, since
                        // the list may have been replaced meanwhile.
                        userBean.focusState = obj.getIntValue("state")

                        // Records the new state under the user id in the shared manager before
                        // this list's row is redrawn.
                        FocusPraiseManager.getInstance().updateFocusState(userBean.userId, userBean.focusState)
                        val current = mAdapter.data.indexOfFirst { it === userBean }
                        if (current >= 0) mAdapter.notifyItemChanged(current)
                    }

                }
            }, { error ->
                runOnUiThread {
                    ToastUtil.show(this@RecommendFocusListActivity, error)
                }
            })
        }

    }

}
