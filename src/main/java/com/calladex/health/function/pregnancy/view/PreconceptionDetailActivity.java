/*
 * Shows the detail screen for one temperature reading and acts as the passive view of
 * NewHealthDetailPresenter. Callers build the launch Intent with getActivityIntent (online, by
 * tid) or getOfflineIntent (with a ready NewTemperatureDetailMod). onCreate creates the presenter,
 * inflates the layout, binds widgets through the inner ViewHolder, routes clicks to the presenter
 * and only then hands it the Intent. After that, control comes back from the presenter through the
 * ViewInterface setters, which turn measure types and level codes into strings, colours and icons,
 * toggle containers and open dialogs. Every setter reads the shared holder field, so it must be
 * built before the presenter first calls back.
 */
package com.calladex.health.function.pregnancy.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.fetal.model.NewTemperatureDetailMod;
import com.calladex.health.function.pregnancy.presenter.NewHealthDetailPresenter;
import com.calladex.health.function.pregnancy.presenter.NewHealthDetailPresenter.TEMPERATURE_LEVEL;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.utils.NetworkUtils;
import com.calladex.health.widget.HealthDetailMenuPopup;
import com.calladex.health.widget.PromptDialog;
import com.calladex.health.widget.SingleTemSharePopup;

import java.util.List;

