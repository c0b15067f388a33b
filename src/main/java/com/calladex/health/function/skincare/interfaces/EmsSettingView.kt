/*
 * Adds two callbacks: one that takes the last configured command and one that takes a current
 * value as text.
 */
package com.calladex.health.function.skincare.interfaces

interface EmsSettingView : BaseSkinCareView {
    fun configSuccess(lastCmd: Int)

    fun refreshCurrent(value: String)
}
