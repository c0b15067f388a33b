/*
 * Hosts a three-page skincare setup guide in a ViewPager of fixed step fragments, which moves
 * forward only when a fragment calls next. Launch extras decide what the step 2 and step 3
 * fragments show, and the page listener updates the step icons in the header. Calling finish
 * through the override reports RESULT_OK to the caller, while the back arrow closes with no
 * result.
 */
package com.calladex.health.function.skincare.view

import android.app.Activity
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.calladex.health.R
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.function.skincare.interfaces.SkinUseGuideView
import com.calladex.health.function.skincare.presenter.SkinUseGuidePresenter
import com.calladex.health.lib.base.activity.BaseSimpleActivity

import kotlinx.android.synthetic.main.activity_skin_use_guide.*

class SkinUseGuideActivity :BaseSimpleActivity<SkinUseGuidePresenter,SkinUseGuideView>(),SkinUseGuideView{
    // Values for the "from" extra; FROM_QUICK_ENTRENCE makes step 3's completion open
    // SkinCarePlanActivity instead of the skin home.
    companion object{
        val FROM_DEFAULT=1
        val FROM_QUICK_ENTRENCE=2
    }
    private var hasSkinProfile=false
    private var from=FROM_DEFAULT
    private var isPlanSet=false

    private lateinit var mAdapter:SkinUseGuideAdapter
    override fun createPresenter(): SkinUseGuidePresenter {
        return SkinUseGuidePresenter()
    }

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_skin_use_guide)
        // Back closes without setting a result
        iv_back.setOnClickListener {
            super.finish()
        }
        initViewPager()
    }

    // initViewPager copies these flags into fragment arguments, so they must be set before
    // initViews runs; with no intent, from and isPlanSet keep their defaults and the profile flag
    // comes from UserProfileConfig for the current uid.
    override fun initVariables(savedInstanceState: Bundle?) {
        super.initVariables(savedInstanceState)
        if(intent!=null){
            from=intent.getIntExtra("from", FROM_DEFAULT)
            hasSkinProfile=intent.getBooleanExtra("has_skin_profile",false)
            isPlanSet=intent.getBooleanExtra("is_plan_set",false)
        }else{
            hasSkinProfile=UserProfileConfig.getIsHaveSkinTestRes(TokenConfig.getUid())
        }
    }
    private fun initViewPager(){
        var list= arrayListOf<Fragment>(
                SkinUseGuideStep1Fragment(),
                SkinUseGuideStep2Fragment.instance(hasSkinProfile),
                SkinUseGuideStep3Fragment.instance(isPlanSet,from)
        )
        mAdapter= SkinUseGuideAdapter(list,supportFragmentManager)
        viewPager.adapter=mAdapter
        viewPager.setScrollable(false)
        viewPager.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Resets both icons, then highlights every step up to the selected page: position 1
            // lights step 2, position 2 lights steps 2 and 3, and position 0 leaves both plain.
            override fun onPageSelected(position: Int) {
                iv_step2.setImageResource(R.drawable.icon_step2_nor)
                iv_step3.setImageResource(R.drawable.icon_step3_nor)
                when(position){
                    0->{
                    }
                    1->{
                        iv_step2.setImageResource(R.drawable.icon_step2_hi)
                    }
                    2->{
                        iv_step2.setImageResource(R.drawable.icon_step2_hi)
                        iv_step3.setImageResource(R.drawable.icon_step3_hi)
                    }
                }
            }

        })
    }

    // Smoothly shows the page after pos; step 1 passes 0 to reach page 1, and step 2 passes 1 to
    // reach page 2.
    fun next(pos:Int){
        viewPager.setCurrentItem(pos + 1, true)
    }

    override fun finish() {
        setResult(Activity.RESULT_OK)
        super.finish()
    }
}
