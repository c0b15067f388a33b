/*
 * Takes nullable article lists through two separate calls, refresh and loadMore, so the screen can
 * tell a first load apart from a following page.
 */
package com.calladex.health.function.skincare.interfaces

import com.calladex.health.function.skincare.model.SkinArticleWrapperBean
import com.calladex.health.lib.base.BaseView

interface SkinArticlesView : BaseView {
    fun refresh(list: List<SkinArticleWrapperBean.SkinArticleBean>?)

    fun loadMore(list: List<SkinArticleWrapperBean.SkinArticleBean>?)
}
