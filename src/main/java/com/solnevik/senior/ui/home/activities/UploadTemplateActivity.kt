/*
 * Template upload screen. Tapping the add image passes through a login and phone check, then opens
 * an image picker. The first picked image becomes the media of a new default post, which is handed
 * to the template publishing screen. The dark title bar closes the screen on back.
 */
package com.solnevik.senior.ui.home.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.solnevik.core.base.BaseActivity
import com.solnevik.senior.R
import com.solnevik.senior.base.CommonTitle
import com.solnevik.senior.ui.gif.ChoiceImageActivity
import com.solnevik.senior.utils.PostUtils
import com.solnevik.senior.widgt.checkLoginAndPhone

class UploadTemplateActivity : BaseActivity(), View.OnClickListener {

    override fun useDarkStatus() = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_upload_template
    }

    override fun initView() {
        findViewById<ImageView>(R.id.add_iv).setOnClickListener(this)
        findViewById<CommonTitle>(R.id.common_title).apply {
            setTitle("模版上传")
            setTitleColor(Color.parseColor("#121212"))
            setTitleTextColor(Color.parseColor("#ffffff"))
            setBgColor(Color.parseColor("#121212"))
            setBackColor(Color.parseColor("#ffffff"))
            setTitleDividerColor(Color.parseColor("#121212"))
            setOnBackListener {
                finish()
            }
        }
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.add_iv -> {
                // Image picking only starts inside checkLoginAndPhone's block. The picker allows
                // up to three images, yet only the path of it[0] goes into the post.
                checkLoginAndPhone {
                    ChoiceImageActivity.start(
                        this,
                        maxCount = 3
                    ) {
                        // If nothing was picked, this screen stays open. Otherwise it finishes
                        // right after starting the publish screen, so back does not return here.
                        if (it.isNotEmpty()){
                            val post = PostUtils.buildDefaultPost()
                            post.postType = 11
                            post.mediaContent = mutableListOf(it[0].path)
                            TemplatePublishActivity.start(this,post)
                            finish()
                        }
                    }
                }
            }
        }
    }

    override fun initData() {

    }

    companion object {

        @JvmStatic
        fun launch(context: Context) {
            val intent = Intent(context, UploadTemplateActivity::class.java)
            context.startActivity(intent)
        }
    }


}
