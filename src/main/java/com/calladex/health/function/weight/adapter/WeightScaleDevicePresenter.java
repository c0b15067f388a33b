/*
 * Drives a scale data screen: it fetches the user's plan card from the server, loads locally
 * stored measurement records page by page into a list grouped by day, and keeps a Bluetooth weight
 * scale connected so that any reading opens the measurement screen. attachView sets the view,
 * starts the plan request and marks both init flags, and the plan response calls tryInit, which
 * performs the first refresh. refresh and loadData fill mList through updateList, and
 * updateAdapterList then rebuilds the adapter rows and the mSeparators height table that
 * updateDateBar reads while scrolling. loadDataType picks between the two typed data sets, server
 * endpoints and scale behaviours, and attachView reads it, so parseIntent has to run first. Most
 * methods dereference mView without a check and assume the view is still attached.
 */
package com.calladex.health.function.weight.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.HealthApp;
import com.calladex.health.config.function.DeviceConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.manager.DataManager;
import com.calladex.health.db.manager.UserManager;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.db.model.data.WeightTag;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.home.model.PlanCardArr;
import com.calladex.health.function.home.model.RecentInfo;
import com.calladex.health.function.home.model.SimpleInfo;
import com.calladex.health.function.home.model.TargetInfo;
import com.calladex.health.function.home.model.UserData;
import com.calladex.health.function.home.model.WeightPlanCard;
import com.calladex.health.lib.bluetooth.device.BodyFat.CheckResult;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.callback.GattConnectCallback;
import com.calladex.health.lib.bluetooth.device.WeightScale;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.AppStatusUtil;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.widget.DialogCallBack;
import com.google.android.material.appbar.AppBarLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInDownAnimator;

/**
 * One instance acts as the contract presenter, the adapter's row listener, the app bar and scroll
 * listener, the add button's touch listener, the click listener and the scale's connection
 * callback.
 */
public class WeightScaleDevicePresenter implements WeighScaleDeviceContract.Presenter, UserIndexAdapter.OnClickListener, AppBarLayout.OnOffsetChangedListener, NestedScrollView.OnScrollChangeListener, View.OnTouchListener, View.OnClickListener, View.OnLongClickListener, GattConnectCallback {

    /**
     * Set in attachView and cleared in detachView; most methods below use it without a null check.
     */
    private WeighScaleDeviceContract.View mView;

    private UserTag mUserTag;
    private User mRecordUser;

    /**
     * The plan card and its two flags are copied from each successful plan response and passed to
     * the target view; is_done also goes to the plan description screen.
     */
    private WeightPlanCard weightPlanCard;
    private int is_done;
    private int increase_or_decrease;


    /**
     * Created in initAdapter; loading updates its footer, so initAdapter has to run before the
     * first refresh.
     */
    public UserIndexAdapter mAdapter;
    /**
     * Blocks a second loadData for the same cursor while one is still marked as loading.
     */
    private LoadStatus mLoadStatus = new LoadStatus();

    /**
     * One entry per day group, rebuilt by updateAdapterList and searched by updateDateBar to find
     * the date for the current scroll position.
     */
    private List<Separator> mSeparators = new ArrayList<>();
    /**
     * Records on screen, newest first: insertData relies on descending ctime, and the paging
     * cursor is the ctime of the last entry.
     */
    private List<Data> mList = new ArrayList<>();
    /**
     * Keeps the no-more-data toast to one showing; insertData clears it when it re-enables paging.
     */
    private boolean mAlreadyShowNoMoreDataToast;
    private boolean mInitData;
    /**
     * Cleared for 1200 ms by handleClickable after every top view update; onClick and the add
     * button ignore input meanwhile.
     */
    private boolean mClickable = true; //是否可点击
    /**
     * Day reference for checkTimeStamp, which resets it and reloads the user once the date
     * changes.
     */
    private long mCurrentTimeStamp = System.currentTimeMillis();

    /**
     * Both flags are set at the end of attachView; tryInit and checkRefresh do nothing until then.
     */
    private boolean mInitUser;
    private boolean mInitDevice;

    /**
     * Whether the app bar is expanded, as last reported by onOffsetChanged; passed on to the top
     * view.
     */
    private boolean mExpand;
    private boolean mIsChild;
    private RecentInfo mRecentInfoWithType;
    /**
     * Chooses the data set: 0 and 1 use the typed queries and endpoints, any other value uses the
     * combined user data. Stays 0 unless parseIntent sets it.
     */
    private int loadDataType;
    private UserData mUserData;
    /**
     * Paging cursor: an empty string means the first page, otherwise it holds the ctime of the
     * oldest loaded record.
     */
    private String mTimeStamp;
    /**
     * Set when a page comes back short or empty; loadMore then only shows the toast instead of
     * loading.
     */
    private boolean mNoMoreData;
    private int mCurrentDevice = DeviceConfig.getType();
    private WeightScale mWeightScale;

