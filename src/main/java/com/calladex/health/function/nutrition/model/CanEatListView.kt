/*
 * Defines the callbacks a presenter calls to show the list, either an empty search result or a
 * loaded page.
 */
package com.calladex.health.function.nutrition.model

import com.calladex.health.lib.base.BaseView

interface CanEatListView : BaseView {


    fun searchNoResult()

    fun requestSuccess(jsonCanEatList: List<CanEatListBean>?, isRefresh: Boolean = true)


}
