/*
 * Runs the on-screen remote control for a timed skincare session that runs in stages A to D.
 * onCreate builds the views and lets the presenter read the launch intent and check Bluetooth. The
 * presenter then calls showCountDownView, which starts two clocks. A java.util.Timer lowers the
 * total remaining milliseconds once a second and posts to mHandler, which redraws the minutes
 * label, hides the skip button on the last stage and saves a care record at zero. A CountDownTimer
 * tracks seconds left in the current stage and moves to the next stage when it ends. Pause, skip
 * and close clicks go to the presenter, which calls back the view methods here.
 */
package com.calladex.health.function.skincare.view;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calladex.health.R;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.function.skincare.model.FinishProjectDirectoryEvent;
import com.calladex.health.function.skincare.model.RemoteControlModeContract;
import com.calladex.health.function.skincare.presenter.RemoteControlModePresenter;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.bluetooth.util.Utils;
import com.calladex.health.lib.utils.AppUtils;
import com.calladex.health.lib.utils.Router;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @类的说明：遥控模式
 */
public class RemoteControlModeActvity extends BaseViewActivity<RemoteControlModePresenter, RemoteControlModeContract.View, RemoteControlModeContract.Model> implements RemoteControlModeContract.View {

    /**
     * These two codes do double duty: they are the timerStatus values and the Handler message
     * codes (1 from the per-second task, 2 from the per-minute task).
     */
    public static final int START = 1;
    public static final int PAUSE = 2;
    /**
     * PAUSE means the session is running, so the next click sends a pause command; START means it
     * is paused, so the next click sends continue. It starts as PAUSE, the running state.
     */
    private int timerStatus = PAUSE;
    private DialogTwoButton dialog;
    /**
     * When true the session has four stages, A to D; otherwise the stage switches here handle only
     * A to C.
     */
    private boolean isFromCustom;
    private String currentStage;
    /**
     * Seconds left in the current stage. onTick keeps it current, so after a pause it holds the
     * value that resume restarts from.
     */
    private int realStageTime;
    private CountDownTimer beginTimer;
    private int timeStageAduration;
    private int timeStageBduration;
    private int timeStageCduration;
    private int timeStageDduration;
    private int remainingTime;
    /**
     * Holds the views looked up in onCreate; presenter callbacks such as hideSkipButton and the
     * minute label read its fields.
     */
    private ViewHolder holder;
    private DialogTwoButton pauseErrorDialog;
    private DialogTwoButton continueErrorDialog;
    private DialogTwoButton skipErrorDialog;

