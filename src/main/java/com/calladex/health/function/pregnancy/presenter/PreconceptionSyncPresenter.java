/*
 * Runs the screen for synced measurements not yet assigned to a user: it loads them, tracks how
 * many rows are selected, and either assigns the selected rows to a chosen user or clears them all
 * on the server. The selection count lives in the static index. onItemClickListener updates it on
 * each tap, and bottomItemClickForNet lowers it before its request and restores it if the request
 * fails. Each request's Disposable, and the dialog timer's cancel action, is handed to the view
 * through addSubscription. Successful changes are also posted on RxBus.
 */
package com.calladex.health.function.pregnancy.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.event.RefreshEvent;
import com.calladex.health.config.event.RefreshEventKt;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.model.CommonResponse;
import com.calladex.health.config.net.ServiceGenerator;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.config.rx.RxHelper;
import com.calladex.health.config.rx.RxSubscriber;
import com.calladex.health.db.model.user.User;
import com.calladex.health.function.forehead.adapter.UserForeHeadAdapter;
import com.calladex.health.function.forehead.model.HideTipsEventBean;
import com.calladex.health.function.pregnancy.adapter.PreconceptionSyncAdapter;
import com.calladex.health.function.pregnancy.interfaces.PreconceptionSyncView;
import com.calladex.health.function.pregnancy.model.PreconceptionSyncBean;
import com.calladex.health.function.pregnancy.view.PreconceptionSyncActivity;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.DialogCallBack;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click listener for the screen buttons, the list rows and the user row at the
 * bottom.
 */
public class PreconceptionSyncPresenter extends BaseModelPresenter<PreconceptionSyncView> implements View.OnClickListener, PreconceptionSyncAdapter.OnItemClickListener, UserForeHeadAdapter.OnHorizontalItemClickListener {
    /**
     * Static, so one count is shared by all instances and outlives a single screen. It must match
     * the number of selected beans for the all-select check to work.
     */
    public static int index =0;//listview选中个数

