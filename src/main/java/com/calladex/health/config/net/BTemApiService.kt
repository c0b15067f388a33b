/*
 * Declares form-encoded Retrofit calls for an enterprise temperature service and builds its own
 * client for them. The calls cover company lookup by phone, adding members, home summaries,
 * department lists and member details. get() assembles an OkHttp client with a logging
 * interceptor, builds a Retrofit instance on baseUrl with Gson and RxJava2 adapters, and returns
 * the generated proxy. Each call yields a Flowable of ApiResponse whose data may be null.
 */
package com.calladex.health.config.net

import com.calladex.health.config.base.HttpConfig
import com.calladex.health.function.company_tem.model.BTHomeItemBean
import com.calladex.health.function.company_tem.model.BTHomeItemItemBean
import com.calladex.health.function.company_tem.model.BTHomeTopBean
import com.calladex.health.function.company_tem.model.BTemDetailResponseBean
import com.calladex.health.function.company_tem.model.EnterpriseBean
import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import io.reactivex.Flowable
import okhttp3.OkHttpClient
import okhttp3.internal.platform.Platform
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * content  BTemApiService配置
 */
interface BTemApiService {
    companion object {
        /**
         * Read once, when the companion object is first used, so later changes in HttpConfig do
         * not reach it. Retrofit rejects a base URL whose path does not end in '/'.
         */
        val baseUrl = HttpConfig.getServerPrefixOther1()

        /**
         * Builds a new client and proxy on every call and caches nothing, so callers that keep the
         * result reuse a single connection pool.
         */
        fun get(): BTemApiService {
            // loggable(false) turns the interceptor's output off, so the level, platform and
            // Request/Response tags take effect only once that flag is true.
            val client = OkHttpClient.Builder()
                    .addInterceptor(
                            LoggingInterceptor.Builder()
                                    .loggable(false)
                                    .setLevel(Level.BASIC)
                                    .log(Platform.INFO)
                                    .request("Request")
                                    .response("Response")
                                    .build()
                    ).build()

            // RxJava2CallAdapterFactory.create() runs each call synchronously on the subscribing
            // thread, so callers pick the thread with subscribeOn.
            val retrofit = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
            return retrofit.create(BTemApiService::class.java)
        }
    }

    /**
     * content  搜索企业信息
     */
    @FormUrlEncoded
    @POST("admin/getcompanyinfo")
    fun btem_info(@Field("phone") phone: String): Flowable<ApiResponse<EnterpriseBean>>

    /**
     * content  添加新成员信息
     */
    @FormUrlEncoded
    @POST(" company/add")
    fun btem_add(
            @Field("centigrade") centigrade: String,
            @Field("mid") mid: String,
            @Field("cid") cid: String,
            @Field("class_id") class_id: String
    ): Flowable<ApiResponse<BTHomeItemItemBean>>

    /**
     * content  获取企业首页信息
     */
    @FormUrlEncoded
    @POST("company/homepage")
    fun btem_home_top(@Field("aid") aid: String, @Field("cid") cid: String): Flowable<ApiResponse<BTHomeTopBean>>

    /**
     * content  获取部门信息
     */
    @FormUrlEncoded
    @POST("company/getclasslist")
    fun btem_home_bottom(@Field("aid") aid: String, @Field("cid") cid: String): Flowable<ApiResponse<MutableList<BTHomeItemBean>>>

    /**
     * content  获取部门统计数据
     */
    @FormUrlEncoded
    @POST("company/getclasstemlist")
    fun btem_home_members(@Field("cid") cid: String, @Field("class_id") class_id: String): Flowable<ApiResponse<MutableList<BTHomeItemItemBean>>>

    /**
     * content  获取成员详情
     */
    @FormUrlEncoded
    @POST("company/getuserinfo")
    fun btem_member_detail(
            @Field("mid") mid: String,
            @Field("cid") cid: String,
            @Field("class_id") class_id: String,
            @Field("cdate") cdate: String = ""
    ): Flowable<ApiResponse<MutableList<BTemDetailResponseBean>>>
}
