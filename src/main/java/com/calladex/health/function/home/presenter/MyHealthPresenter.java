/*
 * Runs the home health screen: setCurrentUserTag is the entry point, reading the current user from
 * TokenConfig and UserConfig, starting a background weight query, requesting the card summary from
 * the model, and loading marketing content for the main account. Every card is built as a HomeCard
 * and handed to the view through replaceHomeCardInList, which receives it from the weight
 * AsyncTask, the network callbacks or the card setters. The first call made while the network is
 * available also fetches the bound-device list and checks for an unfinished skincare session.
 * Resuming a session connects through SkinCareScale, sends stage commands from
 * sendModelCommadToScale and counts device acknowledgements in updateCMDNum. onDestroy releases
 * the dialogs, handler callbacks, Rx subscription, scale callback and weight task.
 */
package com.calladex.health.function.home.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import androidx.lifecycle.Observer;

import com.calladex.health.R;
import com.calladex.health.config.event.SkinCareTimeEvent;
import com.calladex.health.config.function.BodyTemperatureConfig;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.config.net.ApiResponse;
import com.calladex.health.config.net.ServiceGenerator;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.config.rx.RxHelper;
import com.calladex.health.config.rx.RxSubscriber;
import com.calladex.health.db.DBHelper;
import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.manager.TipsManager;
import com.calladex.health.db.model.data.BodyFat;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.db.model.data.Weight;
import com.calladex.health.db.model.data.ZData;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.company_tem.model.EnterpriseBean;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.home.contract.MyHealthFragContract;
import com.calladex.health.function.home.model.EpidemicBean;
import com.calladex.health.function.home.model.FetalEntity;
import com.calladex.health.function.home.model.ForeHeadEntity;
import com.calladex.health.function.home.model.GetBindInfoBean;
import com.calladex.health.function.home.model.HeartRateEntity;
import com.calladex.health.function.home.model.HomeCard;
import com.calladex.health.function.home.model.HomeCardArr;
import com.calladex.health.function.home.model.HomeCardKt;
import com.calladex.health.function.home.model.MarketInfo;
import com.calladex.health.function.home.model.MyHealthModelImpl;
import com.calladex.health.function.home.model.NutritionEntity;
import com.calladex.health.function.home.model.PreconceptionEntity;
import com.calladex.health.function.home.model.RecentInfo;
import com.calladex.health.function.home.model.SkincareEntity;
import com.calladex.health.function.home.model.UserData;
import com.calladex.health.function.skincare.model.CareModeItemBean;
import com.calladex.health.function.skincare.model.CustomSkinModel;
import com.calladex.health.function.skincare.model.SkinCareTimeHelper;
import com.calladex.health.function.skincare.model.SkincareTimeBean;
import com.calladex.health.lib.base.presenter.BasePresenter;
import com.calladex.health.lib.bluetooth.command.AllKindsCommand;
import com.calladex.health.lib.bluetooth.device.ResultCallBack;
import com.calladex.health.lib.bluetooth.device.SkinCareScale;
import com.calladex.health.lib.bluetooth.entity.SkinCareCMD;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.NetworkUtils;
import com.calladex.health.lib.utils.PackageUtils;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.MarketInfoDialog;
import com.calladex.health.widget.TimeOutProgressDialog;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Implements OnTimeOutListener so the three TimeOutProgressDialog instances report their expiry to
 * onTimeOut, tagged with the type code passed when each dialog was built (10 connecting, 20
 * configuring, 30 turning on).
 */
