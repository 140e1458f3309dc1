package com.solnevik.senior.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.alibaba.fastjson.JSONArray

/**
 * A report (POST api/Post/Complain): type 1 a post, 2 a comment; the chosen complainTypes and a
 * free-text reason. Travels to ReportActivity in an Intent as its JSON text.
 */
class ComplainPostBean(
    var type: Int = 0,
    var postId: String? = null,
    var postUserId: String? = null,
    var textContent: String? = null,
    var mediaContent: List<String>? = null,
    var commentId: String? = null,
    var commentUserId: String? = null,
    var comment: String? = null,
    var complainedUserId: String? = null,
    var userId: String? = null,
    var deviceId: String? = null,
    var complainTypes: JSONArray? = null,
    var reason: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ComplainPostBean> {
            override fun createFromParcel(source: Parcel): ComplainPostBean =
                Gson().fromJson(source.readString(), ComplainPostBean::class.java)

            override fun newArray(size: Int): Array<ComplainPostBean?> = arrayOfNulls(size)
        }
    }
}
