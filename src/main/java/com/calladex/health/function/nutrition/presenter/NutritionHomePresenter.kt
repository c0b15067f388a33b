/*
 * Drives the nutrition home screen: it reads the current user tag and cached user data, shows the
 * user summary, then loads the first page of records and the nutrition circle from the model.
 * Paging uses mTimeStamp, the ctime of the last item received, as the cursor for loadMoreData, and
 * deletion posts to the server before updating the view. refreshData must run first, because
 * loading, paging and deleting all dereference mUserTag with !!.
 */
package com.calladex.health.function.nutrition.presenter

import android.text.TextUtils
import com.calladex.health.R
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.model.CommonResponse
import com.calladex.health.db.config.DataConfig
import com.calladex.health.db.config.UserConfig
import com.calladex.health.db.model.user.User
import com.calladex.health.db.model.user.UserTag
import com.calladex.health.function.home.model.RecentInfo
import com.calladex.health.function.home.model.UserData
import com.calladex.health.function.nutrition.model.NutritionHomeContract
import com.calladex.health.function.nutrition.model.NutritionHomeEntity
import com.calladex.health.function.nutrition.model.NutritionHomeModelImpl
import com.calladex.health.function.nutrition.model.NutritionListItem
import com.calladex.health.lib.base.presenter.BasePresenter
import com.calladex.health.lib.okHttp.OkHttpHelper
import com.calladex.health.lib.okHttp.callback.CommonCallback
import com.calladex.health.lib.okHttp.model.FailureBean
import com.calladex.health.lib.utils.StringUtil
import com.calladex.health.lib.utils.ToastUtil

class NutritionHomePresenter : BasePresenter<NutritionHomeContract.View,NutritionHomeContract.Model>() {
    /**
     * Paging cursor holding the ctime of the last loaded item; while it is empty, loadMoreData
     * does nothing.
     */
    private var mTimeStamp : String? = ""
    private var mUserTag: UserTag? = null
    private var mInitUser = false
    private var mUserData : UserData? = null
    private var mRecentInfo : RecentInfo? = null
    private var mRecordUser : User? = null


    override fun createModel(): NutritionHomeContract.Model = NutritionHomeModelImpl()

    //刷新数据
    fun refreshData() {
        // The cursor is cleared before reloading so that a stale value from an earlier list cannot
        // be used by loadMoreData while the first page is in flight.
        mTimeStamp = ""
        initUserParams()
        loadNutritionHomeData()
    }

    //初始化数据
    private fun initUserParams() {
        mUserTag = TokenConfig.getUserTag()
        // Keeps a copy of the stored user when one exists; a null lookup leaves any earlier
        // mRecordUser in place.
        UserConfig.getUser(mUserTag!!)?.let { mRecordUser = it.copy() }
        mInitUser = true
        mUserData = DataConfig.getUserData(mUserTag)
        mRecentInfo = mUserData!!.recentInfo
        //刷新用户简要信息
        val refreshData = mUserData!!.simpleInfo
        view?.refreshUserInfo(refreshData)
    }


    //加载营养首页数据
    private fun loadNutritionHomeData() {
        // Always asks for the first page by passing an empty timestamp rather than mTimeStamp.
        model.loadNutritionHomeData(view!!.context,TAG,"",mUserTag!!.master,mUserTag!!.uid,object : CommonCallback<NutritionHomeEntity>(view?.context){
            override fun onSuccess(res: NutritionHomeEntity?) {
                if (res == null) {
                    return
                }
                val nutrition = res.nutrition
                val list = res.list
                if (nutrition !=null){
                    view?.setCircleContentView(nutrition)
                }
                // Only a non-empty list moves the cursor, e.g. items with ctime a, b, c set it to
                // c; a null list still reaches refreshData.
                if(list!=null && !list.isEmpty()) mTimeStamp = list[list.size -1].ctime
                view?.refreshData(list)
            }
        })
    }

    //删除数据
    fun delete(item : NutritionListItem,pos : Int) {
        // The record is identified by its cdate together with the user's master and uid.
        OkHttpHelper.post(view!!.context)
            .host("Health2Nutrition/delete")
            .tag(TAG)
            .addParams("cdate",item.cdate!!)
            .addParams("master",mUserTag!!.master)
            .addParams("uid",mUserTag!!.uid)
            .build(object : CommonCallback<CommonResponse>(view?.context){
                override fun onSuccess(t: CommonResponse?) {
                    if (t == null) {
                        throw  NullPointerException()
                    }
                    // Status 1 means success. Deleting the item at position 1 also reloads the
                    // whole screen through refreshData, while any other position shows a toast and
                    // only updates the view.
                    if (t.status == 1){
                        if (pos == 1){
                            view?.deleteSuccess(item, pos)
                            refreshData()
                        }else{
                            ToastUtil.show(StringUtil.getById(R.string.delete_success))
                            view?.deleteSuccess(item, pos)
                        }
                    }else{
                        ToastUtil.show(StringUtil.getById(R.string.delete_failed))
                    }
                }
            })
    }

    fun loadMoreData() {
        // With no cursor there is nothing to page from, so neither a request nor a footer change
        // is made.
        if (TextUtils.isEmpty(mTimeStamp)) {
            return
        }
        // Footer state 1 is set before the request, and state 2 is set if it fails.
        view?.updateFooterView(1)
        model.loadNutritionHomeData(view!!.context,TAG,mTimeStamp!!,mUserTag!!.master,mUserTag!!.uid,object : CommonCallback<NutritionHomeEntity>(){
            override fun onSuccess(nutritionHomeEntity: NutritionHomeEntity?) {
                val items = nutritionHomeEntity?.list
                // An empty or missing page is passed on as null, and the cursor is left unchanged.
                if (nutritionHomeEntity == null || (items == null || items.size == 0)) {
                    view?.loadData(null)
                    return
                }
                this@NutritionHomePresenter.mTimeStamp = items!![items.size - 1].ctime
                view?.loadData(items)

            }

            override fun onFailure(bean: FailureBean?) {
                super.onFailure(bean)
                view?.updateFooterView(2)
            }
        })
    }
}
