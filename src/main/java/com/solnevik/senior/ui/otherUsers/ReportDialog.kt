/*
 * Shows a dialog with one central action plus cancel. In report mode that action logs analytics,
 * then opens ReportActivity for the set post, or shows a toast if none is set. Any other mode runs
 * optionFun instead. Callers should set type before the dialog is created, since onCreate reads it
 * once to relabel the button.
 */
package com.solnevik.senior.ui.otherUsers

import android.content.Context
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import com.solnevik.core.Analytics
import com.solnevik.core.AnalyticsTracker
import com.solnevik.core.base.BaseDialog
import com.solnevik.senior.R
import com.solnevik.senior.bean.ComplainPostBean
import com.solnevik.senior.ui.common.ReportActivity
import com.solnevik.util.ToastUtil

class ReportDialog(val ctx: Context) : BaseDialog(ctx,R.style.loginDialogStyle) {
    /**
     * Also read on each click, so changing it later switches the action but not the label.
     */
    var type: Int = TYPE_REPORT
    var complainPostBean: ComplainPostBean? = null

    /**
     * Runs only when type is not TYPE_REPORT, just before dismiss; defaults to a no-op.
     */
    var optionFun:()-> Unit = {}

    companion object {
        const val TYPE_REPORT = 0x00
        const val TYPE_DELETE = 0x01
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_report)
        setCanceledOnTouchOutside(true)
        setCancelable(true)

        findViewById<RelativeLayout>(R.id.root).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }
        // 1 equals TYPE_DELETE, so only delete mode relabels the button; other values keep the
        // layout's label yet still run optionFun.
        if (type == 1) {
            findViewById<TextView>(R.id.tv_center_option).also {
                it.text = "删除该信息"
            }
        }
        findViewById<TextView>(R.id.tv_center_option).setOnClickListener {
            if (type == TYPE_REPORT) {

                Analytics.track("Report.正文.CK")
                AnalyticsTracker.instance.trackEvent("Report.CK", mapOf("Style" to "正文"))//举报
                // With no post there is nothing to pass to ReportActivity, so only a toast is
                // shown.
                if ( complainPostBean != null){
                    ReportActivity.start(context,complainPostBean!!)
                }else{
                    ToastUtil.show(context,"举报成功")
                }
                dismiss()
            } else {
                optionFun()
                dismiss()
            }
        }

    }

}
