/*
 * Shows a repost's detail page: it reads the post from an activity-scoped DetailViewModel, fills
 * the title TextView with a styled, tappable text from getClickAbleSpanBuilder, and shows the
 * post's images as one ImageView or a three-column grid. The postInfo observer copies the title,
 * author id, post id and first repost link into fields. The span's click handler reads those
 * fields when tapped to open HealthDetailWebActivity. A commentListAudioStop emission requests the
 * detail data again, which feeds postInfo anew.
 */
package com.solnevik.senior.ui.detail

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnevik.coolktx.ImageListUtils
import com.solnevik.coolktx.dp
import com.solnevik.senior.R
import com.solnevik.senior.bean.ItemData
import com.solnevik.senior.utils.UserManager
import com.solnevik.senior.utils.ImageLoaderHolder
import com.solnevik.senior.web.HealthDetailWebActivity
import com.solnevik.senior.web.WebActivity
import com.solnevik.senior.widgt.CenterAlignImageSpan
import com.solnevik.senior.widgt.GridSpacingDecoration
import com.solnevik.senior.widgt.PostItemMultiImage
import com.solnevik.util.ToastUtil

class NewTransDetailFragment : PictureAndTextFragment() {

    companion object {
        /**
         * Stores the id under the "id" argument key; the return type is the base fragment class.
         */
        fun newInstance(id: String): PictureAndTextFragment {
            val bundle = Bundle()
            bundle.putString("id", id)
            val fragment = NewTransDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned only in the multi-image branch, so the click handler's image list is null for a
     * single-image post unless an earlier emission built an adapter.
     */
    var nesPicAdapter: PostItemMultiImage.MultiImageAdapter? = null


    private var newsId: String? = null
    private var postUserId = ""
    /**
     * Holds the first repost link; an emission whose list is null or empty keeps the previous
     * value.
     */
    private var linkUrs: String = ""
    private var newsTitle: String = ""

    override fun initView() {
        super.initView()
        // Without LinkMovementMethod the ClickableSpan set by getClickAbleSpanBuilder would never
        // receive taps.
        requireView().findViewById<TextView>(R.id.tv_retransmission_title).movementMethod =
            LinkMovementMethod.getInstance()



    }


    override fun startObserve() {
        // Scoped to the activity, so fragments of the same activity share this DetailViewModel and
        // its LiveData.
        mViewModel = activity?.let {
            ViewModelProvider(it).get(DetailViewModel::class.java)
        }




        mViewModel?.getDetailData(id, UserManager.getInstance().getUserId()) {
            ToastUtil.show(activity, it)
            // The callback's value is both shown as a toast and posted to playAudioList.
            mViewModel?.playAudioList?.value = it
        }


        activity?.let {


            // Observed with the activity as lifecycle owner, so this can run while the fragment
            // has no view.
            mViewModel?.postInfo?.observe(it, Observer<ItemData> { postInfo ->

                newsTitle = postInfo.textContent ?: ""
                // These fields are set before the view check, so the click handler sees fresh
                // values even when drawing is skipped.
                postUserId = postInfo.userId

                newsId = postInfo.id


                postInfo.repostLink?.let { links ->
                    if (links.size > 0) {
                        linkUrs = links[0]
                    }

                }


                // Guards the requireView calls below, which would throw when the fragment's view
                // is gone.
                if (view == null) return@Observer

                postInfo.textContent?.let {
                    if (it.isNotEmpty()) {
                        requireView().findViewById<TextView>(R.id.tv_retransmission_title).apply {
                            // The text passed gets a trailing newline, so the " 全文" link and icon
                            // start on a new line.
                            setText(
                                getClickAbleSpanBuilder("$it\n")
                            )
                        }
                    }

                }

                if (postInfo.mediaContent.isNotEmpty()) {


                    // Exactly one image uses the single ImageView and hides the grid; two or more
                    // use the RecyclerView.
                    postInfo.let { postListBean ->
                        if (postListBean.mediaContent.size == 1) {
                            //有一张图
                            requireView().findViewById<ImageView>(R.id.img_just_one).visibility =
                                View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility =
                                View.GONE
                            ImageLoaderHolder.load(
                                requireView().findViewById<ImageView>(R.id.img_just_one),
                                postListBean.mediaContent[0], requireView().findViewById<ImageView>(R.id.img_just_one), 8
                            )
                            requireView().findViewById<ImageView>(R.id.img_just_one).setOnClickListener {
                                previewPicture(
                                    postListBean.mediaContent,
                                    0
                                )
                            }
                        } else {
                            nesPicAdapter =
                                PostItemMultiImage.MultiImageAdapter(postListBean.mediaContent,
                                    object : PostItemMultiImage.OnImageClickListener {
                                        override fun onImageClick(position: Int) {
                                            previewPicture(
                                                postListBean.mediaContent,
                                                position
                                            )
                                        }
                                    })
                            requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
                                layoutManager = GridLayoutManager(context, 3)
                                // Adding the decoration only when none exists keeps repeated
                                // emissions from stacking extra spacing.
                                if (itemDecorationCount == 0) addItemDecoration(
                                    GridSpacingDecoration(
                                        3,
                                        dp(5),
                                        dp(5)
                                    )
                                )
                                adapter = nesPicAdapter
                            }

                        }
                    }
                }

            })


            mViewModel?.commentListAudioStop?.observe(it, Observer<Boolean> {
                // Every emission re-requests the detail data, whether the Boolean is true or
                // false.
                mViewModel?.getDetailData(id, UserManager.getInstance().getUserId()) {
                    ToastUtil.show(activity, it)
                    mViewModel?.playAudioList?.value = it
                }

            })


        }
    }


    private fun getClickAbleSpanBuilder(name: String): SpannableStringBuilder {
        // The prefix "@健康资讯：" is 6 characters and the suffix " 全文}" is 4. For content "abc" the
        // name is "abc\n", so the length is 4 and the text is 14 characters long.
        val text = "@健康资讯：$name 全文}"
        val amountStr = SpannableStringBuilder(text)
        // Colors only the 6-character prefix.
        amountStr.setSpan(
            ForegroundColorSpan(Color.parseColor("#F7612C")),
            0, 6,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.gc_qw_icon_n)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        // the trailing "}" is replaced by the icon
        amountStr.setSpan(
            CenterAlignImageSpan(drawable),
            6 + name.length + 3,
            6 + name.length + 3 + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val clickAbleSpan: ClickableSpan = object : ClickableSpan() {
            // Reads the fields when tapped, not when built, so it opens the most recent post's
            // link, title and id.
            override fun onClick(widget: View) {
                HealthDetailWebActivity.launch(
                    requireActivity(), WebActivity.LaunchSetting().apply {
                        isShoWForwardOption = true
                        isFull = false
                        loadUrl = linkUrs
                        userId = postUserId
                    }, newsTitle, ImageListUtils.toJson(nesPicAdapter?.images), newsId ?: ""
                )


            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#216CC4")
                ds.isUnderlineText = false
            }

        }
        // Covers the space and the two characters before the icon; for name length 4 that is index
        // 10 to 13.
        amountStr.setSpan(
            clickAbleSpan,
            6 + name.length, 6 + name.length + 3,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return amountStr
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_news_trans
    }
}
