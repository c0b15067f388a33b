/*
 * Lists past weight plans in a RecyclerView inside a SmartRefreshLayout. The presenter handles
 * pull-to-refresh, load-more, the back button and list-item clicks. onCreate binds the views and
 * configures the list and refresh listeners; then the presenter initializes, parses the Intent and
 * loads history, and onNewIntent repeats those last three steps. The presenter pushes results
 * back: setHistoryPlanListData installs an adapter, notifyChanged and removeItem update it,
 * finishRefresh and finishLoadmore stop the indicators, and showDeleteDialog asks for
 * confirmation.
 */
package com.calladex.health.function.plan.weight.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.function.plan.weight.model.Item;
import com.calladex.health.function.plan.weight.model.WeightPlanHistoryAdapter;
import com.calladex.health.function.plan.weight.model.WeightPlanHistoryContract;
import com.calladex.health.function.plan.weight.presenter.WeightPlanHistoryPresenter;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.ItemDecoration.HorizontalDividerItemDecoration;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class WeightPlanHistoryActivity extends BaseViewActivity<WeightPlanHistoryPresenter,
        WeightPlanHistoryContract.WeightPlanHistoryView,
        WeightPlanHistoryContract.WeightPlanHistoryModel>
        implements WeightPlanHistoryContract.WeightPlanHistoryView {
    class ViewHolder {
        private ImageView ivTitleBack;
        private RecyclerView list;
        private SmartRefreshLayout refreshLayout;

        public void initAllViews() {
            ivTitleBack = (ImageView) findViewById(R.id.iv_weight_plan_his_back);

            list = (RecyclerView) findViewById(R.id.rv_weight_plan_his_content);
            refreshLayout = findViewById(R.id.srl_weight_plan_his_rl);

            // The cast throws ClassCastException at runtime unless the presenter implements
            // View.OnClickListener. It also needs mPresenter to exist before the views are bound.
            ivTitleBack.setOnClickListener((View.OnClickListener) mPresenter);
        }
    }


    private ViewHolder holder;

    /**
     * Stays null until the first setHistoryPlanListData call. notifyChanged and removeItem
     * dereference it, so they must only be called after list data has arrived.
     */
    public WeightPlanHistoryAdapter weightPlanHistoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_plan_history);

        // Must precede initRefreshListener and the data load, since both use holder, which is
        // created here.
        initRecyclerView();
        initRefreshListener(this);

        mPresenter.initConfigs(this);
        mPresenter.parseActivityIntent(getIntent());

        mPresenter.loadWeightPlanHistoryData(this, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mPresenter.initConfigs(this);
        mPresenter.parseActivityIntent(intent);
        mPresenter.loadWeightPlanHistoryData(this, 0);
    }

    private void initRecyclerView() {
        holder = new ViewHolder();
        holder.initAllViews();

        //设置RecyclerView的布局和分割线
        holder.list.setLayoutManager(new LinearLayoutManager(this));
        // Separates rows with a thin divider of size 1, colored text_hint and with no side
        // margins.
        holder.list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.text_hint)
                .margin(0, 0)
                .size(1)
                .build());
    }

    private void initRefreshListener(Context context) {
        // The presenter is both the refresh and the load-more listener, so it must implement both
        // SmartRefreshLayout callback interfaces.
        holder.refreshLayout.setOnRefreshListener(mPresenter);
        holder.refreshLayout.setOnLoadMoreListener(mPresenter);
    }


    @Override
    protected WeightPlanHistoryPresenter createPresenter() {
        return new WeightPlanHistoryPresenter();
    }

    @Override
    public void showDeleteDialog(DialogCallBack onclickListener) {
        // The dialog's two buttons read delete and cancel; what each does is decided by the
        // callback the presenter passes in.
        DialogTwoButton dialogTwoButton = new DialogTwoButton(mActivity, onclickListener);
        dialogTwoButton.setTitle(getString(R.string.notice));
        dialogTwoButton.setContent(getString(R.string.delete_warning), true);
        dialogTwoButton.setButtonText(getString(R.string.delete), getString(R.string.cancel));
        dialogTwoButton.show();
    }

    @Override
    public void finishActivity() {
        this.finish();
    }

    @Override
    public void finishLoadmore(int delayed, boolean success) {
        // Returns silently if the refresh layout was never found.
        if (holder.refreshLayout == null) return;
        holder.refreshLayout.finishLoadMore(success);
    }

    @Override
    public void finishRefresh(int delayed, boolean success) {
        if (holder.refreshLayout == null) return;
        // Unlike load-more, the refresh indicator receives the delay, so it closes after that many
        // milliseconds.
        holder.refreshLayout.finishRefresh(delayed, success);
    }

    @Override
    public void setHistoryPlanListData(List<Item> list) {
        // Each call builds a fresh adapter over the given list and re-attaches the presenter as
        // its click listener, replacing whatever the list showed before.
        weightPlanHistoryAdapter = new WeightPlanHistoryAdapter(this, list);
        holder.list.setAdapter(weightPlanHistoryAdapter);
        weightPlanHistoryAdapter.setOnClickListener(mPresenter);
    }

    @Override
    public void notifyChanged() {
        weightPlanHistoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void removeItem(Item item) {
        // Removes the item through the adapter, which owns the list backing the rows.
        weightPlanHistoryAdapter.remove(item);
    }

    @Override
    public void showProgressDialog(String content) {
        showProgressDialog(content, false);
    }

    @Override
    public void dismissProgressDialog() {
        super.dismissProgressDialog();
    }

    /**
     * 重写回退
     */
    @Override
    public void onBackPressed() {
        // Calls finishActivity after the default back handling, which closes the screen through
        // the same path the presenter uses.
        super.onBackPressed();
        this.finishActivity();
    }
}
