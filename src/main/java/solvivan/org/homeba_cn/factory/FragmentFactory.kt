/*
 * Hands out an orders-list fragment for each position and caches it behind a soft reference. The
 * cached fragment is reused until the garbage collector clears it or it is already added to a
 * screen.
 */
package solvivan.org.homeba_cn.factory

import android.util.SparseArray

import androidx.fragment.app.Fragment

import com.calladex.health.function.shop.view.OrdersListFragment

import java.lang.ref.SoftReference

object FragmentFactory {
    private val arr: SparseArray<SoftReference<Fragment?>> = SparseArray<SoftReference<Fragment?>>()
    fun getFragment(pos: Int): Fragment {
        var fragment: Fragment? = null
        if (arr[pos] != null) {
            // A fragment still added to another orders screen is not handed out twice.
            fragment = arr[pos].get()?.takeUnless { it.isAdded }
        }
        if (fragment == null) {
            fragment = OrdersListFragment.Companion.instance(pos)
        }
        // The entry is refreshed on every call, so a newly built fragment replaces a cleared or
        // still-added one.
        arr.put(pos, SoftReference<Fragment?>(fragment))
        if (fragment == null) {
            throw NullPointerException()
        } else {
            return fragment
        }

    }
}
