/*
 * Lets the user pick hobbies from a server-provided list shown in a four-column grid, then returns
 * the picked names as JSON. The caller's current picks arrive as a JSON string list under "data"
 * and become hobbyArray, the one list shared by the fetch, the tap handler and the confirm button.
 * initData loads the list off the main thread and pre-marks items already in hobbyArray. Each tap
 * adds or removes a name and re-checks whether the button is enabled. initData reads mAdapter, so
 * initView must assign it before a fetch result arrives.
 */
package com.solnevik.senior.ui.userInfo

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solnevik.coolktx.dp2px
import com.solnevik.coolktx.toJson
import com.solnevik.core.base.BaseActivity
import com.solnevik.senior.R
import com.solnevik.senior.net.ApiClient
import com.solnevik.senior.ui.adapter.HobbyAdapter
import com.solnevik.senior.widgt.GridSpacingWithTopDecoration
import com.solnevik.util.ToastUtil
import kotlinx.android.synthetic.main.activity_hobby.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HobbyActivity : BaseActivity() {

    private lateinit var mAdapter: HobbyAdapter
    /**
     * Holds the selected hobby names. It drives pre-selection and the returned result, so it must
     * stay in step with each item's select flag.
     */
    private var hobbyArray: MutableList<String> = mutableListOf()

    override fun getLayoutResId(): Int {
        return R.layout.activity_hobby
    }

    override fun initData() {
        // The request runs on the IO dispatcher and view updates hop back to Main. Any exception,
        // including one from the request, reaches onFailure, which shows the error state and a
        // toast with its message.
        lifecycleScope.launchWhenCreated {
            kotlin.runCatching {
                withContext(Dispatchers.IO) {
                    val data = ApiClient.getInstance().getHobbyList()
                    withContext(Dispatchers.Main) {
                        if (data.isSuccess) {
                            refresh_view.showContent()
                            // Mark the hobbies passed in by the caller as already selected
                            data.data.forEach {
                                if (hobbyArray.contains(it.hobby)) {
                                    it.select = true
                                }
                            }
                            mAdapter.setList(data.data)
                        } else {
                            refresh_view.showError()
                            ToastUtil.show(this@HobbyActivity, data.msg)
                        }
                    }
                }
            }.onFailure {
                refresh_view.showError()
                ToastUtil.show(this@HobbyActivity, it.message)
            }
        }
    }

    override fun initView() {
        refresh_view.showLoading()
        // Retry re-runs the whole fetch. Pre-selection then uses hobbyArray's current contents, so
        // taps made before the retry are kept.
        refresh_view.setOnRetryListener {
            initData()
        }
        mAdapter = HobbyAdapter()

        common_title.setTitle("选择你感兴趣的栏目")
        common_title.setOnBackListener {
            finish()
        }

        // Runs only when the caller passed the extra. start() passes none, so from there the list
        // begins empty.
        intent.getStringExtra("data")?.run {
            hobbyArray = Gson().fromJson<Any>(this, object : TypeToken<MutableList<String>>() {}.type) as MutableList<String>
            // The confirm button stays disabled until at least three hobbies are chosen
            if (hobbyArray.size < 3) {
                tv_comfirm.text = "请至少选择三个栏目（${hobbyArray.size}/3)"
                tv_comfirm.isEnabled = false
                tv_comfirm.isClickable = false
            } else {
                tv_comfirm.text = "我选好了"
                tv_comfirm.isEnabled = true
                tv_comfirm.isClickable = true
            }
        }

        tv_comfirm.setOnClickListener {
            // -1 is Activity.RESULT_OK. The result carries hobbyArray serialized under "hobbys".
            setResult(-1, Intent().apply {
                putExtra("hobbys", hobbyArray.toJson())
            })
            finish()
        }
        recycler_view.adapter = mAdapter
        recycler_view.layoutManager = GridLayoutManager(this, 4)
        recycler_view.addItemDecoration(
                GridSpacingWithTopDecoration(
                        4, 16.dp2px(), 8.dp2px()
                )
        )
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val hobbyItem = mAdapter.getItem(position)

                // Reads the flag before it is flipped below: a selected item is removed and an
                // unselected one is added.
                if (hobbyItem.select) {
                    hobbyArray.remove(hobbyItem.hobby)
                } else {
                    hobbyArray.add(hobbyItem.hobby)
                }

                // Uses the same threshold as at startup. With two picked, tapping a third raises
                // the size to 3 and enables the button with the done text. Tapping a picked one
                // again drops the size to 2, and the label shows (2/3).
                if (hobbyArray.size < 3) {
                    tv_comfirm.text = "请至少选择三个栏目（${hobbyArray.size}/3)"
                    tv_comfirm.isEnabled = false
                    tv_comfirm.isClickable = false
                } else {
                    tv_comfirm.text = "我选好了"
                    tv_comfirm.isEnabled = true
                    tv_comfirm.isClickable = true
                }

                // Flipping the flag and then notifying only this position redraws just the tapped
                // cell.
                hobbyItem.select = !hobbyItem.select
                mAdapter.notifyItemChanged(position)
            }
        })
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, HobbyActivity::class.java))
        }
    }

}
