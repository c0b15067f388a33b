/*
 * Pages chart points and grouped list records for fetal rate or fetal movement, chosen by the type
 * given to init (rate by default), and deletes single fetal-rate records. load and loadList each
 * keep a paging cursor from the server reply. A refresh resets the cursor, and a later non-refresh
 * call sends it back. Each result is routed to the view's refresh or load-more callback, and every
 * subscription is registered with the view.
 */
package com.calladex.health.function.fetal.presenter

import com.calladex.health.R
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.fetal.interfaces.FetalLineChartView
import com.calladex.health.function.fetal.model.FetalListData
import com.calladex.health.function.fetal.model.HealthChartDataMod2
import com.calladex.health.function.fetal.model.NewFetalChartBean
import com.calladex.health.function.fetal.view.TYPE_FETAL_RATE
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.okHttp.model.NormalBean
import com.calladex.health.lib.utils.ToastUtil
import java.util.ArrayList
import java.util.Collections

class FetalLineChartPresenter :BaseModelPresenter<FetalLineChartView>(){




    /**
     * Cursor for load: epoch seconds on refresh, then the ctime of the oldest returned point, or
     * empty once a page comes back empty.
     */
    private var ctime =""
    /**
     * Cursor for loadList, taken directly from the reply's ctime_stamp.
     */
    private var ctimeStamp=""
    private var mType:Int = TYPE_FETAL_RATE
    fun init(type:Int){
        this.mType = type
    }
    fun load(refresh:Boolean = true){
        if (refresh){
            // A refresh asks for data up to the current time in whole seconds.
            ctime = (System.currentTimeMillis()/1000).toString()
        }
        val observable = if (mType==TYPE_FETAL_RATE) ServiceGenerator.getApiService().getFetalChartData(ctime)else ServiceGenerator.getApiService().getFetalMoveChartData(ctime)
        val subscriber = observable.compose(RxHelper.handleResult())
            .subscribeWith(object :RxSubscriber<List<HealthChartDataMod2>>(){
                override fun _onNext(t: List<HealthChartDataMod2>) {
                    // Reverses the list in place, so t[0] becomes the last element received, and
                    // its ctime becomes the cursor for the next non-refresh call.
                    Collections.reverse(t)
                    if (t.isEmpty()){
                        ctime = ""
                    }else{
                        ctime = t[0].ctime
                    }
                    if (refresh){
                        view.refresh(t)
                    }else
                        view.loadMore(t)
                }

            })
        view.addSubscription(subscriber)
    }


    fun loadList(refresh:Boolean = true){
        if (refresh){
            // An empty stamp requests the first page.
            ctimeStamp = ""
        }
        val observable = if (mType==TYPE_FETAL_RATE) ServiceGenerator.getApiService().getFetalListData(ctimeStamp)else ServiceGenerator.getApiService().getFetalMoveListData(ctimeStamp)
        val subscriber = observable.compose(RxHelper.handleResult())
            .subscribeWith(object :RxSubscriber<FetalListData>(){
                override fun _onNext(t: FetalListData) {

                    val list = ArrayList<NewFetalChartBean>()
                    ctimeStamp = t.ctime_stamp
                    // Flattens groups: each group becomes a TYPE_SEP row carrying its name,
                    // followed by one TYPE_ITEM row per data entry. Null groups or data add
                    // nothing.
                    t.list?.forEach {
                        list.add(NewFetalChartBean(NewFetalChartBean.TYPE_SEP,it.name))
                        it.data?.forEach {
                            list.add(NewFetalChartBean(NewFetalChartBean.TYPE_ITEM,it))
                        }
                    }
                    if (refresh){
                        view.refreshList(list)
                    }else
                        view.loadListMore(list)
                }

            })
        view.addSubscription(subscriber)
    }

    /**
     * Shows the please_waiting text through the subscriber. On a success status the view learns
     * the deleted id; otherwise the server's message is toasted.
     */
    fun deleteFetalRate(id: String) {
        val observable = ServiceGenerator.getApiService().deleteFetalRate(id)
            .compose(RxHelper.handleResult())
                view.addSubscription(observable.subscribeWith(object :RxSubscriber<NormalBean>(view.context,R.string.please_waiting){
                    override fun _onNext(t: NormalBean) {
                        if (t.status == NormalBean.STATUS_SUCCESS){
                            view.deleteSuccess(id)
                        }else{
                            ToastUtil.show(t.message)
                        }
                    }

                }))
    }

}
