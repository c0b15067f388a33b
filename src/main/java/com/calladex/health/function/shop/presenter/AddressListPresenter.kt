/*
 * Loads the user's saved addresses from the shop API and hands them to its view. load shows a
 * loading dialog and observes the LiveData with the view's context as lifecycle owner. On any
 * response it closes a dialog, then refreshes the list on code 200 or shows the server message
 * otherwise.
 */
package com.calladex.health.function.shop.presenter

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.function.shop.interfaces.AddressListView
import com.calladex.health.function.shop.model.AddressBean
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.utils.ToastUtil

class AddressListPresenter : BaseModelPresenter<AddressListView>() {
    /**
     * 加载
     */
    fun load() {
        getView().showLoadingDialog()
        ServiceGenerator.getShopApiService().addressList()
                .observe(view!!.context as LifecycleOwner, Observer{ t: ApiResponse<List<AddressBean>>? ->
                    getView().dismissProgressDialog()
                    // A null response leaves the list as it is.
                    t?.let {
                        when (it.error) {
                            200 -> {
                                getView().refresh(it.data)
                            }
                            else -> ToastUtil.show(it.msg)
                        }
                    }
                })
    }

    /**
     * 删除
     */
    fun delete(id: Int) {

    }
}
