/*
 * Keeps the coin mission state in one lazily created instance. initCoinSwitch reads a remote
 * switch, and that switch gates loadData. loadData fetches mission info on an io thread and passes
 * it on the main thread to parseResult. parseResult splits the entries into signInfo and tasks,
 * may start the Tuia request, and then posts true to dataChangeLiveData, which observers reach
 * through asDataChange. clear cancels any pending load and drops the cached state.
 */
package com.solnevik.senior.coin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.solnevik.senior.ads.ConfigManager
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.MissionResult
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.tuia.TuiaManager
import android.app.Activity
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CoinManager private constructor() {

	private var mLoadSubscription: Subscription? = null

	companion object {
		private val instanceLazy: Lazy<CoinManager> = lazy { CoinManager() }
		fun getInstance(): CoinManager = instanceLazy.value
		/**
		 * The JvmName is needed because this property's default getter would also compile to
		 * getInstance() and clash with the function above.
		 */
		val instance: CoinManager
			@JvmName("instanceValue") get() = instanceLazy.value
	}

	var openCoin: Boolean = false

	var openLifeTab: Boolean = false

	var signInfo: MissionResult.DataBean? = null

	var tuiaData: JSONObject? = null

	var dataChangeLiveData = MutableLiveData<Boolean>()

	val tasks: MutableList<MissionResult.DataBean.MissionsBean> = ArrayList()

	/**
	 * True only when signInfo exists and its status is 1.
	 */
	fun isSign(): Boolean {
		return signInfo?.status == 1
	}

	/**
	 * Returns the coin amounts for three consecutive days, starting at the current one, cycling
	 * through coin_signin_contents. For example, with contents [10,20,30,40,50,60,70] and
	 * continued 3, an unsigned status gives index 3 and [40,50,60], while status 1 steps back to
	 * [30,40,50]. With continued 0 and status 1, index -1 wraps to 6, giving [70,10,20]. With no
	 * info or an empty list it returns three zeros.
	 */
	fun getSignCoin(): IntArray {
		val result = intArrayOf(0, 0, 0)
		val info = signInfo ?: return result
		if (null == info.coin_signin_contents || info.coin_signin_contents.isEmpty()) return result
		var index = info.continued % info.coin_signin_contents.size
		if (info.status == 1) {
			index--
		}
		if (index < 0) {
			index += info.coin_signin_contents.size
		}
		result[0] = info.coin_signin_contents[index % info.coin_signin_contents.size]
		result[1] = info.coin_signin_contents[(index + 1) % info.coin_signin_contents.size]
		result[2] = info.coin_signin_contents[(index + 2) % info.coin_signin_contents.size]
		return result
	}

	fun initCoinSwitch() {
		// A missing config turns coin off but leaves openLifeTab as it was.
		val config =
			ConfigManager.getInstance().getJsonConfig(App.getContext(), "coin_config") ?: run {
				openCoin = false
				return
			}
		openCoin = config.getBooleanValue("switch_value")
		openLifeTab = config.getBooleanValue("switch_life")
	}

	/**
	 * 加载数据
	 */
	fun loadData() {
		if (!openCoin) return
		// Cancels any earlier request so that its late result cannot be parsed after, or
		// alongside, the new one.
		if (null != mLoadSubscription) {
			if (!mLoadSubscription!!.isUnsubscribed()) {
				mLoadSubscription!!.unsubscribe()
				mLoadSubscription = null
			}
		}
		mLoadSubscription = Observable.create(
			object : Observable.OnSubscribe<MissionResult?> {
				override fun call(subscriber: Subscriber<in MissionResult?>) {
					try {
						val result = ApiClient.getInstance().getMissionInfo()
						if (null != result && null != result.data) {
							subscriber.onNext(result)
						} else {
							dataChangeLiveData.value = false
						}
					} catch (ex: Exception) {
						subscriber.onError(ex)
					}
				}
			}
		).subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.doOnError { dataChangeLiveData.value = false }
			.onErrorResumeNext(Observable.empty()).switchIfEmpty(Observable.empty())
			.subscribe {
				parseResult(it)
			}
	}

	/** A post was published: completes the publish mission. */
	fun onPostPublished(activity: Activity) {
		CoinTaskManager.getInstance().complete(activity, CoinTaskManager.CODE_PUBLISH)
	}

	/**
	 * 通知数据变更,刷新数据
	 */
	fun notifyDataChange() {
		// postValue lets this be called from any thread.
		dataChangeLiveData.postValue(true)
	}

	fun reloadTuia() {
		// Clearing first means a failed or rejected request leaves no stale data behind.
		tuiaData = null
		loadTuiaData()
	}

	private fun loadTuiaData() {
		TuiaManager.request("332032").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
			.doOnError { }.onErrorResumeNext(Observable.empty()).onErrorResumeNext(Observable.empty())
			.subscribe {
				// A response is kept only when its data has both activityUrl and imageUrl, and
				// only then are observers told.
				if (it?.getJSONObject("data") != null) {
					tuiaData = it.getJSONObject("data")
					if (tuiaData != null && !tuiaData!!.containsKey("activityUrl")) {
						tuiaData = null
						return@subscribe
					}
					if (tuiaData!!.containsKey("imageUrl")) {
						dataChangeLiveData.postValue(true)
					} else {
						tuiaData = null
					}
				}
			}
	}

	/**
	 * 清理数据
	 */
	fun clear() {
		if (null != mLoadSubscription) {
			if (!mLoadSubscription!!.isUnsubscribed()) {
				mLoadSubscription!!.unsubscribe()
				mLoadSubscription = null
			}
		}
		// openCoin and openLifeTab are not reset, so a later loadData still runs.
		signInfo = null
		tuiaData = null
		tasks.clear()
	}


	/**
	 * LiveData监听金币数据变化
	 */
	fun asDataChange(): LiveData<Boolean> {
		return dataChangeLiveData
	}

	fun parseResult(missionResult: MissionResult?) {
		if (null == missionResult || null == missionResult.data || missionResult.data.isEmpty()) return
		// The list is rebuilt on every result so that repeated loads do not duplicate tasks. Entry
		// types outside 1–4 are ignored, and signInfo keeps its old value if the response has no
		// type 1 entry.
		tasks.clear()
		for (key in missionResult.data) {
			when (key.type) {
				1 -> signInfo = key
				2, 3, 4 -> {
					if (null != key.missions) {
						tasks.addAll(key.missions)
					}
				}
			}
		}
		// Requests Tuia data at most once per result, and only while none is cached.
		if (tuiaData == null) {
			for (i in 0 until tasks.size) {
				if (tasks[i].isTuiaTask()) {
					loadTuiaData()
					break
				}
			}
		}
		dataChangeLiveData.postValue(true)
	}

}
