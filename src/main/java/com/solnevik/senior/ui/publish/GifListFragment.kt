/*
 * Shows one category's templates in a two-column grid, loaded from the API twenty at a time.
 * initView registers an item binder with two tap handlers. Both first pass through
 * checkLoginAndPhone and log analytics. The image-wall handler opens an image picker and then a
 * GIF preview, while the video handler opens a post preview directly. Pull-to-refresh and
 * load-more both call getTemplateByType, which fetches on the IO dispatcher and then, on Main,
 * replaces or appends mData and updates the refresh layout's footer state. lazyInit starts the
 * first load through autoRefresh.
 */
package com.solnevik.senior.ui.publish

import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.solnevik.core.Analytics
import com.solnevik.core.AnalyticsTracker
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.base.LazyFragment
import com.solnevik.senior.bean.HomePublishWaterFallBean
import com.solnevik.senior.itembinder.GifItemBinder
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.ui.gif.ChoiceImageActivity
import com.solnevik.senior.ui.gif.GifPreviewActivity
import com.solnevik.senior.ui.gif.PostPreviewActivity
import com.solnevik.senior.utils.PostUtils
import com.solnevik.senior.widgt.GridSpacingDecoration
import com.solnevik.senior.widgt.checkLoginAndPhone
import com.solnevik.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GifListFragment : LazyFragment() {

    /**
     * Backing list handed to mAdapter and mutated in place, so every change must be followed by a
     * notify call.
     */
    private val mData: MutableList<HomePublishWaterFallBean.ItemsBean> = ArrayList()
    private var categoryId = ""
    /**
     * Next page to request. The value 1 makes the response replace the list instead of appending.
     * For example, after page 1 arrives it becomes 2, so the next load-more asks for page 2.
     */
    private var pageIndex = 1
    private var modelType: Int? = null
    private val mAdapter = MultiTypeAdapter(mData)
    override fun getLayoutResId(): Int = R.layout.fragment_gif_list

    override fun initView() {
        // When arguments is null, the safe call yields null and toString turns it into the text
        // "null", which is then sent as the category.
        categoryId = arguments?.getString("classifyId").toString()
        // getInt returns 0 when the key is absent, so this is null only when there are no
        // arguments at all; getTemplateByType later asserts it with !!.
        modelType = arguments?.getInt("modelType")
        mAdapter.register(HomePublishWaterFallBean.ItemsBean::class,
            GifItemBinder(onImageWallItemClick = {
                requireActivity().checkLoginAndPhone {
                    Analytics.trackEvent(
                        "",
                        it.data!!.id
                    )
                    AnalyticsTracker.trackEvent(
                        "PublishStyle.Mode.CK", mapOf(
                            "Postion" to "",
                            "Type" to "",
                            "title" to it.data?.name
                        )
                    )
                    // The picked images arrive in onResult and become resourceImageRes of a type-3
                    // post built from the tapped item's material and code.
                    ChoiceImageActivity.start2(requireActivity(), 1, onResult = { multiImage ->
                        GifPreviewActivity.start(
                            requireActivity(),
                            PostUtils.buildDefaultPost().apply {
                                postType = 3
                                template = it.data!!.material
                                templateId = it.data!!.code
                                resourceImageRes = multiImage
                            }, from = "")
                    })

                }
            }, onVideoClick = {
                requireActivity().checkLoginAndPhone {
                    Analytics.trackEvent(
                        "",
                        it.data!!.id
                    )
                    AnalyticsTracker.trackEvent(
                        "PublishStyle.Mode.CK", mapOf(
                            "Postion" to "",
                            "Type" to "",
                            "title" to it.data?.name
                        )
                    )
                    // The post carries the item's thumbnail as its only media entry.
                    val post = PostUtils.buildDefaultPost().apply {
                        postType = 3
                        templateId = it.data!!.code
                        // This assignment runs only when makable is false, so it can only set
                        // executePraised to false; otherwise the default from buildDefaultPost
                        // stays.
                        if (!it.data!!.makable)  executePraised = it.data!!.makable
                        mediaContent = mutableListOf<String>().apply {
                            add(it.data!!.thumbnail)
                        }
                        template = it.data!!.material
                    }
                    PostPreviewActivity.start(requireActivity(), post, from = "")
                }
            }))
        requireView().findViewById<RecyclerView>(R.id.rv_model).run {
            // Two spans, matching the span count given to GridSpacingDecoration with its 15dp
            // spacing.
            this.layoutManager = GridLayoutManager(requireContext(), 2)
            this.addItemDecoration(
                GridSpacingDecoration(
                    2,
                    CoolKtxUtils.dp2px(15),
                    Color.TRANSPARENT
                )
            )
            this.adapter = mAdapter
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.sml_refreshLayout).run {
            this.setRefreshHeader(ClassicsHeader(App.instance))
            this.setRefreshFooter(ClassicsFooter(App.instance))
            this.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                // Leaves pageIndex unchanged and relies on the increment done after the previous
                // successful response.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    getTemplateByType()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Reset before fetching so the callback takes the replace branch.
                    pageIndex = 1
                    getTemplateByType()
                }
            })
        }
    }

    override fun initData() {

    }

    override fun lazyInit() {
        requireView().findViewById<SmartRefreshLayout>(R.id.sml_refreshLayout).run {
            // autoRefresh fires onRefresh, so the first load goes through the same reset-and-fetch
            // path as a manual pull.
            autoRefresh()
        }
    }

    override fun startObserve() {

    }

    private fun getTemplateByType() {
        // Tied to the view's lifecycle, so the request is cancelled when the view is destroyed.
        // The request runs on IO, and all list and view updates are switched to Main.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                with(
                    ApiClient.getApi()
                        .getTemplateByType(modelType!!, categoryId, pageIndex, 20)
                ) {
                    withContext(Dispatchers.Main) {
                        // The callback receives the response's list data. handleResponse decides
                        // when the callback runs.
                        ApiClient.handleResponse(
                            this@with,
                            callback = { listData ->
                                if (pageIndex == 1) {
                                    mData.clear()
                                    mData.addAll(listData.items)
                                    mAdapter.notifyDataSetChanged()
                                    requireView().findViewById<SmartRefreshLayout>(R.id.sml_refreshLayout)
                                        .finishRefresh()
                                    if (listData.hasNext) {
                                        requireView().findViewById<SmartRefreshLayout>(R.id.sml_refreshLayout)
                                            .setEnableLoadMore(true)
                                    } else {
                                        requireView().findViewById<SmartRefreshLayout>(R.id.sml_refreshLayout)
                                            .setNoMoreData(true)
                                    }
                                } else {
                                    // Later pages append, and the load-more footer is closed
                                    // according to hasNext.
                                    mData.addAll(listData.items)
                                    mAdapter.notifyDataSetChanged()
                                    if (!listData.hasNext) {
                                        requireView().findViewById<SmartRefreshLayout>(R.id.sml_refreshLayout)
                                            .finishLoadMoreWithNoMoreData()
                                    } else {
                                        requireView().findViewById<SmartRefreshLayout>(R.id.sml_refreshLayout)
                                            .finishLoadMore()
                                    }
                                }
                                pageIndex++

                            })
                    }
                }
            } catch (e: Throwable) {
                // Any Throwable from the request, including a null modelType, ends here. Both
                // spinners are stopped so the layout does not stay stuck in a loading state.
                withContext(Dispatchers.Main) {
                    ToastUtil.showToast(requireActivity(), "")
                    requireView().findViewById<SmartRefreshLayout>(R.id.sml_refreshLayout).run {
                        finishRefresh()
                        finishLoadMore()
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The keys written here must match the ones read in initView.
         */
        fun newInstance(classifyId: String, modelType: Int): Fragment {
            val fragment = GifListFragment()
            val args = Bundle()
            args.putString("classifyId", classifyId)
            args.putInt("modelType", modelType)
            fragment.arguments = args
            return fragment
        }
    }

}
