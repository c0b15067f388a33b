/*
 * A stateless dialog button listener that closes the dialog for any button index.
 */
package com.calladex.health.function.pregnancy.view

import android.content.DialogInterface

object TipsDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
