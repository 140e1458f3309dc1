/*
 * Shows and edits the signed-in user's profile: avatar, background image, nickname, sex, birthday,
 * city, hobbies and self-introduction. startObserve creates the view model and copies each
 * delivered profile into uploadData and the screen. initData then requests the profile and parses
 * the province asset off the main thread. Each editor writes its new value into uploadData and
 * sets a per-field flag when that value differs from the loaded one. checkChange ORs the flags to
 * color the title's right action and to choose between saving and leaving. Images go from camera
 * or album to crop to upload before uploadInfo posts the profile.
 */
package com.solnevik.senior.ui.userInfo

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.contrarywind.view.WheelView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solnevik.coolktx.CoolKtxUtils
import com.solnevik.coolktx.toJson
import com.solnevik.core.base.BaseVMActivity
import com.solnevik.core.jump.JumpHelper
import com.solnevik.core.report.trackEvent
import com.solnevik.senior.R
import com.solnevik.senior.base.App
import com.solnevik.senior.bean.JsonBean
import com.solnevik.senior.bean.UserInfoResponseData
import com.solnevik.senior.file.StorageHelper
import com.solnevik.senior.dialog.CommonConfirmCancelDialog
import com.solnevik.senior.file.crop.CropBuilder
import com.solnevik.senior.ui.gif.ChoiceImageActivity
import com.solnevik.senior.upload.UploadFileManager
import com.solnevik.senior.utils.CameraPermissionManager
import com.solnevik.senior.utils.PictureUtil
import com.solnevik.senior.utils.SdfUtils
import com.solnevik.senior.utils.image.PhotoLoadUtil
import com.solnevik.senior.utils.user.UserManager
import com.solnevik.util.ScreenUtils
import com.solnevik.util.ToastUtil
import kotlinx.android.synthetic.main.activity_user_info.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Handles every editable row's click itself. The eight flags together with the stored original
 * values are the only state checkChange reads.
 */
class UserInfoActivity : BaseVMActivity(), View.OnClickListener {

    /**
     * One flag per editable field. Each is true while that field's edited value differs from the
     * value loaded in loadUserInfo; the hobby, avatar and background handlers set theirs
     * differently. checkChange ORs all eight.
     */
    private var addressBoolean = false
    private var birthdayBoolean = false
    private var nicknameBoolean = false
    private var sexBoolean = false
    private var hobbyBoolean = false
    private var signBoolean = false
    private var avatarBoolean = false
    private var bgPictureBoolean = false

    /**
     * Last hobby list, either loaded or returned from HobbyActivity. It is sent back to
     * HobbyActivity as JSON so the next edit starts from it.
     */
    private var hobbyList: List<String>? = null

    /**
     * photoDialog is created once and reused for both the avatar and the background row.
     * needPhotoTypeIsBgFlag, set before each show, tells the later crop and upload steps which
     * image is being changed.
     */
    private var photoDialog: PhotoDialog? = null
    private var sexDialog: PhotoDialog? = null
    private var nickDialog: NickDialog? = null
    private var signDialog: NickDialog? = null
    private var addressPickerView: OptionsPickerView<Any>? = null
    private var birthdayWheelView: TimePickerView? = null

    private lateinit var mViewModel: UserInfoViewModel

    /**
     * Sex as loaded: 0 is shown as male and any other value as female. selectMale and selextFeMale
     * compare against it.
     */
    private var sex = 0

    private var needPhotoTypeIsBgFlag = true //设置是背景还是头像，为true则是背景

    /**
     * Path returned by StorageHelper.capturePhoto and read back in onActivityResult for
     * CAMERA_REQ. When it is empty, no crop is started.
     */
    private var filePath = ""
    private val screenWidth by lazy {
        ScreenUtils.getScreenWidth(this)
    }

    /**
     * Working copy sent by uploadInfo. It is replaced by each profile the view model delivers and
     * then changed field by field by the editors, so edits made before a later delivery are lost.
     */
    private var uploadData: UserInfoResponseData = UserInfoResponseData()


    //加载省市区的json
    private var options1Items: List<JsonBean> = ArrayList()
    /**
     * Second picker column per province, built in initJsonData in the same order as options1Items.
     * The address picker indexes both lists with the same options1 position.
     */
    private val options2Items = ArrayList<ArrayList<String>>()

