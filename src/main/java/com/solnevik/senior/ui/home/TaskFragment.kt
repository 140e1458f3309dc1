/*
 * Shows the coin task screen from the state held in the CoinManager singleton. render() draws the
 * sign-in line, the button and the missions from whatever the manager holds right now. The
 * manager's data-change LiveData redraws the screen and refetches the coin balance whenever
 * loadData finishes. Becoming visible again triggers the same reload. When coins are off, the
 * mission list is emptied and the balance request is skipped. A mission tap either plays a reward
 * video and reports the completion with its uuid, or opens a page or clicks a tab button in the
 * host activity.
 */
package com.solnevik.senior.ui.home

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.solnevik.core.base.BaseFragment
import com.solnevik.senior.R
import com.solnevik.senior.bean.MissionResult
import com.solnevik.senior.coin.CoinDetailActivity
import com.solnevik.senior.coin.CoinManager
import com.solnevik.senior.coin.CoinManagerHolder
import com.solnevik.senior.coin.CoinTaskManager
import com.solnevik.senior.coin.RewardVideoAds
import com.solnevik.senior.coin.RewardVideoCallback
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.utils.UserManager
import com.solnevik.senior.web.WebBrowser
import com.solnevik.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

/**
 * The Task tab: the user's coins, today's sign-in and the coin missions that CoinManager loads.
 * A mission is done where its action happens (publishing, the square), the video mission by
 * watching a reward video to its end; the server then credits the coins.
 */
class TaskFragment : BaseFragment() {

    companion object {
        /**
         * Missions whose code equals this value take the reward-video path in onMissionClick.
         */
        private const val CODE_VIDEO = "video"
        /**
         * This is the ad slot name passed to RewardVideoAds.loadRewardVideo.
         */
        private const val REWARD_SLOT = "reward_video"
    }

    /**
     * A getter, so every use reads the current singleton rather than a copy kept by the fragment.
     */
    private val manager: CoinManager
        get() = CoinManager.getInstance()

    /**
     * Taps from the mission rows go to onMissionClick.
     */
    private val adapter = MissionAdapter { onMissionClick(it) }

    override fun getLayoutResId(): Int = R.layout.task_fragment

    override fun initView() {
        val root = requireView()
        root.findViewById<RecyclerView>(R.id.task_list).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        root.findViewById<View>(R.id.task_detail).setOnClickListener {
            startActivity(Intent(requireContext(), CoinDetailActivity::class.java))
        }
        root.findViewById<View>(R.id.task_sign_btn).setOnClickListener {
            // Once the user has signed in today, the button click does nothing.
            if (!manager.isSign()) CoinManagerHolder.instance.signIn(requireActivity(), true) {}
        }
    }

    override fun initData() {
        // The observer is tied to viewLifecycleOwner, so it stops when the fragment's view is
        // destroyed.
        manager.asDataChange().observe(viewLifecycleOwner, Observer {
            render()
            loadCoin()
        })
        // The first render uses whatever the manager already holds, before loadData has returned.
        render()
        manager.loadData()
        loadCoin()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each time the tab becomes visible again, the missions and the balance are refetched.
        if (!hidden) {
            manager.loadData()
            loadCoin()
        }
    }

    private fun render() {
        val root = view ?: return
        // The task_off view shows only while coins are turned off.
        root.findViewById<View>(R.id.task_off).visibility = if (manager.openCoin) View.GONE else View.VISIBLE
        val sign = manager.signInfo
        // getSignCoin must return at least two values. The sign line uses index 1 once the user
        // has signed in and index 0 before, and the button always offers index 0.
        val coins = manager.getSignCoin()
        root.findViewById<TextView>(R.id.task_sign).text =
            if (sign == null) "" else getString(R.string.task_sign_state, sign.continued, if (manager.isSign()) coins[1] else coins[0])
        root.findViewById<TextView>(R.id.task_sign_btn).apply {
            // Without signInfo the sign text is empty and the button is hidden.
            visibility = if (sign == null) View.GONE else View.VISIBLE
            text = if (manager.isSign()) getString(R.string.task_signed) else getString(R.string.task_sign_now, coins[0])
        }
        // The list is cleared whenever coins are off, even if the manager still holds tasks.
        adapter.setMissions(if (manager.openCoin) manager.tasks else emptyList())
    }