    /**
     * Only for type 1: a jin setting is switched to kilograms, and any other unit is left as it
     * is.
     */
    private void checkUnitWhenScaleIsBodyFat() {
        if (loadDataType == 1 && UnitConfig.getUnit() == UnitConfig.UNIT_JIN) {
            UnitConfig.setUnit(UnitConfig.UNIT_KG);
        }
    }

    /**
     * 尝试初始化
     */
    public void tryInit() {
        // The plan response calls this; it refreshes only after attachView has set both flags,
        // then refreshes the stored user's load-index time.
        if (checkInit()) {
            refresh();
            checkLoadIndexTime();
        }
    }

    private boolean checkInit() {
        return mInitUser && mInitDevice;
    }

    //初始化时,只进行一次
    @Override
    public void attachView(WeighScaleDeviceContract.View view) {
        mView = view;
        // Dismissed in handleData once the first page has been shown.
        mView.showProgressDialog(R.string.hard_loading);
        mUserTag = TokenConfig.getUserTag();

        // The first list load happens in this callback through tryInit, so a null model or a
        // missing weight card means no refresh from here; onResume retries through refreshNetData.
        OkHttpHelper.post(view.getContext())
                .singleRequest(true)
                .host("Health2StepPlan/Myplan")
                .tag(this)
                .addParams("master", mUserTag.getMaster())
                .addParams("uid", mUserTag.getUid())
                .build(new CommonCallback<PlanCardArr>() {
                    @Override
                    public void onSuccess(PlanCardArr model) {
                        if (model == null) {
                            return;
                        }

                        WeightPlanCard weightPlanCard = model.getWeight();
                        if (weightPlanCard == null) {
                            return;
                        }

                        is_done = weightPlanCard.getIs_done();
                        increase_or_decrease = weightPlanCard.getIncrease_or_decrease();
                        WeightScaleDevicePresenter.this.weightPlanCard = weightPlanCard;
                        tryInit();
                    }
                });
        // A copy is kept so that later checks can compare the stored user against this snapshot.
        User user = UserConfig.getUser(mUserTag);
        if (user != null) {
            mRecordUser = user.copy();
        }

        mCurrentDevice = DeviceConfig.getType();

        // Reads loadDataType, which parseIntent has to have set by now.
        checkUnitWhenScaleIsBodyFat();

        resumeScale();

        mInitDevice = true;
        mInitUser = true;
    }


    @Override
    public void detachView() {
        // Cancelling by tag drops the requests that attachView, refreshNetData and
        // deleteDataForNet tagged with this presenter.
        if (mView != null) {
            mView = null;
        }
        if (null != mWeightScale) {
            mWeightScale.onDestroy();
        }

        OkHttpHelper.getInstance().cancelTag(this);
    }

    //切换到别的界面的时候,暂停体重秤
    @Override
    public void onPause() {
        // Only pauses the scale; onResume reconnects it through resumeScale.
        if (null != mWeightScale) {
            mWeightScale.onPause();
        }
    }

    @Override
    public void onResume() {
        // The device chooser flag comes from shared preferences; afterwards a changed account is
        // adopted, the plan card is fetched again and the scale is reconnected.
        if (showChoseDevice()) {
            mView.startChoseDeviceActivity();
        }
        checkUserTag();
        refreshNetData();
        resumeScale();
    }



    /**
     * Same plan request as in attachView, but on success it syncs and reloads the list through
     * checkRefresh and reconnects the scale again.
     */
    private void refreshNetData() {
        OkHttpHelper.post(mView.getContext())
                .singleRequest(true)
                .host("Health2StepPlan/Myplan")
                .tag(this)
                .addParams("master", mUserTag.getMaster())
                .addParams("uid", mUserTag.getUid())
                .build(new CommonCallback<PlanCardArr>() {
                    @Override
                    public void onSuccess(PlanCardArr model) {
                        if (model == null) {
                            return;
                        }

                        WeightPlanCard weightPlanCard = model.getWeight();

                        if (weightPlanCard == null) {
                            return;
                        }
                        is_done = weightPlanCard.getIs_done();
                        increase_or_decrease = weightPlanCard.getIncrease_or_decrease();
                        WeightScaleDevicePresenter.this.weightPlanCard = weightPlanCard;

                        checkRefresh();
                        resumeScale();
                    }
                });

    }


