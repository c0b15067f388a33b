/*
 * Drives a home screen of body-temperature readings and the thermometer pairing behind it.
 * Readings are paged from the server, using the ctime of the last loaded row as a cursor. Each
 * page is flattened into mList, and the adapter is rebuilt from it as date-separator rows plus
 * reading rows. Pixel offsets of the day groups go into mSeparators, which the scroll listener
 * uses to drive a sticky date bar. A Bluetooth scan looks for a bound forehead or ear thermometer,
 * connects to the first match, and uploads its readings. Loading needs tag set by
 * setCurrentUserTag or refresh(true), and the footer and list code need initAdapter to have
 * created mAdapter first.
 */
package com.calladex.health.function.forehead.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.calladex.health.R;
import com.calladex.health.config.HealthApp;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.manager.DataManager;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.forehead.adapter.ForeheadItemHomeAdapter;
import com.calladex.health.function.forehead.model.ForeHeadDayItem;
import com.calladex.health.function.forehead.model.ForeHeadHomeEntity;
import com.calladex.health.function.forehead.model.ForeHeadItemData;
import com.calladex.health.function.forehead.model.ForeHeadMeasure;
import com.calladex.health.function.forehead.model.ForeHeadPanelEntity;
import com.calladex.health.function.forehead.model.ForeHeadSyncMeasureBean;
import com.calladex.health.function.forehead.model.ForeHeadUploadRes;
import com.calladex.health.function.forehead.model.ForeheadMainContract;
import com.calladex.health.function.forehead.model.HideTipsEventBean;
import com.calladex.health.function.home.model.SimpleInfo;
import com.calladex.health.function.home.model.UserData;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.callback.BluetoothCallback;
import com.calladex.health.lib.bluetooth.command.BluetoothController;
import com.calladex.health.lib.bluetooth.device.EarThermometerCallback;
import com.calladex.health.lib.bluetooth.device.EarThermometerScale;
import com.calladex.health.lib.bluetooth.device.ForeHeadScale;
import com.calladex.health.lib.bluetooth.service.BluetoothScan;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.lib.utils.LocationUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.recyclerview.animators.SlideInDownAnimator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Registered as the click, touch, scroll and app-bar offset listener, so the view has to attach
 * this instance to the matching widgets.
 */
public class ForeheadMainPresenter extends BaseModelPresenter<ForeheadMainContract.View> implements View.OnClickListener, NestedScrollView.OnScrollChangeListener, AppBarLayout.OnOffsetChangedListener, View.OnTouchListener {
    /**
     * Latest fix from the location callback started in checkBluetooth; while non-null, every
     * upload also sends its latitude and longitude as strings.
     */
    private AMapLocation aMapLocation;
    /**
     * Paging cursor sent as "ctime": empty asks for the first page, otherwise it holds the ctime
     * of the last row in mList, written by updateList.
     */
    private String lastLoadTimeTag = "";
    /**
     * Set together with lastLoadTimeTag in updateList and compared with it in loadData's
     * early-return check.
     */
    private String loadingTag = "";
    private boolean isLoading = false;

    /**
     * Created lazily by initAdapter; updateFooterView and updateAdapterList dereference it, so it
     * must exist before any page response arrives.
     */
    public ForeheadItemHomeAdapter mAdapter;

    /**
     * Day-group bottoms in list pixels, rebuilt by updateAdapterList and read by updateDateBar.
     */
    private List<Separator> mSeparators = new ArrayList<>();
    private DialogTwoButton dialog_delete_day;
    /**
     * Flat rows in server order; source of adapter rows, of the paging cursor and of the local
     * removal done after a delete.
     */
    private List<ForeHeadItemData> mList = new ArrayList<>();
    /**
     * Connection target: starts as the stored forehead MAC, is cleared by startSearching and set
     * by a scan match; mBluetoothCallback only reacts while it is empty.
     */
    private String mCurDeviceAddress = BoundDevice.getForeHeadScaleMac();

    private UserData mUserData;

    /**
     * Evaluated once when the presenter is built; gates BLE setup and the reconnect in onResume.
     */
    private boolean haveBoundDevice = !TextUtils.isEmpty(BoundDevice.getForeHeadScaleMac()) || !TextUtils.isEmpty(BoundDevice.getEarScaleMac());
    private boolean mSearching;
    private UserTag tag;
    /**
     * Chosen from the scanned device name in the scan callback and read by connectDevice.
     */
    private int type = 0;//0:前额，1：耳温
    /**
     * Set after the first scan match; later scan hits are ignored, and onResume reconnects only
     * while it is true.
     */
    private boolean mFound = false;

