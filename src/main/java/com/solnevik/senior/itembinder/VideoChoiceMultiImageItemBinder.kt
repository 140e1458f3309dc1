/*
 * Drives a three-column picker grid of images and videos, where tapping a cell toggles its
 * selection under a total cap and a limit of two videos. Each bind draws the duration, selection
 * badge and thumbnail, then sets a click listener that counts the current selections in mItems and
 * passes them to limit. limit checks whether the toggle is allowed, flips isSelected, calls
 * onSourceSelect and rebinds the cell. It then updates selectedPath and selectedCountLivaData to
 * match the new count.
 */
package com.solnevik.senior.itembinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.drakeet.multitype.ItemViewBinder
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.ImageRes
import com.solnevik.senior.dialog.SucessTipsDialog
import com.solnevik.senior.widgt.ImageToast
import com.solnevik.senior.widgt.ItemViewHolder
import com.solnevik.util.ScreenUtils

class VideoChoiceMultiImageItemBinder(
    private val countLimit: Int,
    private val mItems: MutableList<ImageRes>,
    private val onSourceSelect: (source: ImageRes, pos: Int) -> Unit
) : ItemViewBinder<ImageRes, RecyclerView.ViewHolder>() {

    //选中的素材
    val selectedPath = mutableListOf<ImageRes>()
    //选中的图片数
    private fun getSelectedImageCount() = mItems.filter { it.type == 0 && it.isSelected }.size
    //选中的视频数
    private fun getSelectedVideoCount() = mItems.filter { it.type == 1 && it.isSelected }.size

    /**
     * Holds the selected total after the most recent toggle; it has no value until the first
     * toggle.
     */
    val selectedCountLivaData = MutableLiveData<Int>()

    var noticeDialog: SucessTipsDialog? = null

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): RecyclerView.ViewHolder {
        // Integer division gives a square cell. For example, 1080 px minus 12 px leaves 1068, so
        // each side is 356 px.
        val wh = (ScreenUtils.getScreenWidth(App.instance()) - CoolKtxUtils.dp2px(4)) / 3
        val itemView =
            inflater.inflate(R.layout.item_video_sourse_select_view, parent, false).apply {
                findViewById<ImageView>(R.id.iv_clover).layoutParams.apply {
                    width = wh
                    height = wh
                }
            }
        return ItemViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        item: ImageRes
    ) {
        item.index = holder.layoutPosition
        holder.itemView.apply {
            // duration is in milliseconds, so 125000 gives min 2 and sec 5. Null or zero clears
            // the text so a recycled cell shows no old duration.
            if (item.duration != null && item.duration != 0) {
                val min = item.duration!! / 1000 / 60
                val sec = item.duration!! / 1000 % 60
                findViewById<TextView>(R.id.tv_duration).text =
                    "${CoolKtxUtils.formatTwoDigits(min)}:${CoolKtxUtils.formatTwoDigits(sec)}"
            } else {
                findViewById<TextView>(R.id.tv_duration).text = null
            }
            // Both branches set every field, because cells are recycled and may still show the
            // previous item's state.
            if (item.isSelected) {
                findViewById<TextView>(R.id.iv_check).isSelected = true
                findViewById<View>(R.id.frame).visibility = View.VISIBLE
                findViewById<TextView>(R.id.iv_check).text = "${item.imageIndexText}"
            } else {
                findViewById<TextView>(R.id.iv_check).isSelected = false
                findViewById<View>(R.id.frame).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.iv_check).text = ""
            }
            // A new listener is made on each bind so it holds this bind's item and holder.
            setOnClickListener(
                ItemClickListener(
                    holder.itemView,
                    this@VideoChoiceMultiImageItemBinder,
                    item,
                    holder
                )
            )
            Glide.with(holder.itemView.context).load(item.path)
                .into(findViewById<ImageView>(R.id.iv_clover))
        }
    }

    private fun limit(
        view: View,
        selectedSize: Int,
        countLimit: Int,
        item: ImageRes,
        toastStr: String,
        holder: RecyclerView.ViewHolder
    ) {
        // Blocks adding a video once two or more videos are already selected, even when the total
        // cap still has room.
        if (selectedSize<countLimit && !item.isSelected && getSelectedVideoCount() > 1 && item.type == 1) {
            ImageToast(App.instance()).showDefault("视频素材数量不能超过2个")
            return
        }
        // Deselecting always passes both checks; only adding is capped by the total.
        if (!item.isSelected && selectedSize >= countLimit) {
            showTip(toastStr, view.context)
            return
        }
        // selectedSize was counted before this flip, so the new total is one more or one less. For
        // example, with 3 selected, a new pick publishes 4.
        item.isSelected = !item.isSelected
        onSourceSelect(item, holder.layoutPosition)

        adapter.notifyItemChanged(holder.layoutPosition)
        if (item.isSelected) {
            selectedPath.add(item)
            selectedCountLivaData.value = selectedSize + 1
        } else {
            selectedPath.remove(item)
            selectedCountLivaData.value = selectedSize - 1
        }
    }

    private fun showTip(toastStr: String, context: Context) {
        ImageToast(context).showDefault(toastStr)
    }

    private class ItemClickListener(
        private val itemView: View,
        private val binder: VideoChoiceMultiImageItemBinder,
        private val item: ImageRes,
        private val holder: RecyclerView.ViewHolder
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            binder.limit(
                itemView,
                binder.getSelectedImageCount() + binder.getSelectedVideoCount(),
                binder.countLimit,
                item,
                "不能超过${binder.countLimit}个素材",
                holder
            )
        }
    }
}
