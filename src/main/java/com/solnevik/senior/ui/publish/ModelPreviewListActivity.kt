/*
 * Shows a vertical, page-snapping feed of template previews where the settled page auto-plays its
 * video and the use button either picks images or checks video template permission. The launch
 * helpers pass the list as Gson JSON, and initData hands it to ModelPreviewListViewModel, whose
 * LiveData feeds the adapter. Idle scrolling updates currentPos, may page more data in either
 * direction and calls autoPlay, which records lastPlayingPosition. Locked templates go through a
 * WeChat share, after which onResume rechecks permission and checkCanModelUse opens the source
 * picker. The companion videoPlaying flag, set before leaving the screen, keeps onResume from
 * restarting playback.
 */
package com.solnevik.senior.ui.publish

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.google.gson.Gson
import com.solnevik.baiduasr.AsrHelper
import com.solnevik.coolktx.toJson
import com.solnevik.core.base.BaseVMActivity
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.HomePublishWaterFallBean
import com.solnevik.senior.bean.ImageRes
import com.solnevik.senior.coin.ShareListener
import com.solnevik.senior.dialog.ModelNoPermissionDialog
import com.solnevik.senior.dialog.VideoModelLoadDialog
import com.solnevik.senior.ui.adapter.HomeModelPreviewAdapter
import com.solnevik.senior.ui.detail.MovieWebActivity
import com.solnevik.senior.ui.gif.ChoiceImageActivity
import com.solnevik.senior.ui.home.video.VideoSourceSelectActivity
import com.solnevik.senior.utils.LiveDataBus
import com.solnevik.senior.utils.NetworkUtil
import com.solnevik.senior.utils.Preference
import com.solnevik.senior.utils.ReportHelper
import com.solnevik.senior.utils.UserManager
import com.solnevik.senior.utils.WechatUtil
import com.solnevik.senior.widgt.ActionGuard
import com.solnevik.senior.widgt.ImageToast
import com.solnevik.senior.widgt.ScrollUpTipasView
import com.solnevik.senior.widgt.video.JzvdStdTikTok
import com.solnevik.util.ClickUtil
import com.solnevik.util.ToastUtil

class ModelPreviewListActivity : BaseVMActivity(), View.OnClickListener{
    /**
     * Lateinit, assigned in startObserve; initData and the scroll listener use it, so startObserve
     * must run first.
     */
    private lateinit var viewModel: ModelPreviewListViewModel
    /**
     * Adapter index taken as the current page; set on idle scroll and by the data observers, and
     * read by checkCanModelUse and onResume.
     */
    private var currentPos: Int = 0
    /**
     * Index whose video autoPlay last started; -1 means none yet. Compared with currentPos to tell
     * scroll direction and to avoid restarting the same page.
     */
    private var lastPlayingPosition: Int = -1
    /**
     * Filled from intent extras in initData; stays empty when the extra is absent.
     */
    private var categoryId: String = ""
    private var fromWhere: String = ""
    private var templateType: String = ""
    /**
     * Persisted through the Preference delegate, so the scroll hint shows once across launches,
     * and only when needLoad is true.
     */
    private var firstShowLead: Boolean by Preference("first_show_model_lead", true)
    /**
     * Player of the page last started by autoPlay; pause and stop revoke its play permission.
     */
    private var videoView: JzvdStdTikTok? = null
    /**
     * Set by the share callback and consumed once in onResume to recheck permission.
     */
    private var hasSharedCurrent = false//是否分享过
    //微信分享加载框
    private var wechatLoadingDialog: VideoModelLoadDialog? = null

