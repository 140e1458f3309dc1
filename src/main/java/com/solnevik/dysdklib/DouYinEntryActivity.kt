/*
 * Activity that passes its launching intent, with itself as the IApiEventHandler, to a
 * DouYinOpenApi obtained for this activity, then finishes within onCreate. onErrorIntent and onReq
 * do nothing, while onResp logs each response and shows a toast for one response type.
 */
package com.solnevik.dysdklib

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler
import com.bytedance.sdk.open.aweme.common.model.BaseReq
import com.bytedance.sdk.open.aweme.common.model.BaseResp
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi

class DouYinEntryActivity : Activity(), IApiEventHandler {
    var douYinOpenApi: DouYinOpenApi? = null
    private val tag = "DouYinEntryActivity"
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        douYinOpenApi = g.a.a.c.a.b.a(this)
        douYinOpenApi?.a(intent, this)
        finish()
    }

    override fun onErrorIntent(intent: Intent?) {

    }

    override fun onReq(req: BaseReq?) {

    }

    override fun onResp(baseResp: BaseResp?) {

        // Every response is logged before the type check, whatever its type.
        Log.e(tag, "onResp: $baseResp")
        // Only responses whose type code is 4 are cast and shown in a toast (error code 0 is a
        // completed share). Any other response is only logged.
        if (baseResp!!.b() == 4) {
            val shareResp = baseResp as com.bytedance.sdk.open.aweme.f.a.b
            val resultStr: String = if (shareResp.a == 0) "分享成功" else "分享失败"

            // The message joins the result word with fields a, e and b; for a = 0 it starts
            // "分享成功,errorCode: 0subcode".
            Toast.makeText(
                this,
                resultStr + "," + "errorCode: " + shareResp.a + "subcode" + shareResp.e + " Error Msg : " + shareResp.b,
                Toast.LENGTH_SHORT
            ).show()
        }

    }
}
