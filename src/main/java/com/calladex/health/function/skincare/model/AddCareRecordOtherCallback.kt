/*
 * Handles the result of saving another kind of care record. A non-null result ends the timing
 * session, then either goes to the wrapped callback or produces a home refresh, plus a detail
 * event with the sid when status is 1.
 */
package com.calladex.health.function.skincare.model

import android.content.Context

import com.calladex.health.config.event.RefreshEvent
import com.calladex.health.config.event.SkinCareTimeEvent
import com.calladex.health.config.event.TYPE_SKIN_CARE_HOME
import com.calladex.health.config.rx.RxBus
import com.calladex.health.lib.okHttp.callback.CommonCallback

import kotlin.jvm.internal.Ref

class AddCareRecordOtherCallback(private val commonCallback: CommonCallback<AddCareRecordBean>?, private val temp: Ref.ObjectRef<*>, context: Context) : CommonCallback<AddCareRecordBean>(context) {
    override fun onSuccess(bean: AddCareRecordBean?) {
        bean?.let {
            SkinCareTimeHelper.onDestroy()
            if (commonCallback != null) {
                commonCallback.onSuccess(bean)
            } else {
                RxBus.post(RefreshEvent(TYPE_SKIN_CARE_HOME))
                if (bean.status == 1) {
                    RxBus.post(SkinCareTimeEvent(SkinCareTimeEvent.TYPE_DETAIL, bean.sid.toString()))
                }
            }
        }
    }
}