    private fun loadCoin() {
        // With coins off no request is made, and task_coin keeps its old text.
        if (!manager.openCoin) return
        lifecycleScope.launch {
            val info = withContext(Dispatchers.IO) {
                runCatching { ApiClient.getInstance().getCoinDetail() }.getOrNull()
            }?.takeIf { it.getIntValue("status") == 200 }?.getJSONObject("data") ?: return@launch
            // The view can be gone by the time the request returns.
            val root = view ?: return@launch
            root.findViewById<TextView>(R.id.task_coin).text = getString(R.string.task_coin, info.getIntValue("coin"))
        }
    }

    private fun onMissionClick(mission: MissionResult.DataBean.MissionsBean) {
        // Missions with status 1 are shown as done and disabled, and this check also ignores a tap
        // on them.
        if (mission.status == 1) return
        val activity = requireActivity()
        when {
            mission.code == CODE_VIDEO -> {
                // Each attempt carries a fresh random uuid together with the mission code and the
                // user id.
                val info = JSONObject()
                info["code"] = mission.code
                info["uuid"] = UUID.randomUUID().toString()
                info["uid"] = UserManager.getInstance().getUserId()
                RewardVideoAds.loadRewardVideo(activity, REWARD_SLOT, RewardVideoCallback { shown, verified, data ->
                    if (verified) {
                        // A verified view completes the mission with the uuid returned in data. A
                        // view that was shown but not verified gets a toast, and a video that
                        // never showed stays silent.
                        CoinTaskManager.getInstance().complete(activity, mission.code, data.getString("uuid"))
                    } else if (shown) {
                        ToastUtil.show(activity, getString(R.string.task_video_unverified))
                    }
                }, info)
            }
            // Nothing opens when tuiaData or its activityUrl is missing.
            mission.isTuiaTask() -> manager.tuiaData?.getString("activityUrl")?.let {
                WebBrowser.with(activity).load(it, mission.title, false, false).start()
            }
            // Publish and album missions click the host activity's publish button. If that view is
            // absent, the findViewById null check makes the tap do nothing.
            mission.code == CoinTaskManager.CODE_PUBLISH || mission.code == CoinTaskManager.CODE_ALBUM ->
                activity.findViewById<View>(R.id.btn_publish)?.performClick()
            else -> activity.findViewById<View>(R.id.btn_home)?.performClick()
        }
    }

    /**
     * Keeps its own copy of the mission references, and every setMissions call redraws the whole
     * list.
     */
    private class MissionAdapter(private val onClick: (MissionResult.DataBean.MissionsBean) -> Unit) :
        RecyclerView.Adapter<MissionAdapter.Holder>() {

        private val missions = ArrayList<MissionResult.DataBean.MissionsBean>()

        fun setMissions(list: List<MissionResult.DataBean.MissionsBean>) {
            missions.clear()
            missions.addAll(list)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = missions.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.task_item, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val mission = missions[position]
            holder.title.text = mission.title
            // The reward is shown with a leading plus sign, for example "+20".
            holder.coin.text = "+" + mission.coin
            holder.go.setText(if (mission.status == 1) R.string.task_done else R.string.task_go)
            // A disabled button gives done missions no click, on top of the status check in
            // onMissionClick.
            holder.go.isEnabled = mission.status != 1
            holder.go.setOnClickListener { onClick(mission) }
        }

        /**
         * Looks up the three views once per row view, so binding does not search the layout again.
         */
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView = view.findViewById(R.id.task_item_title)
            val coin: TextView = view.findViewById(R.id.task_item_coin)
            val go: TextView = view.findViewById(R.id.task_item_go)
        }
    }
}
