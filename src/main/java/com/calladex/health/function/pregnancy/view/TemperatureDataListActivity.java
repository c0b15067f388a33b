/*
 * Shows a paged list of temperature records grouped under separator headings, loading each page
 * from the API with a timestamp cursor. loadData sends the current cursor, stores the cursor the
 * server returns for the next page, and appends a heading plus its entries for each group. Pull to
 * refresh and any deletion reset the cursor so the list reloads from the first page. The id of a
 * deleted record, reported by a detail screen or by the adapter's callback, is kept and returned
 * to the caller when the screen closes.
 */
package com.calladex.health.function.pregnancy.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.net.ServiceGenerator;
import com.calladex.health.config.rx.RxHelper;
import com.calladex.health.config.rx.RxSubscriber;
import com.calladex.health.function.fetal.model.HealthDataConstant;
import com.calladex.health.function.fetal.model.TemListMod;
import com.calladex.health.function.pregnancy.adapter.MyCustomAdapter;
import com.calladex.health.function.pregnancy.model.TemperatureDataListBean;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.PullToLoadView3;
import com.calladex.health.widget.interfaces.PullCallback2;

import java.util.ArrayList;
import java.util.List;

public class TemperatureDataListActivity extends BaseMvpActivity implements MyCustomAdapter.RefreshCallback {
    private int healthDataType = HealthDataConstant.HEALTH_TEMPERATURE;
    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_list;
    MyCustomAdapter adapter;
    private PullToLoadView3 pulltoloadview;

    /**
     * Paging cursor: null asks for the first page; otherwise it holds the ctime_stamp the server
     * sent with the last page, and it must parse as an integer.
     */
    private String time_stamp;
    private List<TemListMod> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_data_list_common);
        tv_title = (TextView) findViewById(R.id.title_text);
        tv_title.setText(R.string.data_list);
        iv_list = (ImageView) findViewById(R.id.action_iv);
        iv_list.setVisibility(View.INVISIBLE);
        iv_back = (ImageView) findViewById(R.id.back_iv);
        iv_back.setOnClickListener((v)->{
            // The back icon and onBackPressed return the same result: RESULT_OK, with the deleted
            // record id attached only when one was recorded.
            if (!TextUtils.isEmpty(del_id)) {
                Intent intent = new Intent();
                intent.putExtra(HealthDataConstant.HEALTH_DATA_DETELE_ID, del_id);
                setResult(RESULT_OK,intent);
                finish();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        });
        pulltoloadview = (PullToLoadView3) findViewById(R.id.load_view);
        listview = pulltoloadview.getListview();
        healthDataType = getIntent().getIntExtra(HealthDataConstant.HEALTH_TYPE, HealthDataConstant.HEALTH_TEMPERATURE);
        adapter = new MyCustomAdapter(this);
        listview.setAdapter(adapter);
        initData();
        setCallBack();
        loadData();
    }

    private void loadData() {
        // A negative cursor from the previous page means the server has nothing more, so no
        // request is made. Example: the first call sends null and the reply carries "120", so the
        // next call sends "120"; if a later reply carries "-1", the following pull shows the
        // no-more-data toast and stops.
        if (time_stamp!=null&&Integer.valueOf(time_stamp).intValue()<0) {
            ToastUtil.show(R.string.no_more_data);
            pulltoloadview.setComplete();
            return;
        }
        addSubscription(ServiceGenerator.INSTANCE.getApiService().getDataList(time_stamp).compose(RxHelper.INSTANCE.handleResult()).subscribeWith(new RxSubscriber<TemperatureDataListBean>(){
            @Override
            protected void _onNext(TemperatureDataListBean listData) {
                // An empty cursor means this reply is a first page, so old rows are cleared before
                // appending.
                if (TextUtils.isEmpty(time_stamp)) {
                    adapter.clearData();
                }
                time_stamp = listData.getCtime_stamp();
                List<TemListMod> list = listData.getList();
                if (list != null && list.size() != 0) {
                    dataList.addAll(list);
                    // Each group becomes one separator row with its name, followed by one row for
                    // every entry in its data list.
                    for (int j = 0; j < list.size(); j++) {
                        adapter.addSeparatorItem(list.get(j).getName());
                        for (int i = 0; i < list.get(j).getData().size(); i++) {
                            adapter.addItem(list.get(j).getData().get(i));
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(R.string.no_more_data);
                }

            }
            @Override
            public void _onComplete() {
                super._onComplete();
                // Ends the pull indicator once the request completes.
                pulltoloadview.setComplete();
            }
        }));
    }
    private void setCallBack() {
        pulltoloadview.setPullCallback(new PullCallback2() {
            @Override
            public void onLoadMore() {
                loadData();
            }

            @Override
            public void onRefresh() {
                // Dropping the cursor makes the next request fetch the first page again.
                time_stamp = null;
                loadData();
            }
        });
    }
    private String del_id;

    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(del_id)) {
            Intent intent = new Intent();
            intent.putExtra(HealthDataConstant.HEALTH_DATA_DETELE_ID, del_id);
            setResult(RESULT_OK,intent);
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data is handled; the returned id is kept and the
        // whole list reloads from the first page.
        if(requestCode==HealthDataConstant.HEALTH_DATA_REQUEST_CODE&&resultCode==RESULT_OK&&data!=null){
            del_id=data.getStringExtra(HealthDataConstant.HEALTH_DATA_DETELE_ID);
            Log.i("del_id",""+del_id);
            time_stamp = null;
            dataList.clear();
            adapter.clearData();
            adapter.notifyDataSetChanged();
            loadData();
        }
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void refreshData(String del_item_id) {
        this.del_id=del_item_id;
        time_stamp = null;
        dataList.clear();
        adapter.clearData();
        loadData();
        adapter.notifyDataSetChanged();

        Log.i("del_id","refreshData  del_id="+del_id);

    }

    private ListView listview;

    private void initData() {
    }

}
