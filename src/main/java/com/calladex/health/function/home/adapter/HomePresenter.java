/*
 * Drives the home screen: it loads the user list, syncs measurement data and fetches the
 * bound-device list in parallel, and only after all three callbacks have fired does tryInit call
 * refresh to fill the list. Loaded Data records are kept newest-first in mList and paged by the
 * ctime of the oldest record. A page shorter than TIME_STAMP_LENGTH ends paging. updateAdapterList
 * rebuilds the adapter rows and a Separator table of cumulative pixel heights, which updateDateBar
 * reads to choose the floating date while scrolling. On resume it compares device type, user tag,
 * user info and calendar day with cached values and refreshes on any change. It also (re)connects
 * a Bluetooth weight scale, whose readings open the measurement screen.
 */
package com.calladex.health.function.home.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.calladex.health.R;
import com.calladex.health.config.HealthApp;
import com.calladex.health.config.function.DeviceConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.manager.DataManager;
import com.calladex.health.db.manager.UserManager;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.db.model.data.WeightTag;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.device.model.DeviceInfo;
import com.calladex.health.function.home.model.RecentInfo;
import com.calladex.health.function.home.model.SimpleInfo;
import com.calladex.health.function.home.model.TargetInfo;
import com.calladex.health.function.home.model.UserData;
import com.calladex.health.function.setting.model.ReminderConfig;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.callback.GattConnectCallback;
import com.calladex.health.lib.bluetooth.device.WeightScale;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.BitmapCallback;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.lib.utils.SharedPreferencesUtil;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.widget.DialogCallBack;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInDownAnimator;

