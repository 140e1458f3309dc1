/*
 * Shows image items as square thumbnails, three to a row, and lets the user pick one item at a
 * time by tapping. The selection lives in each item's isSelected flag. lastSelectedPosition
 * records which item is currently picked. It is updated both when a selected item is bound and on
 * each click. After every click, the number of flagged items is posted to selectedCountLiveData
 * for observers.
 */
package com.solnevik.senior.itembinder

import android.view.LayoutInflater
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
import com.solnevik.senior.widgt.ItemViewHolder
import com.solnevik.util.ScreenUtils

class ChoiceSingleImageItemBinder(private val items: List<ImageRes>, private val selectedItems: List<ImageRes>?) :
    ItemViewBinder<ImageRes, RecyclerView.ViewHolder>() {

    val selectedCountLiveData = MutableLiveData<Int>()

    /**
     * Scans the whole list on each call, so every flagged item is counted, not just the one
     * tracked by lastSelectedPosition.
     */
    private fun countSelectedImages(): Int = items.filter { it.isSelected }.size

    /**
     * -1 means no tracked selection. Any other value is a layout position, and it is used directly
     * as an index into items.
     */
    var lastSelectedPosition = -1

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        // Integer division truncates. For example, a 1080 px screen with 4 dp equal to 12 px gives
        // (1080 - 12) / 3 = 356 px for both width and height.
        val width = (ScreenUtils.getScreenWidth(App.instance()) - CoolKtxUtils.dp2px(4)) / 3
        val itemView = inflater.inflate(
            R.layout.item_choice_image,
            parent, false
        )
        itemView.findViewById<ImageView>(R.id.iv_clover).let { iv ->
            iv.layoutParams.width = width
            iv.layoutParams.height = width
        }
        return ItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ImageRes) {
        if (item.isSelected) {
            // A preselected item becomes the tracked selection once its row has been bound.
            lastSelectedPosition = holder.layoutPosition
        }

        holder.itemView.apply {
            if ((item.duration ?: 0) != 0) {
                // Duration is in milliseconds. For example, 125000 gives minute 2 and second 5,
                // and each is passed through twoDigits.
                val minute = item.duration!! / 1000 / 60
                val second = item.duration!! / 1000 % 60
                findViewById<TextView>(R.id.tv_duration).text =
                    "${CoolKtxUtils.twoDigits(minute)}:${CoolKtxUtils.twoDigits(second)}"
            } else {
                // Clearing the text keeps a recycled holder from showing the previous item's
                // duration.
                findViewById<TextView>(R.id.tv_duration).text = null
            }

            if (item.isSelected) {
                findViewById<ImageView>(R.id.iv_check).setImageResource(R.drawable.ic_image_checked)
            } else {
                findViewById<ImageView>(R.id.iv_check).setImageResource(R.drawable.ic_image_uncheck)
            }

            // The listener reads holder.layoutPosition when the tap happens, not when the row is
            // bound. This assumes layout positions line up with indices in items.
            setOnClickListener {
                val currentSelectedPosition = holder.layoutPosition
                if (lastSelectedPosition == -1) {
                    // First pick: flag and redraw the tapped item, then clear the flag on the item
                    // whose path matches the first entry of selectedItems.
                    items[currentSelectedPosition].isSelected = true
                    adapter.notifyItemChanged(currentSelectedPosition)
                    lastSelectedPosition = currentSelectedPosition
                    selectedItems?.let {
                        if (it.isNotEmpty()) {
                            items.find() { imageRes ->
                                imageRes.path == selectedItems[0].path
                            }?.apply { isSelected = false }
                        }
                    }
                } else if (lastSelectedPosition == currentSelectedPosition) {
                    // Tapping the tracked item toggles it. Turning it off resets tracking to -1.
                    items[currentSelectedPosition].isSelected =
                        !items[currentSelectedPosition].isSelected
                    adapter.notifyItemChanged(currentSelectedPosition)
                    if (items[currentSelectedPosition].isSelected) {
                        lastSelectedPosition = currentSelectedPosition
                    } else {
                        lastSelectedPosition = -1
                    }
                } else {
                    // Moves the pick and redraws both rows. For example, with last 2 and a tap on
                    // 5, item 2 is cleared, item 5 is flagged, and last becomes 5.
                    items[lastSelectedPosition].isSelected = false
                    items[currentSelectedPosition].isSelected = true

                    adapter.notifyItemChanged(lastSelectedPosition)
                    adapter.notifyItemChanged(currentSelectedPosition)

                    lastSelectedPosition = currentSelectedPosition
                }
                // Setting value directly requires this to run on the main thread.
                selectedCountLiveData.value = countSelectedImages()
            }

            Glide.with(context)
                .load(item.path)
                .into(findViewById<ImageView>(R.id.iv_clover))
        }
    }
}
