package com.solnevik.senior.bean

/**
 * A province of assets/province.json with its cities and their areas.
 */
class JsonBean(var name: String = "", var cityList: List<CityBean> = ArrayList()) {
    class CityBean(var name: String = "", var area: List<String> = ArrayList())
}
