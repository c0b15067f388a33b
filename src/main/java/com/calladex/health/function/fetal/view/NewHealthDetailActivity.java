/*
 * Hosts the detail screen for one temperature record. onCreate inflates the layout and has
 * ViewHolder look up the views. It registers the presenter as the click listener for the title
 * bar, tip, circle-panel label and tab views, then passes the launch intent to the presenter's
 * onViewCreate. Two static factories build that intent. One stores an origin of
 * INTENT_ORIGIN_NORMAL with a record id; the other stores INTENT_ORIGIN_OFFLINE with a record
 * object. Both return null when their inputs are missing.
 */
package com.calladex.health.function.fetal.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.fetal.model.NewHealthDetailContract;
import com.calladex.health.function.fetal.model.NewTemperatureDetailMod;
import com.calladex.health.function.fetal.presenter.NewHealthDetailPresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;

public class NewHealthDetailActivity extends BaseViewActivity<NewHealthDetailPresenter, NewHealthDetailContract.View, BaseContract.BaseModel> implements NewHealthDetailContract.View {

    /**
     * 详情 intent 需传的参数 key
     */
    public static final String INTENT_ORIGIN_KEY = "origin";
    /**
     * Key for the record id; getActivityIntent writes it together with INTENT_ORIGIN_NORMAL.
     */
    public static final String INTENT_TID_KEY = "tid";
    /**
     * Key for the record object written by getOfflineIntent; because it goes through putExtra,
     * NewTemperatureDetailMod must be Parcelable or Serializable.
     */
    public static final String INTENT_TEMPERATURE_ENTITY_KEY = "temperatureEntity";

    /**
     * 详情 intent origin 字段含义
     */
    public static final int INTENT_ORIGIN_NORMAL = 1;//普通意义
    /**
     * getActivityIntent stores INTENT_ORIGIN_NORMAL under INTENT_ORIGIN_KEY and getOfflineIntent
     * stores INTENT_ORIGIN_OFFLINE, so each intent carries exactly one of the two.
     */
    public static final int INTENT_ORIGIN_OFFLINE = 2;//此数据只是离线体温（离线页面数据）


    private ViewHolder holder;

    @Override
    protected NewHealthDetailPresenter createPresenter() {
        return new NewHealthDetailPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViewHolder, because every lookup in ViewHolder uses
        // findViewById on this content view.
        setContentView(R.layout.activity_new_health_detail);

        initViewHolder();
        // Views and listeners are in place before the presenter sees the intent, which carries the
        // extras written by one of the two factories below.
        mPresenter.onViewCreate(getIntent());


    }

    private void initViewHolder() {
        holder = new ViewHolder();
        holder.initAllViews();
        holder.setAllListeners();
    }

    /**
     * Keeps references to the screen's views, grouped by section; every field is assigned only
     * through findViewById in initAllViews.
     */
    private class ViewHolder {

        //title bar
        private ImageView ivTitleBack;
        private TextView tvTitleLabel;
        private ImageView ivTitleMenu;
        private ImageView ivTitleShare;

        //title view
        private TextView tvMeasureTime;
        private TextView tvTipText;
        private ImageView ivTipIcon;
        private View rlTipInfo;
        private ImageView ivTipClose;

        //circle panel
        private TextView tvTemperatureLabel;
        private TextView tvTemperatureData;
        private TextView tvTemperatureType;

        //tab container
        private View tabWholeContainer;
        private LinearLayout llTemperatureTabContainer;
        private RelativeLayout rlTabMeasureType;
        private RelativeLayout rlTabSignAnalyse;
        private ImageView ivIconMeasureType;
        private ImageView ivIconSignAnalyse;
        private TextView tvTabMeasureTypeText;
        private TextView tvTabSignAnalyseText;
        private TextView tvTabSignAnalyseName;

        private View dividerTabContainer;

        private LinearLayout llPregnancyTabContainer;
        private RelativeLayout rlTabOvulationPredict;
        private RelativeLayout rlTabPregnancyProability;
        private ImageView ivIconOvulationPredict;
        private ImageView ivIconPregnancyProbability;
        private TextView tvTabOvulationText;
        private TextView tvTabPregnancyText;
        private TextView tvTabOvulationName;

        //text container
        private View textWholeContainer;

        private RelativeLayout rlMedicalSuggest;
        private RelativeLayout rlMeasureHelp;
        private RelativeLayout rlRelatedArticles;

        private View llTextMedicalSuggestTitleBar;
        /**
         * Fixed slots: three medical-suggestion blocks and, below, two measure-help blocks. Index
         * i matches the layout ids numbered i + 1.
         */
        private View[] textMedicalSuggestContainerArr = new View[3];
        private TextView[] tvMedicalSuggestTitleArr = new TextView[3];
        private TextView[] tvMedicalSuggestTextArr = new TextView[3];

