/*
 * Shows two NewFetalLineChartFragment charts, rate and move, in one container and switches between
 * them with hide and show transactions. initViews wires the back, switch and share buttons,
 * restores each fragment by tag, picks the current one and sets the title. toggle sets the title
 * and picks the other chart as target. showFragment hides the current fragment, adds the target on
 * first use and shows it.
 */
package com.calladex.health.function.fetal.view

import android.graphics.PixelFormat
import android.view.View

import androidx.fragment.app.Fragment

import com.calladex.health.R
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.lib.base.BaseView
import com.calladex.health.lib.base.activity.BaseSimpleActivity
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import kotlinx.android.synthetic.main.activity_new_fetal_data.*

class NewFetalDataActivity : BaseSimpleActivity<BaseModelPresenter<BaseView>,BaseView>() {
   private lateinit var mRateFragment:NewFetalLineChartFragment
    private lateinit var mMoveFragment:NewFetalLineChartFragment
    // Set in initViews and replaced only in showFragment; toggle compares against it to choose the
    // other chart.
    private var currentFragment:Fragment?=null
    override fun createPresenter(): BaseModelPresenter<BaseView> {
        return BaseModelPresenter()
    }

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_new_fetal_data)
        window.setFormat(PixelFormat.TRANSLUCENT)
        // The switch button appears only for Chinese, so elsewhere the screen stays on the
        // restored chart.
        if (LanguageConfig.isChinese()){
            iv_switch.visibility=View.VISIBLE
        }else{
            iv_switch.visibility=View.GONE
        }
        iv_back.setOnClickListener {
            onBackPressed()
        }
        iv_switch.setOnClickListener{
            toggle()
        }
        iv_share.setOnClickListener{
            if (mRateFragment.isVisible){
                mRateFragment.share()
            }else{
                mMoveFragment.share()
            }

        }
        // Both fragments are created or restored, but only the rate one is added now if missing. The
        // move one is added on its first toggle.
        mRateFragment= supportFragmentManager.findFragmentByTag("rate") as? NewFetalLineChartFragment ?: NewFetalLineChartFragment.instance(1)
        mMoveFragment= supportFragmentManager.findFragmentByTag("move") as? NewFetalLineChartFragment ?: NewFetalLineChartFragment.instance(2)
        // The move chart is current only when it is added and not hidden, so a fresh start lands
        // on rate.
        currentFragment=if (mMoveFragment.isAdded && !mMoveFragment.isHidden) mMoveFragment else mRateFragment!!
        if (currentFragment==mMoveFragment) tv_title!!.setText(R.string.fetal_move_data)
        // The "rate" tag lets a later restore find this instance rather than create a second one.
        if (mRateFragment.isAdded.not()) supportFragmentManager.beginTransaction().add(R.id.container,mRateFragment!!,"rate").commit()
    }

    private fun toggle(){
        if (currentFragment==mRateFragment){
            showFragment(mMoveFragment)
            tv_title!!.setText(R.string.fetal_move_data)
        }else{

            showFragment(mRateFragment!!)
            tv_title!!.setText(R.string.fetal_data)
        }
    }

    private fun showFragment(fragment: Fragment) {
        if (currentFragment!=fragment){
            supportFragmentManager
                    .beginTransaction().hide(currentFragment!!).let {
                        // currentFragment changes while the transaction is still being built;
                        // commit runs it later.
                        currentFragment=fragment
                        // First use adds under the matching tag, e.g. the first toggle adds the
                        // move chart as "move"; later calls only show it.
                        if (fragment.isAdded.not()){
                            it.add(R.id.container,fragment,if (fragment==mMoveFragment) "move" else "rate")
                                    .show(fragment)
                                    .commit()
                        }else{
                            it.show(fragment)
                                    .commit()
                        }

                    }

        }
    }
}
