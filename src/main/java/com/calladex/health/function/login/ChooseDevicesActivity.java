/*
 * Hosts DevicesFragment for choosing a device and adjusts its own chrome depending on which screen
 * opened it. The "from" value and the quick-entrance flag are read from the launching intent and
 * passed to the fragment. When "from" is INTENT_FROM_LOGIN, the title bar is replaced by a heading
 * and a bottom button. Back is also blocked in that case, so the user must leave through the back
 * icon or that button, and both open HomeActivity. Results with request codes 1001 and 1002 close
 * the screen, and 1001 opens HomeActivity first.
 */
package com.calladex.health.function.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calladex.health.R;
import com.calladex.health.function.home.fragment.DevicesFragment;
import com.calladex.health.function.home.view.HomeActivity;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.utils.SPUtil;

/**
 * 选择设备
 */
public class ChooseDevicesActivity extends BaseMvpActivity implements View.OnClickListener {

    //登陆界面过来
    public static final int INTENT_FROM_LOGIN = 11;
    //从管理设备过来的
    public static final int INTENT_FROM_MANAGE_DEVICE = 12;
    //体重称过来
    public static final int INTENT_FROM_WEIGHT_SCALE = 13;
    //设置计划
    public static final int INTENT_FROM_SETTING_WEIGHT_PLAN = 14;
    //从主页卡片过来的 绑定设备
    public static final int INTENT_FROM_HOME_CARD = 15;
    //转让设备
    public static final int INTENT_TO_TRANSFER_DEVICES = 16;
    //首页快捷开始过来
    public static final int INTENT_FROM_HOME_QUICK_START = 17;
    //来自温度计
    public static final int INTENT_FROM_TEMPERATURE_SCALE = 18;
    //来自选择皮肤
    public static final int INTENT_FROM_CHOOSE_SKIN_SCALE = 19;

    public static final String INTENT_KEY_FROM = "from";

    /**
     * Stays 0 when there is no intent or no "from" extra, which matches no constant here.
     */
    private int from = 0;
    //页面参数
    private View titlebar;
    private View nothingScale;
    private View choose_title;
    private ImageView iv_back;
    //首页快捷入口进入
    private boolean isFromQuickEntrance;

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        super.initVariables(savedInstanceState);
        getIntentData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) return;

        // True only when the extra is present and set to true.
        isFromQuickEntrance = intent.hasExtra("is_from_quick_entrance") && intent.getBooleanExtra("is_from_quick_entrance", false);

        from = intent.getIntExtra(INTENT_KEY_FROM, 0);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_choose_devices1);
        initView();
        initListener();
        initDatas();
    }

    private void initDatas() {
        // Stores false for "showChoseDevice" in the "object" preferences every time the views are
        // built.
        SPUtil.put("object", "showChoseDevice", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the login layout is applied again after returning from another
        // screen.
        switchFromViewState();
    }

    /**
     * 根据来源切换视图
     */
    private void switchFromViewState() {
        if (from == INTENT_FROM_LOGIN) {
            setViewFromLogin();
        }
    }

    private void setViewFromLogin() {
        titlebar.setVisibility(View.GONE);
        choose_title.setVisibility(View.VISIBLE);
        nothingScale.setVisibility(View.VISIBLE);
    }

    private void initView() {
        titlebar = findViewById(R.id.rl_choose_hardware_modle_titlebar);
        choose_title = findViewById(R.id.tv_choose_device_title);
        iv_back = (ImageView) findViewById(R.id.iv_choose_hardware_modle_back);
        nothingScale = findViewById(R.id.nothing_btn);
        //初始不显示的
        choose_title.setVisibility(View.GONE);
        nothingScale.setVisibility(View.GONE);
        titlebar.setVisibility(View.VISIBLE);
        // Reads "from" and isFromQuickEntrance, so getIntentData must have run before this line.
        // commitAllowingStateLoss lets the replace go through even if state has already been
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, DevicesFragment.Companion.instance(from, isFromQuickEntrance)).commitAllowingStateLoss();
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        nothingScale.setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        setTransitionMode(BaseAppActivity.TransitionMode.BOTTOM_OUT);
    }

    @Override
    public void onBackPressed() {
        // Coming from login, the system back key does nothing.
        if (from == INTENT_FROM_LOGIN) {
            return;
        }
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_choose_hardware_modle_back:
                finish();
                // From login, the back icon opens HomeActivity instead of returning to the
                // previous screen.
                if (from == INTENT_FROM_LOGIN) {
                    startActivity(HomeActivity.class, BaseAppActivity.TransitionMode.FADE);
                }
                break;
            case R.id.nothing_btn:
                clickBottomBtn();
                break;
        }
    }

    /**
     * 点击底部按钮
     */
    private void clickBottomBtn() {
        if (from == INTENT_FROM_LOGIN) {
            startActivity(HomeActivity.class, BaseAppActivity.TransitionMode.FADE);
        }
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored.
        if (Activity.RESULT_OK != resultCode) return;
        switch (requestCode) {
            case 1001:
                // 进入主页
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;
            case 1002:
                finish();
                break;
            default:
                break;
        }
    }

}