public class MyHealthPresenter extends BasePresenter<MyHealthFragContract.MyHealthView, MyHealthFragContract.MyHealthModel>
        implements TimeOutProgressDialog.OnTimeOutListener {
    /**
     * Re-read from TokenConfig on every setCurrentUserTag call; the weight task and the card
     * request both read it, so it must be set before either starts.
     */
    private UserTag tag;
    /**
     * Holds a copy of the stored user, not the stored instance, so the weight task reads a
     * snapshot; it stays at its previous value when UserConfig has no user for the tag.
     */
    private User mRecordUser;
    /**
     * Loaded once for the tag and then refreshed in place on later calls; the weight task also
     * reassigns it from its background thread when the latest record is a Weight.
     */
    private UserData mUserData;
    private String sex;
    private int age;
    /**
     * Filled only by the weight task, from mUserData, and used there for the weight card's index
     * value.
     */
    private RecentInfo recentInfo;
    private LoadWeightDataTask task;//查询体重的async
    /**
     * Static and written from the bind list's is_force for device type 5, so every instance and
     * other classes reading it see the last value fetched.
     */
    public static int force = 1;//护肤仪1是否强制升级
    /**
     * Same as force, but taken from the entry with device type 8.
     */
    public static int force2 = 1;//护肤仪2是否强制升级
    /**
     * Rebuilt by each checkMarketInfoDialog call and set to null when the user confirms or cancels
     * it; checkMarket shows it only while it is non-null.
     */
    private MarketInfoDialog dialog;//弹出广告图页面
    /**
     * Cached from UserConfig.isMainUser in setCurrentUserTag and passed with every card to
     * replaceHomeCardInList.
     */
    private boolean isMaster = false; // 是否是主账号
    /**
     * Last non-null marketing response; the popup's confirm handler and insertAdvertiseCard read
     * it.
     */
    private MarketInfo marketInfo;
    /**
     * Once set, later setCurrentUserTag calls skip the firmware, marketing-popup and skincare
     * checks and only end the refresh, whether or not the network was up the first time.
     */
    private boolean haveFinishGlobalNotice = false;//策略要求执行一次的东西

    /**
     * Set to true when a pending session is cancelled or the close-dialog event arrives.
     */
    private boolean isSkincareCheckDone = false;//是否已经弹出过护肤仪遗留的提示
    private DialogTwoButton dialog_skincare;//护肤仪意想不到退出的提示dialog
    /**
     * Created lazily on first use and then reused, so each later show only resets the message and
     * timeout.
     */
    private TimeOutProgressDialog bleConfigPregress, bleConnectingProgress;
    private DialogTwoButton mModelSyncFailedDialog, mConnectTimeOutDialog;
    private TimeOutProgressDialog bleTurnOnPregress;
    /**
     * Runs the delayed reconnect and turn-on steps of the single-mode flow; onDestroy clears its
     * pending callbacks.
     */
    private Handler handler = new Handler();
    private Disposable skinCareEventDisposable;
    /**
     * Copied from setCurrentUserTag; while true, the card request callback is built with a null
     * context instead of the view's context.
     */
    private boolean isRefreshing = false;
    /**
     * Marks the second phase of the single-mode flow: false means the next MAC report starts mode
     * sync, true means it starts turning the device on.
     */
    private boolean isUpdateModelFinish = false;
    /**
     * Number of REPORT_UPDATE_SUCCESS replies still expected; sendModelCommadToScale sets it to
     * the number of stage commands it sends, and the callbacks count it down to zero.
     */
    private int updateCMDNum;

    @Override
    protected MyHealthFragContract.MyHealthModel createModel() {
        return new MyHealthModelImpl();
    }

    public void onPause() {

    }

    public void onResume() {

    }

    /**
     * The refresh order matters: tag, user, sex and age are read first, because the weight task
     * and the card request both read tag and mRecordUser as soon as they start.
     */
    public void setCurrentUserTag(Context context, boolean isRefresh) {
        isRefreshing = isRefresh;
        tag = TokenConfig.getUserTag();
        isMaster = UserConfig.isMainUser(tag);
        // A user missing from UserConfig keeps the previous mRecordUser, sex and age rather than
        // clearing them.
        User temp = UserConfig.getUser(tag);
        if (temp != null) {
            mRecordUser = temp.copy();
        }
        if (null != temp) {
            sex = temp.getSex();
            // Age is computed from the stored birthday string, converted to a long timestamp
            // first.
            age = DateUtils.INSTANCE.getAgeByBirth(DateUtils.INSTANCE.dateToLong(temp.getUser_birthday()));
        }
        // The first call loads user data for the tag with the second argument 0; later calls
        // update the existing object through DataConfig instead of replacing it.
        if (null == mUserData) {
            mUserData = DataConfig.getUserData(tag, 0);
        } else {
            DataConfig.updateUserData(mUserData, null, null);
        }
        //加载最新体重数据
        getDeviceWeightData(false);

        //加载卡片列表
        getDeviceCardData(context);
        // The advertisement card is removed for non-main accounts, so switching from a main
        // account to a sub-account drops a previously inserted ad card.
        if (isMaster) {
            //仅主账号支持运营广告图
            checkMarket(context);
        } else {
            //从卡片列表中移除广告卡片
            getView().removeCard(HomeCardKt.CARD_TYPE_ADVERTISEMENT);
        }

        // Runs only on the first refresh; when the network is down, the view is told at once to
        // finish refreshing and to show the offline state, and the checks are not retried later.
        if (!haveFinishGlobalNotice) {
            if (NetworkUtils.checkNetwork(context)) {
                // The bind-list request also triggers the marketing popup check in its success
                // callback, so the popup only appears after the device list has returned.
                checkFirmwareUpgrade(context);
                haveFinishGlobalNotice = true;
                //只要网络正常就检查护肤仪
                checkSkincare();
            } else {
                getView().refreshFinish();
                getView().withoutNetwork();
                haveFinishGlobalNotice = true;
            }
        } else {
            // Later refreshes end the pull-to-refresh state here, while the card request callback
            // also calls refreshFinish when it completes.
            getView().refreshFinish();
        }
    }

    /**
     * Only an ad with status 1 produces a card; any other status, or a null ad, leaves the card
     * list unchanged.
     */
    private void getAdvertiseData(final MarketInfo.HomePageAdBean homePageAdBean) {
        if (homePageAdBean != null && homePageAdBean.getStatus() == 1) {
            HomeCard homeCard = new HomeCard();
            homeCard.setImg(homePageAdBean.getImage());
            homeCard.setUrl(homePageAdBean.getUrl());
            homeCard.setAction_type(homePageAdBean.getAction_type());
            homeCard.setStatus(homePageAdBean.getStatus());
            homeCard.setItemType(HomeCardKt.CARD_TYPE_ADVERTISEMENT);//广告卡片
            getView().replaceHomeCardInList(homeCard, isMaster);
        }
    }


    /**
     * Fetches the bound devices, saves their MACs through BoundDevice and, for the two skincare
     * scale types, stores the current and newest firmware versions in SPUtil before setting the
     * per-user update flag.
     */
    private void checkFirmwareUpgrade(final Context context) {
        OkHttpHelper.post(context).tag(TAG).host("Health2Bind/bindList").build(new CommonCallback<List<GetBindInfoBean>>() {
            @Override
            public void onSuccess(List<GetBindInfoBean> models) {
                // Called before the empty-list check, so the marketing popup is checked even when
                // no device is bound.
                checkMarketInfoDialog(context);
                if (ListUtil.isEmpty(models)) {
                    return;
                }
                // MACs are saved before the loop, because the version comparisons below read them
                // back through BoundDevice to decide whether a scale is bound.
                BoundDevice.setMac(models);
                for (int i = 0; i < models.size(); i++) {
                    int type = models.get(i).getType();
                    switch (type) {
                        case 5://护肤仪1
                            GetBindInfoBean skinscale1Device = models.get(i);
                            // Returns from the whole onSuccess, not just this case, so entries
                            // after a type-5 device are skipped once the view has gone.
                            if (getView() == null) {
                                return;
                            }
                            force = skinscale1Device.getFirmware().is_force;
                            getAlreadyBindDeviceInfo(skinscale1Device);
                            break;
                        case 8://护肤仪2
                            GetBindInfoBean skinscale2_device = models.get(i);
                            // getFirmware() is dereferenced directly, so each type-8 entry is
                            // expected to carry firmware info.
                            force2 = skinscale2_device.getFirmware().is_force;
                            String current_scale2_version = skinscale2_device.getFirmware_version();
                            String new_scale2_version = skinscale2_device.getFirmware().getNewest_version();
                            // Scale-2 versions go under their own keys so they don't overwrite the
                            // scale-1 values written in getAlreadyBindDeviceInfo.
                            SPUtil.put("object", "version2_old_code", current_scale2_version);
                            SPUtil.put("object", "version2_new_code", new_scale2_version);
                            SPUtil.put("config", "bind_info_bean2", skinscale2_device);
                            //护肤仪2版本更新,后台版本对比
                            if (!StringUtil.isBlank(BoundDevice.getBeauty2ScaleMac())) {
                                // Versions are compared part by part as numbers. The
                                // update flag is only written when a scale-2 MAC is bound.
                                UserProfileConfig.INSTANCE.setSkinCareScale2IsNeedUpdate(TokenConfig.getMainUid(), StringUtil.compareVersion(new_scale2_version, current_scale2_version) > 0);
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Stores scale-1 firmware data the same way as the type-8 branch, under the keys without the 2
     * suffix, and sets the scale-1 update flag for the main uid.
     */
    private void getAlreadyBindDeviceInfo(GetBindInfoBean skinscale_device) {
        String skin_scale_mac_filter = BoundDevice.getBeautyScaleMac();
        String current_version = skinscale_device.getFirmware_version();
        String new_version = skinscale_device.getFirmware().getNewest_version();
        SPUtil.put("object", "version_old_code", current_version);
        SPUtil.put("object", "version_new_code", new_version);
        SPUtil.put("config", "bind_info_bean", skinscale_device);
        //护肤仪1版本更新,后台版本对比
        if (!StringUtil.isBlank(skin_scale_mac_filter)) {
            // Versions are compared part by part as numbers. The update flag is only
            // written when a scale-1 MAC is bound.
            UserProfileConfig.INSTANCE.setSkinCareScaleIsNeedUpdate(TokenConfig.getMainUid(), StringUtil.compareVersion(new_version, current_version) > 0);
        }
    }

    /**
     * Dismisses any previous popup, builds a new one and then requests the marketing info; the
     * popup is shown only from checkMarket's success callback, and only when the home-page layer
     * has status 1.
     */
    public void checkMarketInfoDialog(final Context context) {
        if (dialog != null) {//关闭前一次的dialog
            dialog.dismiss();
            dialog = null;
        }

        dialog = new MarketInfoDialog(context, new DialogCallBack() {
            @Override
            public void commit() {
                super.commit();
                // Reads the layer from marketInfo as it is when the button is pressed, which is
                // the response that made the popup show.
                int actionType = marketInfo.getHome_page_layer().getAction_type();
                String url = marketInfo.getHome_page_layer().getUrl();
                // Action type 1 opens the in-app web page, 2 opens the system browser, and 3 tries
                // a shop app before falling back to the browser; any other type does nothing
                // except clear the dialog.
                switch (actionType) {
                    case 1:
                        //内部跳转
                        getView().startToAppWebActivity(url);
                        break;
                    case 2:
                        //外部跳转--网页，跳转系统内置浏览器
                        getView().openUrlWithSystemBrowser(url);
                        break;
                    case 3:
                        //外部跳转--淘宝、天猫、京东
                        String[] urlTmp = url.split("/");
                        String urlDatil = urlTmp[urlTmp.length - 1].replace(".html", "");
                        if (PackageUtils.isJdUrl(url)) {
                            PackageUtils.gotoUrl(context, PackageUtils.checkJd(context, urlDatil));
                        } else if (PackageUtils.isTmallUrl(url)) {
                            PackageUtils.gotoUrl(context, PackageUtils.checkTmall(context, urlDatil));
                        } else if (PackageUtils.isTaobaoUrl(url)) {
                            PackageUtils.gotoUrl(context, PackageUtils.checkTaobao(context, urlDatil));
                        } else {
                            //其他链接跳转系统内置浏览器
                            getView().openUrlWithSystemBrowser(url);
                        }
                        break;
                }
                // Clearing the field makes a later checkMarket call skip showing the popup until
                // checkMarketInfoDialog builds a new one.
                dialog = null;
            }

            @Override
            public void cancel() {
                super.cancel();
                dialog = null;
            }
        });

        checkMarket(context);
    }

    /**
     * Fetches marketing data, keeps it in marketInfo and posts it on RxBus for other subscribers;
     * a null result changes nothing.
     */
    private void checkMarket(final Context context) {
        OkHttpHelper.post(context).tag(TAG).host("Health2Buy/getMarketing").build(new CommonCallback<MarketInfo>() {
            @Override
            public void onSuccess(MarketInfo result) {
                if (result == null) {
                    return;
                }
                marketInfo = result;
                RxBus.INSTANCE.post(result);
                // The popup shows only if a dialog was built by checkMarketInfoDialog and not yet
                // closed; a call from setCurrentUserTag with no open dialog just refreshes the
                // data and the ad card.
                if (result.getHome_page_layer() != null && result.getHome_page_layer().getStatus() == 1 && dialog != null) {
                    dialog.setHomePageLayerBean(result.getHome_page_layer());
                    dialog.show();
                }
                //更新广告卡片
                if (TokenConfig.isMaster()) {
                    insertAdvertiseCard();
                }
            }
        });
    }

    /**
     * 监听关闭继续护肤提示的事件，并取消未完成的护肤
     */
    private void checkSkincare() {
        // Events are received on the main thread because the handler dismisses dialogs; only the
        // close-dialog event type is acted on, and every other SkinCareTimeEvent is ignored.
        skinCareEventDisposable = RxBus.INSTANCE.toObservable(SkinCareTimeEvent.class).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SkinCareTimeEvent>() {
            @Override
            public void accept(SkinCareTimeEvent skinCareTimeEvent) throws Exception {
                // The close event dismisses every resume-related dialog plus the view's progress
                // dialog, but not the turn-on progress dialog.
                if (skinCareTimeEvent.getType() == SkinCareTimeEvent.Companion.getTYPE_CLOSE_RECOTINUE_DIALOG()) {
                    if (dialog_skincare != null) {
                        dialog_skincare.dismiss();
                    }
                    if (null != bleConfigPregress) {
                        bleConfigPregress.dismiss();
                    }

                    if (null != mConnectTimeOutDialog) {
                        mConnectTimeOutDialog.dismiss();
                    }
                    if (null != mModelSyncFailedDialog) {
                        mModelSyncFailedDialog.dismiss();
                    }
                    if (getView() != null) {
                        getView().dismissProgressDialog();
                    }
                    isSkincareCheckDone = true;
                }
            }
        });
        //存在未完成的护肤
        if (SkinCareTimeHelper.INSTANCE.hasUndone()) {
            // The session always lives in the row with key 1.
            SkincareTimeBean skincareTimeBean = DBHelper.getSkincareTimeDao().load(1l);
            long thatTime = System.currentTimeMillis();
            //对护肤仪暂停时间进行校准
            skincareTimeBean.setRemainTime(skincareTimeBean.remainTime - (thatTime - skincareTimeBean.thatTime));
            DBHelper.getSkincareTimeDao().insertOrReplace(skincareTimeBean);

            // The calibrated row is written first and the session is then cancelled through
            // SkinCareTimeHelper.
            cancelSkincare();
        }

    }

    /**
     * 弹框提示继续护肤
     */
    private void showSkincareDialog() {
        // Built once and reused; confirming starts the reconnect, while cancelling abandons the
        // session through cancelSkincare.
        if (dialog_skincare == null) {
            dialog_skincare =
                    new DialogTwoButton(getView().getContext(), new DialogCallBack() {
                        @Override
                        public void commit() {
                            connectSkinscale();
                        }

                        @Override
                        public void cancel() {
                            super.cancel();
                            cancelSkincare();
                        }
                    });
            dialog_skincare.setTitle(StringUtil.getById(R.string.notice));
            dialog_skincare.setButtonText(StringUtil.getById(R.string.confirm), StringUtil.getById(R.string.cancel));
            dialog_skincare.setContent(StringUtil.getById(R.string.has_undone_skincare), true);
        }
        dialog_skincare.show();
    }

    /**
     * 取消继续护肤
     */
    private void cancelSkincare() {
        // Removes this presenter's scale callback before cancelling, so no late device report
        // reaches the resume handlers.
        isSkincareCheckDone = true;
        SkinCareScale.INSTANCE.removeCallback(TAG);
        SkinCareTimeHelper.INSTANCE.cancelSkincare();
    }

    /**
     * Reads the stored session to pick the callback: fromInt 3 uses the two-phase
     * singleModeCallback, and any other value uses resultCallBack.
     */
    private void connectSkinscale() {
        SkincareTimeBean currSkincare = DBHelper.getSkincareTimeDao().load(1l);
        // The connecting dialog is shown before connecting so its 10-second timeout covers the
        // whole connection attempt.
        showConnectingScaleDialog();
        if (currSkincare.fromInt == 3) {
            // The callback is registered under TAG before connect is called, so the
            // REPORT_MAC_ADDRESS sent after connecting is delivered to it.
            SkinCareScale.INSTANCE.addCallback(TAG, singleModeCallback);
        } else {
            SkinCareScale.INSTANCE.addCallback(TAG, resultCallBack);
        }
        SkinCareScale.INSTANCE.connect(BoundDevice.getCurrentSkinScaleMac());
    }

    /**
     * Shows a non-cancelable progress dialog with timeout type 10 and a 10000 ms limit; if it
     * expires, onTimeOut shows the connect-timeout dialog.
     */
    public void showConnectingScaleDialog() {
        // Any exception, for example a NullPointerException from a null view, is printed and
        // swallowed, so no dialog appears.
        try {
            if (null == bleConnectingProgress) {
                bleConnectingProgress = new TimeOutProgressDialog(getView().getContext(), 10);
            }
            bleConnectingProgress.setCancelable(false);
            bleConnectingProgress.setMessage(StringUtil.getById(R.string.connecting_scale_skincare));
            bleConnectingProgress.setTimeOut(10000L, this);
            if (!bleConnectingProgress.isShowing()) {
                bleConnectingProgress.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the connecting dialog, with type 20 and a 5000 ms limit; expiry leads to the
     * model-sync-failed dialog.
     */
    public void showConfigScaleDialog() {
        try {
            if (null == bleConfigPregress) {
                bleConfigPregress = new TimeOutProgressDialog(getView().getContext(), 20);
            }
            bleConfigPregress.setCancelable(false);
            bleConfigPregress.setTimeOut(5000, this);
            bleConfigPregress.setMessage(StringUtil.getById(R.string.configing_scale_skincare));
            if (!bleConfigPregress.isShowing()) {
                bleConfigPregress.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built once; Retry calls connectSkinscale again, while Cancel only closes the dialog and
     * leaves the scale callback registered.
     */
    public void showConnectTimeOutDialog() {
        if (null == mConnectTimeOutDialog) {
            mConnectTimeOutDialog =
                    new DialogTwoButton(getView().getContext(), new DialogCallBack() {
                        @Override
                        public void commit() {
                            super.commit();
                            connectSkinscale();
                        }

                        @Override
                        public void cancel() {
                            super.cancel();
                        }
                    });
            mConnectTimeOutDialog.setTitle(StringUtil.getById(R.string.connect_device_timeout));
            mConnectTimeOutDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getView().getContext().getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
                // Picks the notice text by scale type, where type 1 uses the first scale's text
                // and any other type uses the second's.
                mConnectTimeOutDialog.setContent(getView().getContext().getString(BoundDevice.getCurrSkinScaleType() == 1 ? R.string.connect_skinscale_timeout_notice : R.string.connect_skinscale2_timeout_notice), true);
            mConnectTimeOutDialog.getContentTv().setGravity(Gravity.LEFT);
            mConnectTimeOutDialog.setButtonText(getView().getContext().getString(R.string.retry), getView().getContext().getString(R.string.cancel));
        }
        if (!mConnectTimeOutDialog.isShowing()) {
            mConnectTimeOutDialog.show();
        }
    }

    /**
     * Same layout as the connect-timeout dialog, but the text depends on
     * BoundDevice.isSkinScaleOneInUse rather than the scale type.
     */
    public void showModelSyncFailedDialog() {
        if (null == mModelSyncFailedDialog) {
            mModelSyncFailedDialog = new DialogTwoButton(getView().getContext(), new DialogCallBack() {
                @Override
                public void commit() {
                    super.commit();
                    connectSkinscale();
                }

                @Override
                public void cancel() {
                    super.cancel();
                }
            });
            mModelSyncFailedDialog.setTitle(getView().getContext().getString(R.string.skin_care_model_sync_failed));
            mModelSyncFailedDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getView().getContext().getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            mModelSyncFailedDialog.setContent(getView().getContext().getString(BoundDevice.isSkinScaleOneInUse() ? R.string.connect_skinscale_timeout_notice : R.string.connect_skinscale2_timeout_notice), true);
            mModelSyncFailedDialog.getContentTv().setGravity(Gravity.LEFT);
            mModelSyncFailedDialog.setButtonText(getView().getContext().getString(R.string.retry), getView().getContext().getString(R.string.cancel));
        }
        if (!mModelSyncFailedDialog.isShowing()) {
            mModelSyncFailedDialog.show();
        }
    }

    /**
     * Type 30 with a 5000 ms limit; when it expires, onTimeOut calls this method again, which sets
     * a new 5000 ms timeout and shows the dialog again until dismissDialog closes it.
     */
    public void showTurnOnScaleDialog() {
        try {
            if (null == bleTurnOnPregress) {
                bleTurnOnPregress = new TimeOutProgressDialog(getView().getContext(), 30);
            }
            bleTurnOnPregress.setCancelable(false);
            bleTurnOnPregress.setTimeOut(5000, this);
            bleTurnOnPregress.setMessage(StringUtil.getById(R.string.turnning_on_scale_skincare));
            if (!bleTurnOnPregress.isShowing()) {
                bleTurnOnPregress.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The expired dialog is dismissed before the follow-up is shown; the numbers match the type
     * codes given when each TimeOutProgressDialog was built, and any other code only dismisses.
     */
    @Override
    public void onTimeOut(int timeOutType, Dialog dialog) {
        dialog.dismiss();
        switch (timeOutType) {
            case 10://连接超时
                showConnectTimeOutDialog();
                break;
            case 20://配置超时
                showModelSyncFailedDialog();
                break;
            case 30://开机超时
                showTurnOnScaleDialog();
                break;
        }
    }

    /**
     * Single-connection resume: the MAC report ends the connecting step and sends the stage
     * commands, and each update success counts down updateCMDNum; once it reaches zero the dialogs
     * close, the callback is removed, the scale disconnects and the session continues.
     */
    private ResultCallBack resultCallBack = new ResultCallBack() {
        @Override
        public void onReceiveCMD(SkinCareCMD result) {
            LogUtil.d(TAG, "特征码=" + result.getType() + "  \nvalue=" + result.getValue() + "  \nCMD=" + result.getCmd());
            if (result == null) return;
            switch (result.getType()) {
                case SkinCareCMD.REPORT_MAC_ADDRESS://连接后开始同步模式
                    dismissConnectingDialog();
                    sendModelCommadToScale();
                    break;
                case SkinCareCMD.REPORT_UPDATE_SUCCESS://设置工作模式
                    // For example, with three stage commands sent, updateCMDNum goes 3, 2, 1, 0,
                    // and only the third success finishes the session.
                    updateCMDNum--;
                    if (updateCMDNum == 0) {//模式更新完毕
                        dismissDialog();
                        SkinCareScale.INSTANCE.removeCallback(TAG);
                        SkinCareScale.INSTANCE.disconnect();
                        SkinCareTimeHelper.INSTANCE.continueSkincare();
                    }
                    break;
                case SkinCareCMD.REPORT_UPDATE_FAILED://模式更新失败
                    // A failed update shows the retry dialog; updateCMDNum is not reset here, but
                    // the next sendModelCommadToScale sets it again.
                    showModelSyncFailedDialog();
                    break;
            }
        }
    };

    /**
     * Two-connection resume: the first connection syncs the modes; after all acknowledgements it
     * disconnects, waits 200 ms and reconnects, and the second MAC report, after a 1000 ms delay,
     * sends the turn-on command; the turn-on result then finishes the session.
     */
    private ResultCallBack singleModeCallback = new ResultCallBack() {

        @Override
        public void onReceiveCMD(SkinCareCMD result) {
            Log.i("Comper美容仪", "特征码=" + Integer.toHexString(result.getType()) + "  value=" + result.getValue() + "  CMD=" + result.getCmd());
            if (result == null) return;
            switch (result.getType()) {
                case SkinCareCMD.REPORT_MAC_ADDRESS://连接后同步模式或开机
                    // isUpdateModelFinish tells the two connections apart; it is cleared right
                    // away so a later connection starts from mode sync again.
                    if (!isUpdateModelFinish) {
                        dismissConnectingDialog();
                        sendModelCommadToScale();
                    } else {
                        isUpdateModelFinish = false;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissConnectingDialog();
                                showTurnOnScaleDialog();
                                SkinCareScale.INSTANCE.sendCMDToTurnOnDevice();
                            }
                        }, 1000);
                    }
                    break;
                // Any turn-on result is treated as success here: the callback is removed and the
                // session continues.
                case SkinCareCMD.REPORT_TURN_ON_RESULT://继续护肤
                    SkinCareScale.INSTANCE.removeCallback(TAG);
                    SkinCareScale.INSTANCE.disconnect();
                    SkinCareTimeHelper.INSTANCE.continueSkincare();
                    dismissDialog();
                    break;
                case SkinCareCMD.REPORT_UPDATE_SUCCESS://设置工作模式
                    updateCMDNum--;
                    if (updateCMDNum == 0) {//模式更新完毕
                        // The flag is set before disconnecting so the MAC report from the
                        // reconnect starts the turn-on branch.
                        isUpdateModelFinish = true;
                        if (bleConfigPregress != null) {
                            bleConfigPregress.dismiss();
                        }
                        SkinCareScale.INSTANCE.disconnect();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // connectSkinscale reads the session again, shows the connecting
                                // dialog and registers this callback again before connecting.
                                connectSkinscale();
                            }
                        }, 200);
                    }
                    break;
                case SkinCareCMD.REPORT_UPDATE_FAILED://模式更新失败
                    showModelSyncFailedDialog();
                    break;
            }
        }

        // Only this callback reacts to connection failure; resultCallBack does not override
        // connectFailed.
        @Override
        public void connectFailed() {
            super.connectFailed();
            showConnectTimeOutDialog();
        }
    };

    /**
     * Converts the stored session into per-stage commands based on typeMode and currentStage:
     * stages already finished get duration 0, the current stage gets the remaining time, and later
     * stages get their full length. updateCMDNum is set to the number of stage commands, which
     * excludes the final confirmation.
     */
    private void sendModelCommadToScale() {

        // The config progress dialog starts before the first command so its 5-second timeout
        // covers the whole exchange.
        showConfigScaleDialog();
        SkincareTimeBean currSkincare = DBHelper.getSkincareTimeDao().load(1l);
        if (currSkincare.typeMode == 11) {
            String currentStage = currSkincare.currentStage;
            long remainTime = currSkincare.remainTime;
            //当前阶段在默认模式列表中的位置
            int stageIndex;
            // Maps the stage letter to an index into the default mode list; an unknown or null
            // stage counts as the first stage.
            if (TextUtils.equals(currentStage, "A")) {
                stageIndex = 0;
            } else if (TextUtils.equals(currentStage, "B")) {
                stageIndex = 1;
            } else if (TextUtils.equals(currentStage, "C")) {
                stageIndex = 2;
            } else {
                stageIndex = 0;
            }
            updateCMDNum = 0;
            List<CareModeItemBean> defaultModeList = UserProfileConfig.INSTANCE.getDefaultModeList();
            // Each list entry sends one command, with its cmd string split on "+" into mode codes,
            // so the list may not be longer than SKINCARE_SEND_UPDATEMODELS.
            for (int index = 0; index < defaultModeList.size(); index++) {
                CareModeItemBean modeItem = defaultModeList.get(index);
                List<Integer> cmdList = AllKindsCommand.parseModeToCmd(Arrays.asList(modeItem.getCmd().split("\\+")));
                String strengthCmd = AllKindsCommand.getStrengthCmd(modeItem.getStrength());
                updateCMDNum++;
                //已结束的阶段为0，当前阶段为剩余时间
                double duration = index < stageIndex ? 0.0 : index == stageIndex ? remainTime / 1000L : modeItem.getWhen_long() * 60.0;
                SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel(AllKindsCommand.SKINCARE_SEND_UPDATEMODELS[index], strengthCmd, duration, cmdList);
            }
            SkinCareScale.INSTANCE.sendCMDToConfirmConfigFinish();
        } else if (currSkincare.typeMode == 1 || currSkincare.typeMode == 2 || currSkincare.typeMode == 9) {
            String currentStage = currSkincare.currentStage;
            if (TextUtils.equals(currentStage, "A")) {
                updateCMDNum = 3;
                // Mode types 1, 2 and 9 use three fixed default parts for the current scale type;
                // stages after the current one pass the stored time2 and time3 unchanged, and the
                // current one passes remainTime / 1000.
                SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("57", "01", currSkincare.remainTime / 1000, SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART1(BoundDevice.getCurrSkinScaleType()));
                SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("58", "01", currSkincare.time2, SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART2(BoundDevice.getCurrSkinScaleType()));
                SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("59", "01", currSkincare.time3, SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART3(BoundDevice.getCurrSkinScaleType()));
            } else if (TextUtils.equals(currentStage, "B")) {
                updateCMDNum = 3;
                SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("57", "01", 0, SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART1(BoundDevice.getCurrSkinScaleType()));
                SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("58", "01", currSkincare.remainTime / 1000, SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART2(BoundDevice.getCurrSkinScaleType()));
                SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("59", "01", currSkincare.time3, SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART3(BoundDevice.getCurrSkinScaleType()));
            } else if (TextUtils.equals(currentStage, "C")) {
                updateCMDNum = 3;
                SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("57", "01", 0, SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART1(BoundDevice.getCurrSkinScaleType()));
                SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("58", "01", 0, SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART2(BoundDevice.getCurrSkinScaleType()));
                SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("59", "01", currSkincare.remainTime / 1000, SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART3(BoundDevice.getCurrSkinScaleType()));
            }
            // Sent even when currentStage matches none of A, B or C, in which case no stage
            // command goes out and updateCMDNum keeps its earlier value.
            SkinCareScale.INSTANCE.sendCMDToConfirmConfigFinish();
        } else if (currSkincare.typeMode == 3) {
            String currentStage = currSkincare.currentStage;
            if (TextUtils.equals(currentStage, "A")) {
                updateCMDNum = 3;
                // Mode type 3 truncates the remaining time to whole minutes, for example 150500 ms
                // becomes 150 s, then 2, then 120; later stages get a fixed 360.0.
                SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("57", "01", currSkincare.remainTime / 1000 / 60 * 60, SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART1(BoundDevice.getCurrSkinScaleType()));
                SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("58", "01", 360.0, SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART2(BoundDevice.getCurrSkinScaleType()));
                SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("59", "01", 360.0, SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART3(BoundDevice.getCurrSkinScaleType()));

            } else if (TextUtils.equals(currentStage, "B")) {
                updateCMDNum = 3;
                SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("57", "01", 0, SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART1(BoundDevice.getCurrSkinScaleType()));
                SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("58", "01", currSkincare.remainTime / 1000 / 60 * 60, SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART2(BoundDevice.getCurrSkinScaleType()));
                SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("59", "01", 360.0, SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART3(BoundDevice.getCurrSkinScaleType()));

            } else if (TextUtils.equals(currentStage, "C")) {
                updateCMDNum = 3;
                SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("57", "01", 0, SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART1(BoundDevice.getCurrSkinScaleType()));
                SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("58", "01", 0, SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART2(BoundDevice.getCurrSkinScaleType()));
                SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("59", "01", currSkincare.remainTime / 1000 / 60 * 60, SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART3(BoundDevice.getCurrSkinScaleType()));

            }
            SkinCareScale.INSTANCE.sendCMDToConfirmConfigFinish();
        } else if (currSkincare.typeMode == 4 || currSkincare.typeMode == 5
                || currSkincare.typeMode == 6 || currSkincare.typeMode == 7) {
            // Mode types 4 to 7 send a single stage, so exactly one success completes the sync;
            // the default list chosen here is overwritten by the matching case, which also logs a
            // statistics event.
            updateCMDNum = 1;
            ArrayList modelList = SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART2(BoundDevice.getCurrSkinScaleType());
            switch (currSkincare.typeMode) {
                case 4: {
                    modelList = SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART2(BoundDevice.getCurrSkinScaleType());
                    StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getO_SkincareWR());
                    break;
                }
                case 5: {
                    modelList = SkinCareScale.INSTANCE.getMODEL_PREINSTALL_SHARPFACE();
                    StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getO_SkincareTB());
                    break;
                }
                case 6: {
                    modelList = SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART3(BoundDevice.getCurrSkinScaleType());
                    StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getO_SkincareRB());
                    break;
                }
                case 7: {
                    modelList = SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART1(BoundDevice.getCurrSkinScaleType());
                    StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getO_SkincareWA());
                    break;
                }
            }
            // Strength is sent as "0" followed by its value, for example 3 becomes "03"; the
            // remaining seconds are cast to int.
            SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("57", "0" + currSkincare.strength, (int) (currSkincare.remainTime / 1000), modelList);
            SkinCareScale.INSTANCE.sendCMDToConfirmConfigFinish();

        } else if (currSkincare.typeMode == 8 || currSkincare.typeMode == 10) {
            // Mode types 8 and 10 use a cached custom model for the current uid, where type 8 uses
            // customIndex and type 10 uses the fast-skincare model; each branch sends four stage
            // commands, so updateCMDNum ends at 4.
            updateCMDNum = 0;
            CustomSkinModel customSkinModel = null;
            if (currSkincare.typeMode == 8) {
                customSkinModel = UserProfileConfig.INSTANCE.getCustomSkincareModeCache(TokenConfig.getUid(), currSkincare.customIndex);
            } else if (currSkincare.typeMode == 10) {
                customSkinModel = UserProfileConfig.INSTANCE.getFastSkincareModelCache(TokenConfig.getUid());
            }
            String currentStage = currSkincare.currentStage;
            if (TextUtils.equals(currentStage, "A")) {
                updateCMDNum++;
                // A stage whose configured duration is 0 is sent with strength "01", duration 0
                // and an empty mode list, so the device still gets a command for every stage.
                if (customSkinModel.getStageADurations() > 0) {
                    SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("57", customSkinModel.getStageAStrength(), currSkincare.remainTime / 1000, customSkinModel.getStageAModels());
                } else {
                    SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("57", "01", 0, new ArrayList<>());
                }

                //B阶段
                updateCMDNum++;
                if (customSkinModel.getStageBDurations() > 0) {
                    SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("58", customSkinModel.getStageBStrength(), customSkinModel.getStageBDurations() * 60.0, customSkinModel.getStageBModels());
                } else {
                    SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("58", "01", 0, new ArrayList<>());
                }
                //C阶段
                updateCMDNum++;
                if (customSkinModel.getStageCDurations() > 0) {
                    SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("59", customSkinModel.getStageCStrength(), customSkinModel.getStageCDurations() * 60.0, customSkinModel.getStageCModels());
                } else {
                    SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("59", "01", 0, new ArrayList<>());
                }
                //D阶段
                updateCMDNum++;
                if (customSkinModel.getStageDDurations() > 0) {
                    SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("5A", customSkinModel.getStageDStrength(), customSkinModel.getStageDDurations() * 60.0, customSkinModel.getStageDModels());
                } else {
                    SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("5A", "01", 0, new ArrayList<>());
                }
            } else if (TextUtils.equals(currentStage, "B")) {
                //A阶段 已经结束
                updateCMDNum++;
                // Finished stages are cleared with duration 0 and an empty list, so the device
                // starts at the current stage.
                SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("57", "01", 0, new ArrayList<>());

                //B阶段
                updateCMDNum++;
                if (customSkinModel.getStageBDurations() > 0) {
                    SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("58", customSkinModel.getStageBStrength(), currSkincare.remainTime / 1000, customSkinModel.getStageBModels());
                } else {
                    SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("58", "01", 0, new ArrayList<>());
                }
                //C阶段
                updateCMDNum++;
                if (customSkinModel.getStageCDurations() > 0) {
                    SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("59", customSkinModel.getStageCStrength(), customSkinModel.getStageCDurations() * 60.0, customSkinModel.getStageCModels());
                } else {
                    SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("59", "01", 0, new ArrayList<>());
                }

                //D阶段
                updateCMDNum++;
                if (customSkinModel.getStageDDurations() > 0) {
                    SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("5A", customSkinModel.getStageDStrength(), customSkinModel.getStageDDurations() * 60.0, customSkinModel.getStageDModels());
                } else {
                    SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("5A", "01", 0, new ArrayList<>());
                }
            } else if (TextUtils.equals(currentStage, "C")) {
                //A、B阶段 已经结束
                updateCMDNum++;
                SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("57", "01", 0, new ArrayList<>());

                //B阶段
                updateCMDNum++;
                SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("58", "01", 0, new ArrayList<>());

                //C阶段
                updateCMDNum++;
                if (customSkinModel.getStageCDurations() > 0) {
                    SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("59", customSkinModel.getStageCStrength(), currSkincare.remainTime / 1000, customSkinModel.getStageCModels());
                } else {
                    SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("59", "01", 0, new ArrayList<>());
                }

                //D阶段
                updateCMDNum++;
                if (customSkinModel.getStageDDurations() > 0) {
                    SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("5A", customSkinModel.getStageDStrength(), customSkinModel.getStageDDurations() * 60.0, customSkinModel.getStageDModels());
                } else {
                    SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("5A", "01", 0, new ArrayList<>());
                }
            } else if (TextUtils.equals(currentStage, "D")) {
                updateCMDNum++;
                SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("57", "01", 0, new ArrayList<>());

                //B阶段
                updateCMDNum++;
                SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("58", "01", 0, new ArrayList<>());

                //C阶段
                updateCMDNum++;
                SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("59", "01", 0, new ArrayList<>());

                //D阶段
                updateCMDNum++;
                if (customSkinModel.getStageDDurations() > 0) {
                    SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("5A", customSkinModel.getStageDStrength(), currSkincare.remainTime / 1000, customSkinModel.getStageDModels());
                } else {
                    SkinCareScale.INSTANCE.sendCMDToSetDeviceCareModel("5A", "01", 0, new ArrayList<>());
                }
            }
            // A stage other than A to D sends no stage commands and leaves updateCMDNum at 0, so
            // only the confirmation goes out.
            SkinCareScale.INSTANCE.sendCMDToConfirmConfigFinish();
        }
    }

    /**
     * Closes every resume-related dialog and the view's progress dialog; each one is checked for
     * null because they are created lazily.
     */
    private void dismissDialog() {
        if (getView() != null) {
            getView().dismissProgressDialog();
        }
        if (bleConfigPregress != null) {
            bleConfigPregress.dismiss();
        }
        if (bleConnectingProgress != null) {
            bleConnectingProgress.dismiss();
        }
        if (mConnectTimeOutDialog != null) {
            mConnectTimeOutDialog.dismiss();
        }
        if (mModelSyncFailedDialog != null) {
            mModelSyncFailedDialog.dismiss();
        }
        if (bleTurnOnPregress != null) {
            bleTurnOnPregress.dismiss();
        }
    }

    /**
     * Closes only the connecting dialog, leaving the config or turn-on dialog that follows free to
     * show.
     */
    private void dismissConnectingDialog() {
        if (bleConnectingProgress != null) {
            bleConnectingProgress.dismiss();
        }
    }

    /**
     * Builds the weight card off the main thread from DataConfig and the model, then hands it to
     * the view on the main thread; a progress dialog covers the query only when showProgess is
     * true.
     */
    private class LoadWeightDataTask extends AsyncTask<Void, Void, HomeCard> {
        private boolean showProgess = false;

        public LoadWeightDataTask(boolean showProgess) {
            this.showProgess = showProgess;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showProgess && getView() != null)
                getView().showProgressDialog(R.string.hard_loading, false);
        }

        @Override
        protected HomeCard doInBackground(Void... params) {
            HomeCard homeCard = new HomeCard();
            homeCard.setItemType(HomeCardKt.CARD_TYPE_WEIGHT);//体重卡片
            // The latest record is either a Weight or, in the adult branch below, treated as a
            // BodyFat; null means the user has no data yet.
            Data lastData = DataConfig.getRecentlyData2(tag);
            String value = "";
            if (mRecordUser != null) {
                // Adults show body fat for a BodyFat record, or the index from recent user data
                // rounded to one decimal for a Weight; children show the value from
                // TipsManager.getZ.
                if (!mRecordUser.isChild()) {
                    if (lastData != null) {
                        if (!(lastData instanceof Weight)) {
                            value = String.valueOf(((BodyFat) lastData).getFat());
                        } else {
                            // Reloads user data for a Weight record so the index reflects the
                            // latest entry; this replaces the shared mUserData from the background
                            // thread.
                            mUserData = DataConfig.getUserData(tag, 0);
                            recentInfo = mUserData.getRecentInfo();
                            value = String.valueOf(ZData.round(Double.valueOf(recentInfo.getIndex()), 1));
                        }
                    }
                } else {
                    if (lastData != null) {
                        value = String.valueOf(TipsManager.getZ(lastData));
                    }
                }
                // With no recorded user, neither value nor user type is set, so the card keeps an
                // empty value.
                homeCard.setUserType(mRecordUser.isChild() ? HomeCardKt.USERTYPE_BABY : HomeCardKt.USERTYPE_ADULT);
            }
            homeCard.setParse1Value(value);
            // 0 marks a Weight record or no record, 1 any other record type.
            homeCard.setLastDataType(lastData != null ? (lastData instanceof Weight ? 0 : 1) : 0);

            if (lastData != null) {
                if (getModel() != null) {
                    List<List<Entry>> entries = getModel().getWeightChartData(tag);
                    if (entries != null && entries.size() > 0) {
                        for (List<Entry> entriesTemp : entries) {
                            // Each series is put into ascending x order by reversing it when its
                            // first point lies after its second; series with fewer than two points
                            // are left alone.
                            if (entriesTemp.size() >= 2) {

                                if (entriesTemp.get(0).getX() > entriesTemp.get(1).getX()) {
                                    Collections.reverse(entriesTemp);
                                }

                            }
                        }
                    }
                    homeCard.setLineEntryList(entries);//周数据
                    // The model's seven-day minimum and maximum are read after getWeightChartData,
                    // which the model is expected to have filled while building the chart.
                    homeCard.setRecent7dayMinWeight(getModel().getRecent7dayMinWeight());
                    homeCard.setRecent7dayMaxWeight(getModel().getRecent7dayMaxWeight());
                    homeCard.setRecentTrend(getModel().generateRecentWeightDateStr());


                    homeCard.setTitleTime(parseCardTitleTime(lastData.getCtime()));
                    homeCard.setTitleLongTime(lastData.getCtime());

                    homeCard.setContentValue(UnitConfig.getStr(lastData.getWeightPkg()));
                    // The second value shows the seven-day minimum weight formatted by StringUtil.
                    homeCard.setParse2Value(StringUtil.formatFloatNumber(getModel().getRecent7dayMinWeight()));
                }
            }
            return homeCard;
        }

        @Override
        protected void onPostExecute(HomeCard homeCard) {
            super.onPostExecute(homeCard);
            // A view that is already gone gets nothing, and any progress dialog shown in
            // onPreExecute is left open.
            if (getView() != null) {
                getView().replaceHomeCardInList(homeCard, isMaster);
                if (showProgess) {
                    getView().dismissProgressDialog();
                }
            }
        }
    }

    /**
     * Turns the saved marketing ad into a card; before the first successful marketing response
     * nothing happens.
     */
    private void insertAdvertiseCard() {
        if (marketInfo != null && marketInfo.getHome_page_ad() != null) {
            getAdvertiseData(marketInfo.getHome_page_ad());
        }
    }

    /**
     * Starts up to three independent requests, two of them only for Chinese: the epidemic card,
     * the enterprise temperature card and the main card summary; each answer adds or removes its
     * own cards, so they may arrive in any order.
     */
    private void getDeviceCardData(Context ctx) {
        if (getModel() == null) return;

        if (LanguageConfig.INSTANCE.isChinese()) {//仅中文加载疫情信息
            // The view's context is used as the LiveData lifecycle owner, so the observer follows
            // the view's lifecycle.
            ServiceGenerator.INSTANCE.getShopApiService().getEpidemic().observe(getView().getContext(), new Observer<ApiResponse<EpidemicBean>>() {
                @Override
                public void onChanged(ApiResponse<EpidemicBean> epidemicBeanApiResponse) {
                    // A missing response or an error code other than 200 removes the epidemic
                    // card, as does a status other than 1.
                    if (epidemicBeanApiResponse == null || epidemicBeanApiResponse.getError() != 200){
                        getView().removeCard(HomeCardKt.CARD_TYPE_EPIDEMMIC);
                    } else {
                        EpidemicBean epidemicBean = epidemicBeanApiResponse.getData();
                        if (epidemicBean.getStatus()==1){
                            setEpidemic(epidemicBean);
                        } else {
                            getView().removeCard(HomeCardKt.CARD_TYPE_EPIDEMMIC);
                        }
                    }
                }
            });
        }

        if (LanguageConfig.INSTANCE.isChinese()) {//仅中文加载体温枪疫情每日数据
            String phone = TokenConfig.getCellPhone();
            LogUtil.d("phone:" + phone);
            // The phone number from TokenConfig identifies the enterprise; error 200 saves the
            // enterprise data and shows the card, while any other code clears the saved data and
            // removes the card.
            RxSubscriber<ApiResponse<EnterpriseBean>> rxSubscriber = ServiceGenerator.INSTANCE.getBtemApiService().btem_info(phone)
                    .compose(RxHelper.INSTANCE.handleResult())
                    .subscribeWith(new RxSubscriber<ApiResponse<EnterpriseBean>>() {
                        @Override
                        protected void _onNext(ApiResponse<EnterpriseBean> response) {
                            if (response.getError() == 200) {
                                UserProfileConfig.INSTANCE.saveEnterpriseBean(response.getData());
                                setBTemp();
                            } else {
                                UserProfileConfig.INSTANCE.saveEnterpriseBean(null);
                                getView().removeCard(HomeCardKt.CARD_TYPE_BTEMP);
                            }
                        }
                    });
            // The subscription is handed to the view so it can be disposed with it.
            getView().addSubscription(rxSubscriber);
        }

        // Requests the card summary for the tag's master and uid; while refreshing, the callback
        // gets a null context rather than the view's context.
        getModel().getMyHealthCardData(ctx, TAG, tag.getMaster(), tag.getUid(), new CommonCallback<HomeCardArr>(isRefreshing ? null : getView().getContext()) {
            @Override
            public void onSuccess(HomeCardArr homeCardArr) {
                // A null body returns without calling refreshFinish, leaving the view's refresh
                // state as it is.
                if (homeCardArr == null) {
                    return;
                }
                if (getModel() == null) return;
                if (getView() == null) return;
                ForeHeadEntity foreHeadEntity = homeCardArr.getForehead();
                SkincareEntity skincareEntity = homeCardArr.getSkin();
                FetalEntity fetalEntity = homeCardArr.getFetal();
                NutritionEntity nutritionEntity = homeCardArr.getNutrition();
                PreconceptionEntity preconceptionEntity = homeCardArr.getBbt();

                // Each setter runs even when its entity is null, so a card whose data has gone
                // still replaces the old one with an empty card of the same type.
                setForeHeadCardData(foreHeadEntity);
                setSkincareCardData(skincareEntity, ctx);
                setFetalCardData(fetalEntity);
                setNutritionData(nutritionEntity, ctx);
                setHeartRateData(homeCardArr.getHeart_rate());
                setPreconceptionData(preconceptionEntity);
                getView().refreshFinish();
            }

            @Override
            public void onFailure(FailureBean failureBean) {
                super.onFailure(failureBean);
                // A failed request ends the refresh but leaves the existing cards unchanged.
                getView().refreshFinish();
            }
        });
    }

    /**
     * The temperature card carries only its type; the data was saved to UserProfileConfig just
     * before this call.
     */
    private void setBTemp(){
        HomeCard homeCard = new HomeCard();
        homeCard.setItemType(HomeCardKt.CARD_TYPE_BTEMP);//体温枪疫情卡片
        getView().replaceHomeCardInList(homeCard, isMaster);
    }

    private void setEpidemic(EpidemicBean data){
        HomeCard homeCard = new HomeCard();
        homeCard.setItemType(HomeCardKt.CARD_TYPE_EPIDEMMIC);//疫情卡片
        if (data != null) {
            homeCard.setEpidemic(data);
        } else {
            homeCard.setEpidemic(null);
        }
        getView().replaceHomeCardInList(homeCard, isMaster);
    }

    /**
     * A heart rate of 0 is stored as no value, but when the entity exists its chart and seven-day
     * range are still built from its list.
     */
    private void setHeartRateData(HeartRateEntity entity){
        HomeCard homeCard = new HomeCard();
        homeCard.setItemType(HomeCardKt.CARD_TYPE_HEART_RATE);//心率卡片
        if (entity != null && entity.getHeart() != 0){
            homeCard.setHeart_rate(entity);
        } else {
            homeCard.setHeart_rate(null);
        }
        if (entity != null) {
            if (!TextUtils.isEmpty(entity.getCtime())) {
                // ctime is a string of epoch milliseconds; a value that is not a number throws
                // NumberFormatException.
                homeCard.setTitleTime(parseCardTitleTime(Long.parseLong(entity.getCtime())));
                homeCard.setTitleLongTime(Long.parseLong(entity.getCtime()));
            }
            homeCard.setLineEntryList(getModel().getHeartChartData(entity.getList()));//周数据
            homeCard.setRecent7dayMinHeartRate(getModel().getRecent7dayMinHeart());
            homeCard.setRecent7dayMaxHeartRate(getModel().getRecent7dayMaxHeart());


        }
        getView().replaceHomeCardInList(homeCard, isMaster);
    }

    /**
     * Unlike the other cards, the ctime here is parsed without an empty check, and the entity is
     * saved to the profile even when null, which clears the stored value.
     */
    private void setPreconceptionData(PreconceptionEntity entity) {
        HomeCard homeCard = new HomeCard();
        homeCard.setItemType(HomeCardKt.CARD_TYPE_PRECONCEPTION);//备孕卡片
        homeCard.setBbt(entity);
        if (entity != null) {
            homeCard.setTitleLongTime(Long.parseLong(entity.getCtime()));
        }

        if (entity != null) {
            MyHealthFragContract.MyHealthModel model = getModel();
            homeCard.setLineEntryList(model.getPreconceptionChartData(entity.getList()));//周数据
            homeCard.setRecent7dayMinPreconception(model.getRecent7dayMinPreconception());
            homeCard.setRecent7dayMaxPreconception(model.getRecent7dayMaxPreconception());
        }
        UserProfileConfig.INSTANCE.savePreconception(TokenConfig.getUid(), entity);
        getView().replaceHomeCardInList(homeCard, isMaster);
    }

    /**
     * The nutrition card shows today's kcal or an unrecorded label, a remaining-kcal line (or an
     * excess label when target_change_status is 1), a signed change value and a bar chart of the
     * listed days.
     */
    private void setNutritionData(NutritionEntity entity, Context ctx) {
        HomeCard homeCard = new HomeCard();
        homeCard.setItemType(HomeCardKt.CARD_TYPE_NUTRITION);//营养日记卡片

        if (entity != null) {

            if (!TextUtils.isEmpty(entity.getCtime())) {
                homeCard.setTitleTime(parseCardTitleTime(Long.parseLong(entity.getCtime())));
                homeCard.setTitleLongTime(Long.parseLong(entity.getCtime()));
            }
            if (TextUtils.isEmpty(entity.getToday_kcal())) {
                homeCard.setContentValue(StringUtil.getById(R.string.un_record));
            } else {
                homeCard.setContentValue(entity.getToday_kcal());
            }

            // The date range is shown only when both start and end are present, formatted as
            // "MM.dd-MM.dd".
            if (!TextUtils.isEmpty(entity.getStart()) && !TextUtils.isEmpty(entity.getEnd()))
                homeCard.setRecentTrend(DateUtils.INSTANCE.format(Long.parseLong(entity.getStart()), "MM.dd") + "-" + DateUtils.INSTANCE.format(Long.parseLong(entity.getEnd()), "MM.dd"));

            //parse1代表剩余热量
            homeCard.setParse1Label(ctx.getResources().getString(R.string.surplus_kcal_can_eat) + " :");
            if (entity.getTarget_change_status() == 1) {
                homeCard.setParse1Value(ctx.getResources().getString(R.string.heat_excess));
            } else {
                homeCard.setParse1Value(String.valueOf(entity.getDistance_target_kcal() + StringUtil.getById(R.string.energy_unit_kcal)));
            }

            if (entity != null) {
                // change_status 1 prefixes the change with "-", any other status with "+".
                homeCard.setParse2Value(entity.getChange_status()==1?"-"+entity.getChange_value():"+"+entity.getChange_value());
            }
            List<BarEntry> barEntryList = new ArrayList<>();
            List<NutritionEntity.ListBean> listBeans = entity.getList();
            float defaultMax = 0;
            float defaultMin = 0;
            if (listBeans != null && listBeans.size() > 0) {
                //处理图标数据
                Collections.reverse(listBeans);
                for (int i = 0; i < listBeans.size(); i++) {
                    if (TextUtils.isEmpty(listBeans.get(i).getKcal()))
                        listBeans.get(i).setKcal("0");
                    if (Float.parseFloat(listBeans.get(i).getKcal()) > defaultMax) {
                        defaultMax = Float.parseFloat(listBeans.get(i).getKcal());
                    }
                    if (i == 0) {
                        defaultMin = Float.parseFloat(listBeans.get(i).getKcal());
                    } else {
                        // The minimum starts at the first value and later zero days are ignored;
                        // for example kcal 1500, 0, 900 gives min 900, max 1500 and bars at x 5,
                        // 10 and 15.
                        if (defaultMin > Float.parseFloat(listBeans.get(i).getKcal())&&Float.parseFloat(listBeans.get(i).getKcal())!=0) {
                            defaultMin = Float.parseFloat(listBeans.get(i).getKcal());
                        }
                    }
                    barEntryList.add(new BarEntry(5 * (i + 1), Float.parseFloat(listBeans.get(i).getKcal())));
                }
            }
            homeCard.setBarEntryList(barEntryList);
            homeCard.setRecent7dayMinNutrition(defaultMin);
            homeCard.setRecent7dayMaxNutrition(defaultMax);

        }

        getView().replaceHomeCardInList(homeCard, isMaster);
    }

    /**
     * Saves the expected date to the profile first, then builds the card; the expected date
     * travels in the card's img field.
     */
    private void setFetalCardData(FetalEntity fetalEntity) {

        if (fetalEntity != null) {
            UserProfileConfig.INSTANCE.setExpectedDate(TokenConfig.getUid(), fetalEntity.getExpected_date());//存预产期
        }

        HomeCard homeCard = new HomeCard();
        homeCard.setItemType(HomeCardKt.CARD_TYPE_FETAL);//胎心卡片

        if (fetalEntity != null) {
            homeCard.setTitleTime(parseCardTitleTime(fetalEntity.getCtime()));
            homeCard.setTitleLongTime(fetalEntity.getCtime());
            homeCard.setContentValue(fetalEntity.getFetal());
            //聚合时间
            homeCard.setRecentTrend(DateUtils.INSTANCE.format(fetalEntity.getEnd(), "M.d") + "-" + DateUtils.INSTANCE.format(fetalEntity.getStart(), "M.d"));
            // A null status shows a single space instead of a tip.
            homeCard.setParse1Value(fetalEntity.getStatus() == null ? " " : fetalEntity.getStatus().getTip());
            homeCard.setParse2Value(fetalEntity.getWeeks());
            homeCard.setParse3Value(fetalEntity.getDays());
            //预产期
            homeCard.setImg(fetalEntity.getExpected_date());

            List<String> tempList = fetalEntity.getList();
            if (!ListUtil.isEmpty(tempList)) {
                // Reverses the list in place before charting; null or empty lists are passed to
                // the model unchanged.
                Collections.reverse(tempList);
            }
            homeCard.setLineEntryList(getModel().getFetalChartData(tempList));//周数据
            homeCard.setRecent7dayMinFetal(getModel().getRecent7dayMinFetal());
            homeCard.setRecent7dayMaxFetal(getModel().getRecent7dayMaxFetal());
        }
        getView().replaceHomeCardInList(homeCard, isMaster);
    }

    /**
     * Content and change follow BodyTemperatureConfig's unit: 1 uses Celsius and 2 uses Fahrenheit
     * values, while any other unit leaves both unset but still fills the other fields.
     */
    private void setForeHeadCardData(ForeHeadEntity data) {

        HomeCard homeCard = new HomeCard();
        homeCard.setItemType(HomeCardKt.CARD_TYPE_FOREHEAD);//额温卡片

        if (data != null) {
            homeCard.setTitleTime(parseCardTitleTime(data.getCtime()));
            homeCard.setTitleLongTime(data.getCtime());
            //contentValue
            int unit = BodyTemperatureConfig.Companion.getUnit();
            if (1 == unit) {//摄氏度
                homeCard.setContentValue(data.getCentigrade());
                //parse2value
                homeCard.setParse2Value(data.getChange_value());
            } else if (2 == unit) {//华氏度
                homeCard.setContentValue(data.getFahrenheit());
                //parse2value
                homeCard.setParse2Value(data.getFahrenheit_degree());
            }

            //recentTrend
            if (!TextUtils.isEmpty(data.getStart()) && !TextUtils.isEmpty(data.getEnd())) {
                // start and end are epoch-millisecond strings; the range is shown only when both
                // are present.
                homeCard.setRecentTrend(DateUtils.INSTANCE.format(Long.parseLong(data.getStart()), "M.d") + "-" + DateUtils.INSTANCE.format(Long.parseLong(data.getEnd()), "M.d"));
            }
            //parse1Value
            homeCard.setParse1Value(data.getStatus());//体温状态
            homeCard.setChangStatus(data.getChange_status());//体温上升还是下降


            homeCard.setLineEntryList(getModel().getForeHeadChartData(data.getList()));//设置chart数据
            homeCard.setRecent7dayMinTemperqture(getModel().getRecent7dayMinTemperature());
            homeCard.setRecent7dayMaxTemperqture(getModel().getRecent7dayMaxTemperature());
        }
        getView().replaceHomeCardInList(homeCard, isMaster);
    }

    /**
     * Starts a new task on each call; only the newest one is kept in task and cancelled in
     * onDestroy.
     */
    public void getDeviceWeightData(boolean showProgess) {
        task = new LoadWeightDataTask(showProgess);
        task.execute();
    }

    /**
     * The skincare card shows total time, the date range, the nursing plan, whether any session
     * was done and a bar chart of daily durations.
     */
    private void setSkincareCardData(SkincareEntity skincareEntity, Context ctx) {
        HomeCard homeCard = new HomeCard();
        homeCard.setItemType(HomeCardKt.CARD_TYPE_SKINCARE);//护肤卡片
        if (skincareEntity != null) {
            homeCard.setTitleTime(parseCardTitleTime(skincareEntity.getCtime()));
            homeCard.setTitleLongTime(skincareEntity.getCtime());
            if (TextUtils.isEmpty(skincareEntity.getTotal_when_long())) {
                homeCard.setContentValue("");
            } else {
                // Total seconds become minutes and seconds with zero padding, for example 125
                // becomes "02'05''"; minutes above 99 keep all their digits.
                String second = String.valueOf(Long.parseLong(skincareEntity.getTotal_when_long()) % 60);
                String min = String.valueOf(Long.parseLong(skincareEntity.getTotal_when_long()) / 60);
                if (second.length() == 1) {
                    second = "0" + second;
                }
                if (min.length() == 1) {
                    min = "0" + min;
                }
                homeCard.setContentValue(min + "'" + second + "''");
            }

            String start = skincareEntity.getStart();
            String end = skincareEntity.getEnd();
            // Both dates empty shows "--", equal dates show a "begin from" label with one date,
            // and otherwise an empty side is formatted as epoch 0.
            if (TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
                homeCard.setRecentTrend("--");
            } else if (!TextUtils.isEmpty(start) && start.equals(end)) {
                homeCard.setRecentTrend(ctx.getString(R.string.begin_from) + DateUtils.INSTANCE.format(Long.parseLong(start), "M.d"));
            } else {
                homeCard.setRecentTrend((DateUtils.INSTANCE.format(Long.parseLong(TextUtils.isEmpty(start) ? "0" : start), "M.d") + "-" + DateUtils.INSTANCE.format(Long.parseLong(TextUtils.isEmpty(end) ? "0" : end), "M.d")));
            }
            // Nursing 0 and 1 map to their own labels, and every other value maps to the no-plan
            // label.
            String nursing = skincareEntity.getNursing() == 0 ?
                    ctx.getString(R.string.act_home_circle_daytype_morning)
                    : skincareEntity.getNursing() == 1 ?
                    ctx.getString(R.string.act_home_circle_daytype_default)
                    : ctx.getString(R.string.act_home_circle_daytype_noplan);
            homeCard.setParse1Value(nursing);
            int sp2_1 = skincareEntity.getTotal_long_term();
            int sp2_2 = skincareEntity.getTotal_morning();
            // Any of the three cases with at least one flag at 1 shows the same finished text;
            // only when neither flag is 1 does the no-record text show.
            if (sp2_1 == 1 && sp2_2 == 1) {//均护肤
                homeCard.setParse2Value(ctx.getString(R.string.have_finish_skincare));
            } else if (sp2_1 == 1 && sp2_2 == 0) {
                //长期
                homeCard.setParse2Value(ctx.getString(R.string.have_finish_skincare));
            } else if (sp2_2 == 1 && sp2_1 == 0) {
                //早间
                homeCard.setParse2Value(ctx.getString(R.string.have_finish_skincare));
            } else {//都没护肤
                homeCard.setParse2Value(ctx.getString(R.string.have_not_skincare_record));
            }

            List<BarEntry> barEntryList = new ArrayList<>();
            List<SkincareEntity.CarePoint> list = skincareEntity.getList();
            int defaultMin = 0;
            int defaultMax = 0;
            if (list != null && list.size() > 0) {
                //处理图表
                Collections.reverse(list);
                for (int i = 0; i < list.size(); i++) {
                    if (TextUtils.isEmpty(list.get(i).getWhen_long())) {
                        list.get(i).setWhen_long("0");
                    }
                    // 为了兼容旧数据，遇到是负数就捕获变成0
                    if (Integer.parseInt(list.get(i).getWhen_long()) < 0) {
                        list.get(i).setWhen_long("0");
                    }

                    if (Integer.parseInt(list.get(i).getWhen_long()) > defaultMax) {
                        defaultMax = Integer.parseInt(list.get(i).getWhen_long());
                    }
                    if (i == 0) {
                        defaultMin = Integer.parseInt(list.get(i).getWhen_long());
                    } else {
                        // As for nutrition, the first day sets the starting minimum and later zero
                        // days are skipped; for example 0, 300, 120 keeps min 0 because the first
                        // value is 0.
                        if (defaultMin > Integer.parseInt(list.get(i).getWhen_long())&&Integer.parseInt(list.get(i).getWhen_long())!=0) {
                            defaultMin = Integer.parseInt(list.get(i).getWhen_long());
                        }
                    }
                    barEntryList.add(new BarEntry(5 * (i + 1), Float.parseFloat(list.get(i).getWhen_long())));
                }
            }
            homeCard.setBarEntryList(barEntryList);
            homeCard.setRecent7dayMinNursingTime(defaultMin);
            homeCard.setRecent7dayMaxNursingTime(defaultMax);
        }
        getView().replaceHomeCardInList(homeCard, isMaster);
    }


    /**
     * Today and yesterday labels get the time appended, such as "today 08:30"; any other label is
     * prefixed with the updated-at string, and an empty label returns "".
     */
    private String parseCardTitleTime(long ctime) {
        String title = DateUtils.INSTANCE.parseDateInHomePageCard(ctime);
        if (!TextUtils.isEmpty(title)) {
            // These literal strings must match what DateUtils.parseDateInHomePageCard returns in
            // both languages, otherwise the label falls back to the updated-at form.
            if (TextUtils.equals("今日", title) || TextUtils.equals("today", title)
                    || TextUtils.equals("昨日", title) || TextUtils.equals("Y'day", title)) {
                title = title + " " + DateUtils.INSTANCE.format(ctime, "HH:mm");
            } else {
                title = StringUtil.getById(R.string.updated_at1) + title;
            }
            return title;
        }
        return "";
    }

    /**
     * Releases everything this presenter started: the popup, the dialogs, pending handler
     * runnables from the single-mode flow, the RxBus subscription, the scale callback and the
     * running weight task.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (dialog_skincare != null) dialog_skincare.dismiss();
        dismissDialog();
        // Removing all callbacks stops a delayed reconnect or turn-on from running after the view
        // has been destroyed.
        handler.removeCallbacksAndMessages(null);
        if (skinCareEventDisposable != null) {
            skinCareEventDisposable.dispose();
        }
        SkinCareScale.INSTANCE.removeCallback(TAG);
        if (null != task) {
            task.cancel(true);
        }
    }
}
