/*
 * Handles the result of saving a care record; a null result does nothing. A non-null result first
 * ends the timing session through SkinCareTimeHelper.onDestroy.
 */
package com.calladex.health.function.skincare.model

import android.content.Context

import com.calladex.health.config.event.RefreshEvent
import com.calladex.health.config.event.SkinCareTimeEvent
import com.calladex.health.config.event.TYPE_SKIN_CARE_HOME
import com.calladex.health.config.rx.RxBus
import com.calladex.health.lib.okHttp.callback.CommonCallback

import kotlin.jvm.internal.Ref

class AddCareRecordCallback(private val commonCallback: CommonCallback<AddCareRecordBean>?, private val temp: Ref.ObjectRef<*>, context: Context) : CommonCallback<AddCareRecordBean>(context) {
    override fun onSuccess(bean: AddCareRecordBean?) {
        bean?.let {
            SkinCareTimeHelper.onDestroy()
            // With a wrapped callback, only that callback sees the result and no bus events are
            // posted.
            if (commonCallback != null) {
                commonCallback.onSuccess(bean)
            } else {
                RxBus.post(RefreshEvent(TYPE_SKIN_CARE_HOME))
                // Only status 1 adds the detail event, which carries the record's sid as text.
                if (bean.status == 1) {
                    RxBus.post(SkinCareTimeEvent(SkinCareTimeEvent.TYPE_DETAIL, bean.sid.toString()))
                }
            }
        }
    }
}
