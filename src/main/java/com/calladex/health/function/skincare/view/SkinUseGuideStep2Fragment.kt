/*
 * Second guide page, which shows either a create-profile button or a next-step button with a
 * modify link, depending on whether a skin profile exists. The starting flag arrives in arguments
 * from instance, and a SkinGuideEvent on RxBus can later set it to true while the page is showing,
 * after which updateUI binds the buttons again.
 */
package com.calladex.health.function.skincare.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calladex.health.R
import com.calladex.health.config.event.SkinGuideEvent
import com.calladex.health.config.event.TYPE_SKIN_GUIDE_PROFILE
import com.calladex.health.config.rx.RxBus
import com.calladex.health.function.plan.skin.view.CheckSkinInfoActivity
import com.calladex.health.lib.base.BaseView
import com.calladex.health.lib.base.fragment.BaseSimpleFragment
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.utils.Router

import kotlinx.android.synthetic.main.fragment_skin_use_guide_step2.*

class SkinUseGuideStep2Fragment :BaseSimpleFragment<BaseModelPresenter<BaseView>,BaseView>(){
    companion object {
            /**
             * Stores hasSkin in arguments under has_skin_profile, which initFragmentChildView
             * reads back.
             */
            fun instance(hasSkin: Boolean): SkinUseGuideStep2Fragment {
            var bundle=Bundle()
            bundle.putBoolean("has_skin_profile",hasSkin)
            var fragment= SkinUseGuideStep2Fragment()
            fragment.arguments=bundle
            return fragment
        }
    }
    // Only ever changes from false to true here, either from arguments or from the profile event.
    private var hasProfile=false
    override fun createPresenter():BaseModelPresenter<BaseView>{
        return BaseModelPresenter()
    }
    override fun initFragmentData(savedInstanceState: Bundle?) {

    }

    override fun initFragmentView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        return inflater!!.inflate(R.layout.fragment_skin_use_guide_step2,container,false)
    }

    // Event type 1: the skin profile has been created
    private fun initRx(){
        addSubscription(RxBus.toObservable(SkinGuideEvent::class.java)
                .subscribe {
                   if(it.type==TYPE_SKIN_GUIDE_PROFILE){
                       hasProfile=true
                       updateUI()
                   }
                }
        )
    }

    // Reads arguments before subscribing and drawing, so the first updateUI reflects the launch
    // flag; missing arguments leave it false.
    override fun initFragmentChildView(view: View?) {
        if(arguments!=null){
            hasProfile=arguments!!.getBoolean("has_skin_profile")
        }
        initRx()
        updateUI()
    }


    // Both branches can reach the skin info screen with FROM_SKIN_USER_GUIDE; only with a profile
    // does tv_action advance via next(1), and each call replaces the earlier click listeners.
    private fun updateUI(){
        if(hasProfile){
            tv_modify.visibility=View.VISIBLE
            tv_action.setText(R.string.next_step)
            tv_action.setOnClickListener { (activity as SkinUseGuideActivity).next(1) }
            tv_modify.setOnClickListener { Router.navi2skinInfo(activity!!, CheckSkinInfoActivity.FROM_SKIN_USER_GUIDE) }
        }else{
            tv_modify.visibility=View.GONE
            tv_action.setText(R.string.create_skin_profile)
            tv_action.setOnClickListener { Router.navi2skinInfo(activity!!, CheckSkinInfoActivity.FROM_SKIN_USER_GUIDE) }
        }
    }
}
