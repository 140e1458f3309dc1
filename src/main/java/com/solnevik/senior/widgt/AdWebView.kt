package com.solnevik.senior.widgt

import android.content.Context
import android.util.AttributeSet
import com.solnevik.webview.CommonWebView

/** The web view the ad environment hands to the ad SDK for H5 ads: the app's own web view. */
class AdWebView(context: Context, attrs: AttributeSet?) : CommonWebView(context, attrs)
