package com.calladex.health.function.shop.view

import solvivan.org.homeba_cn.view.adapter.OrdersAdapter

import com.calladex.health.R
import com.calladex.health.function.shop.interfaces.OrdersView
import com.calladex.health.function.shop.presenter.OrdersPresenter
import com.calladex.health.lib.base.activity.BaseSimpleActivity

import kotlinx.android.synthetic.main.activity_orders.*

/**
 * 我的订单: one OrdersListFragment page per order status, in the order of TABS. The "data" extra
 * of Router.navi2orders is the status to open (1 all, 2 to pay, 3 to receive); 0 also opens all.
 */
class OrdersActivity : BaseSimpleActivity<OrdersPresenter, OrdersView>(), OrdersView {

    override fun createPresenter(): OrdersPresenter {
        return OrdersPresenter()
    }

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_orders)
        iv_back.setOnClickListener { onBackPressed() }
        tv_title.setText(R.string.my_orders)
        view_pager.adapter = OrdersAdapter(supportFragmentManager, TABS.size)
        tab_layout.setupWithViewPager(view_pager)
        TABS.forEachIndexed { index, title -> tab_layout.getTabAt(index)?.setText(title) }
        view_pager.currentItem = Math.max(intent.getIntExtra("data", 1) - 1, 0)
    }

    companion object {
        /** The page titles; page n lists the orders of status n + 1 (OrdersListFragment). */
        val TABS = intArrayOf(R.string.order_all, R.string.order_waiting_pay, R.string.order_waiting_done, R.string.order_done, R.string.order_closed)
    }
}
