/*
 * Runs the home screen's startup flow and keeps its tab bar and page pager in step with each
 * other. It also routes taps from the title bar, the drawer and the tabs to the view. Startup goes
 * through HomeHandler messages: parseGetIntent either shows a forced-update dialog or posts
 * FLOW_LOAD_DATA, which loads the user list, then syncs weight and body-fat data, then posts
 * FLOW_INIT_HOME_CONFIG. initHomeConfig resolves the current user tag, refreshes the cached
 * UserData into the view's summary, and dismisses the progress dialog. The shared fields
 * mInitUser, mInitData, mUserTag and mUserData carry state between these asynchronous steps.
 */
package com.calladex.health.function.home.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.calladex.health.R;
import com.calladex.health.config.HealthApp;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.config.net.ApiResponse;
import com.calladex.health.config.net.ServiceGenerator;
import com.calladex.health.config.rx.RxHelper;
import com.calladex.health.config.rx.RxSubscriber;
import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.alarm.alarm.AlarmUtils;
import com.calladex.health.function.forehead.model.MedicineNoticeBean;
import com.calladex.health.function.home.contract.HomeContract;
import com.calladex.health.function.home.model.HomeModelImpl;
import com.calladex.health.function.home.model.OpenScreenConfigureBean;
import com.calladex.health.function.home.model.SimpleInfo;
import com.calladex.health.function.home.model.UserData;
import com.calladex.health.function.home.view.HomeActivity;
import com.calladex.health.function.skincare.model.CheckSkinPlanBean;
import com.calladex.health.lib.base.presenter.BasePresenter;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.widget.DialogCallBack;

import java.util.List;

/**
 * Acts as the listener for the bottom RadioGroup, the ViewPager and the view clicks, so every tab
 * change and tap comes through here.
 */
