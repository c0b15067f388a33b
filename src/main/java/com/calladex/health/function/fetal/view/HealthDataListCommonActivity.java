/*
 * Shows a paged, pull-to-refresh list of health records of one kind, chosen by an int extra on the
 * launching intent, with each group of entries under a header row. onCreate finds the views, picks
 * the list endpoint for that kind, installs the pull callbacks and sends the first request. The
 * presenter answers through setListView or setFailView. The shared cursor lastLoad decides whether
 * a response replaces the rows or appends to them. When the adapter reports a deletion through
 * refreshData(id), the id is kept and handed back to the caller as the activity result on back.
 */
package com.calladex.health.function.fetal.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.fetal.model.FetalListData;
import com.calladex.health.function.fetal.model.HealthDataConstant;
import com.calladex.health.function.fetal.model.HealthDataListCommonContract;
import com.calladex.health.function.fetal.model.TemListMod;
import com.calladex.health.function.fetal.presenter.HealthDataListCommonPresenter;
import com.calladex.health.function.skincare.adapter.MyCustomAdapter2;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.PullToLoadView3;
import com.calladex.health.widget.interfaces.PullCallback2;

import java.util.ArrayList;
import java.util.List;

public class HealthDataListCommonActivity extends BaseViewActivity<HealthDataListCommonPresenter, HealthDataListCommonContract.View, BaseContract.BaseModel> implements HealthDataListCommonContract.View, MyCustomAdapter2.RefreshCallback{

    /**
     * Holds both header rows and entry rows; it is created in initData, so it is null until
     * onCreate has run initData.
     */
    MyCustomAdapter2 adapter;

    /**
     * Paging cursor copied from each response's ctime_stamp. While it is null or empty, the next
     * setListView clears the adapter before adding rows.
     */
    private String lastLoad;
    private ViewHolder holder;
    /**
     * This initializer is always overwritten in initData, whose fallback when the extra is absent
     * is HEALTH_TEMPERATURE, not HEALTH_FETAL.
     */
    private int healthDataType = HealthDataConstant.HEALTH_FETAL;
    private String api;
    private String del_id; // 保存本次操作中删除的 ID

    /**
     * Collects every group received across pages; only refreshData empties it.
     */
    private List<TemListMod> dataList = new ArrayList<TemListMod>();


