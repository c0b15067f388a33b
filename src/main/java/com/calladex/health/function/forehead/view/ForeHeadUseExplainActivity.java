/*
 * Walks the user through a three-step usage guide. onCreate shows the first image.
 * clickNextButton1 and clickNextButton2 swap images and texts, and the finish button leads on. The
 * intent's "type" picks the content: 3 gives infrared images and texts, any other value gives the
 * ear ones. The presenter is the click listener for the next, finish and close buttons, and the
 * contract methods below carry out each step. Closing always goes through
 * finishForeheadUseExplainActivity, which applies the bottom-out transition.
 */
package com.calladex.health.function.forehead.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.forehead.model.ForeHeadUseExplainContract;
import com.calladex.health.function.forehead.presenter.ForeHeadUseExplainPresenter;
import com.calladex.health.function.home.view.HomeActivity;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用说明界面
 */

public class ForeHeadUseExplainActivity extends BaseViewActivity<ForeHeadUseExplainPresenter, ForeHeadUseExplainContract.View, BaseContract.BaseModel> implements ForeHeadUseExplainContract.View {

    /**
     * Defaults to 3 when the extra is missing. It stays 0 only if there is no intent, and 0 takes
     * the ear branch.
     */
    int type;
    ViewHolder holder;


    @Override
    protected ForeHeadUseExplainPresenter createPresenter() {
        return new ForeHeadUseExplainPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forehead_use_explain);

        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 3);
        }
        initViewHolder();
    }


    public void initViewHolder() {
        holder = new ViewHolder();
        holder.initAllViews();

        // Step one shows the infrared image for every type. Type only makes a difference from
        // clickNextButton1 on.
        holder.imageView.setImageResource(R.drawable.binding_infrared_intro_bg1);

    }

    @Override
    public void finishForeheadUseExplainActivity() {
        finish();
        // Set right after finish so that this activity's exit uses the bottom-out transition.
        setTransitionMode(BaseAppActivity.TransitionMode.BOTTOM_OUT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sends the back press through the same close path, so the bottom-out transition applies.
        finishForeheadUseExplainActivity();
    }

    @Override
    public void clickNextButton1() {
        // Step two hides both explanation blocks and replaces them with the single tab text.
        holder.next_button1.setVisibility(View.GONE);
        holder.next_button2.setVisibility(View.VISIBLE);
        holder.ll_use_explain1.setVisibility(View.GONE);
        holder.ll_use_explain2.setVisibility(View.GONE);
        holder.tv_use_explain_tab1.setVisibility(View.VISIBLE);
        if(type == 3){ //设定注意事项
            holder.imageView.setImageResource(R.drawable.binding_infrared_intro_bg2);
        } else {
            // Only the ear branch replaces the tab text. For type 3 the text already set in the
            // layout stays.
            holder.tv_use_explain_tab1.setText(R.string.ear_use_explain_sync);
            holder.imageView.setImageResource(R.drawable.binding_ear_intro2);
        }
    }

    @Override
    public void clickNextButton2() {
        holder.next_button2.setVisibility(View.GONE);
        // Step three swaps the second next button for the finish button and sets the warning text
        // for the chosen type.
        holder.finish_button.setVisibility(View.VISIBLE);
        holder.tv_use_explain_tab1.setVisibility(View.VISIBLE);
        if(type == 3){ //设定注意事项
            holder.imageView.setImageResource(R.drawable.binding_infrared_intro_bg3);
            holder.tv_use_explain_tab1.setText(getResources().getString(R.string.avoid_measurement_errors));
        } else {
            holder.imageView.setImageResource(R.drawable.binding_ear_intro3);
            holder.tv_use_explain_tab1.setText(getResources().getString(R.string.avoid_measurement_errors1));
        }
    }

    @Override
    public void startHomeActivity() {
        // Opens HomeActivity first, then closes this screen with the usual transition.
        startActivity(new Intent(this, HomeActivity.class));
        finishForeheadUseExplainActivity();
    }

    class ViewHolder {
        public LinearLayout ll_use_explain1;
        public LinearLayout ll_use_explain2;
        public TextView tv_use_explain_tab1;
        public TextView next_button1;
        public TextView next_button2;
        public TextView finish_button;
        public ImageView iv_left_close;
        public ImageView imageView;

        public void initAllViews() {
            ll_use_explain1 = findViewById(R.id.ll_use_explain1);
            ll_use_explain2 = findViewById(R.id.ll_use_explain2);
            tv_use_explain_tab1 = findViewById(R.id.tv_use_explain_tab1);
            next_button1 = findViewById(R.id.next_button_1);
            next_button2 = findViewById(R.id.next_button_2);
            finish_button = findViewById(R.id.finish_button);
            iv_left_close = findViewById(R.id.iv_left_close);
            imageView = findViewById(R.id.imageview);


            // Every click goes to the presenter, which calls back into the contract methods above.
            next_button1.setOnClickListener(mPresenter);
            next_button2.setOnClickListener(mPresenter);
            finish_button.setOnClickListener(mPresenter);
            iv_left_close.setOnClickListener(mPresenter);

            List<View> views = new ArrayList<>();
            views.add(findViewById(R.id.tv_use_explain));
            views.add(findViewById(R.id.ll_use_explain));
            views.add(imageView);
            views.add(next_button1);
            // The four views are animated in the order listed: title, explanation block, image,
            // first button.
            AppUtils.Companion.animDeviceBindProcess(views);
        }
    }
}