public class HomePresenter extends BasePresenter<HomeContract.HomeView, HomeContract.HomeModel> implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Id of the selected bottom tab, written both by tab checks and by page swipes so the two
     * widgets agree.
     */
    private int curFragmentId = R.id.rb_tab_myhealth;
    private UserTag mUserTag;
    /**
     * Set once the user list has loaded, and also set by checkUserHaveChanged; checkInit reads
     * only this flag.
     */
    private boolean mInitUser = false;
    /**
     * Set when the weight and body-fat sync reports success; together with mInitUser it decides
     * whether attachView shows the loading dialog.
     */
    private boolean mInitData = false;
    private UserData mUserData;
    /**
     * Timestamp text that loadData parses as a long for incremental updates; refresh resets it to
     * an empty string.
     */
    private String mTimeStamp;
    /**
     * Guard that stops loadData from re-entering while a load with the same tag is running.
     */
    private LoadStatus mLoadStatus = new LoadStatus();

    private boolean mNoMoreData;
    /**
     * Copy of the current user taken after the tag is resolved, so later changes to the stored
     * user do not alter this snapshot.
     */
    private User mRecordUser;
    /**
     * Forced-update data passed in from the login screen through the intent.
     */
    private OpenScreenConfigureBean.StrongRiseBean forceUpdateEntity;
    /**
     * Startup steps are posted as messages, so each step runs later from the handler's queue
     * rather than inside the calling method.
     */
    private HomeHandler handler = new HomeHandler();

    @Override
    public void attachView(HomeContract.HomeView view) {
        super.attachView(view);
        // On the first attach both flags are false, so a progress dialog with the hard_loading
        // text is queued; a later attach after a full load shows nothing.
        if (!mInitUser || !mInitData) {
            Message message = handler.obtainMessage(handler.FLOW_SHOW_PROGRESS);
            message.arg1 = R.string.hard_loading;
            handler.sendMessage(message);
        }
    }

    @Override
    protected HomeContract.HomeModel createModel() {
        return new HomeModelImpl();
    }

    /**
     * Chooses the startup path from the launching intent; a null intent starts no flow but still
     * syncs the medicine notice.
     */
    public void parseGetIntent(Intent intent) {
        if (intent != null) {
            // Only a launch from login goes through the full network load; other launches go
            // straight to home config with locally stored data.
            if (intent.getBooleanExtra("isFromLogin", false)) {
                if (intent.hasExtra("forceUpdate")) {
                    forceUpdateEntity = intent.getParcelableExtra("forceUpdate");
                }
                // Only an upgrade value of 2 takes the dialog path, and in that case the data load
                // flow is never posted.
                if (forceUpdateEntity != null && forceUpdateEntity.getUpgrade() == 2) {
                    handler.sendEmptyMessage(handler.FLOW_DISMISS_PROGRESS);
                    handleForceUpdate(forceUpdateEntity);
                } else {
                    handler.sendEmptyMessage(handler.FLOW_LOAD_DATA);
                }
            } else {
                handler.sendEmptyMessage(handler.FLOW_INIT_HOME_CONFIG);
            }
        }

        // Runs for every call, whatever the intent held.
        syncMedicineNotice();
    }

    /**
     * 更新服药提醒状态
     */
    private void syncMedicineNotice() {
        // Fetches the server's medicine reminder settings, stores them in the user profile, and
        // schedules or cancels the local alarm to match.
        RxSubscriber<MedicineNoticeBean> subscriber = ServiceGenerator.INSTANCE.getApiService().temperature_alarm_query().
                compose(RxHelper.INSTANCE.handleResult()).
                subscribeWith(new RxSubscriber<MedicineNoticeBean>() {
                    @Override
                    protected void _onNext(MedicineNoticeBean bean) {
                        String alarm_ctime = bean.getAlarm_ctime();
                        // An empty time leaves both the stored settings and any alarm unchanged.
                        if (!TextUtils.isEmpty(alarm_ctime)) {
                            UserProfileConfig.INSTANCE.setMedicineAlarmTime(alarm_ctime);
                            UserProfileConfig.INSTANCE.setMedicineAlarmSwitch(bean.is_start());
                            // The time is split as hour and minute, e.g. "08:30" gives hour 8 and
                            // minute 30 for the alarm.
                            String[] timeParts = alarm_ctime.split(":");
                            // Scheduling and cancelling both use request code 101, so a cancel
                            // removes the alarm that an earlier enable set.
                            if (bean.is_start() == 1) {
                                AlarmUtils.setAlarm(getView().getContext(), 0,
                                        Integer.parseInt(timeParts[0]), Integer.parseInt(timeParts[1]), 101, 0,
                                        StringUtil.getById(R.string.notification_use_medicine_title1), 2);
                            } else {
                                AlarmUtils.cancelAlarm(getView().getContext(), "com.calladex.MedicineUseReceiver", 101);
                            }
                        }
                    }
                });
        getView().addSubscription(subscriber);
    }

    /**
     * Re-checks the upgrade value itself, so callers may pass any entity; the tip text follows the
     * app language, and confirming opens the update URL.
     */
    private void handleForceUpdate(final OpenScreenConfigureBean.StrongRiseBean forceUpdateEntity) {
        if (forceUpdateEntity == null || forceUpdateEntity.getUpgrade() != 2) return;
        getView().showForceUpdateDialog(LanguageConfig.INSTANCE.isChinese() ? forceUpdateEntity.getTip() : forceUpdateEntity.getTip_en(), new DialogCallBack() {
            @Override
            public void commit() {
                super.commit();
                getView().startToOpenWebUrl(forceUpdateEntity.getUrl());
            }
        });
    }

    /**
     * The user tag must be resolved first because tryInit and refresh look up data by mUserTag;
     * the progress dialog is dismissed after the data reaches the view.
     */
    public void initHomeConfig() {
        checkUserHaveChanged();
        tryInit();
        handler.sendEmptyMessage(handler.FLOW_DISMISS_PROGRESS);
    }

    /**
     * mInitUser is set only on success, but onFinish starts the body-fat sync either way, so the
     * chain continues past a failed user load.
     */
    public void loadUserList() {
        getModel().loadUserList((Context) getView(), new CommonCallback<List<User>>() {
            @Override
            public void onSuccess(List<User> list) {
                mInitUser = true;
            }

            @Override
            public void onFinish() {
                super.onFinish();

                syncWeightAndBodyFatDataListFromServer();
            }
        });
    }

    /**
     * 同步体脂秤体重数据
     */
    public void syncWeightAndBodyFatDataListFromServer() {
        getModel().syncWeightBodyFatList((Context) getView(), new CommonCallback<NormalBean>() {
            @Override
            public void onSuccess(NormalBean normalBean) {
                mInitData = true;
            }

            @Override
            public void onFinish() {
                super.onFinish();

                handler.sendEmptyMessage(handler.FLOW_INIT_HOME_CONFIG);
            }
        });
    }

    /**
     * Only the user flag is checked; whether the weight data synced does not block initialisation.
     */
    private boolean checkInit() {
        if (!mInitUser) {
            return false;
        }
        return true;
    }

    /**
     * Passes false to refresh because initHomeConfig has just resolved the user tag.
     */
    private void tryInit() {
        if (checkInit()) {
            refresh(false);
            checkLoadIndexTime();
        }
    }

    /**
     * Updates the user's last index load time and takes a fresh snapshot afterwards.
     */
    private void checkLoadIndexTime() {
        User user = UserConfig.getUser(mUserTag);
        if (user != null) {
            user.checkLastLoadIndexTime();
            mRecordUser = user.copy();
        }
    }

    /**
     * With no stored user tag the app logs out and finishes the activity, and the method returns
     * without taking a user snapshot.
     */
    private void checkUserHaveChanged() {
        mInitUser = true;
        mUserTag = TokenConfig.getUserTag();
        if (mUserTag == null) {
            HealthApp.logOut();
            getView().getContext().finish();
            return;
        }
        User user = UserConfig.getUser(mUserTag);
        if (user != null) {
            mRecordUser = user.copy();
        }
    }

    /**
     * Returns false without loading when no users are stored or the current tag has no matching
     * user; otherwise resets the paging state, reloads the data, checks the skin plan and returns
     * true.
     */
    public boolean refresh(boolean checkUser) {
        if (checkUser) {
            checkUserHaveChanged();
        }
        if (ListUtil.isEmpty(UserConfig.getList())) {
            return false;
        }
        if (UserConfig.getUser(mUserTag) == null) {
            return false;
        }
        // Both the tag and the timestamp become empty strings, so they match and loadData's guard
        // then depends only on the loading flag.
        mLoadStatus.tag = "";
        mTimeStamp = "";
        mNoMoreData = false;

        loadData(true, false);
        checkSkinPlan();

        return true;
    }

    /**
     * 检测皮肤测试结果和护肤计划
     */
    private void checkSkinPlan() {
        // When the response status is 1, stores per user id whether a skin-care plan is set and
        // whether a skin test result exists, each as a value equal to 1.
        RxSubscriber<ApiResponse<CheckSkinPlanBean>> subscriber = ServiceGenerator.INSTANCE.getApiService().checkSkinProfileAndPlan().compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<ApiResponse<CheckSkinPlanBean>>() {
                    @Override
                    protected void _onNext(ApiResponse<CheckSkinPlanBean> response) {
                        if (response.getStatus() == 1) {
                            UserProfileConfig.INSTANCE.isSkinPlanSet(TokenConfig.getUid(), response.getData().is_plan() == 1);
                            UserProfileConfig.INSTANCE.setIsHaveSkinTestRes(TokenConfig.getUid(), response.getData().is_skin() == 1);
                        }
                    }


                });

        getView().addSubscription(subscriber);
    }

    /**
     * A forced load, or one with no cached data, reads the whole UserData; otherwise the existing
     * object is updated from mTimeStamp.
     */
    private void loadData(boolean forceLoad, boolean isAddData) {
        // Skips a nested call made while a load with the same tag is still in progress.
        if (TextUtils.equals(mLoadStatus.tag, mTimeStamp) && mLoadStatus.loading) {
            return;
        }
        mLoadStatus.loading = true;
        if (mUserData == null || forceLoad) {
            mUserData = DataConfig.getUserData(mUserTag);
        } else {
            DataConfig.updateUserData(mUserData, mTimeStamp == null ? null : Long.parseLong(mTimeStamp), null);
        }


        handleData(isAddData);
        // The flag is cleared only after handleData, so a call made during handleData is skipped
        // by the guard.
        mLoadStatus.loading = false;
    }

    /**
     * An append call only dismisses the progress dialog; only a full load pushes the summary to
     * the view.
     */
    private void handleData(boolean isAddData) {
        if (mUserData == null || getView() == null) {
            return;
        }
        getView().dismissProgressDialog();
        if (isAddData) {
            return;
        }


        SimpleInfo simpleInfo = mUserData.getSimpleInfo();

        getView().setSimpleInfo(simpleInfo);


    }


    /**
     * The id is stored even for an unknown tab, which then leaves the pager unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int fragmentId) {
        switch (fragmentId) {
            case R.id.rb_tab_devices:
                getView().changeViewPagerCheckState(R.id.rb_tab_devices);
                break;
            case R.id.rb_tab_mine:
                getView().changeViewPagerCheckState(R.id.rb_tab_mine);
                break;
            case R.id.rb_tab_myhealth:
                getView().changeViewPagerCheckState(R.id.rb_tab_myhealth);
                break;
                case R.id.rb_tab_myplan:
                getView().changeViewPagerCheckState(R.id.rb_tab_myplan);
                break;
            default:
                break;
        }
        this.curFragmentId = fragmentId;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Maps pager positions to tabs as 0 health, 1 devices, 2 plan and 3 mine; any other position
     * keeps the previous id but still re-checks the bar.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                curFragmentId = R.id.rb_tab_myhealth;
                break;
            case 1:
                curFragmentId = R.id.rb_tab_devices;
                break;
            case 3:
                curFragmentId = R.id.rb_tab_mine;
                break;

            case 2:
            curFragmentId = R.id.rb_tab_myplan;
            break;
        }
        getView().changeBottomBarCheckState(curFragmentId);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Drawer entries close the drawer before opening their screen; the add tab and member entries
     * also log a statistics event.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_rl:
                getView().startChoseUserActivity();
                break;
            case R.id.top_rl:
                getView().setDrawerLayout(false);
                getView().startUserInfoActivity(mUserTag);
                break;
            case R.id.other_setting_ll:
                getView().setDrawerLayout(false);
                getView().startSettingActivity();
                break;
            case R.id.ll_left:
            case R.id.main_title_left_iv:
                getView().setDrawerLayout(true);
                break;
            case R.id.iv_tab_add:
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Index_Measure());

                getView().startQuiklyStartActivity();
                break;
            case R.id.member_manage_ll:
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Index_Member());
                getView().setDrawerLayout(false);
                getView().startUserListActivity();
                break;
            case R.id.device_management_rl:
                getView().setDrawerLayout(false);
                getView().startDeviceInfoActivity(0);
                break;
            case R.id.comper_shop_content:
                getView().clickShopContent();
                break;
            case R.id.comper_shop_subscript_img:
                getView().clickShopSubscriptImg();
                break;
        }
    }

    /**
     * Only a modify-user-info result carrying a userTag extra triggers a reload, and the reload
     * uses the current mUserTag, not the returned tag.
     */
    public void handleActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            case HomeActivity.ACTION_MODIFY_USERINFO:
                if (data!=null){
                    UserTag userTag = (UserTag) data.getSerializableExtra("userTag");
                    if (userTag!=null){
                        loadData(true, false);
                    }
                }
                break;
        }
    }

    /**
     * A null token removes every pending message, so queued startup steps do not run after this
     * call.
     */
    public void clearHandlerMessageQueue() {
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Tag and in-progress flag checked together by loadData.
     */
    private class LoadStatus {
        String tag;
        boolean loading;
    }

    /**
     * Each message code runs one startup step; all messages are dropped once the view is detached.
     */
    class HomeHandler extends Handler {

        private final int FLOW_SHOW_PROGRESS = 1;
        private final int FLOW_LOAD_DATA = 2;
        private final int FLOW_INIT_HOME_CONFIG = 3;
        private final int FLOW_DISMISS_PROGRESS = 4;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getView() == null) return;
            switch (msg.what) {
                case FLOW_SHOW_PROGRESS:
                    getView().showProgressDialog(msg.arg1);
                    break;
                case FLOW_LOAD_DATA:
                    loadUserList();
                    break;
                case FLOW_INIT_HOME_CONFIG:
                    initHomeConfig();
                    break;
                case FLOW_DISMISS_PROGRESS:
                    getView().dismissProgressDialog();
                    break;
            }
        }
    }
}
