/*
 * Shows the screen after a forehead thermometer has been bound. The user can pick Celsius or
 * Fahrenheit, move on to the usage explanation, or close. Each unit choice, and each resume,
 * stores the unit, hands it to the shared ForeHeadScale singleton and calls connect with the bound
 * device's MAC. A callback with empty bodies is registered under TAG. The scale gets onPause and
 * onDestroy(TAG) as the activity pauses and ends. Both exit paths set RESULT_OK before finishing.
 */
package com.calladex.health.function.forehead.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.BodyTemperatureConfig;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.forehead.model.ForeHeadMeasure;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.bluetooth.device.ForeHeadScale;
import com.calladex.health.lib.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BindForeHeadSuccessActivity extends BaseAppActivity implements View.OnClickListener {
    private View           vToMeasure;
    private View           vClose;
    private TextView       tvUnitC;
    private TextView       tvUnitF;
    private ForeHeadScale  foreHeadScale = ForeHeadScale.INSTANCE;
    /**
     * Unit code: onClick maps the C button to 1 and the F button to 2. The default of 1 matches
     * the C button being selected in onCreate. onResume sends this value again, so a returning
     * activity reapplies the last choice.
     */
    private int            unit          = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_forehead_success);
        vToMeasure = findViewById(R.id.tv_to_measure);
        vClose = findViewById(R.id.iv_close);
        tvUnitC = findViewById(R.id.tv_unit_c);
        tvUnitF = findViewById(R.id.tv_unit_f);
        vToMeasure.setOnClickListener(this);
        vClose.setOnClickListener(this);
        tvUnitC.setOnClickListener(this);
        tvUnitF.setOnClickListener(this);
        // The selection state must agree with the default unit 1, because onResume sends that unit
        // before the user taps anything.
        findViewById(R.id.tv_unit_c).setSelected(true);
        findViewById(R.id.tv_unit_f).setSelected(false);
        initBleScale();
        List<View> views = new ArrayList<>();
        views.add(findViewById(R.id.tv_device_bind_tip_success));
        views.add(findViewById(R.id.rl_device_unit));
        views.add(findViewById(R.id.iv_device_bind_success));
        views.add(vToMeasure);
        AppUtils.Companion.animDeviceBindProcess(views);
    }

    private void initBleScale() {
        // The callback is keyed by TAG, the same key later passed to foreHeadScale.onDestroy.
        foreHeadScale.addCallback(TAG, new ForeHeadScale.ResultCallBack() {
            @Override
            public void onReceiveHistoryList(ArrayList<ForeHeadMeasure> list) {

            }

            @Override
            public void onForeHeadMeasureResult(ForeHeadMeasure foreHeadMeasure) {

            }

            @Override
            public void onReceiveCMD(String data, String answer) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_unit_c:
                // The unit is sent before the selection is updated, and it is sent even when this
                // unit is already selected.
                switchTemperatureUnit(1);
                findViewById(R.id.tv_unit_c).setSelected(true);
                findViewById(R.id.tv_unit_f).setSelected(false);
                break;
            case R.id.tv_unit_f:
                switchTemperatureUnit(2);
                findViewById(R.id.tv_unit_f).setSelected(true);
                findViewById(R.id.tv_unit_c).setSelected(false);
                break;
            case R.id.iv_close:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_to_measure:
                Intent intent = new Intent(BindForeHeadSuccessActivity.this, ForeHeadUseExplainActivity.class);
                // Type 3 makes ForeHeadUseExplainActivity use its infrared images and texts
                // instead of the ear ones.
                intent.putExtra("type", 3);
                startActivityForResult(intent, 1001);
                // Reports RESULT_OK to the caller, as the close button does, then leaves straight
                // away.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * Every call stores the unit in BodyTemperatureConfig and reconnects to the bound scale's MAC,
     * which sends it the unit, even if the unit did not change.
     */
    private void switchTemperatureUnit(int unit) {
        this.unit = unit;
        BodyTemperatureConfig.Companion.setUnit(unit);
        // The scale pushes its own last unit on connecting once it has one; this is the new one.
        foreHeadScale.setCurrentAppUnit(unit);
        foreHeadScale.connect(BoundDevice.getForeHeadScaleMac());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs right after onCreate, so the first connect happens here with unit 1.
        switchTemperatureUnit(unit);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (foreHeadScale != null) {
            foreHeadScale.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (foreHeadScale != null) {
            foreHeadScale.onDestroy(TAG);
        }
    }
}
