/*
 * Drives the shopping cart screen: loading or paging the cart list, changing item counts, deleting
 * items and checking stock. Each request goes through the shop API service, and its LiveData is
 * observed with the view's context as lifecycle owner, so that context must be a LifecycleOwner.
 * Results reach CartView callbacks, with code 200 as success and most other codes shown as a
 * toast. Paging state sits in mPage and mPageSize.
 */
package com.calladex.health.function.shop.presenter

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import solvivan.org.homeba_cn.data.domain.CartBean
import com.calladex.health.R
import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.function.shop.interfaces.CartView
import com.calladex.health.function.shop.model.CheckSumBean
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.utils.GsonUtils
import com.calladex.health.lib.utils.ToastUtil

/**
 * 购物车 presenter
 */
class CartPresenter : BaseModelPresenter<CartView>() {

    /**
     * Current page number, reset to 1 on refresh and advanced before each load-more.
     */
    private var mPage: Int = 1
    /**
     * Upper page limit checked by load-more; starts at 0.
     */
    private var mPageSize: Int = 0

    /**
     * 加载
     */
    fun carts(isRefresh: Boolean = true) {
        if (isRefresh) {
            mPage = 1
        } else {
            // Pre-increment: with mPage 1 and mPageSize 3, load-more requests pages 2 and 3, then
            // the next call makes mPage 4 > 3 and reports null without a request.
            if (++mPage > mPageSize) {
                getView().loadMoreSuccess(null)
                return
            }
        }
        ServiceGenerator.getShopApiService().carts()
                .observe(view!!.context as LifecycleOwner, Observer { t: ApiResponse<List<CartBean>>? ->
                    t?.let {
                        when (it.error) {
                            // Code 500 is reported as a failure of whichever mode ran, not as a
                            // toast.
                            500 -> {
                                if (isRefresh) {
                                    getView()?.error()
                                } else {
                                    getView()?.loadMoreFail()
                                }
                            }

                            200 -> {
                                if (isRefresh) {
                                    getView()?.refresh(it.data)
                                } else {
                                    getView()?.loadMoreSuccess(it.data)
                                }
                            }

                            else -> ToastUtil.show(it.msg)
                        }
                        // Skips the null-response branch below once a response was handled.
                        return@Observer
                    }
                    // Reached only when the response is null, which is treated like a 500.
                    if (isRefresh) {
                        getView()?.error()
                    } else {
                        getView()?.loadMoreFail()
                    }
                })
    }

    /**
     * 购物车加减
     */
    fun update(cart: CartBean, pos: Int, type: Int) {
        getView().showProgressDialog(R.string.please_waiting)
        ServiceGenerator.getShopApiService().updateCart(cart.id, type)
                .observe(view!!.context as LifecycleOwner, Observer { t: ApiResponse<Any>? ->
                    getView().dismissProgressDialog()
                    t?.let {
                        when (it.error) {
                            200 -> getView().updateSuccess(cart, pos)
                            // A 500 is ignored silently; the dialog is already closed.
                            500 -> return@Observer
                            else -> {
                                ToastUtil.show(it.msg)
                            }
                        }
                    }
                })
    }

    /**
     * 删除购物车商品
     */
    fun delete(carts: List<CartBean>) {
        // No progress dialog here; the ids go comma separated and success reports the same carts.
        ServiceGenerator.getShopApiService().cartDelete(carts.joinToString(",") { it.id.toString() })
                .observe(view!!.context as LifecycleOwner, Observer { t: ApiResponse<Any>? ->
                    t?.let {
                        when (it.error) {
                            200 -> getView().deleteSuccess(carts)
                            else -> {
                                ToastUtil.show(it.msg)
                            }
                        }
                    }
                })
    }

    /**
     * 拼接购物车 id
     */
    fun like(list: List<CartBean>) {
        var ids = StringBuilder()
        list.forEach {
            // Each id is followed by a comma, so ids 3 and 7 give "3,7,".
            ids.append(it.id).append(",")
        }
        ids.toString()

    }

    /**
     * 校验库存
     */
    fun checkStockNum(data: List<CartBean>): LiveData<ApiResponse<List<CheckSumBean>>> {

        var list = mutableListOf<CheckSumBean>()
        data.forEach {
            // Pairs each cart's product id with its SKU id; a null productSku throws here.
            list.addAll(arrayOf(CheckSumBean(it.pid, it.productSku!!.id)))
        }
        // The whole list goes as one JSON array string.
        val json = GsonUtils.toJson(list)
        // No dialog or error handling here; the caller observes the returned LiveData.
        return ServiceGenerator.getShopApiService().checkSkuStock(json)
    }
}
