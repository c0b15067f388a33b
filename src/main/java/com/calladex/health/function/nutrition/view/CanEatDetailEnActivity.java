/*
 * Shows a list of detail entries for one food: the title and "fid" are read from the launching
 * intent, "fid" is sent through requestAskDetail_en, and the JSON reply is mapped by Gson into
 * NewCanEatDetailBean, whose content list is shown in the single ListView.
 */
package com.calladex.health.function.nutrition.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.nutrition.adapter.NewCanEatDetailAdapter;
import com.calladex.health.function.nutrition.model.CanEatDetailView;
import com.calladex.health.function.nutrition.model.NewCanEatDetailBean;
import com.calladex.health.function.nutrition.model.NutritionApi;
import com.calladex.health.function.nutrition.presenter.CanEatDetailPresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CanEatDetailEnActivity extends BaseViewActivity<CanEatDetailPresenter, CanEatDetailView, BaseContract.BaseModel> {
    private String fid;
    private ImageView can_eat_detail_back;
    private TextView can_eat_detail_title;
    private ListView can_eat_detail_listview;
    /**
     * Starts as an empty list in initview; each successful response replaces it with the list
     * taken from the response.
     */
    private List<NewCanEatDetailBean.Content> contentList;
    private NewCanEatDetailAdapter newCanEatDetailAdapter;

    @Override
    protected CanEatDetailPresenter createPresenter() {
        return new CanEatDetailPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_can_eat_detail);
        initview();
        initDate();
        initListener();
        // fid is only set inside initDate, so initDate must run before this call.
        RequestCanEatDetail(fid);
    }

    private void initview() {
        can_eat_detail_back = (ImageView) findViewById(R.id.can_eat_detail_back);
        can_eat_detail_title = (TextView) findViewById(R.id.can_eat_detail_title);
        can_eat_detail_listview = (ListView) findViewById(R.id.can_eat_detail_listview);
        contentList = new ArrayList<>();
    }

    private void initDate() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        fid = intent.getStringExtra("fid");
        can_eat_detail_title.setText(title);
    }

    private void initListener() {
        can_eat_detail_back.setOnClickListener(view -> {
            finish();
        });
    }

    private void RequestCanEatDetail(String fid) {
        Map<String, String> params = new HashMap<>();
        // The "" prefix sends a missing fid as the text "null".
        params.put("fid", "" + fid);
        NutritionApi.INSTANCE.requestAskDetail_en(this, TAG, params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Gson fills NewCanEatDetailBean from the JSON fields of the response body.
                NewCanEatDetailBean newCanEatDetailBean = new Gson().fromJson(s, NewCanEatDetailBean.class);
                // The list is replaced, not added to, so only the latest response is shown.
                contentList = newCanEatDetailBean.getContent();
                Log.i("cdcawaeafe", contentList.size() + ">>>");
                // A new adapter is built on each success and replaces the previous one on the
                // ListView.
                newCanEatDetailAdapter = new NewCanEatDetailAdapter(CanEatDetailEnActivity.this, contentList);
                can_eat_detail_listview.setAdapter(newCanEatDetailAdapter);
            }
        });
    }


}