    /**
     * A first call reads user data for the tag; later calls keep the same object and pass it to
     * DataConfig.updateUserData. The header is then redrawn and the first page reloaded with the
     * list cleared.
     */
    public void setCurrentUserTag(Context context) {
        tag = TokenConfig.getUserTag();
        if (mUserData == null) {
            mUserData = DataConfig.getUserData(tag);
        } else {
            DataConfig.updateUserData(mUserData, null, null);
        }
        loadUserInfoToView(mUserData.getSimpleInfo());

        lastLoadTimeTag = "";
        loadForeHeadDataList(context, true);
    }

    private void loadUserInfoToView(SimpleInfo simpleInfo) {
        //设置头像栏-------------------------------->
        getView().setUserInfoToView(simpleInfo);
    }

    /**
     * 加载前额数据
     */
    private void loadForeHeadDataList(Context context, boolean clearList) {
        // The activity is handed to CommonCallback only on a full reload; when paging it stays
        // null.
        getView().clearPic();
        BaseAppActivity mBaseActivity = null;
        if (clearList) {
            // Clearing the cursor and the list makes this request ask for the first page and lets
            // updateList replace mList.
            lastLoadTimeTag = "";
            mBaseActivity = getView().getContext();
            mList.clear();
        }

        OkHttpHelper.post(context)
                .host("Health2Forehead/homePage")
                .tag(TAG)
                .addParams("master", tag.getMaster())
                .addParams("uid", tag.getUid())
                .addParams("ctime", lastLoadTimeTag)
                .build(new CommonCallback<ForeHeadHomeEntity>(mBaseActivity) {
                    @Override
                    public void onSuccess(ForeHeadHomeEntity entity) {
                        // A null body leaves the list, footer and panel untouched.
                        if (entity == null) {
                            return;
                        }

                        ForeHeadPanelEntity paneldata = entity.getData();
                        List<ForeHeadDayItem> mForeHeadDayItemList = entity.getList();

                        if (mForeHeadDayItemList != null && !mForeHeadDayItemList.isEmpty()) {
                            List<ForeHeadItemData> foreHeadList = transforDataArray(mForeHeadDayItemList);
                            updateList(foreHeadList);
                            // Short pages chain another request right away. Example: a first page
                            // of 6 rows sets the cursor to the 6th row's ctime, and since 6 < 10
                            // the next page is fetched with clearList false.
                            if (mList.size() < 10 && !TextUtils.isEmpty(lastLoadTimeTag)) {
                                loadData(getView().getContext(), false, true);
                            }

                        } else {
                            // An empty page means no more data, so the footer text is cleared.
                            updateFooterView(2);
                        }
                        // Rebuilt from the whole mList even when the page added nothing, so the
                        // separators always match the current rows.
                        updateAdapterList(true);

                        // The summary panel is refreshed only on full reloads; paging keeps the
                        // one already shown.
                        if (!clearList) return;
                        if (paneldata != null) getView().displayDataToPanelView(paneldata);
                    }

                    @Override
                    public void onFailure(FailureBean failureBean) {
                        super.onFailure(failureBean);
                        // On failure the panel is redrawn from a newly constructed
                        // ForeHeadPanelEntity instead of being left as it was.
                        ForeHeadPanelEntity forHeadPaneldata;
                        forHeadPaneldata = new ForeHeadPanelEntity();
                        getView().displayDataToPanelView(forHeadPaneldata);
                    }
                });
    }

    /**
     * 通过重置的方式刷新数据
     */
    public boolean refresh(boolean whileChangedUsers, Context context) {
        // whileChangedUsers also decides the load mode: true re-reads the user and reloads the
        // first page, false appends the page after the current cursor. The method returns false,
        // with no adapter or request work, when UserConfig has no user for tag.
        if (whileChangedUsers) {
            lastLoadTimeTag = "";
            checkUserHaveChanged();
        }
        if (UserConfig.getUser(tag) == null) return false;

        initAdapter();
        getView().setAdapter(mAdapter);

        loadForeHeadDataList(context, whileChangedUsers);

        return true;
    }

    //检查用户是否有改变
    private void checkUserHaveChanged() {
        // Tag and user data are re-read from config each time, replacing any cached mUserData.
        tag = TokenConfig.getUserTag();
        mUserData = DataConfig.getUserData(tag);
        loadUserInfoToView(mUserData.getSimpleInfo());
        lastLoadTimeTag = "";
    }

