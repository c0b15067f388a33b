/*
 * Runs a fetal heart monitoring screen that shows connection, tutorial, preparation and measuring
 * stages, and carries out calls from MeasureFetalPresenter. onCreate informs the presenter, looks
 * up views and routes their clicks to it, parses the launching intent, then sets up the wake lock,
 * chart, progress ring and guide pager before initPresenter hands over this view. After that the
 * presenter pushes stage changes through setViewStep, heart rate values through
 * setMeasureFetalUpSuccess and progress ticks through changeProgressBarPercent, and asks for
 * search, disconnection, binding, Bluetooth and permission dialogs. The isActivityAlive flag is
 * shared between lifecycle callbacks and presenter callbacks, and stops chart, progress and
 * reconnect updates after onDestroy.
 */
package com.calladex.health.function.fetal.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.calladex.health.R;
import com.calladex.health.function.fetal.adapter.GuideViewPagerAdapter;
import com.calladex.health.function.fetal.model.DetailIntentBean;
import com.calladex.health.function.fetal.model.HealthDataConstant;
import com.calladex.health.function.fetal.model.MeasureFetalContract;
import com.calladex.health.function.fetal.model.MeasureFetalContract.ViewStyle;
import com.calladex.health.function.fetal.presenter.MeasureFetalPresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.TimeHelper;
import com.calladex.health.widget.DeviceRoundProgressBar;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.HeartReatView;
import com.calladex.health.widget.PromptDialog;
import com.calladex.health.widget.SmallCircleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the view half of the contract and holds no measurement logic: every button press goes
 * straight to mPresenter as its click listener.
 */
public class MeasureFetalActivity extends BaseViewActivity<MeasureFetalPresenter,MeasureFetalContract.View,BaseContract.BaseModel> implements MeasureFetalContract.View {
    /**
     * Holds every widget lookup; set once in initViewHolder, before the rest of setup or any
     * presenter callback reads it.
     */
    private ViewHolder holder;
    PowerManager powerManager = null;
    /**
     * Created in initWakeLockConfig and not held until onResume acquires it; onPause releases it,
     * so the screen is kept awake only while this screen is in front.
     */
    PowerManager.WakeLock wakeLock = null;
    private static final int STEP_CLICK_BUTTON_START = 0;

    /**
     * Passed to checkBluetooth after a location permission result, on both the granted and denied
     * paths.
     */
    private static final int STEP_CLICK_BUTTON_SKIP = 1;


    /**
     * True from initOtherConfigs until onDestroy; the chart, progress ring and reconnect progress
     * callbacks check it before touching views.
     */
    private boolean isActivityAlive;
    /**
     * Set to true only when STEP5 is shown and never reset in this class, so once the user has
     * pressed end, every later disconnection dialog keeps reporting the result.
     */
    private boolean dialogDismissTo = false;

    private boolean isOffline = true;


    /**
     * Alpha animation loaded in playFetalRateAnim and reused by setMeasureFetalUpSuccess to
     * restart the fade whenever the rate text turns to "--".
     */
    private Animation animation;
    private DialogTwoButton bleNoticeDialog;
    /**
     * Cycles 0 -> 1 -> 2 -> 0 in spark's timer task; phase 1 hides the text and phases 2 and 0
     * show it, so the text is hidden one tick in three.
     */
    private int blinkPhase = 0;
    /**
     * Pulse animator for the search dialog; set to null when the dialog is dismissed so the next
     * showSearchDialog builds and starts a fresh one.
     */
    private ValueAnimator animator;

    private AlertDialog dialog_search;
    private View view_dialog_search;

    /**
     * Shared by the bind-fail and disconnection dialogs; showBluetoothDialog dismisses and
     * replaces it, and closeBluetoothDisConnectedDialog dismisses whichever one is current.
     */
    private DialogTwoButton customDialogB;

