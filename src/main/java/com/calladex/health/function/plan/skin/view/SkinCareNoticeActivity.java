/*
 * Edits the care days and reminder time of the skin care plan. The day list shows in a
 * RecyclerView through FormulateCarePlanAdapter, with a header and footer inflated here, and the
 * reminder controls live in that footer. The presenter handles every click, checkbox change,
 * picked time and adapter event. It binds an alarm service on resume and unbinds it on destroy. A
 * save returns RESULT_OK with the chosen days, the time and whether today is a care day, and posts
 * a refresh event for the home plan.
 */
package com.calladex.health.function.plan.skin.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.event.RefreshEvent;
import com.calladex.health.config.event.RefreshEventKt;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.function.plan.skin.adapter.FormulateCarePlanAdapter;
import com.calladex.health.function.plan.skin.model.SkinCareNoticeContract;
import com.calladex.health.function.plan.skin.presenter.SkinCareNoticePresenter;
import com.calladex.health.lib.base.activity.BaseViewActivity;

import java.util.ArrayList;

/**
 * 修改和设置皮肤护理计划
 */
public class SkinCareNoticeActivity extends BaseViewActivity<SkinCareNoticePresenter, SkinCareNoticeContract.SkinCareNoticeView, SkinCareNoticeContract.SkinCareNoticeModel> implements SkinCareNoticeContract.SkinCareNoticeView {
    /**
     * Layout modes for changeNoticeLayout: 1 shows the add-reminder entry, and 2 shows the set
     * time with its switch and text.
     */
    private static final int TYPE_NO_NOTICETIME = 1;
    private static final int TYPE_HAVE_NOTICETIME = 2;

    private ViewHolder holder;
    private FormulateCarePlanAdapter adapter;

    @Override
    protected SkinCareNoticePresenter createPresenter() {
        return new SkinCareNoticePresenter();
    }

    private void initViewAndModel() {
        // The holder is built before initModelData, because the presenter's data setup may call
        // setters that dereference holder.
        holder = new ViewHolder();
        holder.initAllViews(this);
        holder.initAllListeners();
        mPresenter.initModelData();
        initTitleBarView();
    }

    private void initTitleBarView() {
        holder.tvTitleText.setText(R.string.set_skincare_plan_notice);
        holder.vTitleBack.setOnClickListener(mPresenter);
    }


    @Override
    public void finishActivity(boolean isResultOk) {
        // When false, no result is set, so the caller gets the default RESULT_CANCELED and
        // SkinCareDescribeActivity stays open.
        if (isResultOk) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void changeNoticeLayout(String time) {
        // A null or empty time maps to mode 1; any non-empty string, such as "08:30", maps to mode
        // 2.
        changeNoticeLayout(TextUtils.isEmpty(time) ? TYPE_NO_NOTICETIME : TYPE_HAVE_NOTICETIME);

    }

    @Override
    public void changeNoticeLayout(int type) {
        // Any other value matches no case and leaves all three views as they are.
        switch (type) {
            case TYPE_NO_NOTICETIME:
                holder.tvAddNotice.setVisibility(View.VISIBLE);
                holder.rlNoticeContainer.setVisibility(View.GONE);
                holder.noticeText.setVisibility(View.GONE);
                break;
            case TYPE_HAVE_NOTICETIME:
                holder.tvAddNotice.setVisibility(View.GONE);
                holder.rlNoticeContainer.setVisibility(View.VISIBLE);
                holder.noticeText.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void setTvNoticeTimeText(String timeStr) {
        holder.tvNoticeTime.setText(timeStr);

    }

    @Override
    public void setCbNoticeSwitchStatus(boolean status) {
        holder.cbNoticeSwitch.setChecked(status);
    }

    @Override
    public boolean getCbNoticeSwitchStatus() {
        return holder.cbNoticeSwitch.isChecked();
    }

    @Override
    public void setFormulateCarePlanList(String carePlan) {
        // Each call replaces the adapter with a new one built around the same header and footer
        // views.
        adapter = new FormulateCarePlanAdapter(this, holder.headerView, holder.footerView, carePlan);
        adapter.setListener(mPresenter);
        holder.recyclerList.setAdapter(adapter);

    }


    @Override
    public void onAddNoticeButtonClick(int hour, int min) {
        // The final true asks for a 24-hour picker; the chosen time goes to the presenter as the
        // listener.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this
                , mPresenter, hour, min, true);
        timePickerDialog.show();
    }

    @Override
    public void setResultCarePlanActivity(ArrayList<Integer> weekChecked, int currentDay, String time) {
        Intent getIntent = new Intent();
        // The extra keys "week_data", "time_data" and "is_care_day" are what the caller reads
        // back.
        getIntent.putIntegerArrayListExtra("week_data", weekChecked);
        getIntent.putExtra("time_data", time);
        // For example, weekChecked [1, 3, 5] with currentDay 3 gives true, since contains compares
        // the boxed Integer by value.
        getIntent.putExtra("is_care_day", weekChecked.contains(currentDay));
        setResult(RESULT_OK, getIntent);
        // Posts the refresh before finishing, so the home plan reloads without waiting for this
        // result.
        RxBus.INSTANCE.post(new RefreshEvent(RefreshEventKt.TYPE_SKIN_CARE_HOME_PLAN));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_care_notice);
        initViewAndModel();
    }

    class ViewHolder {
        private View vTitleBack;
        private TextView tvTitleText;
        private RecyclerView recyclerList;
        private LinearLayoutManager manager;
        private Button btSavePlan;

        private View footerView;
        private View headerView;
        private TextView tvAddNotice;

        private TextView tvNoticeTime;
        private CheckBox cbNoticeSwitch;
        private View noticeText;
        private View rlNoticeContainer;


        public ViewHolder() {
        }

        public void initAllViews(Context context) {
            vTitleBack = findViewById(R.id.rl_title_style_back_container);
            tvTitleText = findViewById(R.id.title_tv);
            recyclerList = findViewById(R.id.recycler_act_formulate_care_skin_week);
            manager = new LinearLayoutManager(context);
            recyclerList.setLayoutManager(manager);
            btSavePlan = findViewById(R.id.bt_formulate_care_plan_saveplan);

            // Inflated with no parent so the adapter can attach them; the footer's child views are
            // found through footerView because they are not in the activity's layout.
            headerView = View.inflate(context, R.layout.item_formulate_care_plan_header, null);
            footerView = View.inflate(context, R.layout.item_formulate_care_plan_footer, null);
            tvAddNotice = footerView.findViewById(R.id.tv_formulate_care_plan_add_notice);
            tvNoticeTime = footerView.findViewById(R.id.tv_formulate_care_plan_noticetime);
            cbNoticeSwitch = footerView.findViewById(R.id.cb_formulate_care_plan_noticeswitch);
            noticeText = footerView.findViewById(R.id.tv_formulate_care_plan_noticetext);
            rlNoticeContainer = footerView.findViewById(R.id.rl_formulate_notice_havenotice);
        }

        public void initAllListeners() {
            tvAddNotice.setOnClickListener(mPresenter);
            tvNoticeTime.setOnClickListener(mPresenter);
            rlNoticeContainer.setOnClickListener(mPresenter);
            cbNoticeSwitch.setOnCheckedChangeListener(mPresenter);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding runs on every resume, while unbinding happens once, in onDestroy.
        mPresenter.bindAlarmService(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.unbindAlarmService(this);
    }

    /**
     * The View parameter matches the signature of an android:onClick handler, and the click is
     * passed straight to the presenter.
     */
    public void saveData(View view) {
        mPresenter.saveData(view);
    }
}
