/*
 * A FrameLayout that shows a picked video's preview frame with a delete button, a topic label and
 * a one-time animated hint. Tapping delete posts true to emptyData for observers, and tapping the
 * preview hands the stored item to onVideoClick. setVideo must run before getData or a preview
 * tap, because both read the lateinit mItem. updateTopic reads the app's current topic to swap the
 * topic labels.
 */
package com.solnevik.senior.ui.graphic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.ImageRes
import com.solnevik.senior.utils.Preference

class ContextVideoView(context: Context, attributeSet: AttributeSet?, private val onVideoClick: (res: ImageRes) -> Unit) : FrameLayout(context, attributeSet) {

    private lateinit var mItem: ImageRes
    val emptyData = MutableLiveData<Boolean>()

    /**
     * Read and written through the Preference delegate under the key first_in_publish, with true
     * passed as its default.
     */
    private var isFirstIn: Boolean by Preference("first_in_publish", true)


    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.context_video, this)


        inflate.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            // Posts true on every tap and never resets the value, so observers decide how to react
            // to the removal.
            emptyData.value = true
        }


        val ivTopicNotice = inflate.findViewById<ImageView>(R.id.iv_topic_notice)

        // Falls back to 0 when there is no current topic or its supportState is null, so with no
        // topic the hint can still animate.
        val supportState = if (App.instance.currentTopic != null) App.instance.currentTopic?.supportState ?: 0 else 0
        // the hint animates only on the first visit and when no topic restricts support
        if (isFirstIn && supportState == 0) {
            val anim = AnimationUtils.loadAnimation(context, R.anim.common_publish_scale_anim)
            anim.interpolator = AccelerateDecelerateInterpolator()
            ivTopicNotice.startAnimation(anim)
            // Cleared right after starting the animation, so any later ContextVideoView hides the
            // hint instead.
            isFirstIn = false
        } else {
            ivTopicNotice.visibility = INVISIBLE
        }



        inflate.findViewById<ImageView>(R.id.player).setOnClickListener {
            // data is getData(), which wraps mItem; before setVideo runs, reading it throws
            // instead of yielding null or an empty list.
            if (!data.isNullOrEmpty()) {
                onVideoClick.invoke(data!![0])
            }
        }


    }

    /**
     * Always a one-element list holding the item from the latest setVideo call.
     */
    fun getData(): List<ImageRes>? = listOf(mItem)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()


    }

    fun setOnTopicClickListener(onClickListener: View.OnClickListener) {
        findViewById<View>(R.id.v_topic_choose_click).setOnClickListener(onClickListener)

    }

    fun setVideo(imageRes: ImageRes) {
        mItem = imageRes
        // A 5 dp corner radius is converted to pixels, and frame(1000000) asks Glide for the frame
        // one second (1,000,000 microseconds) into the video.
        val bitmapTransform = RoundedCorners(CoolKtxUtils.dp2px(5))
        Glide.with(this)
            .load(imageRes.previewPath)
            .apply(
                RequestOptions()
                    .frame(1000000).transform(CenterCrop(), bitmapTransform)
                    .error(R.drawable.ic_placeholder_error)
                    .placeholder(R.drawable.ic_placeholder_error)
            )
            .into(findViewById<ImageView>(R.id.player))

    }

    fun updateTopic() {
        // Returns early when there is no current topic, so the labels keep whatever state they
        // last had.
        val topicBean = App.instance.currentTopic ?: return
        if (topicBean != null) {
            findViewById<TextView>(R.id.tv_topic).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_topic_has_topic).visibility = VISIBLE
            findViewById<TextView>(R.id.tv_topic_has_topic).text = topicBean.topic
            findViewById<View>(R.id.v_circle).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.tv_topic).visibility = VISIBLE
            findViewById<TextView>(R.id.tv_topic_has_topic).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_topic_has_topic).text = ""
            findViewById<View>(R.id.v_circle).visibility = VISIBLE
        }

    }


}