    @SuppressLint("WakelockTimeout")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_fetal);
        mPresenter.onCreate();
        // initViewHolder must run before initOtherConfigs, because the later setup steps write to
        // holder's widgets and would otherwise meet null fields.
        initViewHolder();
        mPresenter.parseGetIntent(getIntent());
        initOtherConfigs();
    }

    private void initViewHolder(){

        holder = new ViewHolder();
        holder.initAllViews();
        holder.initAllListeners();

    }

    private void initOtherConfigs(){
        // The flag is set before initPresenter runs, so callbacks fired during presenter setup are
        // not dropped by the alive checks.
        isActivityAlive = true;
        initWakeLockConfig();
        initViewsConfig();
        addViewPager();
        // Called last, after views, wake lock and pager exist, so anything the presenter calls
        // back into already has its widgets in place.
        mPresenter.initPresenter(this);
    }

    @Override
    public void showSearchDialog() {
        // The dialog is built once and reused. The animator is built and started when the dialog
        // is shown, and repeats until the dialog is dismissed.
        if(dialog_search == null){
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            view_dialog_search = View.inflate(getContext(), R.layout.dialog_search_fetal,null);
            builder.setView(view_dialog_search);
            dialog_search = builder.create();
        }
        if(animator == null){
            // Animates a plain float from 1 to 3 over 1.5 s with no target object; the update
            // listener applies the value to the two images by hand.
            animator = ObjectAnimator.ofFloat(1,3);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(1500);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Linear interpolation means that at fraction 0.5 the value is 2, so both
                    // rings are drawn at twice their size and half opaque; they grow to 3x while
                    // fading to transparent, then restart from 1x.
                    float fraction = animation.getAnimatedFraction();
                    float number = (float) animation.getAnimatedValue();
                    // Looked up on every frame from the dialog's inflated layout, which exists
                    // because the dialog is built before the animator.
                    ImageView iv_anim1 = (ImageView) view_dialog_search.findViewById(R.id.iv_anim1);
                    ImageView iv_anim2 = (ImageView) view_dialog_search.findViewById(R.id.iv_anim2);
                    iv_anim2.setScaleY(number);
                    iv_anim2.setScaleX(number);
                    iv_anim1.setScaleX(number);
                    iv_anim1.setScaleY(number);
                    iv_anim1.setAlpha(1f-fraction);
                    iv_anim2.setAlpha(1f-fraction);
                }
            });
            // Started only when newly created; if an animator survives from an earlier show, that
            // running one simply continues.
            animator.start();
        }
        dialog_search.show();

    }

    @Override
    public void dismissSearchDialog() {
        // The dialog is kept for reuse; only the animator is cancelled and dropped, which stops
        // its infinite repeat.
        if(dialog_search != null){
            dialog_search.dismiss();
        }
        if(animator != null){
            animator.cancel();
            animator = null;
        }
    }

    private void initViewsConfig(){
        holder.ivFetalIsFirstImage.setImageResource(R.drawable.tutorial_tx);
        holder.btStartMeasure.setSelected(true);
        // 初始化心率曲线
        holder.vFetalChart.setZOrderOnTop(true);
        holder.vFetalChart.getHolder().setFormat(PixelFormat.TRANSPARENT);
        // 600 units; changeProgressBarPercent refreshes the time label every 10 units and passes
        // progress/10, so a full ring ends with a time value of 60.
        holder.pbFetalRoundProgressbar.setMax(600);
        holder.pbFetalRoundProgressbar.setCricleColor(Color.parseColor("#54cde4")); // 设置圆环的颜色
        holder.pbFetalRoundProgressbar.setCricleProgressColor(Color.parseColor("#B5EAF3"));//圆环的进度颜色
        holder.pbFetalRoundProgressbar.setDrawTextStr(getString(R.string.stop));
        holder.pbFetalRoundProgressbar.setRoundWidth(DensityUtil.dipTpx(this,5)); // 设置圆环的宽度
        holder.pbFetalRoundProgressbar.setTextSize(DensityUtil.dip2px(10)); // 设置进度的文字大小
        holder.pbFetalRoundProgressbar.setTextColor(Color.parseColor("#7fffffff")); // 设置进度的文字颜色
    }

    private void initWakeLockConfig(){
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Only created here; nothing is held until onResume calls acquire.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Comper:mylock");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void playFetalRateAnim() {
        // Reloaded on every call, which replaces the instance that setMeasureFetalUpSuccess later
        // reuses for the "--" fade.
        animation = AnimationUtils.loadAnimation(this, R.anim.device_measure_alpha);
        holder.tvFetalData.startAnimation(animation);
        holder.lottieAnimationView.playAnimation();

    }

    @Override
    protected MeasureFetalPresenter createPresenter() {
        return new MeasureFetalPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Held without a timeout until onPause releases it.
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
        // Audio is paused together with the lock release so nothing keeps playing while the screen
        // is in the background.
        mPresenter.PauseAudio();
    }


    @Override
    public void showReconnectFailedDialog(int step, String deviceAddress) {
        isOffline = true;
        // Before the measuring step (below STEP3) the dialog's confirm only finishes. From then on,
        // confirm reports the result through the presenter, but only if the user had already
        // pressed end (dialogDismissTo). Otherwise it also finishes.
        if (step < ViewStyle.STEP3) {
            showBluetoothDialog(false,false, deviceAddress, null);
        } else {
            showBluetoothDialog(true,dialogDismissTo, deviceAddress, "2");
        }
        mPresenter.waitProgressThread();
    }

    @Override
    public void showBindFailDialog() {
        // An existing customDialogB is reused as is, including one built by showBluetoothDialog
        // with its own callback; only its button texts, title and content are overwritten.
        if(customDialogB ==null){
            customDialogB=new DialogTwoButton(this, new DialogCallBack());
        }
        customDialogB.setButtonText(getString(R.string.i_know), getString(R.string.binding_cancel));
        customDialogB.setTitle(getString(R.string.undetected_device));
        customDialogB.setContent(getString(R.string.unbind_tips_bluetooth) + "\n" + getString(R.string.unbind_tips_binding_code) + "\n" + getString(R.string.unbind_tips_restart), true);
        customDialogB.show();

    }

    @Override
    public void closeBluetoothDisConnectedDialog() {
        if(customDialogB ==null){
            return;
        }
        customDialogB.dismiss();
    }

    /**
     * @param needStartDeviceDetail   是否需要跳转路由表
     * @param needCurActivity         是否留在当前界面
     */
    @Override
    public void showBluetoothDialog(final boolean needStartDeviceDetail,final boolean needCurActivity, final String deviceAddress, String longTimeFailTimes) {
        // Skipped while finishing so that no dialog is attached to a window that is going away.
        if (isFinishing()) {
            return;
        }
        // Any earlier dialog is dismissed and replaced, so customDialogB always refers to the
        // latest bind or disconnect dialog.
        if(customDialogB!=null){
            customDialogB.dismiss();
        }
       customDialogB=new DialogTwoButton(this, new DialogCallBack() {
           @Override
           public void commit() {
               super.commit();
               // Only needStartDeviceDetail=true with needCurActivity=true keeps the screen and
               // hands the result to the presenter; the other three combinations all call
               // finish().
               if (needStartDeviceDetail) {
                   if (needCurActivity) {
                       mPresenter.setFetalMeasureResult(MeasureFetalActivity.this);
                   } else {
                       finish();
                   }
               } else {
                   finish();
               }
           }

           @Override
           public void cancel() {
               super.cancel();
           }
       });
       customDialogB.setButtonText(getString(R.string.close),getString(R.string.cancel));
        customDialogB.setTitleIv(R.mipmap.icon_warn);
        customDialogB.setTitle(getString(R.string.disconnect_title));
        customDialogB.setContentTextViewGravity(Gravity.LEFT);
        customDialogB.setContent(getString(R.string.fatal_monitor_lose_connect_tips_one), true);
        customDialogB.show();
    }


    /**
     * 开启监测结果页面 || 报告详情页面
     */
    @Override
    public void startToFetalDetailActivity(boolean isOnline,String tid,long time,String result,String data){
        DetailIntentBean bean = new DetailIntentBean();
        bean.setType(HealthDataConstant.HEALTH_FETAL);
        bean.setFromAdd(false);
        // Online results carry only the tid and the online flag; offline ones put the time (as a
        // string of the long), result and data into the bean instead.
        if(isOnline){
            bean.setTid(tid);
            bean.setOnline(true);
        }else{
            bean.setTime(String.valueOf(time));
            bean.setResult(result);
            bean.setData(data);
        }
        Intent intent = HealthDataDetailNewActivity.getStartIntent(this,bean);
        startActivity(intent);
        finishActivity();
    }

    @Override
    public void showCloseDialog() {
        // Confirm closes through finishActivity; unlike the other dialog callbacks here, commit
        // does not call super.
        DialogTwoButton customDialog = new DialogTwoButton(this, new DialogCallBack() {
            @Override
            public void commit() {
                finishActivity();
            }
        });
        // Title and content are set after show(), on a dialog that is already displayed, and the
        // content is empty.
        customDialog.show();
        customDialog.setTitle(getString(R.string.sure_to_quit));
        customDialog.setContent("",false);
    }

    @Override
    public void requestBlePermissions(String[] permissions, int requestCode) {
        // Results come back in onRequestPermissionsResult, where only request code 1 continues to
        // the Bluetooth check.
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void openLocationSettings(int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, requestCode); // 设置完成后返回到原来的界面
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the location group; on the first denied entry a toast is shown and the
        // loop returns, but checkBluetooth runs either way, e.g. results [granted, denied] give
        // one toast and then the check.
        if (requestCode == 1) {
            //申请的是定位权限组，如果是拒绝了就不能进行蓝牙搜索
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, R.string.feature_not_work_without_permission,
                            Toast.LENGTH_SHORT).show();
                    mPresenter.checkBluetooth(this, STEP_CLICK_BUTTON_SKIP);
                    return;
                }
            }
            mPresenter.checkBluetooth(this, STEP_CLICK_BUTTON_SKIP);
        } else {
            // Any other request code is treated as refused: a toast is shown and the screen
            // finishes.
            Toast.makeText(this, R.string.feature_not_work_without_permission,
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void setMeasureFetalUpSuccess(int value) {
        // Points are added to the chart only while the activity is alive, and under a lock on
        // MeasureFetalActivity.class.
        if(isActivityAlive){
            synchronized(MeasureFetalActivity.class){
                holder.vFetalChart.AddPointToList(value);
            }
        }
        // Zero means no rate: the text turns to "--" and the fade restarts only on that change, so
        // repeated zeros don't restart it, while audio is paused for every zero.
        if(value == 0){
            if(!"--".equals(holder.tvFetalData.getText().toString())){
                holder.tvFetalData.setText("--");
                holder.tvFetalData.startAnimation(animation);
            }
            mPresenter.PauseAudio();
        }else{
            // A non-zero value such as 142 shows "142", stops the fade, forces the steady colour
            // through spark(false) and passes the value to the presenter's audio.
            holder.tvFetalData.setText(value+"");
            holder.tvFetalData.clearAnimation();
            spark(holder.tvFetalData,false);
            mPresenter.playAudio(value);
        }
    }
    /**
     * Blink timer owned by spark; cleared by spark(false) and by onDestroy.
     */
    Timer timer;
    /**
     * With blink true it starts a Timer whose task posts each colour change to the UI thread; with
     * false it sets the steady colour and stops any running timer. The task is built on every call
     * but scheduled only when blink is true.
     */
    public void spark(final TextView textView, boolean blink) {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the text change must be posted to
                // the UI thread.
                runOnUiThread(new Runnable() { //需要在UI线程跑
                    @Override
                    public void run() {
                        if (blinkPhase == 0) {
                            blinkPhase = 1;
                            textView.setTextColor(Color.TRANSPARENT);
                        } else if (blinkPhase == 1) {
                            blinkPhase = 2;
                            textView.setTextColor(getResources().getColor(R.color.nice_fetal_progress_color));
                        } else {
                            blinkPhase = 0;
                            textView.setTextColor(getResources().getColor(R.color.nice_fetal_progress_color));
                        }
                    }
                });
            }
        };
        if (blink) {
            timer = new Timer();
            // First tick after 1 ms and then every 300 ms, so a full hidden/shown cycle of three
            // phases takes 900 ms.
            timer.schedule(timerTask, 1, 300);
        } else {
            textView.setTextColor(getResources().getColor(R.color.nice_fetal_progress_color));
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
        }
    }

    @Override
    public void setViewStep(final int step,final boolean isFirstOpenFetal) {
        // Presenter callbacks may arrive on other threads; the view change runs directly on the
        // main thread and is posted with runOnUiThread otherwise.
        if(Thread.currentThread() == Looper.getMainLooper().getThread()){
            changeViewWithType(step,isFirstOpenFetal);
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    changeViewWithType(step,isFirstOpenFetal);

                }
            });

        }
    }

    /**
     * Each step sets only the widgets it lists, and the rest keep what the previous step left. For
     * example, STEP5 leaves STEP3's chart and titles in place and only swaps the ring for the end
     * button. Step values without a case change nothing.
     */
    private void changeViewWithType(final int step,final boolean isFirstOpenFetal){
        switch (step) {
            case ViewStyle.STEP0://连接中
                holder.llMeasure.setVisibility(View.GONE);
                holder.tvDeviceTitleFirst.setVisibility(View.VISIBLE);
                holder.tvDeviceTitle2.setVisibility(View.VISIBLE);
                holder.tvRight.setVisibility(View.GONE);
                break;
            case ViewStyle.STEP2://告诉用户使用方法
                // The tutorial overlay appears only on first use; the touch listener set in
                // initAllListeners hides it on touch-up.
                if(isFirstOpenFetal){
                    holder.ivFetalIsFirstImage.setVisibility(View.VISIBLE);
                }
                holder.llMeasure.setVisibility(View.VISIBLE);
                holder.llDeviceMeasureFirst.setVisibility(View.VISIBLE);
                holder.btStartMeasure.setVisibility(View.VISIBLE);
                // The same button now reads as skip; its click still goes to mPresenter.
                holder.btStartMeasure.setText(R.string.skip_course);
                holder.flDeviceStopBut.setVisibility(View.GONE);
                holder.llDeviceMeasureSecond.setVisibility(View.GONE);
                holder.tvDeviceTitleFirst.setVisibility(View.GONE);
                holder.tvDeviceTitle2.setVisibility(View.GONE);
                holder.tvRight.setVisibility(View.GONE);
                holder.llLegend.setVisibility(View.INVISIBLE);
                break;
            case ViewStyle.STEP3://监测中
                // Starts the rate fade and the Lottie animation as measuring begins.
                playFetalRateAnim();
                holder.llMeasure.setVisibility(View.VISIBLE);
                holder.llDeviceMeasureFirst.setVisibility(View.GONE);
                holder.ivFetalIsFirstImage.setVisibility(View.GONE);
                holder.btStartMeasure.setVisibility(View.GONE);
                holder.llDeviceMeasureSecond.setVisibility(View.VISIBLE);
                holder.flDeviceStopBut.setVisibility(View.VISIBLE);
                holder.tvDeviceTitleFirst.setVisibility(View.VISIBLE);
                holder.tvDeviceTitle2.setVisibility(View.VISIBLE);
                holder.tvDeviceTitleFirst.setText(R.string.measuring);
                holder.tvDeviceTitle2.setText(R.string.fetal_monitor_no_shake);
                holder.tvStartMeasure.setVisibility(View.GONE);
                holder.pbFetalRoundProgressbar.setVisibility(View.VISIBLE);
                holder.tvRight.setVisibility(View.VISIBLE);
                holder.tvRight.setText(R.string.fetal_monitor_cannot_find);
                holder.llLegend.setVisibility(View.VISIBLE);
                break;
            case ViewStyle.STEP5://用户点击结束监测
                // Recorded for showReconnectFailedDialog, so a disconnection after this point
                // reports the result instead of just closing.
                dialogDismissTo = true;
                holder.btEndMeasure.setVisibility(View.VISIBLE);
                holder.pbFetalRoundProgressbar.setVisibility(View.GONE);
                break;
            case ViewStyle.STEP4://用户点击开始监测（包括自动跳过）
                holder.pbFetalRoundProgressbar.setVisibility(View.VISIBLE);
                // The false form hides the rotating indicator; the presenter then starts the
                // progress and records the start time in milliseconds.
                playMeasureingAnim(false);
                holder.btEndMeasure.setVisibility(View.GONE);
                mPresenter.playChangeProgress();
                mPresenter.setMeasureStartTime(System.currentTimeMillis());
                break;
            case ViewStyle.STEP2_1://准备监测
                holder.llMeasure.setVisibility(View.VISIBLE);
                holder.llDeviceMeasureFirst.setVisibility(View.GONE);
                holder.ivFetalIsFirstImage.setVisibility(View.GONE);
                holder.btStartMeasure.setVisibility(View.GONE);
                holder.llDeviceMeasureSecond.setVisibility(View.VISIBLE);
                holder.flDeviceStopBut.setVisibility(View.VISIBLE);
                holder.tvDeviceTitleFirst.setVisibility(View.VISIBLE);
                holder.tvDeviceTitle2.setVisibility(View.VISIBLE);
                holder.tvStartMeasure.setVisibility(View.VISIBLE);
                holder.tvDeviceTitleFirst.setText(R.string.fetal_measure_prepare);
                holder.tvDeviceTitle2.setText(R.string.fetal_measure_prepare_tip);
                holder.pbFetalRoundProgressbar.setVisibility(View.GONE);
                holder.tvRight.setVisibility(View.VISIBLE);
                holder.tvRight.setText(R.string.measure_instruction);

                holder.llLegend.setVisibility(View.VISIBLE);

                break;
        }
    }

    @Override
    public void changeProgressBarPercent(int progressValue) {
        // Ignored after onDestroy.
        if(!isActivityAlive){
            return;
        }
        holder.pbFetalRoundProgressbar.setProgress(progressValue);
        // The time label changes only on multiples of 10: 245 moves the ring but keeps the label,
        // while 250 sets it from time 25.
        if(progressValue %10 == 0){
            int time = progressValue/10;
            holder.pbFetalRoundProgressbar.setTime(TimeHelper.getStandardTimeWithSen(time));
        }
    }

    @Override
    public void showInconformityFetalDialog() {
        // A new one-button dialog is built on each call, and its button only dismisses it.
        PromptDialog.Builder builder = new PromptDialog.Builder(this);
        builder.setMessage(getString(R.string.fatal_monitor_small_baby_tips));
        builder.setTitleImage(R.drawable.warning);
        builder.setPositiveButton(getString(R.string.i_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void showStartBluetoothDialog(final BluetoothAdapter mBluetoothAdapter) {

        // Without an adapter the dialog is not shown at all.
        if(mBluetoothAdapter==null){
            return;
        }
        bleNoticeDialog = new DialogTwoButton(this, new DialogCallBack() {
            @Override
            public void commit() {
                super.commit();
                // Confirm calls enable() directly on the adapter passed in, which was captured
                // when the dialog was built.
                mBluetoothAdapter.enable();
            }
        });
        bleNoticeDialog.setTitle(getString(R.string.notice));
        bleNoticeDialog.setContent(getString(R.string.bind_buy_bluetooth_tips), true);
        bleNoticeDialog.show();

    }

    @Override
    public void playMeasureingAnim(boolean anim) {
        // With true the indicator starts rotating; with false its background is cleared and it is
        // hidden, which is the form STEP4 uses.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.device_measure_rotate);
        if (anim) {
            holder.ivMeasureingAnim.startAnimation(animation);
        } else {
            holder.ivMeasureingAnim.setBackgroundResource(R.drawable.transparent);
            holder.ivMeasureingAnim.setVisibility(View.GONE);
            if (animation != null) {
                animation.cancel();
            }
        }
    }


    /**
     * Guide pages for the pager, filled by addViewPager.
     */
    private List<View> views = new ArrayList<>();
    private GuideViewPagerAdapter adapter;

    private void addViewPager() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Three guide layouts are inflated without a parent; the dot indicator is sized from
        // views.size(), which is 3, and onPageSelected moves its selected dot.
        View introduce_view1 = inflater.inflate(R.layout.dd_tx_introduce_layout_1, null);
        View introduce_view2 = inflater.inflate(R.layout.dd_tx_introduce_layout_2, null);
        View introduce_view3 = inflater.inflate(R.layout.dd_tx_introduce_layout_3, null);
        // Cleared first so that a repeated call does not append another three pages.
        views.clear();
        views.add(introduce_view1);
        views.add(introduce_view2);
        views.add(introduce_view3);
        holder.vSmallCircle.setTotalNum(views.size());
        adapter = new GuideViewPagerAdapter(views);
        holder.viewPager.setAdapter(adapter);
    }

    @Override
    public void showReconnectProgress(boolean show) {
        // Showing the reconnect progress pauses audio first; both show and hide are ignored after
        // onDestroy.
        if(isActivityAlive){
            if(show){
                mPresenter.PauseAudio();
                showProgressDialog(R.string.reconnecting);
            }
            else{
                dismissProgressDialog();
            }
        }
    }

    /**
     * Inner class, so it can use the activity's findViewById and mPresenter; initAllViews must run
     * before initAllListeners, which dereferences the looked-up views.
     */
    class ViewHolder {

        private ImageView ivMeasureingAnim;//检测动画
        private TextView tvDeviceTitleFirst;//第一行标题 例如：【请拉好体位胶带】+【准备检测胎儿心率】
        private TextView tvDeviceTitle2;//第二标题 例如 仅可用于孕28周及以上的妊娠妇女
        private LinearLayout llDeviceMeasureFirst;//包含烧杯，说明图片
        private LinearLayout llDeviceMeasureSecond;//测量中，心率滚动图

        private LinearLayout llDeviceIntroduceContent;//包含有【点击此处观看使用指导】
        private ImageView ivFetalIsFirstImage;//使用指导view

        private TextView tvFetalData;
        private FrameLayout flDeviceStopBut;//点击关闭监测
        private Button btStartMeasure;//点击开始监测
        private Button btEndMeasure;//结束监测
        private DeviceRoundProgressBar pbFetalRoundProgressbar;//圆圈进度条和数字
        private HeartReatView vFetalChart;//动态的心率曲线

        private ImageView vBindClose;//关闭
        private LinearLayout llMeasure;
        private ViewPager viewPager;//使用指导:view pager itemView
        private SmallCircleView vSmallCircle;//使用指导:圆圈

        private TextView tvStartMeasure;// 【开始监测】 和线

        private TextView tvRight;
        private LottieAnimationView lottieAnimationView;

        private String curDeviceAddress;
        private boolean isFirstBind;//是否是第一次操作设备
        private View llLegend;

        public void initAllViews(){
            ivMeasureingAnim = MeasureFetalActivity.this.findViewById(R.id.iv_measureing_anim);
            tvDeviceTitleFirst = MeasureFetalActivity.this.findViewById(R.id.device_title_first);
            tvDeviceTitle2 = MeasureFetalActivity.this.findViewById(R.id.device_title2);
            llDeviceMeasureFirst = MeasureFetalActivity.this.findViewById(R.id.device_measure_ll_first);
            llDeviceMeasureSecond = MeasureFetalActivity.this.findViewById(R.id.device_measure_ll_second);
            llDeviceIntroduceContent = MeasureFetalActivity.this.findViewById(R.id.device_introduce_content);
            ivFetalIsFirstImage = MeasureFetalActivity.this.findViewById(R.id.tx_isfirst_image);
            tvFetalData = MeasureFetalActivity.this.findViewById(R.id.tx_fetal_data);
            flDeviceStopBut = MeasureFetalActivity.this.findViewById(R.id.fl_device_stop_but);
            btStartMeasure = MeasureFetalActivity.this.findViewById(R.id.but_start_measure);
            btEndMeasure = MeasureFetalActivity.this.findViewById(R.id.but_end_measure);
            pbFetalRoundProgressbar = MeasureFetalActivity.this.findViewById(R.id.tx_round_progress_bar);
            vFetalChart = MeasureFetalActivity.this.findViewById(R.id.v_fetal_chart);


            vBindClose = MeasureFetalActivity.this.findViewById(R.id.bind_close);
            llMeasure = MeasureFetalActivity.this.findViewById(R.id.ll_measure);
            viewPager = MeasureFetalActivity.this.findViewById(R.id.guide_page);
            vSmallCircle = MeasureFetalActivity.this.findViewById(R.id.view_small_circle);

            tvStartMeasure = MeasureFetalActivity.this.findViewById(R.id.tv_start_measure);
            tvRight = MeasureFetalActivity.this.findViewById(R.id.tv_right);
            lottieAnimationView = MeasureFetalActivity.this.findViewById(R.id.lottieAnimationView);
            llLegend=MeasureFetalActivity.this.findViewById(R.id.legend);
        }

        public void initAllListeners(){
            // All six clickable views share mPresenter as their listener, so one presenter handler
            // receives every click.
            vBindClose.setOnClickListener(mPresenter);
            btStartMeasure.setOnClickListener(mPresenter);
            btEndMeasure.setOnClickListener(mPresenter);
            llDeviceIntroduceContent.setOnClickListener(mPresenter);
            tvStartMeasure.setOnClickListener(mPresenter);
            tvRight.setOnClickListener(mPresenter);
            ivFetalIsFirstImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_UP hides the overlay; returning false leaves the touch
                    // unconsumed.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ivFetalIsFirstImage.setVisibility(View.GONE);
                    }
                    return false;
                }
            });

            // Only page selection matters here: it keeps the dots in step with the pager.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    vSmallCircle.setSelectedOne(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
        // Cleared after the presenter's onDestroy, so later callbacks meet the alive checks; the
        // blink timer, the search dialog and its animator are stopped as well.
        isActivityAlive = false;
        if(timer !=null){
            timer.cancel();
            timer=null;
        }
        if (dialog_search != null) {
            dialog_search.dismiss();
        }
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
