package com.calladex.health.lib.utils

object ErrorUtils {
    fun catchException(e: Throwable) {
        // Errors are currently ignored.
    }
}
