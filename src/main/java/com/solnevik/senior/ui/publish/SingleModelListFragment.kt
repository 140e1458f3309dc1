/*
 * Shows a paged list of templates for one category and template type, and opens an album preview
 * of the chosen template. newInstance stores the two arguments, and initView reads them back,
 * configures the list view and wires the refresh layout. The first load starts when lazyInit calls
 * autoRefresh. Refresh and load-more both call getTemplateByType, which shares pageIndex with
 * them. Clicks use images already held by the activity-scoped view model, or ask the user to pick
 * images first.
 */
package com.solnevik.senior.ui.publish

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.solnevik.coolktx.toJson
import com.solnevik.core.AnalyticsTracker
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.base.LazyFragment
import com.solnevik.senior.bean.HomePublishWaterFallBean
import com.solnevik.senior.bean.ImageRes
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.ui.detail.MovieWebActivity
import com.solnevik.senior.ui.gif.ChoiceImageActivity
import com.solnevik.senior.widgt.ModelClassifyListView
import com.solnevik.util.ToastUtil
import kotlinx.android.synthetic.main.fragment_single_model_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 单个分类界面
 */

class SingleModelListFragment:LazyFragment() {


    companion object{

        /**
         * The bundle keys "classifyId" and "modelType" must match the keys initView reads.
         */
        fun newInstance(classifyId:String,type:Int): Fragment {
            return  SingleModelListFragment().apply {
                arguments = Bundle().apply {
                    putString("classifyId", classifyId)//列表id
                    putInt("modelType", type)//模板类型

                }
            }
        }
    }
    private lateinit var viewModel: SingleModelListViewModel
    private var modelType:Int? = null //模板类型
    private var categoryId = ""
    /**
     * Holds the next page to request. Only a successful response advances it.
     */
    private var pageIndex = 1//页码



    override fun getLayoutResId()= R.layout.fragment_single_model_list

    override fun initView() {

        // The view model is scoped to the activity, so imageResList is shared with other fragments
        // of the same activity.
        activity?.let { viewModel = ViewModelProvider(it)[SingleModelListViewModel::class.java] }
        categoryId = arguments?.getString("classifyId").toString()
        modelType = arguments?.getInt("modelType")
        rv_model.setCategoryId(categoryId)
        rv_model.setLocation(2)
        rv_model.setTemplateType(modelType.toString())
        sml_refreshLayout.setRefreshHeader(ClassicsHeader(App.instance.context()))
        sml_refreshLayout.setRefreshFooter(ClassicsFooter(App.instance.context()))
        sml_refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh always restarts from page 1. Load-more keeps the page left by the last
                // success.
                pageIndex = 1
                getTemplateByType()
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getTemplateByType()
            }

        })
        // The boolean is evaluated once, when the view is created. Later changes to imageResList
        // do not update it, though onClick rechecks the list on every tap.
        rv_model.setOnClickListener(modelType==0 && !viewModel.imageResList.isNullOrEmpty(),object :
            ModelClassifyListView.OnClickListener{
            override fun onClick(item: HomePublishWaterFallBean.ItemsBean) {
                if (viewModel.imageResList.isNullOrEmpty()) {
                    // With no shared images, the preview opens only after the picker returns its
                    // result.
                    ChoiceImageActivity.start2(requireActivity(), 20,
                        onResult = {
                            goAlbumPreview(it,item)
                        })
                } else{
                    goAlbumPreview(viewModel.imageResList,item)
                }

            }
        })
    }

    override fun startObserve() {
    }

    override fun lazyInit() {
        // This triggers onRefresh, so the first page is requested only when the lazy init runs.
        sml_refreshLayout.autoRefresh()
    }

    override fun initData() {
    }

    /**
     * 跳转相册模板预览
     */
    private fun goAlbumPreview(list: List<ImageRes>, bean: HomePublishWaterFallBean.ItemsBean){
        AnalyticsTracker.instance.trackEvent("PublishStyle.Mode.CK", mapOf(
            "Postion" to "",
            "Type" to ""))
        // The images travel to the web page as a JSON string. If the item has no data, nothing
        // opens.
        val result = list.toJson()
        bean.data?.let { itemData->
            MovieWebActivity.start(requireActivity(),itemData.material
                .plus("/preview-album.html?autoplay=1"),
                result,1,itemData.code,itemData.material,itemData.hasMusic,title = "")

        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    //按类型获取模板列表
    private fun getTemplateByType() {
        // The network call runs on IO, and the list and refresh-layout updates switch to Main.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            kotlin.runCatching {
                val wallpaperData = ApiClient.getService()
                    .getTemplateByType(modelType!!, categoryId, pageIndex, 20)
                withContext(Dispatchers.Main) {
                    ApiClient.handleResult(wallpaperData) {
                        // Page 1 goes through addDataForNotify and ends the refresh; later pages
                        // go through addNewData and end the load-more. With hasNext false,
                        // load-more is marked as having no more data.
                        if (pageIndex == 1) {
                            rv_model.addDataForNotify(it.items)
                            sml_refreshLayout.finishRefresh()
                            if (it.hasNext) {
                                sml_refreshLayout.setEnableLoadMore(true)
                            } else {
                                sml_refreshLayout.setNoMoreData(true)
                            }
                        } else {
                            rv_model.addNewData(it.items)
                            if (!it.hasNext) {
                                sml_refreshLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                sml_refreshLayout.finishLoadMore()
                            }
                        }
                        // Example: a successful refresh sends page 1 and leaves 2, so the next
                        // load-more asks for page 2, then 3. A failed call leaves pageIndex
                        // unchanged, so a retry asks for the same page.
                        pageIndex++
                    }

                }
            }.onFailure {
                withContext(Dispatchers.Main) {
                    ToastUtil.show(requireActivity(),"")
                    // The failure path ends both the refresh and the load-more, because it does
                    // not track which one started the request.
                    sml_refreshLayout.finishRefresh()
                    sml_refreshLayout.finishLoadMore()
                }
            }
        }
    }

}
