/*
 * OkHttp interceptor that signs outgoing requests and normalizes JSON replies. handleRequest
 * merges the request's parsed parameters with signature, timestamp, randomstr, version, lang,
 * from, source and uid. It places them in the query for GET requests, and rebuilds form-like
 * bodies for POST, PUT, DELETE and PATCH. handleResponse re-serializes JSON replies, logging out
 * on code 103 and removing an empty "data" entry. The companion helpers add the same signing
 * fields to form or multipart builders that callers assemble themselves, and every path shares
 * sign().
 */
package com.calladex.health.config.net

import android.text.TextUtils
import com.calladex.health.config.HealthApp
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.lib.okHttp.utils.MD5
import com.calladex.health.lib.okHttp.utils.OkHttpInterceptorUtils
import com.calladex.health.lib.okHttp.utils.Sha1Util
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.SystemUtil
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * @desc Okhttp 拦截器
 *
 */
class OkHttpInterceptorOther : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        // The request is rewritten first, then sent, then the reply is rewritten.
        var request: Request = chain.request()

        //处理请求
        request = this.handleRequest(request)

        //执行请求
        var response= chain.proceed(request)

        //处理响应
        response = this.handleResponse(response,chain)

        if(response.code== 500 && ( 400 <= response.code && 402 >= response.code)){
        } else if(response.code== 500 && (405 <= response.code && 499 >= response.code)){
        }else if(response.code== 500){
        }
        // Returns whatever handleResponse produced.
        return response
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

    /**
     * 处理请求，解析请求参数，添加公共参数服务
     *
     * @param request 入参Request
     * @return 出参Request
     */
    fun handleRequest(request: Request): Request {

        // Stays the untouched original for other methods and for bodies that are not rebuilt, such
        // as JSON or multipart. Those requests also do not get the lang header.
        var newRequest: Request = request

        //解析请求参数
        var params: MutableMap<String, String>? = OkHttpInterceptorUtils.parseParams(request)
        // A null result from parseParams becomes an empty map, so the signing fields are still
        // added.
        if (params == null) {
            params = HashMap()
        }

        //添加 signature、timestamp、randomStr
        val randomStr = ((Math.random() * 9 + 1) * 100000).toInt().toString()
        val timestamp = (System.currentTimeMillis() * 1000).toString()   // 毫秒 * 1000 = 微秒
        // randomStr always has six digits: Math.random() is in [0,1), so (r*9+1)*100000 truncates
        // into 100000..999999. The timestamp is milliseconds times 1000, so 1234 ms becomes
        // "1234000". Both values are also sent, which lets the signature be recomputed from the
        // request.
        params!!["signature"] = sign(timestamp, randomStr)
        params!!["timestamp"] = timestamp
        params!!["randomstr"] = randomStr
        //添加版本号
        val version :String = SystemUtil.getVersionName()
        // Map puts replace same-named caller parameters, so version, lang and from always take
        // these values.
        params!!["version"] = version
        params!!["lang"] = LanguageConfig.getLangCode()
        params!!["from"] = "2"
        // source falls back to "2" only when the caller supplied none.
        if(!params.containsKey("source")){
            params!!["source"] = "2"
        }
        // A non-empty main uid overrides any caller uid. Otherwise the caller's uid is kept.
        if (!TextUtils.isEmpty(TokenConfig.getMainUid())) {
            val mainUid  = TokenConfig.getMainUid()
            params!!["uid"] = mainUid!!
        }

        //Get请求添加参数到url
        val method:String = request.method
        val oldUrl :HttpUrl = request.url
        val builder = request.newBuilder().addHeader("lang", LanguageConfig.getLangCode())
        // For GET, every merged parameter is appended to the existing URL, and the method and body
        // stay as they were.
        if ("GET" == method) {
            val urlBuilder = oldUrl.newBuilder()
            for (key in params.keys) {
                val value = params[key]
                urlBuilder.addQueryParameter(key, value)
            }
            //添加language
            urlBuilder.addQueryParameter("lang", LanguageConfig.getLangCode())
            newRequest = builder.url(urlBuilder.build()).build()

        } else if ("POST" == method || "PUT" == method || "DELETE" == method || "PATCH" == method) {

            // Only FormBody instances, or bodies with no content type (including a missing body),
            // are rebuilt. Other content types fall through unchanged.
            if (request.body is FormBody || request.body?.contentType() == null) {

                //添加参数到Form
                val requestBodyBuilder = FormBody.Builder()
                LogUtil.i("form params  -------   start")
                for (key in params.keys) {
                    val value = params[key]!!
                    LogUtil.i(key + ":" + value)
                    // Parameters with empty values are dropped from the rebuilt form.
                    if (!TextUtils.isEmpty(value)) {
                        requestBodyBuilder.add(key, value)
                    }
                }
                LogUtil.i("form params  -------   end")
                // The rebuilt request keeps its original method.
                newRequest = builder.url(oldUrl.newBuilder().addQueryParameter("lang", LanguageConfig.getLangCode()).build()).method(method, requestBodyBuilder.build()).build()

            }
        }
        // Returns the rebuilt request, or the original when no branch rebuilt it.
        return newRequest
    }


    /**
     * 处理响应，解析响应参数，解析接口服务状态码
     */
    fun handleResponse(response:Response , chain:Interceptor.Chain): Response {

        val request: Request = chain.request()
        //解析响应数据，是否检验接口服务状态码，token过期等
        var newResponse: Response = response

        val responseBodyStr: String? = OkHttpInterceptorUtils.readResponseStr(response)
        // A string that is not a JSON object throws here, and the catch leads to returning the
        // original response. optInt below also accepts "103" given as a string.
        try {

            //解析
            val bodyJson: JSONObject = JSONObject(responseBodyStr)

            //判断是否需要统一检验接口服务状态码，例如：token过期
            if (bodyJson.optInt("code") ==  103) {
                //token 过期处理
                HealthApp.logOut()
                startLoginActivity()
            }

            // optString yields "" for a missing or empty "data". put with a null value removes the
            // mapping, so {"code":0,"data":""} becomes {"code":0}.
            if (TextUtils.isEmpty(bodyJson.optString("data"))) {
                bodyJson.put("data", null)
            }
            //生成新的body
            val body: ResponseBody = ResponseBody.create("text/html".toMediaTypeOrNull(), bodyJson.toString())
            // Status and headers are kept. Only the body is replaced by the re-serialized JSON,
            // typed text/html.
            return response.newBuilder().body(body).build()

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached only when parsing failed, and it is the response passed in.
        return newResponse
    }

    private fun startLoginActivity() {
    }


    /**
     * These helpers serve callers that build bodies themselves, such as multipart uploads, which
     * handleRequest leaves untouched because they carry a content type.
     */
    companion object {

        /**
         * 给MultipartBody.Builder设置公共参数服务
         *
         * @param builder 原 MultipartBody.Builder
         * @return   新 MultipartBody.Builder
         */
        fun addPublicParamsToMultipart(builder: MultipartBody.Builder): MultipartBody.Builder {

            //添加 signature、timestamp、randomStr
            val randomStr = ((Math.random() * 9 + 1) * 100000).toInt().toString()
            val timestamp = (System.currentTimeMillis() * 1000).toString()  //毫秒*1000 = 微秒
            builder.addFormDataPart("signature", sign(timestamp, randomStr))
            builder.addFormDataPart("timestamp", timestamp)
            builder.addFormDataPart("randomstr", randomStr)
            builder.addFormDataPart("lang", LanguageConfig.getLangCode()!!)
            // As in handleRequest, uid is added only when a non-empty main uid is stored.
            if (!TextUtils.isEmpty(TokenConfig.getMainUid())) {
                val mainUid  = TokenConfig.getMainUid()
                builder.addFormDataPart("uid", mainUid!!)
            }
            return builder
        }


        /**
         * 给FormBody.Builder设置公共参数服务
         *
         * @param builder 原 FormBody.Builder
         * @return   新 FormBody.Builder
         */
        fun addPublicParamsToForm(builder: FormBody.Builder): FormBody.Builder {

            //添加 signature、timestamp、randomStr
            val randomStr = ((Math.random() * 9 + 1) * 100000).toInt().toString()
            val timestamp = (System.currentTimeMillis() * 1000).toString()  //毫秒*1000 = 微秒
            builder.add("signature", sign(timestamp, randomStr))
            builder.add("timestamp", timestamp)
            builder.add("randomstr", randomStr)
            builder.add("lang", LanguageConfig.getLangCode()!!)
            if (!TextUtils.isEmpty(TokenConfig.getMainUid())) {
                val mainUid  = TokenConfig.getMainUid()
                builder.add("uid", mainUid!!)
            }
            return builder
        }


        /**
         * 将时间戳、随机数和密钥混合加密获得密文Md5
         */
        private fun sign(timestamp: String, randomStr: String): String {

            // Sorts the fixed first string, the timestamp and randomStr as plain strings, so the
            // order depends on their characters and not on the order they were added. For example,
            // "1234000" sorts before "567890" because '1' < '5'.
            val list = ArrayList<String>()
            list.add("APP_SECRET_PLACEHOLDER")
            list.add(timestamp)            //毫秒*1000 = 微秒
            list.add(randomStr)
            //字典排序
            Collections.sort(list)
            //拼接
            val sb = StringBuilder()
            for (s in list) {
                sb.append(s)
            }
            // The sorted strings are joined, hashed with SHA, then hashed with MD5, and the result
            // is uppercased.
            return MD5.md5(Sha1Util.encryptToSHA(sb.toString())).toUpperCase()
        }
    }

}
