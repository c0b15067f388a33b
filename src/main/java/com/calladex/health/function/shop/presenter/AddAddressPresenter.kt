/*
 * Sends a new shipping address to the shop API and reports the result to its view. save shows a
 * wait dialog and closes it once any response arrives. On code 200 it posts an AddressEvent on
 * RxBus before calling saveSuccess; any other code shows the server message.
 */
package com.calladex.health.function.shop.presenter

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.calladex.health.R
import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxBus
import com.calladex.health.function.shop.interfaces.AddAddressView
import com.calladex.health.function.shop.model.AddressEvent
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.utils.ToastUtil

class AddAddressPresenter : BaseModelPresenter<AddAddressView>() {
    /**
     * 保存
     */
    fun save(phone:String,name:String,province:String,city:String,area:String,address:String) {
        getView().showProgressDialog(R.string.please_waiting)
        // The LiveData is observed with view!!.context as lifecycle owner, so that context must be
        // a LifecycleOwner, such as an activity, or the cast throws.
        ServiceGenerator.getShopApiService().addressAdd(phone,name,province,city,area,address)
                .observe(view!!.context as LifecycleOwner, Observer{ t: ApiResponse<Any>? ->
                    getView().dismissProgressDialog()
                    // A null response only closes the dialog.
                    t?.let {
                        when (it.error) {
                            200 -> {
                                RxBus.post(AddressEvent())
                                getView().saveSuccess()
                            }
                            else -> ToastUtil.show(it.msg)
                        }
                    }
                })
    }
}
