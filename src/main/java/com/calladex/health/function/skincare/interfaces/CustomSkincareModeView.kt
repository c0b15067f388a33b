/*
 * Declares an interface with no members that classes can implement as a marker type.
 */
package com.calladex.health.function.skincare.interfaces

interface CustomSkincareModeView
