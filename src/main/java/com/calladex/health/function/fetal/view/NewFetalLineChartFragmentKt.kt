package com.calladex.health.function.fetal.view

/**
 * Passed to instance(); any other value is handled as fetal movement.
 */
const val TYPE_FETAL_RATE = 1

const val TYPE_FETAL_MOVE = 2
