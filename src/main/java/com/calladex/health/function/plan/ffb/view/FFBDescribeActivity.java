/*
 * Shows a plan description together with the peripheral binding state and a set-plan button, while
 * FFBDescribePresenter does the work. onCreate inflates the layout, finds the views through
 * ViewHolder and makes the presenter their click listener, then has the presenter set up and load
 * plan data; onResume loads again. The presenter reports back through the view methods: it fills
 * three text blocks, switches the bind row between bound and go-to-bind, recolours the button,
 * scrolls to the top, and opens device choice or FFBHomeActivity.
 */
package com.calladex.health.function.plan.ffb.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.calladex.health.R;
import com.calladex.health.function.login.ChooseDevicesActivity;
import com.calladex.health.function.plan.ffb.model.FFBDescribeContract;
import com.calladex.health.function.plan.ffb.presenter.FFBDescribePresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;

public class FFBDescribeActivity extends
        BaseViewActivity<FFBDescribePresenter, FFBDescribeContract.View, BaseContract.BaseModel> implements FFBDescribeContract.View {
    private ViewHolder holder;

    /**
     * An inner class, so its findViewById calls run against this activity's content view; they
     * find nothing unless setContentView has already run.
     */
    class ViewHolder {
        private ImageView ivTitleBack;
        private ImageView ivTitleCalender;
        private TextView tvFunctionText1;
        private TextView tvFunctionText2;
        private TextView tvFunctionText3;
        private TextView tvBindState;
        private View rlBindState;
        private Button btSetPlan;
        private NestedScrollView nestedScrollView;

        public ViewHolder() {
        }

        public void initAllViews() {
            initTitleBarViews();
            initBindItemViews();
            initTextCotainerAllViews();
            initBottomBarAllViews();
        }

        private void initBottomBarAllViews() {
            btSetPlan = (Button) findViewById(R.id.bt_ffb_describe_set_plan);
        }

        private void initBindItemViews() {
            nestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
            rlBindState = findViewById(R.id.rl_ffb_describe_bind_item);
            tvBindState = (TextView) findViewById(R.id.tv_ffb_describe_bind_state);
        }

        private void initTitleBarViews() {
            ivTitleBack = (ImageView) findViewById(R.id.iv_ffb_describe_back);
            ivTitleCalender = (ImageView) findViewById(R.id.iv_ffb_describe_calender);
        }

        public void initTextCotainerAllViews() {
            tvFunctionText1 = (TextView) findViewById(R.id.tv_ffb_describe_text1_content);
            tvFunctionText2 = (TextView) findViewById(R.id.tv_ffb_describe_text2_content);
            tvFunctionText3 = (TextView) findViewById(R.id.tv_ffb_describe_text3_content);
        }

        /**
         * Reads the views through the outer holder field, so initViewholder must assign that field
         * before calling this. The presenter receives clicks on back, the set-plan button and the
         * bind row.
         */
        public void initAllListeners() {
            holder.ivTitleBack.setOnClickListener(mPresenter);
            holder.btSetPlan.setOnClickListener(mPresenter);
            holder.rlBindState.setOnClickListener(mPresenter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ffb_describe);
        setStatusBar();
        // Views and listeners are ready before the presenter is configured and asked for data, so
        // any view method it calls finds them in place.
        initViewholder();
        mPresenter.initConfigs();
        mPresenter.loadPlanDataFromNet(this);
    }


    @Override
    protected FFBDescribePresenter createPresenter() {
        return new FFBDescribePresenter();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Loading here refreshes the plan each time the screen returns to the foreground; on first
        // start this follows the load begun in onCreate.
        mPresenter.loadPlanDataFromNet(this);
    }

    //沉浸式透明状态栏
    private void changeStateBarBackground() {
        // setStatusBarColor exists only from API 21, so older versions keep the default bar; the
        // flags let the layout extend under the transparent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void initViewholder() {
        holder = new ViewHolder();
        holder.initAllViews();
        holder.initAllListeners();
    }

    @Override
    public void setPlanText(String text1, String text2, String text3) {
        // A null or empty string leaves that block showing whatever it had before, such as the
        // layout's own text.
        if (!TextUtils.isEmpty(text1)) {
            holder.tvFunctionText1.setText(text1);
        }
        if (!TextUtils.isEmpty(text2)) {
            holder.tvFunctionText2.setText(text2);
        }
        if (!TextUtils.isEmpty(text3)) {
            holder.tvFunctionText3.setText(text3);
        }
    }

    @Override
    public void changeBindStateText(boolean isPeripheralBind) {
        if (isPeripheralBind) {//已绑定
            Drawable rightDrawable = getResources().getDrawable(R.drawable.plan_ffb_done);
            // setCompoundDrawables draws using the drawable's bounds, so they are set to its
            // intrinsic size; with empty bounds the icon would not appear.
            rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
            holder.tvBindState.setCompoundDrawables(null, null, rightDrawable, null);

            holder.tvBindState.setText(R.string.bound);
        } else {
            holder.tvBindState.setText(R.string.go_to_bind_device);
            Drawable rightDrawable = getResources().getDrawable(R.drawable.plan_ffb_entry);
            rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
            holder.tvBindState.setCompoundDrawables(null, null, rightDrawable, null);
        }
    }

    @Override
    public void changeSetPlanButtonState(boolean enable) {
        // Only the text colour changes; the button's enabled state is not touched, so it still
        // delivers clicks to the presenter.
        if(!enable) {
            //不可点击状态
            holder.btSetPlan.setTextColor(getResources().getColor(R.color.transparent_white2));
        }else {
            holder.btSetPlan.setTextColor(getResources().getColor(R.color.white));
        }
    }


    @Override
    public void finishActivity() {
        //关闭activity
        finish();
    }


    @Override
    public void scrollRollToTop() {
        holder.nestedScrollView.scrollTo(0, 0);
    }

    @Override
    public void jumpChooseDeviceActivity() {
        Intent intent = new Intent(FFBDescribeActivity.this, ChooseDevicesActivity.class);
        // Started with startActivity, so no result comes back from the device chooser.
        intent.putExtra("from", 12);
        startActivity(intent);
    }

    @Override
    public void startFFBHomeActivity() {
        Intent intent = new Intent(FFBDescribeActivity.this, FFBHomeActivity.class);
        // FFBHomeActivity hands its intent to its presenter's parseActivity.
        intent.putExtra("fromSportDescribe", true);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 1001 is handled: RESULT_OK is passed on to
        // this activity's caller and the screen closes. Other results are ignored.
        if(resultCode == RESULT_OK && requestCode == 1001) {
            setResult(RESULT_OK);
            finishActivity();
        }
    }
}
