/*
 * Shows the details of one bound scale and lets the user unbind it or make it the home-page
 * device; the scale is identified by the MAC and type flag read from the launch intent. For the
 * weight-scale type, the activity registers itself as the connection callback of the shared
 * WeightScale from BluetoothHelper. It forwards onResume, onPause and onDestroy to that scale, and
 * status changes update the online label and the four-segment battery gauge. Unbinding goes
 * through a confirm dialog and then an HTTP post. On success it clears the stored MAC, adjusts the
 * home-page type in DeviceConfig, closes the scale connection and finishes.
 */
package com.calladex.health.function.device;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.DeviceConfig;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.callback.CommandCallback;
import com.calladex.health.lib.bluetooth.callback.GattConnectCallback;
import com.calladex.health.lib.bluetooth.device.WeightScale;
import com.calladex.health.lib.bluetooth.service.BluetoothConfig;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;

/**
 * 设备信息
 *
 */

public class DeviceInfoActivity extends BaseMvpActivity implements View.OnClickListener, GattConnectCallback {

    /**
     * Type codes shared with the intent extra, DeviceConfig and BluetoothConfig.getTagByType;
     * setView treats any value other than 0 as the body-fat path.
     */
    private final int TYPE_WEIGHT = 0;
    private final int TYPE_FAT = 1;

    /**
     * Extra keys written by getStartIntent and read back in initVariables, so both sides must use
     * the same constants.
     */
    private static final String PARAMS_MAC = "mac";
    private static final String PARAMS_TYPE = "type";

    private ImageView mBackIv;
    private ImageView mImageIv;
    private TextView mTitleTv;
    private TextView mStatusTv;
    private TextView mTypeTv;
    private TextView mAddressTv;
    private TextView mUnbindTv;
    private LinearLayout mBattery;
    private View mBatOne;
    private View mBatTwo;
    private View mBatThree;
    private View mBatFour;
    private TextView mSwitchTv;