public class PreconceptionDetailActivity extends BaseMvpActivity
        implements NewHealthDetailPresenter.ViewInterface {
    // 带入页面的键值
    public static final String INTENT_ORIGIN_KEY = "origin";
    /**
     * Extra key for the server-side record id; only getActivityIntent writes it, alongside
     * INTENT_ORIGIN_NORMAL.
     */
    public static final String INTENT_TID_KEY = "tid";
    /**
     * Extra key for the whole reading; only getOfflineIntent writes it, alongside
     * INTENT_ORIGIN_OFFLINE.
     */
    public static final String INTENT_TEMPERATURE_ENTITY_KEY = "temperatureEntity";

    // 进入页面的方式
    public static final int INTENT_ORIGIN_NORMAL = 1;
    /**
     * The origin extra holds one of these two values, so the reader of the Intent can tell which
     * of the other two extras to expect.
     */
    public static final int INTENT_ORIGIN_OFFLINE = 2;

    /**
     * Created first in onCreate and used as the click listener for many widgets, so it must be
     * non-null before ViewHolder.setAllListeners runs.
     */
    private NewHealthDetailPresenter presenterMVP;
    /**
     * Holds every bound widget; assigned in onCreate after setContentView, because its init
     * methods call the activity's findViewById.
     */
    private ViewHolder holder;

    /**
     * 在线模式进入详情页，根据tid获取数据
     *
     * @param _context 父容器
     * @param tid      当前选中的item
     * @return 待传递的intent对象，参数无效时为null
     */
    public static Intent getActivityIntent(Context _context, String tid) {
        // A null context or an empty or null tid gives a null Intent instead of an Intent that
        // cannot be resolved, so callers must check the result before startActivity.
        if (_context == null || TextUtils.isEmpty(tid)) {
            return null;
        } else {
            // The origin flag and the tid travel together; the tid key is absent from offline
            // Intents.
            Intent intent = new Intent(_context, PreconceptionDetailActivity.class);
            intent.putExtra(INTENT_ORIGIN_KEY, INTENT_ORIGIN_NORMAL);
            intent.putExtra(INTENT_TID_KEY, tid);
            return intent;
        }
    }

    /**
     * 离线模式进入详情页，直接显示传入的体温数据
     */
    public static Intent
    getOfflineIntent(Context _context,
                     NewTemperatureDetailMod temperatureDetailEntity) {
        // Returns null on a null context or null entity, so as with the online factory the caller
        // has to null-check.
        if (_context == null || temperatureDetailEntity == null) {
            return null;
        } else {
            Intent intent = new Intent(_context, PreconceptionDetailActivity.class);
            // Offline mode carries the full reading as an extra, so the screen can be filled
            // without a tid lookup.
            intent.putExtra(INTENT_ORIGIN_KEY, INTENT_ORIGIN_OFFLINE);
            intent.putExtra(INTENT_TEMPERATURE_ENTITY_KEY, temperatureDetailEntity);
            return intent;
        }
    }

    /**
     * The order matters: the presenter exists before the layout, the views are bound before
     * listeners are attached, and onViewCreate comes last so any presenter callback it triggers
     * finds every holder field already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before setContentView, so the base class setup runs first.
        super.onCreate(savedInstanceState);
        // 初始化MVP职责链
        presenterMVP = new NewHealthDetailPresenter(this);
        // Must come before the ViewHolder is used, since all its findViewById calls search this
        // layout.
        setContentView(R.layout.activity_preconception_detail);
        // 初始化ViewHolder
        holder = new ViewHolder();
        // 初始化视图并添加事件监听
        holder.initAllViews();
        // Each listener passed here is presenterMVP, which was assigned two steps earlier.
        holder.setAllListeners();
        // 进入页面的控制入口，对进入方式进行分类管理
        presenterMVP.onViewCreate(getIntent());
    }

    /**
     * Every lifecycle override below calls super first and then forwards to the matching presenter
     * hook, so the presenter follows the activity's state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        presenterMVP.onViewStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenterMVP.onViewResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenterMVP.onViewPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenterMVP.onViewStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, so the presenter is notified only once the activity has
        // run its own teardown.
        presenterMVP.onViewDestroy();
    }

    /**
     * Presenter-driven exit; reports RESULT_OK without data, unlike setActivityResult, which
     * attaches an Intent.
     */
    @Override
    public void finishActivity() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Two overloads let the presenter pass either ready text or a string resource id.
     */
    @Override
    public void showNoticeToast(String tipInfo) {
        showToast(tipInfo);
    }

    @Override
    public void showNoticeToast(int stringResId) {
        showToast(stringResId);
    }

    @Override
    public void showProgress(int progressTipResId) {
        showProgressDialog(progressTipResId);
    }

    @Override
    public void dismissProgress() {
        dismissProgressDialog();
    }

    /**
     * A new popup is made on each share click, anchored to the window's decor view, with the
     * reading passed straight through.
     */
    @Override
    public void onShareTemperatureClick(NewTemperatureDetailMod temperatureEntity) {
        SingleTemSharePopup shareTempPopup
                = new SingleTemSharePopup(this, getWindow().getDecorView());
        shareTempPopup.showPopup(temperatureEntity);
        // Passes 0.3f to backgroundAlpha after the popup is shown.
        shareTempPopup.backgroundAlpha(0.3f);
    }

    /**
     * Reached from the title-bar menu; the presenter passes the origin flag and tid so the later
     * delete can be gated on them.
     */
    @Override
    public void onSettingClick(boolean isFromOffline, String tid, long temperatureTime) {
        showDelDialog(isFromOffline, tid, temperatureTime);
    }

    /**
     * The int is passed straight to View.setVisibility, so the caller must pass View.VISIBLE,
     * INVISIBLE or GONE.
     */
    @Override
    public void setTitleBarShareVisible(int visiblityModel) {
        holder.ivTitleShare.setVisibility(visiblityModel);
    }

    @Override
    public void setTipContainerVisible(int visiblityModel) {
        holder.rlTipInfo.setVisibility(visiblityModel);
    }

    /**
     * The resource string is used as a format pattern and tipInfo fills its first placeholder; a
     * pattern with no placeholder shows unchanged, as String.format ignores spare arguments.
     */
    @Override
    public void setTipTextRes(int resId, String tipInfo) {
        holder.tvTipText.setText(String.format(getString(resId), tipInfo));
    }

    @Override
    public void showTipNoticeDialog() {
        // Shows the same notice title, message and single dismiss button as
        // showCirclePanelLabelTipsDialog.
        new PromptDialog.Builder(this)
                .setTitle(getString(R.string.notice))
                .setCancelable(true)
                .setMessage(getString(R.string.preconception_tips))
                .setPositiveButton(getString(R.string.i_know), (dialog, which) -> {
                    dialog.dismiss();
                }).create().show();
    }

    /**
     * Opens the bottom menu popup; only its delete action goes on to the confirmation dialog, and
     * the arguments are captured unchanged for that step.
     */
    private void showDelDialog(boolean isFromOffline, String tid, long TemperatureTIme) {
        HealthDetailMenuPopup healthDetailMenuPopup =
                new HealthDetailMenuPopup(this, getWindow().getDecorView(), 101,
                        new HealthDetailMenuPopup.delAndCancelListener() {
                            @Override
                            public void onDelete() {
                                showDelDataDialog(isFromOffline, tid, TemperatureTIme);
                            }

                            @Override
                            public void onCancel(HealthDetailMenuPopup popup) {
                                // The popup hands itself back, so it is dismissed from here rather
                                // than through a captured reference.
                                if (popup != null) {
                                    popup.dismiss();
                                }
                            }
                        });
        // Shown at the bottom of the decor view with no offset, then dimmed and refreshed after it
        // is visible.
        healthDetailMenuPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        healthDetailMenuPopup.backgroundAlpha(0.3f);
        healthDetailMenuPopup.update();
    }

    /**
     * Online deletes need a network check twice: once before the dialog opens and again when
     * confirm is pressed, since the connection can drop while the dialog is up.
     */
    public void showDelDataDialog(boolean isFromOffline, String tid, long TemperatureTIme) {
        // Only online mode is blocked here: if getNetInfo does not return 1, a toast is shown and
        // no dialog opens. Offline mode always reaches the dialog.
        if (!isFromOffline && NetworkUtils.getNetInfo(this) != 1) {
            showToast(R.string.check_network_and_retry);
            return;
        }
        new AlertDialog.Builder(this).setTitle(getString(R.string.notice))
                .setMessage(R.string.discard_the_data)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    // The presenter delete runs only when both the online flag and getNetInfo() ==
                    // 1 still hold at confirm time; in every other case the button just closes the
                    // dialog.
                    if (NetworkUtils.getNetInfo(this) == 1 && (!isFromOffline)) {
                        presenterMVP.deleteItemByType(tid);
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                }).show();
    }

    /**
     * Runs the default back handling first, then requests RESULT_OK and finish, matching
     * finishActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void setTemperatureMeasureDateLabel(String temperatureMeasureDateLabel) {
        // tvTitleLabel and tv_title_date are bound to the same view id, so this setter and
        // setTemperatureMeasureTimeLabel write one TextView and the later call wins.
        holder.tvTitleLabel.setText(temperatureMeasureDateLabel);
    }

    @Override
    public void setTemperatureMeasureTimeLabel(String temperatureMeasureDate,
                                               String temperatureMeasureTime) {
        holder.tv_title_date.setText(temperatureMeasureDate);
        holder.tv_title_time.setText(temperatureMeasureTime);
    }

    /**
     * Shown when the circle panel label is tapped, and uses the same texts as showTipNoticeDialog.
     */
    @Override
    public void showCirclePanelLabelTipsDialog() {
        new PromptDialog.Builder(this)
                .setTitle(getString(R.string.notice))
                .setCancelable(true)
                .setMessage(getString(R.string.preconception_tips))
                .setPositiveButton(getString(R.string.i_know), (dialog, which) -> {
                    dialog.dismiss();
                }).create().show();
    }

    /**
     * Picks icon, text colour and text for the circle label from two codes. The NORMAL branch
     * reads TEMPERATURE_LEVEL.NORMAL levels and the BASIC branch reads ovulation day types. An
     * unmatched pair leaves picResId at -1, so the label keeps its earlier text, colour and icon.
     */
    @Override
    public void setCircleTemperatureSituationLabel(int measureType, int situationType) {
        // -1 marks that no case matched; it is checked before the drawable lookup.
        int picResId = -1;
        switch (measureType) {
            case NewTemperatureDetailMod.TEMPERATURE_TYPE_NORMAL: // 体征测量模式
                switch (situationType) {
                    // Low and every high level share the yellow colour, and only NORMAL uses
                    // black; each case also picks its own icon and text.
                    case TEMPERATURE_LEVEL.NORMAL.LOW:
                        picResId = R.drawable.label_circle_panel_type_temperature_low1;
                        holder.tvTemperatureLabel.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.tvTemperatureLabel.setText(R.string.tab_sign_analyse_text_normal_low);
                        break;
                    case TEMPERATURE_LEVEL.NORMAL.NORMAL:
                        picResId = R.drawable.label_circle_panel_type_temperature_ok;
                        holder.tvTemperatureLabel.setTextColor(Color.BLACK);
                        holder.tvTemperatureLabel.setText(R.string.tab_sign_analyse_text_normal_normal);
                        break;
                    case TEMPERATURE_LEVEL.NORMAL.HIGH1:
                        picResId = R.drawable.label_circle_panel_type_temperature_high1;
                        holder.tvTemperatureLabel.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.tvTemperatureLabel.setText(R.string.tab_sign_analyse_text_normal_high1);
                        break;
                    case TEMPERATURE_LEVEL.NORMAL.HIGH2:
                        picResId = R.drawable.label_circle_panel_type_temperature_high2;
                        holder.tvTemperatureLabel.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.tvTemperatureLabel.setText(R.string.tab_sign_analyse_text_normal_high2);
                        break;
                    case TEMPERATURE_LEVEL.NORMAL.HIGH3:
                        picResId = R.drawable.label_circle_panel_type_temperature_high3;
                        holder.tvTemperatureLabel.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.tvTemperatureLabel.setText(R.string.tab_sign_analyse_text_normal_high3);
                        break;
                }
                break;
            case NewTemperatureDetailMod.TEMPERATURE_TYPE_BASIC: // 排卵测量模式
                switch (situationType) {
                    // Rest and no-fill-period readings use black, while easy-pregnancy and
                    // ovulation days use the pink colour.
                    case NewTemperatureDetailMod.OVULATION_DAY_TYPE_REST:
                        picResId = R.drawable.label_circle_panel_type_temperature_rest;
                        holder.tvTemperatureLabel.setTextColor(Color.BLACK);
                        holder.tvTemperatureLabel.setText(R.string.tab_ovulation_predict_type_rest);
                        break;
                    case NewTemperatureDetailMod.OVULATION_DAY_TYPE_EASY:
                        picResId = R.drawable.label_circle_panel_type_temperature_easypregnancy;
                        holder.tvTemperatureLabel.setTextColor(getResources().getColor(R.color.new_tem_detail_bbt_pink));
                        holder.tvTemperatureLabel.setText(R.string.tab_ovulation_predict_type_easy);
                        break;
                    case NewTemperatureDetailMod.OVULATION_DAY_TYPE_NO_FILL_PERIOD:
                        picResId = R.drawable.label_circle_panel_type_temperature_no_fill_period;
                        holder.tvTemperatureLabel.setTextColor(Color.BLACK);
                        holder.tvTemperatureLabel.setText(R.string.tab_ovulation_predict_type_no_fill_total_period);
                        // Only this case marks the label clickable; no case turns it back off.
                        holder.tvTemperatureLabel.setClickable(true);
                        break;
                    case NewTemperatureDetailMod.OVULATION_DAY_TYPE_OVULATION:
                        picResId = R.drawable.label_circle_panel_type_temperature_ovulation;
                        holder.tvTemperatureLabel.setTextColor(getResources().getColor(R.color.new_tem_detail_bbt_pink));
                        holder.tvTemperatureLabel.setText(R.string.tab_ovulation_predict_type_ovulation);
                        break;
                }
                break;
        }
        // E.g. measureType NORMAL with situationType HIGH2 sets picResId to the high2 icon, so the
        // block below runs; an unknown situation skips it.
        if (picResId != -1) {
            Drawable drawable = getResources().getDrawable(picResId);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set from its
            // minimum size first, or the icon would take zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // Only the left slot gets the icon; the top, right and bottom slots are cleared to
            // null.
            holder.tvTemperatureLabel.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public void setCircleTemperatureNumber(String temperatureNumber) {
        holder.tvTemperatureData.setText(temperatureNumber);
    }

    @Override
    public void setCircleTemperatureType(boolean isTemperatureCelsiusDegree, int measureType) {
        // Any measureType other than TEMPERATURE_TYPE_NORMAL gets the base label. E.g. a NORMAL
        // reading in Celsius shows the normal-type text followed by "℃"; false gives "℉".
        holder.tvTemperatureType.setText((measureType == NewTemperatureDetailMod.TEMPERATURE_TYPE_NORMAL ?
                getText(R.string.circle_panel_temperature_type_normal) :
                getText(R.string.circle_panel_temperature_type_base))
                + (isTemperatureCelsiusDegree ? "℃" : "℉"));
    }

    /**
     * Fills the tab strip. NORMAL readings hide the pregnancy tab row and its divider and fill
     * only the measure-type and sign-analysis tabs. BASIC readings show that row and also fill the
     * ovulation and pregnancy-probability tabs. Any other measureType changes nothing.
     */
    @Override
    public void setTabContainerView(int measureType, int signAnalyseLevel, int ovulationPredictType) {
        switch (measureType) {
            case NewTemperatureDetailMod.TEMPERATURE_TYPE_NORMAL: // 体征测量
                holder.llPregnancyTabContainer.setVisibility(View.GONE);
                holder.dividerTabContainer.setVisibility(View.GONE);
                // measure type title
                holder.ivIconMeasureType.setImageResource(R.drawable.icon_temperature_measure_type_normal);
                holder.tvTabMeasureTypeText.setText(R.string.tab_measure_type_temperature_normal);
                // sign analyse title
                switch (signAnalyseLevel) {
                    case TEMPERATURE_LEVEL.NORMAL.LOW:
                        holder.tvTabSignAnalyseText.setText(R.string.tab_sign_analyse_text_normal_low);
                        holder.tvTabSignAnalyseText.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.tvTabSignAnalyseName.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.ivIconSignAnalyse.setImageResource(R.drawable.icon_temperature_normal_level_low);
                        break;
                    // The NORMAL levels set no text colour, so these views keep whatever colour
                    // they already have.
                    case TEMPERATURE_LEVEL.NORMAL.NORMAL:
                        holder.tvTabSignAnalyseText.setText(R.string.tab_sign_analyse_text_normal_normal);
                        holder.ivIconSignAnalyse.setImageResource(R.drawable.icon_temperature_normal_level_normal);
                        break;
                    case TEMPERATURE_LEVEL.NORMAL.HIGH1:
                        holder.tvTabSignAnalyseText.setText(R.string.tab_sign_analyse_text_normal_high1);
                        holder.tvTabSignAnalyseName.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.tvTabSignAnalyseText.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.ivIconSignAnalyse.setImageResource(R.drawable.icon_temperature_normal_level_high1);
                        break;
                    case TEMPERATURE_LEVEL.NORMAL.HIGH2:
                        holder.tvTabSignAnalyseText.setText(R.string.tab_sign_analyse_text_normal_high2);
                        holder.tvTabSignAnalyseName.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.tvTabSignAnalyseText.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.ivIconSignAnalyse.setImageResource(R.drawable.icon_temperature_normal_level_high2);
                        break;
                    case TEMPERATURE_LEVEL.NORMAL.HIGH3:
                        holder.tvTabSignAnalyseText.setText(R.string.tab_sign_analyse_text_normal_high3);
                        holder.tvTabSignAnalyseName.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.tvTabSignAnalyseText.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.ivIconSignAnalyse.setImageResource(R.drawable.icon_temperature_normal_level_high3);
                        break;
                }
                break;
            // Level codes here come from TEMPERATURE_LEVEL.BASIC, a different set from the NORMAL
            // branch's levels.
            case NewTemperatureDetailMod.TEMPERATURE_TYPE_BASIC: // 基础体温
                holder.llPregnancyTabContainer.setVisibility(View.VISIBLE);
                holder.dividerTabContainer.setVisibility(View.VISIBLE);
                // measure type title
                holder.ivIconMeasureType.setImageResource(R.drawable.icon_temperature_measure_type_base);
                holder.tvTabMeasureTypeText.setText(R.string.bbt_title);
                // sign analyse title
                switch (signAnalyseLevel) {
                    case TEMPERATURE_LEVEL.BASIC.LOW:
                        holder.tvTabSignAnalyseText.setText(R.string.tab_sign_analyse_text_base_low);
                        holder.tvTabSignAnalyseText.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.tvTabSignAnalyseName.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.ivIconSignAnalyse.setImageResource(R.drawable.icon_temperature_base_level_low);
                        break;
                    case TEMPERATURE_LEVEL.BASIC.NORMAL:
                        holder.tvTabSignAnalyseText.setText(R.string.tab_sign_analyse_text_base_normal);
                        holder.ivIconSignAnalyse.setImageResource(R.drawable.icon_temperature_base_level_normal);
                        break;
                    case TEMPERATURE_LEVEL.BASIC.HIGH:
                        holder.tvTabSignAnalyseText.setText(R.string.tab_sign_analyse_text_base_high);
                        holder.tvTabSignAnalyseText.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.tvTabSignAnalyseName.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.ivIconSignAnalyse.setImageResource(R.drawable.icon_temperature_base_level_high);
                        break;
                }
                // ovulation predict type title
                switch (ovulationPredictType) {
                    // Rest sets no colour, so the ovulation texts keep their current colour; easy
                    // and ovulation turn both ovulation label and name pink.
                    case NewTemperatureDetailMod.OVULATION_DAY_TYPE_REST:
                        holder.tvTabOvulationText.setText(R.string.tab_ovulation_predict_type_rest);
                        holder.ivIconOvulationPredict.setImageResource(R.drawable.icon_ovulation_measure_type_rest);
                        // pregnancy probability type title
                        holder.tvTabPregnancyText.setText(R.string.tab_pregnancy_proability_type_low);
                        holder.ivIconPregnancyProbability.setImageResource(R.drawable.icon_ovulation_probability_type_low);
                        break;
                    case NewTemperatureDetailMod.OVULATION_DAY_TYPE_EASY:
                        holder.tvTabOvulationText.setText(R.string.tab_ovulation_predict_type_easy);
                        holder.tvTabOvulationText.setTextColor(getResources().getColor(R.color.new_tem_detail_bbt_pink));
                        holder.tvTabOvulationName.setTextColor(getResources().getColor(R.color.new_tem_detail_bbt_pink));
                        holder.ivIconOvulationPredict.setImageResource(R.drawable.icon_ovulation_measure_type_easy_predict);
                        // pregnancy probability type title
                        holder.tvTabPregnancyText.setText(R.string.tab_pregnancy_proability_type_high);
                        holder.ivIconPregnancyProbability.setImageResource(R.drawable.icon_ovulation_probability_type_high);
                        break;
                    case NewTemperatureDetailMod.OVULATION_DAY_TYPE_OVULATION:
                        holder.tvTabOvulationText.setText(R.string.tab_ovulation_predict_type_ovulation);
                        holder.tvTabOvulationText.setTextColor(getResources().getColor(R.color.new_tem_detail_bbt_pink));
                        holder.tvTabOvulationName.setTextColor(getResources().getColor(R.color.new_tem_detail_bbt_pink));
                        holder.ivIconOvulationPredict.setImageResource(R.drawable.icon_ovulation_measure_type_ovulation);
                        // pregnancy probability type title
                        holder.tvTabPregnancyText.setText(R.string.tab_pregnancy_proability_type_superhigh);
                        holder.ivIconPregnancyProbability.setImageResource(R.drawable.icon_ovulation_probability_type_superhigh);
                        break;
                }
                break;
        }
    }

    /**
     * 0 shows both related articles and measure help, 1 shows articles and hides help, and other
     * values leave both as they are; the medical-suggest block is never toggled here.
     */
    @Override
    public void setTextContainerViewVisible(int type) {
        switch (type) {
            case 0:
                holder.rlRelatedArticles.setVisibility(View.VISIBLE);
                holder.rlMeasureHelp.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.rlRelatedArticles.setVisibility(View.VISIBLE);
                holder.rlMeasureHelp.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Fills up to three fixed suggestion slots from the list. Each entry's index 0 is the title
     * and index 1 is the body, and entries past the third are ignored. A null or empty list hides
     * the title bar and all three slots; a non-empty list leaves the title bar's visibility
     * untouched.
     */
    @Override
    public void setTextContainerMedicalSuggest(List<String[]> list) {
        if (list == null || list.size() == 0) {
            holder.llTextMedicalSuggestTitleBar.setVisibility(View.GONE);
            for (int i = 0; i < holder.textMedicalSuggestContainerArr.length; ++i) {
                holder.textMedicalSuggestContainerArr[i].setVisibility(View.GONE);
            }
            return;
        }
        // E.g. a list of two entries makes slots 0 and 1 visible and hides slot 2.
        for (int i = 0; i < holder.textMedicalSuggestContainerArr.length; ++i) {
            if (i >= list.size()) { // 内容不全的情况下
                holder.textMedicalSuggestContainerArr[i].setVisibility(View.GONE);
            } else {
                holder.textMedicalSuggestContainerArr[i].setVisibility(View.VISIBLE);
                String[] medicalSuggestItemStringArr = list.get(i);
                // An empty array still leaves its slot visible, but sets no text, so it shows
                // whatever it held before.
                if (medicalSuggestItemStringArr.length == 0) {
                    continue;
                }
                holder.tvMedicalSuggestTitleArr[i]
                        .setText(medicalSuggestItemStringArr[0]);
                // A one-element entry sets only the title; the body keeps its previous text.
                if (medicalSuggestItemStringArr.length == 1) {
                    continue;
                }
                holder.tvMedicalSuggestTextArr[i]
                        .setText(medicalSuggestItemStringArr[1]);
            }
        }
    }

    /**
     * Switches from the standard result layout to the alternate one and shows the entity's
     * suggestion text; the entity must be non-null.
     */
    @Override
    public void setSuggest(NewTemperatureDetailMod temperatureEntity) {
        holder.bottom_layout.setVisibility(View.GONE);
        holder.bottom_layout_en.setVisibility(View.VISIBLE);
        holder.tv_suggestion.setText(temperatureEntity.getSuggest());
    }

    /**
     * Shows zero, one or two help items. Each non-empty string must contain the full-width colon
     * "：", because the text before it becomes the title and the text after it the body, and index
     * 1 of the split is always read.
     */
    @Override
    public void setTextContainerMeasureHelp(String firstHelpText, String secondHelpText) {
        if (TextUtils.isEmpty(firstHelpText) && TextUtils.isEmpty(secondHelpText)) {
            holder.llTextMeasureHelpTitleBar.setVisibility(View.GONE);
            holder.textMeasureHelpContainerArr[0].setVisibility(View.GONE);
            holder.textMeasureHelpContainerArr[1].setVisibility(View.GONE);
            return;
        }
        // 判断里面包含的子项的个数
        int helpItemNum = 0;
        // TextUtils.isEmpty treats null like "", so a null argument counts as absent.
        if (!TextUtils.isEmpty(firstHelpText)) helpItemNum++;
        if (!TextUtils.isEmpty(secondHelpText)) helpItemNum++;
        // 区分单项与双项显示
        if (helpItemNum == 1) {
            holder.textMeasureHelpContainerArr[0].setVisibility(View.VISIBLE);
            holder.textMeasureHelpContainerArr[1].setVisibility(View.GONE);
        } else {
            holder.textMeasureHelpContainerArr[0].setVisibility(View.VISIBLE);
            holder.textMeasureHelpContainerArr[1].setVisibility(View.VISIBLE);
        }
        // 单项时显示非空的那一项
        if (helpItemNum == 1 && TextUtils.isEmpty(firstHelpText)) {
            firstHelpText = secondHelpText;
        }
        // 为单项或双项赋值
        holder.tvMeasureHelpTitleArr[0].setText(firstHelpText.split("：")[0]);
        holder.tvMeasureHelpTextArr[0].setText(firstHelpText.split("：")[1]);
        // The single-item case stops here, because secondHelpText may be empty or may already have
        // been used as the first item.
        if (helpItemNum == 1) return;
        holder.tvMeasureHelpTitleArr[1].setText(secondHelpText.split("：")[0]);
        holder.tvMeasureHelpTextArr[1].setText(secondHelpText.split("：")[1]);
    }

    /**
     * Gives the presenter access to resources without holding the activity as a Context.
     */
    @Override
    public Resources getContextResource() {
        return getResources();
    }

    /**
     * Attaches the presenter's data Intent to RESULT_OK and closes the screen in one step.
     */
    @Override
    public void setActivityResult(Intent deliverIntent) {
        setResult(RESULT_OK, deliverIntent);
        finish();
    }

    /**
     * Hides both the tab and text containers and shows the empty view; no shown method switches
     * them back.
     */
    @Override
    public void setNoNetModeWithEmptyView() {
        holder.tabWholeContainer.setVisibility(View.GONE);
        holder.textWholeContainer.setVisibility(View.GONE);
        holder.contentEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Inner (non-static) class, so its findViewById calls run against the activity's layout; it
     * must be created after setContentView, and its init methods must run before any presenter
     * setter touches its fields.
     */
    private class ViewHolder {
        // TitleBar 需要在顶部进行一些交互显示
        private ImageView ivTitleBack, ivTitleShare, ivTitleMenu;
        private TextView tvTitleLabel;
        // 描述信息容器
        private TextView tvTipText;
        private ImageView ivTipIcon, ivTipClose;
        private View rlTipInfo;
        // 页面最醒目提示容器
        private TextView tvTemperatureLabel, tvTemperatureData, tvTemperatureType;
        // 页面内容标签容器
        private View tabWholeContainer;
        private LinearLayout llTemperatureTabContainer;
        private RelativeLayout rlTabMeasureType, rlTabSignAnalyse;
        private ImageView ivIconMeasureType, ivIconSignAnalyse;
        private TextView tvTabMeasureTypeText, tvTabSignAnalyseText, tvTabSignAnalyseName;
        private View dividerTabContainer; // 分割容器的横线
        private LinearLayout llPregnancyTabContainer;
        private RelativeLayout rlTabOvulationPredict, rlTabPregnancyProability;
        private ImageView ivIconOvulationPredict, ivIconPregnancyProbability;
        private TextView tvTabOvulationText, tvTabPregnancyText, tvTabOvulationName;
        // 页面内容文本容器：医学建议，测量帮助，相关文章
        private View textWholeContainer;
        private RelativeLayout rlMedicalSuggest, rlMeasureHelp, rlRelatedArticles;
        // 医学建议小容器
        private View llTextMedicalSuggestTitleBar;
        /**
         * The three suggestion arrays run in parallel: the same index is one slot's container,
         * title and body, matching setTextContainerMedicalSuggest's loop over the container array
         * length.
         */
        private View[] textMedicalSuggestContainerArr = new View[3];
        private TextView[] tvMedicalSuggestTitleArr = new TextView[3];
        private TextView[] tvMedicalSuggestTextArr = new TextView[3];


        /**
         * The standard and alternate result layouts; setSuggest hides the first and shows the
         * second.
         */
        private View bottom_layout;
        private View bottom_layout_en;
        // 测量帮助小容器
        private View llTextMeasureHelpTitleBar;
        /**
         * Two parallel slots for measure help; setTextContainerMeasureHelp indexes only 0 and 1.
         */
        private View[] textMeasureHelpContainerArr = new View[2];
        private TextView[] tvMeasureHelpTitleArr = new TextView[2];
        private TextView[] tvMeasureHelpTextArr = new TextView[2];
        // 相关文章小容器
        private View llTextRelatedArticleTitleBar;
        private TextView tvTextRelatedArticleWiki1, tvTextRelatedArticleWiki2;
        private TextView tv_title_date;
        private TextView tv_title_time;
        private TextView tv_suggestion;
        // 异常显示
        private View contentEmptyView;

        public ViewHolder() {
        }

        /**
         * Binds every widget group; it must finish before setAllListeners, which attaches
         * listeners to these fields.
         */
        private void initAllViews() {
            initTitleBar();
            initTitleView();
            initCirclePanel();
            initTabContainer();
            initTextContainer();
            initEmptyView();
        }

        private void setAllListeners() {
            setTitleBarListener();
            setCirclePanelListener();
            setTabContainerListener();
        }

        /**
         * Reads the outer holder field, which onCreate assigns before calling setAllListeners, so
         * it already points at this instance.
         */
        private void setCirclePanelListener() {
            holder.tvTemperatureLabel.setOnClickListener(presenterMVP);
        }

        /**
         * Every title-bar and tip-bar control shares the presenter as its one OnClickListener,
         * which receives the clicked View.
         */
        private void setTitleBarListener() {
            ivTitleBack.setOnClickListener(presenterMVP);
            ivTitleShare.setOnClickListener(presenterMVP);
            ivTitleMenu.setOnClickListener(presenterMVP);
            ivTipIcon.setOnClickListener(presenterMVP);
            ivTipClose.setOnClickListener(presenterMVP);
        }

        /**
         * The four tab containers also report to the presenter; the ovulation and pregnancy tabs
         * are wired even when setTabContainerView hides their row.
         */
        private void setTabContainerListener() {
            rlTabMeasureType.setOnClickListener(presenterMVP);
            rlTabSignAnalyse.setOnClickListener(presenterMVP);
            rlTabOvulationPredict.setOnClickListener(presenterMVP);
            rlTabPregnancyProability.setOnClickListener(presenterMVP);
        }

        private void initTitleBar() {
            // 各个标题栏组件
            ivTitleBack = findViewById(R.id.iv_titlebar_back);
            tvTitleLabel = findViewById(R.id.title_date);
            ivTitleMenu = findViewById(R.id.delete_menu);
            ivTitleShare = findViewById(R.id.share_button);
            tv_title_date = findViewById(R.id.title_date);
            tv_title_time = findViewById(R.id.title_time);
        }

        private void initTitleView() {
            tvTipText = findViewById(R.id.tv_tip_icon_text);
            ivTipIcon = findViewById(R.id.iv_tip_icon);
            rlTipInfo = findViewById(R.id.rl_tip_info);
            ivTipClose = findViewById(R.id.iv_tip_close_icon);
        }

        private void initCirclePanel() {
            tvTemperatureLabel = findViewById(R.id.tv_circle_panel_label);
            tvTemperatureData = findViewById(R.id.tv_circle_panel_temperature);
            tvTemperatureType = findViewById(R.id.tv_circle_panel_temperature_type);
        }

        /**
         * Binds the tab strip: the measure-type and sign-analysis tabs used by both modes, plus
         * the divider and pregnancy row that only basic readings show.
         */
        private void initTabContainer() {
            // tab arr container
            tabWholeContainer = findViewById(R.id.ll_tab_arr_container);
            // temperature measure container
            llTemperatureTabContainer = findViewById(R.id.ll_temperature_container);
            // measure type container
            rlTabMeasureType = findViewById(R.id.rl_tab_temperature_measure_type);
            ivIconMeasureType = findViewById(R.id.iv_icon_temperature_measure_type);
            tvTabMeasureTypeText = findViewById(R.id.tv_tab_measure_type_label);
            // sign analyse container
            rlTabSignAnalyse = findViewById(R.id.rl_tab_temperature_sign_analyse);
            ivIconSignAnalyse = findViewById(R.id.iv_icon_temperature_sign_analyse);
            tvTabSignAnalyseText = findViewById(R.id.tv_tab_sign_analyse_label);
            tvTabSignAnalyseName = findViewById(R.id.tv_tab_sign_analyse_name);
            // divider between bbt_container with sign_analyse_container
            dividerTabContainer = findViewById(R.id.divider_between_tab_arr);
            // pregnancy probability container
            llPregnancyTabContainer = findViewById(R.id.ll_pregnancy_container);
            // tab ovulation predict container
            rlTabOvulationPredict = findViewById(R.id.rl_tab_ovulation_predict);
            ivIconOvulationPredict = findViewById(R.id.iv_icon_ovulation_predict);
            tvTabOvulationText = findViewById(R.id.tv_tab_ovulation_predict_label);
            tvTabOvulationName = findViewById(R.id.tv_tab_ovulation_predict_name);
            // tab pregnancy probability container
            rlTabPregnancyProability = findViewById(R.id.rl_tab_pregnancy_probability);
            ivIconPregnancyProbability = findViewById(R.id.iv_icon_pregnancy_probability);
            tvTabPregnancyText = findViewById(R.id.tv_tab_pregnancy_label);
        }

        /**
         * Binds the three text sections; its helpers fill the fixed-size slot arrays by index.
         */
        private void initTextContainer() {
            textWholeContainer = findViewById(R.id.ll_text_list_container);
            rlMedicalSuggest = findViewById(R.id.rl_suggest);
            rlMeasureHelp = findViewById(R.id.rl_measure_help);
            rlRelatedArticles = findViewById(R.id.rl_related_articles);
            // medical suggest
            initMedicalSuggestContainer();
            // measure help
            initMeasureHelpContainer();
        }

        /**
         * Slot n of each array is bound to the layout ids ending in n+1, and the result layouts
         * used by setSuggest are bound here too.
         */
        private void initMedicalSuggestContainer() {
            // medical suggest title bar
            llTextMedicalSuggestTitleBar
                    = findViewById(R.id.ll_text_medical_suggest_title_bar);
            // three portion of medical suggest container
            textMedicalSuggestContainerArr[0]
                    = findViewById(R.id.ll_medical_suggest_text_container1);
            textMedicalSuggestContainerArr[1]
                    = findViewById(R.id.ll_medical_suggest_text_container2);
            textMedicalSuggestContainerArr[2]
                    = findViewById(R.id.ll_medical_suggest_text_container3);
            // the title of three portion of medical suggest info
            tvMedicalSuggestTitleArr[0] = findViewById(R.id.tv_medical_suggest_title1);
            tvMedicalSuggestTitleArr[1] = findViewById(R.id.tv_medical_suggest_title2);
            tvMedicalSuggestTitleArr[2] = findViewById(R.id.tv_medical_suggest_title3);
            // the text info of three portion of medical suggest info
            tvMedicalSuggestTextArr[0] = findViewById(R.id.tv_medical_suggest_content1);
            tvMedicalSuggestTextArr[1] = findViewById(R.id.tv_medical_suggest_content2);
            tvMedicalSuggestTextArr[2] = findViewById(R.id.tv_medical_suggest_content3);

            bottom_layout = findViewById(R.id.rl_measure_detail_res_layout);
            bottom_layout_en = findViewById(R.id.rl_measure_detail_res_layout_en);
            tv_suggestion = findViewById(
                    R.id.tv_suggestion);

        }

        /**
         * Same layout as the suggestion slots, but with two help slots bound to ids ending in 1
         * and 2.
         */
        private void initMeasureHelpContainer() {
            // measure help title bar
            llTextMeasureHelpTitleBar
                    = findViewById(R.id.ll_text_measure_help_title_bar);
            // two portion of measure help container
            textMeasureHelpContainerArr[0]
                    = findViewById(R.id.ll_measure_help_text_container1);
            textMeasureHelpContainerArr[1]
                    = findViewById(R.id.ll_measure_help_text_container2);
            // the title of two portion of measure help info
            tvMeasureHelpTitleArr[0] = findViewById(R.id.tv_measure_help_title1);
            tvMeasureHelpTitleArr[1] = findViewById(R.id.tv_measure_help_title2);
            // the text info of two portion of measure help info
            tvMeasureHelpTextArr[0] = findViewById(R.id.tv_measure_help_content1);
            tvMeasureHelpTextArr[1] = findViewById(R.id.tv_measure_help_content2);
        }


        /**
         * The view shown by setNoNetModeWithEmptyView in place of the tab and text containers.
         */
        private void initEmptyView() {
            contentEmptyView = findViewById(R.id.tv_empty_view_when_no_net);
        }

    }
}
