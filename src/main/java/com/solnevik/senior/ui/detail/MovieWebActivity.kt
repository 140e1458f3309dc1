/*
 * Opens the web screen on an album template page and passes the picked photos and the template's
 * details along as intent extras.
 */
package com.solnevik.senior.ui.detail

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.solnevik.senior.web.WebActivity

/**
 * Album preview: the album template page ([url]) in the web screen; the picked photos (JSON
 * list, "jsonArray") and the template's id and address go along as extras.
 */
class MovieWebActivity : WebActivity() {

    companion object {
        fun start(
            context: FragmentActivity,
            url: String,
            jsonArray: String,
            targetType: Int,
            materialId: String?,
            materialUrl: String?,
            autoPlay: Boolean,
            isMakeSame: Boolean = false,
            fromPublish: Boolean = false,
            reportOrganId: String = "",
            title: String = "",
            categoryId: String = ""
        ) {
            // EXTRA_URL and EXTRA_TITLE come from WebActivity; the other extras use plain string
            // keys, and the receiving code must read them under the same names.
            val intent = Intent(context, MovieWebActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
                .putExtra("jsonArray", jsonArray)
                .putExtra("targetType", targetType)
                .putExtra("materialId", materialId)
                .putExtra("materialUrl", materialUrl)
                .putExtra("autoPlay", autoPlay)
                .putExtra("isMakeSame", isMakeSame)
                .putExtra("fromPublish", fromPublish)
                .putExtra("reportOrganId", reportOrganId)
                .putExtra("categoryId", categoryId)
            // context is a FragmentActivity, so the activity starts in its task without a new-task
            // flag.
            context.startActivity(intent)
        }
    }
}
