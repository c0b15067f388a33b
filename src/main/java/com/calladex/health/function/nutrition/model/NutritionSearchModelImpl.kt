/*
 * Implements the search model by posting to Health2Food/highSearch with only a tag and no
 * parameters, passing the string response straight to the callback.
 */
package com.calladex.health.function.nutrition.model

import android.content.Context

import com.calladex.health.lib.okHttp.OkHttpHelper
import com.calladex.health.lib.okHttp.callback.CommonCallback

class NutritionSearchModelImpl : NutritionSearchContract.Model {

    override fun requestHighSearch(context: Context, tag: String, callback: CommonCallback<String>) {
        OkHttpHelper.post(context).host("Health2Food/highSearch")
                .tag(tag)
                .build(callback)
    }
}
