/*
 * Same descending titleLongTime ordering as ReplaceItemComparator3: o2 is compared to o1, so
 * larger values sort first.
 */
package com.calladex.health.function.home.adapter

import com.calladex.health.function.home.model.HomeCard
import java.util.Comparator

object ReplaceItemComparator4: Comparator<HomeCard> {
    override fun compare(o1: HomeCard, o2: HomeCard): Int {
        return o2.titleLongTime.compareTo(o1.titleLongTime)
    }
}
