/*
 * Tracks activities through lifecycle callbacks, which only take effect once init registers the
 * shared instance with the Application. Creation and destruction keep a count of activities not
 * yet destroyed. Creation and resume set topActivity to the latest activity and realTop to the
 * latest FragmentActivity. Resume also compares the old top with the new one to notify
 * CoinManagerHolder.
 */
package com.solnevik.senior.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.solnevik.senior.coin.CoinManagerHolder
import com.solnevik.senior.push.PushHelper

public class ActivityManager : Application.ActivityLifecycleCallbacks {

    companion object {
        /**
         * 懒加载单例
         */
        private val lazyInstance: Lazy<ActivityManager> = lazy { ActivityManager() }

        /**
         * Created on first access by lazy, which is synchronized by default, so all callers share
         * one instance.
         */
        val instance: ActivityManager
            get() = lazyInstance.value
    }

    /**
     * Counts created minus destroyed activities, not resumed ones; onActivityDestroyed clamps it
     * at zero.
     */
    var mActiveActivityCount = 0
    var realTop: Activity? = null
    var topActivity: Activity? = null

    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        mActiveActivityCount++
        if (activity is FragmentActivity) {
            realTop = activity
        }
        topActivity = activity
        PushHelper.onActivityCreate()
    }

    override fun onActivityDestroyed(activity: Activity) {
        // A reference to the destroyed activity is dropped. The count is clamped at zero, and both
        // references are cleared once the last activity is destroyed so none is kept.
        if (realTop === activity) {
            realTop = null
        }
        if (topActivity === activity) {
            topActivity = null
        }
        if (--mActiveActivityCount <= 0) {
            mActiveActivityCount = 0
            realTop = null
            topActivity = null
        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        if (activity is FragmentActivity) {
            realTop = activity
        }
        // 从非 FragmentActivity 回到 FragmentActivity 时通知
        if (topActivity != null && topActivity !is FragmentActivity && activity is FragmentActivity) {
            CoinManagerHolder.instance.onResumeFromOtherActivity()
        }
        // Set only after the check above, which needs the previous top. For example, returning
        // from a plain Activity to a FragmentActivity notifies, while going from one
        // FragmentActivity to another does not.
        topActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

}
