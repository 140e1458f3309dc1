package com.solnevik.senior.widgt

import android.content.Context
import android.util.AttributeSet
import com.scwang.smart.refresh.footer.ClassicsFooter

/**
 * The load-more footer of the app's lists: SmartRefreshLayout's classic footer with the app's
 * Chinese texts whatever the device language.
 */
class UserClassicsFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ClassicsFooter(context, attrs) {

    init {
        mTextPulling = "上拉加载更多"
        mTextRelease = "释放立即加载"
        mTextLoading = "正在加载…"
        mTextRefreshing = "等待头部刷新完成…"
        mTextFinish = "加载完成"
        mTextFailed = "加载失败"
        mTextNothing = "没有更多了"
        mTitleText.text = mTextPulling
    }
}
