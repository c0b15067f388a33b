/*
 * Shows the screen after a device is bound: first a weight-unit picker, then a button to start
 * measuring. The type from the start intent decides whether the chosen unit is only stored through
 * UnitConfig or is also sent to the scale over Bluetooth. When the unit is sent to the scale, the
 * stored unit is rolled back if the scale reports failure. A saved flag records that a unit was
 * chosen, so a recreated activity goes straight to the start-measuring view. Bluetooth connection
 * status shows or hides a reusable disconnect dialog, and the scale object follows the activity's
 * resume, pause and destroy calls.
 */
package com.calladex.health.function.device.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.callback.CommandCallback;
import com.calladex.health.lib.bluetooth.callback.GattConnectCallback;
import com.calladex.health.lib.bluetooth.device.WeightScale;
import com.calladex.health.lib.utils.AppUtils;
import com.calladex.health.widget.PromptDialog;

import java.util.ArrayList;

public class BindSuccessActivity extends BaseMvpActivity implements View.OnClickListener,GattConnectCallback {
    private PromptDialog mDisconnectDialog;

    /**
     * Read from the "type" extra; it is 0 when the extra is absent, which selects the branch that
     * writes the unit to the scale.
     */
    private int mType;
    /**
     * True once gotoStartWeight has run; saved across recreation under "pickedUnit".
     */
    private boolean mAlreadyPickedUnit;
    private int mPickedUnit;
    /**
     * Unit that was stored before a write to the scale, put back by the failure callback.
     */
    private int mPreviousUnit;


