/*
 * A compound header view for a post: it inflates a layout into itself and shows an avatar, name,
 * description, avatar pendant, a relative post time and one of several right-side states. Every
 * constructor runs init, which reads optional XML attributes, binds the lateinit child views and
 * pushes the stored values into them, so the setters and click hooks only work once init has run.
 * Later callers change content through the setters, and change which right-side views are visible
 * through an integer mode passed to showRight.
 */
package com.solnevik.senior.widgt

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.solnevik.senior.AppHelper
import com.solnevik.senior.R
import com.solnevik.senior.utils.DateUtils
import com.solnevik.senior.utils.UserManager
import java.util.Calendar

class PostHeaderView : ConstraintLayout {
    /**
     * Captured once, in milliseconds, when the view is built; setDate measures elapsed time
     * against this instant, not against the moment setDate is called.
     */
    private val createdTime =
        Calendar.getInstance().time.time
    private lateinit var ivAvatar: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvDesc: TextView
    private lateinit var avatarContainer: AvatarPendantView
    private var isMy: Boolean = false
    /**
     * Defaults to true, so a view built without attributes still gets the pendant from UserManager
     * during init.
     */
    private var showPendant: Boolean = true
    private var title: String? = null
    private var avatar: String? = null
    private var desc: String? = null

    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_SELF = 1
        const val TYPE_AD = 2
    }

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    /**
     * isMy is set before init; init only overwrites it when attributes are given, and this
     * constructor passes none.
     */
    constructor(context: Context, my: Boolean) : super(context) {
        isMy = my
        init(null)
    }
    /**
     * The same listener goes on both the avatar and the name, so a tap on either one triggers the
     * same action.
     */
    fun onAvatarClick(listener: OnClickListener){
        ivAvatar.setOnClickListener(listener)
        tvTitle.setOnClickListener(listener)
    }
    fun onCloseAdClick(listener: OnClickListener){
        this.findViewById<ImageView>(R.id.iv_close_ad)
            .setOnClickListener(listener)
    }
    fun onFocusClick(listener: OnClickListener) {
        this.findViewById<TextView>(R.id.tv_focus)
            .setOnClickListener(listener)
    }
    /**
     * When attrs is null the fields keep their defaults. title and desc then stay null, and
     * setTitle and setDesc leave the layout's own text in place.
     */
    fun init(attrs: AttributeSet?) {
        attrs?.run {
            val ta = context.obtainStyledAttributes(this, R.styleable.PostHeaderView)
            isMy = ta.getBoolean(3, false)
            avatar = ta.getString(0)
            title = ta.getString(4)
            desc = ta.getString(2)
            showPendant = ta.getBoolean(1, true)
            ta.recycle()
        }
        // Passing this as the root attaches the inflated children to this view, so the later
        // findViewById calls on this find them.
        val view = LayoutInflater.from(context).inflate(R.layout.item_post_header_other, this)
        ivAvatar = view.findViewById(R.id.iv_avatar)
        tvTitle = view.findViewById(R.id.tv_name)
        tvDesc = view.findViewById(R.id.tv_view_amount)
        avatarContainer = view.findViewById(R.id.avatar_container)
        setAvatar(avatar)
        setTitle(title)
        setDesc(desc)
        if (showPendant) {
            setPendant(UserManager.getInstance().getPendant())
        }
    }
    /**
     * A null or empty URL falls through to the drawable overload. Otherwise Glide shows the
     * default avatar while loading and also on failure.
     */
    fun setAvatar(avatar: String?) {
        if (avatar.isNullOrEmpty()) {
            setAvatar(R.drawable.ic_default_avatar)
        } else {
            Glide.with(context)
                .load(avatar)
                .circleCrop()
                .placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar)
                .into(ivAvatar)
        }
    }
    /**
     * A value of 1000 ms after parse, seen 30 minutes after creation, gives diff 30 and the
     * minutes text. Integer division turns 90 seconds into 1, which gets the just-now text. A
     * negative diff from a date later than createdTime also lands there. Anything above 60 minutes
     * is handed to AppHelper.formatDisplayTime.
     */
    fun setDate(value:String){
        val diff= if(value.isNotEmpty()){
            val date=DateUtils.parseDate(value)
            // minutes elapsed since the post; an unparsable date counts from 0
            val diff=(createdTime-(date?.time ?: 0L))/1000/60
            if(diff <=60){
                if(diff> 1){
                    "${diff}分钟前"
                }else{
                    "刚刚"
                }
            }else{
                AppHelper.formatDisplayTime(value)
            }
        }else{
            "--"
        }
        // The date view is looked up on each call because it is not kept as a field.
        this.findViewById<TextView>(R.id.tv_date)
            .text = diff
    }

    /**
     * Chosen over the String overload whenever a drawable resource Int is passed. A null Int
     * leaves the current image untouched.
     */
    fun setAvatar(@DrawableRes avatar: Int?) {
        if (avatar != null) {
            Glide.with(context)
                .load(avatar)
                .circleCrop()
                .into(ivAvatar)
        }
    }

    /**
     * Null leaves the existing text. showRight mode 4 writes into this same view, so it can
     * replace the description.
     */
    fun setDesc(desc: String?) {
        if (desc != null) {
            tvDesc.text = desc
        }
    }

    fun setPendant(pendant: String?) {
        avatarContainer.setPendant(pendant)
    }
    fun setSelfLayout(enable:Boolean){
        if(enable){
            val params = tvDesc.layoutParams as LayoutParams
        }
    }


    fun setTitle(title: String?) {
        if (title != null) {
            tvTitle.text = title
        }
    }
    /**
     * Mode codes: 1 and 2 show the follow button in its two styles, 5 keeps the unfollowed style
     * but hides the button, 3 shows the ad tag, 6 and 7 put rightText in the user view-amount
     * field (7 also shows the date), and 4 puts rightText in the description view. Any other code
     * changes nothing. Views a branch does not touch keep their earlier state; for example
     * iv_item_more is only made visible by modes 1 and 2.
     */
    fun showRight(type:Int,rightText:String){
        when(type){
           // already followed
           2 ->{
               // GONE removes the date from the layout, while the other hidden views use INVISIBLE
               // and still take up their space.
               findViewById<TextView>(R.id.tv_date).visibility = View.GONE
               findViewById<TextView>(R.id.tv_focus).text = "已关注"
               findViewById<TextView>(R.id.tv_focus).visibility = View.VISIBLE
               findViewById<TextView>(R.id.tv_focus).setBackgroundResource(R.drawable.shape_has_focused_bg_solid)
               findViewById<TextView>(R.id.tv_focus).setTextColor(resources.getColor(R.color.text_999999))
               findViewById<TextView>(R.id.tv_view_amount).visibility = View.INVISIBLE
               findViewById<LinearLayout>(R.id.ll_ad_tag).visibility = View.INVISIBLE
               findViewById<TextView>(R.id.tv_user_view_amount).visibility = View.INVISIBLE
               findViewById<ImageView>(R.id.iv_item_more).visibility = View.VISIBLE
           }
           // not followed yet
           1 ->{
               findViewById<TextView>(R.id.tv_date).visibility = View.GONE
               findViewById<TextView>(R.id.tv_focus).text = "+关注"
               findViewById<TextView>(R.id.tv_focus).visibility = View.VISIBLE
               findViewById<TextView>(R.id.tv_focus).setBackgroundResource(R.drawable.shape_no_focus_bg_solid)
               findViewById<TextView>(R.id.tv_focus).setTextColor(resources.getColor(R.color.home_topic_color))
               findViewById<TextView>(R.id.tv_view_amount).visibility = View.INVISIBLE
               findViewById<LinearLayout>(R.id.ll_ad_tag).visibility = View.INVISIBLE
               findViewById<TextView>(R.id.tv_user_view_amount).visibility = View.INVISIBLE
               findViewById<ImageView>(R.id.iv_item_more).visibility = View.VISIBLE
           }
            // not followed, follow button hidden
            5 ->{
                findViewById<TextView>(R.id.tv_date).visibility = View.GONE
                findViewById<TextView>(R.id.tv_focus).text = "+关注"
                // The text, background and colour are still set while the button is hidden, so
                // making it visible later shows the unfollowed style.
                findViewById<TextView>(R.id.tv_focus).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_focus).setBackgroundResource(R.drawable.shape_no_focus_bg_solid)
                findViewById<TextView>(R.id.tv_focus).setTextColor(resources.getColor(R.color.home_topic_color))
                findViewById<TextView>(R.id.tv_view_amount).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ll_ad_tag).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_user_view_amount).visibility = View.INVISIBLE
            }
            // ad tag
            3 ->{
                findViewById<TextView>(R.id.tv_view_amount).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ll_ad_tag).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_focus).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_user_view_amount).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_date).visibility = View.GONE
            }
            // date with right text
            7 ->{
                findViewById<TextView>(R.id.tv_view_amount).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_date).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_ad_tag).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_focus).visibility = View.INVISIBLE
                // In this mode the date stays visible next to rightText. Mode 6 below differs only
                // in hiding the date with GONE.
                findViewById<TextView>(R.id.tv_user_view_amount).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_user_view_amount).text = rightText
            }
            // right text without date
            6 ->{
                findViewById<TextView>(R.id.tv_view_amount).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_date).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_ad_tag).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_focus).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_user_view_amount).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_user_view_amount).text = rightText
            }
            // right text in the description view
            4 ->{
                findViewById<TextView>(R.id.tv_view_amount).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_date).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_ad_tag).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_focus).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_user_view_amount).visibility = View.INVISIBLE
                // The view was set INVISIBLE two lines above; this final assignment is the one
                // that takes effect.
                findViewById<TextView>(R.id.tv_view_amount).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_view_amount).text = rightText
            }

            else ->{

            }
        }
    }
}
