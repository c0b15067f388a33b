/*
 * Hosts AddressListFragment in its container, passing the intent extras "data" (default 0) and
 * "id" (default -1) straight to AddressListFragment.instance.
 */
package com.calladex.health.function.shop.view

import com.calladex.health.R
import com.calladex.health.lib.base.BaseView
import com.calladex.health.lib.base.activity.BaseSimpleActivity
import com.calladex.health.lib.base.presenter.BaseModelPresenter

class AddressListActivity: BaseSimpleActivity<BaseModelPresenter<BaseView>, BaseView>() {
    override fun createPresenter(): BaseModelPresenter<BaseView> {
        return BaseModelPresenter()
    }

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_address_list)
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        supportFragmentManager.beginTransaction().replace(R.id.container, AddressListFragment.instance(intent.getIntExtra("data", 0), intent.getIntExtra("id", -1))).commitAllowingStateLoss()
    }
}