    /**
     * The type passed here is the only extra, and initVariables reads it back.
     */
    public static Intent getStartIntent(Context context, int type) {
        Intent startIntent = new Intent(context, BindSuccessActivity.class);
        startIntent.putExtra("type", type);
        return startIntent;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        // onRestoreInstanceState runs only after onStart, so the flag is also read here from the
        // creation bundle.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("pickedUnit")) {
                mAlreadyPickedUnit = savedInstanceState.getBoolean("pickedUnit", false);
            }
        }
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mType = intent.getIntExtra("type", 0);
    }

    public int getType(){
        return mType;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_bind_success);
        setTransitionMode(BaseAppActivity.TransitionMode.BOTTOM_IN);
        findViewById(R.id.tv_start_measure).setOnClickListener(this);
        findViewById(R.id.tv_kg).setOnClickListener(this);
        findViewById(R.id.tv_jn).setOnClickListener(this);
        findViewById(R.id.tv_lb).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        // type 1: body fat scale, which has no jin unit
        if (mType == 1){
            findViewById(R.id.tv_jn).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.success_device_iv)).setImageResource(R.drawable.success_body_fat);
            ((TextView) findViewById(R.id.tips_tv)).setText(getResources().getString(R.string.the_unit_display_on_the_scale_will));
            // Jin is hidden for this type, so a stored jin setting is replaced with kg through the
            // branch of setUnit that does not write to the scale.
            if (UnitConfig.getUnit() == UnitConfig.UNIT_JIN){
                setUnit(UnitConfig.UNIT_KG);
            }
        }else{
            // mWeightScale stays null for type 1, which is why setUnit and the lifecycle methods
            // check it before use.
            mWeightScale = BluetoothHelper.getWeightScale();
            mWeightScale.setConnectCallback(this);
        }
        // A recreated activity that already had a unit chosen skips the picker animation and shows
        // the start-measuring view directly.
        if (mAlreadyPickedUnit) {
            gotoStartWeight();
        } else {
            ArrayList<View> views = new ArrayList<>();
            views.add(findViewById(R.id.tv_unit_title));
            views.add(findViewById(R.id.tips_tv));
            views.add(findViewById(R.id.chose_unit_layout));
            AppUtils.Companion.animDeviceBindProcess(views);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_measure:
                // RESULT_OK tells the caller to start measuring; the back button finishes without
                // setting a result, so the caller sees RESULT_CANCELED.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.tv_kg:
                setUnit(UnitConfig.UNIT_KG);
                break;
            case R.id.tv_jn:
                setUnit(UnitConfig.UNIT_JIN);
                break;
            case R.id.tv_lb:
                setUnit(UnitConfig.UNIT_LB);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    private WeightScale mWeightScale;
    /**
     * Example on a weight scale with kg stored: tapping lb stores lb and asks the scale. If the
     * scale fails, kg is stored again and the picker stays on screen, since gotoStartWeight runs
     * only on success.
     */
    private void setUnit(int unit) {
        mPickedUnit = unit;
        // type 0: weight scale, the unit is also written to the device
        if (mType == 0){
            showProgressDialog(R.string.processing);
            // The unit is stored locally before the scale answers, stored again in
            // mSetUnitCallback.success, and the previous unit is restored in mSetUnitCallback.failed.
            mPreviousUnit = UnitConfig.getUnit();
            UnitConfig.setUnit(mPickedUnit);
            if (mWeightScale != null) {
                mWeightScale.setUnit(unit,mSetUnitCallback);
            }
        }else {
            UnitConfig.setUnit(mPickedUnit);
            gotoStartWeight();
        }
    }

    /**
     * Sets the flag so a later recreation returns to this view, and swaps the unit picker layout
     * for the start-measuring layout after starting the views' entry animation.
     */
    private void gotoStartWeight() {
        ArrayList<View> views = new ArrayList<>();
        views.add(findViewById(R.id.device_title1));
        views.add(findViewById(R.id.device_title2));
        views.add(findViewById(R.id.success_device_iv));
        views.add(findViewById(R.id.tv_start_measure));
        AppUtils.Companion.animDeviceBindProcess(views);
        mAlreadyPickedUnit = true;
        findViewById(R.id.ll_chose_unit).setVisibility(View.GONE);
        findViewById(R.id.rl_start_measure).setVisibility(View.VISIBLE);
    }

    /**
     * Success moves on to the start view; failure keeps the picker visible so another unit can be
     * tried.
     */
    private CommandCallback mSetUnitCallback  = new CommandCallback() {
        @Override
        public void success(String msg) {
            dismissProgressDialog();
            UnitConfig.setUnit(mPickedUnit);
            gotoStartWeight();
        }

        @Override
        public void failed() {
            dismissProgressDialog();
            UnitConfig.setUnit(mPreviousUnit);
            showToast(R.string.weight_setting_failed);
        }
    };


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The flag goes into the same bundle that recreation hands back to initVariables and
        // onRestoreInstanceState.
        outState.putBoolean("pickedUnit", mAlreadyPickedUnit);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mAlreadyPickedUnit = savedInstanceState.getBoolean("pickedUnit", false);
    }

    private void showDisconnectDialog() {
        // The dialog is built once and reused, so repeated disconnects do not create new dialogs;
        // its close button only dismisses it.
        if (mDisconnectDialog == null) {
            PromptDialog.Builder builder = new PromptDialog.Builder(mActivity);
            builder.setMessage(getString(R.string.disconnect_content));
            builder.setTitle(getString(R.string.disconnect_title));
            builder.setTitleImage(R.drawable.device_bind_warn);
            builder.setPositiveButton(getString(R.string.close), (dialog, which) -> {
                dialog.dismiss();
            });
            mDisconnectDialog = builder.create();
        }
        // The isShowing guard stops a second show when several disconnect reports arrive in a row.
        if (!mDisconnectDialog.isShowing()) {
            mDisconnectDialog.show();
        }
    }

    private void dismissDisconnectDialog() {
        if (mDisconnectDialog != null && mDisconnectDialog.isShowing()) {
            mDisconnectDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWeightScale != null){
            // Each resume hands the scale the MAC of the bound scale taken from BoundDevice.
            mWeightScale.onResume(BoundDevice.getWeightScaleMac());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWeightScale != null){
            // Pause and destroy are forwarded so the scale object follows the activity's
            // lifecycle.
            mWeightScale.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWeightScale != null){
            mWeightScale.onDestroy();
        }
    }

    @Override
    public void status(boolean connected) {
        if (connected) {
            dismissDisconnectDialog();
        }else{
            showDisconnectDialog();
        }
    }
}
