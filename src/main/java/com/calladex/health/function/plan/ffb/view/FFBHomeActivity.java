/*
 * Hosts the plan home screen: a back button, a target button, a three-tab radio group and a list
 * whose adapter comes from FFBHomePresenter. onCreate finds the views and makes the presenter the
 * click and checked-change listener. It then passes the presenter the launching intent and starts
 * it with this activity. The presenter drives the screen through the view methods: it sets the
 * adapter, selects a tab by flag, animates tab switches and opens SportTargetActivity with a title
 * and content taken from a JSON object.
 */
package com.calladex.health.function.plan.ffb.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.plan.ffb.model.FFBHomeContract;
import com.calladex.health.function.plan.ffb.presenter.FFBHomePresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.google.gson.JsonObject;

public class FFBHomeActivity extends BaseViewActivity<FFBHomePresenter, FFBHomeContract.View, BaseContract.BaseModel> implements FFBHomeContract.View {
    public ViewHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ffb_home);
        initViewHolder();
        // The intent is handed over before initPresenter, so parseActivity has already run when
        // initPresenter starts.
        mPresenter.parseActivity(getIntent());
        mPresenter.initPresenter(this);
    }

    @Override
    protected FFBHomePresenter createPresenter() {
        return new FFBHomePresenter();
    }

    private void initViewHolder() {
        holder = new ViewHolder();
        holder.initAllViews();
        holder.initAllListeners();
    }


    class ViewHolder {
        private ImageView sport_back;
        private ImageButton sport_target;
        private TextView sport_title;
        private RadioGroup sport_radioGroup1;
        private RadioButton sport_radio0;
        private RadioButton sport_radio1;
        private RadioButton sport_radio2;

        private ListView sport_listview;

        private void initAllViews() {
            sport_back = (ImageView) findViewById(R.id.sport_back);
            sport_title = (TextView) findViewById(R.id.sport_title);
            sport_radioGroup1 = (RadioGroup) findViewById(R.id.sport_radioGroup1);
            sport_radio0 = (RadioButton) findViewById(R.id.sport_radio0);
            sport_radio1 = (RadioButton) findViewById(R.id.sport_radio1);
            sport_radio2 = (RadioButton) findViewById(R.id.sport_radio2);
            sport_listview = (ListView) findViewById(R.id.sport_listview);
            sport_target = (ImageButton) findViewById(R.id.sport_target);
        }

        public void initAllListeners() {
            sport_back.setOnClickListener(mPresenter);
            sport_target.setOnClickListener(mPresenter);
            sport_radioGroup1.setOnCheckedChangeListener(mPresenter);
        }
    }

    @Override
    public void initListView(BaseAdapter adapter) {
        holder.sport_listview.setAdapter(adapter);
    }

    @Override
    public void switchFFBHomeTabByFlag(int flag) {
        // Flags 0, 2 and 3 check the first, second and third tab; any other value, 1 for example,
        // leaves the selection as it is. Checking a different button notifies the presenter
        // through the group's checked-change listener.
        switch (flag) {
            case 0:
                holder.sport_radio0.setChecked(true);
                break;
            case 2:
                holder.sport_radio1.setChecked(true);
                break;
            case 3:
                holder.sport_radio2.setChecked(true);
                break;
        }
    }

    @Override
    public void startToFFBDetailActivity(JsonObject object, String key) {
        Intent intent = new Intent(FFBHomeActivity.this, SportTargetActivity.class);
        // key must name a member object that holds string title and content members; if the member
        // is missing, getAsJsonObject returns null and the chained call throws.
        intent.putExtra("title", object.getAsJsonObject(key).get("title").getAsString());
        intent.putExtra("content", object.getAsJsonObject(key).get("content").getAsString());
        startActivity(intent);
    }

    @Override
    public void playTabSwitchAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.right_in);
        // The linear interpolator replaces whatever the right_in resource declares, so the slide
        // runs at constant speed.
        animation.setInterpolator(new LinearInterpolator());
        holder.sport_listview.startAnimation(animation);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told only after the activity's own teardown.
        mPresenter.onDestroy();
    }
}