    companion object {
        /**
         * Flag shared by every instance: true once the user leaves to use a template or has
         * shared, which stops onResume from auto-replaying; in this class only onDestroy clears
         * it.
         */
        private var videoPlaying = false
        fun isPlaying() = videoPlaying
        fun setPlaying(isPlaying: Boolean) {
            videoPlaying = isPlaying
        }


        /**
         * Serializes the list to JSON under "data"; no needLoad extra is added, so initData treats
         * it as true.
         */
        fun launch(
            context: Context,
            data: List<HomePublishWaterFallBean.ItemsBean.DataBean>,
            categoryId: String,
            fromWhere: String,
            templateType: String) {
            val intent = Intent(context, ModelPreviewListActivity::class.java)
            intent.putExtra("data", Gson().toJson(data))
            intent.putExtra("categoryId", categoryId)
            intent.putExtra("fromWhere", fromWhere)
            intent.putExtra("templateType", templateType)
            context.startActivity(intent)
        }
        /**
         * Same as launch but passes needLoad, which decides whether the view model pages more data
         * and whether the scroll hint can appear.
         */
        fun launchWithLoad(
            context: Context,
            data: List<HomePublishWaterFallBean.ItemsBean.DataBean>,
            needLoad: Boolean,
            categoryId: String,
            fromWhere: String,
            templateType: String) {
            val intent = Intent(context, ModelPreviewListActivity::class.java)
            intent.putExtra("data", Gson().toJson(data))
            intent.putExtra("needLoad", needLoad)
            intent.putExtra("categoryId", categoryId)
            intent.putExtra("fromWhere", fromWhere)
            intent.putExtra("templateType", templateType)
            context.startActivity(intent)
        }
    }

