/*
 * Lets the user choose a weight unit and a temperature unit, each through a CyclePickerPop
 * anchored to its row. Temperature choices go straight to TemperatureUnitConfig. For weight on a
 * weight device with a bound scale, the new unit is also sent to the scale, and the picker is
 * refused while the scale is offline. Otherwise the weight unit is only stored locally. The
 * WeightScale is fetched only for weight devices and follows this activity's resume, pause and
 * destroy.
 */
package com.calladex.health.function.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.DeviceConfig;
import com.calladex.health.config.function.TemperatureUnitConfig;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.lib.base.activity.BaseTopActivity;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.callback.CommandCallback;
import com.calladex.health.lib.bluetooth.device.WeightScale;
import com.calladex.health.widget.CyclePickerPop;
import com.calladex.health.widget.PromptDialog;

import java.util.ArrayList;

public class SettingUnitActivity extends BaseTopActivity {

    private RelativeLayout mWeightUnitRl;
    private TextView mWeightUnitTv;
    /**
     * Unit last sent to the scale; mSetUnitCallback reads it when the scale answers.
     */
    private String mPickedUnit;   //选择的单位
    /**
     * Read inside the picker callback, which is created once and reused, so this field carries
     * each opening's mode.
     */
    private boolean mHasDevice;
    private CyclePickerPop mUnitPicker;

    //体温相关
    private CyclePickerPop mBBTUnitPicker;
    private String mTemperatureUnit;
    private RelativeLayout mTemperatureUnitRl;
    private TextView mTemperatureUnitTv;
    private ArrayList<String> mTemperatureUnitList;

    private ArrayList<String> mUnitList;
    private WeightScale mWeightScale;


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_setting_unit);
        // Must run before initDate, which writes into the text views found here.
        initView();
        initDate();
        initListener();
    }


    private void initDate() {

        mUnitList = new ArrayList<>();
        mUnitList.add(getString(R.string.weight_unit_kg));
        // Jin is offered only on weight devices, so the list is [kg, jin, lb] there and [kg, lb]
        // elsewhere.
        if (DeviceConfig.isWeight()) {
            mUnitList.add(getString(R.string.weight_unit_jin));
            mWeightScale = BluetoothHelper.getWeightScale();
        }
        mUnitList.add(getString(R.string.weight_unit_lb));

        setTitleText(R.string.unit);
        mWeightUnitTv.setText(UnitConfig.getUnitStr());
        mTemperatureUnitList = new ArrayList<>();
        // Celsius and Fahrenheit signs, in that order; their list positions become the stored unit
        // codes.
        mTemperatureUnitList.add("\u2103");
        mTemperatureUnitList.add("\u2109");
        mTemperatureUnit = TemperatureUnitConfig.getCurrentTemperatureUnitString();
        mTemperatureUnitTv.setText(mTemperatureUnit);
    }

    /**
     * 初始化View控件
     */
    private void initView() {
        mWeightUnitRl = (RelativeLayout) findViewById(R.id.weight_unit_rl);
        mWeightUnitTv = (TextView) findViewById(R.id.weight_unit_tx);
        mTemperatureUnitRl = (RelativeLayout) findViewById(R.id.temperature_unit_rl);
        mTemperatureUnitTv = (TextView) findViewById(R.id.temperature_unit_tx);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        mWeightUnitRl.setOnClickListener(v -> showChangeUnitDialog(v));
        mTemperatureUnitRl.setOnClickListener(v -> showChangeBBTUnitDialog(v));
    }

    /**
     * 更改体温单位
     */
    private void showChangeBBTUnitDialog(View view) {
        if (mBBTUnitPicker == null) {
            mBBTUnitPicker = new CyclePickerPop(this, value -> {
                mTemperatureUnit = value;
                // Stores the list position plus one, so Celsius becomes 1 and Fahrenheit 2; a
                // value missing from the list would give 0.
                TemperatureUnitConfig.setCurrentTemperatureUnit(mTemperatureUnitList.indexOf(value) + 1);
                mTemperatureUnitTv.setText(mTemperatureUnit);
            });
        }
        mBBTUnitPicker.setValues(mTemperatureUnitList);
        mBBTUnitPicker.setDefaultPosition(mTemperatureUnitList.indexOf(mTemperatureUnit));
        mBBTUnitPicker.create().showPop(view);
    }


    private void showChangeUnitDialog(View view) {
        if (DeviceConfig.isWeight()) {
            // An empty MAC means no scale is bound, so the unit changes locally with no device
            // command.
            if (TextUtils.isEmpty(BoundDevice.getWeightScaleMac())) {
                showUnitPicker(view, false);
            } else {
                // mWeightScale was fetched in initDate under the same isWeight() check, so this
                // branch expects it to be set.
                if (mWeightScale.online()) {
                    showUnitPicker(view, true);
                } else {
                    // While the bound scale is offline, only a prompt is shown and the unit stays
                    // unchanged.
                    PromptDialog.Builder builder = new PromptDialog.Builder(this);
                    builder.setMessage(getString(R.string.please_connect_change));
                    builder.setTitle(getString(R.string.please_connect));
                    builder.setPositiveButton(getString(R.string.got_it), (dialog, which) -> dialog.dismiss());
                    builder.create().show();
                }
            }
        } else {
            showUnitPicker(view, false);
        }
    }

    private void showUnitPicker(View view, boolean hasDevice) {
        // mUnitPicker keeps the listener from its first creation, so the mode must travel through
        // this field and not through the lambda below.
        mHasDevice = hasDevice;
        showUnitPicker(view, (value) -> {
            if (mHasDevice) {
                // The unit is stored and shown before the scale answers; success writes the same
                // value again, and failure only toasts, leaving the new unit stored.
                mPickedUnit = value;
                UnitConfig.setUnit(mPickedUnit);
                mWeightUnitTv.setText(mPickedUnit);
                // The display string is turned back into the unit code the scale command expects.
                mWeightScale.setUnit(UnitConfig.getUnitByStr(value), mSetUnitCallback);
            } else {
                UnitConfig.setUnit(value);
                mWeightUnitTv.setText(value);
            }
        });
    }

    private void showUnitPicker(View view, CyclePickerPop.CyclePickerListener listener) {
        if (mUnitPicker == null) {
            mUnitPicker = new CyclePickerPop(this, listener);
        }
        mUnitPicker.setValues(mUnitList);
        // Preselects the currently stored unit, looked up by its display string.
        mUnitPicker.setDefaultPosition(mUnitList.indexOf(UnitConfig.getUnitStr()));
        mUnitPicker.create().showPop(view);
    }


    private CommandCallback mSetUnitCallback = new CommandCallback() {
        @Override
        public void success(String pkg) {
            UnitConfig.setUnit(mPickedUnit);
            mWeightUnitTv.setText(mPickedUnit);
        }

        @Override
        public void failed() {
            showToast(R.string.weight_setting_failed);
        }
    };

    @Override
    public void finish() {
        super.finish();
        setTransitionMode(TransitionMode.RIGHT_OUT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null unless initDate found a weight device, so non-weight devices skip the scale
        // lifecycle.
        if (mWeightScale != null) {
            mWeightScale.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWeightScale != null) {
            // Passes the bound MAC on each resume; it may be empty when no scale is bound.
            mWeightScale.onResume(BoundDevice.getWeightScaleMac());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWeightScale != null) {
            mWeightScale.onPause();
        }
    }
}
