/*
 * Shows a weight-plan description screen. Its title bar fades from a clear background with white
 * icons to an opaque background with black icons as the content scrolls. onCreate sets the layout
 * and lets the presenter parse the launching Intent. It then binds the views through ViewHolder,
 * wires the scroll fade, routes clicks to the presenter and asks it to load plan data, which
 * onResume asks for again. The presenter drives the screen back through the contract methods,
 * which set the plan texts, the bind label and icon, the button text color and the scroll
 * position.
 */
package com.calladex.health.function.plan.weight.view;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.calladex.health.R;
import com.calladex.health.function.plan.weight.model.WeightDescribeContract;
import com.calladex.health.function.plan.weight.presenter.WeightDescribePresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;

public class WeightDescribeActivity extends BaseViewActivity<WeightDescribePresenter, WeightDescribeContract.WeightDescribeView,
        BaseContract.BaseModel> implements WeightDescribeContract.WeightDescribeView {

    /**
     * Inner class, so its findViewById calls resolve against the enclosing activity; they only
     * find views after setContentView has run.
     */
    class ViewHolder {
        private ImageView ivTitleBack;
        private ImageView ivTitleCalender;
        //suggestion text and function text below the title bar .
        private TextView tvSuggestText;
        private TextView tvFunctionText;

        private Button btSetPlan;
        private View rlBindState;
        private TextView tvBindState;

        private NestedScrollView nestedScrollView;

        private View v_top;
        private View title_bar;

        public ViewHolder() {
        }

        /**
         * Must run before initTitleBar and initAllListeners, because both dereference the fields
         * filled here.
         */
        public void initAllViews() {
            initTitleBarViews();
            initBindItemViews();
            initTextCotainerAllViews();
            initBottomBarAllViews();
        }

        private void initBottomBarAllViews() {
            btSetPlan = (Button) findViewById(R.id.bt_weight_describe_set_plan);
        }

        private void initBindItemViews() {
            nestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
            rlBindState = findViewById(R.id.rl_weight_describe_bind_item);
            tvBindState = (TextView) findViewById(R.id.tv_weight_describe_bind_state);
        }

        private void initTitleBarViews() {
            v_top = findViewById(R.id.rl_weight_describe_app_bar);
            title_bar = findViewById(R.id.title_bar);
            ivTitleBack = (ImageView) findViewById(R.id.iv_weight_describe_back);
            ivTitleCalender = (ImageView) findViewById(R.id.iv_weight_describe_calender);
        }


        public void initTextCotainerAllViews() {
            tvSuggestText = (TextView) findViewById(R.id.tv_weight_describe_text1_content);
            tvFunctionText = (TextView) findViewById(R.id.tv_weight_describe_text2_content);
        }

        //下面是对 xml中元素的点击监听。
        public void initAllListeners(WeightDescribePresenter weightDescribePresenter) {
            // With a null presenter, none of the four views gets a click handler. Otherwise one
            // presenter object handles back, calendar, set-plan and bind-row clicks and must tell
            // them apart itself.
            if (weightDescribePresenter == null) {
                return;
            }
            // Reads the outer holder field rather than this instance, so holder must already be
            // assigned; onCreate does so before calling this method.
            holder.ivTitleBack.setOnClickListener(weightDescribePresenter);
            holder.ivTitleCalender.setOnClickListener(weightDescribePresenter);

            holder.btSetPlan.setOnClickListener(weightDescribePresenter);
            holder.rlBindState.setOnClickListener(weightDescribePresenter);
        }
    }


    private ViewHolder holder;
    /**
     * Accumulates the per-event deltas, so it equals the total scroll offset only because it
     * starts at 0 with the content at the top.
     */
    private float scrollY = 0f;
    /**
     * Holds the measured app-bar height, which is the scroll distance over which the title bar
     * goes from clear to opaque. It is filled in after layout by the posted Runnable.
     */
    private float SCROLL_DELTA = 0f;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏颜色设为透明。
        setStatusBarColor(R.color.transparent);
        setContentView(R.layout.activity_weight_describe);

        //解析传入的Intent
        mPresenter.parseActivityIntent(getIntent());

        //加载 XML数据到Java Holder里边
        holder = new ViewHolder();
        // Must follow setContentView, since every lookup searches the layout set there.
        holder.initAllViews();
        //配置标题渐变初始值
        initTitleBar();
        //给所有的 View设置监听事件.
        holder.initAllListeners(mPresenter);

        this.mPresenter.initConfigs();
        // On first launch the data load is requested twice, because onResume always runs after
        // onCreate and calls it again.
        this.mPresenter.loadPlanDataFromNet(this);
    }

    private void initTitleBar() {

        holder.nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Example: the app bar is 300 high and the accumulated scroll is 150, so the
                // process is 0.5 and the bar is half faded.
                WeightDescribeActivity.this.scrollY += (scrollY - oldScrollY);
                updateTitleBar(WeightDescribeActivity.this.scrollY / SCROLL_DELTA);
            }
        });
        // Posting defers the read until the view has been laid out; read directly in onCreate, the
        // measured height would still be 0.
        holder.v_top.post(new Runnable() {
            @Override
            public void run() {
                SCROLL_DELTA = holder.v_top.getMeasuredHeight();
            }
        });
        // Starts the screen in the unscrolled state, with a transparent bar and white icons.
        updateTitleBar(0);
    }

    //根据滑动的距离 显示文字颜色变化
    private void updateTitleBar(float process) {
        // Above 1 the background is pinned to opaque and the icon tint is pinned to black.
        if (process <= 1.0f) {
            // mutate() gives this view its own drawable state, so the alpha change does not leak
            // into other users of the same background resource. Example: a process of 0.5 gives
            // (int) 127.5 = 127.
            holder.title_bar.getBackground().mutate().setAlpha((int) (process * 255));

            ArgbEvaluator argbEvaluator = new ArgbEvaluator();
            // Blends each ARGB channel between white at 0 and black at 1, giving a grey in between
            // for partial scrolls.
            int evalue = (int) argbEvaluator.evaluate(process, Color.WHITE, Color.BLACK);

            //change the title back and title calendar image color .
            PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(evalue, PorterDuff.Mode.SRC_IN);
            // SRC_IN repaints the icon's pixels in the blended color while keeping the icon's own
            // alpha shape.
            holder.ivTitleBack.setColorFilter(porterDuffColorFilter);
            holder.ivTitleCalender.setColorFilter(porterDuffColorFilter);

        } else {
            // Past a full app-bar height, the bar stays fully opaque and the icons stay black,
            // however much further the content scrolls.
            holder.title_bar.getBackground().mutate().setAlpha(255);
            PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
            holder.ivTitleBack.setColorFilter(porterDuffColorFilter);
            holder.ivTitleCalender.setColorFilter(porterDuffColorFilter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes back to the foreground, so the texts and bind state
        // reflect changes made while another screen was on top.
        mPresenter.loadPlanDataFromNet(this);
    }

    @Override
    protected WeightDescribePresenter createPresenter() {
        return new WeightDescribePresenter();
    }

    @Override
    public void loadData(boolean isSwitchAccount) {
        super.loadData(isSwitchAccount);

    }

    //设置计划的 文字描述
    @Override
    public void setPlanText(String suggestText, String functionText) {
        if (!TextUtils.isEmpty(suggestText)) {   //如果是 NULL或者  "" ，则使用默认的文字
            holder.tvSuggestText.setText(suggestText);
        }
        // Each text is checked on its own, so one can update while the other keeps its current
        // content.
        if (!TextUtils.isEmpty(functionText)) {
            holder.tvFunctionText.setText(functionText);
        }
    }

    @Override
    public void changeBindStateText(boolean isBind) {
        if (isBind) {
            Drawable drawable = getResources().getDrawable(R.drawable.bind_weight_device_done);
            // setCompoundDrawables draws nothing unless bounds are set, so the intrinsic size is
            // applied first. The icon goes at the end (right) of the label.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.tvBindState.setCompoundDrawables(null, null, drawable, null);
            holder.tvBindState.setText(R.string.bound);
        } else {
            holder.tvBindState.setText(R.string.go_to_bind_device);
            Drawable drawable = getResources().getDrawable(R.drawable.bind_weight_device_entry);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.tvBindState.setCompoundDrawables(null, null, drawable, null);
        }
    }

    @Override
    public void changeSetPlanButtonState(boolean isBind) {
        // An unbound state only dims the button text; the click listener stays attached.
        if (!isBind) {
            holder.btSetPlan.setTextColor(getResources().getColor(R.color.transparent_white2));
        } else {
            holder.btSetPlan.setTextColor(getResources().getColor(R.color.white));//白色文本
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void scrollRollToTop() {
        holder.nestedScrollView.scrollTo(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1001 closes this screen, passing RESULT_OK back to
        // the caller. Any other result leaves it open.
        if ( resultCode == RESULT_OK && requestCode==1001 ) {
            //设置结果并关闭页面。
            WeightDescribeActivity.this.setResult(RESULT_OK);
            finishActivity();
        }
    }
}
