/*
 * Customizes the birthday picker layout for the bigkoo pickerview library. It lifts the wheels
 * above the navigation bar and wires the cancel, confirm, lunar and solar controls. Each control
 * gets a small listener that fetches the activity's wheel object through
 * UserInfoActivity.getBirthdayWheelView and calls it with the null-safe operator, so a null result
 * turns that call into a no-op. The lunar and solar listeners also swap the highlighted background
 * and rebalance the column weights through setTimePickerChildWeight.
 */
package com.solnevik.senior.ui.userInfo

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bigkoo.pickerview.listener.CustomListener
import com.solnevik.senior.R
import com.solnevik.util.ScreenUtils

class TimePickerCustomListener(private val activity: UserInfoActivity)
    : CustomListener {

    override fun customLayout(v: View?) {
        // Nothing is wired when the library passes no view.
        if (v == null) return
        val timePicker = v.findViewById<LinearLayout>(R.id.timepicker)
        timePicker?.apply {
            // The bottom margin becomes the navigation bar height so the wheels sit above it.
            // Other layout param types are left unchanged.
            if (timePicker.layoutParams is ViewGroup.MarginLayoutParams) {
                (timePicker.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        bottomMargin = ScreenUtils.getNavigationBarHeight(timePicker.context).toInt()
                    }
            }
        }
        val btnCancel = v.findViewById<View>(R.id.tv_cancle)
        val btnSubmit = v.findViewById<View>(R.id.btn_submit)
        val tvLuner = v.findViewById<View>(R.id.tv_lunar)
        val tvSolar = v.findViewById<View>(R.id.tv_solar_year)

        btnCancel.setOnClickListener(PickerDismissClickListener(this,v))
        btnSubmit.setOnClickListener(PickerConfirmClickListener(this,v))
        tvLuner.setOnClickListener(LunarClickListener(tvLuner,tvSolar,this,v))
        tvSolar.setOnClickListener(SolarClickListener(tvSolar,tvLuner,this,v))

    }

    /**
     * Gives the first child of timepicker yearWeight and every later child weight. Lunar mode
     * passes 0.8 and 1, solar mode 1 and 1.1, so the first column is relatively narrower in lunar
     * mode. Every child must have LinearLayout params, or the casts throw.
     */
    private fun setTimePickerChildWeight(v: View, yearWeight: Float, weight: Float) {
        val timePicker = v.findViewById<View>(R.id.timepicker)

        val timepickerview = timePicker as ViewGroup
        val child0: View = timepickerview.getChildAt(0)
        val params0 = child0.layoutParams as LinearLayout.LayoutParams
        params0.weight = yearWeight
        child0.layoutParams = params0
        (1 until timepickerview.childCount).forEach { i ->
            val childi: View = timepickerview.getChildAt(i)
            val paramsi = childi.layoutParams as LinearLayout.LayoutParams
            paramsi.weight = weight
            childi.layoutParams = paramsi
        }
    }

    class PickerDismissClickListener(private val listener: TimePickerCustomListener,
                                     private val view: View) : View.OnClickListener {
        override fun onClick(v: View?) {
            val btnWieel = UserInfoActivity.getBirthdayWheelView(listener.activity)
            btnWieel?.b()
        }

    }

    class PickerConfirmClickListener(private val listener: TimePickerCustomListener,
                                     private val view: View) : View.OnClickListener {
        /**
         * Calls n() and then b(), looking the wheel up again before the second call.
         */
        override fun onClick(v: View?) {
            val btnWieel = UserInfoActivity.getBirthdayWheelView(listener.activity)
            btnWieel?.n()

            val konBirthdayDone = UserInfoActivity.getBirthdayWheelView(listener.activity)
            konBirthdayDone?.b()
        }

    }

    class LunarClickListener(private val selectedView: View,
                             private val otherView: View,
                             private val listener: TimePickerCustomListener,
                             private val view: View) : View.OnClickListener {
        override fun onClick(v: View?) {
            val timePicker = UserInfoActivity.getBirthdayWheelView(listener.activity)
            timePicker?.d(true)
            // The tapped view gets bg_luner and the other loses its background, so after a tap
            // only the tapped one looks selected.
            selectedView.setBackgroundResource(R.drawable.bg_luner)
            otherView.setBackgroundResource(0)
            listener.setTimePickerChildWeight(view, 0.8f, 1f)
        }

    }

    class SolarClickListener(private val selectedView: View,
                             private val otherView: View,
                             private val listener: TimePickerCustomListener,
                             private val view: View) : View.OnClickListener {
        override fun onClick(v: View?) {
            val timePicker =  UserInfoActivity.getBirthdayWheelView(listener.activity)
            // Mirrors the lunar handler but passes false and uses weights 1 and 1.1.
            timePicker?.d(false)
            selectedView.setBackgroundResource(R.drawable.bg_luner)
            otherView.setBackgroundResource(0)
            listener.setTimePickerChildWeight(view, 1f, 1.1f)
        }

    }
}
