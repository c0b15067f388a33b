/*
 * Shows one weight plan's details. The presenter configures itself, reads the plan from the Intent
 * and loads the data, then calls startToWeightPlanResultFrag to put a result fragment into the
 * container. onNewIntent repeats these three steps, so an instance brought back by a new Intent
 * displays the newly passed plan. The screen also closes whenever a FinishWeightDetailEvent is
 * posted on the RxBus.
 */
package com.calladex.health.function.plan.weight.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.calladex.health.R;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.function.plan.weight.WeightPlanResultFragment;
import com.calladex.health.function.plan.weight.event.FinishWeightDetailEvent;
import com.calladex.health.function.plan.weight.model.WeightPlanDetailContract;
import com.calladex.health.function.plan.weight.model.WeightPlanRes;
import com.calladex.health.function.plan.weight.presenter.WeightPlanDetailPresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;

public class WeightPlanDetailActivity extends BaseViewActivity<WeightPlanDetailPresenter, WeightPlanDetailContract.WeightPlanDetailView, BaseContract.BaseModel>
        implements WeightPlanDetailContract.WeightPlanDetailView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_plan_detail);
        setStatusBar();

        this.mPresenter.initConfigs();
        //加载传递进来的数据
        this.mPresenter.parseActivityIntent(getIntent());
        this.mPresenter.loadWeightPlanData(this);

        // Registered once per creation. Any FinishWeightDetailEvent, whatever its content,
        // finishes this screen.
        request2CloseActivity();
    }

    private void request2CloseActivity() {
        //收到关闭事件时关闭本Activity
        addSubscription(RxBus.INSTANCE.toObservable(FinishWeightDetailEvent.class)
                .subscribe((FinishWeightDetailEvent type) -> {
                    finish();
                }));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.mPresenter.initConfigs();
        //加载传递进来的数据
        this.mPresenter.parseActivityIntent(intent);
        this.mPresenter.loadWeightPlanData(this);
    }

    private void changeStateBarBackground() {
        //去除状态栏颜色区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // On Lollipop and above, LAYOUT_FULLSCREEN lets content draw under the status bar, and
            // LAYOUT_STABLE keeps the reported insets constant. The bar itself is made
            // transparent.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected WeightPlanDetailPresenter createPresenter() {
        return new WeightPlanDetailPresenter();
    }

    @Override
    public void startToWeightPlanResultFrag(WeightPlanRes weightPlanRes, int planType) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        WeightPlanResultFragment resultFragment = new WeightPlanResultFragment();
        resultFragment.setPlanData(weightPlanRes, planType);

        // replace removes any fragment already in the container, so a reload after onNewIntent
        // swaps in a fresh result fragment instead of stacking another.
        ft.replace(R.id.rl_weight_plan_detail_container, resultFragment,WeightPlanResultFragment.class.getSimpleName());
        // Runs the transaction synchronously. It does not throw when state is already saved,
        // though the change may then be lost if the activity is restored.
        ft.commitNowAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
