/*
 * Holds the state of the goods-detail screen. loadData stores the id, raises the loading flag and
 * fires a trigger. goodsDetail switches on that trigger to fetch the detail for the stored id from
 * the shop API. Stock checks run on their own: checkStockNum turns each color entry into a
 * goods/SKU pair, serializes the list as JSON and returns the API's LiveData. goodsDetail emits
 * only once it is observed and loadData has been called.
 */
package com.calladex.health.function.shop.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import solvivan.org.homeba_cn.data.domain.ColorBean

import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.net.ShopApiService
import com.calladex.health.function.shop.model.CheckSumBean
import com.calladex.health.function.shop.model.GoodsBean
import com.calladex.health.lib.utils.GsonUtils

class GoodsDetailVM : ViewModel(){
    private var id = 0

    private val api: ShopApiService = ServiceGenerator.getShopApiService()
    private val refreshTrigger = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()

    fun loadData(id: Int) {
        // The id must be stored before the trigger fires, because the switchMap lambda reads this
        // field when it runs.
        this.id = id
        loading.value = true
        refreshTrigger.value = true
    }

    /**
     * Each trigger value replaces the previous source LiveData, so calling loadData again drops
     * the earlier response stream.
     */
    val goodsDetail: LiveData<ApiResponse<GoodsBean>> = Transformations.switchMap(refreshTrigger) {
        loading.value = false
        api.goodsDetail(id)
    }

    /*
    * Checks the stock of every SKU; one CheckSumBean per SKU is posted as a JSON array.
    */
    fun checkStockNum(goods_id:Int, data: List<ColorBean>):LiveData<ApiResponse<List<CheckSumBean>>>{
        // For example, goods_id 5 with colors whose ids are 11 and 12 gives two CheckSumBeans,
        // built from (5, 11) and (5, 12). An empty list still posts an empty JSON array.
        var array = arrayListOf<CheckSumBean>()
        data.forEach {
            var check = CheckSumBean(goods_id, it.id)
            array.addAll(arrayListOf(check))
        }

        var body = GsonUtils.toJson(array)
        return api.checkSkuStock(body);
    }
}
