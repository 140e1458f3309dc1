/*
 * Builds one page of an introduction flow from a layout. At construction it sizes the image, title
 * and go-main areas from the screen width, collects the three pager dots, and wires the go-main
 * button. Callers then fill the page with setImageView, setIndex and setTitleAndDesc. Child views
 * are found through a per-id cache.
 */
package com.solnevik.senior.widgt

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.senior.R
import com.solnevik.senior.ui.home.HomeActivity
import com.solnevik.util.ScreenUtils

class IntroduceView(ctx: Activity) : LinearLayout(ctx) {

    /**
     * Dot views in page order; setIndex treats index 2 as the last page.
     */
    private val pointsList = arrayOfNulls<View>(3)


    private var viewCache: HashMap<Int, View>? = null

    init {
        View.inflate(ctx, R.layout.layout_introduce_item, this)
        findViewCached<ImageView>(R.id.imageview).also {
            val layoutParams =
                it.layoutParams
            val layoutParams1 = findViewCached<LinearLayout>(R.id.title_ll).layoutParams
            val layoutParams2 = findViewCached<FrameLayout>(R.id.go_main_fl).layoutParams
            // All three heights share one base, the screen width minus 30dp, scaled by 142, 182
            // and 416 out of 640. With a base of 640px the title, go-main and image areas come out
            // as 142, 182 and 416px.
            layoutParams1.height =
                ((ScreenUtils.getScreenWidth(
                    ctx
                ) - CoolKtxUtils.dp2px(30)) * 142 / 640)
            layoutParams2.height =
                ((ScreenUtils.getScreenWidth(
                    ctx
                ) - CoolKtxUtils.dp2px(30)) * 182 / 640)
            layoutParams.height = ((ScreenUtils.getScreenWidth(
                ctx
            ) - CoolKtxUtils.dp2px(30)) * 416 / 640)
        }
        pointsList[0] = findViewCached(R.id.one_point)
        pointsList[1] = findViewCached(R.id.two_point)
        pointsList[2] = findViewCached(R.id.three_point)
        findViewCached<TextView>(R.id.go_main).setOnClickListener(GoMainClickListener(ctx))
    }


    fun setTitleAndDesc(title: String, desc: String) {
        val titleTv = findViewCached<TextView>(R.id.title_tv)
        titleTv.text = title
        val descTv = findViewCached<TextView>(R.id.desc_tv)
        descTv.text = desc
    }

    fun setImageView(imageRes: Int) = this.also {
        findViewCached<ImageView>(R.id.imageview).setImageResource(imageRes)
    }

    /**
     * On the last page the go-main button shows and the dot row is removed; on any other page the
     * dot at that index is marked selected. Index must be 0, 1 or 2.
     */
    fun setIndex(index: Int): IntroduceView {
        if (index == pointsList.lastIndex) {
            findViewCached<FrameLayout>(R.id.go_main_fl).also {
                it.visibility = View.VISIBLE
            }
            findViewCached<LinearLayout>(R.id.pointer_ll).also {
                it.visibility = View.GONE
            }
        } else {
            pointsList[index]?.also {
                it.isSelected = true
            }
        }

        return this
    }

    /**
     *  查找View，自动缓存
     */
    fun <T : View> findViewCached(id: Int): T {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        // The first lookup of an id stores the findViewById result, so later calls return that
        // view without searching until clearViewCache; the cast to T is unchecked.
        return viewCache!!.getOrPut(id) { findViewById(id) } as T
    }

    /**
     *  清空View缓存
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    private class GoMainClickListener(private val activity: Activity) : OnClickListener {
        override fun onClick(v: View) {
            // Finishing after starting HomeActivity keeps back navigation from returning to the
            // introduction.
            activity.startActivity(Intent(activity, HomeActivity::class.java))
            activity.finish()
        }

    }
}
