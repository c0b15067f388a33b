/*
 * Shows the skin care plan description: suggestion and function text, two status rows, and a
 * set-plan button. The first row reflects a checked property and the second whether a device is
 * bound. The presenter loads plan data from the network in onCreate and again in every onResume,
 * then pushes the results back through the view methods. Because onResume follows onCreate, the
 * first display starts two loads. Setting a plan opens SkinCareNoticeActivity with request 1001,
 * and this screen closes when that returns OK.
 */
package com.calladex.health.function.plan.skin.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.calladex.health.R;
import com.calladex.health.function.device.view.BindAndBuyActivity;
import com.calladex.health.function.plan.skin.model.SkinDescribeContract;
import com.calladex.health.function.plan.skin.presenter.SkinDescribePresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;

public class SkinCareDescribeActivity extends BaseViewActivity<SkinDescribePresenter, SkinDescribeContract.SkinDescribeView, BaseContract.BaseModel> implements SkinDescribeContract.SkinDescribeView {


    private ViewHolder holder;

    @Override
    protected SkinDescribePresenter createPresenter() {
        return new SkinDescribePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_care_describe);
        holder = new ViewHolder();
        holder.initAllViews();
        holder.initAllListeners(mPresenter);
        // On API 21 and above, content is laid out under a transparent status bar; older versions
        // keep the default bar.
        changeStateBarBackground();
        mPresenter.loadPlanDataFromNet(SkinCareDescribeActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whenever the screen returns to the foreground, for example after the bind
        // screen, so both status rows reflect changes made elsewhere.
        mPresenter.loadPlanDataFromNet(SkinCareDescribeActivity.this);
    }

    private void changeStateBarBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void setSkinTextSuggest(String suggest, String function) {
        // A null or empty string leaves the current text unchanged instead of blanking it.
        if (!TextUtils.isEmpty(suggest)) {
            holder.tvSuggestText.setText(suggest);
        }
        if (!TextUtils.isEmpty(function)) {
            holder.tvFunctionText.setText(function);
        }

    }

    @Override
    public void checkSkinCareProperty(boolean checked) {
        if (checked) {
            Drawable drawable = getResources().getDrawable
                    (R.drawable.check_beauty_done);
            // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing for a
            // drawable without bounds, so the bounds are set to its intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.tvBindState.setCompoundDrawables(null, null, drawable, null);
            holder.tvBindState.setText(R.string.checked);
        } else {
            holder.tvBindState.setText(R.string.go_to_check);
            Drawable drawable = getResources().getDrawable
                    (R.drawable.check_beauty_entry);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.tvBindState.setCompoundDrawables(null, null, drawable, null);
        }
    }

    @Override
    public void changeBindStateText(boolean bindDevice) {
        if (bindDevice) {
            Drawable drawable = getResources().getDrawable
                    (R.drawable.check_beauty_done);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // Same pattern as the first row, applied to the device-binding row.
            holder.tvBindState2.setCompoundDrawables(null, null, drawable, null);
            holder.tvBindState2.setText(R.string.bound);
        }else{
            holder.tvBindState2.setText(R.string.go_to_bind_device);
            Drawable drawable = getResources().getDrawable
                    (R.drawable.check_beauty_entry);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.tvBindState2.setCompoundDrawables(null, null, drawable, null);
        }
    }

    @Override
    public void startToSetPlanActivity() {
        Intent intent = new Intent(this, SkinCareNoticeActivity.class);
        // Request code 1001 is the value onActivityResult checks before closing this screen.
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from request 1001 also closes this screen; a
        // cancelled plan setup leaves it open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                finishActivity();
            }
        }
    }

    @Override
    public void changeSetPlanButtonState(boolean allChecked) {
        if (!allChecked) {
            // Only the text colour signals the state; the button stays clickable either way.
            holder.btSetPlan.setTextColor(getResources().getColor(R.color.transparent_white2));
        } else {
            holder.btSetPlan.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void startBindSkinCareDevice() {
        startActivity(BindAndBuyActivity.getStartIntent(mActivity, 2));
    }

    @Override
    public void scrollRollToTop() {
        // scrollTo jumps straight to the top with no animation.
        holder.nestedScrollView.scrollTo(0,0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }


    class ViewHolder {
        private ImageView ivTitleBack;
        private TextView tvSuggestText;
        private TextView tvFunctionText;
        private TextView tvBindState;
        private TextView tvBindState2;
        private RelativeLayout rlBindItem;
        private RelativeLayout rlBindItem2;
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
            btSetPlan = findViewById(R.id.bt_skin_describe_set_plan);
            nestedScrollView = findViewById(R.id.nested_scroll_view);
        }

        private void initBindItemViews() {
            tvBindState = findViewById(R.id.tv_skin_describe_bind_state);
            tvBindState2 = findViewById(R.id.tv_skin_describe_bind_state2);
            rlBindItem2 = findViewById(R.id.rl_skin_describe_bind_item2);
            rlBindItem = findViewById(R.id.rl_skin_describe_bind_item);
        }

        private void initTitleBarViews() {
            ivTitleBack = findViewById(R.id.iv_skin_describe_back);
        }

        public void initTextCotainerAllViews() {
            tvSuggestText = findViewById(R.id.tv_skin_describe_text1_content);
            tvFunctionText = findViewById(R.id.tv_skin_describe_text2_content);
        }


        public void initAllListeners(SkinDescribePresenter presenter) {
            // A null presenter leaves all four targets without listeners.
            if (presenter == null)
                return;
            // Reads the outer holder field rather than this instance, which works only because
            // onCreate assigns holder before calling this method.
            holder.ivTitleBack.setOnClickListener(presenter);
            holder.btSetPlan.setOnClickListener(presenter);
            holder.rlBindItem2.setOnClickListener(presenter);
            holder.rlBindItem.setOnClickListener(presenter);
        }
    }
}