    @Override
    protected RemoteControlModePresenter createPresenter() {
        return new RemoteControlModePresenter();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_remote_control_mode);
        // Views and their click listeners are set up before the presenter starts, so the holder's
        // fields exist when presenter callbacks arrive.
        initActivityViews();
        initPresenter();
        initAllViewsAnimator();

    }

    private void initPresenter() {
        mPresenter.initIntentData(getIntent());
        mPresenter.checkBluetooth(this);
    }

    private void initActivityViews() {
        holder = new ViewHolder();
        holder.initAllViews();
        holder.initAllListeners();
    }


    private ObjectAnimator animatorLocation;
    private ObjectAnimator animatorLocationReverse;
    private ObjectAnimator animatorAlpha;
    private ObjectAnimator animatorAlphaReverse;
    private AnimatorSet animatorSet;
    private AnimatorSet animatorSetReverse;

    /**
     * Builds a banner animation for the device-connect label: it slides down 50 dp while fading in
     * over 700 ms, then the reverse set slides and fades it back.
     */
    private void initAllViewsAnimator() {
        animatorLocation = ObjectAnimator.ofFloat(holder.vDeviceConnectLabel, "translationY", new float[]{0F, Utils.dpToPx(50F)});
        animatorLocationReverse = ObjectAnimator.ofFloat(holder.vDeviceConnectLabel, "translationY", new float[]{Utils.dpToPx(50F), 0F});
        animatorAlpha = ObjectAnimator.ofFloat(holder.vDeviceConnectLabel, "alpha", new float[]{0F, 1F});
        animatorAlphaReverse = ObjectAnimator.ofFloat(holder.vDeviceConnectLabel, "alpha", new float[]{1F, 0F});

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(700L);
        animatorSet.playTogether(new Animator[]{animatorLocation, animatorAlpha});
        animatorSetReverse = new AnimatorSet();
        // The reverse set waits 3000 ms, so the label stays visible for about three seconds before
        // hiding.
        animatorSetReverse.setStartDelay(3000L);
        animatorSetReverse.setDuration(700L);
        animatorSetReverse.playTogether(new Animator[]{animatorLocationReverse, animatorAlphaReverse});

        // Chains the two sets: when the show set ends, the hide set starts. showConnectNoticeTips
        // only has to start the first set.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animatorSetReverse.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
        if (beginTimer != null) {
            beginTimer.cancel();
            beginTimer = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        if (mOpenLocationDialog != null) {
            mOpenLocationDialog.dismiss();
        }
    }


    @Override
    public void showCountDownView(int remainingTime, int timeStageAduration, int timeStageBduration,
                                  int timeStageCduration, int timeStageDduration, String currentStage, int realStageTime, boolean isFromCustom, int fromInt, String custom, boolean isSkinCareHome) {
        this.remainingTime = remainingTime;
        this.timeStageAduration = timeStageAduration;
        this.timeStageBduration = timeStageBduration;
        this.timeStageCduration = timeStageCduration;
        this.timeStageDduration = timeStageDduration;
        this.currentStage = currentStage;
        this.realStageTime = realStageTime;
        this.isFromCustom = isFromCustom;
        this.fromInt = fromInt;
        this.isSkinCareHome = isSkinCareHome;
        // Splits the custom plan on ';'. Index 0 to 3 line up with stages A to D, so skipping a
        // stage can blank its entry before getStringBuilder joins the rest for the record. A blank
        // custom string leaves splitCustom null.
        if (!StringUtil.isBlank(custom)) {
            splitCustom = custom.split(";");
        }
        // Copies of the A to C durations that go into the standard care record. Skipping a
        // standard stage sets its copy to 0.
        time1 = timeStageAduration;
        time2 = timeStageBduration;
        time3 = timeStageCduration;
        // The total must be set before startTimer, because the first tick fires at once (delay 0)
        // and already subtracts one second.
        initTimerStatus(remainingTime);
        startTimer();
        realCalculationTime();
    }

    /**
     * Restarts the stage clock from realStageTime. Any running stage timer is cancelled first, so
     * at most one stage CountDownTimer drives the stage changes.
     */
    private void realCalculationTime() {
        if (beginTimer != null) {
            beginTimer.cancel();
            beginTimer = null;
        }
        beginTimer = new CountDownTimer(realStageTime * 1000, 1 * 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds. For example, 4200 ms left gives (4200 + 999) / 1000
                // = 5, so a pause mid-second loses no time from the stage.
                realStageTime = (int) ((millisUntilFinished + 999) / 1000);
            }

            @Override
            public void onFinish() {
                // Normalises the stage before advancing. If the next stage has a duration of 0,
                // currentStage becomes D and neither switch below starts another stage timer.
                // Example: custom mode, at A with B = 0, ends on D even if C is nonzero.
                judgmentTimeAndStage();
                if (isFromCustom) {

                    switch (currentStage) {
                        case "A":
                            realStageTime = timeStageBduration;
                            // The new timer is started before currentStage changes. Its onFinish
                            // only runs after its full duration, so by then the stage name is
                            // already updated.
                            realCalculationTime();
                            currentStage = "B";
                            break;
                        case "B":
                            realStageTime = timeStageCduration;
                            realCalculationTime();
                            currentStage = "C";
                            break;
                        case "C":
                            realStageTime = timeStageDduration;
                            realCalculationTime();
                            currentStage = "D";
                            break;
                    }
                } else {
                    switch (currentStage) {
                        case "A":
                            realStageTime = timeStageBduration;
                            realCalculationTime();
                            currentStage = "B";
                            break;
                        case "B":
                            realStageTime = timeStageCduration;
                            realCalculationTime();
                            currentStage = "C";
                            break;
                    }
                }
            }
        };
        beginTimer.start();
    }

    @Override
    public void showConnectNoticeTips() {
        animatorSet.start();
    }


    @Override
    public void clickPauseButton(boolean isConnect) {
        if (isConnect) {
            switch (timerStatus) {
                case PAUSE:
                    showProgressDialog(R.string.pauseing_nursing_progress);
                    mPresenter.sendCMDToSkinCareScale(RemoteControlModePresenter.SKINCARE_CONTROLL_PAUSE);
                    break;
                case START:
                    showProgressDialog(R.string.resumed_nursing_progress);
                    mPresenter.sendCMDToSkinCareScale(RemoteControlModePresenter.SKINCARE_CONTROLL_CONTINUE);
                    break;
            }
        } else {
            switch (timerStatus) {
                case PAUSE:
                    mPresenter.pauseErrorDialog();
                    break;
                case START:
                    mPresenter.continueErrorDialog();
                    break;
            }
        }
    }


    @Override
    public void resumeCareProcess() {
        holder.pauseButton.setImageResource(R.drawable.health_beauty_controller_pause);
        startTimer();
        realCalculationTime();
        timerStatus = PAUSE;
        showToast(R.string.skincare_continue_success);
    }

    @Override
    public void pauseCareProcess() {
        holder.pauseButton.setImageResource(R.drawable.health_beauty_controller_play);
        // Cancelling the Timer keeps timerCouting at its last value. Cancelling the stage clock
        // keeps realStageTime at its last rounded-up tick, ready for resumeCareProcess.
        timer.cancel();
        if (beginTimer != null) {
            beginTimer.cancel();
            beginTimer = null;
        }
        timerStatus = START;
        showToast(R.string.skincare_pause_success);
    }

    @Override
    public void clickCloseImage(DialogCallBack dialogCallBack) {
        dialog = new DialogTwoButton(mActivity, dialogCallBack).setTitle(getString(R.string.handle_confirm)).setTitleIv(R.drawable.info).setContentTextViewGravity(Gravity.LEFT).setContent(getString(R.string.nursing_close_dialog_text), true).setButtonText(getString(R.string.goon_nursing), getString(R.string.confirm_quit));
        dialog.show();

    }


    @Override
    public void confirmQuit() {
        RxBus.INSTANCE.post(new FinishProjectDirectoryEvent());
        if (isSkinCareHome) {
            startSkinCareHomeActivity();
        }
        finishActivity();
    }

    @Override
    public void pauseErrorDialog(DialogCallBack dialogCallBack) {
        pauseErrorDialog = new DialogTwoButton(mActivity, dialogCallBack).setTitle(getString(R.string.nusing_pause_error)).setTitleIv(R.drawable.info).setContentTextViewGravity(Gravity.LEFT).setContent(getString(R.string.nusing_pause_error_text), true).setButtonText(getString(R.string.retry_connect), getString(R.string.cancel));
        pauseErrorDialog.show();

    }

    @Override
    public void continueErrorDialog(DialogCallBack dialogCallBack) {
        continueErrorDialog = new DialogTwoButton(mActivity, dialogCallBack).setTitle(getString(R.string.nusing_continue_error)).setTitleIv(R.drawable.info).setContentTextViewGravity(Gravity.LEFT).setContent(getString(R.string.nusing_continue_error_text), true).setButtonText(getString(R.string.retry_connect), getString(R.string.continue_time));
        continueErrorDialog.show();

    }

    @Override
    public void skipErrorDialog(DialogCallBack dialogCallBack) {
        skipErrorDialog = new DialogTwoButton(mActivity, dialogCallBack).setTitle(getString(R.string.nusing_skip_error)).setTitleIv(R.drawable.info).setContentTextViewGravity(Gravity.LEFT).setContent(getString(R.string.nusing_skip_error_text), true).setButtonText(getString(R.string.retry), getString(R.string.cancel));
        skipErrorDialog.show();
    }

    @Override
    public void hidePauseProgress() {
        dismissProgressDialog();
    }

    @Override
    public void hideContinueProgress() {
        dismissProgressDialog();
    }

    @Override
    public void hideSkipProgress() {
        dismissProgressDialog();
    }


    @Override
    public void clickNextButton() {
        showProgressDialog(R.string.skiping_nursing_progress);
    }

    @Override
    public void showSkipPauseStatusToast() {
        switch (timerStatus) {
            case START:
                ToastUtil.show(R.string.skincare_cannot_skip_when_paused);
                break;
            case PAUSE:
                mPresenter.gotoSKip();
                break;
        }
    }


    @Override
    public void showOpenBluetoothDialog() {
        mPresenter.toOpenBluetooth();
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        checkPermission();
    }

    private DialogTwoButton mOpenLocationDialog;

    @Override
    public void showOpenLocationDialog() {
        // The location dialog is built once and reused. Later calls only show it again if it is
        // not already on screen.
        if (mOpenLocationDialog == null) {
            mOpenLocationDialog = new DialogTwoButton(this, new DialogCallBack() {
                @Override
                public void commit() {
                    // Confirming opens the GPS settings through the presenter; cancelling
                    // disconnects the device.
                    mPresenter.toOpenGPSLocation(mActivity);
                }

                @Override
                public void cancel() {
                    mPresenter.disconnectDevice();
                }
            });
            mOpenLocationDialog.setTitle(getString(R.string.location_request));
            mOpenLocationDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            mOpenLocationDialog.setContent(getString(R.string.please_open_location), true);
            mOpenLocationDialog.setButtonText(getString(R.string.location_enable), getString(R.string.finish_binding));
        }
        if (!mOpenLocationDialog.isShowing()) {
            mOpenLocationDialog.show();
        }

    }

    @Override
    public void requestPermissionDialog() {
        new DialogTwoButton(mActivity, new DialogCallBack() {
            @Override
            public void commit() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 1301);

            }

        }).setButtonText(getString(R.string.commit), getString(R.string.cancel)).setContent(getString(R.string.bluetooth_permission_request), true).setTitle(getString(R.string.notice)).show();

    }

    @Override
    public void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                AppUtils.Companion.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, () -> {
                    checkPermission();
                    return null;
                }, () -> {
                    requestPermissionDialog();
                    return null;
                });
            } else {
                mPresenter.checkBluetooth(this);
            }

        } else {
            mPresenter.checkBluetooth(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes lead back to the permission check, so returning from settings
        // re-checks location access and then Bluetooth.
        if (requestCode == 1301 || requestCode == 1302) {
            checkPermission();
        }
    }


    private void startSkinCareHomeActivity() {
        Intent intent = new Intent(this, NewSkinCareHomeActivity.class);
        startActivity(intent);
    }


    private Timer timer;
    /**
     * Tick length in ms. The total countdown is lowered by this amount, and the minute task uses
     * 60 times it.
     */
    private long timerUnit = 1000L;
    private TimerTask timerTask;
    /**
     * Milliseconds left in the whole session. The Timer thread writes it and mHandler on the main
     * thread reads it.
     */
    private long timerCouting;
    private long timer_coutingMinute;
    private TimerTask timerTaskMinute;


    /**
     * Each call creates a new Timer. Callers cancel the previous one first (pause, skip),
     * otherwise two Timers would both lower timerCouting. Both tasks start with no delay.
     */
    private void startTimer() {
        timer = new Timer();
        timerTask = new MyTimerTask();
        timer.scheduleAtFixedRate(timerTask, 0, timerUnit);

        timerTaskMinute = new MyTimerTaskMinute();
        timer.scheduleAtFixedRate(timerTaskMinute, 0, timerUnit * 60);
    }


    /**
     * Converts a seconds total into milliseconds. Example: 150 s becomes 150000 ms; after the
     * first tick that is 149000 ms, which displays as "02'".
     */
    private void initTimerStatus(int timeCounts) {
        // Less than a minute left still counts as one full minute
        if (timeCounts / 60 < 1) {
            timeCounts = 60;
        }
        timerCouting = timeCounts * 1000;
        int minutesCounting = timeCounts + 60;
        timer_coutingMinute = minutesCounting * 1000;

    }

    /**
     * Created while the activity is set up, so messages are handled on the main thread, where it
     * is valid to touch views. Only code 1 does any work.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Hides the skip button once the current stage is the last one with a nonzero
                    // duration. In custom mode D always counts as last; in standard mode C does.
                    if (isFromCustom) {
                        if ("A".equals(currentStage) && timeStageBduration == 0 && timeStageCduration == 0 && timeStageDduration == 0) {
                            hideSkipButton(View.GONE);
                        } else if ("B".equals(currentStage) && timeStageCduration == 0 && timeStageDduration == 0) {
                            hideSkipButton(View.GONE);
                        } else if ("C".equals(currentStage) && timeStageDduration == 0) {
                            hideSkipButton(View.GONE);
                        } else if ("D".equals(currentStage)) {
                            hideSkipButton(View.GONE);
                        }
                    } else {
                        if ("A".equals(currentStage) && timeStageBduration == 0 && timeStageCduration == 0) {
                            hideSkipButton(View.GONE);
                        } else if ("B".equals(currentStage) && timeStageCduration == 0) {
                            hideSkipButton(View.GONE);
                        } else if ("C".equals(currentStage)) {
                            hideSkipButton(View.GONE);
                        }
                    }
                    // timerCouting loses 1000 per tick on the Timer thread, which can take it past
                    // 0 before this runs. At 0 or below the record type follows fromInt (1 or 2
                    // standard, 3 other, 4 custom). Other values save nothing, and the Timer is then
                    // cancelled.
                    if (timerCouting <= 0) {
                        holder.pauseButton.setImageResource(R.drawable.health_beauty_controller_play);
                        holder.reminderTimeTv.setText("00'");
                        // End time in seconds since the epoch.
                        endTime = System.currentTimeMillis() / 1000L;
                        switch (fromInt) {
                            case 1:
                            case 2:
                                mPresenter.addCareRecord(RemoteControlModeActvity.this, endTime, time1, time2, time3, 1);
                                break;
                            case 3:
                                mPresenter.addCareRecordOther(RemoteControlModeActvity.this, endTime);
                                break;
                            case 4:
                                // Joins the stage entries not blanked by skipping, so the custom
                                // record lists only the stages that actually ran.
                                StringBuilder builder = getStringBuilder();
                                mPresenter.addCareRecordCustom(RemoteControlModeActvity.this, endTime, builder.toString());
                                break;
                        }

                        // Stops further ticks and removes code 1 messages still in the queue, so
                        // the record is saved once per Timer run.
                        timer.cancel();
                        mHandler.removeMessages(START);
                    } else {
                        // Whole minutes, rounded down. Example: 540000 ms is 9 minutes, which
                        // shows as "09'". Anything under two minutes, including 0 during the last
                        // minute, shows "01'".
                        int minutes = (int) (timerCouting / 1000 / 60);
                        String minuteStr;
                        if (minutes <= 1) {
                            minuteStr = "01";
                        } else if (1 < minutes && minutes < 10) {
                            minuteStr = "0" + minutes;
                        } else {
                            minuteStr = String.valueOf(minutes);
                        }
                        holder.reminderTimeTv.setText(minuteStr + "'");
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The custom plan split per stage. Entries are blanked as their stages are skipped.
     */
    private String[] splitCustom;

    @Override
    public void clickSkipButton() {
        showToast(R.string.skincare_model_skip_success);
        judgmentTimeAndStage();
        if (isFromCustom) {
            switch (currentStage) {
                case "A":
                    currentStage = "B";
                    realStageTime = timeStageBduration;
                    // Blanking A's entry drops it from the custom record that getStringBuilder
                    // builds at the end.
                    splitCustom[0] = "";
                    realCalculationTime();
                    timer.cancel();
                    // The total restarts as the sum of the stages still to come. Example: B = 300,
                    // C = 200, D = 0 gives 500 s, which displays "08'" after the first tick.
                    initTimerStatus(timeStageBduration + timeStageCduration + timeStageDduration);
                    startTimer();
                    break;
                case "B":
                    currentStage = "C";
                    realStageTime = timeStageCduration;
                    splitCustom[1] = "";
                    timer.cancel();
                    realCalculationTime();
                    initTimerStatus(timeStageCduration + timeStageDduration);
                    startTimer();
                    break;
                case "C":
                    currentStage = "D";
                    realStageTime = timeStageDduration;
                    splitCustom[2] = "";
                    timer.cancel();
                    realCalculationTime();
                    initTimerStatus(timeStageDduration);
                    startTimer();
                    break;
                case "D":
                    hideSkipButton(View.GONE);
                    break;
            }
        } else {
            switch (currentStage) {
                case "A":
                    currentStage = "B";
                    realStageTime = timeStageBduration;
                    // Zeroing A's copy makes the standard record report A as not performed.
                    time1 = 0;
                    realCalculationTime();
                    timer.cancel();
                    initTimerStatus(timeStageBduration + timeStageCduration);
                    startTimer();
                    break;
                case "B":
                    currentStage = "C";
                    realStageTime = timeStageCduration;
                    time2 = 0;
                    timer.cancel();
                    realCalculationTime();
                    initTimerStatus(timeStageCduration);
                    startTimer();
                    break;
                case "C":
                    hideSkipButton(View.GONE);
            }
        }
    }

    /**
     * Keeps A, B or C only when the stage after it has a nonzero duration; every other case
     * becomes D. That makes D the marker for "no further stage to run".
     */
    private void judgmentTimeAndStage() {
        if (timeStageBduration != 0 && "A".equals(currentStage)) {
            currentStage = "A";
        } else if (timeStageCduration != 0 && "B".equals(currentStage)) {
            currentStage = "B";
        } else if (timeStageDduration != 0 && "C".equals(currentStage)) {
            currentStage = "C";
        } else {
            currentStage = "D";
        }
    }

    @Override
    public void goToDetail(int id) {
        Router.INSTANCE.navi2skinCareDetail(this, id + "", true);
        RxBus.INSTANCE.post(new FinishProjectDirectoryEvent());
        finishActivity();
    }

    @Override
    public void hideSkipButton(int visible) {
        holder.skipButton.setVisibility(visible);
    }

    /**
     * Runs once a minute on the Timer thread: it lowers timer_coutingMinute by 60000 and posts
     * message code 2.
     */
    private class MyTimerTaskMinute extends TimerTask {

        @Override
        public void run() {
            timer_coutingMinute = timer_coutingMinute - 60 * timerUnit;

            mHandler.sendEmptyMessage(PAUSE);
        }

    }

    /**
     * Runs once a second on the Timer thread. It lowers the total and posts code 1, so the view
     * work happens on mHandler's thread.
     */
    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            timerCouting = timerCouting - timerUnit;

            mHandler.sendEmptyMessage(START);
        }
    }

    /**
     * Launch mode that picks the record type at the end: 1 or 2 standard, 3 other, 4 custom.
     */
    private long endTime;
    private int time1;
    private int time2;
    private int time3;
    private int fromInt;
    private boolean isSkinCareHome;

    /**
     * Joins up to four non-blank entries with ';', skipping blanks. Example: entries x, y, z with
     * y blanked by a skip give "x;z".
     */
    private StringBuilder getStringBuilder() {
        StringBuilder mStringBuilder = new StringBuilder();
        if (!StringUtil.isBlank(splitCustom[0])) {
            mStringBuilder.append(splitCustom[0]);
        }
        if (splitCustom.length > 1 && !StringUtil.isBlank(splitCustom[1])) {
            if (mStringBuilder.length() > 0) {
                mStringBuilder.append(";");
            }
            mStringBuilder.append(splitCustom[1]);
        }
        if (splitCustom.length > 2 && !StringUtil.isBlank(splitCustom[2])) {
            if (mStringBuilder.length() > 0) {
                mStringBuilder.append(";");
            }
            mStringBuilder.append(splitCustom[2]);
        }
        if (splitCustom.length > 3 && !StringUtil.isBlank(splitCustom[3])) {
            if (mStringBuilder.length() > 0) {
                mStringBuilder.append(";");
            }
            mStringBuilder.append(splitCustom[3]);
        }
        return mStringBuilder;
    }

    /**
     * Caches the screen's views. The close, pause and skip clicks are routed to the presenter,
     * which therefore has to implement View.OnClickListener.
     */
    class ViewHolder {
        private ImageView closeIv;
        private LinearLayout remainderTimeLl;

        private TextView reminderTimeTv;
        private ImageView pauseButton;
        private ImageView skipButton;
        private View vDeviceConnectLabel;

        public ViewHolder() {
        }

        public void initAllViews() {
            closeIv = (ImageView) findViewById(R.id.close_iv);
            remainderTimeLl = (LinearLayout) findViewById(R.id.remainder_time_ll);
            reminderTimeTv = (TextView) findViewById(R.id.reminder_time_tv);
            pauseButton = (ImageView) findViewById(R.id.pause_button);
            skipButton = (ImageView) findViewById(R.id.next_button);
            vDeviceConnectLabel = findViewById(R.id.ll_device_connect_tips);
        }

        public void initAllListeners() {
            closeIv.setOnClickListener(mPresenter);
            pauseButton.setOnClickListener(mPresenter);
            skipButton.setOnClickListener(mPresenter);
        }
    }


}