        private View llTextMeasureHelpTitleBar;
        private View[] textMeasureHelpContainerArr = new View[2];
        private TextView[] tvMeasureHelpTitleArr = new TextView[2];
        private TextView[] tvMeasureHelpTextArr = new TextView[2];


        //related articles
        private View llTextRelatedArticleTitleBar;
        private TextView tvTextRelatedArticleWiki1;
        private TextView tvTextRelatedArticleWiki2;

        //whole empty view ---> when no net
        private View contentEmptyView;

        public ViewHolder() {}

        /**
         * Sections are looked up from top to bottom; these methods only assign fields and change
         * no view state.
         */
        private void initAllViews() {
            initTitleBar();
            initTitleView();
            initCirclePanel();
            initTabContainer();
            initTextContainer();
            initEmptyView();
        }

        /**
         * Must run after initAllViews, since each listener setter dereferences the fields it
         * filled.
         */
        private void setAllListeners() {
            setTitleBarListener();
            setCirclePanelListener();
            setTabContainerListener();
        }

        private void setCirclePanelListener() {
            // Goes through the outer holder field, which is already assigned because
            // initViewHolder stores the new ViewHolder before calling setAllListeners.
            holder.tvTemperatureLabel.setOnClickListener(mPresenter);
        }

        private void setTitleBarListener() {
            // mPresenter is passed to setOnClickListener, so the presenter is itself a
            // View.OnClickListener. All these views share that one listener, and its onClick must
            // tell them apart by the View it receives.
            ivTitleBack.setOnClickListener(mPresenter);
            ivTitleShare.setOnClickListener(mPresenter);
            ivTitleMenu.setOnClickListener(mPresenter);
            ivTipIcon.setOnClickListener(mPresenter);
            ivTipClose.setOnClickListener(mPresenter);
        }

        private void setTabContainerListener() {
            // All four tabs, in both the temperature and the pregnancy groups, report clicks to
            // the same presenter listener.
            rlTabMeasureType.setOnClickListener(mPresenter);
            rlTabSignAnalyse.setOnClickListener(mPresenter);
            rlTabOvulationPredict.setOnClickListener(mPresenter);
            rlTabPregnancyProability.setOnClickListener(mPresenter);
        }


        //1 title bar
        private void initTitleBar() {
            ivTitleBack = findViewById(R.id.iv_back);
            tvTitleLabel = findViewById(R.id.tv_title_label);
            ivTitleMenu = findViewById(R.id.iv_menu_sign);
            ivTitleShare = findViewById(R.id.iv_titel_share);
        }

        //2 title view
        private void initTitleView() {
            tvMeasureTime = findViewById(R.id.tv_measure_record_time);
            tvTipText = findViewById(R.id.tv_tip_text);
            ivTipIcon = findViewById(R.id.iv_tip_icon);
            //tipInfo根布局
            rlTipInfo = findViewById(R.id.rl_tip_info);
            ivTipClose = findViewById(R.id.iv_btn_close_tip_info);
        }

        //3 circle panel
        private void initCirclePanel() {
            tvTemperatureLabel = findViewById(R.id.tv_circle_panel_label);
            tvTemperatureData = findViewById(R.id.tv_circle_panel_temperature);
            tvTemperatureType = findViewById(R.id.tv_circle_panel_temperature_type);
        }

        //4 tab container
        private void initTabContainer() {
            tabWholeContainer = findViewById(R.id.ll_tab_arr_container);
            llTemperatureTabContainer = findViewById(R.id.ll_temperature_container);
            rlTabMeasureType = findViewById(R.id.rl_tab_temperature_measure_type);
            rlTabSignAnalyse = findViewById(R.id.rl_tab_temperature_sign_analyse);
            ivIconMeasureType = findViewById(R.id.iv_icon_temperature_measure_type);
            ivIconSignAnalyse = findViewById(R.id.iv_icon_temperature_sign_analyse);
            tvTabMeasureTypeText = findViewById(R.id.tv_tab_measure_type_label);
            tvTabSignAnalyseText = findViewById(R.id.tv_tab_sign_analyse_label);
            tvTabSignAnalyseName = findViewById(R.id.tv_tab_sign_analyse_name);

            dividerTabContainer = findViewById(R.id.divider_between_tab_arr);

            llPregnancyTabContainer = findViewById(R.id.ll_pregnancy_container);
            rlTabOvulationPredict = findViewById(R.id.rl_tab_ovulation_predict);
            rlTabPregnancyProability = findViewById(R.id.rl_tab_pregnancy_probability);
            ivIconOvulationPredict = findViewById(R.id.iv_icon_ovulation_predict);
            ivIconPregnancyProbability = findViewById(R.id.iv_icon_pregnancy_probability);
            tvTabOvulationText = findViewById(R.id.tv_tab_ovulation_predict_label);
            tvTabPregnancyText = findViewById(R.id.tv_tab_pregnancy_label);
            tvTabOvulationName = findViewById(R.id.tv_tab_ovulation_predict_name);
        }