    /**
     * Syncs the data store and reloads the first page, but only after attachView has finished and
     * while a view is attached.
     */
    private void checkRefresh() {
        if (!checkInit()) return; //初始化尚未完成
        if (mView != null) {
            DataManager.syncData(mView.getContext());
            refresh();
        }
    }


    /**
     * Returns false when the day has changed since the last check, and in that case also moves the
     * reference time forward and reloads the user.
     */
    private boolean checkTimeStamp() {
        if (!DateUtils.INSTANCE.isSameDay(mCurrentTimeStamp, System.currentTimeMillis())) {
            mCurrentTimeStamp = System.currentTimeMillis();
            checkLoadIndexTime();
            return false;
        }
        return true;
    }

    /**
     * Compares the current account with equals; on a change it adopts the new tag, reloads the
     * user snapshot and returns false.
     */
    private boolean checkUserTag() {
        UserTag tag = TokenConfig.getUserTag();
        if (!tag.equals(mUserTag)) {
            mUserTag = tag;
            checkLoadIndexTime();
            return false;
        }
        return true;
    }

    /**
     * Lets the stored user update its last index load time, then takes a new snapshot of it.
     */
    private void checkLoadIndexTime() {
        User waist = UserConfig.getUser(mUserTag);
        if (waist != null) {
            waist.checkLastLoadIndexTime();
            mRecordUser = waist.copy();
        }
    }

    //检查用户身体信息是否有变化
    private boolean checkUserInfo() {
        // Returns true only when both targets and body info match the snapshot. Otherwise it
        // snapshots again and pushes a target update only when targets differ, so a change in info
        // alone returns false without a server call.
        User waist = UserConfig.getUser(mUserTag);
        if (waist == null) {
            return false;
        }
        boolean equalsInfo = waist.checkTarget(mRecordUser);
        if (equalsInfo && waist.checkInfo(mRecordUser)) {
            return true;
        }
        mRecordUser = waist.copy();
        //若targets相等,则不需要更新
        if (!equalsInfo) {
            UserManager.updateUserTarget(mView.getContext(), null);
        }
        return false;
    }

    /**
     * Type 1 never keeps a scale and tears down any existing one. Other types need a bound scale
     * address: a blank one stops here without connecting, otherwise the scale is created once,
     * resumed with that address and given this presenter as its connection callback.
     */
    private void resumeScale() {

        if (loadDataType == 1) {
            if (null != mWeightScale) {
                mWeightScale.onDestroy();
                mWeightScale = null;
            }
        } else {
            String mac = BoundDevice.getWeightScaleMac();
            if (StringUtil.isBlank(mac)) {
                if (null != mWeightScale) mWeightScale.onDestroy();

                return;
            }
            if (null == mWeightScale) {
                mWeightScale = BluetoothHelper.getWeightScale();
            }

            mWeightScale.onResume(mac);
            mWeightScale.setConnectCallback(this);
        }
    }


    /**
     * The isConnection value is not checked; whenever a scale exists, readings are requested and
     * delivered to mCallback.
     */
    @Override
    public void status(boolean isConnection) {
        if (null != mWeightScale) {
            mWeightScale.getWeight(mCallback);
        }
    }

    //体重数据回调
    private WeightScale.CallBack mCallback = new WeightScale.CallBack() {
        @Override
        public void getPromptlyWeight(String s) {//及时显示当前体重
            receivedDeviceMsg();
        }

        @Override
        public void getStableWeight(String s) {//稳定后返回的体重
            receivedDeviceMsg();
        }

        @Override
        public void stopMeasuring() {

        }
    };

    private void receivedDeviceMsg() {
        // Pausing after opening the measurement screen stops further readings from opening it
        // again until onResume resumes the scale.
        mView.startMeasureActivity(loadDataType);
        if (null != mWeightScale) {
            mWeightScale.onPause();
        }
    }


    private boolean showChoseDevice() {
        // A missing preference reads as false.
        Boolean show = SPUtil.get("object", "showChoseDevice", false, Boolean.class);
        return show != null ? show : false;
    }


    @Override
    public void initAdapter(View topView) {
        mAdapter = new UserIndexAdapter(topView);
        mAdapter.setOnClickListener(this);
    }

    @Override
    public void initRecyclerView(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mView.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // Add and remove animations use the slide-in animator at 500 ms each, which is what the
        // animated row removal in requestRemove plays.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new SlideInDownAnimator(new AccelerateDecelerateInterpolator()));
        recyclerView.getItemAnimator().setAddDuration(500);
        recyclerView.getItemAnimator().setRemoveDuration(500);
        recyclerView.setAdapter(mAdapter);

    }

