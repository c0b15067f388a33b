/*
 * OkHttp interceptor that rewrites each outgoing URL with session and client parameters, then
 * inspects the reply for a forced sign-out. A "url" header can redirect the request to another
 * scheme, host and port. The token pair, client identifiers, version, time zone and language are
 * always appended, while master and uid are added only when the caller left them out. After the
 * call it reads a copy of the buffered body, and a JSON "code" of "00001" triggers
 * HealthApp.logOut(true). The response is returned with its body still unread.
 */
package com.calladex.health.config.net

import android.text.TextUtils
import com.calladex.health.config.HealthApp
import com.calladex.health.config.base.HttpConfig
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.lib.utils.AppStatusUtil
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.SystemUtil
import java.io.IOException
import java.nio.charset.Charset
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/**
 * @desc Okhttp 拦截器
 *
 */
class OkHttpInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()
        val httpUrl: HttpUrl = request.url
        // uid and master are read from the original URL so that values supplied by the caller take
        // precedence over the stored ones.
        val oldUid: String? = httpUrl.queryParameter("uid")
        val master: String? = httpUrl.queryParameter("master")
        val urlString : String? = request.header("url")
        //初始化一个新的HttpBuilder，然后再重新设置url
        val  builder1 : HttpUrl.Builder = httpUrl.newBuilder()

        if(!TextUtils.isEmpty(urlString)){
            // A header value that HttpConfig cannot map, or whose mapping does not parse as a URL,
            // leaves the original host in place. Only scheme, host and port change, never the path
            // or query.
            val url: HttpUrl? = HttpConfig.getHeaderHost(urlString)?.toHttpUrlOrNull()
            if (url != null) {
                builder1.scheme(url.scheme).host(url.host).port(url.port)
            }
        }

        // addQueryParameter appends rather than replaces, so a name already in the URL ends up
        // present twice.
        builder1.addQueryParameter("oauth_token",TokenConfig.getToken())
            .addQueryParameter("oauth_token_secret",TokenConfig.getTokenSecret())
            .addQueryParameter("from","2")
            .addQueryParameter("apps","Health")
            .addQueryParameter("udid",AppStatusUtil.getUDID())
            .addQueryParameter("version",SystemUtil.getVersionName())

        builder1.addQueryParameter("timezone", TimeZone.getDefault().id).addQueryParameter("lang", LanguageConfig.getLangCode())
        LogUtil.d( "timezone:"+TimeZone.getDefault())

        val masterUid  = TokenConfig.getMaster()
        // master is added only when the request has none or an empty one, and a stored master
        // exists.
        if(TextUtils.isEmpty(master) && !TextUtils.isEmpty(masterUid) ){
            builder1.addQueryParameter("master",masterUid)
        }
        // The stored uid is added only when the request lacks a uid or has an empty one.
        if(TextUtils.isEmpty(oldUid)){
            builder1.addQueryParameter("uid", TokenConfig.getUid())
        }

        request = request.newBuilder().url(builder1.build()).build()

        var responseOnline: Response = chain.proceed(request)

        responseOnline = responseOnline.newBuilder()
            .build()

        if(responseOnline.code==401 || responseOnline.code==403){
            startLoginActivity()

        }
        if(responseOnline.code== 500 && ( 400 <= responseOnline.code && 402 >= responseOnline.code)){
        } else if(responseOnline.code== 500 && (405 <= responseOnline.code && 499 >= responseOnline.code)){
        }else if(responseOnline.code== 500){
        }
        try {
            val response2 = responseOnline.body!!
            val source = response2.source()
            // Buffer the entire body.
            source.request(Long.MAX_VALUE)
            val buffer = source.buffer().clone()

            val charset: Charset = Charset.forName("UTF-8")
            val responseStr: String = buffer.readString(charset)
            // A missing body (the !! above) or a body that is not a JSON object throws, the catch
            // swallows it, and the response is returned as is.
            val resObj  = JSONObject(responseStr)
            // The code is compared as a string. getString turns a numeric 1 into "1", so only the
            // exact string "00001" matches.
            if(resObj.has("code") && "00001"==resObj.getString("code")){
                //登出操作
                HealthApp.logOut(true)
            }
        } catch (e: Exception) {

        }
        // Returns the response that came back from chain.proceed.
        return responseOnline
    }

    /**
     * 设置在线缓存时间
     */
    private fun getCacheControlOnline(): CacheControl {
        val builder = CacheControl.Builder()
        builder.maxAge(0, TimeUnit.MINUTES)
        builder.maxStale(1, TimeUnit.HOURS)
        return builder.build()
    }

    /**
     * 设置离线缓存时间
     */
    private fun getCacheControlOffline(): CacheControl {
        val builder = CacheControl.Builder()
        builder.maxAge(0, TimeUnit.SECONDS)
        builder.maxStale(365, TimeUnit.DAYS)
        return builder.build()
    }

    private fun startLoginActivity() {
    }

}
