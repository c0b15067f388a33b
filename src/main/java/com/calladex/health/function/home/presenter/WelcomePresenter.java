/*
 * Runs the welcome screen's start-up flow. parseGetIntent reads the logout, token-invalid and
 * came-from-login flags; initDate then checks network and login before fetching the open-screen
 * configuration. That configuration carries a forced-update record and a start-up advertisement.
 * Depending on file permission and whether both ad images are already cached, it shows the cached
 * ad or goes to the home decision, which opens home for a logged-in user with a passing language
 * check and otherwise shows the update dialog or the initial page. parseGetIntent must run before
 * initDate for the login and logout flags to stop the configuration fetch.
 */
package com.calladex.health.function.home.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.base.FileConfig;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.function.home.model.OpenScreenConfigureBean;
import com.calladex.health.function.home.model.WelcomeContract;
import com.calladex.health.function.home.model.WelcomeModelImpl;
import com.calladex.health.function.web.WebActivity;
import com.calladex.health.lib.base.presenter.BasePresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.NetworkUtils;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.DialogCallBack;

import java.io.File;

public class WelcomePresenter extends BasePresenter<WelcomeContract.View, WelcomeContract.Model> implements View.OnClickListener {

    /**
     * Set by the configuration callback; while it is null, handleForceUpdate treats the situation
     * as "no forced update".
     */
    private OpenScreenConfigureBean.StrongRiseBean forceUpdateEntity;
    /**
     * Set by the configuration callback and dereferenced by clickAdvertisementJump.
     */
    private OpenScreenConfigureBean.StartUpBean startUpEntity;
    private boolean isFromLogin;
    private boolean isLogout;
    private boolean isTokenInvalid;
    /**
     * Stored by initDate and used by appInternalCall, so initDate must run before an ad click.
     */
    private Context mContext;
    //判断访问file的权限
    private boolean filePermissionIsGranted = false;

    @Override
    protected WelcomeContract.Model createModel() {
        return new WelcomeModelImpl();
    }

    public void parseGetIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();

        if (bundle == null) {
            return;
        }

        // Defaults to false when the extra is missing.
        isLogout = bundle.getBoolean("logout", false);

        // The flag is read only when the key is present, and the toast appears only when its value
        // is true.
        if (bundle.containsKey("tokenInvalid")) {
            isTokenInvalid = bundle.getBoolean("tokenInvalid", false);
            if (isTokenInvalid) {//如果Token失效
                ToastUtil.show(R.string.login_is_invalidate_please_login_again);
            }
        }

        //退出时切换到初始页
        if (isLogout) {
            switchToInitPageState();
        }

        //注册和登录进此页面
        isFromLogin = bundle.getBoolean("loginOrRegister", false);

