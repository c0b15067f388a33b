/*
 * First page of the guide, which inflates its layout with no presenter work or state of its own,
 * lets the user open the guide video, and hands control back to the host activity to move on.
 */
package com.calladex.health.function.skincare.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calladex.health.R
import com.calladex.health.lib.base.BaseView
import com.calladex.health.lib.base.fragment.BaseSimpleFragment
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.utils.Router

import kotlinx.android.synthetic.main.fragment_skin_use_guide_step1.*

class SkinUseGuideStep1Fragment :BaseSimpleFragment<BaseModelPresenter<BaseView>,BaseView>(){
    override fun createPresenter():BaseModelPresenter<BaseView>{
        return BaseModelPresenter()
    }
    override fun initFragmentData(savedInstanceState: Bundle?) {

    }

    override fun initFragmentView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        return inflater!!.inflate(R.layout.fragment_skin_use_guide_step1,container,false)
    }

    override fun initFragmentChildView(view: View?) {
        rl_guide_video.setOnClickListener { Router.navi2skinGuideVideo(activity!!) }
        // Casts the host to SkinUseGuideActivity, so this fragment only works inside it; next(0)
        // moves the pager to page 1.
        tv_action.setOnClickListener { (activity as SkinUseGuideActivity).next(0) }
    }
}
