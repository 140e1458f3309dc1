/*
 * Inflates view_publish_add into this frame and, on construction, either plays a one-time scale
 * hint on the topic notice image or hides it. The hint plays only while the stored
 * first_in_publish flag is true and the selected topic's supportState is 0. Playing it writes the
 * flag false, so later instances hide the image. setTopic and the listener setters act on child
 * views found by id after inflation.
 */
package com.solnevik.senior.widgt

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.utils.Preference

class PublishAddView : FrameLayout {

    /**
     * Reads and writes go through Preference under the key first_in_publish, defaulting to true.
     */
    private var isFirstIn by Preference("first_in_publish", true)

    constructor(context: Context) : super(context) {
        val pic = LayoutInflater.from(getContext()).inflate(R.layout.view_publish_add, this, true)
            .findViewById<ImageView>(R.id.iv_topic_notice)
        // No selected topic counts as supportState 0, so the hint can still play.
        val support = App.instance().selectedTopic?.supportState ?: 0
        if (isFirstIn.and(support == 0)) {
            val animation =
                AnimationUtils.loadAnimation(pic.context, R.anim.common_publish_scale_anim)
            animation.interpolator = AccelerateDecelerateInterpolator()
            pic.startAnimation(animation)
            isFirstIn = false
        } else {
            // INVISIBLE keeps the image's space, so the surrounding layout does not shift.
            pic.visibility = View.INVISIBLE
        }

    }
    /**
     * Same inflation and hint logic as the one-argument constructor, for use with attributes and a
     * default style.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val pic = LayoutInflater.from(getContext()).inflate(R.layout.view_publish_add, this, true)
            .findViewById<ImageView>(R.id.iv_topic_notice)
        val support = App.instance().selectedTopic?.supportState ?: 0
        if (isFirstIn.and(support == 0)) {
            val animation =
                AnimationUtils.loadAnimation(pic.context, R.anim.common_publish_scale_anim)
            animation.interpolator = AccelerateDecelerateInterpolator()
            pic.startAnimation(animation)
            isFirstIn = false
        } else {
            pic.visibility = View.INVISIBLE
        }
    }

    fun setTopic() {
        // With no selected topic this returns early and leaves the views as they are; otherwise
        // the placeholder and circle are hidden and the topic's text is shown.
        val topicRequest = App.instance().selectedTopic ?: return
        if (topicRequest != null) {
            findViewById<TextView>(R.id.tv_topic).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_topic_has_topic).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_topic_has_topic).text = topicRequest.topic
            findViewById<View>(R.id.v_circle).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.tv_topic).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_topic_has_topic).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_topic_has_topic).text = ""
            findViewById<View>(R.id.v_circle).visibility = View.VISIBLE
        }
    }

    fun setOnAddListener(onClickListener: OnClickListener) {
        findViewById<ImageView>(R.id.iv_add).setOnClickListener(onClickListener)
    }

    /**
     * The click target is the v_topic_choose_click view, not the topic text views.
     */
    fun setOnTopicClickListener(onClickListener: OnClickListener) {
        findViewById<View>(R.id.v_topic_choose_click).setOnClickListener(onClickListener)
    }


}
