/*
 * Share callback that logs each event under the "SHARETEST" tag. For type 1 it reports true
 * through onShareBack when the share starts, and sends false on the "wechat_pull_failed" channel
 * on error or failure. For type 0 it passes the start to CoinShareHelper.
 */
package com.solnevik.senior.coin

import android.os.Handler
import androidx.fragment.app.FragmentActivity
import com.solnevik.senior.utils.LiveEventBus
import com.solnevik.senior.utils.logE
import com.solnevik.socialize.share.ShareEventTracker

class ShareListener(private val type: Int, val ctx: FragmentActivity, private val onShareBack: (Boolean) -> Unit) :
	ShareEventTracker() {

	override fun onCancel(name: String?) {
		super.onCancel(name)
		logE("onCancel=$name", "SHARETEST")
	}

	override fun onError(name: String?, throwable: Throwable?) {
		super.onError(name, throwable)
		if (type == 1) {
			LiveEventBus.getInstance().getChannel("wechat_pull_failed").value = false
		}
		logE("onError=$name", "SHARETEST")
	}

	override fun onFailed(name: String?) {
		super.onFailed(name)
		if (type == 1) {
			LiveEventBus.getInstance().getChannel("wechat_pull_failed").value = false
		}
		logE("onFailed=$name", "SHARETEST")
	}

	override fun onResult(name: String?) {
		super.onResult(name)
		logE("onResult=$name", "SHARETEST")
	}

	override fun onStart(name: String?) {
		super.onStart(name)
		if (type == 1) {
			onShareBack(true)
		}
		if (type == 0) {
			// Handler() binds to the calling thread's looper. After two seconds it hands ctx to
			// CoinShareHelper.
			Handler().postDelayed(
				{
					CoinShareHelper.getInstance().handleShareStart(ctx)
				}, 2000
			)
		}
		logE("onStart=$name", "SHARETEST")
	}

	override fun onSuccess(name: String?) {
		super.onSuccess(name)
		logE("onSuccess=$name", "SHARETEST")
	}
}
