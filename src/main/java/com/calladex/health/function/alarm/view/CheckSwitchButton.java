/*
 * Adds nothing to SwitchCompat: each constructor passes its arguments unchanged to the matching
 * SwitchCompat constructor, so it inflates, styles and toggles just like one.
 */
package com.calladex.health.function.alarm.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * 开关按钮：闹钟、提醒与体温静音设置页的开/关切换。
 */
public class CheckSwitchButton extends SwitchCompat {

    public CheckSwitchButton(Context context) {
        super(context);
    }

    public CheckSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
