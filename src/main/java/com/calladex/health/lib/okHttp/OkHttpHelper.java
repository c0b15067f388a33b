/*
 * Holds one shared OkHttp setup for the whole app and the entry points for sending requests. The
 * setters change a single shared OkHttpClient.Builder and return the helper so calls can be
 * chained. getOkHttpClient builds a new client from that builder on every call, so configuration
 * has to happen before the clients that need it are built. Requests start from the static get/post
 * factories. singleRequest and finishSingleRequest keep a list that blocks a second send of an
 * unfinished request marked as single. Cancelling walks the dispatcher's queued and running calls
 * by tag and also releases the matching single-request entries.
 */
package com.calladex.health.lib.okHttp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.calladex.health.config.HealthApp;
import com.calladex.health.config.net.OkHttpInterceptor;
import com.calladex.health.lib.okHttp.builder.GetBuilder;
import com.calladex.health.lib.okHttp.builder.PostBuilder;
import com.calladex.health.lib.okHttp.callback.BitmapCallback;
import com.calladex.health.lib.okHttp.cookie.CookieJarImpl;
import com.calladex.health.lib.okHttp.cookie.store.CookieStore;
import com.calladex.health.lib.okHttp.model.HttpHeaders;
import com.calladex.health.lib.okHttp.model.HttpParams;
import com.calladex.health.lib.okHttp.request.BaseRequest;
import com.calladex.health.lib.okHttp.utils.HttpsUtil;
import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.internal.platform.Platform;

/**
 * OkHttp静态调用类
 */
public class OkHttpHelper {

    private static final long DEFAULT_MILLISECONDS = 10000;             //默认的超时时间
    /**
     * volatile makes sure another thread never sees a partly built instance through the
     * unsynchronized first check in getInstance.
     */
    private static volatile OkHttpHelper mInstance;                     //单例对象
    /**
     * Bound to the main looper, so whatever callers post through getDelivery runs on the UI
     * thread.
     */
    private Handler mDelivery;                                          //用于在主线程执行的调度器
    private OkHttpClient.Builder mOkHttpClientBuilder;                  //ok请求的builder对象
    private CookieJarImpl mCookieJar;                                   //cookie管理器
    /**
     * Created lazily on the first single request; it stays null until then, and
     * finishSingleRequest checks for that.
     */
    private List<BaseRequest> mSingleRequestList;                       //所有单个请求的集合
    private HttpParams mCommonParams;                                   //全局公共请求参数
    private HttpHeaders mCommonHeaders;                                 //全局公共请求头

    private OkHttpHelper() {
        //初始化默认操作
        mDelivery = new Handler(Looper.getMainLooper());
        // Every client built later starts from these defaults: the app interceptor, a BASIC-level
        // network logging interceptor, and a hostname verifier that hands off to the platform
        // default.
        mOkHttpClientBuilder = new OkHttpClient.Builder()
                .addInterceptor(new OkHttpInterceptor())
                .addNetworkInterceptor(new LoggingInterceptor.Builder()
                        .loggable(false)
                        .setLevel(Level.BASIC)
                        .log(Platform.INFO)
                        .request("Request")
                        .response("Response")
                        .build()
                )
                .hostnameVerifier(new DefaultHostnameVerifier());
    }

    /**
     * Double-checked locking: the outer check avoids the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating a helper.
     */
    public static OkHttpHelper getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpHelper.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取上下文
     * @return
     */
    public static Context getContext(){
        return HealthApp.getContext();
    }

    /**
     * 获取Handler
     * @return
     */
    public Handler getDelivery() {
        return mDelivery;
    }

    /**
     * 获取ok请求客户端
     * @return
     */
    public OkHttpClient getOkHttpClient() {
        // Builds a new client on every call. Settings changed after this call affect only clients
        // built later. In OkHttp 3 every client built from one builder shares that builder's
        // Dispatcher, which is what lets cancelTag and cancelAllRequest see calls made by earlier
        // clients.
        return mOkHttpClientBuilder.build();
    }

