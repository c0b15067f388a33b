/*
 * Waits for a weight reading from a Bluetooth body-fat scale, then shows it, stores it, syncs it
 * and opens the result screen. initViews reads the launch flag, binds the views, picks the mode
 * from the default user and starts a five-minute not-found timeout. It also shows a one-time guide
 * and registers for adapter state changes. onResume and state(true) connect the scale to the bound
 * address, and the scale reports back through result(). For a child user two readings are taken
 * and their difference is saved. When launched from the home screen, the activity stays open until
 * the result screen returns.
 */
package com.calladex.health.function.weight;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.data.BodyFat;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.db.model.data.WeightPkg;
import com.calladex.health.db.model.data.ZData;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.weight.bean.AddCurrentweightBean;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.callback.BluetoothCallback;
import com.calladex.health.lib.bluetooth.command.BluetoothController;
import com.calladex.health.lib.bluetooth.device.BodyFatScale;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.PromptDialog;

import java.lang.ref.WeakReference;

/**
 * Serves as both the scale's result listener (result) and the adapter-state listener (state).
 */
public class MeasureBodyFatActivity extends BaseMvpActivity
        implements BodyFatScale.ResultCallback, BluetoothCallback {
    private TextView mResultTv;
    private TextView mTitleTv;
    private TextView mTipsTv;
    private TextView mModeTv;
    /**
     * Weight of the latest reading; 0 means nothing has been read yet and shows as "--".
     */
    private double mRecordData = 0;
    private View mRoundView;

    private BodyFatScale mBodyFatScale;

    /**
     * 0 saves each reading directly; 1 is set by updateBabyMode(0) for a child user and enables
     * the two-reading difference.
     */
    private int mMode;
    /**
     * First reading kept in mode 1; it stays null until that reading arrives, then every later
     * reading is compared with it.
     */
    private WeightPkg mResultPkg;
    private boolean isFromHomeAdd;//是否从首页添加进入

    private Handler mHandler;
    private Runnable mRunnable = this::showUnFoundDialog;
    private DialogTwoButton mUnFoundDialog;
    private AnimRunnable mAnimRunnable;
    private ValueAnimator valueAnimator;
    private PromptDialog mGuideDialog;
    /**
     * Set when the timeout fires while the guide is still open, so the guide's button shows the
     * not-found dialog instead.
     */
    private boolean mDelayToShowUnFound;

    public MeasureBodyFatActivity() {
        // Runs before onCreate, so the scale instance is ready when onResume connects it.
        mBodyFatScale = BluetoothHelper.getBodyFatScale();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_measure_scale);
        parseGetIntent();
        // Must come before setView, which writes to the text views bound here.
        bindView();
        setView();
    }

    private void parseGetIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra the flag stays false, which finishes the activity right after
            // saving.
            if (intent.hasExtra("HomeAddMeasure")) {
                //是否从首页添加进入
                isFromHomeAdd = intent.getBooleanExtra("HomeAddMeasure", false);
            }
        }
    }

    private void bindView() {
        mRoundView = findViewById(R.id.rl_round);
        mResultTv = findViewById(R.id.tv_result_tzc);
        mModeTv = findViewById(R.id.tv_tc_type);
        mTitleTv = findViewById(R.id.tv_tzc_status);
        mTipsTv = findViewById(R.id.tv_tzc_hint);
        mResultTv.setText("--");
    }

    private void setView() {
        //隐藏切换成人、宝宝按钮
        findViewById(R.id.tv_input_mode).setVisibility(View.GONE);

        findViewById(R.id.ll_mode_layout).setVisibility(View.GONE);

        findViewById(R.id.iv_close)
                .setOnClickListener(v -> finish());
        //扫描动画
        mAnimRunnable = new AnimRunnable(this);
        // Background loop that calls doAnim every 500 ms until onDestroy clears its run flag.
        new Thread(mAnimRunnable).start();
        //宝宝模式
        User user = UserConfig.getDefault();
        // Only a child user switches to mode 1; everyone else stays in mode 0 with the standard
        // prompts.
        if (user != null && user.isChild()) {
            updateBabyMode(0);
        } else {
            mModeTv.setText(getResources().getString(R.string.checking));
            mTipsTv.setText(getResources().getString(R.string.keep_a_stable_posture_with_two_feet));
        }

        BluetoothController.getInstance().setBluetoothCallback(this);

        //检查超时未称重
        startCountDown();
        //弹出引导
        checkGuide();
        //重置单位
        checkUnit();
    }

    /**
     * 单位为2时重置为0
     */
    private void checkUnit() {
        if (UnitConfig.getUnit() == UnitConfig.UNIT_JIN) {
            UnitConfig.setUnit(UnitConfig.UNIT_KG);
        }
    }

    private void checkGuide() {
        // Missing key defaults to false, so the guide shows once; showGuide stores true as soon as
        // the dialog is shown, not when its button is pressed.
        Boolean val = SPUtil.get("config", "bodyFatGuide", false, Boolean.class);
        if (val != null && !val) {
            showGuide();
        }
    }
    
    private void showGuide() {
        mGuideDialog = new PromptDialog.Builder(this)
                .setTitle(getResources().getString(R.string.measuring_tips))
                .setMessage(getResources().getString(R.string.standing_on_the_scale))
                .setPositiveButton(getResources().getString(R.string.i_know_start_measuring), (dialog, which) -> {
                    dialog.dismiss();
                    //引导弹窗消失后 再显示 待机超时弹窗
                    if (mDelayToShowUnFound) {
                        showUnFoundDialog();
                    }
                })
                .create();
        mGuideDialog.show();
        SPUtil.put("config", "bodyFatGuide", true);
    }
    
    private void startCountDown() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // The delay is 300,000 ms, five minutes, before the not-found dialog is shown.
        mHandler.postDelayed(mRunnable, 300000L);
    }

    private void stopCountDown() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        if (mUnFoundDialog != null) {
            if (mUnFoundDialog.isShowing()) {
                mUnFoundDialog.dismiss();
            }
            // Dropped so the next timeout builds a fresh dialog.
            mUnFoundDialog = null;
        }
    }

    private void showUnFoundDialog() {
        //引导弹窗显示时 延迟一下再显示
        if (mGuideDialog != null && mGuideDialog.isShowing()) {
            mDelayToShowUnFound = true;
            return;
        }
        
        // Prevents a second show while the dialog is already on screen.
        if (mUnFoundDialog != null && mUnFoundDialog.isShowing()) {
            return;
        }
        if (mUnFoundDialog == null) {
            mUnFoundDialog = new DialogTwoButton(mActivity, new DialogCallBack() {
                @Override
                public void commit() {
                    startCountDown();
                }

                @Override
                public void cancel() {
                    MeasureBodyFatActivity.this.finish();
                }
            });

            mUnFoundDialog.setTitle(String.format(getString(R.string.undetected_device), getString(R.string.body_fat_scale)));
            TextView contentTv = mUnFoundDialog.getContentTv();
            contentTv.setText(getString(R.string.device_bind_un_found_tip_tz));
            TextView titleTv = mUnFoundDialog.getTitleTv();
            titleTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn)
                    , null, null, null);
            titleTv.setCompoundDrawablePadding(DensityUtil.dipTpx(mActivity, 3));
            mUnFoundDialog.setButtonText("再试一次", "取消称重");
        }
        mUnFoundDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When Bluetooth is off, no connection is made here; it happens later in state(true) once
        // the adapter turns on.
        if (bluetoothEnable()) {
            BoundDevice.getBodyFatScaleMac();
            mBodyFatScale.onResume(BoundDevice.getBodyFatScaleMac());
            mBodyFatScale.setResultCallback(this);
        }
    }

    private void updateBabyMode(int type) {
        // Type 0 enters mode 1 and shows the first-step texts; any other type only shows the
        // second-step prompt and leaves mMode unchanged.
        if (type == 0) {
            mMode = 1;
            mModeTv.setText(R.string.weight_baby_mode);
            mTitleTv.setText(R.string.weight_adult_first);
            mTipsTv.setText(R.string.weight_adult_first_tips);
        } else {
            mTitleTv.setText(R.string.weight_baby_mode);
            mTipsTv.setText(R.string.weight_baby_second_tips);
        }
    }

    private void showOpenBluetoothDialog() {
        if (isDestroyed()) {
            return;
        }
        DialogTwoButton dialogTwoButton = new DialogTwoButton(mActivity, new DialogCallBack() {
            @Override
            public void commit() {
                //开启蓝牙
                BluetoothHelper.getAdapter().enable();
            }
        });
        dialogTwoButton.setTitle(getString(R.string.notice));
        dialogTwoButton.setContent(getString(R.string.bind_buy_bluetooth_tips), true);
        dialogTwoButton.setButtonText(getString(R.string.commit), getString(R.string.cancel));

        dialogTwoButton.show();
    }

    private boolean bluetoothEnable() {
        // Without Bluetooth support the activity shows a toast and finishes.
        if (!BluetoothHelper.initialized()) {
            showToast(R.string.bluetooth_support_failed);
            finish();
        }
        if (BluetoothHelper.getAdapter().isEnabled()) {
            return true;
        }
        showOpenBluetoothDialog();
        return false;
    }

    private void setResultShow() {
        if (mRecordData != 0) {
            mResultTv.setText(String.valueOf(mRecordData));
        } else {
            mResultTv.setText("--");
        }
        setRoundSize(88);
    }

    private void setRoundSize(double a) {
        //该控件长度范围在175-325dp之间,弄成渐变
        int shortSize = DensityUtil.dipTpx(mActivity, 175);
        int longSize = DensityUtil.dipTpx(mActivity, 325);

        // Linear blend between 175 and 325 dp: the size is 175 + a dp, so a = 88 gives
        // 175*(1-0.587) + 325*0.587 ≈ 263 dp, and a outside 0..150 goes beyond the range.
        double j = a / 150;//基数
        int finalSize = (int) (shortSize * (1 - j) + longSize * j);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRoundView.getLayoutParams();
        layoutParams.width = finalSize;
        layoutParams.height = finalSize;
        mRoundView.setLayoutParams(layoutParams);
    }

    private void doAnim() {
    }

    private void saveBodyFat(BodyFat fat) {
        // A zero weight is never saved.
        if (fat.getWeight() == 0d) { return; }
        UserTag userTag = fat.getUserTag();
        //unix时间戳
        long unixTime = System.currentTimeMillis() / 1000;
        DataConfig.addBodyFat(unixTime, fat);

        // Reads back the record just added, by user tag, type 1 and timestamp, to get its id for
        // the result screen.
        Data data = DataConfig.getByTimeStampWithType(userTag, 1, unixTime);
        //同步数据
        submitWeightForNet(String.valueOf(mRecordData), unixTime, fat);

        if (data != null) {
            String id = ((BodyFat) data.perform()).getId().toString();
            // From home the result screen is started for request 1002, and this activity stays
            // open to relay RESULT_OK in onActivityResult; otherwise it finishes right away.
            if (isFromHomeAdd) {
                startActivityForResult(WeightResultActivity.getStartIntent(mActivity, userTag, id,
                        1, isFromHomeAdd, false), 1002);
            } else {
                startActivity(WeightResultActivity.getStartIntent(mActivity, userTag, id,
                        1, isFromHomeAdd, false));
            }
        }
        if (!isFromHomeAdd) {
            finish();
        }
    }

    /**
     * 测量完毕，数据同步到网络
     */
    private void submitWeightForNet(String val, long unix, BodyFat fat) {
        // All values are joined with "-" in a fixed order and the string ends with ";", so adding
        // or moving a field changes the position of every field after it.
        String operator = fat.getMaster() + "-" + fat.getUid() + "-" + fat.getWeight() + "-"
                + fat.getJin() + "-" + fat.getLb() + "-" + unix + "-"
                + fat.getFat() + "-" + fat.getWater()
                + "-" + fat.getVisceral_fat() + "-" + fat.getMuscle() +
                "-" + fat.getMuscle_jin() + "-" + fat.getMuscle_lb()
                + "-" + fat.getBones() + "-" + fat.getBones_jin()
                + "-" + fat.getBones_lb() + "-" + fat.getBasal_metabolism() + "-" + fat.getAge()
                + "-" + fat.getId() + "-" +
                fat.getProtein() + ";"; 
        // The success handler is empty, so a completed upload changes nothing on screen.
        OkHttpHelper.post(this)
                .host("Health2Bodyfat/synchronization")
                .tag(TAG)
                .addParams("fat", operator)
                .build(new CommonCallback<AddCurrentweightBean>() {
                    @Override
                    public void onSuccess(AddCurrentweightBean bean) {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from the result screen leave this activity open.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1002:
                // Passes success back to the caller that opened this screen from home, then
                // closes.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loop thread sees the cleared volatile flag at most one 500 ms sleep later.
        if (mAnimRunnable != null) {
            mAnimRunnable.run = false;
            mAnimRunnable = null;
        }
        if (mBodyFatScale != null) {
            // Closes the scale connection and releases the shared scale instance.
            mBodyFatScale.closeConnect();
            mBodyFatScale.onDestroy();
        }
        // Removes the pending timeout so showUnFoundDialog cannot run after the activity is
        // destroyed.
        stopCountDown();
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

    private static class AnimRunnable implements Runnable {
        /**
         * Volatile because onDestroy writes it on the UI thread while run() reads it on the loop
         * thread.
         */
        private volatile boolean run = true;
        private WeakReference<MeasureBodyFatActivity> reference;

        private AnimRunnable(MeasureBodyFatActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            MeasureBodyFatActivity activity = reference.get();
            // The activity is resolved once before the loop; a finishing activity gets no loop at
            // all.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            while (run) {
                activity.doAnim();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop the same way as onDestroy does.
                    run = false;
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Sets the exit animation after the finish request.
        setTransitionMode(BaseAppActivity.TransitionMode.BOTTOM_OUT);
    }

    // 收到称重结果
    @Override
    public void result(BodyFat data) {
        // Any reading, even zero, cancels the timeout and closes the not-found dialog.
        stopCountDown();
        mRecordData = data.getWeight();

        if (mRecordData != 0) {
            // Shown in the current unit via UnitConfig, whereas stored values come from the
            // BodyFat itself.
            mResultTv.setText(UnitConfig.getStr(mRecordData));
        } else {
            mResultTv.setText("--");
        }
        // Fixed input of 88, so the circle always becomes about 263 dp after a reading.
        setRoundSize(88);

        if (mMode == 0) {
            // Zero-weight readings reach saveBodyFat but are dropped there.
            saveBodyFat(data);
        } else {
            if (mResultPkg == null) {
                mResultPkg = data.getWeightPkg();
                // The first reading in mode 1 is only kept, not saved, and the prompts switch to
                // the second step.
                updateBabyMode(1);
            } else {
                // Example: a first reading of 60.0 and a second of 72.4 give a difference of 12.4,
                // saved as a new record holding only uid, master and that weight. A second reading
                // of 61.5 differs by 1.5, so nothing is saved, and the next reading is again
                // compared with 60.0.
                double diff = Math.abs(mResultPkg.kg - data.getWeight());
                if (diff >= 2) {
                    BodyFat body = new BodyFat();
                    body.setUid(data.getUid());
                    body.setMaster(data.getMaster());
                    body.setWeightPkg(WeightPkg.create(ZData.round(diff, 1), 0));
                    saveBodyFat(body);
                }
            }
        }
    }

    // 蓝牙状态
    @Override
    public void state(boolean enable) {
        // Turning the adapter on reconnects to the bound address and registers this activity again
        // for results.
        if (enable) {
            mBodyFatScale.onResume(BoundDevice.getBodyFatScaleMac());
            mBodyFatScale.setResultCallback(this);
        } else {
            showOpenBluetoothDialog();
        }
    }

}
