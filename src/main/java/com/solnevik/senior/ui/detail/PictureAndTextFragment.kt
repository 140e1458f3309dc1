/*
 * Lists a post's media items in a RecyclerView and opens an image preview when one is tapped. The
 * id comes in through the arguments set by newInstance and is read in initData. startObserve then
 * loads details through a DetailViewModel scoped to the activity, so sibling fragments share it.
 * Each postInfo update replaces the adapter's list, and each commentListAudioStop emission reloads
 * the details.
 */
package com.solnevik.senior.ui.detail

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.solnevik.coolktx.dp2px
import com.solnevik.core.base.BaseVMFragment
import com.solnevik.senior.R
import com.solnevik.senior.ui.adapter.PictureAdapter
import com.solnevik.senior.utils.UserManager
import com.solnevik.util.ToastUtil
import kotlinx.android.synthetic.main.fragment_text_and_picture_layout.*

open class PictureAndTextFragment : BaseVMFragment() {

    lateinit var myAdapter: PictureAdapter
    private var postUserId = ""
    var mViewModel: DetailViewModel? = null
    var id: String = ""
    override fun getLayoutResId(): Int {
        return R.layout.fragment_text_and_picture_layout
    }

    override fun initView() {
        // The fragment must be attached here, because a null activity makes the !! throw.
        myAdapter = activity?.let {
            PictureAdapter(it, ArrayList()) { scrollDistance ->
                mViewModel?.outScrollDistance?.value = scrollDistance + 8.dp2px()
            }
        }!!
        myAdapter.imageOpertor =
            object : PictureAdapter.ImageOpertor {
                override fun onImageClick(imageData: MutableList<String>, position: Int) {
                    previewPicture(imageData, position)
                }
            }
        recycler_view.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = myAdapter
        }
    }


    override fun initData() {
        // A null or blank argument leaves id as "", so a later load asks for an empty id.
        arguments?.getString("id").let {
            if (!it.isNullOrBlank()) {
                id = it
            }
        }
    }

    override fun startObserve() {
        mViewModel = activity?.let {
            ViewModelProvider(it)[DetailViewModel::class.java]
        }
        // Reads id, so initData must have run first. The callback's message is shown as a toast
        // and also stored in playAudioList.
        mViewModel?.getDetailData(id, UserManager.getInstance().getUserId()) {
            ToastUtil.show(activity, it)
            mViewModel?.playAudioList?.value = it
        }
        activity?.apply {
            mViewModel?.postInfo?.observe(this) {
                postUserId = it.userId
                // Null or empty media keeps the previous list on screen.
                if (it.mediaContent.isNullOrEmpty()) return@observe
                myAdapter.data = it.mediaContent.toMutableList()
                myAdapter.notifyDataSetChanged()

            }

            mViewModel?.commentListAudioStop?.observe(this) {
                mViewModel?.apply {
                    // The qualified id reads the fragment's field rather than a member of the
                    // apply receivers.
                    getDetailData(this@PictureAndTextFragment.id, UserManager.getInstance().getUserId()) {
                        ToastUtil.show(activity, it)
                        mViewModel?.playAudioList?.value = it
                    }
                }
            }
        }

    }

    /**
     * 预览图片
     */
    internal fun previewPicture(imageData: List<String>, pos: Int) {
        val imageBeanList: MutableList<cc.shinichi.library.c.a> = ArrayList()
        for (i in imageData.indices) {
            // Each entry gets its URL passed to two calls, and pos is handed on unchanged.
            val imageBean = cc.shinichi.library.c.a()
            imageBean.a(imageData[i])
            imageBean.b(imageData[i])
            imageBeanList.add(imageBean)
        }
        activity?.let {
            cc.shinichi.library.b.A().a(it).b(true).a(true).e(pos)
                .a(imageBeanList).e(true)
                .a("BigImageViewDownload")
                .h(500).z()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(id: String): PictureAndTextFragment {
            val args = Bundle()
            // initData reads this same "id" key back.
            args.putString("id", id)
            val fragment = PictureAndTextFragment()
            fragment.arguments = args
            return fragment
        }

    }
}
