package com.calladex.health.function.fetal.model

import java.io.Serializable

/**
 * One side of HomeUserInfo's measurement pair (measure_left, measure_right).
 */
class MeasureLeftBean : Serializable
