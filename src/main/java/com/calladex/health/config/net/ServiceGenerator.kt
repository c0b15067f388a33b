package com.calladex.health.config.net

import com.calladex.health.config.base.HttpConfig
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The Retrofit services, each built once on first use: the main API on HttpConfig's server prefix
 * through OkHttpInterceptor (token, device and language parameters, "url" header hosts), with Gson
 * and the RxJava 2 and LiveData call adapters; the shop and enterprise services through their own
 * factories.
 */
object ServiceGenerator {

    val apiService: ApiService by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor(OkHttpInterceptor())
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
        Retrofit.Builder()
            .baseUrl(HttpConfig.getServerPrefix())
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .build()
            .create(ApiService::class.java)
    }

    val shopApiService: ShopApiService by lazy { ShopApiService.get() }

    val btemApiService: BTemApiService by lazy { BTemApiService.get() }

    @JvmName("apiService")
    fun getApiService(): ApiService = apiService

    @JvmName("shopApiService")
    fun getShopApiService(): ShopApiService = shopApiService
}
