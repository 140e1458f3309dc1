package com.solnevik.senior.utils

import com.solnevik.core.AnalyticsTracker

/**
 * Analytics of the template preview: a template used, the share-to-unlock prompt shown, and its
 * share button.
 */
object ReportHelper {
    /** [type] is the kind of post the template makes (2 album, 4 composed video). */
    @JvmStatic
    fun onTemplateUse(fromWhere: String, type: Int) {
        AnalyticsTracker.instance.trackEvent(
            "PublishStyle.Model.Use.CK",
            mapOf("Postion" to fromWhere, "Type" to if (type == 2) "影集" else "合成视频")
        )
    }

    @JvmStatic
    fun onNoPermissionShow(fromWhere: String) {
        AnalyticsTracker.instance.trackEvent("PublishStyle.Model.Lock.IM", mapOf("Postion" to fromWhere))
    }

    @JvmStatic
    fun onShareClick(fromWhere: String) {
        AnalyticsTracker.instance.trackEvent("PublishStyle.Model.Lock.Share.CK", mapOf("Postion" to fromWhere))
    }
}
