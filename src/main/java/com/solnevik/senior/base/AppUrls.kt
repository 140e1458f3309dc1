/*
 * Holds the shared page size and the fixed web addresses for the privacy, agreement, dynamic
 * detail, QR code and feedback pages.
 */
package com.solnevik.senior.base

object AppUrls {
    const val PAGE_SIZE = 20
    const val PRIVACY_URL = "https://portal.example/h5/html/privacy.html"
    const val AGREEMENT_URL = "https://portal.example/h5/html/agreement.html"
    /**
     * Callers append the item id after the trailing "id=".
     */
    const val DYNAMIC_DETAIL_URL = "https://portal.example/h5/dynamic-detail.html?id="
    const val QRCODE_URL = "http://portal.example/beauty_android_qrcode.png"
    /**
     * Bracketed tokens such as [APPVERSION] stay in the string as written, so whoever loads this
     * address must replace them first.
     */
    const val FEEDBACK_URL = "https://support.example/feedback_new/android.html" +
            "?appver=[APPVERSION]&osver=[OSVERSION]&deviceType=[DEVICETYPE]" +
            "&userId=[WNLUSERID]&deviceId=[DEVICEID]&appid=YOUR_APP_ID"


}
