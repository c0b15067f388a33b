/*
 * Shows SettingFragment in its container under the settings title, and switches the transition on
 * finish so the screen slides out downwards.
 */
package com.calladex.health.function.setting;

import com.calladex.health.R;
import com.calladex.health.lib.base.activity.BaseTopActivity;

/**
 * 设置：承载与「我的」页相同的 SettingFragment，从侧边栏和体重秤页打开。
 */
public class SettingActivity extends BaseTopActivity {
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_setting);
        setTitleText(R.string.home_settings);
        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new SettingFragment()).commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        super.finish();
        // Opened with BOTTOM_IN, so it leaves the same way.
        setTransitionMode(TransitionMode.BOTTOM_OUT);
    }
}
