/*
 * Drives the skin-data entry screen as a passive view for CheckSkinInfoPresenter. onCreate
 * inflates the layout, binds views in ViewHolder and routes every click to the presenter. Only
 * then does it let the presenter read the launching intent and load data. The presenter updates
 * the screen through the contract methods: five index-addressed text and image slots, the save
 * button, the title icon, and several bottom dialogs whose callbacks also go back to the
 * presenter. Moving to the care plan screen replaces this activity rather than stacking on it.
 */
package com.calladex.health.function.plan.skin.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.plan.skin.model.CheckSkinInfoContract;
import com.calladex.health.function.plan.skin.model.TestSkinQuestion;
import com.calladex.health.function.plan.skin.presenter.CheckSkinInfoPresenter;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.bluetooth.util.Utils;
import com.calladex.health.lib.utils.SkinFeedUtils;
import com.calladex.health.widget.ColumnBottomDialog;
import com.calladex.health.widget.ColumnView;
import com.calladex.health.widget.CommonBottomDialog;
import com.calladex.health.widget.InputSkinDialog;
import com.calladex.health.widget.ResultBottomDialog;
import com.calladex.health.widget.TestBottomDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckSkinInfoActivity extends BaseViewActivity<CheckSkinInfoPresenter, CheckSkinInfoContract.CheckSkinInfoView, CheckSkinInfoContract.CheckSkinInfoModel> implements CheckSkinInfoContract.CheckSkinInfoView {

    public static int FROM_SKIN_USER_GUIDE = 22;

    /**
     * Null until onCreate runs; every view method below dereferences it, so none may be called
     * before onCreate.
     */
    ViewHolder holder;

    @Override
    protected CheckSkinInfoPresenter createPresenter() {
        return new CheckSkinInfoPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_skin_data);
        setStatusBar();
        // initAllViews must run before initAllListeners, because the listener step calls
        // setOnClickListener on fields that only the view lookup fills.
        holder = new ViewHolder();
        holder.initAllViews();
        holder.initAllListeners();
        initConfigs();
    }

    private void initConfigs() {
        // Runs after the holder exists, because initAllDatas receives this view and so can reach
        // the setters that use holder.
        mPresenter.parseGetIntent(getIntent());
        mPresenter.initAllDatas(this);
    }


    @Override
    public void changeSaveButtonText(String text) {
        holder.mSaveTv.setText(text);
    }

    @Override
    public void showInputSkinDialog(Map<Integer, Integer> integerMap) {
        // Each call builds a new dialog, and the presenter receives its callback, so entered
        // values never pass through the activity.
        InputSkinDialog inputSkinDialog = new InputSkinDialog(this);
        inputSkinDialog.setCallBack(mPresenter);
        inputSkinDialog.setWrinkleScore(integerMap);
        inputSkinDialog.show();
    }

    @Override
    public void showColumnDialog(List<ColumnView.ColumnData> data) {
        ColumnBottomDialog dialog = new ColumnBottomDialog(this);
        dialog.setData(data);
        dialog.setOnDialogClickListener(mPresenter);
        dialog.show();
    }

    @Override
    public void createResultDialog(int resultType, int currentValue) {
        ResultBottomDialog dialog = new ResultBottomDialog(this);
        dialog.setOnDialogClickListener(mPresenter);
        dialog.setContent(resultType, currentValue);
        dialog.show();
    }


    @Override
    public void createCommonDialog(int commonDialogType, int indexOf, String[] text) {
        CommonBottomDialog dialog = new CommonBottomDialog(this);
        // The same commonDialogType selects both the dialog's content and its image from
        // SkinFeedUtils.getImgs().
        dialog.setContent(commonDialogType, text, SkinFeedUtils.getInstance().getImgs().get(commonDialogType));
        // Only a non-negative index preselects an option, so -1 or any other negative value opens
        // the dialog with nothing selected.
        if (indexOf != -1 && indexOf >= 0) {
            dialog.selected(indexOf);
        }
        dialog.setOnDialogClickListener(mPresenter);
        dialog.show();
    }

    @Override
    public void setTextViewVisibility(int index, int visibility) {
        // Index 0 to 4 addresses the slots in the order they were added in initAllViews, and an
        // index outside that range throws IndexOutOfBoundsException.
        holder.textViews.get(index).setVisibility(visibility);
    }

    @Override
    public void setTextViewText(int index, String text) {
        holder.textViews.get(index).setText(text);
    }

    @Override
    public void setImageViewVisibility(int index, int visibility) {
        holder.imageViews.get(index).setVisibility(visibility);
    }

    @Override
    public void showTestBottomDialog(int skinType, List<TestSkinQuestion> testSkinQuestionList) {
        TestBottomDialog testBottomDialog = new TestBottomDialog(this);
        testBottomDialog.setQuestionContent(skinType,testSkinQuestionList);
        testBottomDialog.setSkinTypeCallBack(mPresenter);
        testBottomDialog.show();
    }

    @Override
    public void startSkinCarePlanActivity() {
        Intent intent = new Intent(this, SkinCarePlanActivity.class);
        startActivity(intent);
        // Finishing here means that pressing back on the care plan screen does not return to this
        // one.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void setSaveButtonVisibility(int visibility) {
        holder.mSaveTv.setVisibility(visibility);
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        // Only the background colour changes, and the click listener stays attached, so the
        // presenter must check whether saving is allowed itself.
        if (enabled) {
            holder.mSaveTv.setBackgroundResource(R.color.text_normal);
        } else {
            holder.mSaveTv.setBackgroundResource(R.color.tv_disable);
        }
    }

    @Override
    public void changeTitleBanner() {
        Drawable leftDrawable = getResources().getDrawable(R.drawable.icon_banner_skin_type_test_done);
        // The float returned by dpToPx is truncated to whole pixels by the cast.
        holder.tvTitleLabel.setCompoundDrawablePadding((int) Utils.dpToPx(10f));
        holder.tvTitleLabel.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);

    }

    @Override
    public void setBottomNoticeLabelVisibility(int visibility) {

    }


    /**
     * An inner, non-static class, so it can call the activity's findViewById and read mPresenter,
     * and it must be built after setContentView.
     */
    class ViewHolder {
        private View vTitleBack;
        private TextView tvTitleLabel;
        private TextView tvTitleDesc;
        private View vBottomNoticeContainer;

        private View rlPresentState;
        private View rlCompactTrend;
        private View rlOilyState;
        private View rlPigmentState;
        private View rlSensitiveState;
        private TextView mSaveTv;
        private List<TextView> textViews = new ArrayList<>(5);
        private List<ImageView> imageViews = new ArrayList<>(5);

        public ViewHolder() {
        }

        public void initAllViews() {
            vTitleBack = findViewById(R.id.rl_title_style_back_container);
            tvTitleLabel = findViewById(R.id.title_tv);
            tvTitleDesc = findViewById(R.id.tv_titile_right);
            vBottomNoticeContainer = findViewById(R.id.rl_notice_label_container);

            rlPresentState = findViewById(R.id.present_state_rl);
            rlCompactTrend = findViewById(R.id.compact_trend_rl);
            rlOilyState = findViewById(R.id.oily_state_rl);
            rlPigmentState = findViewById(R.id.pigment_state_rl);
            rlSensitiveState = findViewById(R.id.sensitive_state_rl);
            mSaveTv = findViewById(R.id.sava_tv);

            // Slot order is present, compact, oily, sensitive, pigment, with sensitive before
            // pigment, unlike the order of the clickable rows above; images follow the same order.
            textViews.add((TextView) findViewById(R.id.present_data_tv));
            textViews.add((TextView) findViewById(R.id.compact_data_tv));
            textViews.add((TextView) findViewById(R.id.oily_data_tv));
            textViews.add((TextView) findViewById(R.id.sensitive_data_tv));
            textViews.add((TextView) findViewById(R.id.pigment_data_tv));

            imageViews.add((ImageView) findViewById(R.id.present_state_iv));
            imageViews.add((ImageView) findViewById(R.id.compact_trend_iv));
            imageViews.add((ImageView) findViewById(R.id.oily_state_iv));
            imageViews.add((ImageView) findViewById(R.id.sensitive_state_iv));
            imageViews.add((ImageView) findViewById(R.id.pigment_state_iv));
        }

        public void initAllListeners() {
            // All seven targets share the presenter as their listener, so it has to tell them
            // apart by view id.
            rlPresentState.setOnClickListener(mPresenter);
            rlCompactTrend.setOnClickListener(mPresenter);
            rlOilyState.setOnClickListener(mPresenter);
            rlPigmentState.setOnClickListener(mPresenter);
            rlSensitiveState.setOnClickListener(mPresenter);
            mSaveTv.setOnClickListener(mPresenter);
            vTitleBack.setOnClickListener(mPresenter);
        }

    }


}
