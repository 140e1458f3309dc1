/*
 * Runs a bottom-tab home screen that swaps five fragments in one container. Each fragment is added
 * the first time its tab is shown, and every switch hides the others in the same transaction.
 * startObserve assigns mViewModel, so it must run before initData, track or any observer that
 * reads the view model. View-model LiveData and AppEventBus keys drive tab badges, tab states and
 * programmatic tab switches. One main-looper handler carries all delayed work and is cleared in
 * onDestroy.
 */
package com.solnevik.senior.ui.home

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.solnevik.coolktx.launch
import com.solnevik.core.AnalyticsTracker
import com.solnevik.core.ReyunTracker
import com.solnevik.core.base.BaseVMActivity
import com.solnevik.nad.NadManager
import com.solnevik.senior.R
import com.solnevik.senior.coin.CoinManager
import com.solnevik.senior.dialog.NotifyPermissionDialog
import com.solnevik.senior.ui.home.square.HomeNewFragment
import com.solnevik.senior.ui.login.LoginDialog
import com.solnevik.senior.ui.publish.HomePublishFragment
import com.solnevik.senior.utils.AppEventBus
import com.solnevik.senior.utils.AppUpgradeHelper
import com.solnevik.senior.utils.Preference
import com.solnevik.senior.utils.UserManager
import com.solnevik.senior.utils.logI
import com.solnevik.senior.widgt.AlphaTextView
import com.solnevik.senior.widgt.HomeTabView
import com.solnevik.util.ToastUtil

class HomeActivity : BaseVMActivity() {


    /**
     *检查更新
     */
    private fun checkVersion() {
        AppUpgradeHelper.instance.reset()
        AppUpgradeHelper.instance.check(false, true)
    }

    companion object {
        private const val TAG = "HomeActivity"
        /**
         * Set true at the end of onCreate and false after super.onDestroy. Being in the companion,
         * it can be read without an instance.
         */
        var foreground = false
    }

    /**
     * Holds the latest mMainRecyclerCurrentState value, which is forwarded to
     * HomeTabView.setMineState.
     */
    private var mMainFragmentCurrentState = 0

    /**
     * Assigned in startObserve; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: HomeModel

    /**
     * Each tab fragment stays null until first shown. homeFragment can also be created hidden by
     * the onConfigGet observer.
     */
    private var homeFragment: HomeNewFragment? = null
    private var meFragment: Fragment? = null
    private var taskFragment: Fragment? = null
    private var lifeFragment: Fragment? = null

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always toast.
     */
    private var lastTime = 0L
    /**
     * Captured when the activity is constructed; onDestroy reports the elapsed time from here.
     */
    private val startTime = System.currentTimeMillis()

    //发布语录tab页面
    private var publishFragment: HomePublishFragment? = HomePublishFragment()

    //上次提示通知权限的时间（秒）
    private var notifyCache by Preference("notify_check_time", "")

    private var showPublish by Preference("publish_pop", true)

