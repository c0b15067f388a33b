/*
 * Supplies the orders pager with counts pages, each created by FragmentFactory from its position.
 */
package solvivan.org.homeba_cn.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import solvivan.org.homeba_cn.factory.FragmentFactory

/**
 *    > Description: 订单适配器
 */
class OrdersAdapter(fm: FragmentManager, val counts: Int) : FragmentPagerAdapter(fm) {
    override fun getCount(): Int = counts

    /**
     * The factory receives the page index, from 0 to counts minus 1.
     */
    override fun getItem(position: Int): Fragment = FragmentFactory.getFragment(position)
}
