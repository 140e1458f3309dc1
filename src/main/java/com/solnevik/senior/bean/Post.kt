package com.solnevik.senior.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A post of the square (api/post and the other lists), also the body of a new post. The header*
 * fields carry the user header row that the mine list shows as its first item. Travels in an
 * Intent as its JSON text.
 */
class Post(
    var id: String = "",
    var userId: String = "",
    var nickname: String = "",
    var avatar: String = "",
    /** 0 picture+text, 1 video, 2 album, 3 GIF, 4 composed video, 5 repost, 6-9 feed cards, 10 web activity, 11 template. */
    var postType: Int = 0,
    var textContent: String = "",
    var mediaContent: List<String> = ArrayList(),
    var preview: String = "",
    var width: Int = 0,
    var height: Int = 0,
    var createTime: String = "",
    var praised: Long = 0,
    var commented: Long = 0,
    var viewed: Long = 0,
    /** My follow state towards the author. */
    var focusState: Int = 0,
    /** 1 passed review. */
    var auditState: Int = 0,
    var supportState: Int = 0,
    var topic: String = "",
    var topicId: String = "",
    var topicViewed: Long = 0,
    var template: String = "",
    var templateId: String = "",
    var modeName: String = "",
    var repostLink: List<String> = ArrayList(),
    /** The photos a GIF/album is being made from. */
    var resourceImageRes: List<ImageRes>? = null,
    /** Whether the post may be made again ("make the same"); null until known. */
    var executePraised: Boolean? = null,
    var headerBg: String = "",
    var headerSex: Int = 0,
    var headerAttention: Long = 0,
    var headerFans: Long = 0,
    var headerPraised: Long = 0,
    var headerCommented: Long = 0,
    var headerUnreadComment: Int = 0,
    var headerUnreadFavorite: Int = 0,
    /** true: unread counts as numbers, false: as red dots. */
    var headerUnreadType: Boolean = false
) : Parcelable {

    @JvmField
    var isPraised: Boolean = false

    /** Local: its row in the list. */
    var position: Int = 0

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Post> {
            override fun createFromParcel(source: Parcel): Post = Gson().fromJson(source.readString(), Post::class.java)

            override fun newArray(size: Int): Array<Post?> = arrayOfNulls(size)
        }
    }
}
