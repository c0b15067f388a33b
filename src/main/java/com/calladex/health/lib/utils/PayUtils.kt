package com.calladex.health.lib.utils

class PayUtils {
}