    public void parseIntent(Intent intent) {
        // A null intent leaves loadDataType unchanged; a missing extra falls back to the
        // configured device type.
        if (intent == null) {
            return;
        }

        //判断加载数据样例
        loadDataType = intent.getIntExtra("loadDataType", DeviceConfig.getType());

    }


    /**
     * A first load (initData) or an empty mUserData reads the data set again, while paging asks
     * DataConfig to update mUserData from the cursor. The loading flag is set before the work and
     * cleared after handleData, and mRecordUser must be set before this runs because isChild is
     * read from it.
     */
    private void loadData(boolean initData, boolean forBottom) {
        if (mLoadStatus.tag.equals(mTimeStamp) && mLoadStatus.loading) {
            return;
        }
        mLoadStatus.loading = true;
        updateFooterView(1);

        if (mUserData == null || initData) { //当mUserData为空,或者initData为true的情况下才会从数据库导入数据
            loadDataListWithLoadDataType(loadDataType);


        } else {
            DataConfig.updateUserData(mUserData, (mTimeStamp == null ? null : Long.parseLong(mTimeStamp)), null);
        }

        mIsChild = mRecordUser.isChild();

        handleData(forBottom);
        mLoadStatus.loading = false;
    }

    /**
     * Types 0 and 1 fetch the typed data and the recent info for that type; other values use the
     * combined data and its own recent info.
     */
    private void loadDataListWithLoadDataType(int type) {
        switch (type) {
            case 0:
                mUserData = DataConfig.getUserData2(mUserTag, 0);
                mRecentInfoWithType = DataConfig.getRecentInfoWithType(mRecordUser, 0);
                break;
            case 1:
                mUserData = DataConfig.getUserData2(mUserTag, 1);
                mRecentInfoWithType = DataConfig.getRecentInfoWithType(mRecordUser, 1);
                break;
            default:
                mUserData = DataConfig.getUserData(mUserTag);
                mRecentInfoWithType = mUserData.getRecentInfo();
                break;
        }
    }

    @Override
    public boolean refresh() {
        // Returns false without loading when there are no users or the current account has no
        // stored user; otherwise it clears the cursor, paging state and list, then loads the first
        // page.
        if (ListUtil.isEmpty(UserConfig.getList())) { //当切换用户列表为空的时候,不刷新
            return false;
        }
        if (UserConfig.getUser(mUserTag) == null) {
            return false;
        }
        mLoadStatus.tag = "";
        mTimeStamp = "";
        mNoMoreData = false;
        mList.clear();
        loadData(true, false);
        return true;
    }

    @Override
    public void onSavedInstance(Bundle outState) {
        // Only a marker is saved; onRestoreInstance redraws the top view when it finds it.
        outState.putString("instance", "executed");
    }

