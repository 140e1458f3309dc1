/*
 * Shows a screen where the user picks complaint types and writes a reason, then posts the
 * complaint. initView parses the cached app config, reads the ComplainPostBean passed as the
 * "report" extra, and builds a two-kind list whose callbacks keep report.complainTypes and
 * report.reason in step with what the user picks and types. The confirm button calls complain(),
 * which sends report from a background coroutine and switches to the main thread to show the
 * result.
 */
package com.solnevik.senior.ui.common

import android.content.Context
import android.content.Intent
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solnevik.coolktx.launchCatching
import com.solnevik.core.base.BaseActivity
import com.solnevik.senior.R
import com.solnevik.senior.base.CommonTitle
import com.solnevik.senior.bean.AppConfigEntity
import com.solnevik.senior.bean.ComplainPostBean
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.ui.common.report.ComplainTypeBinder
import com.solnevik.senior.ui.common.report.ItemReportTextBinder
import com.solnevik.senior.utils.Preference
import com.solnevik.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ReportActivity : BaseActivity() {

    private val multiAdapter = MultiTypeAdapter()

    private var report: ComplainPostBean? = null

    /**
     * Cached config JSON, read through Preference under the "system_cache" key.
     */
    private var systemCache by Preference("system_cache", "")

    override fun getLayoutResId(): Int = R.layout.activity_report

    override fun initView() {
        val mCommonToolBar = findViewById<CommonTitle>(R.id.common_title)
        mCommonToolBar.setTitle("举报详情")
        mCommonToolBar.setOnBackListener {
            finish()
        }

        //解析本地缓存
        val type = object : TypeToken<AppConfigEntity>() {}.type
        val data: AppConfigEntity = Gson().fromJson(systemCache, type)


        report = intent.getParcelableExtra("report")

        // This list is changed in place. It is the same list the adapter shows and the click
        // callback indexes by position.
        val complainTypesBean = data.complainTypes

        // trailing item holds the free-text reason
        complainTypesBean.add(
            AppConfigEntity.ComplainTypesBean(0, "", 1)
        )

        // Before any tap, the report holds only the first type. The JSON round trip converts the
        // beans into what complainTypes holds.
        report?.complainTypes = JSON.parseArray(JSON.toJSONString(
            listOf(complainTypesBean[0])
        ))

        multiAdapter.register(AppConfigEntity.ComplainTypesBean::class).to(
            ComplainTypeBinder { item, position ->
                complainTypesBean[position].isSelect = !complainTypesBean[position].isSelect
                multiAdapter.items = complainTypesBean
                multiAdapter.notifyItemChanged(position)

                val selectBeans = complainTypesBean.filter { it.isSelect }
                findViewById<Button>(R.id.btn_sure).isEnabled = selectBeans.isNotEmpty()
                // The button is enabled and fully opaque only while at least one row is selected.
                // Otherwise it is dimmed to 0.6.
                findViewById<Button>(R.id.btn_sure).alpha = if (selectBeans.isNotEmpty()) 1f else 0.6f
                report?.complainTypes = JSON.parseArray(JSON.toJSONString(selectBeans))
            },
            ItemReportTextBinder { text ->
                report?.reason = text
            }
        ).withKotlinClassLinker { _, bean ->
            if (bean.item_type != 0) ItemReportTextBinder::class else ComplainTypeBinder::class
        }

        findViewById<RecyclerView>(R.id.rv_report).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            multiAdapter.items = complainTypesBean
            adapter = multiAdapter
            // Zero durations make notifyItemChanged redraw a toggled row at once, without the
            // change animation.
            itemAnimator?.addDuration = 0
            itemAnimator?.changeDuration = 0
            itemAnimator?.removeDuration = 0
            itemAnimator?.moveDuration = 0
        }

        findViewById<Button>(R.id.btn_sure).setOnClickListener {
            complain()
        }


    }

    private fun complain() {
        showLoading()
        // If the call throws, the first block shows the exception message, or a default
        // network-error text, and hides the loading view on the UI thread.
        GlobalScope.launchCatching({
            runOnUiThread {
                ToastUtil.show(this@ReportActivity, it.message ?: "网络错误")
                dismissLoading()
            }
        }) {
            val response = ApiClient.getService().complain(report!!)
            // Both outcome callbacks switch to Dispatchers.Main because they touch views. Only
            // success closes the screen. A failure keeps it open and shows the returned message.
            ApiClient.apiTransform(
                response,
                {
                    launch(Dispatchers.Main) {
                        ToastUtil.show(this@ReportActivity, "举报成功")
                        dismissLoading()
                        finish()
                    }
                },
                {
                    launch(Dispatchers.Main) {
                        dismissLoading()
                        ToastUtil.show(this@ReportActivity, it)
                    }
                })
        }
    }

    override fun initData() {

    }

    companion object {
        const val ALT_MODE: Int = 0x00000001
        const val DEFAULT_MODE: Int = 0x00000000

        /**
         * Passes the bean under the "report" key, which initView reads back.
         */
        fun start(context: Context, complainPostBean: ComplainPostBean) {
            val intent = Intent(context, ReportActivity::class.java)
            intent.putExtra("report", complainPostBean)
            context.startActivity(intent)
        }
    }
}
