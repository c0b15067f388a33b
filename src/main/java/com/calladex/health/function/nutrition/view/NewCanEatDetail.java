/*
 * Shows detail entries for the food whose "fid" comes from the launching intent. It requests them
 * through requestAskDetail_en, logs the raw reply, maps it with Gson into NewCanEatDetailBean and
 * shows its content list in a ListView. The screen builds on BaseMvpActivity and has no presenter.
 */
package com.calladex.health.function.nutrition.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.nutrition.adapter.NewCanEatDetailAdapter;
import com.calladex.health.function.nutrition.model.NewCanEatDetailBean;
import com.calladex.health.function.nutrition.model.NutritionApi;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewCanEatDetail extends BaseMvpActivity{
    private String fid;
    private ImageView can_eat_detail_back;
    private TextView can_eat_detail_title;
    private ListView can_eat_detail_listview;

    private List<NewCanEatDetailBean.Content> contentList;
    private NewCanEatDetailAdapter newCanEatDetailAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_can_eat_detail);
        initview();
        initDate();
        initListener();
        // fid is assigned in initDate, so that call must come first.
        RequestCanEatDetail(fid);
    }
    private void initview() {
        can_eat_detail_back = (ImageView) findViewById(R.id.can_eat_detail_back);
        can_eat_detail_title = (TextView) findViewById(R.id.can_eat_detail_title);
        can_eat_detail_listview = (ListView) findViewById(R.id.can_eat_detail_listview);
        // Empty until a response arrives; the success callback replaces it.
        contentList= new ArrayList<>();
    }

    private void initDate() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        fid = intent.getStringExtra("fid");
        can_eat_detail_title.setText(title);
    }

    private void initListener() {
        can_eat_detail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void RequestCanEatDetail(String fid) {
        Map<String, String> params = new HashMap<>();
        // The "" prefix sends a missing fid as the text "null".
        params.put("fid", "" + fid);
        NutritionApi.INSTANCE.requestAskDetail_en(this, TAG, params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.i("cdcawaeafe",s);
                // Gson maps the response fields into NewCanEatDetailBean.
                NewCanEatDetailBean newCanEatDetailBean  = new Gson().fromJson(s,NewCanEatDetailBean.class);
                // The list from the response replaces the current one rather than being merged
                // into it.
                contentList = newCanEatDetailBean.getContent();
                Log.i("cdcawaeafe",contentList.size()+">>>");
                // Each success builds a fresh adapter and sets it on the ListView, replacing any
                // earlier one.
                newCanEatDetailAdapter = new NewCanEatDetailAdapter(NewCanEatDetail.this,contentList);
                can_eat_detail_listview.setAdapter(newCanEatDetailAdapter);
            }
        });
    }


}