    /**
     * 设置https请求的主机名校验器
     * @param hostnameVerifier
     * @return
     */
    public OkHttpHelper setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        // Replaces the default verifier set in the constructor for every client built afterwards.
        mOkHttpClientBuilder.hostnameVerifier(hostnameVerifier);
        return this;
    }

    /**
     * 信任指定的https证书
     * @param certificates
     * @return
     */
    public OkHttpHelper setCertificates(InputStream... certificates) {
        // No BKS key store and no password are passed, so only the given certificates decide which
        // servers are trusted.
        HttpsUtil.SSLParams sslParams = HttpsUtil.getSslSocketFactory(null, null, certificates);
        mOkHttpClientBuilder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        return this;
    }

    /**
     * 信任指定https证书
     * @param bksFile
     * @param password
     * @param certificates
     * @return
     */
    public OkHttpHelper setCertificates(InputStream bksFile, String password, InputStream... certificates) {
        // Adds a client key store (BKS) and its password to the trusted certificates, for servers
        // that also check the client.
        HttpsUtil.SSLParams sslParams = HttpsUtil.getSslSocketFactory(bksFile, password, certificates);
        mOkHttpClientBuilder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        return this;
    }

    /**
     * Cookie 持久化
     * @param cookieStore
     * @return
     */
    public OkHttpHelper setCookieStore(CookieStore cookieStore) {
        // Each call makes a new jar, so the reference returned by getCookieJar changes; before the
        // first call getCookieJar returns null.
        mCookieJar = new CookieJarImpl(cookieStore);
        mOkHttpClientBuilder.cookieJar(mCookieJar);
        return this;
    }

    /**
     * 获取cookie管理器引用
     * @return
     */
    public CookieJarImpl getCookieJar() {
        return mCookieJar;
    }

    /**
     * 读取超时时间
     * @param timeout
     * @return
     */
    public OkHttpHelper setReadTimeOut(int timeout) {
        // The value is in milliseconds: 15000 gives a 15-second read timeout.
        mOkHttpClientBuilder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        return this;
    }

    /**
     * 写入超时时间
     * @param timeout
     * @return
     */
    public OkHttpHelper setWriteTimeOut(int timeout) {
        mOkHttpClientBuilder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
        return this;
    }

    /**
     * 连接超时时间
     * @param timeout
     * @return
     */
    public OkHttpHelper setConnectTimeout(int timeout) {
        mOkHttpClientBuilder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        return this;
    }

    /**
     * 获取全局公共参数
     * @return
     */
    public HttpParams getCommonParams() {
        return mCommonParams;
    }

    /**
     * 添加全局公共参数
     * @param commonParams
     * @return
     */
    public OkHttpHelper addCommonParams(HttpParams commonParams) {
        // Created on the first add and merged into on later adds, so getCommonParams returns null
        // until something has been added.
        if (mCommonParams == null){
            mCommonParams = new HttpParams();
        }
        mCommonParams.put(commonParams);
        return this;
    }

    /**
     * 获取全局公共请求头
     * @return
     */
    public HttpHeaders getCommonHeaders() {
        return mCommonHeaders;
    }

    /**
     * 添加全局公共请求头
     * @param commonHeaders
     * @return
     */
    public OkHttpHelper addCommonHeaders(HttpHeaders commonHeaders) {
        // Lazy like the common params: getCommonHeaders is null until the first add, and later
        // adds merge into the same object.
        if (mCommonHeaders == null){
            mCommonHeaders = new HttpHeaders();
        }
        mCommonHeaders.put(commonHeaders);
        return this;
    }

    /**
     * 添加拦截器
     * @param interceptor
     * @return
     */
    public OkHttpHelper addInterceptor(Interceptor interceptor){
        mOkHttpClientBuilder.addInterceptor(interceptor);
        return this;
    }


    private class DefaultHostnameVerifier implements HostnameVerifier{
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Only hands the check to the platform's default HTTPS hostname verifier.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    //--------------------------------------请求执行方式 start---------------------------------------------//

    /**
     * 添加一个请求
     */
    public boolean singleRequest(BaseRequest request){
        // Returns true when the request may go ahead. A null request is refused.
        if (request == null){
            return false;
        }

        //一个接口的某个请求，在执行一次没有完成的情况下，不能执行第二次，比如登录按钮，在结果没有返回之前不能再次请求接口
        if (request.singleRequest()){
            // Only requests marked as single are tracked. Any other request is never stored and
            // always gets true.
            if (mSingleRequestList == null){
                mSingleRequestList = new ArrayList<>();
            }
            // Finding a duplicate uses BaseRequest's equals. A match means the earlier one has not
            // been finished yet, so this one is refused.
            if (mSingleRequestList.contains(request)){
                return false;
            }
            mSingleRequestList.add(request);
        }
        // The caller must later call finishSingleRequest or cancel by tag; otherwise this request
        // can never be sent again.
        return true;
    }

    /**
     * 在请求接口返回时，结束相关请求，允许再次请求
     * @param tag
     */
    public void finishSingleRequest(Object tag){
        // A null tag, or no tracked requests, means there is nothing to release.
        if (tag == null || mSingleRequestList == null || mSingleRequestList.size() == 0){
            return;
        }

        // A request matches on either its callback or its tag. Returning right after the remove
        // keeps the for-each loop from throwing ConcurrentModificationException, and it means only
        // the first match is released.
        for (BaseRequest request : mSingleRequestList){
            if (tag.equals(request.getCallback()) || tag.equals(request.getTag())){
                mSingleRequestList.remove(request);
                return;
            }
        }
    }

    /**
     * 根据Tag取消请求
     */
    public void cancelTag(Object tag) {
        // Goes through the Dispatcher shared by clients from this builder, so calls already sent
        // by earlier clients can be found.
        Dispatcher dispatcher = getOkHttpClient().dispatcher();
        if (dispatcher == null){
            return;
        }

        // Waiting calls are cancelled first, then those already running. Each match also releases
        // one single-request entry with the same tag.
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
                finishSingleRequest(tag);
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
                finishSingleRequest(tag);;
            }
        }
    }

    /**
     * 取消所有请求请求
     */
    public void cancelAllRequest() {
        Dispatcher dispatcher = getOkHttpClient().dispatcher();
        if (dispatcher == null){
            return;
        }
        // Each cancelled call releases its single-request entry by its own request tag. A call
        // with no tag gets a null there, and finishSingleRequest does nothing with it.
        for (Call call : dispatcher.queuedCalls()) {
            call.cancel();
            finishSingleRequest(call.request().tag());
        }
        for (Call call : dispatcher.runningCalls()) {
            call.cancel();
            finishSingleRequest(call.request().tag());
        }
    }



    /**
     * 返回token失效
     */
    public void tokenInvalid(Context context){
        // The context is not used; token expiry always leads to HealthApp.logOut(true).
        HealthApp.logOut(true);
    }

    /**
     * post请求
     * @return
     */
    public static PostBuilder post(Context context){
        // A new builder on every call, so per-request settings never leak between requests.
        return new PostBuilder(context);
    }

    /**
     * get请求
     * @return
     */
    public static GetBuilder get(Context context){
        return new GetBuilder(context);
    }

    /**
     * 加载图片到ImageView
     * @param view
     * @param url
     */
    public static void loadImage(final ImageView view, String url){
        get(null).url(url).build(new BitmapCallback() {
            // The bitmap is set only when the download produced one; a null result leaves the view
            // as it was.
            @Override
            public void onSuccess(Bitmap response) {
                if (response != null){
                    view.setImageBitmap(response);
                }
            }
        });
    }

    /**
     * 从网络获取图片
     * @param url
     * @param imgName
     * @param savePath
     */
    public static void loadImage(String url, final String imgName, final String savePath){
        get(null).url(url).build(new BitmapCallback() {
            // A null bitmap writes nothing, so no file is created.
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (bitmap != null){
                    try {
                        // The path is plain string concatenation, so savePath must end with a
                        // separator: "/sdcard/img/" plus "a.png" gives "/sdcard/img/a.png".
                        File file = new File(savePath + imgName);
                        if (!file.exists()){
                            // Missing parent folders are made before the file itself is created.
                            file.getParentFile().mkdirs();
                            file.createNewFile();
                        }
                        FileOutputStream fos = new FileOutputStream(file);
                        // PNG is lossless, so the quality value 100 has no effect on the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
