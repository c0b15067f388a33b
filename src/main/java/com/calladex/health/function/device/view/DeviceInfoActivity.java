/*
 * Shows one bound health device, identified by the MAC and type code passed through
 * getStartIntent, and lets the user unbind it, open its firmware screen or make it the home page
 * device. initVariables reads the extras and initViews binds views and listeners. Each onResume
 * reruns setView to fill the screen for the type and attach connection callbacks, then connects by
 * MAC. Connection changes reach status, which toggles the online text and asks the weight scale
 * for its battery. Unbinding runs through a confirm dialog, a POST and then clearing of locally
 * stored bind data before closing with RESULT_OK.
 */
package com.calladex.health.function.device.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.DeviceConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.config.net.ApiResponse;
import com.calladex.health.config.net.ServiceGenerator;
import com.calladex.health.config.rx.RxHelper;
import com.calladex.health.config.rx.RxSubscriber;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.device.model.ExperiencePlanQueryBean;
import com.calladex.health.function.home.model.GetBindInfoBean;
import com.calladex.health.function.skincare.view.FirmwareVersionActivity;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.callback.CommandCallback;
import com.calladex.health.lib.bluetooth.callback.GattConnectCallback;
import com.calladex.health.lib.bluetooth.device.EarThermometerCallback;
import com.calladex.health.lib.bluetooth.device.EarThermometerScale;
import com.calladex.health.lib.bluetooth.device.ForeHeadScale;
import com.calladex.health.lib.bluetooth.device.WeightScale;
import com.calladex.health.lib.bluetooth.service.BluetoothConfig;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.Router;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;

/**
 * 设备信息
 *
 */
public class DeviceInfoActivity extends BaseMvpActivity implements View.OnClickListener, GattConnectCallback {
    private ImageView mBackIv;
    private ImageView mImageIv;
    private TextView mTitleTv;
    private TextView mStatusTv;
    private TextView mTypeTv;
    private TextView mAddressTv;
    private RelativeLayout rlVersion;
    private TextView versionCode;
    private TextView versionCodeDot;
    private TextView mUnbindTv;
    private LinearLayout mBattery;
    private TextView mSwitchTv;
    /**
     * Counts taps on the MAC row for type 2 while the experience plan row is hidden. It is never
     * reset, so every tap from the fifth on calls addExperiencePlan again until that row becomes
     * visible.
     */
    private int clickCount = 0;
    /**
     * Filled by a successful queryExperiencePlan response; its is_select flag decides whether the
     * experience plan row is shown.
     */
    private ExperiencePlanQueryBean experiencePlanQueryBean;
    private View rl_experience_plan;
    private View rl_mac;

    /**
     * The extras "mac" and "type" are read back in initVariables. The type is one of the codes
     * that setView, clickUnbind and requestUnbind switch on: 0 to 6 and 8.
     */
    public static Intent getStartIntent(Context context, String macAddress, int type) {
        Intent intent = new Intent(context, DeviceInfoActivity.class);
        intent.putExtra("mac", macAddress);
        intent.putExtra("type", type);
        return intent;
    }

    private DialogTwoButton dialogTwoButton;
    private WeightScale mWeightScale;
    private ForeHeadScale mForeheadScale;
    private String mMac;
    private EarThermometerScale earThermometerScale;
    /**
     * Set by setView for type 5, falling back to "1.0" when empty, and shown by onActivityResult
     * when result code 1 comes back.
     */
    private String bbt_new_version;

