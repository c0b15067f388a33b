/*
 * A dialog callback whose commit override only defers to the base DialogCallBack commit.
 */
package com.calladex.health.function.skincare.view

import com.calladex.health.widget.DialogCallBack

class InfoDialogCallBack internal constructor() : DialogCallBack() {
    override fun commit() {
        super.commit()
    }
}
