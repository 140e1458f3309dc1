package com.solnevik.senior.utils

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import com.chad.library.adapter.base.animation.BaseAnimation

/**
 * How a comment row enters the list: it fades in while sliding down from 20% of its height above.
 */
class CommentItemAnimation : BaseAnimation {
    override fun animators(view: View): Array<Animator> = arrayOf(
        ObjectAnimator.ofFloat(view, "alpha", 0f, 1f),
        ObjectAnimator.ofFloat(view, "translationY", -view.measuredHeight * 0.2f, 0f)
    )
}
