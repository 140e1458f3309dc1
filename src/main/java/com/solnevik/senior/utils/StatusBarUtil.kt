/*
 * Switches the status bar between light and dark content by setting or clearing one bit in the
 * decor view's systemUiVisibility, keeping every other bit as it was read.
 */
package com.solnevik.senior.utils

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager

object StatusBarUtil {
    private var lightStatusBarFlag = 16
    //设置状态栏颜色
    fun setLightStatusBar(light: Boolean, activity: Activity) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        var vis = window.decorView.systemUiVisibility
        //不同版本希望效果不一样
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //新版本更容易实现此效果
            vis = if (light){
                vis.or(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            }else{
                vis.and(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Between Lollipop and M, the lightStatusBarFlag bit is toggled the same way. Below
            // Lollipop, the value is written back unchanged.
            vis = if (light){
                vis.or(lightStatusBarFlag)
            }else{
                vis.and(lightStatusBarFlag.inv())
            }

        }
        window.decorView.systemUiVisibility = vis
    }

}
