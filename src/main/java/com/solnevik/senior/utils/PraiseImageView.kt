/*
 * Shows a praise icon in a selected or unselected state, with four variants that differ only in
 * which drawables they use. For the selected state, each method hands an animated drawable to
 * ImageLoaderHolder.load. In its completion callback, it runs the caller's onAnimEnd and then sets
 * the static selected icon. The unselected state sets its icon at once.
 */
package com.solnevik.senior.utils

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.solnevik.senior.R
import com.solnevik.senior.utils.ImageLoaderHolder

class PraiseImageView : AppCompatImageView {

    /**
     * Only the constructor taking an AttributeSet is declared, so creating an instance needs one.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    fun load(isPraise: Boolean, onAnimEnd: (() -> Unit)? = null) {
        if (isPraise) {
            ImageLoaderHolder
                .load(R.drawable.ic_praise_ani, this) {
                    onAnimEnd?.invoke()
                    setImageResource(R.drawable.ic_home_praise_selected)
                }
        } else {
            // Only load calls onAnimEnd in the unselected case; the detail variants below skip it
            // when isPraise is false.
            onAnimEnd?.invoke()
            setImageResource(R.drawable.ic_home_praise_unselected)
        }
    }

    fun loadDetail(isPraise: Boolean, onAnimEnd: (() -> Unit)? = null) {
        if (isPraise) {
            ImageLoaderHolder
                .load(R.drawable.ic_unpraise_detail_ani, this) {
                    onAnimEnd?.invoke()
                    setImageResource(R.drawable.icon_favorite_detail)
                }
        } else {
            setImageResource(R.drawable.icon_not_favorite_detail)
        }
    }

    fun loadDetailWhite(isPraise: Boolean, onAnimEnd: (() -> Unit)? = null) {
        if (isPraise) {
            ImageLoaderHolder
                .load(R.drawable.ic_unpraise_detail_ani, this) {
                    onAnimEnd?.invoke()
                    setImageResource(R.drawable.icon_favorite_detail)
                }
        } else {
            // loadDetailWhite and loadDetailWhiteTop share this unselected icon and the animation,
            // differing only in the selected icon set afterward.
            setImageResource(R.drawable.icon_white_praise)
        }
    }

    fun loadDetailWhiteTop(isPraise: Boolean, onAnimEnd: (() -> Unit)? = null) {
        if (isPraise) {
            ImageLoaderHolder
                .load(R.drawable.ic_unpraise_detail_ani, this) {
                    onAnimEnd?.invoke()
                    setImageResource(R.drawable.icon_detail_top_praise)
                }
        } else {
            setImageResource(R.drawable.icon_white_praise)
        }
    }
}
