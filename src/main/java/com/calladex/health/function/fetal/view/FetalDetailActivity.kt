/*
 * Detail screen for fetal data that pairs itself with a new FetalDetailPresenter and, in
 * initViews, inflates the activity_health_data_new_details layout after the base setup runs.
 */
package com.calladex.health.function.fetal.view

import com.calladex.health.R
import com.calladex.health.function.fetal.interfaces.FetalDetailView
import com.calladex.health.function.fetal.presenter.FetalDetailPresenter
import com.calladex.health.lib.base.activity.BaseSimpleActivity

class FetalDetailActivity :BaseSimpleActivity<FetalDetailPresenter, FetalDetailView>(),FetalDetailView{
    override fun createPresenter(): FetalDetailPresenter {
        return FetalDetailPresenter();
    }

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_health_data_new_details)
    }
}
