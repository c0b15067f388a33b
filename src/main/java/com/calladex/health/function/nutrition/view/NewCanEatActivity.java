/*
 * Entry screen that lists popular search names from requestCanEatEn. Tapping the search bar opens
 * NewCanEatSearch with no extras, and tapping a row opens it with that row's name as "key".
 * highSearchList is the single list shared by the adapter and the row-click listener. The request
 * callback refills this list and calls initDate again, which then only notifies the adapter.
 */
package com.calladex.health.function.nutrition.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calladex.health.R;
import com.calladex.health.function.nutrition.adapter.HighSearchAdapter;
import com.calladex.health.function.nutrition.model.NutritionApi;
import com.calladex.health.function.nutrition.model.YingYangMyOftenBean;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewCanEatActivity extends BaseMvpActivity {
    private RelativeLayout can_eat_search;
    private ListView can_eat_high_search_listview;
    private ImageView yingyang_chaxun_back;

    private HighSearchAdapter highSearchAdapter;
    private List<YingYangMyOftenBean> JsonMyOftenList;

    /**
     * The same list instance is handed to HighSearchAdapter, so changing it and calling
     * notifyDataSetChanged redraws the rows.
     */
    private List<YingYangMyOftenBean> highSearchList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_can_eat);
        initView();
        initDate();
        initListener();
        RequestHighSearch();
    }

    private void initView() {
        can_eat_search = (RelativeLayout) findViewById(R.id.can_eat_search);
        can_eat_high_search_listview = (ListView) findViewById(R.id.can_eat_high_search_listview);
        yingyang_chaxun_back = (ImageView) findViewById(R.id.yingyang_chaxun_back);
        // Created here because initDate, which runs next, passes it to the adapter.
        highSearchList = new ArrayList<>();
    }

    private void initDate() {
        // On the first call from onCreate the adapter is built around the empty list; calls from
        // the request callback find it set and only notify it.
        if (highSearchAdapter == null) {
            highSearchAdapter = new HighSearchAdapter(this, highSearchList);
            can_eat_high_search_listview.setAdapter(highSearchAdapter);
        } else {
            highSearchAdapter.notifyDataSetChanged();
        }
    }

    private void initListener() {
        yingyang_chaxun_back.setOnClickListener(view -> {
            finish();
        });
        can_eat_search.setOnClickListener(view -> {
            Intent intent = new Intent(NewCanEatActivity.this, NewCanEatSearch.class);
            startActivity(intent);
        });
        can_eat_high_search_listview.setOnItemClickListener((adapterView, view, i, l) -> {
            // Row position i indexes highSearchList directly, which lines up with the rows because
            // the adapter shows this same list.
            String simple = highSearchList.get(i).getName();
            Intent intent = new Intent(NewCanEatActivity.this, NewCanEatSearch.class);
            intent.putExtra("key",simple);
            startActivity(intent);
        });
    }

    private void RequestHighSearch() {
        // The request sends no parameters.
        HashMap<String, String> params = new HashMap<>();
        NutritionApi.INSTANCE.requestCanEatEn(this, TAG, params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Clearing before adding keeps repeated responses from stacking duplicate rows.
                if (highSearchList != null && highSearchList.size() > 0) {
                    highSearchList.clear();
                }
                Gson gson = new Gson();
                // The TypeToken carries the full List<YingYangMyOftenBean> type to Gson, which a
                // plain class literal cannot do because generic types are erased at runtime.
                Type listType_userlist = new TypeToken<List<YingYangMyOftenBean>>() {
                }.getType();
                JsonMyOftenList = gson.fromJson(s, listType_userlist);
                // Only a non-empty result adds rows and triggers the refresh through initDate.
                if (JsonMyOftenList != null && JsonMyOftenList.size() >= 1) {
                    highSearchList.addAll(JsonMyOftenList);
                    initDate();
                }
            }
        });
    }
}
