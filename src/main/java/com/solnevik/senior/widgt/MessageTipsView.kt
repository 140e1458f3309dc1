/*
 * Draws a message badge that shows either a small dot or a count on a circle or rounded
 * background, sized by fixed dimensions rather than by its text. setMessage stores the count and
 * mode, hides the view for counts of zero or less, and can play a bounce slide before
 * invalidating. onMeasure and onDraw then read messageNumber and type to pick the size, background
 * and text.
 */
package com.solnevik.senior.widgt

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.TranslateAnimation
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.solnevik.senior.R

class MessageTipsView(private val context: Context, attr: AttributeSet) :
    AppCompatTextView(context, attr) {

    private val circleBg = ContextCompat.getDrawable(context, R.drawable.circle)
    private val recBg = ContextCompat.getDrawable(context, R.drawable.bg_read)
    private val atypeBg = ContextCompat.getDrawable(context, R.drawable.bg_little_circle)
    private var messageNumber = 0
    private var type = TYPE_ATYPE
    private var needAnim = false

    init {
        // Index 0 is the first attribute of the styleable; it turns on the slide animation and
        // defaults to false.
        context.obtainStyledAttributes(attr, R.styleable.meesage_tips_view).also {
            needAnim = it.getBoolean(0, false)
            it.recycle()
        }
    }

    fun setMessage(anim: Boolean, count: Int) {
        clearAnimation()
        messageNumber = count
        // anim true selects the numeric badge; false selects the plain dot.
        type = if (anim) TYPE_NUMBER else TYPE_ATYPE
        visibility = if (messageNumber <= 0) View.GONE else View.VISIBLE
        if (messageNumber > 0 && needAnim) {
            playSlideAnimation(this)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        // The chosen background is stretched to the full view bounds and drawn before
        // super.onDraw, so the text sits on top. Counts below 10 use the circle, 10 to 99 the
        // rectangle, and anything above 99 shows "99+" on the rectangle; a count of 150 displays
        // 99+.
        val drawable = if (type == TYPE_ATYPE) {
            atypeBg?.setBounds(0, 0, right - left, bottom - top)
            atypeBg
        } else {
            when {
                messageNumber < 10 -> {
                    text = messageNumber.toString()
                    circleBg?.setBounds(0, 0, right - left, bottom - top)
                    circleBg
                }
                messageNumber > 99 -> {
                    text = "99+"
                    recBg?.setBounds(0, 0, right - left, bottom - top)
                    recBg
                }
                else -> {
                    text = messageNumber.toString()
                    recBg?.setBounds(0, 0, right - left, bottom - top)
                    recBg
                }
            }
        }

        drawable?.draw(canvas!!)
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measure specs are ignored. The dot uses the atype size, a count below 10 gets a
        // circlewid square, and 10 or more gets recwid plus horizontal padding for the width, with
        // recheight for the height.
        var w = context.resources.getDimensionPixelSize(R.dimen.circlewid)
        var h = w
        if (type == TYPE_ATYPE) {
            w = context.resources.getDimensionPixelSize(R.dimen.atype)
            h = w
        } else if (messageNumber >= 10) {
            w =
                paddingStart + paddingEnd + context.resources.getDimensionPixelSize(R.dimen.recwid)
            h = context.resources.getDimensionPixelSize(R.dimen.recheight)
        }

        setMeasuredDimension(w, h)
    }

    /**
     * Returning true tells the framework the view applies alpha itself, here by fading the text,
     * hint and link colors.
     */
    override fun onSetAlpha(alpha: Int): Boolean {
        val cs = this.textColors
        setTextColor(cs.withAlpha(alpha))
        val hcs = this.hintTextColors
        setHintTextColor(hcs.withAlpha(alpha))
        val lcs = this.linkTextColors
        setLinkTextColor(lcs.withAlpha(alpha))
        return true
    }

    companion object {
        const val TYPE_ATYPE = 0
        const val TYPE_NUMBER = 1
        private fun playSlideAnimation(view: View) {
            view.clearAnimation()
            // Slides from 25px below its place back to rest over 2 seconds with a bounce;
            // fillAfter keeps the end position.
            val animation = TranslateAnimation(0f, 0f, 25f, 0f)
            animation.fillAfter = true
            animation.interpolator = BounceInterpolator()//设置一个插补器
            animation.duration = 2000//设置动画持续时间
            view.startAnimation(animation)
        }
    }

    private var viewCache: HashMap<Int, View>? = null

    fun <T : View> findViewCached(id: Int): T {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        // Each id is looked up once and then served from the map until clearViewCache.
        return viewCache!!.getOrPut(id) { findViewById(id) } as T
    }


    fun clearViewCache() {
        viewCache?.clear()
    }

}
