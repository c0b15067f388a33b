/*
 * Presenter for a paged list of past weight plans. It fetches pages from the planList endpoint,
 * opens a plan's detail screen on tap, and deletes a plan on long press once the user confirms.
 * Paging uses mTime as a cursor sent as "ctime". The cursor is reset to 0 on refresh and replaced
 * after each successful load with the value the model reports. initConfigs must run before any
 * request, because mTag supplies master and uid. parseActivityIntent records the launching stid,
 * so deleting that plan also posts a FinishWeightDetailEvent.
 */
package com.calladex.health.function.plan.weight.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.plan.weight.event.FinishWeightDetailEvent;
import com.calladex.health.function.plan.weight.model.Item;
import com.calladex.health.function.plan.weight.model.WeightPlanHistoryAdapter;
import com.calladex.health.function.plan.weight.model.WeightPlanHistoryBean;
import com.calladex.health.function.plan.weight.model.WeightPlanHistoryContract.WeightPlanHistoryModel;
import com.calladex.health.function.plan.weight.model.WeightPlanHistoryContract.WeightPlanHistoryView;
import com.calladex.health.function.plan.weight.model.WeightPlanHistoryModelImpl;
import com.calladex.health.function.plan.weight.view.WeightPlanDetailActivity;
import com.calladex.health.lib.base.presenter.BasePresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.builder.PostBuilder;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.widget.DialogCallBack;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class WeightPlanHistoryPresenter extends BasePresenter<WeightPlanHistoryView,
        WeightPlanHistoryModel> implements WeightPlanHistoryAdapter.OnClickListener,
        View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Context saved by initConfigs for onRefresh and onLoadMore, since those listener calls do not
     * receive one of their own.
     */
    private Context mContext;

    /********************************** main params ********************************************/
    private User mRecordUser;
    /**
     * Holds master and uid for every request, so it must be set by initConfigs before the first
     * load or delete.
     */
    private UserTag mTag;

    /********************************** info params ********************************************/
    private int mStid;

    /**
     * Paging cursor sent as "ctime": 0 asks for the first page, and after each success it holds
     * the model's getCTime() value so the next load more continues from there.
     */
    private long mTime;

    /********************************** basic method ******************************************/
    @Override
    protected WeightPlanHistoryModel createModel() {
        return new WeightPlanHistoryModelImpl();
    }

    public void initConfigs(Context context) {
        mContext = context;
        mTag = TokenConfig.getUserTag();
        User user = UserConfig.getUser(mTag);

        if (user != null) {
            mRecordUser = user.copy();
        }
        mTime = 0;
    }

    public void parseActivityIntent(Intent intent) {
        if(intent == null) {
            return;
        }

        // Falls back to 0 when the launching intent carries no "stid" extra.
        mStid = intent.getIntExtra("stid", 0);
    }

    /********************************** business method ******************************************/

    public void loadWeightPlanHistoryData(Context context, int showType) {
        refreshWeightPlanHistoryDataMethod(context, showType);
    }

    // showType: 0 = refresh, other = load more
    public void refreshWeightPlanHistoryDataMethod(Context context, int showType) {
        // The same request serves refresh and load more; only the current mTime and the later
        // handling of showType differ.
        PostBuilder builder = OkHttpHelper.post(context)
                .host("Health2Weight/planList")
                .tag(TAG)
                .addParams("master", mTag.getMaster())
                .addParams("uid", mTag.getUid())
                .addParams("ctime", String.valueOf(mTime));

        // notifyChanged runs only after handleDataMethod has passed the new list to the view, so
        // the adapter redraws with the fresh data.
        builder.build(new CommonCallback<WeightPlanHistoryBean>(getView().getContext()) {

            @Override
            public void onSuccess(WeightPlanHistoryBean weightPlanHistoryBean) {
                handleDataMethod(weightPlanHistoryBean, showType);
                getView().notifyChanged();
            }

            @Override
            public void onFailure(FailureBean formatJSON) {
                super.onFailure(formatJSON);
                // The failure path does not know which gesture started the request, so it closes
                // both footer and header with a 1500 ms delay and a failed flag.
                getView().finishLoadmore(1500, false);
                getView().finishRefresh(1500, false);
            }
        });

    }

    private void handleDataMethod(WeightPlanHistoryBean weightPlanHistoryBean, int showType) {
        // Only a refresh (showType 0) closes the pull-to-refresh header, with a 1000 ms delay.
        if (showType == 0) {
            getView().finishRefresh(1000, true);
        }

        List<Item> historyList
                = getModel().handleHisttoryListData(weightPlanHistoryBean, showType);
        // Read after the model has handled this page, so the next load more sends the cursor
        // belonging to the newest data.
        mTime = getModel().getCTime();
//        加载更多时，加载完成后 使数据页脚重置
        if (showType != 0) {
            // Load more closes its footer right away (0 ms) before the list is handed to the view.
            getView().finishLoadmore(0, true);
        }
        getView().setHistoryPlanListData(historyList);
    }

    @Override
    public void onItemClick(Item item, Context context) {
        Intent intent = new Intent(getView().getContext(), WeightPlanDetailActivity.class);
        // The item keeps stid as a string; Integer.parseInt throws NumberFormatException if it is
        // not numeric.
        intent.putExtra("stid", Integer.parseInt(item.getStid()));
        context.startActivity(intent);
    }

    @Override
    public void onItemLongClick(Item item, Context context) {
        // The delete request is sent only from the dialog's commit, so dismissing the dialog
        // changes nothing.
        getView().showDeleteDialog(new DialogCallBack() {
            @Override
            public void commit() {
                deleteItemForNet(context, item);
            }
        });
    }

    private void deleteItemForNet(Context context, Item item) {
        PostBuilder builder = OkHttpHelper.post(context)
                .host("Health2Weight/planDel")
                .tag(TAG)
                .addParams("master", mTag.getMaster())
                .addParams("uid", mTag.getUid())
                .addParams("stid", item.getStid());

        // No onFailure override, so a failed delete leaves the item in the list and only
        // CommonCallback's default handling runs.
        builder.build(new CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                // Compared as strings because the item's stid is a string; for example mStid 27
                // becomes "27" and matches an item whose stid is "27".
                if(String.valueOf(mStid).equals(item.getStid())) {
                    RxBus.INSTANCE.post(new FinishWeightDetailEvent());
                }
                getView().removeItem(item);
            }

        });
    }

    /********************************** event listener methods ***********************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_weight_plan_his_back:
                getView().finishActivity();
                break;
            default:

                break;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Passes showType 1 and keeps the current mTime, so the request continues after the last
        // loaded page.
        refreshWeightPlanHistoryDataMethod(mContext, 1);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reset before the request so "ctime" goes out as 0 and the first page is fetched again.
        mTime = 0;
        refreshWeightPlanHistoryDataMethod(mContext, 0);
    }

}
