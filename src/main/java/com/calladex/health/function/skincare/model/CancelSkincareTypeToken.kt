/*
 * Type token that keeps SparseArray<String> at runtime for Gson conversion.
 */
package com.calladex.health.function.skincare.model

import android.util.SparseArray

import com.google.gson.reflect.TypeToken

class CancelSkincareTypeToken : TypeToken<SparseArray<String>>() {
}