public class HomePresenter implements HomeContract.Presenter, UserIndexAdapter.OnClickListener,
        AppBarLayout.OnOffsetChangedListener, NestedScrollView.OnScrollChangeListener, View.OnTouchListener, View.OnClickListener, View.OnLongClickListener, GattConnectCallback {

    /**
     * Set by the data-sync callback in attachView; checkInit needs this flag and the next two all
     * true before any list load happens.
     */
    private boolean mInitData;
    private boolean mInitUser;
    private boolean mInitDevice;
    /**
     * Set when a loaded page is empty or shorter than TIME_STAMP_LENGTH; loadMore then shows a
     * toast instead of loading. refresh and the overflow branch of insertData clear it.
     */
    private boolean mNoMoreData;
    private boolean mExpand;//top是否展开
    /**
     * Cleared for 1200 ms by handleClickable after every top-view update; onClick and
     * onTouchAddBtn do nothing while it is false.
     */
    private boolean mClickable;//增加按钮防抖动
    private boolean mIsChild;//是否是小孩
    /**
     * Keeps the no-more-data toast to one showing until insertData clears it again.
     */
    private boolean mAlreadyShowNoMoreDataToast;
    /**
     * ctime of the oldest record in mList, as a string; it is the paging cursor. An empty value
     * makes updateList replace mList instead of appending to it.
     */
    private String mTimeStamp;
    /**
     * 用于加载的状态，loading:是否正在加载  tag:当前请求的即将返回的时间戳
     */
    private LoadStatus mLoadStatus;
    private List<Separator> mSeparators;//记录已加载数据的每个separator
    /**
     * Snapshot copy of the current user; checkUserInfo compares the live user against it to detect
     * a changed target or profile.
     */
    private User mRecordUser;
    private UserTag mUserTag;
    /**
     * Start of the day the shown data belongs to; checkTimeStamp forces a refresh once the
     * calendar day differs.
     */
    private long mCurrentTimeStamp;//记录当前首页持有数据的日期
    /**
     * Device type (0 weight scale, 1 body-fat scale, as used by resumeScale and onClick) the
     * screen was last built for; checkDevice compares against it.
     */
    private int mCurrentDevice;//记录当前首页持有的是哪个类型的设备
    private List<Data> mList;//首页持有的时间戳今天之前所有数据
    private UserIndexAdapter mAdapter;
    private UserData mUserData;//首页当前用户的数据
    private WeightScale mWeightScale;
    private HomeContract.View mView;

    public HomePresenter() {
        // tag stays null here until refresh sets it to an empty string; loadData calls tag.equals,
        // so refresh must run before any loadData.
        mLoadStatus = new LoadStatus();
        mSeparators = new ArrayList<>();
        mList = new ArrayList<>();
        mExpand = true;
        mClickable = true;
        mCurrentTimeStamp = System.currentTimeMillis();
        mCurrentDevice = DeviceConfig.getType();
    }

    /**
     * loadData returns early while loading is true and tag equals the current cursor, so the same
     * page is not requested twice at once.
     */
    private class LoadStatus {
        String tag;
        boolean loading;
    }

    /**
     * height is the pixel offset, from the top of the list content, where one day's group of rows
     * ends; date is that group's label.
     */
    private class Separator {
        int height;
        String date;

        private Separator(int height, String date) {
            this.height = height;
            this.date = date;
        }
    }

    @Override
    public void attachView(HomeContract.View view) {
        mView = view;
        // The dialog stays up until handleData runs after all three start-up requests have
        // completed.
        mView.showProgressDialog(R.string.hard_loading);//显示loading
        UserManager.loadUserList(mView.getContext(), new CommonCallback<List<User>>() {
            @Override
            public void onSuccess(List<User> users) {
                mInitUser = true;
                // The user tag is read only after the list has loaded, and the matching user is
                // copied so later edits to it show up as differences in checkUserInfo.
                mUserTag = TokenConfig.getUserTag();
                User user = UserConfig.getUser(mUserTag);
                if (user != null)
                    mRecordUser = user.copy();
                tryInit();
                mView.setRedDot(ReminderConfig.showReminder());
            }
        });
        DataManager.syncData(mView.getContext(), new CommonCallback<NormalBean>() {
            @Override
            public void onSuccess(NormalBean normalBean) {
                mInitData = true;
                tryInit();
            }
        });
        OkHttpHelper.post(mView.getContext())
                .host("HealthBind", "bindList")
                .build(new CommonCallback<List<DeviceInfo>>() {
                    @Override
                    public void onSuccess(List<DeviceInfo> list) {
                        // Read before any setType call, so null means no device type has been
                        // chosen yet.
                        Integer deviceType = DeviceConfig.getTypeNullable();
                        if (ListUtil.isEmpty(list)) {//没有绑定
                            BoundDevice.setRecord(null);
                            DeviceConfig.setType(0);//设置头部没有绑定
                        } else {//存在绑定的设备
                            BoundDevice.setMac(list);
                            // weightS is true when no weight-scale MAC is stored, bodyFatS when no
                            // body-fat MAC is stored. Outcome: neither bound gives 0, only
                            // body-fat gives 1, only weight gives 0, and both keep the stored
                            // choice or default to 1.
                            boolean weightS = StringUtil.isBlank(BoundDevice.getWeightScaleMac());
                            boolean bodyFatS = StringUtil.isBlank(BoundDevice.getBodyFatScaleMac());
                            if (weightS && bodyFatS) {
                                DeviceConfig.setType(0);//设置头部没有绑定
                            } else if (weightS || bodyFatS) {
                                if (weightS)
                                    DeviceConfig.setType(1);//设置头部绑定体脂称
                                else
                                    DeviceConfig.setType(0);//设置头部绑定体重称
                            } else {
                                if (deviceType == null)
                                    DeviceConfig.setType(1);//两种都绑定且未选择时默认体脂称
                            }
                        }
                        // The fresh type is cached so the first onResume check does not see a
                        // device change and refresh again.
                        mCurrentDevice = DeviceConfig.getType();
                        resumeScale();
                        mInitDevice = true;
                        tryInit();
                    }
                });
    }

    @Override
    public void detachView() {
        // Clearing mView means a late callback that reaches handleData finds it null and stops;
        // tryInit and setTopView have no such check.
        if (mView != null)
            mView = null;
        if (mWeightScale != null)
            mWeightScale.onDestroy();
        OkHttpHelper.getInstance().cancelTag(this);
    }

    @Override
    public void initAdapter(View view) {
        mAdapter = new UserIndexAdapter(view);
        mAdapter.setOnClickListener(this);
    }

    @Override
    public void initRecyclerView(RecyclerView recyclerView) {
        // Needs attachView to have run first, because it reads the context from mView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // The RecyclerView does not scroll by itself here; the surrounding NestedScrollView does,
        // and its onScrollChange drives the date bar and paging.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new SlideInDownAnimator(new AccelerateDecelerateInterpolator()));
        // Rows slide in and out over 500 ms, and requestRemove depends on this animation when it
        // removes a single row.
        recyclerView.getItemAnimator().setAddDuration(500);
        recyclerView.getItemAnimator().setRemoveDuration(500);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean refresh() {
        // Returns false without touching the list when the user list is empty or the current tag
        // has no user; the caller gets this result.
        if (ListUtil.isEmpty(UserConfig.getList()) || UserConfig.getUser(mUserTag) == null)//无缓存用户数据，不允许进行列表刷新
            return false;
        // Clearing the tag and cursor lets loadData pass its duplicate check, reload all user
        // data, and makes updateList replace mList instead of appending.
        mLoadStatus.tag = "";
        mTimeStamp = "";
        mNoMoreData = false;
        mList.clear();//清空数据
        loadData(true, false);
        return true;
    }

    @Override
    public void insertData(Data data) {
        // Merges the new record into mUserData's list first; the private overload then places that
        // list's head into mList.
        DataConfig.updateUserData(mUserData, null, data);
        insertData();
    }

    /**
     * Places the newest record of mUserData into the newest-first mList. Example with ctimes [500,
     * 300, 100]: 300 replaces the record at index 1; 400 goes in at index 1 because 300 <= 400 and
     * the previous 500 > 400; 600 goes in at index 0; 50 reaches the last index and is appended
     * only when mList holds fewer than 30 records.
     */
    private void insertData() {
        if (mUserData == null)
            return;
        // The header and target label are updated even when no row changes.
        setTopView();//更新头部
        setTargetView();//更新目标提醒
        List<Data> list = mUserData.getList();
        if (list == null || list.size() == 0)
            return;
        Data data = list.get(0);//最新数据
        if (mList.contains(data))
            return;
        int length = mList.size();
        if (length == 0) {//无缓存数据
            addNotifyList(data, 0);
            return;
        }
        long ctime = data.getCtime();//需要插入的时间
        long ctime2 = mList.get(0).getCtime();//列表第一个时间
        for (int i = 0; i < length; i++) {
            long currentCtime = mList.get(i).getCtime();//当前遍历的时间
            // A record with the same ctime is swapped in at the same index, so the order is kept
            // and the count is unchanged.
            if (currentCtime == ctime) {//数据库存在这笔数据，有则进行替换
                Data oldData = mList.get(i);
                mList.add(i, data);
                mList.remove(oldData);
                updateAdapterList(true);
                return;
            }
            if (currentCtime <= ctime) {//找到了插入的位置
                if (ctime2 > ctime) {
                    addNotifyList(data, i);
                } else {
                    addNotifyList(data, 0);
                }
                return;
            }
            if (i == length - 1) {//超出边界，插在最后
                // Below a full page the record is appended; at a full page it stays out of mList,
                // the cursor is reset and paging is re-enabled so a later scroll-to-bottom can
                // load it.
                if (length < Constant.TIME_STAMP_LENGTH) {//已缓存数据不够，直接插入
                    addNotifyList(data, -1);
                    // When the append fills a page, the cursor moves to the new oldest record.
                    if (mList.size() >= Constant.TIME_STAMP_LENGTH) {//需要重置时间戳
                        updateTimeStamp();
                    }
                } else {//已缓存数据足够，插入后不通知刷新
                    updateTimeStamp();
                    mNoMoreData = false;//从新允许请求服务器
                    mAlreadyShowNoMoreDataToast = false;//允许再提示没有更多数据toast
                    updateFooterView(0);
                }
                return;
            }
            ctime2 = currentCtime;
        }
    }

    private void updateTimeStamp() {
        // mList must be non-empty; both callers run this only after mList has at least
        // TIME_STAMP_LENGTH records.
        mTimeStamp = String.valueOf(mList.get(mList.size() - 1).getCtime());
        mLoadStatus.tag = mTimeStamp;
    }

    private void addNotifyList(Data data, int index) {
        // Any index outside 0..size-1, such as -1, appends to the end.
        if (index < 0 || index > mList.size() - 1) {
            mList.add(data);
        } else {
            mList.add(index, data);
        }
        updateAdapterList(true);
    }

    /**
     * 刷新当前persenter持有的用户数据
     *
     * @param refreshAction 是否重新刷新adapter list
     *                      true:resetList
     *                      false:改数据不需要reset list(删除则不需要)
     */
    private void updateAdapterList(boolean refreshAction) {
        // Separators are always rebuilt from mList. Example with the target shown (T), two records
        // on day A and one on day B: heights are T+138 after the first row, T+233 after the
        // second, Separator(T+233, A), then T+371 and Separator(T+371, B), where 138 and 95 stand
        // for the dp-converted sizes.
        mSeparators.clear();
        if (refreshAction)
            mAdapter.clearData();
        boolean isEmpty = ListUtil.isEmpty(mList);
        mView.setNoDataView(isEmpty, 0, mIsChild);
        if (isEmpty) {//当前用户无数据，清空并显示无数据的提示
            // With refreshAction false the adapter has already been changed by the caller, so only
            // the separator table and the empty-state view are updated.
            if (refreshAction) {//如果不一致状态不需要执行清空
                mAdapter.notifyDataSetChanged();
            }
            return;
        }
        int size = mList.size();
        int height = 0;
        // mUserData must be non-null whenever mList is non-empty.
        if (mUserData.showTarget()) //判断是否显示目标label栏
            height += Constant.top_target_height;
        if (size == 1) {//当前只有一天，不需要折叠
            Data data = mList.get(0);
            String date = DateUtils.getDateByData(data);
            if (refreshAction) {//如果不一致状态不需要执行添加
                mAdapter.addSeparatorItem(date);
                mAdapter.addInfoItem(data);
            }
            height += Constant.separator_height + Constant.meal_item_height;
            mSeparators.add(new Separator(height, date));
        } else {//大于1天的数据，折叠
            for (int i = 0; i < size; i++) {
                Data data = mList.get(i);
                String date = DateUtils.getDateByData(data);
                //添加相同日期下的数据
                if (i > 0 && DateUtils.isSameDay(data.getCtime(), mList.get(i - 1).getCtime())) {
                    if (refreshAction) {//如果不一致状态不需要添加
                        mAdapter.addInfoItem(data);
                    }
                    height += Constant.meal_item_height;
                } else {//新一天的数据
                    if (refreshAction) {//如果数据不一致此次不需要添加
                        mAdapter.addSeparatorItem(date);
                        mAdapter.addInfoItem(data);
                    }
                    if (i > 0) {
                        mSeparators.add(new Separator(height, DateUtils.getDateByData(mList.get(i - 1))));
                    }
                    height += Constant.meal_item_height + Constant.separator_height;
                }
                //最后一组在添加一个
                if (i == size - 1) {
                    mSeparators.add(new Separator(height, date));
                }
            }
        }
        if (refreshAction)
            mAdapter.notifyDataSetChanged();//更新列表
    }

    /**
     * 加载用户数据
     *
     * @param refresh    是否刷新用户数据
     * @param scrollable 本次加载是否已滚动形式
     */
    private void loadData(boolean refresh, boolean scrollable) {
        // Skips only when a load is in progress for the same cursor.
        if (mLoadStatus.tag.equals(mTimeStamp) && mLoadStatus.loading)//检测时间戳和当前状态
            return;
        mLoadStatus.loading = true;
        // Footer state 1 shows the loading hint.
        updateFooterView(1);
        // A first load or a refresh reloads the whole user data; a scroll load updates mUserData
        // with the parsed cursor (null if mTimeStamp is null), and handleData then merges the
        // result.
        if (mUserData == null || refresh) {
            mUserData = DataConfig.getUserData(mUserTag);
        } else {
            Long id = mTimeStamp == null ? null : Long.parseLong(mTimeStamp);
            DataConfig.updateUserData(mUserData, id, null);
        }
        // mRecordUser must already be set by attachView or checkLoadIndexTime, or this throws.
        mIsChild = mRecordUser.isChild();
        // DataConfig is called synchronously, so loading is true only for the length of this call.
        handleData(scrollable);
        mLoadStatus.loading = false;
    }

    private void handleData(boolean scrollable) {
        if (mUserData == null || mView == null)
            return;
        // Scroll loads stop after the list and footer; full loads also redo the target label,
        // header, simple info and background.
        updateList(mUserData.getList());//更新用户数据
        // The start-up dialog is dismissed on every load; after it is first closed this call has
        // no visible effect.
        mView.dismissProgressDialog();
        updateAdapterList(true);
        if (scrollable)//下拉加载不需要刷新头部
            return;
        setTargetView();//设置目标
        setTopView();
        SimpleInfo simpleInfo = mUserData.getSimpleInfo();
        mView.setSimpleInfo(simpleInfo);
        String subPath = simpleInfo.getAvatar();
        setTopBg(subPath);
    }

    private void updateList(List<Data> list) {
        // An empty page ends paging and blanks the footer; the toast appears only if rows are
        // already shown.
        if (list == null || list.size() == 0) {
            updateFooterView(2);
            if (mList != null && mList.size() > 0) {
                showNoMoreDataToast();
            }
            mNoMoreData = true;
            return;
        }
        // A page shorter than TIME_STAMP_LENGTH is treated as the last one.
        if (list.size() < Constant.TIME_STAMP_LENGTH) {
            mNoMoreData = true;
            updateFooterView(2);
        } else {
            updateFooterView(0);
        }
        if (TextUtils.isEmpty(mTimeStamp)) {//缓存数据为空
            // With no cursor, mList is replaced by the returned list object itself.
            mList = list;
        } else if (!mList.containsAll(list)) {//放置重复数据
            mList.addAll(list);
        }
        if (mList == null || mList.size() <= 0)
            return;
        // The cursor advances to the oldest record now held, and tag is set to match it.
        mTimeStamp = String.valueOf(mList.get(mList.size() - 1).getCtime());
        mLoadStatus.tag = mTimeStamp;
    }

    /**
     * State 1 shows the loading text, state 2 an empty hint (no more data), and any other value,
     * normally 0, the pull-to-load text.
     */
    private synchronized void updateFooterView(int state) {
        String hint = "";
        switch (state) {
            case 1:
                hint = StringUtil.getById(R.string.hard_loading);
                break;
            case 2:
                hint = "";
                break;
            default:
                hint = StringUtil.getById(R.string.pull_to_load);
                break;
        }
        mAdapter.updateFooterView(hint);
    }

    /**
     * 底栏上的增加按钮
     *
     * @param touch true :touch down
     *              false:touch up
     */
    private void onTouchAddBtn(boolean touch) {
        // Touch-down lifts the button by Constant.shadow pixels over 400 ms and holds it there;
        // touch-up restores the icon and opens the input screen.
        if (!mClickable)
            return;
        if (touch) {
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -Constant.shadow);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(400);
            animation.setFillAfter(true);
            mView.setAddBtn(animation, R.drawable.index_add_hightlighted);
        } else {
            mView.setAddBtn(null, R.drawable.index_add_normal);
            mView.startInputActivity();
        }
    }

    /**
     * 设置头部数据
     */
    private void setTopView() {
        if (mUserData == null)//当前无缓存用户数据，终止刷新
            return;
        mView.setTopView(mUserData.getRecentInfo(), mExpand);
        // Each header update blocks clicks for 1200 ms.
        handleClickable();
    }

    private void handleClickable() {
        mClickable = false;
        // The Handler uses the calling thread's Looper, so this must run on a thread that has one,
        // such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mClickable = true;
            }
        }, 1200);
    }

    @Override
    public void onItemClick(String date, Object o) {
        // o is expected to be the day's List<Data>; null is passed through as null.
        List<Data> list = null;
        if (o != null)
            list = (List<Data>) o;
        mView.startWeightDataActivity(mUserTag, date, list);
    }

    @Override
    public void onItemLongClick(final UserIndexAdapter.Item item) {
        // Nothing is deleted until the user confirms the dialog.
        mView.showDeleteDialog(new DialogCallBack() {
            @Override
            public void commit() {
                requestRemove(item);
            }
        });
    }

    /**
     * Deletes the record from storage, reloads mUserData and updates the header. The adapter
     * removes the row itself, with animation. updateAdapterList(false) then rebuilds only the
     * separators, so the adapter is not cleared during the animation.
     */
    private void requestRemove(final UserIndexAdapter.Item item) {
        Data data = (Data) item.value;
        DataConfig.delData(data.getId());
        mUserData = DataConfig.getUserData(mUserTag);
        if (mUserData == null)//当前无缓存用户数据，终止刷新
            return;
        // The target label depends on the newest record, so it is refreshed when that record or
        // the only record is deleted.
        if (mList.indexOf(data) == 0 || mList.size() == 1)//如果当前删除的付有目标提示的日期，则更新目标文案
            setTargetView();
        mAdapter.remove(mView.getRecyclerView(), item);
        setTopView();
        mList.remove(data);//从list中移除元素
        updateAdapterList(false);
    }

    /**
     * @param offset appbar到折叠还有多少距离
     */
    private void updateNoDataView(int offset) {
        // Fades the empty-state view by scroll distance: 0 gives alpha 0, half of
        // no_data_anim_offset gives 0.5, and at or beyond the threshold it stays 1. Nothing
        // happens when mList has data.
        if (ListUtil.isEmpty(mList)) {
            float alpha = 1.0f;
            if (offset > 0 && offset < Constant.no_data_anim_offset)
                alpha = offset * 1.0f / Constant.no_data_anim_offset;
            else if (offset < Constant.no_data_anim_offset) {
                alpha = 0f;
            }
            mView.setNoDataView(true, alpha, mIsChild);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Within bar_threshold of full collapse the collapsed bar is shown. Otherwise, for example
        // with max 1000, threshold 150 and offset 350, alpha is 0.5 and the status view gets 0.5.
        int maxScroll = appBarLayout.getTotalScrollRange();
        if (Math.abs(verticalOffset) + Constant.bar_threshold >= maxScroll) {
            mView.setTopBar(false);
            // mExpand is passed to setTopView so a rebuilt header keeps the current collapse
            // state.
            mExpand = false;
        } else {
            float alpha = (Math.abs(verticalOffset) + Constant.bar_threshold) * 1.0f / maxScroll;
            mView.setStatusView(1 - alpha);
            mView.setTopBar(true);
            mExpand = true;
        }
        updateNoDataView(Math.abs(verticalOffset));
    }

    @Override
    public void onScrollChange(NestedScrollView nestedScrollView, int i, int scrollY, int i2, int i3) {
        updateDateBar(scrollY);
        loadMore(nestedScrollView);//判断是否加载更多
    }

    private void loadMore(NestedScrollView nestedScrollView) {
        // canScrollVertically(1) is false only at the bottom, which is the one place a further
        // page is requested.
        if (nestedScrollView.canScrollVertically(1)) {//判断是否到底部
            return;
        }
        if (mNoMoreData) {//没有更多的数据了
            showNoMoreDataToast();
        } else {
            loadData(false, true);
        }
    }

    /**
     * The flag keeps repeated bottom scrolls from showing the toast more than once.
     */
    private void showNoMoreDataToast() {
        if (mAlreadyShowNoMoreDataToast)
            return;
        mView.showToast(R.string.no_more_data);
        mAlreadyShowNoMoreDataToast = true;
    }

    /**
     * 处理悬浮头部的分割线数据变更
     */
    private void updateDateBar(int scrollY) {
        // Below topDis no date bar is shown. Between topDis and topDis plus one separator height
        // the bar fades in; for example, halfway gives alpha 0.5. Past that it is fully shown.
        float alpha = 1;
        int topDis = 0;
        // mUserData must be non-null; scroll events come only after a load.
        if (mUserData.showTarget()) {
            topDis = Constant.top_target_height;
        }
        int height = topDis + Constant.separator_height;
        if (scrollY > topDis) {//大于topDistance
            if (mSeparators == null || mSeparators.size() == 0)
                return;
            if (scrollY < height) {
                alpha = (scrollY - topDis) * 1.0f / Constant.separator_height;
            }
            // Safe to index because separators exist only when mList is non-empty; the newest day
            // is shown by default.
            String date = DateUtils.getDateByData(mList.get(0));
            int length = mSeparators.size();
            if (length > 1) {
                // A shifted scroll position that falls in [height of j-1, height of j) picks the
                // date of group j. Above the first boundary the newest date is kept.
                float scrollHeight = scrollY - Constant.daily_item_offset;
                for (int j = 1; j < length; j++) {
                    if (scrollHeight >= mSeparators.get(j - 1).height && scrollHeight < mSeparators.get(j).height) {
                        date = mSeparators.get(j).date;
                        break;
                    }
                }
            }
            mView.onDateBarScroll(alpha, date);
        } else {//不大于topDistance
            mView.onDateBarScroll(0, null);
        }
    }

    @Override
    public void onRestoreInstance(Bundle savedInstanceState) {
        // The key is the one written in onSavedInstance, so the header is rebuilt only after a
        // real state restore.
        if (savedInstanceState.containsKey("instance"))
            setTopView();
    }

    private boolean checkInit() {
        // All three start-up callbacks must have fired.
        return (mInitData && mInitUser && mInitDevice);
    }

    /**
     * Each start-up callback calls this, and only the last to finish passes checkInit, so refresh
     * runs once per attach.
     */
    private void tryInit() {
        if (checkInit()) {
            refresh();
            // Runs after refresh, so the corrected load-index time and the new user copy apply to
            // later comparisons.
            checkLoadIndexTime();//修正所有数据的时间加载戳
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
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

    @Override
    public void onClick(View v) {
        // Every click is ignored during the 1200 ms window after a header update.
        if (!mClickable)
            return;
        switch (v.getId()) {
            case R.id.menu_iv:
                mView.setDrawerLayout(true);
                break;
            case R.id.top_rl:
                mView.setDrawerLayout(false);
                mView.startUserInfoActivity(mUserTag);
                break;
            case R.id.weight_scale_rl:
                mView.setDrawerLayout(false);
                mView.startDeviceInfoActivity(0);
                break;
            case R.id.body_fat_scale_rl:
                mView.setDrawerLayout(false);
                mView.startDeviceInfoActivity(1);
                break;
            case R.id.title_rl:
                mView.startChoseUserActivity();
                break;
            case R.id.data_iv:
                mView.startDataActivity(mUserTag);
                break;
            case R.id.member_manage_ll:
                mView.setDrawerLayout(false);
                mView.startUserListActivity();
                break;
            case R.id.other_setting_ll:
                mView.setDrawerLayout(false);
                mView.startSettingActivity();
                break;
            case R.id.bmi_tips_iv:
                if (mUserData != null) {
                    RecentInfo recentInfo = mUserData.getRecentInfo();
                    if (recentInfo != null) {
                        mView.showTipsDialog(recentInfo.getType());
                    }
                }
                break;
            case R.id.target_label:
                mView.startSetTargetActivity(mUserTag);
                break;
            default:
                break;
        }
    }

    /**
     * A changed tag means another user was selected; the index time is corrected and false tells
     * checkRefresh to reload.
     */
    private boolean checkUserTag() {
        UserTag newUserTag = TokenConfig.getUserTag();
        if (!newUserTag.equals(mUserTag)) {//用户标识发生了改变
            mUserTag = newUserTag;
            checkLoadIndexTime();//需要修正最后一次本用户数据获取的时间戳
            return false;
        }
        return true;
    }

    /**
     * @return false:目标不合法，进行刷新
     * true:可以继续使用当前持有的用户数据
     */
    private boolean checkUserInfo() {
        // A missing user or a changed target or profile returns false; a changed target is also
        // sent to the server with no callback.
        User currentUser = UserConfig.getUser(mUserTag);
        if (currentUser == null)
            return false;
        boolean isEqualTarget = currentUser.checkTarget(mRecordUser);//检测目标是否合法并且是否发生了改变
        if (isEqualTarget && currentUser.checkInfo(mRecordUser)) {
            return true;
        }
        // The copy is renewed before returning false, so the same change does not cause a second
        // refresh.
        mRecordUser = currentUser.copy();//修正目标record
        if (!isEqualTarget) {
            UserManager.updateUserTarget(mView.getContext(), null);
        }
        return false;
    }

    /**
     * 修正首页首页持有最后一次的数据时间戳
     */
    private void checkLoadIndexTime() {
        // Adjusts the user's last index load time and takes a fresh copy of the user, which
        // becomes the baseline for checkUserInfo.
        User user = UserConfig.getUser(mUserTag);
        if (user != null) {
            user.checkLastLoadIndexTime();
            mRecordUser = user.copy();
        }
    }

    private boolean checkTimeStamp() {
        // Once the day changes, the stored day and the index time are reset and false forces a
        // refresh.
        if (!DateUtils.isSameDay(mCurrentTimeStamp, System.currentTimeMillis())) {
            mCurrentTimeStamp = System.currentTimeMillis();
            checkLoadIndexTime();
            return false;
        }
        return true;
    }

    private boolean checkDevice() {
        int type = DeviceConfig.getType();
        if (mCurrentDevice != type) {
            mCurrentDevice = type;
            return false;
        }
        return true;
    }

    /**
     * Does nothing before start-up completes. The || chain stops at the first check that reports a
     * change, so the later checks and their side effects run only when the earlier ones pass.
     */
    private void checkRefresh() {
        if (!checkInit())
            return;
        // Starts a background sync with no callback; the refresh below does not wait for it.
        DataManager.syncData(mView.getContext());
        if (!checkDevice() || !checkUserTag() || !checkUserInfo() || !checkTimeStamp()) {
            refresh();
        }
    }

    @Override
    public void onPause() {
        if (mWeightScale != null)
            mWeightScale.onPause();
    }

    @Override
    public void onResume() {
        // The flag is a shared-preferences boolean that defaults to false.
        if (showChoseDevice()) {
            mView.startChoseDeviceActivity();
        }
        // The device and the scale are checked again on every resume, because other screens can
        // change the binding.
        checkRefresh();
        resumeScale();
        mView.setRedDot(ReminderConfig.showReminder());
    }

    private boolean showChoseDevice() {
        Boolean showChoseDevice = SharedPreferencesUtil.get(Constant.OBJECT, Constant.SHOW_CHOSE_DEVICE, false, Boolean.class);
        return showChoseDevice != null ? showChoseDevice : false;
    }

    @Override
    public void onSavedInstance(Bundle outState) {
        // Marks the bundle so onRestoreInstance can tell that a saved state is present.
        outState.putString("instance", "executed");
    }

    /**
     * 长按删除目标label
     */
    @Override
    public boolean onLongClick(View v) {
        // Returns false, so the long press is not consumed.
        mView.deleteTargetLabel(UserConfig.getUser(mUserTag));
        return false;
    }

    @Override
    public void removeData(Data data) {
        mUserData = DataConfig.getUserData(mUserTag);
        if (mUserData == null || !mList.contains(data))
            return;
        setTopView();//更新头部数据（目标）
        if (mList.indexOf(data) == 0)
            setTargetView();//更新头部数据
        mList.remove(data);
        updateAdapterList(true);
    }

    private void setTargetView() {
        // mUserData must be non-null. With no recent info, the target label is cleared.
        RecentInfo recentInfo = mUserData.getRecentInfo();
        if (recentInfo != null) {
            WeightTag weightTag = recentInfo.getWeightTag();//首页设置目标label背景
            TargetInfo targetInfo = mUserData.getTargetInfo();
            mView.setTargetView(targetInfo, weightTag);
        } else {
            mView.setTargetView(null, null);
        }
    }

    /**
     * Type 1 (body-fat) tears down any weight scale. Otherwise a bound weight-scale MAC creates or
     * reuses the scale, reconnects it and registers this presenter for connection changes. With no
     * MAC, the scale is destroyed but the field keeps the object.
     */
    private void resumeScale() {
        if (DeviceConfig.getType() == 1) {//停止操作并且终止后续所有任务
            if (mWeightScale != null) {
                mWeightScale.onDestroy();
                mWeightScale = null;
            }
        } else {
            String mac = BoundDevice.getWeightScaleMac();
            if (StringUtil.isBlank(mac)) {//没有绑定体重称则断开称连接
                if (mWeightScale != null)
                    mWeightScale.onDestroy();
            } else {//连接体重称
                if (mWeightScale == null) {
                    mWeightScale = BluetoothHelper.getWeightScale();
                }
                mWeightScale.onResume(mac);//重新连接
                mWeightScale.setConnectCallback(this);
            }
        }
        mView.refreshBoundStatus();
    }

    @Override
    public void status(boolean connected) {
        if (mWeightScale != null) {
            mWeightScale.getWeight(mCallback);
        }
    }

    /**
     * Both live and stable readings open the measurement screen; the weight value itself is not
     * used.
     */
    private WeightScale.CallBack mCallback = new WeightScale.CallBack() {
        @Override
        public void getPromptlyWeight(String var) {
            receivedDeviceMsg();
        }

        @Override
        public void getStableWeight(String var) {
            receivedDeviceMsg();
        }

        @Override
        public void stopMeasuring() {

        }
    };

    private void receivedDeviceMsg() {
        // The scale is paused after the first reading, so one measurement opens the screen only
        // once until onResume resumes it.
        mView.startMeasureActivity();
        if (mWeightScale != null)
            mWeightScale.onPause();
    }

    private void resizeBitmap(Bitmap bitmap) {
        // Scales to the full screen width and the Constant.top height, so the aspect ratio is not
        // kept.
        DisplayMetrics metrics = new DisplayMetrics();
        mView.getContext().getWindowManager().getDefaultDisplay().getMetrics(metrics);//计算放大比例
        bitmap = Bitmap.createScaledBitmap(bitmap, metrics.widthPixels, Constant.top, true);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(mView.getContext().getResources(), bitmap);
        bitmapDrawable.setGravity(Gravity.CENTER);
        mView.setTopBg(bitmapDrawable);
    }

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha. The stream is closed in
     * finally even when decoding throws.
     */
    private Bitmap getBitmap(int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = mView.getContext().getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void setTopBg(String path) {
        // http paths are looked up in Fresco's main disk cache by the URL string. A hit decodes
        // the cached file; a miss downloads the image. Any other or empty path uses the bundled
        // default background.
        if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
            FileBinaryResource mFileBinaryResource = (FileBinaryResource)
                    Fresco.getImagePipelineFactory().getMainDiskStorageCache()
                            .getResource(new SimpleCacheKey(Uri.parse(path).toString()));
            if (mFileBinaryResource == null) {
                OkHttpHelper.post(null)
                        .url(path)
                        .build(new BitmapCallback() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                resizeBitmap(bitmap);
                            }
                        });
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(mFileBinaryResource.getFile().getPath());
                resizeBitmap(bitmap);
            }
            return;
        }
        resizeBitmap(getBitmap(R.drawable.index_default_bg));
    }

    private static class Constant {
        /**
         * Page size: a shorter page means no more data, and a full mList changes how insertData
         * appends.
         */
        private static final int TIME_STAMP_LENGTH = 30;//每次加载的数据条数
        private static final String OBJECT = "object";
        private static final String SHOW_CHOSE_DEVICE = "showChoseDevice";
        /**
         * All sizes are converted from dp to pixels once, with the application context, when the
         * class first loads.
         */
        private static final int separator_height = DensityUtil.dipTpx(HealthApp.getContext(), 43);//列表分割线高度
        private static final int meal_item_height = DensityUtil.dipTpx(HealthApp.getContext(), 95);//列表item高度
        private static final int top_target_height = DensityUtil.dipTpx(HealthApp.getContext(), 116);//目标提醒栏高度
        private static final int shadow = DensityUtil.dipTpx(HealthApp.getContext(), 7);//add按钮下沉偏移量
        /**
         * Target height of the header background used by resizeBitmap.
         */
        private static final int top = DensityUtil.dipTpx(HealthApp.getContext(), 432);
        private static final int bar_threshold = DensityUtil.dipTpx(HealthApp.getContext(), 50);//toolbar背景渐变区域
        private static final int daily_item_offset = DensityUtil.dipTpx(HealthApp.getContext(), 25);//所有数据列表距顶部高度
        private static final int no_data_anim_offset = DensityUtil.dipTpx(HealthApp.getContext(), 200);//让首页头部开始淡入淡出的高度
    }
}
