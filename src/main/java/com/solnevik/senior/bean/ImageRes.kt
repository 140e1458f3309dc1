package com.solnevik.senior.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A picked photo (type 0) or video (type 1) with its place in the pickers. Travels in an Intent as
 * its JSON text.
 */
class ImageRes(
    var path: String = "",
    var previewPath: String = "",
    var displayName: String = "",
    /** The label of a template slot ("1", "2", ...). */
    var name: String = "",
    var type: Int = 0,
    var time: Long = 0,
    /** Video length in ms. */
    var duration: Int? = 0,
    var seconds: Int = 0,
    var videoWidth: Int = 0,
    var videoHeight: Int = 0,
    var rotation: Float = 0f,
    /** Position in the picker grid. */
    var index: Int = 0,
    /** Slot taken in the template, -1 when none. */
    var imageIndex: Int = -1,
    var imageIndexText: String = ""
) : Parcelable {

    @JvmField
    var isSelected: Boolean = false

    @JvmField
    var isAddIcon: Boolean = false

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageRes> {
            override fun createFromParcel(source: Parcel): ImageRes =
                Gson().fromJson(source.readString(), ImageRes::class.java)

            override fun newArray(size: Int): Array<ImageRes?> = arrayOfNulls(size)
        }
    }
}
