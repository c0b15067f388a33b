/*
 * Exposes the checkRF request as a Flowable without subscribing. No scheduler or result handling
 * is applied, so the caller subscribes and handles the ApiResponse.
 */
package com.calladex.health.function.skincare.presenter

import androidx.lifecycle.ViewModel

import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ApiService
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.function.skincare.model.CheckRfBean

import io.reactivex.Flowable

class SkincareCheckRfVM : ViewModel() {

    private val api: ApiService = ServiceGenerator.apiService

    fun check(): Flowable<ApiResponse<CheckRfBean>> {
        return api.checkRF()
    }
}
