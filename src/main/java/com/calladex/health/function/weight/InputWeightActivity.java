/*
 * Records one weight entry, either typed in on a horizontal scrolling ruler or read from a bound
 * Bluetooth scale, then uploads it and opens the result screen. The two input panels share one
 * container and swap with a two-stage 3D flip; `index` tracks which panel is active, and it
 * decides whether the scale connection is resumed or closed. Scale readings arrive through the
 * WeightScale callbacks: live readings update the display, and a stable reading starts a four-step
 * blink chain whose last step saves the value. In baby mode, the first stable reading is the adult
 * alone and a later one is the adult holding the baby; the difference is saved. Saving builds a
 * dash-separated record from the picked date and time, posts it, stores the returned id locally
 * and finishes.
 */
package com.calladex.health.function.weight;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.data.Weight;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.login.ChooseDevicesActivity;
import com.calladex.health.function.login.model.FinishInputWeightBean;
import com.calladex.health.function.user.AddUserActivity;
import com.calladex.health.function.weight.bean.AddCurrentweightBean;
import com.calladex.health.function.weight.view.ChooseUserDialog;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.callback.BluetoothCallback;
import com.calladex.health.lib.bluetooth.callback.GattConnectCallback;
import com.calladex.health.lib.bluetooth.command.BluetoothController;
import com.calladex.health.lib.bluetooth.device.WeightScale;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.lib.utils.Rotate3D;
import com.calladex.health.lib.utils.StatusBarUtil;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.widget.CyclePickerPopTwo;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.datePicker.DatePickerDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Screen that takes one weight measurement and saves it. It acts as its own listener for clicks,
 * ruler touches, scale readings, the scale connection, Bluetooth state and the blink animations,
 * so most control flow comes back through the callback methods below.
 */
public class InputWeightActivity extends BaseMvpActivity implements View.OnTouchListener, View.OnClickListener, WeightScale.CallBack, GattConnectCallback, Animation.AnimationListener, BluetoothCallback {
    /**正常称重模式*/
    private static final int NORMAL_MODE = 1;
    /**宝宝称重模式*/
    private static final int BABY_MODE = 2;

    /**
     * Value of the "from" extra that onSuccess compares against after saving.
     */
    public static final int INTENT_FROM_WEIGHT_CHART = 0x11;
    private TextView mDateTv;
    private TextView mTimeTv;
    private TextView mValueTv;
    private TextView mResultTv;
    private TextView mTitleText;
    private TextView mTipsTv;
    private TextView mWeightStatusTv;
    private HorizontalScrollView mRuler;
    private LinearLayout mRulerLl, mBabyModeLl;
    private LinearLayout mManualInputLl, mDevicesInputLl;
    private FrameLayout flContainer;
    private TextView mChangeInputBtn;
    private View mRoundView;

    /**
     * Upper end of the ruler in display units; initViews replaces the default once a default user
     * exists.
     */
    private double mMaxScale = 150;
    /**
     * Value of the first ruler cell; each later cell adds one whole unit.
     */
    private int mStartScale;
    /**
     * Current ruler value as text; it is read by postResult and rewritten by updateValue.
     */
    private String mLastResult;
    /**
     * Scroll offset seen on the previous updateValue call, used to tell whether the ruler is still
     * moving.
     */
    private int mLastScroll;
    /**
     * Ruler width in pixels; it stays 0 until measured, and that 0 is the signal that the ruler
     * still has to be built.
     */
    private int mScreenWidth;
    private DecimalFormat fnum = StringUtil.getFormat("#.0");

    /**
     * Picked measurement date and time; mMonth is 1-based here, unlike Calendar.MONTH.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    private Calendar mCalendar = Calendar.getInstance();
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Starts on the manual panel when no scale MAC is stored, and on the Bluetooth panel
     * otherwise.
     */
    private int index = StringUtil.isEmpty(BoundDevice.getWeightScaleMac()) ? 1 : 0;  //0:蓝牙称重，1:手动输入
    private DialogTwoButton mOpenBluetoothDialog;
    private User user;