    /**
     * Status 1 shows the loading text, 2 clears the footer (nothing more to load), and any other
     * value shows the pull-to-load hint.
     */
    private synchronized void updateFooterView(int status) {
        String tip;
        switch (status) {
            case 1:
                tip = StringUtil.getById(R.string.hard_loading);
                break;
            case 2:
                tip = "";
                break;
            default:
                tip = StringUtil.getById(R.string.pull_to_load);
                break;
        }
        mAdapter.updateFooterView(tip);
    }

    /**
     * 将按天分组的前额数据展开为单个列表
     */
    private List<ForeHeadItemData> transforDataArray(List<ForeHeadDayItem> mDayItemList) {
        // Returns null rather than an empty list for no input; updateList treats both as nothing
        // new.
        if (mDayItemList == null || mDayItemList.size() == 0) {
            return null;
        }

        List<ForeHeadItemData> mDataArray = new ArrayList<>();

        // Example: days X with 3 rows and Y with 2 rows give 5 rows in that order, the first 3
        // tagged with X's name and the last 2 with Y's.
        for (ForeHeadDayItem mDayItem : mDayItemList) {
            for (ForeHeadItemData data : mDayItem.list) {
                data.setTag(mDayItem.name);
                mDataArray.add(data);
            }
        }

        return mDataArray;
    }

