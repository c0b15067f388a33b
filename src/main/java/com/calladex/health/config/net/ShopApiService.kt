/*
 * Declares the shop's HTTP endpoints as a Retrofit interface: banners, device and goods lists,
 * goods detail, stock checks, addresses, freight, cart, orders, payment parameters, coupons and
 * counters. Every method is a POST whose relative path is resolved against baseUrl. Each result
 * arrives as LiveData wrapping ApiResponse, which works only because get() registers
 * LiveDataCallAdapterFactory and Gson conversion. Methods with @Field or @FieldMap parameters are
 * marked @FormUrlEncoded and send a form body. Several take uid with a default of
 * TokenConfig.getMainUid(), which Kotlin evaluates on each call that omits it, so the current main
 * uid is sent.
 */
package com.calladex.health.config.net

import androidx.lifecycle.LiveData

import solvivan.org.homeba_cn.data.domain.CartBean

import com.calladex.health.config.base.HttpConfig
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.function.home.model.DeviceBean
import com.calladex.health.function.home.model.EpidemicBean
import com.calladex.health.function.home.model.MineCountBean
import com.calladex.health.function.shop.model.AddressBean
import com.calladex.health.function.shop.model.CheckSumBean
import com.calladex.health.function.shop.model.CouponBean
import com.calladex.health.function.shop.model.FreightBean
import com.calladex.health.function.shop.model.GoodsBean
import com.calladex.health.function.shop.model.GoodsListWrapperBean
import com.calladex.health.function.shop.model.OrderBean
import com.calladex.health.function.shop.model.PayBean
import com.calladex.health.function.shop.model.ShopBannerWrapperBean
import com.calladex.health.function.shop.model.StripePayBean
import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor

import java.util.HashMap

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * @description 商城相关接口
 */
interface ShopApiService {

    /**
     * @return 首页轮播图
     */
    @POST("zyproduct/getbanner")
    fun shopBanner(): LiveData<ApiResponse<ShopBannerWrapperBean>>

    /**
     * @return 设备列表
     */
    @POST("zyproduct/selectzyproduct")
    fun deviceList(): LiveData<ApiResponse<List<DeviceBean>>>

    /**
     * @return 商品列表
     */
    @POST("zyproduct/productlist")
    fun goodsList(): LiveData<ApiResponse<GoodsListWrapperBean>>

    /**
     * 商品详情
     */
    @FormUrlEncoded
    @POST("zyproduct/zyproductdetail")
    fun goodsDetail(
        @Field("pid") id: Int
    ): LiveData<ApiResponse<GoodsBean>>

    /**
     * @return 查询商品sku剩余库存
     */
    @FormUrlEncoded
    @POST("zytrade/checknum")
    fun checkSkuStock(
        @Field("data_json") data_json: String
    ): LiveData<ApiResponse<List<CheckSumBean>>>

    /**
     * 添加收货地址
     */
    @FormUrlEncoded
    @POST("zyproduct/createaddress")
    fun addressAdd(
        @Field("mobile") mobile: String,
        @Field("username") username: String,
        @Field("province") province: String,
        @Field("city") city: String,
        @Field("area") area: String,
        @Field("ress") ress: String,
        @Field("uid") uid: String = TokenConfig.getMainUid()
    ): LiveData<ApiResponse<Any>>

    /**
     * 添加收货地址
     */
    @FormUrlEncoded
    @POST("zyproduct/createaddress")
    fun addressAddEn(
        @Field("mobile") mobile: String,
        @Field("username") username: String,
        @Field("province") province: String,
        @Field("city") city: String,
        @Field("area") area: String,
        @Field("ress") ress: String,
        @Field("email") email: String,
        @Field("code") code: String,
        @Field("uid") uid: String = TokenConfig.getMainUid()
    ): LiveData<ApiResponse<Any>>



    /**
     * 获取地址列表
     */
    @POST("zyproduct/selectaddress")
    fun addressList(): LiveData<ApiResponse<List<AddressBean>>>

    /**
     * 国家或者城市
     */
    @FormUrlEncoded
    @POST("zyproduct/dnty")
    fun addressCountryOrCity(@Field("cnty")cnty:String? = null): LiveData<ApiResponse<List<String>>>
    /**
     * 国家或者城市
     */
    @POST("zyproduct/dnty")
    fun addressCountryOrCity(): LiveData<ApiResponse<List<String>>>

    /**
     * Sends the products as one pre-serialised string in the product_json form field and returns a
     * single FreightBean; the string is passed through unchanged, so its format is up to the
     * caller.
     */
    @FormUrlEncoded
    @POST("zytrade/freight")
    fun queryFreight(
        @Field("product_json") product_json: String
    ): LiveData<ApiResponse<FreightBean>>

    /**
     * 添加购物车
     */
    @FormUrlEncoded
    @POST("shopping/insertshopping")
    fun add2cart(
        @Field("pid") id: Int,
        @Field("tid") tid: Int,
        @Field("num") num: Int
    ): LiveData<ApiResponse<CartBean>>

    /**
     * Takes no parameters, so the request carries no form body; it returns the cart as a list of
     * CartBean, while add2cart and cartCount each return a single CartBean.
     */
    @POST("shopping/selectshopping")
    fun carts(): LiveData<ApiResponse<List<CartBean>>>

    /**
     * Also parameterless; the count comes back inside one CartBean rather than as a plain number.
     */
    @POST("shopping/shoppingcount")
    fun cartCount(): LiveData<ApiResponse<CartBean>>