    private int from = 0;
    private String macAddress;
    private int curMode = NORMAL_MODE;  //正常模式,1:正常称重模式；2:宝宝称重模式
    /**
     * Set once the baby's weight has been derived; after that the display is frozen and the next
     * blink chain saves.
     */
    private boolean babyModeDone = false;
    /**
     * True while the adult's stable reading is blinking in baby mode, so live readings do not
     * overwrite it.
     */
    private boolean mKeepStableWeight = false;
    /**
     * Adult weight in display units, captured from the first stable reading in baby mode; 0 means
     * it is not recorded yet.
     */
    private float stableWeight = 0;
    private WeightScale weightScale;
    private Animation animation1, animation2, animation3, animation4;
    /**
     * Weight that the end of the blink chain saves: the raw scale reading in normal mode, or the
     * display-unit baby weight in baby mode.
     */
    private String finalWeight;
    /**
     * Counts finished blink animations from 1 to 4 so that onAnimationEnd knows which fade to
     * start next.
     */
    private int times = 0;
    /**
     * True while the baby choice dialog is open; scale readings are ignored during that time.
     */
    private boolean mDialogShowing;
    private boolean isHomeAdd;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_input_weight);
        // The subscription is registered before anything else, so a finish event can close this
        // screen at any point after creation.
        initRx();
        parseIntentFrom();
        containUnit(true);
        mValueTv = (TextView) findViewById(R.id.tv_tzc_value);
        mDateTv = (TextView) findViewById(R.id.tv_date);
        mTimeTv = (TextView) findViewById(R.id.tv_time);
        mTitleText = (TextView) findViewById(R.id.tv_tzc_status);
        mTipsTv = (TextView) findViewById(R.id.tv_tzc_hint);
        mResultTv = (TextView) findViewById(R.id.tv_result_tzc);
        mRoundView = findViewById(R.id.rl_round);
        mWeightStatusTv = (TextView) findViewById(R.id.tv_tc_type);
        mRuler = (HorizontalScrollView) findViewById(R.id.scroll_ruler);
        mRulerLl = (LinearLayout) findViewById(R.id.ruler_layout);
        mBabyModeLl = (LinearLayout) findViewById(R.id.ll_mode_layout);
        flContainer = (FrameLayout) findViewById(R.id.frame_layout);
        mManualInputLl = (LinearLayout) findViewById(R.id.ll_manual_input);
        mDevicesInputLl = (LinearLayout) findViewById(R.id.ll_devices_input);
        mChangeInputBtn = findViewById(R.id.tv_input_mode);
        //添加体重计设备
        findViewById(R.id.buy_bind_device).setOnClickListener(this);
        //蓝牙体重计或者手动输入
        View inputModeDeviceView = findViewById(R.id.tv_input_mode_device);
        inputModeDeviceView.setOnClickListener(this);

        findViewById(R.id.tv_input_mode_manual).setOnClickListener(this);
        findViewById(R.id.back_device).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.baby_mode_tv).setOnClickListener(this);
        mChangeInputBtn.setOnClickListener(this);
        mRuler.setOnTouchListener(this);
        mDateTv.setOnClickListener(this);
        mTimeTv.setOnClickListener(this);

        // Without a default user the ruler keeps mStartScale 0 and a null mLastResult, so
        // postResult does nothing.
        user = UserConfig.getDefault();
        if (user == null){
            return;
        }
        boolean isChild = user.isChild();
        // Adults start at 50 on a ruler from 5 to 150, and children start at 5 on a ruler from 2
        // to 50. All three numbers pass through UnitConfig.getCurrentValue, and mStartScale is
        // truncated to an int.
        mLastResult = isChild ? "5" : "50";
        mStartScale = (int) UnitConfig.getCurrentValue(isChild ? 2 : 5);
        mMaxScale = UnitConfig.getCurrentValue(isChild ? 50 : 150);
        mLastResult = String.valueOf(UnitConfig.getCurrentValue(Double.parseDouble(mLastResult)));
        mValueTv.setText(mLastResult);

        TextView tvTzcUnit = (TextView) findViewById(R.id.tv_tzc_unit);
        tvTzcUnit.setText(getString(R.string.weight) + "/" + UnitConfig.getUnitStr());
        TextView tvRuleUnit = (TextView) findViewById( R.id.tv_ruler_unit);
        tvRuleUnit.setText(UnitConfig.getUnitStr());
        initAnim();

        long currentTimeMillis = System.currentTimeMillis();
        mTimeTv.setText(DateUtils.INSTANCE.format(currentTimeMillis, "HH:mm"));
        setDefaultDate(currentTimeMillis);

        String mac = BoundDevice.getWeightScaleMac();
        View bindDeviceView = findViewById(R.id.rl_bind_device);
        // With no bound scale, only the manual panel and the bind prompt show, and the ruler
        // scrolls to the default value after 300 ms.
        if (StringUtil.isBlank(mac)) {//如果未绑定蓝牙体重计设备
            StatusBarUtil.compat(this, Color.parseColor("#7e6bf6"));
            inputModeDeviceView.setVisibility(View.GONE);
            bindDeviceView.setVisibility(View.VISIBLE);
            mDevicesInputLl.setVisibility(View.GONE);
            postResult(300);
        } else {
            bindDeviceView.setVisibility(View.GONE);
            macAddress = mac;
            mManualInputLl.setVisibility(View.GONE);
            mDevicesInputLl.setVisibility(View.VISIBLE);
            // bluetoothEnable can finish the activity or open the enable dialog; the scale is
            // still wired up whenever the helper is initialized, even if the adapter is off.
            bluetoothEnable();
            if (BluetoothHelper.initialized()) {
                WeightScale();
                BluetoothController.getInstance().setBluetoothCallback(this);
            }
            // A child user is weighed in baby mode directly, so the baby mode entry is hidden.
            if (isChild) {
                setBabyMode();
                mBabyModeLl.setVisibility(View.GONE);
            } else {
                mBabyModeLl.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initRx() {
        // Any FinishInputWeightBean posted on the RxBus closes this screen.
        addSubscription(RxBus.INSTANCE.toObservable(FinishInputWeightBean.class).subscribe(bean -> finish()));
    }

    private void parseIntentFrom() {
        Intent intent = getIntent();
        if (intent == null){
            return;
        }
        from = intent.getIntExtra("from", 0);
        if (intent.hasExtra("HomeAddMeasure")){
            isHomeAdd = intent.getBooleanExtra("HomeAddMeasure",false);
        }
    }

    /**
     * Switches the prompts to the adult-first step and hides the input switch button, so the panel
     * cannot flip while baby mode is active.
     */
    private void setBabyMode() {
        curMode = BABY_MODE;   //宝宝模式
        mBabyModeLl.setVisibility(View.GONE);
        mWeightStatusTv.setText(R.string.weight_baby_mode);
        mTitleText.setText(R.string.weight_adult_first);
        mTipsTv.setText(R.string.weight_adult_first_tips);
        mChangeInputBtn.setVisibility(View.GONE);
    }

    /**
     * 初始化动画
     */
    private void initAnim(){
        //渐隐 --->>渐现  -->> 渐隐 ---->>渐现
        animation1   =    new  AlphaAnimation( 1.0f ,  0.1f);
        // Each fade lasts 250 ms. With the start offsets below, the chain runs 1000 + 250 + 250 +
        // 500 + 250 + 250 = 2500 ms before onAnimationEnd adds its 500 ms save delay.
        animation1.setDuration( 250 );
        animation1.setFillAfter( true );
        animation2  =  new  AlphaAnimation( 0.1f ,  1.0f);
        animation2.setDuration( 250 );
        animation2.setFillAfter( true );
        animation3   =    new  AlphaAnimation( 1.0f ,  0.1f);
        animation3.setDuration( 250 );
        animation3.setFillAfter( true );
        animation4  =  new  AlphaAnimation( 0.1f ,  1.0f);
        animation4.setDuration( 250 );
        animation4.setFillAfter( true );
        //动画加载监听
        animation1.setAnimationListener( this );
        animation2.setAnimationListener( this );
        animation3.setAnimationListener( this );
        animation4.setAnimationListener( this );
        //延时动画开始
        animation1.setStartOffset(1000);
        animation2.setStartOffset(0);
        animation3.setStartOffset(500);
        animation4.setStartOffset(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scale reconnects only on the Bluetooth panel, with the adapter on and the scale
        // instance already created.
        if (index == 0) {
            if (bluetoothEnable() && weightScale !=null) {
                weightScale.onResume(macAddress);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (weightScale != null){
            weightScale.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the controller callback so it no longer calls back into this destroyed activity.
        BluetoothController.getInstance().setBluetoothCallback(null);
        if (weightScale != null){
            weightScale.onDestroy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The ruler width is known only after layout. If the manual panel is hidden at this point
        // the width is 0, and showView rebuilds the ruler later.
        if (mScreenWidth == 0) {
            mScreenWidth = mRuler.getWidth();
            constructRuler();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit transition matches the panel being left: right for manual input, bottom for the
        // scale.
        if (index == 1) {
            setTransitionMode(BaseAppActivity.TransitionMode.RIGHT_OUT);
        } else {
            setTransitionMode(BaseAppActivity.TransitionMode.BOTTOM_OUT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_device:
            case R.id.tv_input_mode_manual:
                finish();
                break;
            case R.id.btn_save:
                // Saves whatever the big value text shows; on the manual panel that is the ruler
                // value.
                clickSave(Double.valueOf(mValueTv.getText().toString()));
                break;
            case R.id.tv_input_mode:
            case R.id.tv_input_mode_device:
                // To the scale: the container rotates 0→90, then SwapViews(1) brings the device
                // panel in from -90. WeightScale() must run before onResume because it creates the
                // instance. If Bluetooth is off, connecting waits for state(true).
                if (index == 1) {// 翻转到蓝牙称重
                    applyRotation(1, 0, 90);
                    index = 0;
                    if (bluetoothEnable()) {
                        WeightScale();
                        weightScale.onResume(macAddress);
                    }
                    //黑色状态栏
                    StatusBarUtil.compat(this, 0xFF000000);
                } else { // 翻转到手动输入
                    // To manual: the container rotates 0→-90, then SwapViews(0) brings the manual
                    // panel in from 90, and the scale connection is closed.
                    applyRotation(0, 0, -90);
                    index = 1;
                    closeScale();
                    StatusBarUtil.compat(this, Color.parseColor("#877bd2"));
                }
                break;
            case R.id.buy_bind_device: //添加体重计
                jumpChooseDeviceActivity();
                break;
            case R.id.baby_mode_tv: //宝宝称重模式
                List<User> babyList = UserConfig.getBabyList();
                showChooseBabyDialog(babyList);
                break;
            case R.id.tv_date:
                clickDate();
                break;
            case R.id.tv_time:
                clickTime();
                break;
            default:
                break;
        }

    }

    /**
     * 跳转到选择设备
     */
    private void jumpChooseDeviceActivity() {
        Intent intent = new Intent(this, ChooseDevicesActivity.class);
        intent.putExtra("from", ChooseDevicesActivity.INTENT_FROM_WEIGHT_SCALE);
        startActivity(intent);
        overridePendingTransition(R.anim.bottom_in, R.anim.fade_out);
    }

    /**
     * 宝宝称重弹窗提示
     */
    private void showChooseBabyDialog(List<User> babyList) {
        // The flag blocks scale readings while a dialog is open; each branch clears it when its
        // dialog is dismissed, or at once in the single-baby case.
        mDialogShowing = true;
        if (ListUtil.isEmpty(babyList)) {//没有宝宝的情况
            // No babies: the dialog offers to add one, and onActivityResult enters baby mode when
            // request 1001 returns RESULT_OK.
            ChooseUserDialog.createBaby(this)
                    .setDismissListener(dialog -> mDialogShowing = false)
                    .setPositiveCallback(user ->
                            startActivityForResult(AddUserActivity.getStartIntent(mActivity, true), 1001))
                    .show();
        } else if (babyList.size() > 1) {//有多个宝宝的情况
            ChooseUserDialog.chooseBaby(this, babyList)
                    .setDismissListener(dialog -> mDialogShowing = false)
                    .setPositiveCallback(user -> {
                        // The chosen baby becomes the active user tag, and the save later uploads
                        // for that user.
                        TokenConfig.setUserTag(user.getUserTag());
                        setBabyMode();
                    })
                    .setNegativeCallback(user -> startActivityForResult(AddUserActivity.getStartIntent(mActivity, true), 1001))
                    .show();
        } else {//有1个宝宝的情况
            mDialogShowing = false;
            // With exactly one baby, it is chosen without a dialog.
            TokenConfig.setUserTag(babyList.get(0).getUserTag());
            setBabyMode();
        }
    }

    private void showOpenBluetoothDialog() {
        if (isDestroyed()) return; // Destroyed activity cannot use any more context
        // The dialog is built once and reused; confirming turns the adapter on, and the isShowing
        // check keeps it from opening twice.
        if (mOpenBluetoothDialog == null) {
            mOpenBluetoothDialog = new DialogTwoButton(mActivity, new DialogCallBack() {

                @Override
                public void commit() {
                    mBluetoothAdapter.enable();
                }

            });
            mOpenBluetoothDialog.setTitle(getString(R.string.notice));
            mOpenBluetoothDialog.setContent(getString(R.string.bind_buy_bluetooth_tips), true);
            mOpenBluetoothDialog.setButtonText(getString(R.string.commit), getString(R.string.cancel));
        }
        if (!mOpenBluetoothDialog.isShowing()) {
            mOpenBluetoothDialog.show();
        }
    }

    /**
     * Returns true only when the helper is initialized and the adapter is on. Without the helper,
     * it shows a toast and finishes; with the adapter off, it opens the enable dialog.
     */
    private boolean bluetoothEnable() {
        if (!BluetoothHelper.initialized()) {
            showToast(R.string.bluetooth_support_failed);
            finish();
            return false;
        }
        mBluetoothAdapter = BluetoothHelper.getAdapter();
        if (!mBluetoothAdapter.isEnabled()) {
            showOpenBluetoothDialog();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void getPromptlyWeight(String weight) {
        if (mDialogShowing){
            return;
        }

        if (curMode != BABY_MODE) {
            //称重时更新页面布局
            changeStatusShow(getString(R.string.measuring), getString(R.string.weight_normal_tips), weight);
            mBabyModeLl.setVisibility(View.GONE);
        } else {
            if (mKeepStableWeight){
                return;
            }
            updateBabyModeShow(weight); //宝宝模式称重
        }

    }

    @Override
    public void getStableWeight(String weight) {
        if (mDialogShowing){
            return;
        }

        float weightValue = Float.parseFloat(weight);
        if (weightValue <= 0){
            return;
        }

        if (curMode != BABY_MODE) { //正常模式
            twinkleResult();
            finalWeight = weight;
        } else { // 宝宝称重模式
            if (babyModeDone) { // 已经称重成功了
                twinkleResult();
            } else {
                // First stable value in baby mode: store the adult weight and hold the display
                // until the blink ends.
                if (stableWeight == 0) { // 记录成人稳定的体重
                    stableWeight = (float) UnitConfig.getCurrentValue(weightValue);
                    mKeepStableWeight = true;
                    twinkleResult();
                } else {
                    // The stored adult weight is converted back with formatKg so it is compared
                    // against the raw reading. Readings that differ by less than 2 keep waiting.
                    // If conversions leave values unchanged, adult 60.0 followed by 64.5 gives a
                    // difference of 4.5 and finalWeight "4.5".
                    double formatKg = UnitConfig.formatKg(stableWeight);
                    if (Math.abs(formatKg - weightValue) >= 2) {
                        babyModeDone = true;
                        finalWeight = String.valueOf(Math.abs(UnitConfig.getCurrentValue(weightValue) - stableWeight));
                        twinkleResult();
                        stableWeight = 0;
                    }
                }
            }
        }
    }

    private void twinkleResult() {
        // Starts the four-fade chain; onAnimationEnd counts the steps and saves at the end.
        mResultTv.startAnimation( animation1 );
    }

    @Override
    public void stopMeasuring() {
        // The scale stopped measuring, so the display resets and normal mode shows the baby mode
        // entry again.
        mResultTv.setText("0.0");
        if (curMode != BABY_MODE) {
            mBabyModeLl.setVisibility(View.VISIBLE);
        }
    }

    private synchronized void changeStatusShow(String status, String tips , String result){
        // The display freezes once a baby result exists, or once a normal-mode final weight is
        // set, so later live readings cannot change what is about to be saved.
        if (curMode == BABY_MODE && babyModeDone){
            return;
        }
        if (!TextUtils.isEmpty(finalWeight) && curMode == NORMAL_MODE && !babyModeDone){
            return;
        }
        mResultTv.setText(UnitConfig.getStr(result));
        mTipsTv.setText(tips);
        mTitleText.setText(status);

        // The circle is sized from the raw reading, not the unit-converted text.
        float weight = Float.parseFloat(result);
        setRoundSize(weight);
    }

    //宝宝称重模式状态界面更新
    private void updateBabyModeShow(String weight) {
        // Before the adult is recorded the adult-first prompts show; after that the baby-step
        // prompts show.
        String text = stableWeight == 0 ? getString(R.string.weight_adult_first) : getString(R.string.weight_baby_mode);
        String tips = stableWeight == 0 ? getString(R.string.weight_adult_first_tips) : getString(R.string.weight_baby_second_tips);
        changeStatusShow(text, tips, weight);
    }

    private void setRoundSize(float weight) {
        // 圆环控件需要动态改变宽高
        int minSize = DensityUtil.dipTpx(mActivity, 175.0f);
        int maxSize = DensityUtil.dipTpx(mActivity, 325.0f);
        float ratio = weight / 150f;
        int size = (int) (maxSize * ratio + minSize * (1 - ratio));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRoundView.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        mRoundView.setLayoutParams(layoutParams);
    }

    /**
     * 保存体重数据
     */
    private void clickSave(double weight) {
        Calendar c = Calendar.getInstance( Locale.CHINA );
        // Month goes back to 0-based for Calendar and seconds are set to 0; dividing by 1000 gives
        // epoch seconds.
        c.set( mYear, mMonth - 1, mDay, mHour, mMinute, 0 );
        long currentTime = c.getTimeInMillis() / 1000;
        // A zero weight is never submitted.
        if (weight == 0d) { return; }
        submitWeightForNet(weight + "", currentTime); //体重数据上传服务器
    }

    /**
     * 网络保存体重数据
     */
    private void submitWeightForNet(final String currentWeight, final long currentTime) {
        String bmi = null;
        String weightKg = null;
        String weightJ = null;
        String weightLb = null;
        final int unit = UnitConfig.getUnit();
        // currentWeight is in the configured unit; the other two units are derived from it so all
        // three values are sent.
        if (unit == UnitConfig.UNIT_KG) {
            //单位是kg
            weightKg = currentWeight;
            weightJ = UnitConfig.kgToJin2(Double.parseDouble(currentWeight)) + "";
            weightLb = UnitConfig.kgToLb2(Double.parseDouble(currentWeight)) + "";
        } else if (UnitConfig.UNIT_JIN == unit) {
            //单位是斤
            weightJ = currentWeight;
            weightLb = UnitConfig.jinTolb2(Double.parseDouble(currentWeight)) + "";
            weightKg = UnitConfig.jinToKg2(Double.parseDouble(currentWeight)) + "";

        } else if (UnitConfig.UNIT_LB == unit) {
            //单位是磅
            weightLb = currentWeight;
            weightKg = UnitConfig.lbToKg2(Double.parseDouble(currentWeight)) + "";
            weightJ = UnitConfig.lbTojin2(Double.parseDouble(currentWeight)) + "";
        }
        // Uploads for the active user tag, which may be a baby chosen for baby mode, and falls
        // back to the default user.
        User uploadUser = UserConfig.getUser(TokenConfig.getUserTag());
        if (uploadUser == null) {
            uploadUser = user;
        }
        // Record layout is master-uid-kg-time-1-0-jin-lb followed by ";". For example, a kg entry
        // of 60.0 becomes "<master>-<uid>-60.0-<seconds>-1-0-<jin>-<lb>;".
        bmi =   uploadUser.getMaster() + "-" + uploadUser.getUid() + "-" + weightKg + "-" + currentTime + "-" + 1 + "-" + 0 + "-" + weightJ + "-" + weightLb + ";";

        OkHttpHelper.post(this)
                .host("Health2Weight/synchronization")
                .tag(TAG)
                .addParams("bmi", bmi)
                .build(new CommonCallback<AddCurrentweightBean>() {
                    @Override
                    public void onSuccess(AddCurrentweightBean result) {
                        String fwid;
                        // The first returned id links the local row to the server record; the
                        // local row stores the weight in the current unit.
                        fwid = result.getIds().get(0).getFwid();
                        Weight weight = DataConfig.addWeightWithFwid(TokenConfig.getUserTag(), currentTime,
                                true, Integer.parseInt(fwid), Double.parseDouble(currentWeight), UnitConfig.getUnit());

                        if( weight != null) {
                            if (from != INTENT_FROM_WEIGHT_CHART) {
                                startActivity(WeightResultActivity.getStartIntent(InputWeightActivity.this, TokenConfig.getUserTag(),
                                        String.valueOf(weight.getId()), 0, isHomeAdd,false));
                            } else {
                                startActivity(WeightResultActivity.getStartIntent(InputWeightActivity.this, TokenConfig.getUserTag(),
                                        String.valueOf(weight.getId()), 0, isHomeAdd,false));
                            }
                        }
                        // Finishes after a successful upload, whether or not the local row was
                        // created.
                        finish();
                    }
                });
    }

    private void WeightScale() {
        // Gets the scale lazily and re-registers this activity as its connect callback on every
        // call.
        if (weightScale == null) {
            weightScale = BluetoothHelper.getWeightScale();
        }
        weightScale.setConnectCallback(this);
    }

    private void closeScale() {
        if (weightScale != null) {
            // Used when flipping to manual input, so the scale stops sending readings.
            weightScale.closeConnect();
        }
    }

    /**
     *  设置默认展示日期
     */
    private void setDefaultDate(long time) {
        // The date text comes from the passed time, but the fields are filled from a fresh clock
        // read.
        mDateTv.setText(DateUtils.INSTANCE.getFormatDate(time));
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH) + 1;
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        mMinute = mCalendar.get(Calendar.MINUTE);
    }

    /**
     * 点击修改时间
     */
    private void clickTime() {
        // The picker preselects the current time, not the previously picked one.
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        int selectedHour, selectedMinute;
        selectedHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        selectedMinute = mCalendar.get(Calendar.MINUTE);

        try {
            CyclePickerPopTwo picker = new CyclePickerPopTwo(this, (hour, minute) -> {
                mHour = Integer.parseInt(hour);
                mMinute = Integer.parseInt(minute);
                updateTimeText();
            });
            picker.setCycleOne(0, 23, selectedHour);
            picker.setCycleTwo(0, 59, selectedMinute);
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            // When the picked date is today, the hour and minute are capped at now so a future
            // time cannot be chosen.
            if (mYear == mCalendar.get(Calendar.YEAR)
                    && mMonth == mCalendar.get(Calendar.MONTH) + 1
                    && mDay == mCalendar.get(Calendar.DAY_OF_MONTH)) {
                picker.setMaxSelectedOne(mCalendar.get(Calendar.HOUR_OF_DAY));
                picker.setMaxSelectedTwo(mCalendar.get(Calendar.MINUTE));
            }
            picker.showPop(mTimeTv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTimeText(){
        // Zero-pads both parts, so 9 and 5 become "09:05".
        String timeText = (mHour < 10 ? "0" : "") + mHour +
                ":" + (mMinute < 10 ? "0" : "") +
                mMinute;
        mTimeTv.setText(timeText);
    }

    private void clickDate() {
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        // The dialog reports a 1-based month, matching mMonth, as the comparison with MONTH + 1
        // shows.
        DatePickerDialog dialog = new DatePickerDialog(mActivity, (year, month, day) -> {
            mYear = year;
            mMonth = month;
            mDay = day;
            updateDateText();
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            if (year == mCalendar.get(Calendar.YEAR)
                    && month == mCalendar.get(Calendar.MONTH) + 1
                    && day == mCalendar.get(Calendar.DAY_OF_MONTH)) {
                // Moving the date to today pulls a later picked time back to now.
                if (mHour > mCalendar.get(Calendar.HOUR_OF_DAY)
                        || mHour == mCalendar.get(Calendar.HOUR_OF_DAY)
                        && mMinute > mCalendar.get(Calendar.MINUTE)) {
                    mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
                    mMinute = mCalendar.get(Calendar.MINUTE);

                    updateTimeText();
                }
            }
        });

        // mCalendar holds now when passed as the maximum, and is then moved to the picked date for
        // the default value.
        dialog.setMaxPickRange(mCalendar);
        mCalendar.set(mYear, mMonth - 1, mDay);
        dialog.setDefaultValue(mCalendar);

        UserTag userTag = TokenConfig.getUserTag();
        User user = UserConfig.getUser(userTag);
        if (user != null) {
            // The earliest date allowed is the later of the birthday and six months before the
            // user's creation time.
            long createTime = Long.parseLong(user.getCtime());
            long birthday = DateUtils.INSTANCE.dateToLong(user.getUser_birthday());
            mCalendar.setTimeInMillis(DateUtils.INSTANCE.format(createTime));
            //创建时间往前6个月
            mCalendar.add(Calendar.MONTH, -6);
            long vipUpdateTime = mCalendar.getTimeInMillis();
            long time = birthday > vipUpdateTime ? birthday : vipUpdateTime;

            mCalendar.setTimeInMillis(time);
            dialog.setMinPickRange(mCalendar);
        }
        dialog.create().show(mDateTv);
    }

    private void updateDateText(){
        String dateText;
        boolean isChinese = LanguageConfig.INSTANCE.isChinese();
        if (isChinese) {
            // Chinese locales get year-month-day with zero-padded month and day; other locales use
            // the English month name indexed by mMonth - 1.
            dateText= mYear
                    + "-"
                    + (mMonth < 10 ? "0" : "") + mMonth
                    + "-"
                    + (mDay < 10 ? "0" : "") + mDay;
        }else {
            dateText = DateUtils.INSTANCE.getEnMonth().get(mMonth-1)
                    + " "+(mDay < 10 ? "0" : "") + mDay
                    + ", "+mYear;
        }
        mDateTv.setText(dateText);
    }

    /**
     * 更新刻度尺的位置
     */
    private void postResult(final long mili) {
        if (!TextUtils.isEmpty(mLastResult)){
            new Handler().postDelayed(() -> {
                // Each ruler unit is 200 px, so the offset is (value - start) * 200. For example,
                // adult 50 on a ruler starting at 5 scrolls to 45 * 200 = 9000 px.
                int position = (int) ((Float.parseFloat(mLastResult) - mStartScale) * 200);
                mRuler.smoothScrollTo(position, 0);
                mValueTv.setText(mLastResult);
            }, mili);
        }
    }

    /*
     * 构建横向刻度尺
     */
    private void constructRuler() {
        // Old views are removed first, so the ruler can be rebuilt after the width is measured
        // again.
        mRulerLl.removeAllViews();

        // 前补白
        View blank = LayoutInflater.from(this).inflate(R.layout.blank_ruler_scale, null);
        // A half-width blank on each side lets scroll offset 0 put the first cell's start at the
        // ruler's middle, and lets the last cell reach it too.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mScreenWidth / 2, ViewGroup.LayoutParams.MATCH_PARENT);
        blank.setLayoutParams(layoutParams);

        mRulerLl.addView(blank);

        // 单位刻度
        int max = (int) mMaxScale - mStartScale;
        for (int i = 0; i < max; i++) {
            View unitView = LayoutInflater.from(this).inflate(R.layout.hrulerunit_tizhong, null);
            layoutParams = new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.MATCH_PARENT);
            unitView.setLayoutParams(layoutParams);

            TextView tagTv = (TextView) unitView.findViewById(R.id.ruler_scale_tv);
            tagTv.setTextColor(0xff877bd2);
            tagTv.setText(String.valueOf(mStartScale + i) + ".0");
            mRulerLl.addView(unitView);
        }

        // 后补白
        blank = LayoutInflater.from(this).inflate(R.layout.blank_ruler_scale, null);
        layoutParams = new ViewGroup.LayoutParams(mScreenWidth / 2, ViewGroup.LayoutParams.MATCH_PARENT);
        blank.setLayoutParams(layoutParams);
        TextView tagTv = (TextView) blank.findViewById(R.id.ruler_scale_tv);
        tagTv.setTextColor(0xff877bd2);
        // The trailing blank carries the label for mMaxScale.
        tagTv.setText(String.valueOf(mMaxScale));
        mRulerLl.addView(blank);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            int action = event.getAction();
            updateValue();
            // Returning false lets the scroll view keep handling the gesture. On finger-up,
            // polling starts because a fling keeps scrolling afterwards.
            if (action == MotionEvent.ACTION_UP) {
                listenRuler();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    private void updateValue(){
        int scrollX = mRuler.getScrollX();
        // While the offset is still changing, another read is scheduled 100 ms later, so polling
        // stops once scrolling settles.
        if (scrollX != mLastScroll) {
            listenRuler();
            mLastScroll = scrollX;
        }

        // 20 px is 0.1 unit; scrollX 9050 gives 9050 / 20 = 452, then 45.2, so 5 + 45.2 = 50.2.
        mLastResult = String.valueOf(mStartScale + Math.floor(scrollX / 20) / 10);

        mValueTv.setText(fnum.format(new BigDecimal(mLastResult)));
    }

    /**
     * 100毫秒后再次读取刻度尺的位置
     */
    private void listenRuler() {
        new Handler().postDelayed(this::updateValue, 100);
    }

    private void applyRotation(int position, float start, float end) {
        // First half of the flip: the container turns away over 300 ms, and DisplayNextView swaps
        // the panels when it ends.
        final float centerX = flContainer.getWidth() / 2.0f;
        final float centerY = flContainer.getHeight() / 2.0f;
        Rotate3D rotation = new Rotate3D(start, end, centerX, centerY, 500.0f, true);
        rotation.setDuration(300);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(position));
        flContainer.startAnimation(rotation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the four fades reach this method; the flip animations use their own listeners, so
        // they never change the count.
        times++;
        Log.i("onAnimationEnd", "" + times);
        if (times  == 1){
            mResultTv.startAnimation( animation2 );
        } else if (times == 2){
            mResultTv.startAnimation( animation3 );
        } else if (times == 3){
            mResultTv.startAnimation( animation4 );
        } else if (times == 4){
            times = 0;
            if (curMode == NORMAL_MODE){
                // Normal mode saves the raw reading after converting it with getCurrentValue. Baby
                // mode saves finalWeight directly because it is already in display units.
                new Handler().postDelayed(() -> clickSave(UnitConfig.getCurrentValue(Double.valueOf(finalWeight))), 500);
            } else {
                new Handler().postDelayed(() -> {
                    mKeepStableWeight = false;
                    if (babyModeDone) {
                        clickSave(Double.parseDouble(finalWeight));
                    } else {
                        // Adult recorded but no baby yet: live readings are allowed again and the
                        // baby-step prompt shows.
                        updateBabyModeShow("0.0");
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * 当布局动画结束的时候触发
     */
    private final class DisplayNextView implements Animation.AnimationListener {
        private final int tag;

        private DisplayNextView(int tag) {
            this.tag = tag;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The swap is posted to the container so it runs after this animation callback has
            // returned.
            flContainer.post(new SwapViews(tag));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private final class SwapViews implements Runnable {
        private final int tag;

        public SwapViews(int tag) {
            this.tag = tag;
        }

        public void run() {
            // Tag 0 brings in the manual panel from 90 degrees, and tag 1 brings in the device
            // panel from -90 degrees.
            if (tag == 0) {
                showView(mManualInputLl, mDevicesInputLl,90, 0);
            } else if (tag == 1) {
                showView(mDevicesInputLl, mManualInputLl, -90, 0);
            }
        }
    }

    @Override
    public void status(boolean status) {
        // Once connected, this activity is registered to receive the scale's readings.
        if (status) { //蓝牙连接成功
            if (weightScale != null){
                weightScale.getWeight(this);
            }
        }
    }

    @Override
    public void state(boolean state) {
        // Bluetooth turned on: reconnect to the bound scale. Turned off: ask the user to enable
        // it.
        if (state){
            weightScale.onResume(macAddress);
        } else {
            showOpenBluetoothDialog();
        }
    }

    private void showView(final LinearLayout parent, final LinearLayout parentOld, int start, int end) {
        float centerX = parent.getWidth() / 2.0f;
        float centerY = parent.getHeight() / 2.0f;

        // 宽或高为0时说明还没布局过, 先测量
        if (centerX == 0 || centerY == 0) {
            parent.measure(0, 0);
            centerX = parent.getMeasuredWidth() / 2.0f;
            centerY = parent.getMeasuredHeight() / 2.0f;
        }

        // 显示父布局。 不显示父老布局
        parentOld.setVisibility(View.GONE);
        parent.setVisibility(View.VISIBLE);

        // Second half of the flip: the new panel turns in from the given angle to 0 over 100 ms.
        Rotate3D rotation = new Rotate3D(start, end, centerX, centerY, 500.0f, false);
        rotation.setDuration(100);
        rotation.setInterpolator(new DecelerateInterpolator());
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 添加刻度尺
                if (mScreenWidth == 0) {
                    mScreenWidth = mRuler.getWidth();
                    constructRuler();
                }

                // 刻度尺滚动显示结果
                postResult(300);
            }
        });
        flContainer.startAnimation(rotation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed add-user flow with request 1001 enters baby mode; cancelling leaves the
        // mode unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1001){
            setBabyMode();
        }
    }

}
