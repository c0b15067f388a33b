/*
 * Collects the updates the skin care home screen receives: care records, flagged by whether a
 * refresh produced them, the care summary, care days, articles, plan-save and delete results, and
 * bound-device info with its device type. Several arguments are nullable where the data may be
 * missing.
 */
package com.calladex.health.function.skincare.interfaces

import com.calladex.health.function.home.model.GetBindInfoBean
import com.calladex.health.function.plan.skin.adapter.WeekDay
import com.calladex.health.function.skincare.model.CareDaysBean
import com.calladex.health.function.skincare.model.SkinArticleWrapperBean
import com.calladex.health.function.skincare.model.Skincare
import com.calladex.health.lib.base.BaseView

interface SkinCareHomeView : BaseView {
    fun refreshList(fromRefresh: Boolean, list: List<Skincare.SkincareData>?)

    fun refreshSkinCare(skinCare: Skincare?)

    fun refreshCareDay(data: MutableList<WeekDay>)
    /**
     * Takes the CareDaysBean wrapper, which carries the week list together with an is_set flag,
     * instead of the bare list that refreshCareDay takes.
     */
    fun refreshCareDayNew(data: CareDaysBean)


    fun deleteSuccess(position: Int)

    fun refreshArticles(articles: MutableList<SkinArticleWrapperBean.SkinArticleBean>?)

    fun savePlanSuccess()

    fun getAlreadyBindDeviceInfo(it: GetBindInfoBean?, device_type: Int)
}
