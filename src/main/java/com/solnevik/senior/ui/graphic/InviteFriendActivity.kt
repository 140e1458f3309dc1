/*
 * Shows the signed-in user's invite page in a WebView built in code, with JavaScript enabled.
 */
package com.solnevik.senior.ui.graphic

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.solnevik.senior.AppHelper
import com.solnevik.senior.utils.UserSession

/**
 * The invite-a-friend page: the H5 invite page of the signed-in user.
 */
class InviteFriendActivity : AppCompatActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        // The user id is appended right after AppHelper.inviteUrl, so that URL must already end
        // where a query parameter can follow.
        webView.loadUrl(AppHelper.inviteUrl + "userId=" + UserSession.getInstance().userId)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, InviteFriendActivity::class.java))
        }
    }
}
