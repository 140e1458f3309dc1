/*
 * Shows template items in a two-column staggered grid and routes their clicks. The adapter, the
 * click lambdas and filterVideos all use the one list, items, and the lambdas index it by adapter
 * position. ItemTypeSelector picks each item's binder. MV clicks log analytics, then either open
 * ModelPreviewListActivity with nearby video templates or hand the item to an outside listener.
 * Template clicks go to TemplateType.goSomeWhere. GIF clicks go through handGifClick, which keeps
 * the holder showing GIF controls in a view tag that ScrollStateListener also reads.
 */
package com.solnevik.senior.widgt

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.fastjson.JSON
import com.drakeet.multitype.MultiTypeAdapter
import com.solnevik.core.AnalyticsTracker
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.HomePublishWaterFallBean
import com.solnevik.senior.bean.HomePublishWaterFallBean.ItemsBean
import com.solnevik.senior.bean.TemplateType
import com.solnevik.senior.itembinder.EmptyTemplateBinder
import com.solnevik.senior.itembinder.GifBinder
import com.solnevik.senior.itembinder.HomePublishMvBinder
import com.solnevik.senior.itembinder.TemplateBinder
import com.solnevik.senior.ui.gif.ChoiceImageActivity
import com.solnevik.senior.ui.gif.GifPreviewActivity
import com.solnevik.senior.ui.gif.PostPreviewActivity
import com.solnevik.senior.ui.publish.ModelPreviewListActivity
import com.solnevik.senior.utils.Analytics
import com.solnevik.senior.utils.PostUtils

/**
 * @description 自定义模板视图 显示所有类型的模板
 */
class ModelClassifyListView(context: Context, attributeSet: AttributeSet) : RecyclerView(context, attributeSet) {
    private var notAutoMeasureLinearLayoutManager: StaggeredGridLayoutManager? = null
    private var clickListener: OnClickListener? = null

    interface OnClickListener {
        fun onClick(item: HomePublishWaterFallBean.ItemsBean)
    }

    /**
     * When true, MV clicks call clickListener instead of opening the preview list;
     * setOnClickListener sets it together with the listener.
     */
    private var handClickOutside: Boolean = false
    private var items = ArrayList<HomePublishWaterFallBean.ItemsBean>()
    /**
     * The adapter is built on the same list object as items, so whatever items holds is what the
     * adapter shows once notified.
     */
    private val mAdapter = MultiTypeAdapter(items)

    // 模板分类的 categoryId
    // 用于点击预览关联相关分类数据
    private var categoryId: String = ""

    companion object {
        // 卡片模版UI
        const val MODE_CARD = 1
        // 发布模板UI
        const val MODE_PUBLISH = 2
    }

    // 展示卡片或者发布模板
    // 1 卡片 、2 发布模板
    private var location = MODE_PUBLISH
    private var templateType = ""

    /**
     * Returns the live list rather than a copy, so a caller that changes it also changes what the
     * adapter holds.
     */
    fun getAllData() = items

    fun setCategoryId(categoryId: String) {
        this.categoryId = categoryId
    }

    fun setLocation(location: Int) {
        this.location = location
    }

    fun setTemplateType(template: String) {
        this.templateType = template
    }

    fun setOnClickListener(handClickSelf: Boolean, onClickListener: OnClickListener) {
        this.clickListener = onClickListener
        handClickOutside = handClickSelf
    }

