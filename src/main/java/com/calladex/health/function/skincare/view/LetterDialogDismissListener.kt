/*
 * Runs the supplied no-argument function each time the dialog it is attached to is dismissed.
 */
package com.calladex.health.function.skincare.view

import android.content.DialogInterface

internal class LetterDialogDismissListener(private val callback: () -> Unit) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        callback()
    }
}
