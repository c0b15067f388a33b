/*
 * Handles the upload of a custom care record. A non-null result ends the timing session, then goes
 * either to the wrapped callback or to the bus as a home refresh, plus a detail event with the sid
 * when status is 1.
 */
package com.calladex.health.function.skincare.model

import android.content.Context

import com.calladex.health.config.event.RefreshEvent
import com.calladex.health.config.event.SkinCareTimeEvent
import com.calladex.health.config.event.TYPE_SKIN_CARE_HOME
import com.calladex.health.config.rx.RxBus
import com.calladex.health.lib.okHttp.callback.CommonCallback
import com.calladex.health.lib.okHttp.model.FailureBean

import kotlin.jvm.internal.Ref

/**
 * 上传自定义护理
 */
class AddCareRecordCustomCallback(private val commonCallback: CommonCallback<AddCareRecordBean>?, private val temp: Ref.ObjectRef<*>, context: Context) : CommonCallback<AddCareRecordBean>(context) {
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

    override fun onFailure(bean: FailureBean?) {
        // The base class handles the failure first.
        super.onFailure(bean)
        // Listeners are then told the upload failed, an event the other two record callbacks never
        // post.
        RxBus.post(SkinCareTimeEvent(SkinCareTimeEvent.TYPE_UPLOAD_FAILED))
    }
}
