/*
 * On each click, passes the inverse of the netDebug flag fixed at construction to
 * SPUtil.toggleNet, then opens the fragment's logout dialog.
 */
package com.calladex.health.function.setting

import android.view.View

import com.calladex.health.lib.utils.SPUtil

class NetDebugClickListener(private val fragment: SettingFragment, private val netDebug: Boolean) : View.OnClickListener {
    override fun onClick(v: View?) {
        SPUtil.toggleNet(!netDebug)
        fragment.showLogoutDialog()
    }
}
