/*
 * Shows a walkthrough pager: initData builds one IntroduceView per image, pairing it with the
 * title and description at the same index, and hands the list to a pager adapter. The back and
 * home keys are swallowed, so the skip label is the exit, opening HomeActivity and finishing this
 * one.
 */
package com.solnevik.senior.ui.home

import android.content.Intent
import android.view.KeyEvent
import androidx.viewpager.widget.ViewPager
import com.solnevik.core.base.BaseActivity
import com.solnevik.senior.R
import com.solnevik.senior.ui.adapter.IntroducePagerAdapter
import com.solnevik.senior.utils.Preference
import com.solnevik.senior.widgt.IntroduceView
import kotlinx.android.synthetic.main.activity_introduce.*

class IntroduceActivity : BaseActivity() {

    // The three arrays are indexed by images.indices, so titles and descs need at least as many
    // entries as images.
    val images = arrayOf(R.drawable.introduce_one, R.drawable.introduce_two, R.drawable.introduce_three)
    val titles = arrayOf("全新制作页", "超多模版", "保存相册")
    val descs = arrayOf("表情、影集、视频制作快速上手", "表情、影集、视频模版更加多样", "表情、视频作品可保存到相册")
    private var systemCache: Long by Preference("introduce_cache", 0L)

    override fun initData() {
        val layoutParams = ViewPager.LayoutParams()
        val pagerViews = ArrayList<IntroduceView>()
        for (i in images.indices) {
            val introduceView = IntroduceView(this)
            introduceView.layoutParams = layoutParams
            introduceView.setIndex(i).setImageView(images[i]).setTitleAndDesc(titles[i], descs[i])
            pagerViews.add(introduceView)
        }
        val adapter = IntroducePagerAdapter(pagerViews)
        viewpager.adapter = adapter
    }

    override fun initView() {
        skip_tv.setOnClickListener {
            goMain()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true marks back and home as handled; any other key falls through to the
        // default handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK) true else (if (keyCode == KeyEvent.KEYCODE_HOME) {
            true
        } else super.onKeyDown(keyCode, event))
    }

    private fun goMain() {
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }
    override fun getLayoutResId(): Int {
        return R.layout.activity_introduce
    }
}
