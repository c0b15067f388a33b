/*
 * Last guide page, which either sends the user to set a skincare plan or, once the plan exists,
 * offers completion and a link to change the plan. The flag starts from arguments under the
 * has_skin_profile key, and a plan event on RxBus can set it while the page is showing, after
 * which updateUI binds the buttons again. Completion opens a destination chosen by the from value
 * and then finishes the host activity.
 */
package com.calladex.health.function.skincare.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calladex.health.R
import com.calladex.health.config.event.SkinGuideEvent
import com.calladex.health.config.event.TYPE_SKIN_GUIDE_PLAN
import com.calladex.health.config.rx.RxBus
import com.calladex.health.function.plan.skin.view.CheckSkinInfoActivity
import com.calladex.health.function.plan.skin.view.SkinCarePlanActivity
import com.calladex.health.lib.base.BaseView
import com.calladex.health.lib.base.fragment.BaseSimpleFragment
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.utils.Router

import kotlinx.android.synthetic.main.fragment_skin_use_guide_step3.*

class SkinUseGuideStep3Fragment :BaseSimpleFragment<BaseModelPresenter<BaseView>,BaseView>(){

    companion object {
        /**
         * Packs the flag and the origin into arguments; SkinUseGuideActivity passes isPlanSet as
         * hasSkin.
         */
        fun instance(hasSkin: Boolean,from:Int): SkinUseGuideStep3Fragment {
            var bundle=Bundle()
            bundle.putBoolean("has_skin_profile",hasSkin)
            bundle.putInt("from",from)
            var fragment= SkinUseGuideStep3Fragment()
            fragment.arguments=bundle
            return fragment
        }
    }

    // Here this flag means the plan is set: TYPE_SKIN_GUIDE_PLAN events raise it, not profile
    // events.
    private var hasProfile=false
    private var from=SkinUseGuideActivity.FROM_DEFAULT
    override fun createPresenter():BaseModelPresenter<BaseView>{
        return BaseModelPresenter()
    }
    override fun initFragmentData(savedInstanceState: Bundle?) {

    }

    override fun initFragmentView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        return inflater!!.inflate(R.layout.fragment_skin_use_guide_step3,container,false)
    }
    // Event type 2: the skincare plan has been set
    private fun initRx(){
        addSubscription(
                RxBus.toObservable(SkinGuideEvent::class.java)
                        .subscribe {
                            if(it.type==TYPE_SKIN_GUIDE_PLAN){
                                hasProfile=true
                                updateUI()
                            }
                        }
        )
    }
    override fun initFragmentChildView(view: View?) {
        // With no arguments, from stays FROM_DEFAULT and the flag stays false.
        if(arguments!=null){
            hasProfile=arguments!!.getBoolean("has_skin_profile")
            from=arguments!!.getInt("from")
        }
        initRx()
        updateUI()
    }

    private fun updateUI(){
        if(hasProfile){
            tv_modify.visibility=View.VISIBLE
            tv_action.setText(R.string.complete)
            tv_modify.setOnClickListener { Router.navi2setSkinPlan(activity!!, CheckSkinInfoActivity.FROM_SKIN_USER_GUIDE) }
            tv_action.setOnClickListener {
                // Either branch then finishes the host, whose finish override sets RESULT_OK.
                if(from==SkinUseGuideActivity.FROM_QUICK_ENTRENCE){
                    var intent=Intent(activity, SkinCarePlanActivity::class.java)
                    intent.putExtra("skincarehome",false)
                    startActivity(intent)
                }else{
                    Router.navi2skinHome(activity!!)
                }
                activity?.finish() }
        }else{
            // Without a plan, tv_modify is hidden, so tv_action is the only way to reach the plan
            // setup screen.
            tv_modify.visibility=View.GONE
            tv_action.setText(R.string.set_my_skincare_plan)
            tv_action.setOnClickListener { Router.navi2setSkinPlan(activity!!, CheckSkinInfoActivity.FROM_SKIN_USER_GUIDE) }
        }
    }
}
