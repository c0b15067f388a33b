/*
 * Orders HomeCard items by titleLongTime in descending order, because o2's value is compared
 * against o1's.
 */
package com.calladex.health.function.home.adapter

import com.calladex.health.function.home.model.HomeCard
import java.util.Comparator

object ReplaceItemComparator3: Comparator<HomeCard> {
    override fun compare(o1: HomeCard, o2: HomeCard): Int {
        return o2.titleLongTime.compareTo(o1.titleLongTime)
    }
}
