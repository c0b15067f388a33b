/*
 * Provides checkData, which routes an ApiResponse to its success or error callback by the
 * response's error code.
 */
@file:JvmName("ErrorUtilsKt")

package com.calladex.health.lib.utils

import com.calladex.health.config.net.ApiResponse

object ErrorUtils {
    fun catchException(e: Throwable) {
        // Errors are currently ignored.
    }
}

/**
 * A null response triggers neither callback. Error 200 passes data to success, and any other value
 * shows msg as a toast before calling error.
 */
inline fun <T> checkData(response: ApiResponse<T>?,
                         noinline success: ((T) -> Unit)? = null,
                         noinline error: ((String) -> Unit)? = null) {
    if (response != null) {
        if (response.error == 200) {
            success?.invoke(response.data)
        } else {
            ToastUtil.show(response.msg)
            error?.invoke(response.msg)
        }
    }
}
