/*
 * Shows a full-screen, dimmed prompt with an animated hand that leads to the movie template
 * screen. Tapping the task image first runs the login-and-phone check, and only when that passes
 * does it open MovieTemplateActivity, store false under the is_task_dialog preference and close.
 * The dismiss view stores the same false and closes without navigating.
 */
package com.solnevik.senior.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.solnevik.core.base.BaseDialog
import com.solnevik.senior.R
import com.solnevik.senior.ui.movie.MovieTemplateActivity
import com.solnevik.senior.utils.Preference
import com.solnevik.senior.widgt.checkLoginAndPhone

/**
 * @describe：引导开启任务的提示
 */
class TaskNoticeDialog(val context: FragmentActivity, private val topMargin: Int) :
    BaseDialog(context, R.style.DialogTheme_LOADING) {

    /**
     * Persisted through Preference under is_task_dialog with a default of true; both exit paths
     * write false.
     */
    private var isFirstIn by Preference("is_task_dialog", true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_task_notice)

        val inAnim = AnimationUtils.loadAnimation(context, R.anim.hand_move)
        findViewById<ImageView>(R.id.iv_hand).startAnimation(inAnim)

        findViewById<View>(R.id.iv_task).setOnClickListener {
            (context as FragmentActivity).checkLoginAndPhone {
                MovieTemplateActivity.start(context)
                isFirstIn = false
                dismiss()
            }
        }

        findViewById<View>(R.id.v_dismiss).setOnClickListener {
            isFirstIn = false
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        window?.let {
            val attr = it.attributes
            attr.width = ViewGroup.LayoutParams.MATCH_PARENT
            attr.height = ViewGroup.LayoutParams.MATCH_PARENT
            attr.gravity = Gravity.BOTTOM
            attr.dimAmount = 0.6f
            // Back presses and outside taps are ignored, so the prompt stays until the task image
            // or the dismiss view is tapped.
            this.setCancelable(false)
            this.setCanceledOnTouchOutside(false)
        }
    }
}
