/*
 * Binds one switch to ReminderConfig: it starts from canShowReminder(), and each toggle is saved
 * at once through setReminder, with no confirm step.
 */
package com.calladex.health.function.setting;

import com.calladex.health.R;
import com.calladex.health.function.alarm.view.CheckSwitchButton;
import com.calladex.health.function.setting.model.ReminderConfig;
import com.calladex.health.lib.base.activity.BaseTopActivity;

/**
 * 提醒设置
 */
public class ReminderActivity extends BaseTopActivity {
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_reminder);

        setTitleText(getString(R.string.reminder_setting));

        CheckSwitchButton checkSwitchButton = (CheckSwitchButton) findViewById(R.id.check_switch_btn);
        // Set before the listener is attached, so filling in the initial state is not written
        // back.
        checkSwitchButton.setChecked(ReminderConfig.canShowReminder());
        checkSwitchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ReminderConfig.setReminder(isChecked);
        });
    }

    @Override
    public void finish() {
        super.finish();
        setTransitionMode(TransitionMode.RIGHT_OUT);
    }
}
