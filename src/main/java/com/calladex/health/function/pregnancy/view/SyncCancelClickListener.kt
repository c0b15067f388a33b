/*
 * On click, shows a confirmation dialog about cancelling sync. The dialog is stored on the
 * activity, so it is built on the first click and every later click shows the same instance.
 */
package com.calladex.health.function.pregnancy.view

import android.view.View

import com.calladex.health.R
import com.calladex.health.widget.DialogTwoButton

class SyncCancelClickListener(val activity: PregnancyHomeActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Built only while the activity's field is still null. Its callback keeps a reference to
        // this listener and reaches the activity through it.
        if (activity.dialog_cancel_sync == null) {
            activity.dialog_cancel_sync = DialogTwoButton(activity.mActivity, SyncCancelDialogCallBack(this@SyncCancelClickListener))
                .setTitle(activity.getString(R.string.handle_confirm))
                .setTitleIv(R.drawable.info)
                .setContent(activity.getString(R.string.close_confirm_text), true)
                .setButtonText(activity.getString(R.string.next_again), activity.getString(R.string.clean_datas))
        }
        activity.dialog_cancel_sync?.show()
    }
}
