package com.solnevik.senior.utils

/** The date format the mine-page adapters name (year, month, day in Chinese); parsing and formatting are [DateUtils]'. */
object DateUtil {
    const val FORMAT_YMD_CN = "yyyy年MM月dd日"
}
