/*
 * A shared dialog button listener that dismisses its dialog whichever button was pressed.
 */
package com.calladex.health.function.pregnancy.view

import android.content.DialogInterface

object ListDismissListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
