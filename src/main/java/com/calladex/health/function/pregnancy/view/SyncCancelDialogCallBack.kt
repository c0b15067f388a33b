/*
 * Relays the cancel-sync dialog's outcomes to the home activity: commit calls
 * showSyncTipsView(false, 0), and cancel has the presenter clean undistributed data.
 */
package com.calladex.health.function.pregnancy.view

import com.calladex.health.widget.DialogCallBack

class SyncCancelDialogCallBack(private val listener: SyncCancelClickListener):DialogCallBack() {
    override fun commit() {
        super.commit()
        listener.activity.showSyncTipsView(false, 0)
    }

    override fun cancel() {
        super.cancel()
        listener.activity.mPresenter.cleanUnDistributeData()

    }
}