    public void loadForeHeadSyncMeasureData(Context context){
        // Hands the result list straight to the view; registering the disposable lets the view end
        // the request.
        Disposable disposable= ServiceGenerator.INSTANCE.getApiService().getUndistributedData()
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<List<PreconceptionSyncBean>>(){

                    @Override
                    protected void _onNext(List<PreconceptionSyncBean> baseMod) {
                        getView().setForeHeadSyncMeasureListData(baseMod);
                    }


                });
        getView().addSubscription(disposable);
    }

    @Override
    public void onClick(View view) {
        // Ids not listed are ignored.
        switch (view.getId()){
            case R.id.forehead_sync_measure_sync_measure://同步数据
                getView().measureUseHelpDialog();
                break;
            case R.id.forehead_sync_measure_all_select://全选
                getView().selectAllItem();
                break;
            case R.id.back_iv://回退
                getView().clickBackButton();
                break;

        }
    }

    public void cleanDataOrNextDialog(final PreconceptionSyncAdapter foreHeadItemSyncMeasureAdapter) {
        // Cancel starts the server-side clear, while commit only closes the screen.
        getView().showCleanDataOrNextDialog(new DialogCallBack(){
            @Override
            public void cancel() {
                super.cancel();
                cleanNotDistributeDataForNet(foreHeadItemSyncMeasureAdapter);
            }
            @Override
            public void commit() {
                super.commit();
                getView().backFinishActivity();
            }
        });
    }

    /**
     * clean接口---清除全部未分配的同步数据---
     * @param foreHeadItemSyncMeasureAdapter
     */
    private void cleanNotDistributeDataForNet(final PreconceptionSyncAdapter foreHeadItemSyncMeasureAdapter) {
        // On status 1, the adapter's list is emptied, the view is refreshed and shown as empty,
        // and a HideTipsEventBean for the preconception type is posted. Any other status shows the
        // server's message.
        Disposable disposable= ServiceGenerator.INSTANCE.getApiService().cleanUndistributedData()
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<CommonResponse>(){
                    @Override
                    protected void _onNext(CommonResponse result) {
                        if(result.getStatus()==1){
                            ToastUtil.show(getView().getContext().getString(R.string.cleared_success));
                            foreHeadItemSyncMeasureAdapter.getmList().clear();
                            getView().notifyDataSetChanged();
                            getView().showNullPage();
                            RxBus.INSTANCE.post(new HideTipsEventBean(HideTipsEventBean.TYPE_PRECONCEPTION));
                        }else{
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
        getView().addSubscription(disposable);
    }

    @Override
    public void onItemClickListener(int position,List<PreconceptionSyncBean> mList) {
        // Toggles the tapped bean and keeps index in step. Selecting raises index and turns on
        // all-select once it equals the list size, e.g. the third pick in a list of 3. Deselecting
        // lowers index and always turns all-select off. The bottom panel then gets the new count.
        PreconceptionSyncBean sm = mList.get(position);
        //设置选中状态
        if (!sm.is_select()) {
            index++;
            sm.set_select(true);
            boolean select =index==mList.size();
            if(select){//全选按钮
                getView().clickItemSetView(true);
            }
        } else {
            sm.set_select(false);
            index--;
            getView().clickItemSetView(false);
        }
        //底部分布模块
        getView().bottomLayoutIsShow(index);
        getView().notifyDataSetChanged();
    }

    @Override
    public void onBottomItemClickListener(int position) {
        // Nothing selected means nothing to assign, so the tap is dropped.
        if(index==0){
            return;
        }
        getView().bottomItemClick(position);
    }

    /**
     * distribute接口--- 分发数据---
     * 将选中的同步数据分发到选中用户;返回成功,adapter直接将相应数据移除
     * @param context
     * @param position
     * @param foreHeadItemSyncMeasureAdapter
     * @param mTotalMasterList
     */
    public void bottomItemClickForNet(final Context context, final int position, PreconceptionSyncAdapter foreHeadItemSyncMeasureAdapter , List<User> mTotalMasterList ) {
        // Walks the list from the end, collecting selected beans and appending each tid followed
        // by ';', so picks a then b give "b;a;". index is lowered per pick before the request, and
        // last_index keeps the old value so the error path and a non-1 status can restore it.
        StringBuilder sb = new StringBuilder();
        final List<PreconceptionSyncBean> deleteList= new ArrayList<>();
        final int last_index=index;
        for(int i=foreHeadItemSyncMeasureAdapter.getmList().size();i>0;i--){//收集已选中的item
            PreconceptionSyncBean sm = foreHeadItemSyncMeasureAdapter.getmList().get(i-1);
            if (sm.is_select()) {
                index--;
                deleteList.add(sm);
                sb.append(sm.getTid()+";");
            }
        }
        String tid = sb.toString();
        // position indexes mTotalMasterList; the request sends the joined tids plus that user's
        // uid and master.
        final User user = mTotalMasterList.get(position);
        Disposable disposable= ServiceGenerator.INSTANCE.getApiService().distributedData(tid,user.getUid(),user.getMaster())
                .compose(RxHelper.INSTANCE.handleResult())
                .doOnError(e -> index = last_index)
                .subscribeWith(new RxSubscriber<CommonResponse>(){
                    @Override
                    protected void _onNext(CommonResponse result) {
                        if(result.getStatus()==1){
                            // A home refresh is posted only when the data went to the logged-in
                            // user.
                            if(TextUtils.equals(TokenConfig.getUid(),user.getUid())){
                                RxBus.INSTANCE.post(new RefreshEvent(RefreshEventKt.TYPE_REFRESH_PRECONCEPTION_HOME));
                            }
                            ToastUtil.show(context.getString(R.string.successfully_assigned));
                            // The assigned beans are removed from the adapter's list here.
                            foreHeadItemSyncMeasureAdapter.getmList().removeAll(deleteList);
                            //2s后调用关闭Dialog
                            final Timer timer = new Timer();
                            TimerTask task = new TimerTask(){
                                @Override
                                public void run(){
                                    timer.cancel();
                                    final PreconceptionSyncActivity activity = (PreconceptionSyncActivity)context;
                                    activity.runOnUiThread(()->{
                                        if(!activity.isFinishing()){
                                            getView().finishBottomDialog();
                                        }
                                    });
                                }
                            };
                            timer.schedule(task,(long) 2000);
                            // Registering cancel lets the view's teardown stop a timer that has
                            // not fired yet.
                            getView().addSubscription(Disposables.fromAction(timer::cancel));

                        }else{
                            index = last_index;
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
        // The distribute request is registered like the others so the view can dispose it.
        getView().addSubscription(disposable);
    }

}
