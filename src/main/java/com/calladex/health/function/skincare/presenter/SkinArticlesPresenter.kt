/*
 * Fetches a paged article list for a sort type and hands it to the view, either replacing the list
 * on refresh or appending it on load-more. A page counter kept between calls moves forward before
 * each load-more request and steps back when that request fails. The next attempt then asks for
 * the same page again.
 */
package com.calladex.health.function.skincare.presenter

import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.skincare.interfaces.SkinArticlesView
import com.calladex.health.function.skincare.model.SkinArticleWrapperBean
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.utils.ToastUtil

/**
 * Description:红颜资讯列表
 */
class SkinArticlesPresenter : BaseModelPresenter<SkinArticlesView>() {

    /**
     * 当前页码
     */
    private var page = 1
    private var sort_type = 1

    /**
     * A refresh restarts at page 1, and a load-more asks for the next page. For example, with page
     * at 3, a load-more requests page 4. If that request errors or returns a status other than 1,
     * page goes back to 3. On status 1, page takes the value the server returns.
     */
    fun load(refresh: Boolean, sortType: Int) {

        sort_type = sortType
        if (refresh) {
            page = 1
        } else {
            page++
        }


        val subscriber = ServiceGenerator.apiService
                .skinArticles(page, sort_type, 2)
                .compose(RxHelper.handleResult())
                .doOnError { if (!refresh) page-- }
                .subscribeWith(object : RxSubscriber<ApiResponse<SkinArticleWrapperBean>>() {
                    override fun _onNext(t: ApiResponse<SkinArticleWrapperBean>) {
                        if (t.status == 1) {
                            page = t.data!!.page
                            if (refresh) {
                                view.refresh(t.data!!.list)
                            } else {
                                view.loadMore(t.data!!.list)
                            }

                        } else {
                            ToastUtil.show(t.msg)
                            if (refresh) {
                                view.refresh(null)
                            } else {
                                page--
                                view.loadMore(null)
                            }
                        }
                    }

                })
        view.addSubscription(subscriber)
    }
}