    /**
     * Returns true when mList changed. The no-change case covers an empty page, or a page equal in
     * content and size to mList, and it clears the footer.
     */
    private boolean updateList(List<ForeHeadItemData> tmpList) {
        if (tmpList == null || tmpList.size() == 0 || (mList.containsAll(tmpList) && mList.size() == tmpList.size())) {
            updateFooterView(2);
            if (mList != null) mList.size();
            return false;
        }

        int num = 0;
        updateFooterView(0);
        // With an empty cursor the page becomes mList itself, a reference and not a copy.
        // Otherwise the page is appended only if mList doesn't already contain every row of it.
        if (TextUtils.isEmpty(lastLoadTimeTag)) {
            mList = tmpList;
            num = 1;
        } else {
            if (!mList.containsAll(tmpList)) {
                mList.addAll(tmpList);
                num = 1;
            }
        }

        if (mList != null && mList.size() > 0) {
            // The next request continues after the last row; loadingTag mirrors the cursor for
            // loadData's guard.
            lastLoadTimeTag = loadingTag = String.valueOf(mList.get(mList.size() - 1).getCtime());
        }
        return num == 1;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchAddBtn(true);
                return true;
            case MotionEvent.ACTION_UP:
                onTouchAddBtn(false);
                return true;
        }
        return false;
    }

    private void onTouchAddBtn(boolean isDown) {
        if (isDown) {
            // Lifts the button by the shadow height over 400 ms, and setFillAfter keeps it lifted
            // until the up event swaps the drawable back.
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -Constant.shadow);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(400);
            animation.setFillAfter(true);
            getView().setAddBtn(animation, R.drawable.index_add_highlight);
        } else {
            getView().setAddBtn(null, R.drawable.index_add_normal);
            getView().startInputActivity();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset grows negative as the bar collapses, and the bar height is added to it.
        // Example: a range of 600 px with a bar of 150 px gives showDegree 0.5 at offset -150, so
        // setStatusView gets 0.5. At offset -450, 600 >= 600 hides the top bar. A zero range
        // always takes the first branch, so the division never sees zero.
        if (Math.abs(verticalOffset) + Constant.bar >= appBarLayout.getTotalScrollRange()) {
            getView().setTopBar(false);
        } else {
            float showDegree = 1.0f * (Math.abs(verticalOffset) + Constant.bar) / appBarLayout.getTotalScrollRange();
            getView().setStatusView(1 - showDegree);
            getView().setTopBar(true);
        }
    }

    /**
     * Adapter rows are rebuilt only when notify is set, but mSeparators is rebuilt every time.
     * index sums row heights (separator plus item for a new day, item alone for the same day), so
     * each Separator records the bottom offset of one day group.
     */
    private void updateAdapterList(boolean notify) {
        mSeparators.clear();
        //记录当前位置的日期

        if (notify) mAdapter.clearData();

        if (ListUtil.isEmpty(mList)) {
            if (notify) mAdapter.notifyDataSetChanged();
            return;
        }

        // Rows with a null or empty ctime are dated from timestamp 0.
        int index = 0;
        int length = mList.size();
        if (length == 1) {
            ForeHeadItemData data = mList.get(0);
            long ctime = 0;
            if (data != null && !TextUtils.isEmpty(data.getCtime()))
                ctime = Long.parseLong(data.getCtime());
            String date = DateUtils.INSTANCE.getDateByTimeMillis(ctime);
            if (notify) {
                mAdapter.addSeparatorItem(date);
                mAdapter.addInfoItem(data);
            }
            index += Constant.separator;
            index += Constant.item;
            mSeparators.add(new Separator(index, date));

        } else {
            for (int i = 0; i < length; i++) {
                ForeHeadItemData data = mList.get(i);
                long ctime = 0;
                if (data != null && !TextUtils.isEmpty(data.getCtime()))
                    ctime = Long.parseLong(data.getCtime());
                String date = DateUtils.INSTANCE.getDateByTimeMillis(ctime);
                if (i > 0 && DateUtils.INSTANCE.isSameDay(data, mList.get(i - 1))) {
                    if (notify) {
                        mAdapter.addInfoItem(data);
                    }
                    index += Constant.item;
                } else {
                    if (notify) {
                        mAdapter.addSeparatorItem(date);
                        mAdapter.addInfoItem(data);
                    }
                    if (i > 0) mSeparators.add(new Separator(index, DateUtils.INSTANCE.getDateByData(mList.get(i - 1))));
                    index += Constant.separator;
                    index += Constant.item;
                }
                if (i == length - 1) mSeparators.add(new Separator(index, date));
            }
        }

        if (notify) mAdapter.notifyDataSetChanged();
    }

    private void loadData(Context context, boolean right, boolean lastone) {
        // Skips the call when the cursor hasn't moved since the last page and a load is flagged as
        // running.
        if (loadingTag.equals(lastLoadTimeTag) && isLoading) return;
        isLoading = true;

        updateFooterView(1);
        // right forces a full reload from the first page; otherwise lastone requests the next
        // page. With both false only the footer changes.
        if (right) {
            lastLoadTimeTag = "";
            initAdapter();
            getView().setAdapter(mAdapter);
            //加载获得的前额数据
            loadForeHeadDataList(context, true);
        } else if (lastone) {
            //加载获得的前额数据
            loadForeHeadDataList(context, false);

        }


        isLoading = false;
    }

    public void initRecyclerView(RecyclerView recyclerView) {
        LinearLayoutManager manager = new LinearLayoutManager(recyclerView.getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setSmoothScrollbarEnabled(false);
        recyclerView.setLayoutManager(manager);
        // The list doesn't take part in nested scrolling; scroll position reaches this presenter
        // through the NestedScrollView listener instead.
        recyclerView.setNestedScrollingEnabled(false);

        // These 500 ms add and remove animations are what mAdapter.remove plays when a deleted row
        // leaves the list.
        recyclerView.setItemAnimator(new SlideInDownAnimator(new AccelerateDecelerateInterpolator()));
        recyclerView.getItemAnimator().setAddDuration(500);
        recyclerView.getItemAnimator().setRemoveDuration(500);
        recyclerView.setAdapter(mAdapter);
    }

    public void initAdapter() {
        // Idempotent, so refresh and loadData can call it on every reload without losing the
        // existing adapter.
        if (mAdapter != null) return;
        mAdapter = new ForeheadItemHomeAdapter();
        mAdapter.setOnClickListener(new ForeheadItemHomeAdapter.OnClickListener() {
            @Override
            public void onItemClick(String tag, Object item) {
                getView().startForeHeadResultDetailActivity(tag, item);
            }

            @Override
            public void onItemLongClick(ForeheadItemHomeAdapter.Item item, int pos) {
                // A long press deletes only after the confirmation dialog commits; the row
                // position travels with it to requestRemove.
                getView().showDeleteDialog(new DialogCallBack() {
                    @Override
                    public void commit() {
                        requestRemove(item, pos);
                    }
                });
            }

            @Override
            public void onDeleteDay(ForeheadItemHomeAdapter.Item item) {
                showDeleteDayConfirmDialog(item);
            }
        });

    }

    private void showDeleteDayConfirmDialog(ForeheadItemHomeAdapter.Item item) {
        // Kept in a field; only its commit path deletes anything.
        dialog_delete_day = new DialogTwoButton(getView().getContext(), new DialogCallBack() {
            @Override
            public void commit() {
                super.commit();
                deleteDay(item);
            }
        });

        dialog_delete_day.setTitle(StringUtil.getById(R.string.notice));
        dialog_delete_day.setContent(StringUtil.getById(R.string.delete_day_warning), true);
        dialog_delete_day.setButtonText(StringUtil.getById(R.string.delete), StringUtil.getById(R.string.cancel));
        dialog_delete_day.show();
    }

    /**
     * Collects the data rows after the tapped day separator that fall on the date it shows,
     * stopping at the next String-valued item, which is the next separator. Each row is then
     * deleted as a single row is, on the server first.
     */
    private void deleteDay(ForeheadItemHomeAdapter.Item item) {
        // For a separator item, value is the date string it displays.
        String date = (String) item.value;
        List<ForeheadItemHomeAdapter.Item> removeList = new ArrayList<>();
        int itemIndex = mAdapter.getList().indexOf(item);
        //日期分隔项下的同日数据项需要被删除
        for (int i = itemIndex + 1; i < mAdapter.getList().size(); i++) {
            ForeheadItemHomeAdapter.Item next = mAdapter.getList().get(i);
            if (next.value instanceof ForeHeadItemData) {
                ForeHeadItemData data = (ForeHeadItemData) next.value;
                if (date.equals(DateUtils.INSTANCE.getDateByData(data))) {
                    removeList.add(next);
                }
            } else if (next.value instanceof String) {
                break;
            }
        }

        for (ForeheadItemHomeAdapter.Item removeItem : removeList) {
            // Each row becomes its own server request, and its index is read when the request is
            // built.
            requestRemove(removeItem, mAdapter.getList().indexOf(removeItem));
        }

    }

    @Override
    public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Every scroll event updates the sticky date and may trigger paging.
        updateDateBar(scrollY);
        loadMore(nestedScrollView);
    }

    private void loadMore(NestedScrollView nestedScrollView) {
        // canScrollVertically(1) is false only at the bottom, which is when the next page is
        // requested.
        if (nestedScrollView.canScrollVertically(1)) return;
        loadData(nestedScrollView.getContext(), false, true);
    }

    /**
     * The date bar stays hidden (0, null) until scrollY passes the target card, if shown, and then
     * fades in over one separator height. Example: with no target, diff equals S, so scrollY = S/2
     * gives progress 0.5 and scrollY >= S gives 1.
     */
    private void updateDateBar(int scrollY) {
        int diff = 0;
        if (mUserData.showTarget()) {
            diff += Constant.target;
        }
        diff += Constant.separator;
        if (scrollY > diff - Constant.separator) {
            // An empty mSeparators also means mList is empty, so this return guards the
            // mList.get(0) below.
            if (mSeparators == null || mSeparators.size() == 0) {
                return;
            }
            float progress = 1.0f;
            if (scrollY < diff) {
                progress = 1.0f * (scrollY - diff + Constant.separator) / Constant.separator;
            }
            String topDate = DateUtils.INSTANCE.getDateByData(mList.get(0));
            int size = mSeparators.size();
            if (size > 1) {
                // Shifted up by the date bar height, then matched against the [previous bottom,
                // this bottom) ranges. Example: with bottoms (S+2I, A) and (2S+3I, B), a shifted
                // scroll between them shows B; below the first bottom the first row's date stays.
                int scroll = scrollY;
                scroll = scroll - Constant.date;
                for (int i = 1; i < size; i++) {
                    int bottom = mSeparators.get(i - 1).height;
                    int top = mSeparators.get(i).height;
                    if (scroll >= bottom && scroll < top) {
                        topDate = mSeparators.get(i).date;
                        break;
                    }
                }
            }
            getView().onDateBarScroll(progress, topDate);
        } else {
            getView().onDateBarScroll(0, null);
        }
    }

    private void requestRemove(ForeheadItemHomeAdapter.Item item, int position) {
        // Separator rows and rows without an fid are ignored, so only stored readings reach the
        // server.
        if (item == null || item.value == null || !(item.value instanceof ForeHeadItemData)) {
            return;
        }
        String fid = ((ForeHeadItemData) item.value).getFid();
        if (TextUtils.isEmpty(fid)) return;

        OkHttpHelper.post(getView().getContext())
                .host("Health2Forehead/delete")
                .tag(TAG)
                .addParams("fid", fid)
                .build(new CommonCallback<NormalBean>() {
                    @Override
                    public void onSuccess(NormalBean data) {
                        // clearPic runs for every response, before the status check.
                        getView().clearPic();
                        if (data == null || data.getStatus() != NormalBean.STATUS_SUCCESS) {
                            return;
                        }
                        // The row leaves the adapter with its animation and is then removed from
                        // mList by fid. Removing the newest row, or the last one, triggers a full
                        // refresh, which also reloads the panel.
                        mAdapter.remove(getView().getRecyclerView(), item);

                        int pos = -1;
                        for (int i = 0; i < mList.size(); i++) {
                            if (TextUtils.equals(mList.get(i).getFid(), ((ForeHeadItemData) item.value).getFid())) {
                                pos = i;
                                break;
                            }
                        }
                        if (pos != -1) {
                            mList.remove(pos);
                        }

                        if (pos == 0 || mList.size() == 0) {
                            ForeheadMainPresenter.this.refresh(true, getView().getContext());
                        }
                    }
                });
    }

    public void initAllConfigs() {
        // Only Bluetooth setup is done here.
        initBLEConfigs();
    }

    public void onResume() {
        // Reconnects only after a scan matched a device earlier, then reloads the user, the first
        // page and the undistributed-data tips.
        if (mFound && haveBoundDevice) {
            connectDevice();
        }
        refresh(true, getView().getContext());
        reloadUndistributeDataTips();
    }

    public void onPause() {
        // Releases this presenter's callbacks, registered under TAG, from both thermometer
        // singletons.
        ForeHeadScale.INSTANCE.onDestroy(TAG);
        EarThermometerScale.INSTANCE.onDestroy(TAG);
    }

    @Override
    public void onDestroy() {
        // On top of what onPause releases, scanning and location updates also stop.
        BluetoothScan.INSTANCE.stopScan();
        BluetoothScan.INSTANCE.removeCallback(TAG);
        ForeHeadScale.INSTANCE.onDestroy(TAG);
        EarThermometerScale.INSTANCE.onDestroy(TAG);
        LocationUtils.INSTANCE.onDestroy();
    }

    private void stopSearching(boolean notFound) {
        // A no-op when no scan is running; the not-found toast appears only when asked for.
        if (mSearching) {
            BluetoothScan.INSTANCE.stopScan();
            mSearching = false;

            if (notFound) {
                getView().showToast(R.string.device_not_found);
            }
        }
    }

    private void found1() {
        // The caller must set type and mCurDeviceAddress first, because connectDevice reads both.
        BluetoothScan.INSTANCE.stopScan();
        mSearching = false;
        mFound = true;
        connectDevice();
    }

    /**
     * height is the bottom offset of a day group in list pixels, and date is that group's label.
     */
    private class Separator {
        int height;
        String date;

        private Separator(int height, String date) {
            this.height = height;
            this.date = date;
        }
    }

    private void connectDevice() {
        // Callbacks are registered under TAG before connect, so results sent right after
        // connecting already reach this presenter. Real-time readings go to
        // onForeHeadMeasureResult and stored history goes to onReceiveHistoryList.
        if (type == 0) {
            ForeHeadScale.INSTANCE.addCallback(TAG, new ForeHeadScale.ResultCallBack() {
                @Override
                public void onForeHeadMeasureResult(ForeHeadMeasure measure) {
                    ForeheadMainPresenter.this.onForeHeadMeasureResult(measure);
                }

                @Override
                public void onReceiveHistoryList(ArrayList<ForeHeadMeasure> list) {
                    ForeheadMainPresenter.this.onReceiveHistoryList(list);
                }

                @Override
                public void onReceiveCMD(String address, String cmd) {
                    // Command "8B" (any case) or "88" shows the connect tip for 3 s; any command
                    // hides the ear tips.
                    if (cmd.equalsIgnoreCase("8B") || cmd.equals("88")) {
                        updateConnectTips();
                    }
                    getView().showEarMeasureTips(false);
                }
            });
            ForeHeadScale.INSTANCE.connect(mCurDeviceAddress);
        } else {
            EarThermometerScale.INSTANCE.addCallback(TAG, new EarThermometerCallback() {
                @Override
                public void onReceiveHistoryList(ArrayList<ForeHeadMeasure> list) {
                    ForeheadMainPresenter.this.onReceiveHistoryList(list);
                }

                @Override
                public void onReceiveRealtimeResult(ForeHeadMeasure measure) {
                    ForeheadMainPresenter.this.onForeHeadMeasureResult(measure);
                    getView().showEarMeasureTips(true);
                }

                @Override
                public void onSetUnitSuccess(int cmdCode) {
                    // A successful unit setting shows the connect tip, then queries mode and
                    // ear-protector status, whose replies show the ear tips.
                    updateConnectTips();
                    EarThermometerScale.INSTANCE.queryMode();
                    EarThermometerScale.INSTANCE.queryEarMaskStatus();
                }

                @Override
                public void onModeStatus(boolean restMode) {
                    super.onModeStatus(restMode);
                    getView().showEarMeasureTips(true);
                }

                @Override
                public void onEarMaskStatus(boolean wearEarProtector) {
                    super.onEarMaskStatus(wearEarProtector);
                    getView().showEarMeasureTips(true);
                }
            });
            EarThermometerScale.INSTANCE.connect(mCurDeviceAddress);
        }
    }

    private void initBLEConfigs() {
        // Without a stored MAC nothing is registered, and the permission check isn't requested.
        if (!haveBoundDevice) {
            return;
        }
        BluetoothScan.INSTANCE.addCallback(TAG, new BluetoothScan.Callback() {
            @Override
            public void found(String name, String address) {
                if (mFound) {
                    return;
                }

                // Only a non-empty scanned address is checked, while the connection uses the
                // stored bound MAC. The ear thermometer name is tested first.
                if (!TextUtils.isEmpty(address)) {
                    if (!TextUtils.isEmpty(BoundDevice.getEarScaleMac()) && name.contains("Comper IR-EFT")) {
                        mCurDeviceAddress = BoundDevice.getEarScaleMac();
                        type = 1;
                        found1();
                    } else if (!TextUtils.isEmpty(BoundDevice.getForeHeadScaleMac()) && name.contains("Comper IR-FT")) {
                        mCurDeviceAddress = BoundDevice.getForeHeadScaleMac();
                        type = 0;
                        found1();
                    }
                }
            }

            @Override
            public void onSearchStopped() {
                super.onSearchStopped();
                // A scan that ends without a match shows the not-found toast.
                stopSearching(!mFound);
            }
        });
        BluetoothController.getInstance().setBluetoothCallback(mBluetoothCallback);
        getView().checkPermission();
    }

    public void checkBluetooth(Context context) {
        if (!BluetoothHelper.initialized()) {
            getView().showToast(R.string.bluetooth_support_failed);
            return;
        }
        // Scanning starts only when Bluetooth and location are both on, and each fix is kept in
        // aMapLocation. When location is off, its dialog is shown and the Bluetooth dialog is
        // skipped.
        if (BluetoothHelper.getAdapter().isEnabled() && isGPSOpen(context)) {
            startSearching();
            LocationUtils.INSTANCE.init(context, new Function1<AMapLocation, Unit>() {
                @Override
                public Unit invoke(AMapLocation location) {
                    aMapLocation = location;
                    return null;
                }
            });
        } else {
            if (!isGPSOpen(context)) {
                getView().showOpenLocationDialog();
                return;
            }
            if (!BluetoothHelper.getAdapter().isEnabled()) {
                getView().showOpenBluetoothDialog();
            }
        }
    }

    public void toOpenGPSLocation(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Opens the system location settings with request code 1302 for the activity to match in
        // its result handling.
        activity.startActivityForResult(intent, 1302);
    }

    /**
     * 判断GPS是否开启
     */
    public boolean isGPSOpen(Context context) {    //位置开关是否打开
        // True if either the GPS or the network provider is enabled.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    public void startSearching() {
        // Repeated calls during a scan are ignored. A new scan clears the target and drops both
        // device connections, so a fresh match decides which thermometer to use.
        if (!mSearching) {
            mCurDeviceAddress = null;
            mSearching = true;
            mFound = false;
            disconnectDevice();
            BluetoothScan.INSTANCE.startScan(7);
        }
    }

    public void onForeHeadMeasureResult(ForeHeadMeasure measure) {
        // Live readings are marked DISTRIBUTE_TYPE_DONE and uploaded under the currently selected
        // user's tag. A status of 1 triggers a full reload through loadData(..., true, false).
        measure.setDistributeType(ForeHeadMeasure.DISTRIBUTE_TYPE_DONE);
        List<ForeHeadMeasure> successfulList = new ArrayList<>(1);
        successfulList.add(measure);

        if (successfulList.size() == 0) return;

        CommonCallback<ForeHeadUploadRes> mCallback = new CommonCallback<ForeHeadUploadRes>() {
            @Override
            public void onSuccess(ForeHeadUploadRes data) {
                if (data.status == 1) {
                    loadData(getView().getContext(), true, false);
                }
            }
        };
        if (aMapLocation != null) {
            DataManager.syncForeHeadData(getView().getContext(), TAG, tag.getMaster(), tag.getUid(), successfulList, "" + aMapLocation.getLatitude(), "" + aMapLocation.getLongitude(), mCallback);
        } else {
            DataManager.syncForeHeadData(getView().getContext(), TAG, tag.getMaster(), tag.getUid(), successfulList, mCallback);
        }
    }

    public void onReceiveHistoryList(List<ForeHeadMeasure> list) {
        // History is uploaded under the master account rather than the selected user and isn't
        // marked distributed. A status of 1 reloads the tips count.
        if (list == null || list.size() == 0) {
            return;
        }

        CommonCallback<ForeHeadUploadRes> mCallback = new CommonCallback<ForeHeadUploadRes>() {
            @Override
            public void onSuccess(ForeHeadUploadRes data) {
                if (data.status == 1) {
                    reloadUndistributeDataTips();
                }
            }
        };
        if (aMapLocation != null) {
            DataManager.syncForeHeadData(getView().getContext(), TAG, UserConfig.getMaster().getMaster(), UserConfig.getMaster().getUid(), list, "" + aMapLocation.getLatitude(), "" + aMapLocation.getLongitude(), mCallback);
        } else {
            DataManager.syncForeHeadData(getView().getContext(), TAG, UserConfig.getMaster().getMaster(), UserConfig.getMaster().getUid(), list, mCallback);
        }
    }

    private void reloadUndistributeDataTips() {
        CommonCallback<List<ForeHeadSyncMeasureBean>> mCallback = new CommonCallback<List<ForeHeadSyncMeasureBean>>() {
            @Override
            public void onSuccess(List<ForeHeadSyncMeasureBean> list) {
                // An empty list leaves the tips view as it is; a non-empty one shows it with the
                // count.
                if (ListUtil.isEmpty(list)) return;
                getView().setTipsView(View.VISIBLE, list.size());
            }
        };
        OkHttpHelper.post(getView().getContext())
                .host("Health2Forehead/distributionList")
                .tag(TAG).build(mCallback);
    }

    private void updateConnectTips() {
        // The tip is shown now and hidden 3000 ms later on the Timer's thread. The null check
        // covers a view that was detached in the meantime.
        getView().setConnectTipsView(View.VISIBLE);
        Timer mTimer = new Timer();
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().setConnectTipsView(View.GONE);
                }
            }
        };
        mTimer.schedule(mTimerTask, 3000);
    }

    public void cleanDataOrNextDialog() {
        // Commit only hides the tips; cancel deletes the undistributed data on the server.
        getView().showCleanDataOrNextDialog(new DialogCallBack() {
            @Override
            public void commit() {
                super.commit();
                getView().setTipsView(View.GONE, 0);
            }

            @Override
            public void cancel() {
                super.cancel();
                ForeheadMainPresenter.this.cleanNotDistributeDataForNet();
            }
        });
    }

    private void cleanNotDistributeDataForNet() {
        DataManager.cleanForeHeadNotDistributeData(getView().getContext(), TAG, new CommonCallback<String>() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.show(getView().getContext().getString(R.string.cleared_success));
                // Other subscribers to HideTipsEventBean hide their tips through RxBus.
                RxBus.INSTANCE.post(new HideTipsEventBean());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Unlisted view ids are ignored.
        switch (view.getId()) {
            case R.id.ll_trend:
                getView().startTemperatureChartActivity();
                break;
            case R.id.iv_title_back:
                getView().finishActivity();
                break;
            case R.id.iv_forehead_tips_close:
                cleanDataOrNextDialog();
                break;
            case R.id.tv_forhead_tips_label1:
            case R.id.tv_forhead_tips_label2:
                getView().startForeHeadSyncActivity();
                break;
            case R.id.title_other:
                getView().startTemperatureSettingActivity();

                break;
        }
    }

    public void disconnectDevice() {
        // Both singletons are disconnected, whatever type is currently selected.
        EarThermometerScale.INSTANCE.disConnect();
        ForeHeadScale.INSTANCE.disConnect();
    }

    private BluetoothCallback mBluetoothCallback = new BluetoothCallback() {
        @Override
        public void state(boolean isOpen) {
            // Acts only when there's no connection target: Bluetooth turning on starts a scan, and
            // turning off stops one without the toast.
            if (isOpen) {
                if (TextUtils.isEmpty(mCurDeviceAddress)) {
                    startSearching();
                }
            } else {
                if (TextUtils.isEmpty(mCurDeviceAddress)) {
                    stopSearching(false);
                }
            }
        }
    };

    /**
     * Converted from dp to pixels once, when the class is first used; the offsets in
     * updateAdapterList and updateDateBar assume rows of these heights.
     */
    private static class Constant {
        static final int separator = DensityUtil.dipTpx(HealthApp.getContext(), 43);
        static final int item = DensityUtil.dipTpx(HealthApp.getContext(), 95);
        static final int target = DensityUtil.dipTpx(HealthApp.getContext(), 116);
        static final int shadow = DensityUtil.dipTpx(HealthApp.getContext(), 7);
        static final int top = DensityUtil.dipTpx(HealthApp.getContext(), 432);
        static final int bar = DensityUtil.dipTpx(HealthApp.getContext(), 50);
        static final int date = DensityUtil.dipTpx(HealthApp.getContext(), 25);
        static final int offset = DensityUtil.dipTpx(HealthApp.getContext(), 200);

    }
}
