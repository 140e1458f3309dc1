package com.solnevik.senior.widgt

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.solnevik.core.base.BaseDialog
import com.solnevik.senior.R
import com.solnevik.util.ToastUtil

/**
 * The privacy consent shown at launch until the user agrees. Agreeing dismisses it and runs
 * [onAgree]; declining leaves it up (the app cannot be used without consent).
 */
class PrivacyDialog(private val activity: Activity, private val onAgree: View.OnClickListener) :
    BaseDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacy_dialog)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.privacy_agree).setOnClickListener {
            dismiss()
            onAgree.onClick(it)
        }
        findViewById<TextView>(R.id.privacy_decline).setOnClickListener {
            ToastUtil.show(activity, activity.getString(R.string.privacy_need_agree))
        }
    }
}
