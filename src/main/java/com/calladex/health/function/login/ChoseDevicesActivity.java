/*
 * Shows a device-choice screen with three buttons. The two scale buttons each open
 * BindAndBuyActivity with a different int argument, 0 for the weight-scale button and 1 for the
 * body-fat button. The third button only closes the screen. Building the views also stores false
 * under "showChoseDevice" in the "object" preferences file, so the flag is cleared as soon as the
 * screen is set up.
 */
package com.calladex.health.function.login;

import android.view.View;

import com.calladex.health.R;
import com.calladex.health.function.device.view.BindAndBuyActivity;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.utils.SharedPreferencesUtil;

public class ChoseDevicesActivity extends BaseMvpActivity {


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_chose_devices);
        findViewById(R.id.weight_scale).setOnClickListener(((View view) -> onWeightScaleClick(view)));
        findViewById(R.id.body_fat_scale).setOnClickListener(((View view) -> onBodyFatScaleClick(view)));
        findViewById(R.id.nothing_btn).setOnClickListener(((View view) -> onNothingClick(view)));
        SharedPreferencesUtil.put("object", "showChoseDevice",false);
    }


    void onWeightScaleClick(View view){
        startActivity(BindAndBuyActivity.getStartIntent(mActivity,0));
    }


    void onBodyFatScaleClick(View view){
        startActivity(BindAndBuyActivity.getStartIntent(mActivity,1));
    }

    void onNothingClick(View view){
        finish();
    }



    @Override
    public void finish() {
        super.finish();
        // Set after super.finish(), so every call to finish(), including the one from
        // onNothingClick, leaves with the bottom-out transition.
        this.setTransitionMode(BaseAppActivity.TransitionMode.BOTTOM_OUT);
    }
}