        // Besides resetting the view, this flag makes initDate return before the configuration
        // fetch.
        if (isFromLogin) {
            switchToInitPageState();
        }
    }

    public void initDate(Context ctx, boolean filePermissionIsGranted) {
        // Both are stored before the network check, so they are set even when offline.
        mContext = ctx;
        this.filePermissionIsGranted = filePermissionIsGranted;
        //判断网络
        if (!NetworkUtils.checkNetwork(ctx)) {

            // Offline: only a toast is shown and no screen transition happens.
            ToastUtil.show(R.string.check_network_and_retry);

            return;
        }

        //判断是否已登录
        if (!TokenConfig.hasLogin()) {
            switchToInitPageState();
            return;
        }
        //如果是注册和登录进入这个页面不走下面的流程
        if (isFromLogin) return;
        // Reached only when online, logged in and not arriving from login or register;
        // getOpenScreenConfigure also returns early after a logout.
        getOpenScreenConfigure(ctx);
    }

    public void prepareStartToHomeActivity() {
        // Reads "haveLogin" from the "object" preferences, defaulting to false; home opens only
        // when that flag is true and the view's language check passes.
        Boolean haveLogin = SPUtil.get("object", "haveLogin", false, Boolean.class);
        if (haveLogin != null && haveLogin && getView().checkLanguage()) {
            TokenConfig.getUserTag();
            getView().startToHomeActivity(forceUpdateEntity);
        } else {
            // Either shows the forced-update dialog (upgrade 2) or falls back to the initial page
            // state.
            handleForceUpdate(false);
        }
    }

    /**
     * Same decision as prepareStartToHomeActivity, but on the fallback path it first hides the ad
     * and welcome image and plays the logo animation.
     */
    public void startHomeActivity(Context ctx) {
        Boolean haveLogin = SPUtil.get("object", "haveLogin", false, Boolean.class);
        if (haveLogin != null && haveLogin && getView().checkLanguage()) {
            TokenConfig.getUserTag();
            getView().startToHomeActivity(forceUpdateEntity);
        } else {
            if (getView() != null) {
                /** 隐藏开屏视图*/
                getView().setAdvertisementViewVisibility(View.GONE);
                getView().setWelcomeImageViewVisibility(View.GONE);
                getView().playLogoAnim();
            }
            handleForceUpdate(false);
        }
    }

    private void getOpenScreenConfigure(Context context) {
        if (isLogout) return;
        if (getModel() == null || getView() == null) return;
        getModel().getOpenScreenConfigure(context, TAG, new CommonCallback<OpenScreenConfigureBean>() {

            @Override
            public void onSuccess(OpenScreenConfigureBean openScreenConfigureBean) {

                if (openScreenConfigureBean == null) return;
                if (getModel() == null || getView() == null) return;

                // Both records are kept before branching, so later clicks and update checks can
                // use them.
                forceUpdateEntity = openScreenConfigureBean.getStrong_rise();
                startUpEntity = openScreenConfigureBean.getStart_up();
                // Without file permission, ad handling is skipped and the home/update decision
                // runs directly.
                if (filePermissionIsGranted) {
                    //处理广告信息
                    handleOpenScreenAdvertisement(context, openScreenConfigureBean);
                } else {
                    prepareStartToHomeActivity();
                }
            }
        });
    }

    private void switchToInitPageState() {
        if (getView() != null) {
            /** 隐藏开屏视图*/
            getView().setAdvertisementViewVisibility(View.GONE);
            getView().setWelcomeImageViewVisibility(View.GONE);
            getView().playLogoAnim();
        }
    }

    //强制更新
    private void handleForceUpdate(boolean isStartToHome) {

        // Every call shown passes isStartToHome as false, so the non-forced outcomes here end in
        // switchToInitPageState.
        if (forceUpdateEntity == null) {
            if (isStartToHome) {
                startHomeActivity(getView().getContext().getApplicationContext());
            } else {
                switchToInitPageState();
            }
            return;
        }


        //upgrade为2时强制更新
        if (forceUpdateEntity.getUpgrade() != 2) {
            if (isStartToHome) {
                startHomeActivity(getView().getContext().getApplicationContext());
            } else {
                switchToInitPageState();
            }

            return;
        }

        String tips = "";
        //按当前语言显示需要强制更新的提示语
        if (LanguageConfig.INSTANCE.isChinese()) {
            tips = forceUpdateEntity.getTip();
        } else {
            tips = forceUpdateEntity.getTip_en();
        }

        // Only commit is handled here, and it opens the update URL from the same record.
        getView().showForceUpdateDialog(tips, new DialogCallBack() {
            @Override
            public void commit() {
                super.commit();
                //打开到指定的网页
                getView().startToOpenWebUrl(forceUpdateEntity.getUrl());
            }
        });
    }

    /**
     * 下载开屏广告图片,并缓存
     */
    private void downLoadOpenScreenAdvertisementImage(Context context, String pictureUrl, String iconUrl) {
        // Nothing is downloaded unless both URLs are present.
        if (TextUtils.isEmpty(pictureUrl) || TextUtils.isEmpty(iconUrl))
            return;
        // The file name is the last path segment, e.g. ".../ad/x.png" gives "x.png". This matches
        // getFileNameFromUrl, so handleOpenScreenAdvertisement finds the files on a later launch.
        String[] imageStrings = pictureUrl.split("/");
        String[] iconStrings = iconUrl.split("/");
        OkHttpHelper.loadImage(pictureUrl, imageStrings[imageStrings.length - 1], FileConfig.APP_PATH_IMAGE);
        OkHttpHelper.loadImage(iconUrl, iconStrings[iconStrings.length - 1], FileConfig.APP_PATH_IMAGE);
    }

    /**
     * 处理显示开屏广告业务
     */
    private void handleOpenScreenAdvertisement(Context context, OpenScreenConfigureBean openScreenConfigureBean) {
        // Missing configuration or start-up data falls back to the home decision.
        if (openScreenConfigureBean == null) {
            prepareStartToHomeActivity();

            return;
        }

        if (openScreenConfigureBean.getStart_up() == null) {
            prepareStartToHomeActivity();

            return;
        }

        // is_show 0 skips the ad and goes straight to startHomeActivity.
        OpenScreenConfigureBean.StartUpBean startUpBean = openScreenConfigureBean.getStart_up();

        //判断是否显示广告  0:不显示
        if (startUpBean.getIs_show() == 0) {
            //跳转到主页
            startHomeActivity(context);
            return;
        }

        String adUrl = startUpBean.getPicture();
        String iconUrl = startUpBean.getIcon();

        // Cache paths use the same last-segment rule as the download.
        String localAdImage = FileConfig.APP_PATH_IMAGE + getFileNameFromUrl(adUrl);
        String localIconImage = FileConfig.APP_PATH_IMAGE + getFileNameFromUrl(iconUrl);

        File localAdImageFile = new File(localAdImage);
        File localIconImageFile = new File(localIconImage);

        // The ad is shown only when both files are cached. Otherwise the download starts for a
        // later launch and the flow continues to home right away.
        if (!localAdImageFile.exists() || !localIconImageFile.exists()) {
            //下载图片
            downLoadOpenScreenAdvertisementImage(context, adUrl, iconUrl);
            //跳转到首页
            prepareStartToHomeActivity();
        } else {
            //开屏页面显示图片和icon
            getView().setAdvertisementView(localAdImage, localIconImage, startUpBean.getSecs());
        }
    }

    /**
     * An empty or null URL yields "", so the built path is just the image directory.
     */
    private String getFileNameFromUrl(String url) {

        if (TextUtils.isEmpty(url)) return "";

        if (TextUtils.isEmpty(url)) return "";

        String[] urls = url.split("/");
        return urls[urls.length - 1];
    }

    @Override
    public void onClick(View v) {
        // Tapping the countdown skips the ad and goes straight to the home decision.
        switch (v.getId()) {
            case R.id.switch_to_eng_text:
                getView().switchLanguage();
                break;
            case R.id.login_button:
                getView().startToLoginActivity();
                break;
            case R.id.register_button:
                getView().startToRegistActivity();
                break;
            case R.id.tv_open_screen_time_counter:
                startHomeActivity(v.getContext());
                break;
            case R.id.ll_open_screen_container:
                //开屏页面点击广告跳转：
                clickAdvertisementJump();
                break;
        }
    }

    private void clickAdvertisementJump() {
        int adType = startUpEntity.getType();//跳转类型 1:内部跳转;2:默认浏览器;3:调用其他app
        String url = startUpEntity.getUrl();//跳转参数
        // Any type other than 1, 2 or 3 does nothing.
        switch (adType) {
            case 1:
                //app内部跳转
                appInternalCall(url);
                break;
            case 2:
                //默认打开浏览器
                getView().callTheDefaultBrowser(url);
                break;
            case 3:
                //调用指定其他app
                getView().callTheSpecifiedOtherApp(url);
                break;
        }
    }

    /**
     * app内部跳转
     *
     * @param url
     */
    private void appInternalCall(String url) {
        //已经登录进入主页
        Intent webIntent;
        Boolean haveLogin = SPUtil.get("object", "haveLogin", false, Boolean.class);
        // The web intent is built before the branch because both branches open it.
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
        webIntent = WebActivity.getStartIntent(mContext, 2, url);
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Logged in: home starts first and the web page opens on top. Otherwise the web page opens
        // and the update check or initial page follows.
        if (haveLogin != null && haveLogin && getView().checkLanguage()) {
            TokenConfig.getUserTag();
            getView().startToHomeActivity(forceUpdateEntity);
            mContext.startActivity(webIntent);
        } else {
            /**开启网页*/
            mContext.startActivity(webIntent);
            /**开启主页*/
            handleForceUpdate(false);
        }

    }

}
