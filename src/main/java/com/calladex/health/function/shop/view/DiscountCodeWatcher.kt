/*
 * Enables the add button in the inflated view only while the code field holds text, and rechecks
 * this on each edit through the TextWatcher callbacks.
 */
package com.calladex.health.function.shop.view

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.calladex.health.R

class DiscountCodeWatcher internal constructor(private val inflate: View) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val tv_add = inflate.findViewById(R.id.tv_add) as TextView
        val et_code = inflate.findViewById(R.id.et_code) as EditText
        // Reads et_code's current text rather than s, so deleting the last character gives an
        // empty string and disables tv_add.
        tv_add.isEnabled = !TextUtils.isEmpty(et_code.text.toString())
    }

    override fun afterTextChanged(s: Editable) {

    }
}