    /**
     * The device type code from the intent. It is 0, the weight scale case, when the extra is
     * absent.
     */
    private int mType;

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) return;
        mMac = intent.getStringExtra("mac");
        mType = intent.getIntExtra("type", 0);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_device_info);
        setStatusBar();
        // Views must be bound before initListener attaches click handlers to them.
        bindView();
        initListener();
        // The experience plan query applies only to the first skin care device, type 2.
        if (mType == 2) {
            queryExperiencePlan();
        }
    }

    /**
     * Receives the weight scale battery as a decimal string and shows it as up to four segments,
     * one per quarter. For 60, segments one to three are visible, four is hidden, and the normal
     * drawable and dark colour are used. For 20, only segment one shows, in red, on the low
     * drawable. A negative value hides segment one as well but still picks the low style, because
     * it is 25 or less.
     */
    private CommandCallback mBatteryCallback = new CommandCallback() {
        @Override
        public void success(String result) {
            int battery = Integer.parseInt(result);
            mBattery.setVisibility(View.VISIBLE);
            if (battery < 0) {
                mBatOne.setVisibility(View.GONE);
            } else {
                mBatOne.setVisibility(View.VISIBLE);
            }
            mBatOne.setBackgroundColor(Color.parseColor(battery <= 25 ? "#f5495c" : "#2a2c2e"));
            mBattery.setBackground(getResources().getDrawable(battery <= 25 ? R.drawable.device_battery_low : R.drawable.device_battery));
            mBatTwo.setVisibility(battery > 25 ? View.VISIBLE : View.GONE);
            mBatThree.setVisibility(battery > 50 ? View.VISIBLE : View.GONE);
            mBatFour.setVisibility(battery > 75 ? View.VISIBLE : View.GONE);
        }
    };
    /**
     * These are assigned in bindView, before the callback can first run.
     */
    private View mBatOne, mBatTwo, mBatThree, mBatFour;

    private void bindView() {
        mBackIv = findViewById(R.id.iv_back);
        mImageIv = findViewById(R.id.iv_image);
        mTitleTv = findViewById(R.id.tv_title);
        mStatusTv = findViewById(R.id.tv_status);
        mTypeTv = findViewById(R.id.tv_weight);
        mAddressTv = findViewById(R.id.tv_address);

        rlVersion = findViewById(R.id.rl_version);
        versionCode = findViewById(R.id.tv_version_code);
        versionCodeDot = findViewById(R.id.tv_version_dot);
        mUnbindTv = findViewById(R.id.tv_unbind);

        mBattery = findViewById(R.id.ll_battery);
        mBatOne = findViewById(R.id.bat_one);
        mBatTwo = findViewById(R.id.bat_two);
        mBatThree = findViewById(R.id.bat_three);
        mBatFour = findViewById(R.id.bat_four);

        mSwitchTv = findViewById(R.id.switch_home_page);
        rl_experience_plan = findViewById(R.id.rl_experience_plan);

        rl_mac = findViewById(R.id.rl_mac);
    }

    private void initListener() {
        mBackIv.setOnClickListener(this);
        mUnbindTv.setOnClickListener(this);
        mSwitchTv.setOnClickListener(this);
        rl_experience_plan.setOnClickListener(this);
        rl_mac.setOnClickListener(this);
    }

    /**
     * Runs on every onResume and configures the header, status row, version row and device handle
     * for mType. A type outside the cases changes only the tag and address texts and the switch
     * row check.
     */
    private void setView() {
        mTypeTv.setText(BluetoothConfig.getTagByType(mType));
        mAddressTv.setText(mMac.toUpperCase());
        switch (mType) {
            case 0://体重秤
                mTitleTv.setText(R.string.comper_smart_weight_scale);
                mStatusTv.setText(R.string.offline);
                // The weight scale handle is fetched once and kept across resumes. Its connect
                // callback is this activity, so connection changes land in status().
                if (mWeightScale == null) mWeightScale = BluetoothHelper.getWeightScale();
                mWeightScale.setConnectCallback(this);
                rlVersion.setVisibility(View.GONE);
                break;
            case 1://体脂秤
                mImageIv.setImageResource(R.drawable.device_info_body_fat);
                mTitleTv.setText(R.string.comper_smart_body_fat_weight1);
                findViewById(R.id.status_rl).setVisibility(View.GONE);
                findViewById(R.id.divider).setVisibility(View.GONE);
                rlVersion.setVisibility(View.GONE);
                break;
            case 2://美肤仪
                findViewById(R.id.status_rl).setVisibility(View.GONE);
                mImageIv.setImageResource(R.drawable.personal_device_beauty_pic);
                mTitleTv.setText(R.string.comper_smart_skin_care);
                rlVersion.setVisibility(View.VISIBLE);
                // Both skin care types show either the stored old firmware version or, when the
                // profile says an update is needed, only the dot marker instead of the version
                // text.
                String oldCode = SPUtil.get("object", "version_old_code", "", String.class);
                boolean showDot = UserProfileConfig.INSTANCE.getSkinCareScaleIsNeedUpdate(TokenConfig.getMainUid());
                rlVersion.setOnClickListener(this);
                if (showDot) {
                    versionCodeDot.setVisibility(View.VISIBLE);
                    versionCode.setVisibility(View.GONE);
                } else {
                    versionCodeDot.setVisibility(View.GONE);
                    versionCode.setVisibility(View.VISIBLE);
                    versionCode.setText(oldCode + "");
                }
                break;
            case 3://体温枪
                mImageIv.setImageResource(R.drawable.personal_device_forehead_pic);
                mTitleTv.setText(R.string.comper_forehead);
                mStatusTv.setText(R.string.offline);
                // The forehead handle is fetched again on every resume and a callback is added
                // under TAG. onDestroy passes the same TAG back.
                mForeheadScale = BluetoothHelper.getForeHeadScale();
                findViewById(R.id.status_rl).setVisibility(View.GONE);
                mForeheadScale.addCallback(TAG, new ForeHeadScale.ResultCallBack() {
                    @Override
                    public void onConnectState(boolean isConnected) {
                        status(isConnected);
                    }
                });
                rlVersion.setVisibility(View.GONE);
                break;
            case 4://胎心仪
                mImageIv.setImageResource(R.drawable.device_item_txy);
                mTitleTv.setText(R.string.fetal_monitor);
                mStatusTv.setText(R.string.offline);
                findViewById(R.id.status_rl).setVisibility(View.GONE);
                rlVersion.setVisibility(View.GONE);
                break;
            case 5://孕前监测
                // Both stored versions fall back to "1.0" when empty. For example, an empty
                // BBT_VERSION is shown as "v1.0".
                String BBT_VERSION = SPUtil.get("config", "BBT_VERSION", "", String.class);
                bbt_new_version = SPUtil.get("config", "BBT_NEW_VERSION", "", String.class);
                if (TextUtils.isEmpty(BBT_VERSION)) {
                    BBT_VERSION = "1.0";
                }
                if (TextUtils.isEmpty(bbt_new_version)) {
                    bbt_new_version = "1.0";
                }
                rlVersion.setVisibility(View.VISIBLE);
                versionCode.setVisibility(View.VISIBLE);
                versionCode.setText("v" + BBT_VERSION);
                versionCodeDot.setVisibility(View.GONE);
                mImageIv.setImageResource(R.drawable.device_preconception);
                mTitleTv.setText(R.string.preconception_monitor);
                mStatusTv.setText(R.string.offline);
                findViewById(R.id.status_rl).setVisibility(View.GONE);
                break;
            case 6: //耳温枪
                mImageIv.setImageResource(R.drawable.icon_ear_device);
                mTitleTv.setText(R.string.comper_ear_thermometer);
                mStatusTv.setText(R.string.offline);
                earThermometerScale = EarThermometerScale.INSTANCE;
                findViewById(R.id.status_rl).setVisibility(View.GONE);
                earThermometerScale.addCallback(TAG, new EarThermometerCallback() {
                    @Override
                    public void onConnect() {
                        mStatusTv.setText(R.string.online);
                    }

                    @Override
                    public void onDisconnect() {
                        mStatusTv.setText(R.string.offline);
                    }
                });
                // It connects to the ear scale MAC stored in BoundDevice, not to mMac. The version
                // text set below stays hidden because rlVersion is GONE.
                earThermometerScale.connect(BoundDevice.getEarScaleMac());
                rlVersion.setVisibility(View.GONE);
                versionCode.setVisibility(View.VISIBLE);
                versionCodeDot.setVisibility(View.GONE);
                versionCode.setText("v" + SPUtil.getEarScaleVersion());
                break;
            case 8:  //美肤仪2
                findViewById(R.id.status_rl).setVisibility(View.GONE);
                mImageIv.setImageResource(R.drawable.icon_device_info_skinscale2);
                mTitleTv.setText(R.string.comper_skin_scale_2);
                rlVersion.setVisibility(View.VISIBLE);
                String oldCode1 = SPUtil.get("object", "version2_old_code", "", String.class);
                boolean showDot1 = UserProfileConfig.INSTANCE.getSkinCareScale2IsNeedUpdate(TokenConfig.getMainUid());
                rlVersion.setOnClickListener(this);
                if (showDot1) {
                    versionCodeDot.setVisibility(View.VISIBLE);
                    versionCode.setVisibility(View.GONE);
                } else {
                    versionCodeDot.setVisibility(View.GONE);
                    versionCode.setVisibility(View.VISIBLE);
                    versionCode.setText(oldCode1 + "");
                }
                break;
        }
        // The home page switch row is shown only when both a weight scale and a body fat scale are
        // bound. It is hidden if either MAC is empty.
        if (TextUtils.isEmpty(BoundDevice.getBodyFatScaleMac()) || TextUtils.isEmpty(BoundDevice.getWeightScaleMac())) {
            findViewById(R.id.switch_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_unbind:
                clickUnbind();
                break;
            // Only the two skin care types open the firmware screen. Each reads its own stored
            // bind info key, and the result is null when that key is absent. Other types return
            // without doing anything.
            case R.id.rl_version:
                GetBindInfoBean bean;
                if (mType == 2) {
                    bean = SPUtil.get("config", "bind_info_bean", null, GetBindInfoBean.class);
                } else if (mType == 8) {
                    bean = SPUtil.get("config", "bind_info_bean2", null, GetBindInfoBean.class);
                } else return;
                Intent intent = new Intent(this, FirmwareVersionActivity.class);
                intent.putExtra("info", bean);
                startActivity(intent);
                break;
            case R.id.switch_home_page:
                DeviceConfig.setType(mType);
                // Choosing the body fat scale as the home device while the unit is UNIT_JIN resets
                // the unit to UNIT_KG before closing.
                if (mType == 1
                        && UnitConfig.getUnit() == UnitConfig.UNIT_JIN) {
                    UnitConfig.setUnit(UnitConfig.UNIT_KG);
                }
                finish();
                break;
            case R.id.rl_experience_plan:
                Router.INSTANCE.navi2experiencePlan(this);
                break;
            case R.id.rl_mac:
                // Hidden gesture: taps count only for type 2 and only while the experience plan
                // row is not visible.
                if (rl_experience_plan.getVisibility() != View.VISIBLE) {
                    if (mType == 2) {
                        clickCount++;
                        if (clickCount >= 5) {
                            addExperiencePlan();
                        }
                    }
                }
            default:
                break;
        }
    }

    /**
     * The exit transition is set after super.finish, so both the back button and every other
     * finish path use RIGHT_OUT.
     */
    @Override
    public void finish() {
        super.finish();
        setTransitionMode(BaseAppActivity.TransitionMode.RIGHT_OUT);
    }

    /**
     * Logs a delete statistic for types 0 to 6, while type 8 falls to default and logs nothing. It
     * then shows a confirm dialog, and only its commit starts requestUnbind. The dialog is kept in
     * a field so onDestroy can dismiss it.
     */
    private void clickUnbind() {
        switch (mType) {
            case 0:
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_delete_Waight());
                break;
            case 1:
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_delete_BodyFat());
                break;
            case 2:
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_delete_Skincare());
                break;
            case 3:
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_delete_Temp());
                break;
            case 4:
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_delete_Fetal());
                break;
            case 5:
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_delete_Conceiving());
                break;
            case 6:
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Product_delete_EarTemp());
                break;
            default:
                break;
        }
        dialogTwoButton = new DialogTwoButton(mActivity, new DialogCallBack() {
            @Override
            public void commit() {
                requestUnbind();
            }
        });
        dialogTwoButton.show();
        dialogTwoButton.setTitle(getString(R.string.notice));
        dialogTwoButton.setContent(getString(R.string.sure_to_unbind),
                true);
    }

    /**
     * Maps the local type code to the server's type string. For example, mType 2 sends "5" with
     * the reversed MAC, and mType 0 or any unlisted code sends "3".
     */
    private void requestUnbind() {
        String type;
        String mac = mMac;
        switch (mType) {
            case 5:
                type = "1";
                break;
            case 2:
                type = "5";
                // Skin care devices are unbound with their MAC reversed. The reversed value
                // is used only for this request, and mMac keeps the original.
                mac = StringUtil.reverseMacAddress(mMac);
                break;
            case 8:
                type = "8";
                mac = StringUtil.reverseMacAddress(mMac);
                break;
            case 1:
                type = "4";
                break;
            case 4:
                type = "2";
                break;
            case 3:
                type = "6";
                break;
            case 6:
                type = "7";
                break;
            default:
                type = "3";
                break;
        }
        OkHttpHelper.post(mActivity).tag(this)
                .host("Health2Bind/unbind")
                .tag(TAG)
                .addParams("type", type)
                .addParams("mac", mac)
                .build(new CommonCallback<NormalBean>() {
            @Override
            public void onStart() {
                showProgressDialog(R.string.uploading);
            }

            // Clears the local bind record for the unbound type. For type 0, the home type moves
            // to 1 if a body fat scale is still bound. Type 1 always resets the home type to 0.
            // Both skin care types also clear their stored versions and bind info, drop the update
            // flag and re-enable the upgrade prompt.
            @Override
            public void onSuccess(NormalBean normalBean) {
                if (mType == 0) {
                    BoundDevice.setWeightScaleMac(null);
                    if (!TextUtils.isEmpty(BoundDevice.getBodyFatScaleMac())) {
                        DeviceConfig.setType(1);
                    }
                } else if (mType == 1) {
                    BoundDevice.setBodyFatScaleMac(null);
                    DeviceConfig.setType(0);
                } else if (mType == 3) {
                    BoundDevice.setForeHeadScaleMac(null);
                    SPUtil.put("object", "firstForeheadMain", true);
                } else if (mType == 2) {
                    BoundDevice.setBeautyScaleMac(null);
                    SPUtil.put("object", "version_new_code", "");
                    SPUtil.put("object", "version_old_code", "");
                    SPUtil.put("config", "bind_info_bean", null);
                    UserProfileConfig.INSTANCE.setSkinCareScaleIsNeedUpdate(TokenConfig.getMainUid(), false);
                    UserProfileConfig.INSTANCE.needShowSkinUpgradePrompt(true);
                } else if (mType == 4) {
                    BoundDevice.setFetalScaleMac(null);
                } else if (mType == 5) {
                    BoundDevice.setPreconceptionScaleMac(null);
                } else if (mType == 6) {
                    // The ear scale's TAG callback is passed to onDestroy here. onDestroy of the
                    // activity passes it again later.
                    BoundDevice.setEarScaleMac(null, "");
                    earThermometerScale.onDestroy(TAG);
                } else if (mType == 8) {
                    BoundDevice.setBeauty2ScaleMac(null);
                    SPUtil.put("object", "version2_new_code", "");
                    SPUtil.put("object", "version2_old_code", "");
                    SPUtil.put("config", "bind_info_bean2", null);
                    UserProfileConfig.INSTANCE.setSkinCareScale2IsNeedUpdate(TokenConfig.getMainUid(), false);
                    UserProfileConfig.INSTANCE.needShowSkin2UpgradePrompt(true);
                }
                // Every device handle this screen obtained is disconnected before RESULT_OK is
                // set, so the caller sees success only after local state is cleared.
                showToast(R.string.finish_bind_success);
                if (mWeightScale != null) {
                    mWeightScale.closeConnect();
                }
                if (mForeheadScale != null) {
                    mForeheadScale.disConnect();
                }
                if (earThermometerScale!=null){
                    earThermometerScale.disConnect();
                }
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(FailureBean failureBean) {
                showToast(failureBean.getMsg());
            }

            // Closes the progress dialog opened in onStart, whether the request succeeded or
            // failed.
            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Releases each handle that setView created and dismisses the confirm dialog if it is still
     * open.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWeightScale != null) {
            mWeightScale.onDestroy();
        }
        if (mForeheadScale != null) {
            mForeheadScale.onDestroy(TAG);
        }
        if (dialogTwoButton != null) {
            dialogTwoButton.dismiss();
            dialogTwoButton = null;
        }
        if (earThermometerScale != null) {
            earThermometerScale.onDestroy(TAG);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setView runs first, so the fields it assigns are set before connecting by mMac,
        // including on the first resume.
        setView();
        // Handles exist only for the types whose setView branch created them. The weight scale
        // resumes with mMac, and the forehead scale connects to mMac.
        if (mWeightScale != null) {
            mWeightScale.onResume(mMac);
        }
        if (mForeheadScale != null) {
            mForeheadScale.connect(mMac);
        }
    }

    /**
     * Pauses the weight and forehead scale handles that setView created.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mWeightScale != null) {
            mWeightScale.onPause();
        }
        if (mForeheadScale != null) {
            mForeheadScale.onPause();
        }
    }

    /**
     * Acts only for the weight scale (0) and the forehead scale (3). It ignores the isConnected
     * argument and reads the live state from the device handle. Comparing with the current label
     * makes it react only to changes: going from offline to online fetches the battery once, and
     * going back hides the battery.
     */
    @Override
    public void status(boolean isConnected) {
        if (mType != 0 && mType != 3) {
            return;
        }
        boolean isOnline = false;
        switch (mType) {
            case 0:
                isOnline = mWeightScale.online();
                break;
            case 3:
                isOnline = mForeheadScale.isConnected();
                break;
            default:
                break;
        }
        String offline = getString(R.string.offline);
        String online = getString(R.string.online);
        String statusText = mStatusTv.getText().toString();
        if (isOnline && !online.equals(statusText)) {
            // only the weight scale reports its battery level
            if (mWeightScale != null) {
                mWeightScale.getBattery(mBatteryCallback);
            }
            mStatusTv.setText(online);
        } else if (!isOnline && online.equals(statusText)) {
            mStatusTv.setText(offline);
            mBattery.setVisibility(View.GONE);
        }
    }

    /**
     * Only the result code is checked. A code of 1 from any launched activity shows
     * bbt_new_version and makes the version text unclickable.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            versionCode.setText("v" + bbt_new_version);
            versionCode.setClickable(false);
        }
    }

    private void queryExperiencePlan() {
        String oldCode = SPUtil.get("object", "version_old_code", "", String.class);
        if (StringUtil.compareVersion(oldCode, "2.0.0.0") < 0) {
            return;
        }
        addSubscription(ServiceGenerator.INSTANCE.getApiService()
                .queryExperiencepLan(5, oldCode)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<ApiResponse<ExperiencePlanQueryBean>>() {
                    @Override
                    protected void _onNext(ApiResponse<ExperiencePlanQueryBean> t) {
                        if (t.getStatus() == 1) {
                            experiencePlanQueryBean = t.getData();
                            if (experiencePlanQueryBean.is_select() == 1) {
                                rl_experience_plan.setVisibility(View.VISIBLE);
                            } else {
                                rl_experience_plan.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.show(t.getMsg());
                        }

                    }
                }));
    }

    private void addExperiencePlan() {
        String oldCode = SPUtil.get("object", "version_old_code", "", String.class);
        if (StringUtil.compareVersion(oldCode, "2.0.0.0") < 0) {
            return;
        }
        addSubscription(ServiceGenerator.INSTANCE.getApiService()
                .addExperiencepLan(5, SPUtil.get("object", "version_old_code", "", String.class))
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<ApiResponse<Object>>(this) {
                    @Override
                    protected void _onNext(ApiResponse<Object> t) {
                        if (t.getStatus() == 1) {
                            rl_experience_plan.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtil.show(t.getMsg());
                        }

                    }
                }));
    }
}