    private fun initList() {
        val mRv = findViewById<RecyclerView>(R.id.rv_model_list)
        mRv.layoutManager = LinearLayoutManager(mRv.context, RecyclerView.VERTICAL, false)
        PagerSnapHelper().attachToRecyclerView(mRv)//按页翻动
        mRv.adapter = mAdapter
        // The current page is resolved only when scrolling settles, where PagerSnapHelper leaves
        // one item fully visible.
        mRv.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val iv_scroll_notice = findViewById<ScrollUpTipasView>(R.id.iv_scroll_notice)
                // Any state change, including the start of a drag, hides the swipe hint.
                iv_scroll_notice.visibility = View.GONE
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取当前位置
                    currentPos =
                        (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                    // findFirstCompletelyVisibleItemPosition returns NO_POSITION (-1) when no row
                    // is fully shown, so the range check then skips title, paging and playback.
                    if (currentPos in 0 until mAdapter.data.size){
                        val title = findViewById<TextView>(R.id.tv_title)
                        title.text = mAdapter.data.get(currentPos).name
                        // Moving past the last played page fetches forward from the last item's id
                        // with direction 1; otherwise it fetches backward from the first item's id
                        // with direction 0. Either fires only on indices divisible by five while
                        // needLoad holds, e.g. reaching 10 from 9 loads after the last item,
                        // reaching 5 from 6 loads before the first.
                        if (currentPos > lastPlayingPosition){
                            if (currentPos%5==0&& viewModel.needLoad){
                                viewModel.getModelFromNet(categoryId,
                                    templateType,
                                    mAdapter.data.get(mAdapter.data.size-1).id,1)
                            }
                        }else{
                            if (currentPos%5==0&& viewModel.needLoad){
                                viewModel.getModelFromNet(categoryId,
                                    templateType,
                                    mAdapter.data.get(0).id,0)
                            }
                        }
                        // Same page as before: the running video keeps playing instead of
                        // restarting.
                        if (currentPos != lastPlayingPosition){
                            autoPlay(currentPos)
                        }
                    }
                    // Checked after every settle, so the toast repeats each time the last page is
                    // reached while hasNext is false.
                    if (!viewModel.hasNext && currentPos == mAdapter.data.size - 1) {
                        ToastUtil.show(this@ModelPreviewListActivity, "没有更多数据了")
                    }
                }
            }

        })
        mRv.addOnChildAttachStateChangeListener(ChildAttachListener())
        // Only tv_de is handled; other child ids do nothing.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tv_de -> {
                    // Network is checked before the click guard, so every offline tap shows the
                    // toast.
                    if(!NetworkUtil.isConnected(this@ModelPreviewListActivity)){
                        val imageToast : ImageToast = ImageToast(this@ModelPreviewListActivity)
                        imageToast.showDefault("网络错误，请检查网络")
                        return@setOnItemChildClickListener
                    }
                    // Continues only when ClickUtil.isFastClick() returns true.
                    if(!ClickUtil.isFastClick()){return@setOnItemChildClickListener}
                        // The work runs inside the ActionGuard.check lambda, reading the item by
                        // the tapped position.
                        ActionGuard.check(this@ModelPreviewListActivity) {
                            val item = mAdapter.getItem(position)
                            // Type 0 calls ChoiceImageActivity.start2 with 20 and passes the
                            // chosen images to goAlbumPreview; type 2 checks permission for VIP
                            // items or goes straight to the source picker; other types do nothing.
                            if (item.templateType == 0) {//图片
                                // Setting videoPlaying first keeps onResume from restarting the
                                // preview when the user comes back.
                                setPlaying(true)
                                ReportHelper.onTemplateUse(fromWhere,2)
                                ChoiceImageActivity.start2(this@ModelPreviewListActivity,20){firstItem : ArrayList<ImageRes> ->
                                    goAlbumPreview(firstItem,mAdapter.getItem(position))
                                }
                            } else if(item.templateType == 2) {//视频
                                setPlaying(true)
                                ReportHelper.onTemplateUse(fromWhere,4)
                                // The answer returns through mModeLiveData into checkCanModelUse,
                                // which reads the item at currentPos rather than this position.
                                if (item.isVip) {
                                    //检查权限
                                    viewModel.checkModelPermission(this@ModelPreviewListActivity,UserManager.instance().getUserId(),item.id)
                                }else{
                                    VideoSourceSelectActivity.start(this@ModelPreviewListActivity,item.assetsCount,item.code,""+item.name,item.material,item.id,false, fromWhere = fromWhere)
                                }
                            }
                        }
                }
            }
        }
    }

    /**
     * The !! calls throw if an extra exists with a null value. The hint is VISIBLE only on the
     * first launch with needLoad, otherwise INVISIBLE so the layout keeps its space.
     */
    override fun initData() {
        val dataJson = intent.getStringExtra("data")
        if (intent.hasExtra("fromWhere")){fromWhere = intent.getStringExtra("fromWhere")!!}
        if (intent.hasExtra("templateType")){templateType = intent.getStringExtra("templateType")!!}
        if (intent.hasExtra("categoryId")){categoryId = intent.getStringExtra("categoryId")!!}
        val needLoad = intent.getBooleanExtra("needLoad",true)
        if (needLoad){
            if (firstShowLead){
                val iv_scroll_notice = findViewById<ScrollUpTipasView>(R.id.iv_scroll_notice)
                iv_scroll_notice.visibility = View.VISIBLE
                firstShowLead = false
            }else{
                val iv_scroll_notice = findViewById<ScrollUpTipasView>(R.id.iv_scroll_notice)
                iv_scroll_notice.visibility = View.INVISIBLE
            }
        }else {
            val iv_scroll_notice = findViewById<ScrollUpTipasView>(R.id.iv_scroll_notice)
            iv_scroll_notice.visibility = View.INVISIBLE
        }
        // The initial items come back through mDataLiveData in startObserve.
        viewModel.firstInitData(dataJson,needLoad, categoryId,templateType)
    }

    /**
     * initList wires the adapter, scroll listener and click handler before any data arrives.
     */
    override fun initView() {
        window.navigationBarColor = Color.parseColor("#121212")
        initList()
        findViewById<ImageView>(R.id.ic_back).setOnClickListener(this)
    }

    override fun getLayoutResId(): Int = R.layout.activity_model_preview_list

    override fun onBackPressed() {
        // When Jzvd.backPress() returns true the player consumed the press and the activity stays
        // open.
        if (Jzvd.backPress()){
            return
        }
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        // Finishes only when ClickUtil.isFastClick() returns true, the same rule as the use
        // button.
        if(ClickUtil.isFastClick()){
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared flag so a later instance can auto-play on resume.
        setPlaying(false)
        Jzvd.releaseAllVideos()//播放停掉
    }

    override fun onPause() {
        super.onPause()
        // Playback stops whenever the screen leaves the foreground; onResume restarts it through
        // autoPlay when allowed.
        videoView?.setAllowedPlay(false)
        Jzvd.releaseAllVideos()//播放停掉
        // During a share, pausing dismisses and drops the loading dialog; the next share tap
        // creates a new one.
        if (hasSharedCurrent){
            if (wechatLoadingDialog != null && wechatLoadingDialog!!.isShowing){
                wechatLoadingDialog!!.dismiss()
                wechatLoadingDialog = null
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs once per share: rechecks permission for the item at currentPos, whose result
        // reaches checkCanModelUse via mModeLiveData, then clears the flag.
        if (hasSharedCurrent){
            Jzvd.releaseAllVideos()//播放停掉
            //分享完的回调onResume
            viewModel.checkModelPermission(this,UserManager.instance().getUserId(),mAdapter.getItem(currentPos).id)
            hasSharedCurrent = false
        }
        // Restarts the last played page unless videoPlaying was set by leaving to use a template
        // or by sharing, e.g. returning with lastPlayingPosition 3 restarts page 3.
        if (lastPlayingPosition!=-1 && !videoPlaying){
            autoPlay(lastPlayingPosition)
        }
    }

    override fun onStop() {
        super.onStop()
        // Same teardown as onPause, without the dialog handling.
        videoView?.setAllowedPlay(false)
        Jzvd.releaseAllVideos()//播放停掉
    }

    override fun startObserve() {
        // The view model is created here, so this must run before initData and any scroll
        // callback.
        viewModel = ViewModelProvider(this).get(ModelPreviewListViewModel::class.java)
        // Initial data is appended, then the list jumps to its last item, which becomes both
        // current and last played, e.g. 8 items scroll to index 7; an empty list makes
        // items[size-1] throw.
        viewModel.mDataLiveData.observe(this, Observer { items->
            mAdapter.addData(items)
            findViewById<RecyclerView>(R.id.rv_model_list).scrollToPosition(items.size-1)
            findViewById<TextView>(R.id.tv_title).text = items[items.size-1].name
            lastPlayingPosition = items.size-1
            currentPos = lastPlayingPosition
            // The 100 ms delay gives the row time to be laid out; otherwise findViewByPosition
            // returns null and autoPlay does nothing. On mobile data a traffic warning follows.
            AsrHelper.mainHandler().postDelayed({
                autoPlay(items.size-1)
                if(NetworkUtil.isConnected(this@ModelPreviewListActivity)) {
                    if (!NetworkUtil.isWifi(this@ModelPreviewListActivity)){
                        val imageToast : ImageToast = ImageToast(this@ModelPreviewListActivity)
                        imageToast.showDefault("当前为非WiFi环境，请注意流量消耗")
                    }
                }
            },100)
        })
        viewModel.mDataNetLiveData.observe(this, Observer { items->
            if (viewModel.mDirection == 0){
                mAdapter.addData(0,items)
                if (currentPos >= 0) currentPos += items.size
                if (lastPlayingPosition != -1) lastPlayingPosition += items.size
            }else{
                // Any other direction appends, leaving indices unchanged.
                mAdapter.addData(items)
            }
       })
        viewModel.mHomeUILiveData.observe(this, Observer { json->
            if(!json.isNullOrEmpty()&& json["errorText"].toString().isNotEmpty()){
                ToastUtil.show(this, json["errorText"])
            }
        })
        viewModel.mModeLiveData.observe(this, Observer{
            // Permission result of checkModelPermission, from the VIP use tap or from onResume
            // after sharing.
            checkCanModelUse(it.enabled)
        })
        // Closes on a post_published event; a failed WeChat pull only drops the loading dialog.
        LiveDataBus.get().with("post_published").observe(this){
            finish()
        }
        LiveDataBus.get().with("wechat_pull_failed").observe(this){
            if (wechatLoadingDialog != null && wechatLoadingDialog!!.isShowing){
                wechatLoadingDialog!!.dismiss()
                wechatLoadingDialog = null
            }
        }
    }

    /**
     * Starts the video of an on-screen row. Out-of-range positions, rows without a preview URL and
     * rows not laid out are skipped, and lastPlayingPosition changes only when a player was
     * actually started.
     */
    private fun autoPlay(position: Int) {
        if (mAdapter.data.isEmpty() || position>= mAdapter.data.size){
            return
        }
        if (mAdapter.getItem(position).preview.isNullOrEmpty()){
            return
        }
        // Releasing first keeps a single player active.
        Jzvd.releaseAllVideos()//播放停掉
        val mRv = findViewById<RecyclerView>(R.id.rv_model_list)
        if (mRv != null&&mAdapter.data.isNotEmpty()) {
            val viewHolder: View? = mRv.layoutManager?.findViewByPosition(position)
            if (viewHolder != null) {
                videoView = viewHolder.findViewById(R.id.jz_video_item)
                videoView?.setAllowedPlay(true)
                videoView?.screen = 1
                videoView?.startVideo()
                //预加载下一条视频
                if (position + 1 < mAdapter.data.size){
                    // Asks App's proxy for the next item's preview URL; the last item has no
                    // successor, so nothing is requested.
                    App.instance().getProxy(this)?.getProxyUrl(mAdapter.getItem(position + 1).preview,true)
                }
                lastPlayingPosition = position
            }
        }
    }

    /**
     * Serializes the chosen images and opens the template's preview-album page under item.material
     * in MovieWebActivity; autoPlay follows hasMusic and categoryId receives fromWhere.
     */
    private fun goAlbumPreview(
        fromCache : List<ImageRes>,
        item : HomePublishWaterFallBean.ItemsBean.DataBean
    ) {
        val strJson = fromCache.toJson()
        MovieWebActivity.start(
            context = this,
            url = item.material + "/preview-album.html?autoplay=1",
            jsonArray = strJson,
            targetType = 1,
            materialId = item.code,
            materialUrl = item.material,
            autoPlay = item.hasMusic,
            categoryId = fromWhere
        )
    }


    /**
     * Starts empty and is filled only through the view model observers; as a property initializer
     * it is ready before initView uses it.
     */
    private val mAdapter : HomeModelPreviewAdapter = HomeModelPreviewAdapter(mutableListOf())

    /**无使用权限时展示提示框，否则进入素材选择 **/
    private fun checkCanModelUse(it: Boolean) {
        // Without permission a dialog offers a WeChat share to unlock the item at currentPos; with
        // it, the source picker opens for that item.
        if (!it){
            val dialog = ModelNoPermissionDialog(this){
                ReportHelper.onShareClick(fromWhere)
                // The loading dialog is created lazily and reused, and shown with progress 0 only
                // if not already visible.
                if (wechatLoadingDialog ==null){
                    wechatLoadingDialog = VideoModelLoadDialog(this)
                }
                if(wechatLoadingDialog?.isShowing==false){
                    wechatLoadingDialog?.show()
                    wechatLoadingDialog?.updateInfo("请稍等..", 0)
                }
                // Opens the mini program page pages/preview/index with the current item's id,
                // thumbnail, preview and name appended as a raw query string.
                if (WechatUtil.isInstalled(this)){
                    WechatUtil.openMiniProgram(this,"pages/preview/index"+"?id="+mAdapter.getItem(currentPos).id+"&thumbnail="+mAdapter.getItem(currentPos).thumbnail+"&preview="+mAdapter.getItem(currentPos).preview+"&name="+mAdapter.getItem(currentPos).name,mAdapter.getItem(currentPos).name, mAdapter.getItem(currentPos).thumbnail,
                        listner = ShareListener(1,this) {
                            // On the share callback the permission is updated, and
                            // hasSharedCurrent plus videoPlaying make onResume recheck permission
                            // without restarting playback.
                            viewModel.updateModelPermission(this,mAdapter.getItem(currentPos).id,true)
                            hasSharedCurrent = true
                            setPlaying(true)
                        }
                    )
                }else{
                    // Without WeChat the loading dialog is dismissed and cleared before the toast.
                    if (wechatLoadingDialog != null && wechatLoadingDialog!!.isShowing){
                        wechatLoadingDialog!!.dismiss()
                        wechatLoadingDialog = null
                    }
                    ToastUtil.show(this,"微信未安装")
                }

            }
            dialog.show()
            ReportHelper.onNoPermissionShow(fromWhere)
        }else{
            // Permission granted: opens the source picker for the current item, with the same
            // arguments the non-VIP path uses for the tapped one.
            VideoSourceSelectActivity.start(this,mAdapter.getItem(currentPos).assetsCount,mAdapter.getItem(currentPos).code,""+mAdapter.getItem(currentPos).name,mAdapter.getItem(currentPos).material,mAdapter.getItem(currentPos).id,false, fromWhere = fromWhere)
        }
    }
}