        //5 text container
        private void initTextContainer() {
            textWholeContainer = findViewById(R.id.ll_text_list_container);

            rlMedicalSuggest = findViewById(R.id.rl_suggest);
            rlMeasureHelp = findViewById(R.id.rl_measure_help);
            rlRelatedArticles = findViewById(R.id.rl_know_more);
            initMedicalSuggestContainer();

            initMeasureHelpContainer();
        }

        private void initMedicalSuggestContainer() {
            llTextMedicalSuggestTitleBar = findViewById(R.id.ll_text_medical_suggest_title_bar);
            // The three suggestion containers, titles and content texts are filled in parallel, so
            // index 0 refers to the first container, title and text.
            textMedicalSuggestContainerArr[0] = findViewById(R.id.ll_medical_suggest_text_container1);
            textMedicalSuggestContainerArr[1] = findViewById(R.id.ll_medical_suggest_text_container2);
            textMedicalSuggestContainerArr[2] = findViewById(R.id.ll_medical_suggest_text_container3);

            tvMedicalSuggestTitleArr[0] = findViewById(R.id.tv_medical_suggest_title1);
            tvMedicalSuggestTitleArr[1] = findViewById(R.id.tv_medical_suggest_title2);
            tvMedicalSuggestTitleArr[2] = findViewById(R.id.tv_medical_suggest_title3);

            tvMedicalSuggestTextArr[0] = findViewById(R.id.tv_medical_suggest_content1);
            tvMedicalSuggestTextArr[1] = findViewById(R.id.tv_medical_suggest_content2);
            tvMedicalSuggestTextArr[2] = findViewById(R.id.tv_medical_suggest_content3);
        }

        private void initMeasureHelpContainer() {
            llTextMeasureHelpTitleBar = findViewById(R.id.ll_text_measure_help_title_bar);
            // Same parallel layout as the suggestion arrays, with two slots instead of three.
            textMeasureHelpContainerArr[0] = findViewById(R.id.ll_measure_help_text_container1);
            textMeasureHelpContainerArr[1] = findViewById(R.id.ll_measure_help_text_container2);

            tvMeasureHelpTitleArr[0] = findViewById(R.id.tv_measure_help_title1);
            tvMeasureHelpTitleArr[1] = findViewById(R.id.tv_measure_help_title2);

            tvMeasureHelpTextArr[0] = findViewById(R.id.tv_measure_help_content1);
            tvMeasureHelpTextArr[1] = findViewById(R.id.tv_measure_help_content2);
        }



        //6 empty view
        private void initEmptyView() {
            contentEmptyView = findViewById(R.id.tv_empty_view_when_no_net);
        }

    }

    /**
     * Returns null when context is null or tid is null or empty, so callers must check before
     * startActivity. For example, tid "" gives null, while "42" gives an intent with origin 1 and
     * tid "42".
     */
    public static Intent getActivityIntent(Context context, String tid){
        Intent resultIntent = null;
        if(context != null && !TextUtils.isEmpty(tid)){
            resultIntent = new Intent(context, NewHealthDetailActivity.class);
            resultIntent.putExtra(INTENT_ORIGIN_KEY, INTENT_ORIGIN_NORMAL);
            resultIntent.putExtra(INTENT_TID_KEY, tid);
        }

        return resultIntent;
    }

    /**
     * Returns null when context or item is null. The intent holds the record object and
     * INTENT_ORIGIN_OFFLINE, with no tid extra.
     */
    public static Intent getOfflineIntent(Context context, NewTemperatureDetailMod item){
        Intent resultIntent = null;
        if(context != null && item != null){
            resultIntent = new Intent(context, NewHealthDetailActivity.class);
            resultIntent.putExtra(INTENT_ORIGIN_KEY, INTENT_ORIGIN_OFFLINE);
            resultIntent.putExtra(INTENT_TEMPERATURE_ENTITY_KEY, item);
        }

        return resultIntent;
    }




    @Override
    public void startWikiDetailActivity(String wiki_id, String wiki_title) {

    }

    @Override
    public void showTipNoticeDialog() {

    }

    @Override
    public void showCirclePanelLabelTipsDialog() {

    }

    @Override
    public void onSettingClick(boolean isFromOffline, String tid, long temperatureTime) {

    }

    @Override
    public void setTipContainerVisible(int visible) {

    }

    @Override
    public void showNoticeToast(final int toastStringID) {

    }

    @Override
    public void onShareTemperatureClick(NewTemperatureDetailMod temperatureData) {

    }
}
