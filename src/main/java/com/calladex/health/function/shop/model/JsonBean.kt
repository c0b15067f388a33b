package com.calladex.health.function.shop.model

import com.contrarywind.interfaces.IPickerViewData

/**
 * A province of assets/province.json: its name, its cities, and each city's areas.
 */
class JsonBean : IPickerViewData {
    var name: String = ""

    var cityList: List<CityBean> = ArrayList()

    override fun getPickerViewText(): String = name

    class CityBean {
        var name: String = ""

        var area: List<String> = ArrayList()
    }
}