    @Override
    protected HealthDataListCommonPresenter createPresenter() {
        return new HealthDataListCommonPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_dataliat_common);
        // The order matters: initData needs holder.listview, setCallBack needs
        // holder.pulltoloadview, and requestDataList needs the api chosen in initData.
        initViewHolder();
        initData();
        setCallBack();
        requestDataList();
    }

    /**
     * @Description: 设置回调函数
     */
    private void setCallBack() {
        holder.pulltoloadview
                .setPullCallback(new PullCallback2() {
                    @Override
                    public void onLoadMore() {
                        requestDataList();
                    }

                    @Override
                    public void onRefresh() {
                        // Clearing the cursor makes the next setListView drop the old rows before
                        // the first page is shown again.
                        lastLoad = null;
                        requestDataList();
                    }
                });
    }

    private void initData() {
        healthDataType = getIntent().getIntExtra(HealthDataConstant.HEALTH_TYPE,HealthDataConstant.HEALTH_TEMPERATURE);
        
        adapter = new MyCustomAdapter2(this, healthDataType);
        holder.listview.setAdapter(adapter);
        // Only 101, 103 and 104 choose an endpoint; any other type leaves api unset.
        switch (healthDataType) {
            case HealthDataConstant.HEALTH_TEMPERATURE:
                api = "Health2Temperature/getList";
                break;
            case HealthDataConstant.HEALTH_FETAL:
                api = "Health2Fetal/getList";
                break;  
            case HealthDataConstant.HEALTH_FETAL_MOVE:
                api = "Health2Fetalmove/getList";
                break;
            default:
                break;
        }
    }

    // =================
    // request
    // =================
    private void requestDataList() {
        // The current cursor is sent unchanged, so null asks for the first page.
        mPresenter.loadListData(this,api,lastLoad);
    }

    private void initViewHolder() {
        holder = new ViewHolder();
        holder.initViews();
        holder.initListeners();
    }

    // =================
    // view
    // =================
    class ViewHolder {
        private TextView tv_title;
        private ImageView iv_list;
        private ImageView iv_back;
        private PullToLoadView3 pulltoloadview;
        private ListView listview;

        public ViewHolder() {}

        private void initViews() {
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText(R.string.data_list);
            iv_list = (ImageView) findViewById(R.id.iv_list);
            iv_list.setVisibility(View.INVISIBLE);
            iv_back = (ImageView) findViewById(R.id.iv_back);
            pulltoloadview = (PullToLoadView3) findViewById(R.id.load_view);
            // The ListView comes from inside the pull-to-load widget rather than from the layout
            // by id.
            listview = pulltoloadview.getListview();
        }

        private void initListeners() {
            iv_back.setOnClickListener(v -> {
                // Same logic as onBackPressed: a deletion made here is reported to the caller
                // through the result intent.
                if (!TextUtils.isEmpty(del_id)) {
                    Intent data = new Intent();
                    data.putExtra(HealthDataConstant.HEALTH_DATA_DETELE_ID, del_id);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    @Override
    public void setListView(FetalListData data) {
        if (holder.pulltoloadview != null) {
            // The loading indicator is stopped before parsing, so it also stops when the response
            // turns out empty or throws.
            holder.pulltoloadview.setComplete();
        }
        try {
            // Checked before lastLoad is overwritten below. For example, after onRefresh sets it
            // to null, this response clears the old rows. A later load-more carries the stored
            // stamp and appends instead.
            if (TextUtils.isEmpty(lastLoad)) {
                adapter.clearData();
            }
            // The cursor advances even when the page is empty, so a later load-more sends the
            // newest stamp.
            lastLoad = data.getCtime_stamp();
            List<TemListMod> list = data.getList();
            if (list == null || list.size() == 0) {
                ToastUtil.show(R.string.no_more_data);
                return;
            }
            dataList.addAll(list);
            
            // Each group becomes one header row with its name, followed by one row per entry in
            // its data. For example, groups of 3 and 2 entries add 2 + 5 = 7 rows.
            for (int i = 0; i < list.size(); i++) {
                
                adapter.addSeparatorItem(list.get(i).getName());

                for (int j = 0; j < list.get(i).getData().size(); j++) {
                    adapter.addItem(list.get(i).getData().get(j));
                }
            }

            adapter.notifyDataSetChanged();
            
        } catch (Exception e) {
            // Any exception is only printed; a null data, for instance, throws on getCtime_stamp
            // before the adapter is touched.
            e.printStackTrace();
        }
    }

    @Override
    public void setFailView() {
        if (holder.pulltoloadview != null) {
            holder.pulltoloadview.setComplete();
        }
        // A failure leaves lastLoad and the current rows unchanged, so pulling again retries the
        // same page.
        ToastUtil.show(R.string.network_request_failed);
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back icon's listener: the result carries the deleted id only when one was
        // recorded.
        if (!TextUtils.isEmpty(del_id)) {
            Intent data = new Intent();
            data.putExtra(HealthDataConstant.HEALTH_DATA_DETELE_ID, del_id);
            setResult(RESULT_OK, data);
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void refreshData() {}

    @Override
    public void refreshData(String id) {
        // Only the most recent deleted id is kept; an earlier one is overwritten.
        this.del_id = id;
        // The list is reset to the first page: cursor, collected groups and adapter rows are all
        // cleared before the new request.
        lastLoad = null;
        dataList.clear();
        adapter.clearData();
        requestDataList();
        // The notify runs right after clearing, so the list appears empty until the response
        // reaches setListView and refills it.
        adapter.notifyDataSetChanged();
    }//全部列表       数据删除和添加后刷新adapter
}