    @Override
    public void onRestoreInstance(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey("instance")) {
            setTopView();
        }
    }


    /**
     * Merges the page into mList, hides the progress dialog and rebuilds the rows. Paging stops
     * there, so scrolling to the bottom never redraws the header; a first load also redraws the
     * top, target, summary and background.
     */
    private void handleData(boolean forBottom) {
        if (mUserData == null || mView == null) {
            return;
        }
        List<Data> dataList = mUserData.getList();
        updateList(dataList);
        //隐藏progress
        mView.dismissProgressDialog();
        updateAdapterList(true);

        if (forBottom) {
            return;
        }


        setTopView();
        setTargetView();

        SimpleInfo simpleInfo = mUserData.getSimpleInfo();
        mView.setSimpleInfo(simpleInfo);


        setTopBg(simpleInfo.getAvatar());
    }

    private void setTopBg(String avatarUrl) {
        // The background is always decoded from the bundled default drawable and stretched to the
        // header size.
        Bitmap bmp = getBitmap(R.drawable.index_default_bg);

        resizeBitmap(bmp);

    }


    //设置目标视图
    private void setTargetView() {
        // Without recent info the target view gets null data and zero plan flags, but still
        // receives the plan card.
        RecentInfo recentInfo = mUserData.getRecentInfo();
        if (recentInfo != null) {
            WeightTag weightTag = recentInfo.getWeightTag();
            TargetInfo targetInfo = mUserData.getTargetInfo();
            mView.setTargetView(targetInfo, weightTag, is_done, increase_or_decrease, weightPlanCard);
        } else {
            mView.setTargetView(null, null, 0, 0, weightPlanCard);
        }

    }


    /**
     * Walks mList newest first, adding a date row whenever the day changes, and records each day
     * group's bottom edge in pixels. Example with the target block shown and records on days A, A,
     * B: after the first two rows height is target+separator+2*item, and it is pushed for A when B
     * starts; B then ends at target+2*separator+3*item. With fromTop false only that table is
     * rebuilt and the adapter rows stay as they are.
     */
    private void updateAdapterList(boolean fromTop) {
        mView.clearPic();
        mSeparators.clear();
        if (fromTop) {
            mAdapter.clearData();
        }

        boolean empty = ListUtil.isEmpty(mList);
        // An alpha of 0 here; updateNoDataView sets the real alpha from the scroll offset.
        mView.setNoDataView(empty, 0, mIsChild, loadDataType);
        if (empty) {
            if (fromTop) {
                mAdapter.notifyDataSetChanged();
            }
            return;
        }

        int size = mList.size();
        int height = 0;

        if (mUserData.showTarget()) {
            height += Constant.target;
        }
        // A single record forms one group, with its separator at the bottom of that only row.
        if (size == 1) {
            Data data = mList.get(0);
            String date = DateUtils.INSTANCE.getDateByData(data);
            if (fromTop) {
                mAdapter.addSeparatorItem(date);
                mAdapter.addInfoItem(data);
            }
            height += Constant.separator + Constant.item;
            mSeparators.add(new Separator(height, date));

        } else {
            for (int i = 0; i < size; i++) {
                Data data = mList.get(i);
                String date = DateUtils.INSTANCE.getDateByData(data);

                // A record on the same day as the previous one only adds an item row, with no date
                // row.
                if (i > 0 && DateUtils.INSTANCE.isSameDay(data.getCtime(), mList.get(i - 1).getCtime())) {
                    if (fromTop) {
                        mAdapter.addInfoItem(data);
                    }
                    height += Constant.item;
                    //最后一个数据也需要count
                    if (i == size - 1) {
                        mSeparators.add(new Separator(height, date));
                    }
                } else {
                    if (fromTop) {
                        mAdapter.addSeparatorItem(date);
                        mAdapter.addInfoItem(data);
                    }
                    if (i > 0) {
                        // A new day closes the previous group at the height reached so far,
                        // labelled with the previous record's date.
                        mSeparators.add(new Separator(height, DateUtils.INSTANCE.getDateByData(mList.get(i - 1))));
                    }
                    height += Constant.separator + Constant.item;

                    //最后一个数据也需要count
                    if (i == size - 1) {
                        mSeparators.add(new Separator(height, date));
                    }
                }
            }
        }

        if (fromTop) {
            mView.setRecylerAdapter(mAdapter);
        }
    }

    //判断是否需要加载尾部视图
    //0:表示加载按钮
    //1:表示正在加载
    //2:表示没有更多数据
    private void updateList(List<Data> dataList) {
        if (dataList == null || dataList.size() == 0) {
            updateFooterView(2);
            if (mList != null && mList.size() > 0) {
                showNoMoreDataToast();
            }
            mNoMoreData = true;
            return;
        }

        if (dataList.size() < 30) {
            mNoMoreData = true;
            updateFooterView(2);
        } else {
            updateFooterView(0);
        }
        if (TextUtils.isEmpty(mTimeStamp)) {
            mList = dataList;
        } else {
            if (!mList.containsAll(dataList)) {
                mList.addAll(dataList);
            }
        }

        if (mList != null && mList.size() > 0) {
            mTimeStamp = String.valueOf(mList.get(mList.size() - 1).getCtime());
            mLoadStatus.tag = mTimeStamp;
        }
    }

    private void showNoMoreDataToast() {
        // The flag stays set until insertData re-enables paging.
        if (mAlreadyShowNoMoreDataToast) {
            return;
        }
        mView.showToast(R.string.no_more_data);
        mAlreadyShowNoMoreDataToast = true;
    }

    //load图片
    private Bitmap getBitmap(int id) {
        BitmapFactory.Options mOptions = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which is enough for a
        // background without transparency.
        mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        mOptions.inPurgeable = true;
        mOptions.inInputShareable = true;
        InputStream is = mView.getContext().getResources().openRawResource(id);
        try {
            return BitmapFactory.decodeStream(is, null, mOptions);
        } finally {
            try {
                // The stream is closed whether or not decoding succeeded, and a failure on close
                // is ignored.
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    //重置图片匹配屏幕尺寸
    private void resizeBitmap(Bitmap bitmap) {
        DisplayMetrics dm = new DisplayMetrics();
        mView.getContext().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Scaled to the full screen width and the fixed header height, so the aspect ratio is not
        // kept.
        Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, dm.widthPixels, Constant.top, true);
        BitmapDrawable drawable = new BitmapDrawable(mView.getContext().getResources(), resizeBitmap);
        drawable.setGravity(Gravity.CENTER);
        mView.setTopBg(drawable);
    }


    /**
     * Status 1 shows the loading text, status 2 a blank footer, and 0 or any unknown value the
     * pull-to-load text.
     */
    private synchronized void updateFooterView(int currentStatus) {
        String content;
        switch (currentStatus) {
            case 1:
                content = StringUtil.getById(R.string.hard_loading);
                break;
            case 2:
                content = "";
                break;
            case 0:
            default:
                content = StringUtil.getById(R.string.pull_to_load);
                break;
        }
        mAdapter.updateFooterView(content);
    }

    @Override
    public void insertData(Data data) {
        // The record is merged into mUserData first; the no-argument insertData then takes the
        // head of that list as the record to place.
        DataConfig.updateUserData(mUserData, null, data, this.loadDataType);
        insertData();
    }

    /**
     * Puts the newest stored record into the descending mList. Example with ctimes 500, 300, 100
     * and a new 200: the loop passes 500 and 300, reaches 100 and inserts at index 2. A new 600
     * goes to index 0, an equal ctime replaces that entry, and a record older than all is appended
     * only while the list has fewer than 30; otherwise paging is re-enabled so a later page brings
     * it in.
     */
    private void insertData() {
        if (mUserData == null) {
            return;
        }
        setTopView();
        setTargetView();
        List<Data> list = mUserData.getList();
        if (list == null || list.size() == 0) {
            return;
        }
        Data compareData = list.get(0);
        if (mList.contains(compareData)) {
            return;
        }

        int size = mList.size();
        if (size == 0) {
            addNotifyList(compareData, 0);
        } else {
            long inTime = compareData.getCtime();
            long startTime = mList.get(0).getCtime();
            for (int i = 0; i < size; i++) {
                long currentTime = mList.get(i).getCtime();

                if (currentTime == inTime) {
                    Data d = mList.get(i);
                    mList.add(i, compareData);
                    mList.remove(d);
                    updateAdapterList(true);
                    break;
                }

                if (currentTime > inTime) {
                    if (i == size - 1) {

                        if (size < 30) {
                            addNotifyList(compareData, -1);
                            if (mList.size() >= 30) {
                                updateTimeStamp();
                            }
                            break;
                        }

                        updateTimeStamp();
                        mNoMoreData = false;
                        mAlreadyShowNoMoreDataToast = false;
                        updateFooterView(0);
                        break;
                    }
                    startTime = currentTime;
                    continue;

                }
                if (startTime > inTime) {
                    addNotifyList(compareData, i);
                } else {
                    addNotifyList(compareData, 0);
                }
                break;
            }
        }
    }

    private void addNotifyList(Data data, int index) {
        // Any out-of-range index, such as the -1 used for older records, appends to the end.
        if (index < 0 || index > mList.size() - 1) {
            mList.add(data);
        } else {
            mList.add(index, data);
        }
        updateAdapterList(true);
    }

    /**
     * Assumes mList is not empty; the cursor and the load guard tag both move to the last record's
     * ctime.
     */
    private void updateTimeStamp() {
        mTimeStamp = String.valueOf(mList.get(mList.size() - 1).getCtime());
        mLoadStatus.tag = mTimeStamp;
    }

    @Override
    public void onItemClick(String date, Object holder) {
        // The holder is the row's body fat check results (the item's tag); any other type fails
        // this cast.
        List<CheckResult> dataList = holder != null ? (List<CheckResult>) holder : null;
        mView.startWeightDataActivity(mUserTag, date, loadDataType, dataList);
    }

    @Override
    public void onItemLongClick(UserIndexAdapter.Item item) {
        // The record is deleted only after the user confirms in the dialog.
        mView.showDeleteDialog(new DialogCallBack() {
            @Override
            public void commit() {
                requestRemove(item);
            }
        });
    }

    /**
     * Deletes locally and reloads the data set, then redraws the target when the removed record
     * was the newest or only one; that index check has to happen before mList.remove. The adapter
     * animates the row removal itself, so the rebuild afterwards only recomputes the separators,
     * and the server delete runs last.
     */
    private void requestRemove(final UserIndexAdapter.Item item) {
        Data bodyIndexData = (Data) item.value;
        // Remove local data
        DataConfig.delDataWithType(bodyIndexData.getId(), this.loadDataType);

        loadDataListWithLoadDataType(loadDataType);

        if (mUserData == null) {
            return;
        }

        if (mList.indexOf(bodyIndexData) == 0 || mList.size() == 1) {
            setTargetView();
        }

        mAdapter.remove(mView.getRecyclerView(), item);

        setTopView();

        mList.remove(bodyIndexData);
        updateAdapterList(false);

        deleteDataForNet(bodyIndexData);
    }



    private void deleteDataForNet(Data data) {
        // Without a network the server copy is not deleted here; only the local delete has
        // happened.
        if (!AppStatusUtil.networkOk()) {
            return;
        }

        // Payload is master, fwid and uid joined by hyphens and ended by a semicolon; types other
        // than 0 and 1 send nothing.
        String netStr = mUserTag.getMaster() + "-" + data.getFwid() + "-" + mUserTag.getUid() + ";";
        if (loadDataType == 0) {
            OkHttpHelper.post(mView.getContext())
                    .singleRequest(true)
                    .host("Health2Weight/synchronizationDel")
                    .tag(this)
                    .addParams("data", netStr)
                    .build(new CommonCallback<NormalBean>() {
                        @Override
                        public void onSuccess(NormalBean model) {
                            mView.clearPic();
                            // Reloads the plan card, which then refreshes the list through
                            // checkRefresh.
                            refreshNetData();
                        }
                    });
        } else if (loadDataType == 1) {
            OkHttpHelper.post(mView.getContext())
                    .singleRequest(true)
                    .host("Health2Bodyfat/synchronizationDel")
                    .tag(this)
                    .addParams("data", netStr)
                    .build(new CommonCallback<NormalBean>() {
                        @Override
                        public void onSuccess(NormalBean model) {
                            mView.clearPic();
                            refreshNetData();
                        }
                    });
        }

    }

    @Override
    public void removeData(Data data) {
        // Handles a record removed elsewhere: data is reloaded for the type, nothing more happens
        // if the record is not listed, and the target view is redrawn only when it was the newest
        // entry.
        mUserData = DataConfig.getUserData(mUserTag, loadDataType);
        if (mUserData != null) {
            mRecentInfoWithType = (loadDataType == 0 || loadDataType == 1)
                    ? DataConfig.getRecentInfoWithType(mRecordUser, loadDataType) : mUserData.getRecentInfo();
            if (!mList.contains(data)) { //mList里不存在要删除的data时不处理
                return;
            }
            setTopView();
            if (mList.indexOf(data) == 0) {
                setTargetView();
            }
            mList.remove(data);
            updateAdapterList(true);
        }
    }

    private void setTopView() {
        // Also needs mRecentInfoWithType to be set whenever mUserData is, since its list is read
        // without a check.
        if (mUserData == null) {
            return;
        }
        mView.setTopView(this.mRecentInfoWithType.getList(), mRecentInfoWithType, mExpand);
        handleClickable();
    }

    private void handleClickable() {
        mClickable = false;
        // new Handler() posts to the calling thread's looper, so clicks come back 1.2 s later on
        // that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mClickable = true;
            }
        }, 1200);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Collapsed once the offset plus the bar height reaches the scroll range. Example with a
        // 600 px range and a 150 px bar: offset -300 gives 450/600, so the status view alpha is
        // 0.25; offset -450 reaches 600 and hides the top bar.
        if (Math.abs(verticalOffset) + Constant.bar >= appBarLayout.getTotalScrollRange()) {
            mView.setTopBar(false);
            mExpand = false;
        } else {
            float alpha = (Math.abs(verticalOffset) + Constant.bar) * 1.0f / appBarLayout.getTotalScrollRange();
            mView.setStatusView(1 - alpha);
            mView.setTopBar(true);
            mExpand = true;
        }
        updateNoDataView(Math.abs(verticalOffset));
    }

    @Override
    public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Date bar first, then a bottom-of-list check for the next page.
        updateDateBar(scrollY);
        //判断是否需要刷新
        loadMore(nestedScrollView);
    }

    private void updateNoDataView(int currentOffset) {
        // Only while the list is empty: alpha rises linearly from 0 to 1 across Constant.offset,
        // e.g. 150 px of a 600 px span gives 0.25, and 1 at or beyond it.
        if (ListUtil.isEmpty(mList)) {
            float alpha = 0;
            if (currentOffset > 0 && currentOffset < Constant.offset) {
                alpha = (float) currentOffset * 1.0f / (float) Constant.offset;
            } else if (currentOffset < Constant.offset) {
                alpha = 0;
            } else {
                alpha = 1f;
            }
            mView.setNoDataView(true, alpha, mIsChild, loadDataType);
        }
    }

    private void loadMore(NestedScrollView nestedScrollView) {
        // Loads only once the view cannot scroll further down; at the end it just shows the
        // one-time toast.
        if (nestedScrollView.canScrollVertically(1)) {
            return;
        }
        if (mNoMoreData) {
            showNoMoreDataToast();
        } else {
            loadData(false, true);
        }
    }

    /**
     * Hidden above the target block, fades in across one separator height, then shows the date of
     * the group under scrollY minus the date offset. Example with a 300 px target and 120 px
     * separator: scrollY 360 gives alpha 0.5. With bottoms h0 and h1, a point between them takes
     * group 1's date, and anything above h0 keeps the newest record's date.
     */
    private void updateDateBar(int scrollY) {
        int height = mUserData != null && mUserData.showTarget() ? Constant.target : 0;
        int separatorHeight = height + Constant.separator;
        if (scrollY > height) {
            if (mSeparators == null || mSeparators.size() == 0) {
                return;
            }
            float alpha = 1;

            if (scrollY < separatorHeight) {
                alpha = (float) (scrollY - height) * 1.0f / Constant.separator;
            }
            String date = DateUtils.INSTANCE.getDateByData(mList.get(0));
            int size = mSeparators.size();
            if (size > 1) {
                float top = scrollY - Constant.date;
                for (int i = 1; i < size; i++) {
                    if (top >= mSeparators.get(i - 1).height && top < mSeparators.get(i).height) {
                        date = mSeparators.get(i).date; // 渐变时应取后者
                        break;
                    }
                }
            }
            mView.onDateBarScroll(alpha, date);

        } else {
            mView.onDateBarScroll(0, null);
        }
    }

    /**
     * 按钮点击事件(addBtn)
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes only down and up so the button press is handled here; other actions return
        // false and pass on.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchAddBtn(true);
                break;
            case MotionEvent.ACTION_UP:
                onTouchAddBtn(false);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Pressing raises the button by the shadow height over 400 ms and holds it there. Releasing
     * restores it and opens input for type 0; for type 1 it opens input only when a body fat scale
     * is bound, else the bind page, and other types open nothing.
     */
    private void onTouchAddBtn(boolean isDown) {
        if (!mClickable) {
            return;
        }
        if (isDown) {
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -Constant.shadow);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(400);
            animation.setFillAfter(true);
            mView.setAddBtn(animation, R.drawable.index_add_highlight);
        } else {
            mView.setAddBtn(null, R.drawable.index_add_normal);
            switch (loadDataType) {
                case 0:
                    mView.startInputActivity(loadDataType);
                    break;
                case 1:
                    //未绑定体脂秤时先跳转绑定购买页
                    if (TextUtils.isEmpty(BoundDevice.getBodyFatScaleMac())) {
                        mView.startBindAndBuyActivity(loadDataType);
                    } else {
                        mView.startInputActivity(loadDataType);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (!mClickable) {
            return;
        }
        // All clicks are ignored during the lock after a top view update; the BMI tips need loaded
        // recent info.
        switch (v.getId()) {
            case R.id.back_iv:
                mView.finishActivity();
                break;
            case R.id.data_iv:
                mView.startDataActivity(mUserTag, loadDataType);
                break;
            case R.id.bmi_tips_iv://点击显示bmi数值
            case R.id.ll_bmi://点击显示bmi数值
                if (mUserData == null || mUserData.getRecentInfo() == null) {
                    return;
                }
                mView.showTipsDialog(loadDataType, mRecordUser.isChild());
                break;
            case R.id.target_label:
                mView.startWeightPlanDescribeActivity(mUserTag, is_done);
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false so long presses are not consumed here.
        return false;
    }


    //存放控件在不同分辨率手机上具体的像素;Constant
    private static class Constant {
        //日期模块高度
        static final int separator = DensityUtil.dipTpx(HealthApp.getContext(), 43);
        //两行列表的行高
        static final int item = DensityUtil.dipTpx(HealthApp.getContext(), 95);
        //目标模块高度
        static final int target = DensityUtil.dipTpx(HealthApp.getContext(), 116);
        //阴影高度
        static final int shadow = DensityUtil.dipTpx(HealthApp.getContext(), 7);
        //HeaderView高度
        static final int top = DensityUtil.dipTpx(HealthApp.getContext(), 372 + 60);
        //TopBar完全覆盖的高度
        static final int bar = DensityUtil.dipTpx(HealthApp.getContext(), 50);
        //显示日期的Y坐标的偏移量
        static final int date = DensityUtil.dipTpx(HealthApp.getContext(), 25);

        //HeaderView过度的高度(用于NoDataView状态文字的透明度)
        static final int offset = DensityUtil.dipTpx(HealthApp.getContext(), 160 + 40);

    }

    private class Separator {

        /**
         * Bottom edge of the day group in content pixels, counted from the top and including the
         * target block when shown.
         */
        int height; //距离顶部Scroll的距离
        String date;

        private Separator(int height, String date) {
            this.height = height;
            this.date = date;
        }

    }

    private class LoadStatus {
        /**
         * True only while loadData runs; together with tag it rejects a repeated load for the same
         * cursor.
         */
        boolean loading;
        String tag; //储存了最近一次请求时的本地mTimeStamp
    }



}
