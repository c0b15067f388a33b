/*
 * Drives the fetal-movement counting screen. A one-second Timer advances a minutes/seconds clock
 * and a progress bar. Taps, key presses and volume changes reported by FetalMoveService all go
 * through plusCount, which counts at most one movement per 60 seconds of that clock. A session
 * ends at 10 counts or 120 minutes: showFinishDialog blocks further counting and uploads start
 * time, count and minutes, then opens the result page with the returned id. initPresenter must run
 * first, since it binds the service, loads the per-user voice-control status the callbacks read,
 * and starts the clock.
 */
package com.calladex.health.function.fetal.presenter;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.function.fetal.model.FetalMoveContract;
import com.calladex.health.function.fetal.model.FetalMoveStatus;
import com.calladex.health.function.fetal.model.NiceHealthDetailsMod;
import com.calladex.health.function.fetal.service.FetalMoveService;
import com.calladex.health.function.fetal.view.FetalMoveActivity;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.AppStatusUtil;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.widget.DialogCallBack;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 胎动录入页
 */
public class FetalMovePresenter extends BaseModelPresenter<FetalMoveContract.View>
        implements View.OnClickListener, FetalMoveService.VolumeListener {
    /**
     * Seconds per one percent of the 120-minute session: 7200 / 100 = 72, so 1800 elapsed seconds
     * give 25 percent.
     */
    private static final float SECOND_TO_PERCENT = (120f * 60) / 100; //秒和百分比的比例系数

    /**
     * Movements counted in the current session; plusCount finishes the session when this reaches
     * 10.
     */
    private int mCount;
    private int mMinute;//录入界面计时（分钟）
    private int mSecond;//录入界面计时（秒）
    private Timer mTimer;//录入界面计时Timer
    private Timer mWarningTimer;
    private boolean mClickWarningShowing;//点击频率过高警告是否显示
    private FetalMoveStatus mFetalMoveStatus;//声音感应状态 记录
    private FetalMoveService mFetalMoveService;
    private ScreenReceiver mReceiver;
    private long mStartCountTime;//开始录入时间 时间戳
    private MediaPlayer mVoicePlayer;

    /**
     * Clock second (mMinute * 60 + mSecond) of the last counted movement; with -61 the first tap
     * at second 0 passes the gap test, since 0 - (-61) = 61 > 60.
     */
    private long mLastPlusTime = -61L;//上次胎动，比当前多1分钟，防止后面判断不通过
    /**
     * Elapsed seconds and session percent from the latest timer tick, passed together to
     * updateProgress.
     */
    private float progress;//进度条
    private float percent;//百分比
    /**
     * Set by showFinishDialog. While true, plusCount ignores every tap and voice trigger. resetData
     * does not clear it; confirming a recount does.
     */
    private boolean mFinishedCount;//本次计数是否完成 避免创建多个framentDialog




    /**
     * Routes the screen's button ids; any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_btn://胎动
                clickCountBtn();
                break;
            case R.id.iv_check_box://声控
                clickVoiceControl();
                break;
            case R.id.tv_recount://重新计时
                clickRecount();
                break;
            case R.id.tv_cancel_one_count://撤销一次胎动
                clickCancelOneCount();
                break;
            case R.id.iv_close:
                this.getView().showCloseDialog();
                break;
            case R.id.iv_tips:
                this.getView().showTipsDialog();
                break;
        }
    }

    public void clickCountBtn() {
        plusCount();
    }

    /**
     * Toggles voice control and persists it. Turning it off only clears the flag, which changed,
     * onKeyDown and ScreenReceiver check before acting. Turning it on registers this presenter
     * with the service again and shows the explanation dialog until the user dismisses it through
     * cancel, which stores unShowVolume.
     */
    public void clickVoiceControl() {
        if (mFetalMoveStatus.isVolumeControl()) {
            mFetalMoveStatus.setVolumeControl(false);
            saveStatus();
            getView().updateVoiceControlView(false);

        } else {
            mFetalMoveStatus.setVolumeControl(true);
            mFetalMoveService.startVolumeControl(this);
            saveStatus();
            getView().updateVoiceControlView(true);
            if (!mFetalMoveStatus.isUnShowVolume()) {
                getView().showVoiceControlDialog(new DialogCallBack() {
                    @Override
                    public void cancel() {
                        mFetalMoveStatus.setUnShowVolume(true);
                        saveStatus();
                    }
                });
            }
        }
    }

    /**
     * Nothing is reset unless the dialog is confirmed; commit zeroes clock and count, clears
     * mFinishedCount so plusCount works again, resets the labels to 00 and restarts the timer.
     */
    public void clickRecount() {
        final float progress = mMinute*60+mSecond;
        final float percent = progress/SECOND_TO_PERCENT;
        getView().showRecountDialog(new DialogCallBack() {
            @Override
            public void commit() {
                resetData();//点击确定时归零
                mFinishedCount = false;
                getView().updateCountView(0);
                getView().updateSecond(numToString(mSecond));
                getView().updateMinute(numToString(mMinute));
                getView().updateProgress(0f, 0f);
                getView().showCancelOneCount(false);
                startTimer();
            }
        });
    }

    /**
     * Pads to two digits: 5 gives "05", 12 gives "12".
     */
    private String numToString(int num) {
        return (num > 9 ? "" : "0") + String.valueOf(num);
    }

    /**
     * Undoes one counted movement; a count of zero is left unchanged.
     */
    public void clickCancelOneCount() {
        if (mCount > 0) {
            mCount--;
            getView().updateCountView(mCount);
            // Only at zero is the gap anchor reset to -61, so the next tap counts at once; above
            // zero the undone tap's time stays the anchor, and the next tap still needs more than
            // 60 seconds after it.
            if (mCount == 0) {
                mLastPlusTime = -61;
                getView().showCancelOneCount(false);
            }
        }
    }

    /**
     * checkStatus sets mFetalMoveStatus, which the service callback, receiver and key handlers
     * read, and checkPregnantWeek is what starts the clock, either at once or after the warning is
     * confirmed.
     */
    public void initPresenter(Context context) {
        bindServiceAndRegistReceiver(context);
        checkStatus();
        checkPregnantWeek();
    }

    private void checkPregnantWeek() {
        int weeks = UserProfileConfig.INSTANCE.getWeeks(TokenConfig.getUid());
        // Below 26 weeks the clock waits for the warning dialog: confirming starts it, cancelling
        // closes the screen without counting.
        if (weeks < 26) {
            getView().showWarningDialog(new DialogCallBack() {
                @Override
                public void commit() {
                    startTimer();
                }

                @Override
                public void cancel() {
                    getView().finishActivity();
                }
            });
        }else{
            startTimer();
        }
    }

    public void bindServiceAndRegistReceiver(Context context) {
        Intent intent = new Intent(context, FetalMoveService.class);
        // BIND_AUTO_CREATE creates the service if needed; the binder arrives later in
        // mServiceConnection, and onDestroy unbinds with the same connection object.
        context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        //屏幕亮灭广播接收者监听
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        // Screen on/off broadcasts reach only receivers registered at runtime like this one;
        // onDestroy must get the same context to unregister it.
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver = new ScreenReceiver();
        context.registerReceiver(mReceiver, filter);
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //返回一个FetalMoveService对象
            mFetalMoveService = ((FetalMoveService.LocalBinder) service).getService();
            // If the saved status already has voice control on, volume changes are routed to
            // changed() as soon as the service is available.
            if (mFetalMoveStatus.isVolumeControl()) {
                mFetalMoveService.startVolumeControl(FetalMovePresenter.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mFetalMoveService = null;
        }
    };

    /**
     * 检查声控状态
     */
    private void checkStatus() {
        // A stored status is used only when it exists and belongs to the current uid; otherwise a
        // fresh one with voice control on is created, and it is saved only when a later toggle or
        // dialog calls saveStatus.
        mFetalMoveStatus = UserProfileConfig.INSTANCE.getFetalMoveStatus(TokenConfig.getUid());
        if (mFetalMoveStatus == null || !TokenConfig.getUid().equals(mFetalMoveStatus.getUid())) {
            mFetalMoveStatus = new FetalMoveStatus();
            mFetalMoveStatus.setUid(TokenConfig.getUid());
            mFetalMoveStatus.setVolumeControl(true);
        }
        getView().updateVoiceControlView(mFetalMoveStatus.isVolumeControl());
    }

    /**
     * unbind runs before unbindService because it stops the clock and calls finishVolumeControl on
     * the service object; the player is stopped and released only if screen-off audio created one.
     */
    public void onDestroy(Context context) {
        unbind();
        context.unbindService(mServiceConnection);
        context.unregisterReceiver(mReceiver);
        if (mVoicePlayer != null) {
            mVoicePlayer.stop();
            mVoicePlayer.release();
        }
    }

    /**
     * A key press counts as a movement only while voice control is on; the result is true only
     * when voice control is on and the app is in the foreground, and always false with voice
     * control off.
     */
    public boolean onKeyDown() {
        if (mFetalMoveStatus.isVolumeControl()) {
            plusCount();
            return AppStatusUtil.runningForeground();
        } else {
            return false;
        }
    }

    public void unbind() {
        resetData();
        mFetalMoveService.finishVolumeControl();
    }

    /**
     * Volume-change callback from FetalMoveService; checked against the flag because turning voice
     * control off does not unregister this listener.
     */
    @Override
    public void changed() {
        if (mFetalMoveStatus.isVolumeControl()) {
            plusCount();
        }
    }

    /**
     * Shared entry for taps, key presses and volume changes. A movement counts only when more than
     * 60 clock seconds have passed since the last counted one. Example: counted at 30, a tap at 80
     * is 50 seconds later and is rejected; a tap at 91 is 61 seconds later and counts.
     */
    private void plusCount() {
        //若已完成，不再执行
        if (mFinishedCount) {
            return;
        }

        long currentTime = mMinute * 60 + mSecond;//获得进入此页二计时秒数数
        if (currentTime - mLastPlusTime > 60) {
            mLastPlusTime = currentTime;//重新上次点击时间
            mCount++;
            getView().updateCountView(mCount);
            getView().showCancelOneCount(true);

            // The tenth count finishes with whole elapsed minutes as duration (14:40 gives 14);
            // minute and count are passed by value, so the reset right after does not change what
            // is uploaded, and mFinishedCount keeps later triggers from counting.
            if (mCount >= 10) {
                //数满10个
                showFinishDialog(mMinute, 10);
                resetData();//10次归零
            }
        } else {//节制告诉玩家，数胎动有最短间隔为一分钟 唤醒手机显示吐司

            //若程序没有在前台仅显示通知
            if (AppStatusUtil.getAppStatus() == AppStatusUtil.BACKGROUND) {
                getView().notifyMsg(1001, null, "您有一条新消息", "宝宝1分钟内连续动作只算一次胎动哦");
            } else if (AppStatusUtil.runningForeground()){
                showClickWarning();
            }

        }

    }

    //暂停时会重置
    public void resetData() {
        // Stops the clock, which also freezes the elapsed time plusCount uses, and zeroes clock,
        // count and gap anchor so the next startTimer begins at 00:00 with the first tap allowed
        // at once.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        mSecond = 0;
        mMinute = 0;
        mCount = 0;
        mLastPlusTime = -61L;
    }

    /**
     * Shows the too-frequent warning for 5 seconds; repeated rejections while it is visible do
     * nothing and do not extend it.
     */
    private void showClickWarning(){
        if (mClickWarningShowing) {
            return;
        }
        getView().showClickWarning(true);
        if (mWarningTimer != null) {
            mWarningTimer.cancel();
            mWarningTimer.purge();
            mWarningTimer = null;
        }
        mClickWarningShowing = true;
        // Its task hides the banner on the Timer's own thread, clears the flag and cancels the
        // Timer so that thread ends.
        mWarningTimer = new Timer();
        mWarningTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getView()!=null)
                    getView().showClickWarning(false);
                mClickWarningShowing = false;
                mWarningTimer.cancel();
                mWarningTimer.purge();
            }
        }, 5 * 1000);
    }

    /**
     * Replaces any running clock so only one tick task exists, and records the start as Unix
     * seconds, which toResultPage sends as ctime.
     */
    private void startTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        mStartCountTime = System.currentTimeMillis()/1000;
        mTimer = new Timer();
        // Ticks every second after a one-second delay, on the Timer's background thread.
        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {

                                // Progress is taken before the increment, so it trails the
                                // displayed time by one second: the tick that shows 01:00 reports
                                // 59 seconds and 59 / 72 ≈ 0.82 percent.
                                progress = mMinute*60+mSecond;
                                percent = progress/SECOND_TO_PERCENT;

                                if (mSecond<59) {
                                    mSecond++;
                                }else{
                                    mSecond = 0;
                                    mMinute++;
                                }
                                getView().updateSecond(numToString(mSecond));
                                getView().updateMinute(numToString(mMinute));
                                getView().updateProgress(progress,percent);
                                // After showing 120:00 the session ends with a fixed 120-minute
                                // duration and the current count; resetData then cancels this
                                // Timer.
                                if (mMinute>119) {
                                    mMinute = 0;
                                    showFinishDialog(120, mCount);
                                    resetData();//120分钟时归零
                                }
                            }

        }, 1000, 1000);
    }

    /**
     * Acts only while voice control is on: screen off starts the looping clip, screen on stops it.
     */
    public class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mFetalMoveStatus.isVolumeControl()) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    playVoice(context);
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    stopVoice();
                }
            }
        }

    }

    /**
     * 播放静音音乐
     */
    private void playVoice(Context context) {
        // Created once and reused; stopVoice releases it and clears the field, so the next
        // screen-off creates a new player.
        if (mVoicePlayer == null) {
            mVoicePlayer = MediaPlayer.create(context,
                    R.raw.fetal_audio_5);
            mVoicePlayer.setLooping(true);
            mVoicePlayer.setVolume(0, 0);
        }
        if (!mVoicePlayer.isPlaying()) {
            mVoicePlayer.start();
        }
    }

    private void stopVoice() {
        // Only a playing player is released here; onDestroy releases any one still held.
        if (mVoicePlayer != null && mVoicePlayer.isPlaying()) {
            mVoicePlayer.stop();
            mVoicePlayer.release();
            mVoicePlayer = null;
        }
    }

    /**
     * Marks the session finished first so plusCount stops counting; from the background a
     * notification opening FetalMoveActivity is also posted. Both dialog buttons upload the
     * result; commit also stores unShowFinish, so later finishes upload without asking.
     */
    private void showFinishDialog(final int minute, final int count) {
        mFinishedCount = true;
        if (AppStatusUtil.getAppStatus() == AppStatusUtil.BACKGROUND) {
            getView().notifyMsg(1001, FetalMoveActivity.class, "您有一条新消息", "胎动测量已完成,点击查看结果");
        }
        if (!mFetalMoveStatus.isUnShowFinish()) {
            getView().showFinishDialog(new DialogCallBack() {
                @Override
                public void commit() {
                    mFetalMoveStatus.setUnShowFinish(true);
                    saveStatus();
                    toResultPage(minute, count);
                }

                @Override
                public void cancel() {
                    toResultPage(minute, count);
                }
            });
        } else {
            toResultPage(minute, count);
        }

    }

    private void saveStatus() {
        if (mFetalMoveStatus != null) {
            UserProfileConfig.INSTANCE.saveFetalMoveStatus(TokenConfig.getUid(), mFetalMoveStatus);
        }
    }

    /**
     * Uploads the session: ctime is the start in Unix seconds from startTimer, times the count,
     * during the minutes. On success it logs the measure statistic and opens the detail page with
     * the fmid the server returns.
     */
    private void toResultPage(int during, int times) {
        OkHttpHelper.post(getView().getContext())
                .host("Health2Fetalmove/add")
                .tag(TAG)
                .addParams("ctime", String.valueOf(mStartCountTime))
                .addParams("times", String.valueOf(times))
                .addParams("during", String.valueOf(during))
                .build(new CommonCallback<NiceHealthDetailsMod>(getView().getContext(), StringUtil.getById(R.string.uploading_fetal_movement)) {

                    @Override
                    public void onSuccess(NiceHealthDetailsMod mod) {
                        StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getO_Quickening_Measure());
                        getView().startToFetalResultDetailActivity(mod.getFmid());
                    }
                });
    }
}
