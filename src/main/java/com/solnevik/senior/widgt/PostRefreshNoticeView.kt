/*
 * Shows a notice strip collapsed at zero height; each animateIn cycle waits 1000 ms, grows it to
 * the target height over 300 ms, holds 800 ms, then shrinks it over 300 ms. The isAnim flag,
 * cleared once the height returns to 0, blocks overlapping cycles.
 */
package com.solnevik.senior.widgt

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.solnevik.coolktx.CoolKtxUtils

class PostRefreshNoticeView(context: Context, attributeSet: AttributeSet) :
    AppCompatTextView(context, attributeSet) {
    private val defaultHeight: Int = CoolKtxUtils.dp2px(44) // 想要的目标高度
    private var start: Int = defaultHeight
    private var isAnim: Boolean = false// 动画中
    private var end: Int = 0


    init {
        text = "内容已更新"
        setHeight(0)
    }

    /**
     * A call made while a cycle is running builds the animators but never starts them.
     */
    fun animateIn(){
        // 动画集合
        val animatorSet = AnimatorSet()
        // 下拉动画
        val unfolAnimator = ValueAnimator.ofInt(0, defaultHeight)
        unfolAnimator.addUpdateListener {
            isAnim = true
            val animatedValue = it.animatedValue as Int
            setHeight(animatedValue)
        }
        unfolAnimator.duration = 300
        unfolAnimator.startDelay = 1_000
        // 收起动画
        val rInAnimator = ValueAnimator.ofInt(defaultHeight, 0)
        rInAnimator.addUpdateListener {
            val animatedValue = it.animatedValue as Int
            setHeight(animatedValue)
            // ofInt finishes on its end value, so the last frame reports 0 and reopens animateIn.
            if (animatedValue == 0) {
                isAnim = false
            }
        }
        rInAnimator.duration = 300
        rInAnimator.startDelay = 800

        animatorSet.playSequentially(unfolAnimator, rInAnimator)
        if (!isAnim) {
            isAnim = true
            animatorSet.start()
        }
    }
}
