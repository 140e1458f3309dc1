/*
 * Lays out square picture cells three to a row and keeps the picked items in a list in tap order.
 * Each tap updates that list, the tapped cell's check and a LiveData count that screens can
 * observe. Items are matched by path, so a new object for the same file still counts as picked.
 */
package com.solnevik.senior.itembinder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.drakeet.multitype.ItemViewBinder
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.ImageRes
import com.solnevik.senior.widgt.ItemViewHolder
import com.solnevik.util.ScreenUtils
import com.solnevik.util.ToastUtil

/**
 * Gallery cell for picking several items, at most [maxCount]: a tap adds the item to the
 * selection (in tap order) or takes it out; a tap past the limit is refused with a toast.
 */
class ChoiceMultiImageItemBinder(private val maxCount: Int, private val items: List<ImageRes>) :
    ItemViewBinder<ImageRes, RecyclerView.ViewHolder>() {

    /**
     * Picked items in tap order, compared by path.
     */
    private val selectedList = arrayListOf<ImageRes>()
    /**
     * Set after each accepted tap, with the new size of the list.
     */
    private val selectedCountLiveData = MutableLiveData<Int>()

    fun getSelectedList(): MutableList<ImageRes> = selectedList

    fun getSelectedCountLiveData(): LiveData<Int> = selectedCountLiveData

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        // With a 1080px screen and a density of 3, 4dp is 12px, so each cell is (1080 - 12) / 3 =
        // 356px square.
        val width = (ScreenUtils.getScreenWidth(App.instance()) - CoolKtxUtils.dp2px(4)) / 3
        val itemView = inflater.inflate(R.layout.item_choice_image, parent, false)
        itemView.findViewById<ImageView>(R.id.iv_clover).let { iv ->
            iv.layoutParams.width = width
            iv.layoutParams.height = width
        }
        return ItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ImageRes) {
        holder.itemView.apply {
            // The duration is in milliseconds: 125000 gives 125 s, shown as "02:05". A zero or
            // null duration sets the text to null, so the label is empty.
            val duration = item.duration ?: 0
            findViewById<TextView>(R.id.tv_duration).text = if (duration != 0) {
                "${CoolKtxUtils.twoDigits(duration / 1000 / 60)}:${CoolKtxUtils.twoDigits(duration / 1000 % 60)}"
            } else null
            val selected = selectedList.any { it.path == item.path }
            findViewById<ImageView>(R.id.iv_check).setImageResource(
                if (selected) R.drawable.ic_image_checked else R.drawable.ic_image_uncheck
            )
            setOnClickListener {
                // The position is read when the tap happens, because the holder may have moved or
                // been reused since it was bound.
                val position = holder.layoutPosition
                val index = selectedList.indexOfFirst { it.path == item.path }
                if (index >= 0) {
                    selectedList.removeAt(index)
                } else if (selectedList.size >= maxCount) {
                    ToastUtil.show(context, "最多选择${maxCount}个")
                    return@setOnClickListener
                } else {
                    selectedList.add(item)
                }
                // The item is now picked only when it was not in the list before, since a refused
                // tap has already returned.
                item.isSelected = index < 0
                // Only this cell is rebound, because no other cell's check depends on this tap.
                adapter.notifyItemChanged(position)
                selectedCountLiveData.value = selectedList.size
            }
            Glide.with(context).load(item.path).into(findViewById<ImageView>(R.id.iv_clover))
        }
    }
}
