/*
 * Shows a three-column grid of picked images followed by extra entries, and lets the user preview
 * an image, add more up to a limit, or pick a topic. The adapter, the span lookup and imageData
 * all share the single mItem list, so changes must be made to mItem and followed by a notify call
 * and a new imageData value. Items of type 2 fill a whole row and are bound by AddImageBinder,
 * while every other item goes to ImageItemBinder, which reports whether a tap hit the add icon.
 * getData filters out the non-image entries, and setImages swaps new images in ahead of the last
 * two entries.
 */
package com.solnevik.senior.ui.graphic

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.coolktx.toastText
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.ImageRes
import com.solnevik.senior.itembinder.AddImageBinder
import com.solnevik.senior.itembinder.ImageItemBinder
import com.solnevik.senior.ui.gif.ChoiceImageActivity
import com.solnevik.senior.ui.home.square.AllTopicActivity
import com.solnevik.senior.utils.Analytics
import com.solnevik.senior.widgt.GridSpacingDecoration

class ContextImageView(context: Context, attributeSet: AttributeSet?) : RecyclerView(context, attributeSet) {

    /**
     * Maximum number of real images, counted through getData and not through mItem.size.
     */
    private val imageCountLimit = 20
    private val mItem: MutableList<ImageRes> = ArrayList()
    /**
     * Holds the very same list object as mItem, so observers see edits in place; assigning value
     * again is what notifies them.
     */
    val imageData = MutableLiveData(mItem)
    private val mAdapter = MultiTypeAdapter(mItem)

    init {
        // Without XML attributes the view sets its own match-parent frame layout params.
        if (null == attributeSet) {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
        val layout = GridLayoutManager(App.instance, 3)
        layout.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // A type-2 item spans all three columns, so it sits on a row of its own; every
                // other item takes one cell.
                return if (mItem[position].type == 2) 3 else 1
            }

        }
        layoutManager = layout
        addItemDecoration(GridSpacingDecoration(3, CoolKtxUtils.dp2px(5), CoolKtxUtils.dp2px(5)))
        mAdapter.register(ImageRes::class)
            .to(*arrayOf(
                ImageItemBinder(mItem, { isAddImage, position ->
                    if (!isAddImage) {
                        // Builds preview entries only from items with a non-empty path, so empty
                        // placeholders are left out.
                        val selectList: ArrayList<cc.shinichi.library.c.a> = arrayListOf()
                        for (item in mItem) {
                            if (item.path.isNotEmpty()) {
                                val selectInfo = cc.shinichi.library.c.a()
                                selectInfo.a(item.path)
                                selectInfo.b(item.path)
                                selectList.add(selectInfo)
                            }
                        }
                        cc.shinichi.library.b.A()
                            .a(this@ContextImageView.context as FragmentActivity)
                            .e(position)
                            .a(selectList)
                            .e(false)
                            .h(500)
                            .z()
                    } else {
                        // Only real images count toward the limit; with 20 already present, a
                        // toast is shown and the picker never opens.
                        if (getData().size == imageCountLimit) {
                            toastText(context, "图片最多只能选择$imageCountLimit" + "张")
                        } else {
                            // This is the number of images still allowed. For example, with 5
                            // images in the list, 20 - 5 = 15.
                            val limit = imageCountLimit - getData().size
                            // The picker gets the remaining slots, mode 2 and the current images,
                            // and its result replaces them through setImages.
                            ChoiceImageActivity.start(this@ContextImageView.context as FragmentActivity, limit, 2, getData()) {
                                setImages(it)
                            }
                        }
                    }
                }, {
                    // Republishes mItem when ImageItemBinder reports a change through this
                    // callback.
                    imageData.value = mItem
                }),
                AddImageBinder(ly@ {
                    // When a topic is already selected and its supportState is not 0, the tap does
                    // nothing. With no topic, or with supportState 0, the topic list opens for a
                    // result with request code 100 and the click is reported.
                    App.instance.selectedTopic?.let {
                        if (it.supportState != 0) {
                            return@ly
                        }
                    }

                    AllTopicActivity.startForResult(context as FragmentActivity, false, 100)
                    Analytics.reportTopicClick()
                })
            ))
            .withKotlinClassLinker { _, item ->
                if (item.type != 2) ImageItemBinder::class else AddImageBinder::class
            }
        setAdapter(mAdapter)
    }


    /**
     * Returns a new list, so changing it does not touch mItem. Add-icon entries and type-2 entries
     * are skipped, so three images, an add icon and a type-2 entry give back the three images.
     */
    fun getData(): List<ImageRes> {
        val list: MutableList<ImageRes> = ArrayList<ImageRes>()
        if (mItem.isNotEmpty()) {
            for (i in mItem) {
                if (!i.isAddIcon && i.type != 2) {
                    list.add(i)
                }
            }
        }
        return list
    }

    fun setImages(it: ArrayList<ImageRes>) {
        // Keeps the last two entries and removes everything before them; mItem needs at least two
        // items, or subList throws. With 5 images plus 2 trailing entries, end is 5, so the five
        // images go and the new list is inserted at index 0, ahead of the kept pair.
        val end = mItem.size - 1 - 1
        mItem.removeAll(mItem.subList(0, end))
        mItem.addAll(0, it)
        mAdapter.notifyDataSetChanged()
        imageData.value = mItem
    }
}
