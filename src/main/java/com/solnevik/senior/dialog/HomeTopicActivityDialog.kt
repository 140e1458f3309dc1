/*
 * Shows a centred promotional image for the configured activity and records in a preference how
 * the user reacted to it. The image is sized to 80% of the screen width, keeping the picture's
 * aspect ratio. A tap on the image logs the click, stores the value 2 for the activity id, opens
 * the topic page in the in-app browser and dismisses. A tap on the close icon adds one to a per-id
 * counter kept as a JSON string in the same preference. show() logs an impression before the
 * dialog appears.
 */
package com.solnevik.senior.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.core.base.BaseDialog
import com.solnevik.senior.R
import com.solnevik.senior.bean.AppConfigEntity
import com.solnevik.senior.utils.Analytics
import com.solnevik.senior.utils.Preference
import com.solnevik.senior.utils.UserSession
import com.solnevik.senior.utils.unsafe.ImageLoader
import com.solnevik.senior.web.WebBrowser
import com.solnevik.util.ScreenUtils
import kotlin.math.roundToInt

class HomeTopicActivityDialog(
    val context: FragmentActivity,
    private val appConfigEntity: AppConfigEntity,
) : BaseDialog(context, R.style.CenterDialogStyle) {

    /**
     * Persisted JSON string that maps an activity id to a number. The default is an empty string,
     * which the close handler treats as "no record yet".
     */
    var localActivityDialogSwitch by Preference("activity_show_local_switch", "")

    /**
     * Parsed form of the preference, rebuilt on every close tap, so it is never stale across taps.
     */
    private var obj: JSONObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_home_topic_activity)
        appConfigEntity?.activityBean?.let { model ->
            val imageView = findViewById<ImageView>(R.id.red_bag)
            val imageViewLayoutParams = imageView.layoutParams
            val width = (ScreenUtils.getScreenWidth(context) * 0.8f).roundToInt()
            // The height follows the picture's aspect ratio. For example, a 1080 px screen gives a
            // width of 864, and a picture 600 wide and 300 high then gets a height of 432.
            val heightNumber = model.height * width / model.width * 1.0f
            val height = (heightNumber).roundToInt()
            imageViewLayoutParams.width = width
            imageViewLayoutParams.height = height
            imageView.layoutParams = imageViewLayoutParams
            ImageLoader
                .loadRoundedImage(imageView, model.picture, imageView, CoolKtxUtils.dp2px(5))

        }

        findViewById<ImageView>(R.id.red_bag).setOnClickListener {
            appConfigEntity?.activityBean?.let { appActivityBean ->
                Analytics.activityClick(appActivityBean.title)
                // This builds a fresh object, so after a click the preference holds only this id
                // with value 2, and entries for any other ids are replaced.
                val jsonObject2 = JSONObject()
                jsonObject2.put(appActivityBean.id, 2)
                localActivityDialogSwitch = jsonObject2.toJSONString()
            }
            appConfigEntity?.activityBean?.let { model ->
                val activityUrl = "https://app.example/h5/topic.html?id=${model.id}&userId=${UserSession.getInstance().userId}"
                // Dialog's own (themed) context, not the activity property
                WebBrowser.with(getContext()).load(activityUrl, model.title, false, false).open()
            }
            dismiss()
        }
        // Counts per activity id how often the dialog was closed
        findViewById<ImageView>(R.id.iv_close_dialog).setOnClickListener {
            // Both an empty value and the literal text "null" start a new empty map; anything else
            // is parsed as stored.
            obj = if (localActivityDialogSwitch.isNullOrEmpty() || localActivityDialogSwitch == "null") JSONObject() else JSON.parseObject(localActivityDialogSwitch);
            // The first close for an id stores 1 and returns early, so the increment below runs
            // only when a count already exists.
            if (obj.isNullOrEmpty() || obj?.containsKey(appConfigEntity?.activityBean?.id) == false) {
                obj?.put(appConfigEntity?.activityBean?.id, 1)
                localActivityDialogSwitch = obj?.toJSONString()!!
                dismiss()
                return@setOnClickListener
            }
            // For example, a stored {"7":1} becomes {"7":2}. If an earlier image tap stored 2, the
            // next close gives 3.
            val count = obj?.getIntValue(appConfigEntity?.activityBean?.id)
            obj?.put(appConfigEntity?.activityBean?.id, count?.plus(1))
            localActivityDialogSwitch = obj?.toJSONString()!!

            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        val window = window
        if (window != null) {
            val params: WindowManager.LayoutParams = window.attributes
            params.width = WindowManager.LayoutParams.WRAP_CONTENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER
            params.dimAmount = 0.6f
            // Back presses and outside touches are ignored, so the only ways out are the image and
            // the close icon.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    override fun show() {
        appConfigEntity?.activityBean?.let { appActivityBean ->
            Analytics.activityTopic(appActivityBean.title)
        }
        super.show()
    }

}
