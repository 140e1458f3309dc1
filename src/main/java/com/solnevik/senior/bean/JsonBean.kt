package com.solnevik.senior.bean

import com.contrarywind.interfaces.IPickerViewData
import com.google.gson.annotations.SerializedName

/**
 * A province of assets/province.json with its cities and their areas.
 */
class JsonBean(var name: String = "", @SerializedName("city") var cityList: List<CityBean> = ArrayList()) : IPickerViewData {
    class CityBean(var name: String = "", var area: List<String> = ArrayList())

    /** The province's name, as the address picker shows it. */
    override fun getPickerViewText(): String = name
}
