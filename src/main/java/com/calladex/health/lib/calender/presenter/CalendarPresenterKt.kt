package com.calladex.health.lib.calender.presenter

/**
 * Codes 1 to 3; keep them distinct from each other.
 */
const val MENSES_START = 1
const val MENSES_END = 2
const val MATING = 3
