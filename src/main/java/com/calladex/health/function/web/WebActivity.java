/*
 * Hosts a `WebView` whose page is chosen by a type code and/or a URL taken from the intent extras.
 * Types 0, 1 and 3 build their URLs from `HttpConfig` hosts through `handleUrl`. Type 5 loads a
 * skin article and adds share and refresh buttons. Any other case loads the given URL.
 * `initVariables` fills `mType`, `mUrl` and `bean`, which `handleType` and the clients then read.
 * The `WebViewClient` hands phone, mail and custom-scheme links to other apps and moves http links
 * to https; a load error closes the screen. Sharing renders the whole page into a bitmap, saves
 * it, and shows it in a preview dialog.
 */
package com.calladex.health.function.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.base.FileConfig;
import com.calladex.health.config.base.HttpConfig;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.rx.RxHelper;
import com.calladex.health.config.rx.RxSubscriber;
import com.calladex.health.db.manager.DataManager;
import com.calladex.health.function.skincare.model.SkinArticleWrapperBean;
import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseSimpleActivity;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.utils.AppStatusUtil;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.ShareHelper;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.SystemUtil;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.ShareDialogWithPreview;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class WebActivity extends BaseSimpleActivity<BaseModelPresenter<BaseView>, BaseView> {

    /**
     * This one key is used both to write the article into the intent and to read it back out.
     */
    private static final String EXTRA_DATA_SKIN_ARTICLE = "data";

    /**
     * -1 means no type was passed. Together with an empty URL, it makes `handleType` load nothing.
     */
    private int mType = -1;
    private String mUrl;
    private WebView mWebView;

    private View mBackIv;
    private TextView tv_title;
    private ProgressBar progressBar;
    private View iv_share;
    private View iv_refresh;

    public static Intent getStartIntent(Context context, int type) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    public static Intent getStartIntent(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    public static Intent getStartIntent(Context context, int type, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        return intent;
    }

    public static Intent getStartIntent(Context context, SkinArticleWrapperBean.SkinArticleBean bean) {
        Intent intent = new Intent(context, WebActivity.class);
        // Type 5 is the code `handleType` treats as a skin article.
        intent.putExtra("type", 5);
        intent.putExtra(EXTRA_DATA_SKIN_ARTICLE, bean);
        return intent;
    }

    @Override
    protected BaseModelPresenter createPresenter() {
        return new BaseModelPresenter<BaseView>();
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) return;

        if (intent.hasExtra("type")) {
            // The `hasExtra` guard leaves `mType` at -1 when no type is supplied.
            mType = intent.getIntExtra("type", mType);
        }

        if (intent.hasExtra("url")) {
            mUrl = intent.getStringExtra("url");
        }
        if(intent.hasExtra(EXTRA_DATA_SKIN_ARTICLE)){
             // This check runs last, so the article's own URL overrides any separate "url" extra.
             // `bean` is the field declared further down, which `handleType` and `share` read.
             bean = (SkinArticleWrapperBean.SkinArticleBean) intent.getSerializableExtra(EXTRA_DATA_SKIN_ARTICLE);
            mUrl = bean.getUrl();
        }
    }

    @Override
    protected void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This makes the `WebView` draw the whole document rather than only the visible part,
            // which `generateSharePic` relies on. It has to be called before any `WebView` is
            // created, hence before `setContentView` inflates one.
            WebView.enableSlowWholeDocumentDraw();
        }
        setContentView(R.layout.activity_web);
        mWebView = (WebView) findViewById(R.id.web_view);
        mBackIv = findViewById(R.id.back_iv);
        iv_share = findViewById(R.id.iv_share);
        iv_refresh = findViewById(R.id.iv_refresh);
        tv_title = (TextView) findViewById(R.id.web_title);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // The settings and clients are installed before `handleType` issues the first `loadUrl`,
        // so the first page already uses them.
        initWeb();
        initListener();
        handleType();

    }


    private void handleType() {
        // The method returns only when both values are missing. A URL with no type falls through
        // to the default branch.
        if (mType == -1 && TextUtils.isEmpty(mUrl)) return;

        LogUtil.d("url:" + mUrl);

        switch (mType) {
            case 0:
                // 购买
                String buyUrl = StringUtil.isEmpty(mUrl) ? handleUrl(HttpConfig.WEB_HOST_BUY) : mUrl;
                mWebView.loadUrl(buyUrl);
                break;
            case 1:
                // 关于我们
                setTitleText(R.string.about_us);
                String aboutUsUrl = handleUrl(HttpConfig.WEB_HOST_ABOUT_US);
                LogUtil.d("about us:" + aboutUsUrl);
                mWebView.loadUrl(aboutUsUrl);
                break;
            case 2:
                mWebView.loadUrl(mUrl);
                break;
            case 3:
                // 通向阳胎心介绍
                setTitleText(R.string.to_find_fetal_heart);
                if (LanguageConfig.INSTANCE.isChinese()) {
                    mWebView.loadUrl(handleUrl(HttpConfig.INTRODUCE_TXY_URL_CN));
                } else {
                    mWebView.loadUrl(handleUrl(HttpConfig.INTRODUCE_TXY_URL_EN));
                }
                break;
            case 5:
                // In article mode the title view is hidden. Later title updates still set its text
                // but stay invisible.
                iv_share.setVisibility(View.VISIBLE);
                iv_refresh.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.INVISIBLE);
                mWebView.loadUrl(mUrl);
                // The statistics call is made once per page open, with 2 and the article id as a
                // string.
                if(bean!=null) DataManager.statisticSkinArticle(2,""+bean.getId());
                // `throttleFirst` ignores taps within 200 ms of an accepted one, so a quick double
                // tap captures and shares the page once. The error consumer prints failures
                // instead of leaving them unhandled.
                RxView.clicks(iv_share).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        generateSharePic();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
                iv_refresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mWebView.reload();
                    }
                });
                break;
            default:
                mWebView.loadUrl(mUrl);
                break;
        }
    }

    private void setTitleText(final int resId) {
        tv_title.setText(resId);
    }

    private void setTitleText(final String s) {
        tv_title.setText(s);
    }

    public boolean isAboutUsPage() {
        return mType == 1 ? true : false;
    }

    /**
     * Every parameter starts with "&", so the base URL is expected to already carry a query
     * string. For example, "…?a=1" becomes "…?a=1&from=2&version=<versionName>&lang=cn" when the
     * language is Chinese.
     */
    private String handleUrl(String url) {
        return new StringBuilder()
                .append(url).append("&from=2")
                .append("&version=").append(SystemUtil.getVersionName())
                .append("&lang=").append(LanguageConfig.INSTANCE.isChinese() ? "cn" : "en")
                .toString();
    }

    private void initWeb() {
        WebSettings webSettings = mWebView.getSettings();

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The network state is read only once, at setup. Online, normal caching is used; offline,
        // cached copies are preferred even when stale, and the network is used only when there is
        // no cached copy.
        if (AppStatusUtil.networkOk()) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(FileConfig.APP_PATH_CACHE);
        webSettings.setAppCachePath(FileConfig.APP_PATH_CACHE);
        webSettings.setAppCacheEnabled(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(false);
    }

    private void initListener() {
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("web activity", "url = " + url);
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                }

                if (url.startsWith("mailto:")) {
                    Intent email = new Intent(Intent.ACTION_SENDTO);
                    email.setData(Uri.parse(url));
                    startActivity(email);
                    return true;
                }

                // Any http or https link is first converted to https. For the site prefix checked
                // here, the bare root gets "cn/" or "en/" by language, and then "www" is replaced
                // by "m". For example, the http root with English selected ends up as the https
                // "m" host followed by "/en/".
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    String httpsUrl = url.replace("http://", "https://");
                    if (httpsUrl.startsWith("https://www.vendor.example/")) {
                        if (httpsUrl.equals("https://www.vendor.example/")) {
                            httpsUrl = httpsUrl + (LanguageConfig.INSTANCE.isChinese() ? "cn/" : "en/");
                        }
                        if (httpsUrl.startsWith("https://www.vendor.example/")) {
                            httpsUrl = httpsUrl.replace("https://www", "https://m"); // 替换成 m 站域名
                        }
                        mWebView.loadUrl(httpsUrl);
                    } else if (url.contains("http://")) {
                        url = url.replace("http://", "https://");
                        mWebView.loadUrl(url);
                    } else {
                        return false;
                    }
                    return true;
                }

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    // 防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    return true;//没有安装该app时，返回true，表示拦截自定义链接，但不跳转
                }
                return true;
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
                // Focus is requested again after every zoom change.
                mWebView.requestFocus();
                mWebView.requestFocusFromTouch();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                //这里切记不取弹框或者回调网页的error方法，因为在我们加载的网页不能访问的时候或者本地html不合理的时候，会回调多次这里容易弹框很多
                //只有当无网络的时候可以考虑给予用户弹框提示，
                finish();
            }
        });

        mWebView.setWebChromeClient(new MyWebChromeClient());
        //后退
        mBackIv.setOnClickListener(v -> finish());
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar tracks progress from 0 to 100 and hides at exactly 100.
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                //加载完毕进度条消失
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                //更新进度
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            // Confirming at once and returning true means no alert dialog is ever shown; page
            // scripts simply continue.
            result.confirm();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            // A page calling `window.close()` closes the whole activity.
            finish();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The title follows the page only when a URL extra was passed. Type 3 keeps the title
            // set in `handleType`, and type 4 always shows the fixed string.
            if (!TextUtils.isEmpty(mUrl)) {
                if (mType == 3) {
                    //通向阳胎心介绍
                    //不需要设置标题
                } else if (mType == 4) {
                    //胎心百科
                    setTitleText(R.string.baike);
                } else {
                    setTitleText(title);
                    LogUtil.i(TAG, "web title:" + title + " url:" + view.getUrl());
                }
            }

        }

    }

    /**
     * `pic` holds the local path of the saved screenshot. `generateSharePic` sets it just before
     * calling `share`.
     */
    private String pic;
    private SkinArticleWrapperBean.SkinArticleBean bean;
    private Bitmap bitmap;
    private ShareDialogWithPreview shareDialog;

    private void generateSharePic() {
        // `getContentHeight` is in CSS pixels, so it is scaled to screen pixels and rounded. For
        // example, 1001 × 1.5 + 0.5 = 1502.
        int contentHeight = (int) (mWebView.getContentHeight() * mWebView.getScale() + 0.5);
        // A page with no height yet is skipped, because `createBitmap` rejects a zero height.
        if (contentHeight <= 0) return;
        // `RGB_565` uses two bytes per pixel, half of `ARGB_8888`, which matters for a tall
        // full-page capture. It has no alpha channel.
        Bitmap bitmap = Bitmap.createBitmap(mWebView.getWidth(), contentHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        mWebView.draw(canvas);

        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bitmap);

        // The subscription is registered through `addSubscription`. Only the first returned path
        // is used, matching the single bitmap saved.
        addSubscription(ShareHelper.INSTANCE.saveImage2localBitmap(getContext(), bitmaps)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<List<String>>(this) {

                    @Override
                    protected void _onNext(List<String> pathUri) {
                        pic = pathUri.get(0);
                        share();
                    }
                }));
    }

    private void share() {
        // The dialog is created on first use and reused afterwards, getting the newest picture
        // each time.
        if (shareDialog == null) {
            shareDialog = new ShareDialogWithPreview(this);
        }
        shareDialog.setPic(pic);
        // The article's title, subtitle, image, URL and id are attached only in article mode.
        if (mType == 5 && bean != null)
            shareDialog.setShareParam(new ShareDialogWithPreview.ShareParams(bean.getTitle(), bean.getSubtitle(), bean.getShare_pic(), bean.getUrl(), bean.getId() + "", true));

        shareDialog.setOnPositiveClick(new Function1<Bitmap, Unit>() {
            @Override
            public Unit invoke(Bitmap bitmap) {
                // The dialog's positive action saves the bitmap to the gallery and shows a toast
                // for success or failure.
                if (ShareHelper.INSTANCE.saveToGallery(getContext(), bitmap)) {
                    ToastUtil.show(R.string.save_success);
                } else {
                    ToastUtil.show(R.string.save_failed);
                }
                return null;
            }
        });
        shareDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit path here goes through `finish`: the back button, a load error and a closed
        // window. So the `WebView` is destroyed right after the activity is marked finishing.
        mWebView.destroy();
        setTransitionMode(BaseAppActivity.TransitionMode.RIGHT_OUT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and dropped here so it does not stay attached to a destroyed
        // activity.
        if(shareDialog!=null){
            shareDialog.dismiss();
            shareDialog =null;
        }
    }
}
