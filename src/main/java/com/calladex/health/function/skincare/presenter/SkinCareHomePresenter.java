/*
 * Presenter for the skincare home screen: it turns clicks, scroll changes and load-more requests
 * into calls on its view and model. Records are fetched page by page from the model, using
 * mTimeStamp as the cursor, and stored in the model's list. updateAdapterList then rebuilds the
 * adapter rows with date separators and the pixel-height table mSeparators. Half a second after
 * each successful load, the view's separator tops are passed to the model as scroll thresholds,
 * which onScrollChange later uses to pick the floating date tag. Circle-panel text reaches the
 * view through HomeHandler messages posted by sendMsgToHandler.
 */
package com.calladex.health.function.skincare.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.calladex.health.R;
import com.calladex.health.config.HealthApp;
import com.calladex.health.config.function.DeviceConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.alarm.alarm.AlarmClock;
import com.calladex.health.function.home.model.SimpleInfo;
import com.calladex.health.function.home.model.UserData;
import com.calladex.health.function.plan.skin.view.CheckSkinInfoActivity;
import com.calladex.health.function.skincare.adapter.SkinUserIndexAdapter;
import com.calladex.health.function.skincare.model.SkinCareHomeContract;
import com.calladex.health.function.skincare.model.SkinCareHomeModelImpl;
import com.calladex.health.function.skincare.model.Skincare;
import com.calladex.health.lib.base.presenter.BasePresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.refreshLayout.LoadMoreHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SkinCareHomePresenter extends BasePresenter<SkinCareHomeContract.View, SkinCareHomeContract.Model> implements View.OnClickListener, NestedScrollView.OnScrollChangeListener, LoadMoreHandler, SkinUserIndexAdapter.OnClickListener {

    private boolean mInitData,mInitDevice,mInitUser;
    /**
     * Set when a batch comes back empty or holds fewer than 30 records; refresh clears it.
     */
    private boolean mNoMoreData;
    /**
     * Paging cursor passed to loadSkinCareList; an empty string requests the first page, and a
     * successful load sets it from the model's latest record time.
     */
    private String mTimeStamp="";
    /**
     * Guards against duplicate requests: loadData returns early while loading is true and tag
     * equals the current mTimeStamp.
     */
    private LoadStatus mLoadStatus = new LoadStatus();
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the presenter.
     */
    private HomeHandler handler = new HomeHandler();
    private UserData mUserData;
    private UserTag mUserTag;
    private SimpleInfo simpleInfo;

    private String spPlanFileName = "";
    private int mCurrentDevice = DeviceConfig.getType();
    /**
     * One entry per date group, rebuilt by each call to updateAdapterList.
     */
    private List<Separator> mSeparators = new ArrayList<>();

    /**
     * Only acts on messages whose what is 1, the value sendMsgToHandler obtains.
     */
    class HomeHandler extends Handler{

        private final int UPDATE_CIRCLE = 1;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == UPDATE_CIRCLE){

                Bundle bundle = msg.getData();
                if(bundle == null){
                    return;
                }

                // Keys s1 to s4 are copied as they are; a key missing from the bundle is stored
                // with a null value.
                HashMap<String,String> circleCenterText = new HashMap<>(3);
                circleCenterText.put("s1",bundle.getString("s1"));
                circleCenterText.put("s2",bundle.getString("s2"));
                circleCenterText.put("s3",bundle.getString("s3"));
                circleCenterText.put("s4",bundle.getString("s4"));

                getView().updateCirclePanel(circleCenterText);
            }
        }
    }

    /**
     * Sizes are converted from dp to pixels once, when the class is first used, through the
     * application context; only separator and item enter the height arithmetic below.
     */
    private static class Constant {
        static final int separator = DensityUtil.dipTpx(HealthApp.getContext(), 43) ;  //分组头高度
        static final int item 		 = DensityUtil.dipTpx(HealthApp.getContext(), 95);
        static final int target 		 = DensityUtil.dipTpx(HealthApp.getContext(), 116);  //目标区高度
        static final int shadow 		 = DensityUtil.dipTpx(HealthApp.getContext(), 7);  //阴影高度
        static final int top 		 = DensityUtil.dipTpx(HealthApp.getContext(), 432);  //顶部区域高度
        static final int bar 		 = DensityUtil.dipTpx(HealthApp.getContext(), 50);  //导航栏区高度
        static final int date 		 = DensityUtil.dipTpx(HealthApp.getContext(), 25);  //悬浮框的一半高度
        static final int offset			 = DensityUtil.dipTpx(HealthApp.getContext(), 200);  //顶部区域和后区域移动速度的插值
    }

    private class Separator {

        /**
         * Cumulative pixel height of all rows up to the end of this date's group.
         */
        int height;  //位置
        String date;  //显示日期

        private Separator(int height,String date) {
            this.height = height;
            this.date = date;
        }
    }
    
    private class LoadStatus {
        boolean loading;
        String tag;
    }

    /**
     * Only SkincareData values open the detail dialog; the instanceof test also rejects null.
     */
    @Override
    public void onItemClick(String tag, Object value) {
        if (value != null && value instanceof Skincare.SkincareData) {
            Skincare.SkincareData data = (Skincare.SkincareData) value;
            requestSkinCareDetail(getView().getContext(), data.getSid());
        }
    }

    /**
     * The item is validated only after the user confirms in the delete dialog.
     */
    @Override
    public void onItemLongClick(SkinUserIndexAdapter.Item item) {
        getView().showDeleteDialog(new DialogCallBack() {
            @Override
            public void commit() {
                if (item == null || item.value == null || !(item.value instanceof Skincare.SkincareData)) {
                    return;
                }
                Skincare.SkincareData data = (Skincare.SkincareData) item.value;
                if (data == null) return;
                deleteCareListItem(getView().getContext(), data.getSid(), data, item);
            }
        });
    }

    /**
     * The progress dialog opened in onStart is dismissed in onFinish, on both success and failure.
     */
    private void deleteCareListItem(Context context, int sid, Skincare.SkincareData data, SkinUserIndexAdapter.Item listItem) {
        getModel().deleteCareListItem(context, TAG, sid, new CommonCallback<NormalBean>() {
            @Override
            public void onStart() {
                super.onStart();
                getView().showProgressDialog(R.string.deleting, false);
            }

            @Override
            public void onSuccess(NormalBean s) {
                getView().deleteCareListItem(listItem);
                getModel().deleteCareItemFromList(data);
                // Passing false only recomputes mSeparators, because the view has already removed
                // the row directly.
                updateAdapterList(false);
                // Reloads the first page, because loadData clears mTimeStamp when loadMore is
                // false.
                loadData(true, false);
                getView().showToast(R.string.delete_success);
            }

            @Override
            public void onFailure(FailureBean failureBean) {
                super.onFailure(failureBean);
                getView().showToast(R.string.delete_failed);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getView().dismissProgressDialog();
            }
        });
    }

    public void sendMsgToHandler(Bundle bundle) {
        Message msg = handler.obtainMessage(1);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public void onSavedInstance(Bundle outState){
        outState.putString("instance", "executed");
    }

    public void onRestoreInstance(Bundle bundle){
        bundle.containsKey("instance");
    }
    
    /**
     * Extras are checked in this order, and only the first one present is acted on; both
     * redistribute and listChange reload the first page.
     */
    public void onActivityNewIntent(Intent intent){

        if(intent == null){
            return;
        }

        if(intent.hasExtra("fromAdd")){
            Data data = (Data) intent.getSerializableExtra("fromAdd");
        }
        else  if(intent.hasExtra("fromDel")) {
            Data data = (Data) intent.getSerializableExtra("fromDel");
        }

        else  if(intent.hasExtra("msg")) {
            checkLogout(intent.getBundleExtra("msg"));
        }

        else  if(intent.hasExtra("redistribute")){
            refresh(true);

        }

        else if (intent.hasExtra("listChange")) {
            refresh(true);
        }
    }
    
    /**
     * A msg bundle holding a logout key sends the user to the welcome screen.
     */
    private void checkLogout(Bundle bundle){
        if(bundle.containsKey("logout")){
            getView().startWelcomeActivity();
        }
    }

    /**
     * The context argument is not used; only the sid reaches the dialog.
     */
    public void requestSkinCareDetail(Context context,int sid) {
        getView().showCareDetailDialog(sid);
    }

    public void onActivityIntentResult(Context context, int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // Alarms are re-initialised only on API 23 and above, and only when write-settings
            // permission has been granted; on older versions nothing happens.
            case 1901:
                // 判断用户是否已开启修改系统设置权限
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if(Settings.System.canWrite(context)){
                        Log.i("Setting", "onActivityResult write settings granted");
                        AlarmClock.initAlarms(context);
                    }
                }
                break;
        }
    }

    @Override
    protected SkinCareHomeContract.Model createModel() {
        return new SkinCareHomeModelImpl();
    }

    public void initPresenterDatas() {
        mUserTag = TokenConfig.getUserTag();
    }

    public int[] calculateCircleContentWithNoCareTime(String content) {
        return getModel().calculateCircleContentWithNoCareTime(content);
    }

    /**
     * Order matters: the user tag is reloaded before its profile is read, and the first page is
     * refreshed last.
     */
    public void onResume(Context context){
        initData(context);
        getView().changeUIFonts();
        checkRefresh();
    }

    public void initData(Context context) {
        initPresenterDatas();
        initUserData(mUserTag);
    }

    /**
     * The parameter shadows the field of the same name; the user data is looked up in DataConfig
     * by this tag.
     */
    private void initUserData(UserTag mUserTag) {
        mUserData = DataConfig.getUserData(mUserTag);
        simpleInfo = mUserData.getSimpleInfo();
        getView().setSimpleInfo(simpleInfo);
    }

    private void checkRefresh() {
        refresh(false);
    }

    /**
     * Cancels the requests registered under this presenter instance as their tag.
     */
    public void detachOkHttpTag() {
        OkHttpHelper.getInstance().cancelTag(this);
    }

    /**
     * Drops both pending circle updates and any delayed separator measurement queued by loadData.
     */
    public void clearHandler() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_header_back: {
                getView().finishActivity();
                break;
            }
            // Status 1 opens the skin test if the user has no result yet, otherwise the long-term
            // screen. Status 2 opens the long-term screen, and status 3 opens the first record's
            // detail. Any other status does nothing.
            case R.id.tv_circle_daytype: {
                int currentStatus = getModel().parseCurrentSkinCareStatus();
                if (currentStatus == 1) {
                    if (!UserProfileConfig.INSTANCE.getIsHaveSkinTestRes(TokenConfig.getUid())) {
                        view.getContext().startActivity(new Intent(view.getContext(), CheckSkinInfoActivity.class));
                    } else {
                        getView().startLongtermActivityForResult();
                    }
                } else if (currentStatus == 2) {
                    getView().startLongtermActivityForResult();
                } else if (currentStatus == 3) {
                    requestSkinCareDetail(view.getContext(), getModel().getSkinCareDataListFirstSid());
                } else {
                    return;
                }

                break;
            }
            case R.id.moring_rl: {

                getView().startMoringActivity();
                break;
            }
            case R.id.longterm_rl: {

                getView().startLongtermActivityForResult();
                break;
            }
        }
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        int position;
        // 防抖，滑动距离超过阈值才更新
        Object tempItemTag = null;
        // Moves of 5 px or less skip the lookup. The view is still told, with an empty tag.
        if (Math.abs(scrollY - oldScrollY) > 5) {
            position = getModel().scrollComput(scrollY , oldScrollY);
            position = getModel().getItemThresHoldWithPos(position);
            tempItemTag = getView().getRecylerItemTagWithPos(position);
        }

        // A tag that is not a String also yields an empty tag.
        String newTag = "";
        if(tempItemTag!=null&& tempItemTag instanceof String){
            newTag = String.valueOf(tempItemTag);
        }

        getView().updateListDateNotifyItem(newTag,scrollY,oldScrollY);

    }

    @Override
    public void onLoadMore() {
        getView().onLoadMoreRefresh();
    }

    public boolean refresh(boolean loadMore) {
        // Clearing the tag lets a new load start even while an older one is running. For example,
        // with mTimeStamp "1700" and loading true, "" does not equal "1700", so the guard passes.
        // The method always returns true.
        mLoadStatus.tag = "";  //for isDoing
        mNoMoreData = false;
        loadData(true, loadMore);
        return true;
    }

    private void loadData(boolean init, boolean loadMore) {
        if (mLoadStatus.tag.equals(mTimeStamp) && mLoadStatus.loading) {
            return;
        }
        mLoadStatus.loading = true;

        // A non-load-more call restarts from the first page.
        if (!loadMore) {
            mTimeStamp = "";
        }

        getModel().loadSkinCareList(getView().getContext(), TAG, mTimeStamp, new CommonCallback<Skincare>(getView().getContext()) {
            @Override
            public void onFailure(FailureBean failureBean) {
                mLoadStatus.loading = false;
                getView().showToast(R.string.upload_failed);
            }

            @Override
            public void onSuccess(Skincare skincare) {
                //只在刷新时设置
                if (TextUtils.isEmpty(mTimeStamp)) {
                    // mTimeStamp is read when the response arrives, so the entity is replaced only
                    // for a first-page load.
                    if (getModel() != null) {
                        getModel().setSkinCareEntity(skincare);
                    }
                }
                // The circle panel reflects only first-page data, not appended pages.
                if (!loadMore) {
                    if (getView() != null) {
                        getView().handleCirclePanel(skincare);
                    }
                }
                handleListData(skincare, loadMore);
                mLoadStatus.loading = false;
                updateTimeStamp();

                // Runs 500 ms later on the handler and is skipped if the view is gone by then.
                handler.postDelayed(() -> {
                    if (getView() == null) return;
                    foreachListSeparatorPosY(getView().getAdapterSeparatorPosList());
                }, 500);
            }
        });
    }

    /**
     * Each separator's adapter index is paired with its top pixel in the view and stored as a
     * threshold; the model then derives the remaining thresholds from these.
     */
    public void foreachListSeparatorPosY(List<Integer> positionList) {
        for (Integer pos : positionList) {
            int moduleTotalHeight = getView().getItemTopWithIndex(pos);
            getModel().putItemThresHoldWithPos(moduleTotalHeight, pos);
        }
        getModel().generateOtherThresHoldSet();
    }

    /**
     * Continues only when the model's judgeSkinDataListIsEmpty check returns true. The cursor and
     * the guard tag are then set to the same latest time, so loadData's duplicate check compares
     * against it.
     */
    private void updateTimeStamp() {
        if(!getModel().judgeSkinDataListIsEmpty()){
            return;
        }
        mTimeStamp = String.valueOf(getModel().getLatestTimeOfSkinDataList());
        mLoadStatus.tag = mTimeStamp;
    }

    private void handleListData(Skincare skincare, boolean loadMore) {

        // On a missing response or list, the user sees a toast and the adapter is left unchanged.
        if (skincare == null || skincare.getList() == null) {
            getView().showToast("服务器返回数据异常");
            getView().dismissProgressDialog();
            return;
        }

        List<Skincare.SkincareData> list;  //new data
        if(skincare != null) {

            list = getModel().transformToSkinDataList(skincare);
            updateList(skincare, list);
        }
        getView().dismissProgressDialog();
        // True clears and refills the adapter rows, not just the separator table.
        updateAdapterList(true);
    }

    private void updateList(Skincare skincare, List<Skincare.SkincareData> list) {

        // An empty batch ends paging and leaves the model's list as it was.
        if (list == skincare || list.size() == 0) {   //空集合

            if (getModel().judgeSkinDataListIsEmpty()) {
                getView().showNoMoreDataToast();
            }
            mNoMoreData = true;
            return;
        }

        // A batch under 30 records is treated as the last page.
        if (list.size() < 30) {
            mNoMoreData = true;
        }

        // An empty cursor replaces the stored list; otherwise the batch is appended to it.
        if (TextUtils.isEmpty(mTimeStamp)) {
            getModel().replaceSkinDataList(list);
        } else {
            getModel().appendAllToSkinDataList(list);
        }

        if (getModel().judgeSkinDataListIsEmpty()) {
            mTimeStamp = getModel().getLatestTimeOfSkinDataList();  //for 做加载流程控制
            mLoadStatus.tag = mTimeStamp;   //for isDoing
        }
    }

    /**
     * With true, the adapter rows are rebuilt as well; with false, only mSeparators is recomputed.
     */
    public void updateAdapterList(boolean showLoadingView) {
        mSeparators.clear();
        if(showLoadingView){
            getView().clearUserIndexAdapter();
        }
        // Returns with mSeparators empty when judgeSkinDataListIsEmpty returns false.
        if (!getModel().judgeSkinDataListIsEmpty()) {
            if(showLoadingView){
                getView().updateUserIndexAdapter();
            }
            return;
        }

        int listSize = getModel().getSkinDataListSize();
        // A single record yields one separator of height separator plus item.
        if (listSize == 1) {
            String date = getModel().getSkinDataListFirstDate();
            if (showLoadingView) {
                getView().addSeparatorToUserIndexAdapter(date);
                getView().addInfoToUserIndexAdapter(getModel().getSkinDataListFirstItem());
            }
            int height = Constant.separator + Constant.item;
            mSeparators.add(new Separator(height, date));
        } else {
            int reduceTotalHeight = 0;
            for (int i = 0; i < listSize; i++) {
                Skincare.SkincareData itemObj = getModel().getSkinDataWithIndex(i);
                String separatorDate = DateUtils.INSTANCE.getDateByData(itemObj);

                // A record on the same day as the previous one adds only item height and no
                // separator row.
                if (i > 0 && DateUtils.INSTANCE.isSameDay(itemObj.getCtime(), getModel().getSkinDataWithIndex(i - 1).getCtime())) { //same day has no separator
                    if(showLoadingView){
                        getView().addInfoToUserIndexAdapter(itemObj);
                    }
                    reduceTotalHeight += Constant.item;
                } else {
                    if (showLoadingView) {
                        getView().addSeparatorToUserIndexAdapter(separatorDate);
                        getView().addInfoToUserIndexAdapter(itemObj);
                    }

                    // When a new day starts, the previous day's group is closed with the running
                    // total before this record. For days A, A, B the loop records A at 2·item +
                    // separator, then B at 3·item + 2·separator.
                    if (i > 0) {
                        mSeparators.add(new Separator(reduceTotalHeight, DateUtils.INSTANCE.getDateByData(getModel().getSkinDataWithIndex(i - 1))));
                    }
                    reduceTotalHeight += Constant.item + Constant.separator;
                }
                // The last group is closed after its final record is counted.
                if (i == listSize - 1) {
                    mSeparators.add(new Separator(reduceTotalHeight, separatorDate));
                }
            }
        }
        if(showLoadingView){
            getView().updateUserIndexAdapter();
        }
    }

}
