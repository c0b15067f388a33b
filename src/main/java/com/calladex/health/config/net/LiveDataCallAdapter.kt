/*
 * Turns a Retrofit Call into a LiveData that starts the request the first time the LiveData gains
 * an active observer, then posts the outcome. A successful response posts its parsed body, which
 * may be null. A failure posts an ApiResponse carrying 500 codes and the error message, cast to T.
 * This only works because the factory allows T to be nothing but an ApiResponse type.
 */
package com.calladex.health.config.net

import androidx.lifecycle.LiveData
import com.calladex.health.lib.utils.LogUtil
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response

/**
 * description: 某个请求使用这个adapter就是LiveData了
 */
class LiveDataCallAdapter<T>(private val responseType: Type) :
    CallAdapter<T, LiveData<T>> {


    /**
     * This is the ApiResponse<X> type handed in by the factory, and Retrofit uses it to choose the
     * converter that parses the body.
     */
    override fun responseType(): Type = responseType

    override fun adapt(call: Call<T>): LiveData<T> {
        return object : LiveData<T>() {
            /**
             * Holds one flag per returned LiveData, so its single Call is enqueued at most once.
             */
            private val started = AtomicBoolean(false)

            override fun onActive() {
                super.onActive()
                // Only the first activation flips false to true and enqueues the call. Later
                // activations, for example after an observer leaves and comes back, skip it,
                // because Retrofit rejects running the same Call twice.
                if (started.compareAndSet(false, true)) {
                    call.enqueue(object : Callback<T> {
                        override fun onFailure(call: Call<T>, t: Throwable) {
                            LogUtil.w(t.message)
                            // This unchecked cast holds only because LiveDataCallAdapterFactory
                            // rejects any LiveData whose type argument is not ApiResponse.
                            val apiResponse: T = ApiResponse<T?>(
                                500,
                                500,
                                t.message ?: "",
                                null
                            ) as T
                            // postValue may be called from any thread, so the callback thread does
                            // not matter.
                            postValue(apiResponse)
                        }

                        override fun onResponse(call: Call<T>, response: Response<T>) {
                            val r  = response.body()
                            // body() is null for non-2xx responses, so observers receive null in
                            // that case rather than an ApiResponse.
                            postValue(r)
                        }

                    })
                }
            }
        }
    }
}