    //地址
    private var address: String = ""
    /**
     * The plain fields hold the loaded value and the Edt fields the edited value. Each pair is
     * compared to set that field's flag.
     */
    private var addressEdt: String = ""

    //生日
    private var birthday: String? = ""
    private var birthdayEdt: String? = ""

    //昵称
    private var nickname: String? = ""
    private var nicknameEdt: String? = ""

    //兴趣爱好
    private var hobby: String? = ""
    private var hobbyEdt: String? = ""

    //自我介绍
    private var sign: String? = ""
    private var signEdt: String? = ""

    //头像
    private var avatarStr: String? = ""

    //背景图
    private var bgPictureStr: String? = ""

    /**
     * Request codes that onActivityResult uses to tell a camera result from a crop result.
     */
    private val CAMERA_REQ = 1000
    private val CROP_REQ = 10001

    /**
     * Local path of the last cropped image. It is deleted after a successful save and also when
     * leaving through showTips.
     */
    private var needDeleteImagePath: String? = ""

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Plain launch with no extras; the profile comes from the view model, not from the
            // intent.
            val starter = Intent(context, UserInfoActivity::class.java)
            context.startActivity(starter)
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_user_info
    }

    /**
     * The back arrow in the title goes through showTips, like the system back key, so both paths
     * get the unsaved-changes prompt.
     */
    override fun initView() {
        common_title.setTitleColor(resources.getColor(R.color.white))
        common_title.setRightColor(false)
        common_title.setTitle("个人信息")
        common_title.setOnBackListener {
            showTips()
        }

        rl_change_header.setOnClickListener(this)
        rl_change_nick.setOnClickListener(this)
        rl_change_bg.setOnClickListener(this)
        rl_change_sex.setOnClickListener(this)
        rl_hobby.setOnClickListener(this)
        rl_sign.setOnClickListener(this)
        rl_address.setOnClickListener(this)
        rl_birthday.setOnClickListener(this)

        // With at least one flag set the right action uploads; otherwise it shows the success
        // toast and closes without any request.
        common_title.setOnRightListener {
            //提交数据
            if (checkChange()){
                uploadInfo()
            }else{
                ToastUtil.show(this,"修改成功")
                finish()
            }
        }
    }

    /**
     * mViewModel is lateinit, so startObserve must have run first. The callback only shows an
     * error text; the profile itself arrives through userInfoData. The province JSON is parsed on
     * Dispatchers.Default, and the address picker reads the lists only after jsonParseSucess is
     * set.
     */
    override fun initData() {
        mViewModel.getUserInfo {
            ToastUtil.show(this, it)
        }

        lifecycleScope.launchWhenCreated {
            withContext(Dispatchers.Default) {
                initJsonData()
            }
        }
    }

    override fun startObserve() {
        // The Observer makes uploadData the delivered object itself, so later edits write straight
        // into it.
        mViewModel = ViewModelProvider(this)[UserInfoViewModel::class.java]
        mViewModel.userInfoData.observe(this, Observer { userInfo ->
            uploadData = userInfo
            loadUserInfo(userInfo)
        })
    }

    /**
     * Fills the screen and the original-value fields used by the change flags. An empty birth,
     * location or signature keeps its hint visible and leaves its original value as before. A null
     * hobby list leaves hobby unchanged.
     */
    private fun loadUserInfo(userInfo: UserInfoResponseData) {
        //用户头像
        PhotoLoadUtil.loadImage(this, userInfo.avatar, iamge_header)
        //用户背景图
        if (userInfo.background.isNotEmpty()) {
            // The background is loaded with 6dp rounded corners only when a URL is present, while
            // the avatar is loaded even when empty.
            PhotoLoadUtil.loadRoundImage(image_bg, userInfo.background, image_bg, CoolKtxUtils.dp2px(6))
        }
        //传过来的数据
        tv_nick.text = userInfo.nickname
        nickname = userInfo.nickname

        if (userInfo.sex == 0) {
            tv_sex.setValue("男")
        } else {
            tv_sex.setValue("女")
        }
        sex = userInfo.sex
        //设置生日
        if (userInfo.birth.isNotEmpty()) {
            need_tips_birthday.hide = true
            val birthdayStr =
                SdfUtils.dateToString(SdfUtils.stringToDate(userInfo.birth), SdfUtils.DAY_PATTERN)
            tv_birthday.setValue(birthdayStr)
            birthday = birthdayStr
        }
        //城市
        if (userInfo.location.isNotEmpty()) {
            need_tips_address.hide = true
            tv_address.setValue(userInfo.location)
            address = userInfo.location
        }

        //兴趣爱好
        hobbyList = userInfo.hobby
        // Joins the hobbies with commas and drops the trailing one. For example, ["read","run"]
        // builds "read,run,", lastIndexOf gives 8, and substring(0, 8) gives "read,run".
        userInfo.hobby?.let {
            var s = ""
            val sb = StringBuilder()
            for (hobby in it) {
                sb.append("${hobby},")
            }
            val str = sb.toString()
            val c = str.lastIndexOf(",")
            // c is -1 only for an empty list, so the hint stays and s stays empty.
            if (c > -1) {
                need_tips_hobby.hide = true
                s = sb.toString().substring(0, c)
            }
            if (s.isNotEmpty()) {
                tv_hobby.setValue(s)
            }
            hobby = s
        }
        if (userInfo.signature.isNotEmpty()) {
            need_tips_sign.hide = true
            tv_sign.setValue(userInfo.signature)
            sign = userInfo.signature
        }
    }

    /**
     * 根据参数判断是哪个弹窗点击了确定
     */
    private fun getContent(data: String, type: Int) {
        // Type 1 comes from the self-introduction dialog and any other value from the nickname
        // dialog. For the self-introduction, empty text brings its hint back. Because each value
        // is compared with the loaded one, editing back to the original clears the flag again.
        when (type) {
            1 -> {
                signEdt = data
                need_tips_sign.hide = data.isNotEmpty()
                tv_sign.setValue(data)
                signBoolean = data != sign
                common_title.setRightColor(checkChange())
                uploadData.signature = data
            }
            else -> {
                nicknameEdt = data
                tv_nick.text = data
                nicknameBoolean = data != nickname
                common_title.setRightColor(checkChange())
                uploadData.nickname = data
            }
        }
    }

    /**
     * 弹窗
     */
    override fun onClick(view: View?) {
        // The non-null assertion assumes a view. Every row registered in initView routes here.
        when (view!!.id) {
            R.id.rl_change_header ->
            {
                //更换头像
                needPhotoTypeIsBgFlag = false
                // Both photo rows share this dialog, which is built on first use. The flag set
                // just above decides whether the chosen image becomes the avatar or the
                // background.
                if (photoDialog == null){
                    photoDialog = PhotoDialog(this, 0, {
                        selextCamera()
                    }, {
                        selectAlbum()
                    })
                }
                photoDialog?.show()
            }
            R.id.rl_change_bg -> {
                needPhotoTypeIsBgFlag = true
                if (photoDialog == null){
                    photoDialog = PhotoDialog(this, 0, {
                        selextCamera()
                    }, {
                        selectAlbum()
                    })
                }
                photoDialog?.show()
            }
            // The nickname and self-introduction dialogs are rebuilt on each tap, so they open
            // with the current value from uploadData.
            R.id.rl_change_nick -> {
                //更改昵称
                nickDialog = NickDialog(this, 0, uploadData.nickname) { content, flag ->
                    getContent(content, flag)
                }
                nickDialog?.show()
            }
            R.id.rl_change_sex -> {
                // Built once with type 1; its two callbacks pick male or female.
                if (sexDialog == null) {
                    sexDialog = PhotoDialog(this, 1, {
                        selectMale()
                    }, {
                        selextFeMale()
                    })
                }
                sexDialog?.show()
            }
            R.id.rl_hobby -> {
                //兴趣爱好
                val intent = Intent(this, HobbyActivity::class.java)
                // The current list is passed as JSON only when it has items. The result is read
                // from the "hobbys" extra.
                if (!(hobbyList.isNullOrEmpty())) {
                    intent.putExtra("data", hobbyList.toJson())
                }
                JumpHelper(this).startForResult(intent) { resultCode, data ->
                    if (resultCode == RESULT_OK && data != null) {
                        // Gson parses the extra into a List<String> through TypeToken. The
                        // unchecked cast assumes the extra holds a JSON array of strings.
                        val hobbyJson = data.getStringExtra("hobbys")
                        val mHobbyList =
                            Gson().fromJson<Any>(
                                hobbyJson, object :
                                    TypeToken<List<String>>() {}.type
                            ) as List<String>
                        uploadData.hobby = mHobbyList
                        hobbyList = mHobbyList
                        val sb = StringBuilder()
                        for (hobby in mHobbyList) {
                            sb.append("${hobby},")
                        }
                        val str = sb.toString()
                        var s = ""
                        val c = str.lastIndexOf(",")
                        // hobbyBoolean becomes true for any non-empty result, without comparing to
                        // the loaded hobbies. An empty result clears the text and sets the flag
                        // only if hobbies were loaded.
                        if (c > -1) {
                            // 兴趣爱好有值
                            hobbyBoolean = true
                            common_title.setRightColor(true)
                            need_tips_hobby.hide = true
                            s = sb.toString().substring(0, c)
                        } else {
                            hobbyBoolean = hobby != s
                            common_title.setRightColor(checkChange())
                        }
                        tv_hobby.setValue(s)
                        hobbyEdt = s
                    }
                }
            }
            R.id.rl_sign -> {
                //自我介绍
                signDialog = NickDialog(this, 1, uploadData.signature) { content, flag ->
                    getContent(content, flag)
                }
                signDialog?.show()
            }
            R.id.rl_address -> {
                // The picker is built once; later taps only reload its data and show it.
                if (addressPickerView == null) {
                    //条件选择器
                    addressPickerView =
                        OptionsPickerBuilder(this) { options1, options2, _, _ ->
                            //返回的分别是三个级别的选中位置
                            val opt1 = if (options1Items.isNotEmpty()) {
                                options1Items[options1].pickerViewText
                            } else {
                                ""
                            }
                            val opt2: String = if (options2Items.size > 0
                                && options2Items[options1].size > 0
                            ) {
                                options2Items[options1][options2]
                            } else {
                                ""
                            }
                            val tx = opt1 + opt2

                            tv_address.setValue(tx)
                            need_tips_address.hide = true

                            addressEdt = opt1 + opt2

                            uploadData.location = addressEdt
                            // The flag compares with the loaded location, so picking the same
                            // place again clears it.
                            addressBoolean = address != addressEdt
                            common_title.setRightColor(checkChange())
                        }.setLayoutRes(R.layout.wheel_address_layout) { v ->
                            val llOptionspicker = v?.findViewById<LinearLayout>(R.id.optionspicker)
                            if (llOptionspicker != null) {
                                (llOptionspicker.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
                                    ScreenUtils.getNavigationBarHeight(llOptionspicker.context)
                            }
                            val tvCancel = v?.findViewById<TextView>(R.id.pickerview_cancel)
                            val tvSubmit = v?.findViewById<TextView>(R.id.pickerview_submit)

                            tvSubmit?.setOnClickListener {
                                addressPickerView?.m()
                                addressPickerView?.b()
                            }
                            tvCancel?.setOnClickListener {
                                addressPickerView?.b()
                            }

                        }.k(Color.BLACK)
                            .l(Color.parseColor("#999999"))

                            .setDividerType(WheelView.DividerType.ROUDN_BG)
                            .a()
                }


                // The picker gets data only once the background parse has finished with non-empty
                // lists. Before that, a toast asks the user to retry.
                if (jsonParseSucess && options2Items.size > 0 && options1Items.isNotEmpty()) {
                    addressPickerView?.setPicker(options1Items, options2Items)
                    addressPickerView?.l()
                } else {
                    ToastUtil.show(this, "城市数据还没准备好，请稍后重试")
                }
            }
            R.id.rl_birthday -> {
                //生日
                if (birthdayWheelView == null) {
                    // Built once. getTime formats the chosen Date as yyyy-MM-dd HH:mm:ss, which is
                    // 19 characters, so the first 10 give the date shown. uploadData.birth keeps
                    // the full string.
                    birthdayWheelView = TimePickerBuilder(this) { date, _ ->
                        if (date != null) {
                            val birth = getTime(date)
                            birthdayEdt = birth

                            if (birth.length > 10) {
                                tv_birthday.setValue(birth.substring(0, 10))
                            }
                            need_tips_birthday.hide = true

                            uploadData.birth = birthdayEdt ?: ""
                            // The flag compares the shown date text with the loaded birthday. An
                            // unchanged date reads as unchanged only if the two formats match.
                            birthdayBoolean = tv_birthday.text.toString() != birthday
                            common_title.setRightColor(checkChange())
                        }
                    }.setLayoutRes(R.layout.wheel_birthday_layout, TimePickerCustomListener(this))
                        .k(Color.BLACK)
                        .setType(booleanArrayOf(true, true, true, false, false, false))
                        .l(Color.parseColor("#999999"))

                        .setDividerType(WheelView.DividerType.ROUDN_BG)
                        .a()
                }
                birthdayWheelView?.l()
            }
        }
    }

    private fun selectAlbum() {
        // Only the first picked image is used. PictureUtil resolves it to a file, and the crop
        // deletes that source afterward. The crop result comes back to onActivityResult under
        // CROP_REQ.
        ChoiceImageActivity.start2(this) {
            if (it.size > 0) {
                PictureUtil.getPictureFile(App.instance(), it[0].path, { nonNullPictureFile ->
                    if (nonNullPictureFile != null) {
                        val filePath = nonNullPictureFile.absolutePath
                        // An avatar is cropped as a square whose side is the screen width minus
                        // 60dp, in mode 0.
                        val cropBuilder: CropBuilder =
                            CropBuilder.of(filePath).setDeleteSource(true)
                                .setRequestCode(CROP_REQ)
                                .setWidth(screenWidth - CoolKtxUtils.dp2px(60))
                                .setHeight(screenWidth - CoolKtxUtils.dp2px(60)).setMode(0).setFullScreen(true)
                        if (needPhotoTypeIsBgFlag) {
                            //背景图要特殊处理,选择的宽度
                            cropBuilder.setHeight(screenWidth - CoolKtxUtils.dp2px(60))
                            // For a background the width is scaled by 220/374. At screenWidth
                            // 1080, with dp2px(60) at 180, the height is 900 and the width is
                            // 900*220/374 = 529 after integer division, in mode 1.
                            cropBuilder.setWidth((screenWidth - CoolKtxUtils.dp2px(60)) * 220 / 374)
                            cropBuilder.setMode(1)
                        }
                        cropBuilder.start(this)
                    }
                })
            }
        }
    }

    /**
     * 选取男的
     */
    private fun selectMale() {
        tv_sex.setValue("男")
        // The flag is set only when the loaded sex was not 0, so picking the loaded value clears
        // it.
        sexBoolean = sex != 0
        common_title.setRightColor(checkChange())
        uploadData.sex = 0
        sexDialog?.dismiss()
    }

    private fun selextCamera() {
        // The capture starts only after the camera permission request completes. The returned
        // path, or empty when it is null, waits in filePath for the camera result.
        CameraPermissionManager(this, CameraPermissionManager.TYPE_CAMERA, object : CameraPermissionManager.CompleteCallback {
            override fun onComplete() {
                filePath = StorageHelper.capturePhoto(this@UserInfoActivity, CAMERA_REQ) ?: ""
            }
        }).request()
    }

    /**
     * 选取女的
     */
    private fun selextFeMale() {
        tv_sex.setValue("女")
        sexBoolean = sex != 1
        common_title.setRightColor(checkChange())
        uploadData.sex = 1
        sexDialog?.dismiss()
    }

    /**
     * 根据请求码处理请求的结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results other than RESULT_OK are ignored, so a cancelled camera or crop leaves
        // everything as it was.
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQ) {
                if (!TextUtils.isEmpty(filePath)) {
                    // The same crop sizing as in selectAlbum: a square for an avatar and a
                    // 220/374-scaled width in mode 1 for a background.
                    val cropBuilder: CropBuilder =
                        CropBuilder.of(filePath).setDeleteSource(true)
                            .setRequestCode(CROP_REQ)
                            .setWidth(screenWidth - CoolKtxUtils.dp2px(60))
                            .setHeight(screenWidth - CoolKtxUtils.dp2px(60)).setFullScreen(true).setMode(0)
                    if (needPhotoTypeIsBgFlag) {
                        //背景图要特殊处理
                        cropBuilder.setHeight(screenWidth - CoolKtxUtils.dp2px(60))
                        cropBuilder.setWidth((screenWidth - CoolKtxUtils.dp2px(60)) * 220 / 374)
                        cropBuilder.setMode(1)
                    }
                    cropBuilder.start(this)
                }
            } else if (requestCode == CROP_REQ) {
                // The cropped image path comes from the "data" extra and is previewed at once,
                // before the upload finishes.
                val filePath = data?.getStringExtra("data")
                common_title.setRightColor(true)
                photoDialog?.dismiss()
                common_title.setRightColor(true)

                if (!needPhotoTypeIsBgFlag) {//裁切完毕,上传数据

                    PhotoLoadUtil.loadImage(this,filePath, iamge_header)
                } else {
                    PhotoLoadUtil.loadRoundImage(image_bg,filePath ?: "", image_bg,CoolKtxUtils.dp2px(6))
                }
                // Kept so that deleteFile or showTips can remove the cropped file later.
                needDeleteImagePath = filePath

                // The upload callback uses the photo type captured when the upload started, so
                // tapping the other photo row in between does not change the target field.
                // The avatar or background flag is set only on a non-empty result, so
                // saving before this returns does not count the new image as a change.
                val isBgUpload = needPhotoTypeIsBgFlag
                // The upload runs on Dispatchers.IO. The success callback takes the first entry of
                // the returned list as the new image URL, and error text is shown back on the UI
                // thread.
                this.lifecycleScope.launchWhenCreated {
                    withContext(Dispatchers.IO) {
                        UploadFileManager.uploadFile(mutableListOf(filePath ?: ""), true, {
                            if (isBgUpload) {
                                if (it.isNotEmpty()) {
                                    bgPictureBoolean = true
                                    bgPictureStr = it[0]
                                    uploadData.background = bgPictureStr ?: ""
                                }
                            } else if (it.isNotEmpty()) {
                                avatarBoolean = true
                                avatarStr = it[0]
                                uploadData.avatar = avatarStr ?: ""
                            }
                        }) {
                                it1 ->
                            runOnUiThread { ToastUtil.show(this@UserInfoActivity, it1) }
                        }
                    }
                }
            }
        }
    }

    //提交修改后的用户信息
    private fun uploadInfo() {
        // The user id is read from UserManager at save time. Only code 200 counts as success. Then
        // the cropped file is deleted, the whole uploadData is returned as JSON under "user_data",
        // the cached nickname and avatar are updated, and the screen closes. Any other code only
        // shows the message.
        uploadData.userId = UserManager.getInstance().getUserId()

        mViewModel.uploadUserInfo(uploadData) { it, code ->
            ToastUtil.show(this@UserInfoActivity, it)
            if (code == 200) {
                deleteFile()
                setResult(RESULT_OK, Intent().apply {
                    putExtra("user_data", uploadData.toJson())
                })
                UserManager.getInstance().updateUser(uploadData.nickname, uploadData.avatar)
                finish()
            }
        }
    }

    /**
     * 检查用户是否对主页信息进行变更
     * return true：有变更
     */
    private fun checkChange(): Boolean{
        // True if any field flag is set. The flags track differences from the loaded profile, not
        // from the last save.
        return addressBoolean || signBoolean || avatarBoolean || birthdayBoolean || bgPictureBoolean || sexBoolean || hobbyBoolean || nicknameBoolean
    }

    override fun onBackPressed() {
        showTips()
    }

    /**
     * 返回键和标题栏返回按钮的拦截
     */
    private fun showTips() {
        // Deletes the cropped image file first, whatever the user picks next. It then sends a
        // tracking event. With changes pending, a dialog offers leaving on the left or saving on
        // the right, each choice reporting its own event; without changes the screen just closes.
        needDeleteImagePath?.let {
            if (it.isNotEmpty()){
                val file = File(needDeleteImagePath)
                if (file.exists()){
                    file.delete()
                }
            }
        }

        //埋点
        "Info.BackWin.IM".trackEvent(null)

        if (checkChange()){
            CommonConfirmCancelDialog(this, "", leftClickListener = {
                //埋点
                "Info.BackWin.CK".trackEvent(mapOf("Type" to "离开"))

                finish()
            }, rightClickListener = {
                //埋点
                "Info.BackWin.CK".trackEvent(mapOf("Type" to "保存"))

                uploadInfo()
            }).let {
                it.show()
                it.setContent("信息还未提交，是否保存?")
                it.setLeftText("离开")
                it.setRightText("保存")
            }

        }else{
            finish()
        }
    }

    //删除 needDeleteImagePath 指向的文件
    private inline fun deleteFile() {
        // Removes the last cropped image if the path is non-empty and the file exists. The result
        // of delete is not checked.
        needDeleteImagePath?.let {
            if (it.isNotEmpty()){
                val file = File(needDeleteImagePath)
                if (file.exists()){
                    file.delete()
                }
            }
        }
    }

    /**
     * Formats with the device's default locale and time zone, and logs the raw milliseconds of the
     * chosen date.
     */
    private fun getTime(date: Date): String {
        Log.d("getTime()", "choice date millis: " + date.time)
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return format.format(date)
    }

    private var jsonParseError = false
    /**
     * This flag is volatile and written last in initJsonData, so a main-thread read of true also
     * sees the lists filled on the background thread.
     */
    @Volatile
    private var jsonParseSucess = false
    /**
     * Reads province.json from assets, parses it into options1Items and builds one string list per
     * province in options2Items. A province with exactly one city gets that city's area names as
     * its second column; for example, a sole city with areas A and B shows A and B. Any other
     * province gets its city names. A city with a null or empty area list gets one empty area.
     */
    private fun initJsonData() {//解析数据
        //获取assets目录下的json文件数据
        val JsonData = getJson(this, "province.json")

        //用Gson 转成实体
        val jsonBean = parseData(JsonData)

        // A null result would keep the previous list, but parseData returns an empty list on
        // failure.
        jsonBean?.let {
            options1Items = it
        }

        for (i in options1Items.indices) { //遍历省份
            val province_AreaList_Temp = ArrayList<String>() //该省的城市列表（第二级）
            val province_AreaList = ArrayList<ArrayList<String>>() //该省的所有地区列表（第三极）
            val size = options1Items[i].cityList.size
            for (c in 0 until size) { //遍历该省份的所有城市
                val city_name = options1Items[i].cityList[c].name
                //添加城市
                province_AreaList_Temp.add(city_name)
                //该城市的所有地区列表
                val city_AreaList: ArrayList<String> = ArrayList()

                //添加地区
                if ((options1Items.get(i).cityList.get(c).area == null
                        || options1Items.get(i).cityList.get(c).area.size == 0)
                ) {
                    city_AreaList.add("")
                } else {
                    city_AreaList.addAll(options1Items.get(i).cityList.get(c).area)
                }
                province_AreaList.add(city_AreaList)
            }

            //添加城市数据
            if (options1Items[i].cityList.size == 1) {
                options2Items.add(province_AreaList[0])
            } else {
                options2Items.add(province_AreaList_Temp)
            }
        }
        // Set even when reading or parsing failed, which is why the address click also checks that
        // the lists are non-empty.
        jsonParseSucess = true
    }

    /**
     * 生日选择器自定义布局中确定、取消按钮的监听
     */
    class TimePickerCustomListener(private val userInfoActivity: UserInfoActivity):
        CustomListener {
        /**
         * Hooks tv_finish and iv_cancel in the birthday picker's custom layout to the activity's
         * birthdayWheelView. The non-null cast requires iv_cancel to exist, and the clicks require
         * birthdayWheelView to be assigned by then.
         */
        override fun customLayout(v: View?) {
            var tvSubmit = v?.findViewById<View>(R.id.tv_finish)
            val ivCancel = v?.findViewById<View>(R.id.iv_cancel) as ImageView
            tvSubmit?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    userInfoActivity.birthdayWheelView!!.m()
                    userInfoActivity.birthdayWheelView!!.b()
                }
            })
            ivCancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    userInfoActivity.birthdayWheelView!!.b()
                }
            })
        }

    }

    /**
     * Reads an asset line by line and joins the lines without separators, which keeps JSON valid.
     * fileName must be non-null. On IOException it sets jsonParseError and returns whatever was
     * read, possibly an empty string.
     */
    fun getJson(context: Context, fileName: String?): String? { //读取json文件
        val stringBuilder = StringBuilder()
        try {
            val assetManager = context.assets
            val bf = BufferedReader(
                InputStreamReader(
                    assetManager.open(fileName!!)
                )
            )
            bf.use {
                var line: String?
                while (bf.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                }
            }
            jsonParseError = false
        } catch (e: IOException) {
            e.printStackTrace()
            jsonParseError = true
        }
        return stringBuilder.toString()
    }

    /**
     * Turns each element of the JSON array into a JsonBean through Gson. On any exception it
     * returns the entries parsed so far, so the result is never null. Empty or invalid text gives
     * an empty list.
     */
    fun parseData(result: String?): ArrayList<JsonBean>? { //Gson 解析
        val detail = ArrayList<JsonBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity = gson.fromJson(
                    data.optJSONObject(i).toString(),
                    JsonBean::class.java
                )
                detail.add(entity)
            }
            jsonParseError = false
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            jsonParseError = true
        }
        return detail
    }

}