    init {
        val ta = context.obtainStyledAttributes(attributeSet, R.styleable.model_list_recyclerview)
        // Replaces the MODE_PUBLISH starting value of location; a missing attribute gives 1,
        // MODE_CARD. HomePublishMvBinder gets the value held when bindAdapter runs below, while
        // the click lambda reads location at click time, so setLocation only affects later clicks.
        location = ta.getInt(0, 1)
        ta.recycle()
        notAutoMeasureLinearLayoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        // GAP_HANDLING_NONE stops the grid from moving items between columns to close gaps while
        // scrolling.
        notAutoMeasureLinearLayoutManager?.gapStrategy =
            StaggeredGridLayoutManager.GAP_HANDLING_NONE

        layoutManager = notAutoMeasureLinearLayoutManager
        // Zero durations and disabled change animations make the full notifyDataSetChanged
        // refreshes below redraw at once without animating.
        itemAnimator?.addDuration = 0
        itemAnimator?.changeDuration = 0
        itemAnimator?.removeDuration = 0
        itemAnimator?.moveDuration = 0
        (itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        adapter = bindAdapter()
        // This listener hides the visible GIF controls whenever the scroll state changes.
        addOnScrollListener(ScrollStateListener())
    }

    /**
     * Appends and redraws every cell; an empty list does nothing.
     */
    fun addData(listData: MutableList<ItemsBean>) {
        val positionStart = items.size
        if (listData.isNotEmpty()) {
            items.addAll(listData)
            mAdapter.items = items
            mAdapter.notifyDataSetChanged()
        }
    }

    // 刷新列表数据
    fun addDataForNotify(listData: MutableList<ItemsBean>) {
        // An empty list leaves the current items in place rather than clearing them, here and in
        // addDataReset alike.
        if (listData.isNotEmpty()) {
            items.clear()
            items.addAll(listData)
            mAdapter.items = items
            mAdapter.notifyDataSetChanged()
        }
    }

    fun addDataReset(listData: MutableList<ItemsBean>) {
        if (listData.isNotEmpty()) {
            items.clear()
            items.addAll(listData)
            mAdapter.items = items
            mAdapter.notifyDataSetChanged()
        }
    }

    fun addDataBefore(listData: MutableList<ItemsBean>) {
        if (listData.isNotEmpty()) {
            // Prepending shifts every existing position by listData.size, and the full refresh
            // keeps bound positions in step with the list.
            items.addAll(0, listData)
            mAdapter.items = items
            mAdapter.notifyDataSetChanged()
        }
    }

    fun addNewData(listData: MutableList<ItemsBean>) {
        val odlSize = items.size
        if (listData.isNotEmpty()) {
            items.addAll(listData)
            mAdapter.items = items
            // Only the new range is announced, e.g. 20 items plus 5 new gives
            // notifyItemRangeInserted(20, 5), so existing cells are not rebound.
            mAdapter.notifyItemRangeInserted(odlSize, listData.size)
        }
    }

    // 绑定 Adapter、注册 item
    private fun bindAdapter(): MultiTypeAdapter {
        // All four binders take ItemsBean, and ItemTypeSelector chooses among them per item. Each
        // click lambda receives the adapter position and looks the item up in items.
        mAdapter.register(ItemsBean::class).to(
            HomePublishMvBinder(location) {
                // Only templateType 0 and 2 are logged, and only 0 also sets the App source; other
                // values go straight to the click handling below.
                when (items[it].data?.templateType) {
                    0 -> {
                        if (location == MODE_CARD) {
                            App.instance().setSource("卡片")
                            Analytics.publishTypeClickPoints("卡片", "影集")
                        } else if (location == MODE_PUBLISH) {
                            App.instance().setSource("发布tab")
                            AnalyticsTracker.trackEvent(
                                "PublishStyle.Mode.CK",
                                mapOf(
                                    "Postion" to "发布",
                                    "Type" to "影集",
                                    "title" to items[it].data?.name.toString()
                                )
                            )
                        }
                    }
                    2 -> {
                        if (location == MODE_CARD) {
                            Analytics.publishTypeClickPoints("卡片", "合成视频")
                        } else if (location == MODE_PUBLISH) {
                            AnalyticsTracker.trackEvent(
                                "PublishStyle.Mode.CK",
                                mapOf(
                                    "Postion" to "发布",
                                    "Type" to "合成视频",
                                    "title" to items[it].data?.name.toString()
                                )
                            )
                        }
                    }
                }

                if (!handClickOutside) {
                    val analyticsFrom = when(location) {
                        MODE_CARD -> "卡片"
                        MODE_PUBLISH -> "发布tab"
                        else -> ""
                    }

                    // The preview list gets up to ten video templates ending at the clicked one;
                    // card mode passes an empty templateType.
                    ModelPreviewListActivity.launch(
                        context = context,
                        data = filterVideos(it),
                        categoryId = categoryId,
                        fromWhere = analyticsFrom,
                        templateType = if (location == MODE_CARD) "" else templateType
                    )
                } else {
                    clickListener?.onClick(items[it])
                }

            },
            TemplateBinder {
                // Type 10 logs a friend-entrance click before the shared navigation.
                if (items[it].type == 10) {
                    Analytics.friendEntranceClick("发布")
                }
                // Round-tripping data through a JSON string gives goSomeWhere a fastjson
                // JSONObject of the item's fields; the cast needs the view's context to be a
                // FragmentActivity.
                TemplateType.goSomeWhere(
                    context as FragmentActivity,
                    items[it].type,
                    JSON.parseObject(
                        JSON.toJSONString(items[it].data)
                    )
                )
            },
            EmptyTemplateBinder(),
            GifBinder { it: Int, itemsBean, holder ->
                handGifClick(it, itemsBean, holder)
                // The first lambda argument is an action code that handGifClick switches on. This
                // card expression click is logged for every code.
                Analytics.publishTypeClickPoints("卡片", "表情")
            }
        ).withKotlinClassLinker(
            ItemTypeSelector
        )
        return mAdapter
    }

    /**
     * 收集点击位置及之前的视频模板，最多保留最后 10 个
     */
    private fun filterVideos(index: Int): List<ItemsBean.DataBean> {
        val cached = ArrayList<ItemsBean.DataBean>()
        // A negative index returns an empty list.
        if (index < 0) {
            return cached
        }
        for (i in 0..index) {
            val item = items[i]
            // Keeps only type 9 items whose data has templateType 0 or 2, the same items
            // ItemTypeSelector sends to HomePublishMvBinder.
            if (item.type != 9 || item.data == null ||
                (item.data!!.templateType != 0 && item.data!!.templateType != 2)
            ) {
                continue
            }
            cached.add(item.data!!)
        }
        // With ten or more matches the last ten are kept, e.g. 14 matches returns elements 4
        // through 13. subList is a view of cached, not a copy.
        return if (cached.size > 9) {
            cached.subList(cached.size - 10, cached.size)
        }else{
            cached
        }
    }


    private fun openPostPreview(itemsBean: HomePublishWaterFallBean.ItemsBean) {
        val postPreview = PostUtils.buildDefaultPost()
        postPreview.postType = 3
        postPreview.templateId = itemsBean.data!!.code
        // executePraised is overwritten only when makable is false, which sets it to false;
        // otherwise the default post's value stays. Each data!! throws if the item has no data.
        if (!itemsBean.data!!.makable) {
            postPreview.executePraised = itemsBean.data!!.makable
        }
        val mediaContentList = ArrayList<String>()
        mediaContentList.add(itemsBean.data!!.thumbnail)
        postPreview.mediaContent = mediaContentList
        postPreview.template = itemsBean.data!!.material
        PostPreviewActivity.start(context as FragmentActivity, postPreview, analyticsFrom = "卡片")
    }

    private fun handGifClick(
        it: Int,
        itemsBean: HomePublishWaterFallBean.ItemsBean,
        holder: ViewHolder
    ) {
        // The code comes from GifBinder. 2 opens the post preview, 1 marks this holder as the one
        // showing GIF controls, and 3 picks an image and opens the GIF preview.
        when (it) {
            2 -> {
                (context as FragmentActivity).checkLoginAndPhone {
                    openPostPreview(itemsBean)
                }
            }
            1 -> {
                // Hides the controls on the previously tagged holder so at most one cell shows
                // them, then records the new holder under the tag ScrollStateListener reads.
                if (getTag(R.id.item_gif_binder) != null) {
                    val tag = getTag(R.id.item_gif_binder)
                    (tag as ViewHolder).itemView.findViewById<LinearLayout>(R.id.gif_layout)
                        .visibility = View.INVISIBLE
                    setTag(R.id.item_gif_binder, null)
                }
                setTag(R.id.item_gif_binder, holder) //RecyclerView ViewHoldr
            }
            3 -> {
                (context as FragmentActivity).checkLoginAndPhone {
                    Analytics.clickMakeRightNow("卡片", 3)
                    // Inside this callback, it is the value start2 passes back, not the action
                    // code, and it becomes resourceImageRes.
                    ChoiceImageActivity.start2(context as FragmentActivity, 1) {
                        GifPreviewActivity.start(
                            context as FragmentActivity,
                            PostUtils.buildDefaultPost().apply {
                                this.postType = 3
                                this.template = itemsBean.data!!.material
                                this.templateId = itemsBean.data!!.code
                                resourceImageRes = it
                            },
                            analyticsFrom = "卡片"
                        )
                    }
                }

            }
        }
    }
}