    /**
     * Set only in initVariables; setView calls toUpperCase on it, so the mac extra must be present
     * at launch.
     */
    private String mMac;
    private int mType;
    /**
     * Stays null for the body-fat type, which is why each lifecycle method checks it before
     * forwarding.
     */
    private WeightScale mWeightScale;

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        // Without an intent, mMac stays null and mType keeps its default of 0.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mMac = intent.getStringExtra(PARAMS_MAC);
        //0体重称，1是体脂称
        mType = intent.getIntExtra(PARAMS_TYPE, 0);
    }

    @Override
    protected void initViews() {
        // The order matters: views must be bound before listeners are attached and before setView
        // fills them.
        setContentView(R.layout.activity_device_info);
        bindView();
        initListener();
        setView();
    }

    private void setView() {
        mTypeTv.setText(BluetoothConfig.getTagByType(mType));
        mAddressTv.setText(mMac.toUpperCase());
        // Only the weight type starts as offline and hooks the connection callback; the body-fat
        // type hides the status row and divider instead.
        if (mType == TYPE_WEIGHT) {
            mTitleTv.setText(R.string.comper_scale);
            mStatusTv.setText(R.string.offline);
            //体重秤，则使用蓝牙服务连接秤
            if (mWeightScale == null) {
                mWeightScale = BluetoothHelper.getWeightScale();
            }
            // From here on, the scale reports connection changes through status().
            mWeightScale.setConnectCallback(this);
        } else {
            mImageIv.setImageResource(R.drawable.device_info_body_fat);
            mTitleTv.setText("Comper智能体脂秤");
            findViewById(R.id.status_rl).setVisibility(View.GONE);
            findViewById(R.id.divider).setVisibility(View.GONE);
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_right_in);
        mImageIv.setAnimation(animation);
        //两个设备都已绑定才显示切换
        if (TextUtils.isEmpty(BoundDevice.getBodyFatScaleMac()) || TextUtils.isEmpty(BoundDevice.getWeightScaleMac())) {
            findViewById(R.id.switch_layout).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWeightScale != null) {
            // Resumes the scale with this device's MAC each time the activity returns to the
            // foreground, paired with onPause below.
            mWeightScale.onResume(mMac);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWeightScale != null) {
            mWeightScale.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWeightScale != null) {
            mWeightScale.onDestroy();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish() so that closing uses the right-out transition.
        setTransitionMode(BaseAppActivity.TransitionMode.RIGHT_OUT);
    }

    private void bindView() {
        mBackIv = (ImageView) findViewById(R.id.iv_back);
        mImageIv = (ImageView) findViewById(R.id.iv_image);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mStatusTv = (TextView) findViewById(R.id.tv_status);
        mTypeTv = (TextView) findViewById(R.id.tv_weight);
        mAddressTv = (TextView) findViewById(R.id.tv_address);
        mUnbindTv = (TextView) findViewById(R.id.tv_unbind);
        mBattery = (LinearLayout) findViewById(R.id.ll_battery);
        mBatOne = findViewById(R.id.bat_one);
        mBatTwo = findViewById(R.id.bat_two);
        mBatThree = findViewById(R.id.bat_three);
        mBatFour = findViewById(R.id.bat_four);
        mSwitchTv = (TextView) findViewById(R.id.switch_home_page);
    }

    private void initListener() {
        mBackIv.setOnClickListener(this);
        mUnbindTv.setOnClickListener(this);
        mSwitchTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_unbind:
                clickUnbind();
                break;
            case R.id.switch_home_page:
                // Records this device's type as the home-page device before closing.
                DeviceConfig.setType(mType);
                //体脂称不支持当前单位，还原为默认单位
                if (mType == TYPE_FAT && UnitConfig.getUnit() == 2) {
                    UnitConfig.setUnit(0);
                }
                finish();
                break;
            default:
                break;
        }
    }

    private void clickUnbind() {
        // The unbind request runs only from the dialog's commit callback, so dismissing the dialog
        // sends nothing.
        DialogTwoButton dialog = new DialogTwoButton(mActivity, new DialogCallBack() {
            @Override
            public void commit() {
                requestUnbind();
            }
        });
        dialog.show();
        // The title and an empty content are set after show().
        dialog.setTitle(getString(R.string.sure_to_unbind));
        dialog.setContent("", false);
    }

    private void requestUnbind() {
        String type;
        // The server receives type "3" for the weight scale and "4" otherwise, along with the MAC.
        if (mType == TYPE_WEIGHT) {
            type = "3";
        } else {
            type = "4";
        }
        OkHttpHelper.post(mActivity)
                .tag(this)
                .host("HealthBind", "unbind")
                .addParams("type", type)
                .addParams("mac", mMac)
                .build(new CommonCallback<NormalBean>() {
                    @Override
                    public void onStart() {
                        // The progress dialog opened here is closed in onFinish, whatever the
                        // outcome.
                        showProgressDialog(R.string.uploading);
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(NormalBean bean) {
                        if (mType == TYPE_WEIGHT) {
                            // A weight unbind clears its MAC and moves the home page to body-fat
                            // only if that scale is still bound; otherwise DeviceConfig is left as
                            // it was.
                            BoundDevice.setWeightScaleMac(null);
                            //体脂称已经绑定，则切换为体脂称为首页
                            if (!TextUtils.isEmpty(BoundDevice.getBodyFatScaleMac())) {
                                DeviceConfig.setType(TYPE_FAT);
                            }
                        } else {
                            BoundDevice.setBodyFatScaleMac(null);
                            //解绑之后还原为体重称
                            DeviceConfig.setType(TYPE_WEIGHT);
                        }
                        showToast(R.string.finish_bind_success);
                        if (mWeightScale != null) {
                            // Closes the connection explicitly before finishing, since onDestroy
                            // only calls the scale's onDestroy.
                            mWeightScale.closeConnect();
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(FailureBean bean) {
                        // On failure, the server message is shown and the screen stays open.
                        showToast(bean.getMsg());
                    }
                });
    }

    @Override
    public void status(boolean isSuccess) {
        // The isSuccess flag is not used; the scale's own online() state decides the label.
        if (mType != TYPE_WEIGHT) return;
        boolean isOnLine = mWeightScale.online();
        String offline = getString(R.string.offline);
        String online = getString(R.string.online);
        String status = mStatusTv.getText().toString();
        // The change is detected by comparing the current label text. The battery is requested
        // only on an offline-to-online change, and the gauge is hidden only on an
        // online-to-offline change, so repeated callbacks with the same state do nothing.
        if (isOnLine && !online.equals(status)) {
            mWeightScale.getBattery(mBatteryCallback);
            mStatusTv.setText(online);
        } else if (!isOnLine && online.equals(status)) {
            mStatusTv.setText(offline);
            mBattery.setVisibility(View.GONE);
        }
    }

    private CommandCallback mBatteryCallback = new CommandCallback() {
        @Override
        public void success(String result) {
            // The result must be a decimal integer string, or parseInt throws
            // NumberFormatException.
            int battery = Integer.parseInt(result);
            mBattery.setVisibility(View.VISIBLE);
            // Segments fill by quarters. For 60, segments one to three show (60 ≥ 0, > 25, > 50,
            // not > 75) with the normal colour and background. For 20, only the first segment
            // shows, in the low colour on the low-battery background.
            mBatOne.setVisibility(battery >= 0 ? View.VISIBLE : View.GONE);
            mBatOne.setBackgroundColor(Color.parseColor(battery <= 25 ? "#f5495c" : "#2a2c2e"));
            mBattery.setBackground(getResources().getDrawable(battery <= 25 ? R.drawable.device_battery_low : R.drawable.device_battery));
            mBatTwo.setVisibility(battery > 25 ? View.VISIBLE : View.GONE);
            mBatThree.setVisibility(battery > 50 ? View.VISIBLE : View.GONE);
            mBatFour.setVisibility(battery > 75 ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Builds the launch intent; type should be 0 for the weight scale or 1 for the body-fat scale,
     * matching initVariables.
     */
    public static Intent getStartIntent(Context context, String mac, int type) {
        Intent intent = new Intent(context, DeviceInfoActivity.class);
        intent.putExtra(DeviceInfoActivity.PARAMS_MAC, mac);
        intent.putExtra(DeviceInfoActivity.PARAMS_TYPE, type);
        return intent;
    }

}
