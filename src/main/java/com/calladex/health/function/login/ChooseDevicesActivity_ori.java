/*
 * Lists the user's device types and sends each tap to a bind, device-info, measurement or purchase
 * screen. The int passed under INTENT_KEY_FROM is read once at setup. On every onResume the bound
 * MAC of each device type is reloaded from BoundDevice, and that entry mode then decides which
 * rows are visible and what their labels read. Row clicks branch on the same mode. Bind and info
 * screens are started for a result, so onActivityResult can close this screen or go on to
 * HomeActivity. Buy buttons post a goods type to the server and open the returned link through
 * PackageUtils or WebActivity.
 */
package com.calladex.health.function.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.device.model.GoodsLink;
import com.calladex.health.function.device.view.BindAndBuyActivity;
import com.calladex.health.function.device.view.DeviceInfoActivity;
import com.calladex.health.function.home.view.HomeActivity;
import com.calladex.health.function.web.WebActivity;
import com.calladex.health.function.weight.WeightScaleDeviceActivity;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.PackageUtils;
import com.calladex.health.lib.utils.Router;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.lib.utils.StringUtil;

/**
 * Overrides the BaseMvpActivity setup hooks initVariables and initViews, and is itself the one
 * click listener for the back icon and every device row.
 */
public class ChooseDevicesActivity_ori extends BaseMvpActivity implements
        View.OnClickListener {
    /**
     * Intent extra key whose int value selects the entry mode. A caller that omits it leaves from
     * at 0, which matches none of the constants below, so switchFromViewState changes nothing and
     * the row-click methods take their default branches.
     */
    public static final String INTENT_KEY_FROM = "from";
    /**
     * Login entry: the title bar is hidden and the back key is ignored. Leaving by the back icon
     * or the bottom button opens HomeActivity.
     */
    public static final int INTENT_FROM_LOGIN = 11;
    /**
     * Own mode shows every row with a manage or bind label. Login mode also passes this value on
     * to BindAndBuyActivity.
     */
    public static final int INTENT_FROM_MANAGE_DEVICE = 12;
    /**
     * Weight-scale and weight-plan entries (13 and 14) share one layout that shows only the weight
     * and body-fat rows.
     */
    public static final int INTENT_FROM_WEIGHT_SCALE = 13;   //体重秤
    public static final int INTENT_FROM_SETTING_WEIGHT_PLAN = 14; //设置体重计划
    /**
     * Home card, device transfer and quick start (15, 16 and 17) share one layout, but their
     * weight and body-fat taps differ. Home card opens WeightScaleDeviceActivity directly,
     * transfer goes through selectStartToActivity, and quick start finishes only when Router
     * returns true.
     */
    public static final int INTENT_FROM_HOME_CARD = 15;
    public static final int INTENT_TO_TRANSFER_DEVICES = 16; //迁移设备
    public static final int INTENT_FROM_HOME_QUICK_START = 17; //快速开始
    /**
     * Temperature mode shows only the forehead and ear rows, and a tap on either opens
     * BindAndBuyActivity whether the device is bound or not.
     */
    public static final int INTENT_FROM_TEMPERATURE_SCALE = 18; //温度计
    /**
     * Entry mode read from the intent; it is 0 when the extra is absent.
     */
    private int from = 0;
    /**
     * Row containers switched by visibility. choose_title and nothingScale are hidden in every
     * mode except login and the unmatched default.
     */
    private View titlebar, weightScale, fatScale, skinCareScale, foreHeadScale, nothingScale,
            fetalScale, preconceptionScale, choose_title, earScale;
    private ImageView iv_back, buySkinCareDot;
    /**
     * tv* views are the bind, manage or select labels of each row. buy* views are status labels
     * that either read bind success or offer a purchase link with an arrow.
     */
    private TextView tvWeight, buyWeight, tvFat, buyBodyFat, tvSkinCare, buySkinCare,
            tvFetal, buyFetal, tvForeHead, buyForeHead, tvPreconception, buyEar,
            buyPreconception, tvEar;
    /**
     * Bound MAC for each device type, refreshed on every resume. An empty value means the type is
     * unbound, and it decides both the labels and whether a tap opens device info or the
     * bind-and-buy flow.
     */
    private String macWeightType, macBodyFatType, macSkinType, macForeHeadType, macFetalType, macEarType;
    private String mPreconceptionType;
    /**
     * Loaded during initViews; selectStartToActivity needs it to look up recent measurement data
     * per type.
     */
    private UserTag userTag;

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        super.initVariables(savedInstanceState);
        // Stores the entry mode that switchFromViewState, the click handlers and onBackPressed all
        // branch on.
        getIntentData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Without an intent, from keeps its default of 0.
        if (null == intent)
            return;
        from = intent.getIntExtra(INTENT_KEY_FROM, 0);
    }

    @Override
    protected void initViews() {
        // The layout must be set before initView looks up views, and initView must run before
        // initListener attaches listeners to those fields.
        setContentView(R.layout.activity_choose_devices);
        initView();
        initListener();
        initDatas();
    }

    private void initDatas() {
        // Writes false for the showChoseDevice key through SPUtil each time the views are set up.
        SPUtil.put("object", "showChoseDevice", false);
        userTag = TokenConfig.getUserTag();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MACs are reloaded first because switchFromViewState reads them. Reloading on each resume
        // picks up devices bound or unbound in the screens started from here.
        loadTypeMacData();
        switchFromViewState();

        //皮肤研究仪角标
        boolean flag = UserProfileConfig.INSTANCE.getSkinCareScaleIsNeedUpdate(TokenConfig.getMainUid());
        boolean beautyScaleHaveBind = !StringUtil.isBlank(BoundDevice.getBeautyScaleMac());
        if (flag && beautyScaleHaveBind) {
            buySkinCareDot.setVisibility(View.VISIBLE);
        } else {
            buySkinCareDot.setVisibility(View.GONE);
        }
    }

    /**
     * Device types: 0 weight, 1 body fat, 2 skin care, 3 forehead, 4 fetal, 5 preconception, 6 ear
     */
    private void loadTypeMacData() {
        macWeightType = BoundDevice.getMacByType(0);
        macBodyFatType = BoundDevice.getMacByType(1);
        macSkinType = BoundDevice.getMacByType(2);
        macForeHeadType = BoundDevice.getMacByType(3);
        macFetalType = BoundDevice.getMacByType(4);
        mPreconceptionType = BoundDevice.getMacByType(5);
        macEarType = BoundDevice.getMacByType(6);
    }

    private void switchFromViewState() {
        // Modes 13/14 and 15/16/17 fall through to shared layouts. An unknown mode, including 0,
        // changes no view, so the inflated layout stays as it is.
        switch (from) {
            case INTENT_FROM_LOGIN:
                setViewFromLogin();
                break;
            case INTENT_FROM_MANAGE_DEVICE:
                setViewFromManageDevice();
                break;
            case INTENT_FROM_WEIGHT_SCALE:
            case INTENT_FROM_SETTING_WEIGHT_PLAN:
                setViewFromWeightScale();
                break;
            case INTENT_FROM_HOME_CARD:
            case INTENT_FROM_HOME_QUICK_START:
            case INTENT_TO_TRANSFER_DEVICES:
                setViewFromHomeCardOrTransferDevicesOrFromQuickStartMenu();
                break;
            case INTENT_FROM_TEMPERATURE_SCALE:
                setViewTemperatureScale();
        }
    }

    /**
     * Builds the weight-scale layout first, then replaces the manage label with select for each
     * bound type. For example, with weight bound and body fat unbound, the weight row reads select
     * plus bind success, while the body-fat row keeps bind plus the buy link.
     */
    private void setViewFromHomeCardOrTransferDevicesOrFromQuickStartMenu() {
        setViewFromWeightScale();
        if (!StringUtil.isBlank(macWeightType)) {
            tvWeight.setText(getResources().getString(R.string.select));
            viewIsBindSuccess(buyWeight);
        }
        if (!StringUtil.isBlank(macBodyFatType)) {
            tvFat.setText(getResources().getString(R.string.select));
            viewIsBindSuccess(buyBodyFat);
        }
    }

    private void setViewFromWeightScale() {
        // Hiding every row first leaves only the two rows that setWeightAndFatView reveals.
        setScaleGone();
        setWeightAndFatView();
    }

    private void setViewTemperatureScale() {
        setScaleGone();
        setEarAndForeheadView();
    }

    private void setEarAndForeheadView() {
        foreHeadScale.setVisibility(View.VISIBLE);
        earScale.setVisibility(View.VISIBLE);
    }

    /**
     * Hides all nine views, including the title and the bottom button; each caller then reveals
     * only its own subset.
     */
    private void setScaleGone() {
        choose_title.setVisibility(View.GONE);
        nothingScale.setVisibility(View.GONE);
        skinCareScale.setVisibility(View.GONE);
        foreHeadScale.setVisibility(View.GONE);
        fetalScale.setVisibility(View.GONE);
        weightScale.setVisibility(View.GONE);
        earScale.setVisibility(View.GONE);
        fatScale.setVisibility(View.GONE);
        preconceptionScale.setVisibility(View.GONE);
    }

    /**
     * A non-empty MAC gives the manage label plus bind success; an empty or null MAC gives the
     * bind label plus the buy link.
     */
    private void setWeightAndFatView() {
        weightScale.setVisibility(View.VISIBLE);
        fatScale.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(macWeightType)) {
            tvWeight.setText(getResources().getString(R.string.manage));
            viewIsBindSuccess(buyWeight);
        } else {
            tvWeight.setText(getResources().getString(R.string.bind));
            viewIsUnBind(buyWeight);
        }
        if (!TextUtils.isEmpty(macBodyFatType)) {
            tvFat.setText(getResources().getString(R.string.manage));
            viewIsBindSuccess(buyBodyFat);
        } else {
            tvFat.setText(getResources().getString(R.string.bind));
            viewIsUnBind(buyBodyFat);
        }
    }

    /**
     * Bound look: success text in a fixed color and no compound drawable.
     */
    private void viewIsBindSuccess(TextView view) {
        view.setText(getResources().getString(R.string.bind_success));
        view.setTextColor(Color.parseColor("#4fd245"));
        view.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Unbound look: buy-device text with a right-side arrow at its intrinsic size.
     * viewIsBindSuccess clears the drawable again, so a row can switch between the two looks on a
     * later resume.
     */
    private void viewIsUnBind(TextView view) {
        view.setText(getResources().getString(R.string.go_to_buy_device));
        view.setTextColor(Color.parseColor("#5b5e61"));
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.devices_arrow), null);
    }

    /**
     * Rows are not hidden first, so they all keep their layout visibility and only the title and
     * bottom button go. Each of the seven device types gets a manage or bind label from its MAC.
     */
    private void setViewFromManageDevice() {
        choose_title.setVisibility(View.GONE);
        nothingScale.setVisibility(View.GONE);
        setWeightAndFatView();

        if (!TextUtils.isEmpty(macSkinType)) {
            tvSkinCare.setText(getResources().getString(R.string.manage));
            viewIsBindSuccess(buySkinCare);
        } else {
            tvSkinCare.setText(getResources().getString(R.string.bind));
            viewIsUnBind(buySkinCare);
        }
        if (!TextUtils.isEmpty(macForeHeadType)) {
            tvForeHead.setText(getResources().getString(R.string.manage));
            viewIsBindSuccess(buyForeHead);
        } else {
            tvForeHead.setText(getResources().getString(R.string.bind));
            viewIsUnBind(buyForeHead);
        }

        if (!TextUtils.isEmpty(macEarType)) {
            tvEar.setText(getResources().getString(R.string.manage));
            viewIsBindSuccess(buyEar);
        } else {
            tvEar.setText(getResources().getString(R.string.bind));
            viewIsUnBind(buyEar);
        }

        if (!TextUtils.isEmpty(macFetalType)) {
            tvFetal.setText(getResources().getString(R.string.manage));
            viewIsBindSuccess(buyFetal);
        } else {
            tvFetal.setText(getResources().getString(R.string.bind));
            viewIsUnBind(buyFetal);
        }
        if (!TextUtils.isEmpty(mPreconceptionType)) {
            tvPreconception.setText(getResources().getString(R.string.manage));
            viewIsBindSuccess(buyPreconception);
        } else {
            tvPreconception.setText(getResources().getString(R.string.bind));
            viewIsUnBind(buyPreconception);
        }
    }

    /**
     * Hides the title bar and labels only the weight and body-fat rows; the other rows keep their
     * layout visibility and labels.
     */
    private void setViewFromLogin() {
        titlebar.setVisibility(View.GONE);
        setWeightAndFatView();
    }

    /**
     * Looks up every view once. All later methods assume these fields are non-null, so each id
     * must exist in activity_choose_devices.
     */
    private void initView() {
        titlebar = findViewById(R.id.rl_choose_hardware_modle_titlebar);
        choose_title = findViewById(R.id.tv_choose_device_title);
        iv_back = (ImageView) findViewById(R.id.iv_choose_hardware_modle_back);
        //绑定
        tvWeight = (TextView) findViewById(R.id.bind_weight_btn);
        tvFat = (TextView) findViewById(R.id.bind_body_fat_btn);
        tvSkinCare = (TextView) findViewById(R.id.bind_skin_care_btn);
        tvForeHead = (TextView) findViewById(R.id.bind_forehead_btn);
        tvFetal = (TextView) findViewById(R.id.bind_fetal_btn);
        tvPreconception = (TextView) findViewById(R.id.bind_preconception_btn);
        tvEar = (TextView) findViewById(R.id.tv_ear_scale_bind);
        //购买
        buyWeight = (TextView) findViewById(R.id.buy_weight_btn);
        buyBodyFat = (TextView) findViewById(R.id.buy_body_fat_btn);
        buySkinCare = (TextView) findViewById(R.id.buy_skin_care_btn);
        buySkinCareDot = (ImageView) findViewById(R.id.bind_skin_care_dot);
        buyForeHead = (TextView) findViewById(R.id.buy_forehead_btn);
        buyFetal = (TextView) findViewById(R.id.buy_fetal_btn);
        buyPreconception = findViewById(R.id.buy_preconception_btn);
        buyEar = findViewById(R.id.tv_ear_scale_buy);
        //称体重
        weightScale = findViewById(R.id.weight_scale);
        //体脂秤
        fatScale = findViewById(R.id.body_fat_scale);
        skinCareScale = findViewById(R.id.skin_care_scale);
        foreHeadScale = findViewById(R.id.forehead_scale);
        nothingScale = findViewById(R.id.nothing_btn);
        fetalScale = findViewById(R.id.fetal_scale);
        preconceptionScale = findViewById(R.id.preconception_scale);
        earScale = findViewById(R.id.ear_scale);
    }

    /**
     * Rows and the back icon share onClick, which dispatches by view id. Buy buttons instead pass
     * a fixed goods-type string to clickBuyBtn.
     */
    private void initListener() {
        iv_back.setOnClickListener(this);
        weightScale.setOnClickListener(this);
        fatScale.setOnClickListener(this);
        skinCareScale.setOnClickListener(this);
        foreHeadScale.setOnClickListener(this);
        nothingScale.setOnClickListener(this);
        fetalScale.setOnClickListener(this);
        preconceptionScale.setOnClickListener(this);
        earScale.setOnClickListener(this);

        // These strings are the goods_type values sent to the server, and they differ from the row
        // device-type ints. For example, weight is type 0 as a row but goods type "3" here.
        buyWeight.setOnClickListener(view -> clickBuyBtn("3"));
        buyBodyFat.setOnClickListener(view -> clickBuyBtn("4"));
        buySkinCare.setOnClickListener(view -> clickBuyBtn("5"));
        buyForeHead.setOnClickListener(view -> clickBuyBtn("6"));
        buyFetal.setOnClickListener(view -> clickBuyBtn("2"));
        buyPreconception.setOnClickListener(view -> clickBuyBtn("1"));
        // the ear thermometer buy button does nothing
        buyEar.setOnClickListener(view -> {
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish() call in this class runs through this override, so each exit sets the
        // bottom-out transition mode.
        setTransitionMode(TransitionMode.BOTTOM_OUT);
    }

    @Override
    public void onBackPressed() {
        // In login mode the back key is swallowed, so the user must leave by the back icon or the
        // bottom button, and both of those open HomeActivity.
        if (from == INTENT_FROM_LOGIN)
            return;
        else
            super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to its device-type int: skin care 2, forehead 3, fetal 4, preconception
        // 5, ear 6. Weight and body fat have their own methods because more modes change how they
        // behave.
        switch (v.getId()) {
            case R.id.iv_choose_hardware_modle_back:
                // finish() only schedules teardown, so starting HomeActivity on the next line
                // still takes effect.
                finish();
                if (from == INTENT_FROM_LOGIN) {
                    startActivity(HomeActivity.class, TransitionMode.FADE);
                }
                break;
            case R.id.weight_scale:
                weightScaleJumpActivity();
                break;
            case R.id.body_fat_scale:
                bodyFatScaleJumpActivity();
                break;
            case R.id.skin_care_scale:
                clickScaleJumpActivity(macSkinType, 2);
                break;
            case R.id.forehead_scale:
                clickScaleJumpActivity(macForeHeadType, 3);
                break;
            case R.id.nothing_btn:
                clickBottomBtn();
                break;
            case R.id.fetal_scale:
                clickScaleJumpActivity(macFetalType, 4);
                break;
            case R.id.preconception_scale:
                clickScaleJumpActivity(mPreconceptionType, 5);
                break;
            case R.id.ear_scale:
                clickScaleJumpActivity(macEarType, 6);
                break;
        }

    }

    /**
     * 暂时不买了
     */
    private void clickBottomBtn() {
        // Only login mode goes on to HomeActivity; every other mode just closes.
        if (from == INTENT_FROM_LOGIN) {
            startActivity(HomeActivity.class, TransitionMode.FADE);
        }
        finish();
    }

    /**
     * =================================跳转介绍页===========================================
     */

    private void clickScaleJumpActivity(String macType, int type) {
        // A bound MAC opens DeviceInfoActivity under request 1002, whose OK result only closes
        // this screen. An unbound type opens BindAndBuyActivity under 1001, whose OK result opens
        // HomeActivity and closes. Temperature mode always opens BindAndBuyActivity under 1002,
        // bound or not.
        switch (from) {
            case INTENT_FROM_LOGIN:
                if (!StringUtil.isBlank(macType))
                    startActivityForResult(DeviceInfoActivity.getStartIntent(mActivity, macType, type), 1002);
                else
                    startActivityForResult(BindAndBuyActivity.getStartIntent(mActivity, type, INTENT_FROM_MANAGE_DEVICE), 1001);
                break;
            case INTENT_FROM_TEMPERATURE_SCALE:
                startActivityForResult(BindAndBuyActivity.getStartIntent(mActivity, type, INTENT_FROM_TEMPERATURE_SCALE), 1002);
                break;
            default:
                if (!StringUtil.isBlank(macType))
                    startActivityForResult(DeviceInfoActivity.getStartIntent(mActivity, macType, type), 1002);
                else
                    startActivityForResult(BindAndBuyActivity.getStartIntent(mActivity, type), 1001);
                break;
        }
        return;

    }

    /**
     * With no recent record for the type under userTag, a measurement starts through Router;
     * otherwise WeightScaleDeviceActivity opens and loads that type. A type other than 0 or 1 with
     * no record starts nothing.
     */
    private void selectStartToActivity(int type) {
        if (null == DataConfig.getRecentlyDataWithType(userTag, type)) {
            switch (type) {
                case 0: // 体重
                    Router.INSTANCE.navi2BodyWeightMeasure(this, false);
                    break;
                case 1: // 体脂肪
                    Router.INSTANCE.navi2bodyFatMeasure(this, false);
                    break;
            }
        } else {
            startActivity(WeightScaleDeviceActivity.getIntentWithLoadDataType(this, type, null));

        }
    }

    private void weightScaleJumpActivity() {
        // Home card, transfer and quick start act without a bind check and close this screen,
        // though quick start closes only when Router returns true. Login and default modes use the
        // same MAC check as clickScaleJumpActivity, with device type 0.
        switch (from) {
            case INTENT_FROM_HOME_CARD:
                startActivity(WeightScaleDeviceActivity.getIntentWithLoadDataType(this, 0, null));
                finish();
                break;
            case INTENT_TO_TRANSFER_DEVICES:
                selectStartToActivity(0);
                finish();
                break;
            case INTENT_FROM_HOME_QUICK_START:
                if (Router.INSTANCE.navi2BodyWeightMeasure(mActivity, true)) {
                    finish();
                }
                break;
            case INTENT_FROM_LOGIN:
                if (!StringUtil.isBlank(macWeightType))
                    startActivityForResult(DeviceInfoActivity.getStartIntent(mActivity, macWeightType, 0), 1002);
                else
                    startActivityForResult(BindAndBuyActivity.getStartIntent(mActivity, 0, INTENT_FROM_MANAGE_DEVICE), 1001);
                break;
            default:
                if (!StringUtil.isBlank(macWeightType))
                    startActivityForResult(DeviceInfoActivity.getStartIntent(mActivity, macWeightType, 0), 1002);
                else
                    startActivityForResult(BindAndBuyActivity.getStartIntent(mActivity, 0), 1001);
                break;
        }
        return;

    }

    /**
     * Mirrors weightScaleJumpActivity for device type 1 and the body-fat MAC. In transfer and
     * quick-start modes it reaches the body-fat Router method.
     */
    private void bodyFatScaleJumpActivity() {
        switch (from) {
            case INTENT_FROM_HOME_CARD:
                startActivity(WeightScaleDeviceActivity.getIntentWithLoadDataType(this, 1, null));
                finish();
                break;
            case INTENT_TO_TRANSFER_DEVICES:
                selectStartToActivity(1);
                finish();
                break;
            case INTENT_FROM_HOME_QUICK_START:
                if (Router.INSTANCE.navi2bodyFatMeasure(this, true)) {
                    finish();
                }
                break;
            case INTENT_FROM_LOGIN:
                if (!StringUtil.isBlank(macBodyFatType))
                    startActivityForResult(DeviceInfoActivity.getStartIntent(mActivity, macBodyFatType, 1), 1002);
                else
                    startActivityForResult(BindAndBuyActivity.getStartIntent(mActivity, 1, INTENT_FROM_MANAGE_DEVICE), 1001);
                break;
            default:
                if (!StringUtil.isBlank(macBodyFatType))
                    startActivityForResult(DeviceInfoActivity.getStartIntent(mActivity, macBodyFatType, 1), 1002);
                else
                    startActivityForResult(BindAndBuyActivity.getStartIntent(mActivity, 1), 1001);
                break;
        }
        return;

    }

    //==================================跳转购买=====================================

    /**
     * @param goods_type 商品类型，1备孕仪，2胎动仪，3体重秤，4人体成分测量仪
     */
    private void clickBuyBtn(String goods_type) {
        //统计购买.
        if (TextUtils.equals(goods_type, "5")) {
            // Logs one statistics event per goods type before the request. A type with no branch
            // here logs nothing but is still requested.
            StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_Buy_Skincare());
        } else if (TextUtils.equals(goods_type, "6")) {
            StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_Buy_Temp());
        } else if (TextUtils.equals(goods_type, "7")) {
            StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_Buy_EarTemp());
        } else if (TextUtils.equals(goods_type, "3")) {
            StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_Buy_Waight());
        } else if (TextUtils.equals(goods_type, "4")) {
            StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_Buy_BodyFat());
        } else if (TextUtils.equals(goods_type, "1")) {
            StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getO_Conceiving());
        } else if (TextUtils.equals(goods_type, "2")) {
            StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_Buy_Fetal());
        }

        // Paired with dismissProgressDialog in the callback's onFinish.
        showProgressDialog(R.string.hard_loading);
        // Posts goods_type to the Health2Buy/methods path under this screen's TAG; the reply is
        // parsed into a GoodsLink.
        OkHttpHelper.post(this).singleRequest(true)
                .tag(TAG)
                .host("Health2Buy/methods")
                .addParams("goods_type", goods_type)
                .build(new CommonCallback<GoodsLink>() {
                    @Override
                    public void onSuccess(GoodsLink data) {
                        // code is handed to the PackageUtils check that matches type.
                        String uri = data.getCode();
                        int type = data.getType();
                        String schemeUrl = null;
                        // 1 taobao, 2 tmall, 3 jd
                        switch (type) {
                            case 1:
                                schemeUrl = PackageUtils.checkTaobao(mActivity, uri);
                                break;
                            case 2:
                                schemeUrl = PackageUtils.checkTmall(mActivity, uri);
                                break;
                            case 3:
                                schemeUrl = PackageUtils.checkJd(mActivity, uri);
                                break;
                        }
                        if (TextUtils.isEmpty(schemeUrl)) {
                            schemeUrl = data.getUrl();
                        }
                        // Type 4 opens the URL in WebActivity, and any other type hands it to
                        // PackageUtils.gotoUrl. For example, type 2 with an empty check result
                        // sends getUrl() to gotoUrl.
                        if (4 == data.getType()) {
                            startActivity(WebActivity.getStartIntent(mActivity, 0, schemeUrl));
                        } else {
                            PackageUtils.gotoUrl(mActivity, schemeUrl);
                        }
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave this screen open so another device can be picked.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            // 1001 comes only from the BindAndBuyActivity starts; on success the app moves to
            // HomeActivity and this screen closes.
            case 1001:
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;
            // 1002 comes from device info, or from bind-and-buy in temperature mode, and only
            // closes this screen.
            case 1002:
                finish();
                break;
        }
    }
}