    /**
     * Shared by the login-dialog post and phonePermissionRunnable so onDestroy can drop both with
     * one call.
     */
    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }


    /**
     * All show methods follow one pattern: create and add on first use, show, hide the rest,
     * commit. commitAllowingStateLoss avoids the exception a plain commit throws after state is
     * saved.
     */
    private fun showHomeFragment() {
        val bt = supportFragmentManager.beginTransaction()
        if (homeFragment == null) {
            homeFragment = HomeNewFragment()
            bt.add(R.id.fl_container_home, homeFragment!!)
        }
        bt.show(homeFragment!!)
        lifeFragment?.let { bt.hide(it) }
        taskFragment?.let { bt.hide(it) }
        meFragment?.let { bt.hide(it) }
        publishFragment?.let { bt.hide(it) }
        bt.commitAllowingStateLoss()

    }

    /**
     * publishFragment starts non-null and is added by firstShowInit, so this usually only shows
     * and hides.
     */
    private fun showHomePublishFragment() {
        val bt = supportFragmentManager.beginTransaction()
        if (publishFragment == null) {
            publishFragment = HomePublishFragment()
            bt.add(R.id.fl_container_home, publishFragment!!)
        }
        bt.show(publishFragment!!)
        lifeFragment?.let { bt.hide(it) }
        meFragment?.let { bt.hide(it) }
        taskFragment?.let { bt.hide(it) }
        homeFragment?.let { bt.hide(it) }
        bt.commitAllowingStateLoss()
    }

    private fun showLifeFragment() {
        val bt = supportFragmentManager.beginTransaction()
        if (lifeFragment == null) {
            lifeFragment = LifeFragment()
            bt.add(R.id.fl_container_home, lifeFragment!!)
        }
        bt.show(lifeFragment!!)
        homeFragment?.let { bt.hide(it) }
        meFragment?.let { bt.hide(it) }
        taskFragment?.let { bt.hide(it) }
        publishFragment?.let { bt.hide(it) }
        bt.commitAllowingStateLoss()
    }

    /**
     * Sends the badge analytics before switching and runs the notification check after the commit,
     * so that prompt only appears on opening this tab.
     */
    private fun showMainFragment() {
        track()
        val bt = supportFragmentManager.beginTransaction()
        if (meFragment == null) {
            meFragment = MeFragment()
            bt.add(R.id.fl_container_home, meFragment!!)
        }
        bt.show(meFragment!!)
        homeFragment?.let { bt.hide(it) }
        taskFragment?.let { bt.hide(it) }
        lifeFragment?.let { bt.hide(it) }
        publishFragment?.let { bt.hide(it) }
        bt.commitAllowingStateLoss()
        judgeNotifyPermission()
    }

    private fun showTaskFragment() {
        val bt = supportFragmentManager.beginTransaction()
        if (taskFragment == null) {
            taskFragment = TaskFragment()
            bt.add(R.id.fl_container_home, taskFragment!!)
        }
        bt.show(taskFragment!!)
        homeFragment?.let {
            bt.hide(it)
        }
        meFragment?.let {
            bt.hide(it)
        }
        lifeFragment?.let {
            bt.hide(it)
        }
        publishFragment?.let {
            bt.hide(it)
        }
        bt.commitAllowingStateLoss()
    }


    /**
     * The event name depends on abType: true gives "Number.IM", false gives "RedIcon.IM". Each
     * call sends four events, one per Type label.
     */
    private fun track() {
        val redIcon = if (mViewModel.abType) {
            "Number.IM"
        } else {
            "RedIcon.IM"
        }
        AnalyticsTracker.trackEvent(redIcon, mapOf("Type" to "获赞"))
        AnalyticsTracker.trackEvent(redIcon, mapOf("Type" to "获评"))
        AnalyticsTracker.trackEvent(redIcon, mapOf("Type" to "粉丝"))
        AnalyticsTracker.trackEvent(redIcon, mapOf("Type" to "关注"))
    }


    /**
     *  检查通知权限是否开启
     */
    private fun isNotificationEnabled(context: Context): Boolean {
        // Any exception counts as disabled, so a failed check leads toward showing the prompt.
        val hasPermission = try {
            NotificationManagerCompat.from(context).areNotificationsEnabled()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            false
        }
        return hasPermission
    }


    /**
     * Kept as a field so firstShowInit posts this exact instance to the shared handler.
     */
    private val phonePermissionRunnable = object : Runnable {
        override fun run() {
            requestPhonePermission()
        }
    }


    private fun startReportInfo() {
        val isLogin = UserManager.instance.isLogin()
        if (isLogin) {
            lifecycleScope.launch {
            }
        }
    }


    /**
     * Adds the publish fragment directly, making it the first visible tab, then schedules the
     * phone permission request 5 seconds later.
     */
    private fun firstShowInit() {
        supportFragmentManager.beginTransaction()
                .add(R.id.fl_container_home, publishFragment!!)
                .show(publishFragment!!)
                .commitAllowingStateLoss()
        handler.postDelayed(phonePermissionRunnable, 5_000L)
    }

    private fun requestPhonePermission() {

    }

    /**
     * Prompts only for a logged-in user with notifications off. notifyCache holds epoch seconds as
     * a string; empty means never prompted. The dialog callback stores the current seconds.
     */
    private fun judgeNotifyPermission() {
        if (UserManager.instance.isLogin()) {
            if (!isNotificationEnabled(this)) {
                // 172800 s is two days. For example, with cached 1000000 the prompt returns at
                // now=1172800 (difference 172800) but not at 1172799.
                if (notifyCache.isEmpty()) {
                    NotifyPermissionDialog(this) {
                        notifyCache = (System.currentTimeMillis() / 1000).toString()
                    }.show()
                } else {
                    //距上次提示超过两天才再次提示
                    if ((System.currentTimeMillis() / 1000 - notifyCache.toLong()) >= 172800) {
                        NotifyPermissionDialog(this) {
                            notifyCache = (System.currentTimeMillis() / 1000).toString()
                        }.show()
                    }

                }
            }

        }
    }


    override fun getLayoutResId(): Int = R.layout.activity_home

    /**
     * Runs after startObserve has set mViewModel. The loadAbType callback passes its argument
     * straight to a toast.
     */
    override fun initData() {
        startReportInfo()
        checkVersion()
        NadManager.getInstance().start()
        mViewModel.loadAbType {
            ToastUtil.show(this, it)
        }

    }

    override fun initView() {
        val homeTabView = findViewById<HomeTabView>(R.id.cl_bottom_container)
        homeTabView.setTabClickListener(object : HomeTabView.TabClickListener {
            override fun onHomeTabClick(isDoubleClick: Boolean) {
                showHomeFragment()
                // showHomeFragment has already created homeFragment, so the cast is non-null here
                // when slideHot is called.
                if (isDoubleClick) {
                    (homeFragment as HomeNewFragment).slideHot()
                }
            }

            override fun onTaskTabClick() {
                showTaskFragment()
            }

            override fun onPublishTabClick() {
                showHomePublishFragment()
                // Once the publish tab is opened, the img_publish indicator is hidden.
                findViewById<ImageView>(R.id.img_publish).visibility = View.GONE
            }

            override fun onMineTabClick(isDoubleClick: Boolean) {
                // needGoTop is set before the switch, so the value is already true when the mine
                // fragment is shown.
                if (isDoubleClick) {
                    mViewModel.needGoTop.value = true
                }
                showMainFragment()

            }

            override fun onLifeTabClick() {
                showLifeFragment()
            }
        })

    }


    /**
     * Exits only if two presses come within 2000 ms. With lastTime=10000, a press at 11500 exits;
     * a press at 12500 toasts and resets lastTime.
     */
    override fun onBackPressed() {
        if (System.currentTimeMillis() - lastTime <= 2000) {
            super.onBackPressed()
        } else {
            ToastUtil.show(this, "再按一次退出程序")
            lastTime = System.currentTimeMillis()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // These CoinManager calls run before super.onCreate, and so before the base class sets up
        // the view.
        CoinManager.instance.initCoinSwitch()
        CoinManager.instance.clear()
        CoinManager.instance.loadData()
        // Passing null instead of savedInstanceState means the framework restores no earlier
        // fragments. The container then holds only the fragments this class's fields track.
        super.onCreate(null)
        // When the launching intent has a showLogin extra, the login dialog opens 1.5 s later
        // through the shared handler.
        if (intent.hasExtra("showLogin")) {
            handler.postDelayed(
                    {
                        LoginDialog.show(this)
                    }, 1500
            )
        }
        foreground = true
        mViewModel.getConfigData()
    }

    override fun onDestroy() {
        // Cleared first so no pending dialog or permission runnable fires on a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        //埋点
        try {
            val duration = System.currentTimeMillis() - startTime
            ReyunTracker.trackAppDuration(duration)
            ReyunTracker.exitSdk()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        super.onDestroy()
        foreground = false
    }

    override fun startObserve() {
        // UserManager is initialised before firstShowInit and before any observer that may query
        // login state.
        UserManager.init(this)

        //初始化弹出
        firstShowInit()
        mViewModel = ViewModelProvider(this).get(HomeModel::class.java)
        mViewModel.unReadNumber.observe(this) {
            val homeView = findViewById<HomeTabView>(R.id.cl_bottom_container)
            homeView.setUnreadCount(it, mViewModel.abType)
        }
        //首页标题切换
        AppEventBus.instance.with("home_new_tab_state").observe(this) {
            findViewById<HomeTabView>(R.id.cl_bottom_container).setHomeState(it as Int)
        }
        mViewModel.mMainRecyclerCurrentState.observe(this) {
            mMainFragmentCurrentState = it
            val homeTabView = findViewById<HomeTabView>(R.id.cl_bottom_container)
            homeTabView.setMineState(mMainFragmentCurrentState)
        }
        //退出登录
        AppEventBus.instance.with("logout").observe(this) {
            "退出登录--".logI()
            // On logout, the unread badge is hidden.
            findViewById<HomeTabView>(R.id.cl_bottom_container).goneUnreadCount()

        }
        //发布成功后回广场
        AppEventBus.instance.with("publish_sucess_go_square").observe(this) {
            val homeTabView = findViewById<HomeTabView>(R.id.cl_bottom_container)
            // The tab is switched by clicking btn_home, so HomeTabView's own handling runs and its
            // listener calls showHomeFragment.
            homeTabView.findViewById<AlphaTextView>(R.id.btn_home).performClick()
        }
        AppEventBus.instance.with("to_voice_comment").observe(this) {
            val homeTabView = findViewById<HomeTabView>(R.id.cl_bottom_container)
            homeTabView.findViewById<AlphaTextView>(R.id.btn_home).performClick()
            // After the simulated home click, the home fragment, if it exists, is scrolled to the
            // top.
            homeFragment?.scrollToTopHome()
        }
        //配置信息回调
        mViewModel.onConfigGet.observe(this) {
            // Pre-creates the home fragment hidden, so a later home tab click only shows it. If it
            // already exists, an empty transaction is committed.
            val bt = supportFragmentManager.beginTransaction()
            if (homeFragment == null) {
                homeFragment = HomeNewFragment()
                bt.add(R.id.fl_container_home, homeFragment!!)
                bt.hide(homeFragment!!)
            }
            bt.commitAllowingStateLoss()
        }

    }

}
