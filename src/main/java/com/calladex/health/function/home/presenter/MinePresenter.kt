/*
 * Presenter for a MineView that loads two things independently: the bound-account list from
 * Health2Bind/bindList, and a count summary from the shop API. Results go back through
 * refreshBindList and refreshCount, and neither request depends on the other running first.
 */
package com.calladex.health.function.home.presenter

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.function.home.interfaces.MineView
import com.calladex.health.function.home.model.GetBindInfoBean
import com.calladex.health.function.home.model.MineCountBean
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.okHttp.OkHttpHelper
import com.calladex.health.lib.okHttp.callback.CommonCallback

class MinePresenter : BaseModelPresenter<MineView>() {
    fun bindList(){
        OkHttpHelper.post(view.context)
                .tag(TAG)
                .host("Health2Bind/bindList")
                .build(object : CommonCallback<List<GetBindInfoBean>>() {
                    // A null list is skipped, so the view keeps whatever bind list it already
                    // shows.
                    override fun onSuccess(t: List<GetBindInfoBean>?) {
                        super.onSuccess(t)
                        if (t!=null){
                            view?.refreshBindList(t)
                        }
                    }
                })
    }

    /**
     * Observes the returned LiveData with view.context as the lifecycle owner, so that context
     * must implement LifecycleOwner or the cast throws ClassCastException.
     */
    fun loadCount() {
        ServiceGenerator.shopApiService.mineCount()
            .observe(
                view.context as LifecycleOwner,
                Observer<ApiResponse<MineCountBean>?> {
                    // A null response, or an error code other than 200, refreshes the view with a
                    // fresh MineCountBean. Code 200 assumes data is non-null because of the !!.
                    if (it == null) {
                        view?.refreshCount(MineCountBean())
                        return@Observer
                    }
                    if (it.error == 200) {
                        view?.refreshCount(it.data!!)
                    } else {
                        view?.refreshCount(MineCountBean())
                    }
                })
    }
}