    /**
     * Changes the cart entry with the given id; type is forwarded as an integer field without
     * checks here, and uid falls back to TokenConfig.getMainUid() when the caller omits it.
     */
    @FormUrlEncoded
    @POST("shopping/upshopping")
    fun updateCart(
        @Field("id") id: Int,
        @Field("type") type: Int,
        @Field("uid") uid: String = TokenConfig.getMainUid()
    ): LiveData<ApiResponse<Any>>

    /**
     * Unlike updateCart, takes the id as a String and sends no uid field.
     */
    @FormUrlEncoded
    @POST("shopping/shoppingdel")
    fun cartDelete(
        @Field("id") id: String
    ): LiveData<ApiResponse<Any>>

    /**
     * 提交订单
     */
    @FormUrlEncoded
    @POST("zytrade/insertzytrade")
    fun submitOrder(
        @Field("uid") uid: String,
        @Field("pay_price") pay_price: String,
        @Field("d_price") d_price: String,
        @Field("ress") ress: String,
        @Field("name") name: String,
        @Field("mobile") mobile: String,
        @Field("product_allnum") total_num : String,
        @Field("order") order: String,
        @Field("email") email: String?,
        @Field("f_price") f_price: String,
        @Field("f_type") f_type: String,
        @Field("type") type: Int = 2,
        @Field("pay_type") pay_type: Int,
        @Field("coupon_id") coupon_id :String,
        @Field("username") username: String
    ): LiveData<ApiResponse<PayBean>>

    /**
     * 订单列表
     */
    @FormUrlEncoded
    @POST("user/selectorder")
    fun orderList(
        @Field("status") status: Int = 1,
        @Field("page") page: Int = 1
    ): LiveData<ApiResponse<List<OrderBean>>>

    /**
     * 删除订单
     */
    @FormUrlEncoded
    @POST("zytrade/orderdel")
    fun orderDelete(
        @Field("order_id") order_id: String,
        @Field("uid") uid: String = TokenConfig.getMainUid()
    ): LiveData<ApiResponse<Any>>

    /**
     * 订单详情
     */
    @FormUrlEncoded
    @POST("user/selectorderdetails")
    fun orderDetail(
        @Field("oid") id: String,
        @Field("uid") uid: String = TokenConfig.getMainUid()
    ): LiveData<ApiResponse<OrderBean>>

    /**
     * 获取支付参数
     */
    @FormUrlEncoded
    @POST("user/wgxpay")
    fun orderPay(
        @Field("order_id") order_id: String
    ): LiveData<ApiResponse<PayBean>>

    /**
     * 获取stripe密钥
     */
    @FormUrlEncoded
    @POST("zytrade/getkey")
    fun createEphemeralKey(
        @FieldMap apiVersionMap:HashMap<String, String>
    ): LiveData<ApiResponse<StripePayBean>>

    /**
     * 获取stripe paymentintent
     */
    @FormUrlEncoded
    @POST("zytrade/test")
    fun createPaymentIntent(
        @FieldMap params:Map<String, Any>
    ): LiveData<ApiResponse<StripePayBean>>

    /**
     * 获取stripe setupintent
     */
    @FormUrlEncoded
    @POST("create_setup_intent")
    fun createSetupIntent(
        @FieldMap params:HashMap<String, Any>
    ): LiveData<ApiResponse<StripePayBean>>



    /**
     * 确认收货
     */
    @FormUrlEncoded
    @POST("zytrade/surereceive")
    fun orderReceive(
        @Field("zid") zid: String
    ): LiveData<ApiResponse<Any>>

    /**
     * 校验优惠券
     */
    @FormUrlEncoded
    @POST("coupon/checkcoupon")
    fun validateCoupon(
        @Field("code") code: String,
        @Field("uid") uid: String = TokenConfig.getMainUid()
    ): LiveData<ApiResponse<CouponBean>>


    /**
     * Parameterless POST whose body is parsed into MineCountBean.
     */
    @POST("user/selectnum")
    fun mineCount(): LiveData<ApiResponse<MineCountBean>>


    /**
     * Parameterless POST that shares the base URL and client built in get(), returning
     * EpidemicBean.
     */
    @POST("urgent/getinfo")
    fun getEpidemic(): LiveData<ApiResponse<EpidemicBean>>


    /**
     * Holds the base URL and the factory that turns this interface into a working client.
     */
    companion object {
        // Read once when the companion is initialised, so every get() uses the same prefix;
        // Retrofit's baseUrl requires a path ending in a slash, and the relative paths above are
        // appended to it.
        val baseUrl=HttpConfig.getServerPrefixOther()

        // Builds a fresh OkHttpClient and Retrofit instance on each call and caches nothing, so
        // each returned service has its own connection pool; callers that want one shared client
        // must keep the result. The logging interceptor is configured with loggable(false) and
        // Level.BASIC.
        fun get(): ShopApiService {
            //log拦截器
            val loggingOtherInterceptor=LoggingInterceptor.Builder()
                .loggable(false)
                .setLevel(Level.BASIC)
                .log(4)
                .request("Request")
                .response("Response")
                .build()

            // OkHttp runs application interceptors in the order added, so OkHttpInterceptorOther
            // sees each request first and the logging interceptor sees it after that change.
            val client = OkHttpClient.Builder()
                    .addInterceptor(OkHttpInterceptorOther())//自定义头部拦截器
                    .addInterceptor(loggingOtherInterceptor)
                    .build()
            // LiveDataCallAdapterFactory lets methods return LiveData instead of Call; without it
            // Retrofit would throw when a method is invoked. GsonConverterFactory maps the JSON
            // response body onto ApiResponse and the bean types.
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(LiveDataCallAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ShopApiService::class.java)
        }
    }
}
