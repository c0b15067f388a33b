/*
 * Hosts the cart screen using a plain BaseModelPresenter. After the base view setup, it sets
 * activity_cart as the layout and places a new CartFragment into the container view, committing
 * even if state was already saved.
 */
package com.calladex.health.function.shop.view

import com.calladex.health.R
import com.calladex.health.lib.base.BaseView
import com.calladex.health.lib.base.activity.BaseSimpleActivity
import com.calladex.health.lib.base.presenter.BaseModelPresenter

class CartActivity : BaseSimpleActivity<BaseModelPresenter<BaseView>, BaseView>() {
    override fun createPresenter(): BaseModelPresenter<BaseView> {
        return BaseModelPresenter()
    }

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_cart)
        supportFragmentManager.beginTransaction().replace(com.stripe.android.R.id.container, CartFragment()).commitAllowingStateLoss()
    }
}
