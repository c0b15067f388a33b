/*
 * Pairs a model that loads nutrition home data for a given time, master flag and user id with the
 * view callbacks that display it. The model reports through a CommonCallback typed to
 * NutritionHomeEntity rather than a raw string. The view has separate entry points for the first
 * load, refresh, the empty state, user info, the summary circle, footer updates and a deleted item
 * with its position.
 */
package com.calladex.health.function.nutrition.model

import android.content.Context

import com.calladex.health.function.home.model.SimpleInfo
import com.calladex.health.lib.base.BaseView
import com.calladex.health.lib.okHttp.callback.CommonCallback

interface NutritionHomeContract {

    interface Model {
        fun loadNutritionHomeData(
            ctx: Context?,
            tag: String,
            ctime: String,
            isMaster: String,
            uid: String,
            callback: CommonCallback<NutritionHomeEntity>
        )

    }
    interface View : BaseView {
        /**
         * 接口调用成功 加载数据
         *
         * @param list
         */
        fun loadData(list: List<NutritionListItem>?)

        /**
         * 刷新数据
         *
         * @param listItems
         */
        fun refreshData(listItems: List<NutritionListItem>?)

        /**
         * 无数据 展示为空画面
         * @param show 是否展示空画面
         */
        fun setNoDataView(show: Boolean)

        /**
         * 刷新用户信息
         */
        fun refreshUserInfo(simpleInfo: SimpleInfo)

        /**
         * 刷新上方 总饮食热量和 体重目标完成状态
         *
         * @param circleContentBean
         */
        fun setCircleContentView(circleContentBean: NutritionContentBean)

        /**
         * 更新footer
         */
        fun updateFooterView(position: Int)
        fun deleteSuccess(item: NutritionListItem, pos: Int)
    }
}
