/*
 * Runs the screen for a timed skin-care project. It reads the project type, duration, start time,
 * strength and remaining time from the launching intent, shows the project title, and embeds a
 * remote-control fragment built from the same timing values. Clicks on close and remote control go
 * to the presenter, which calls back into the view methods here to open confirmation dialogs, hand
 * the session to RemoteControlModeActvity, or quit. Quitting saves a care record through
 * SkinCareTimeHelper; on success it posts a refresh event, may open the skin-care home, posts
 * FinishProjectDirectoryEvent and closes. RxBus events also drive opening a detail page, a forced
 * quit when the device turns off, and a standby tip.
 */
package com.calladex.health.function.skincare.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.c.RemoteControlFragment;
import com.calladex.health.R;
import com.calladex.health.config.HealthApp;
import com.calladex.health.config.event.RefreshEvent;
import com.calladex.health.config.event.RefreshEventKt;
import com.calladex.health.config.event.SkinCareTimeEvent;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.plan.skin.model.Nursing;
import com.calladex.health.function.skincare.model.AddCareRecordBean;
import com.calladex.health.function.skincare.model.FinishProjectDirectoryEvent;
import com.calladex.health.function.skincare.model.NursingVideoOtherContract;
import com.calladex.health.function.skincare.model.SkinCareTimeHelper;
import com.calladex.health.function.skincare.presenter.NursingVideoOtherPresenter;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.bluetooth.entity.SkinScaleEvent;
import com.calladex.health.lib.bluetooth.entity.SkinScaleEventKt;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.Router;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;
import com.lzf.easyfloat.interfaces.OnPermissionResult;
import com.sunfusheng.marqueeview.MarqueeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class NursingVideoOtherActivity extends BaseViewActivity<NursingVideoOtherPresenter, NursingVideoOtherContract.View, NursingVideoOtherContract.Mode> implements NursingVideoOtherContract.View {

    /**
     * 各阶段的护理时长(秒)
     */
    Map<String, Integer> nursingModelInteger = new HashMap<>();
    private CountDownTimer beginTimer;
    private DialogTwoButton dialog;
    /**
     * Kept as a field so onStop can dismiss the remote-control notice if it is still open.
     */
    private DialogTwoButton dialogRemoteControl;
    /**
     * 护肤项目类型
     */
    private int typeMode;
    /**
     * 美容分钟数
     */
    private double time;
    /**
     * 强度值 护肤疗程中有强度值的程序
     */
    private int strength;
    /**
     * 美容开始的时间
     */
    private long startTime;
    /**
     * 美容完成的时间
     */
    private long endTime;
    private int count;

    /**
     * Held in seconds. It starts as duration minutes times 60 (15 minutes gives 900) and is
     * replaced by the "remainingTime" extra, given in milliseconds, when that extra is non-zero
     * (420000 gives 420).
     */
    private long remainingTime;
    /**
     * When true, a successful record upload also starts NewSkinCareHomeActivity before this screen
     * closes.
     */
    private boolean isSkinCareHome;


    private List<Nursing.NursingPlan> datas;
    /**
     * Stays "A" in this class, matching the single key put into nursingModelInteger; it is
     * forwarded to the remote-control activity.
     */
    private String currentStage = "A";

    /**
     * Set from the "need_show_standby_tip" launch extra and cleared once the tip has been shown.
     */
    private boolean needShowStandByTip;

    /**
     * Inner class, so its findViewById calls resolve against the activity's layout; it can only be
     * built after setContentView.
     */
    class ViewHolder {
        public ImageView closeIv;
        public TextView countDownTv;

        public TextView mPrepareTv;
        public TextView mTitleTv;

        public View faceView;
        public VideoView videoView;

        public TextView mdescribeTv;
        public TextView mOtherRemoteControl;

        public RelativeLayout mBottomRl;
        public TextView bottomReminder;

        public ImageView iv_shrink;

        public void initAllViews() {
            initTitleViews();
            initVideoViews();
            initContentViews();
            initBottomViews();
        }

        private void initTitleViews() {
            closeIv = findViewById(R.id.close_iv);
            mTitleTv = findViewById(R.id.title_tv);
            mOtherRemoteControl = findViewById(R.id.default_remote_control);
            iv_shrink = findViewById(R.id.default_shrink);
        }

        private void initVideoViews() {
            faceView = findViewById(R.id.face_iv);
            videoView = findViewById(R.id.video_view);
        }

        private void initContentViews() {
            mPrepareTv = findViewById(R.id.text_prepare);
            mdescribeTv = findViewById(R.id.describe_tv);
            countDownTv = findViewById(R.id.video_time_tv);
        }

        private void initBottomViews() {
            mBottomRl = findViewById(R.id.bottom_text_rl);
            bottomReminder = findViewById(R.id.bottom_reminder);
            MarqueeView marqueeView = findViewById(R.id.tv_marquee_view);
            // Splits one string resource on newlines and lets the marquee cycle through the lines
            // one by one.
            marqueeView.startWithList(Arrays.asList(StringUtil.getById(R.string.nursing_process_remind_text1).split("\n")));
        }

        /**
         * Must run after initAllViews, because it attaches listeners to the fields that call
         * fills.
         */
        public void initAllListeners() {
            // The presenter is cast to a click listener, so it must implement View.OnClickListener
            // or this throws ClassCastException.
            closeIv.setOnClickListener((View.OnClickListener) mPresenter);
            mOtherRemoteControl.setOnClickListener((View.OnClickListener) mPresenter);
            // With overlay permission, shrink hands the running project to SkinCareTimeHelper; its
            // callback opens the skin-care mode screen and finishes this one.
            iv_shrink.setOnClickListener(v -> {
                if (checkWindowPermission(NursingVideoOtherActivity.this)) {
                    SkinCareTimeHelper.INSTANCE.shrink(NursingVideoOtherActivity.this, typeMode, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            Router.INSTANCE.navi2skinCareMode(NursingVideoOtherActivity.this);
                            finishActivity();
                            return null;
                        }
                    });
                } else {
                    // Without permission, the user is asked first. On grant, floating support is
                    // set up and the shrink button is clicked again so the permitted branch runs;
                    // on refusal only a toast is shown.
                    showRequestWindowPermissionDialog(new OnPermissionResult() {
                        @Override
                        public void permissionResult(boolean isOpen) {
                            if (isOpen) {
                                HealthApp.initFloating();
                                holder.iv_shrink.performClick();
                            }else {
                                ToastUtil.show(R.string.need_overlay_permission);
                            }
                        }
                    });
                }
            });
        }
    }


    ViewHolder holder;

    @Override
    protected NursingVideoOtherPresenter createPresenter() {
        return new NursingVideoOtherPresenter();
    }

    /**
     * The holder must exist before initStartCountDownTime writes the title views, and
     * addRemoteController reads remainingTime, time, typeMode and startTime, so those fields must
     * already be set when it runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nursing_default_video);
        initViewHolder();
        initPresenter();
        initStartCountDownTime();
        addRemoteController();
        initRx();
        // The tip is shown only on a fresh launch, so this launch extra shows it once.
        if (needShowStandByTip && savedInstanceState == null){
            showStandByTipDialog();
            needShowStandByTip = false;
        }
    }

    //订阅护肤计时事件与设备状态事件
    private void initRx() {
        // TYPE_SKIP events are ignored. For TYPE_DETAIL the event value is parsed as an integer
        // id, and a non-numeric value makes Integer.parseInt throw; results are observed on the
        // main thread.
        addSubscription(RxBus.INSTANCE.toObservable(SkinCareTimeEvent.class).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(skinCareTimeEvent -> {
                    int type = skinCareTimeEvent.getType();
                    if (type == SkinCareTimeEvent.Companion.getTYPE_SKIP()) {
                    } else if (type == SkinCareTimeEvent.Companion.getTYPE_DETAIL()) {
                        String value = skinCareTimeEvent.getValue();
                        int id = Integer.parseInt(value);
                        goToDetail(id);
                    }
                }));
        // A device turn-off shows a toast and then takes the same save-and-quit path as the close
        // dialog.
        addSubscription(RxBus.INSTANCE.toObservable(SkinScaleEvent.class).subscribe(new Consumer<SkinScaleEvent>() {
            @Override
            public void accept(SkinScaleEvent skinScaleEvent) throws Exception {
                if (skinScaleEvent.getType() == SkinScaleEventKt.DEVICE_TURN_OFF) {
                    ToastUtil.show(R.string.skin_scare_turn_off);
                    confirmQuit();
                }
            }
        }));
        // A separate subscription that shows the standby tip whenever the device reports standby;
        // errors on this stream are only printed.
        addSubscription(RxBus.INSTANCE.toObservable(SkinScaleEvent.class).subscribe(new Consumer<SkinScaleEvent>() {
            @Override
            public void accept(SkinScaleEvent skinScaleEvent) throws Exception {
                if (skinScaleEvent.getType() == SkinScaleEventKt.DEVICE_STANDBY) {
                    showStandByTipDialog();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        }));
    }

    /**
     * Each field is set only when its extra is present, so a missing extra leaves the field's
     * default value.
     */
    @Override
    protected void initVariables(Bundle saveState) {
        super.initVariables(saveState);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("projectType")) {
            typeMode = intent.getIntExtra("projectType", 1);
        }

        if (intent.hasExtra("startTime")) {
            startTime = intent.getLongExtra("startTime", 0);
        }
        if (intent.hasExtra("duration")) {
            // Duration arrives as whole minutes and is kept as a double.
            time = intent.getIntExtra("duration", 0);
            remainingTime = (long) (time * 60d);
        }
        if (intent.hasExtra("strength")) {
            strength = intent.getIntExtra("strength", 0);
        }
        if (intent.hasExtra("skincarehome")) {
            isSkinCareHome = intent.getBooleanExtra("skincarehome", false);
        }
        if (intent.hasExtra("remainingTime")) {
            long remainingMillis = intent.getLongExtra("remainingTime", 0);
            if (remainingMillis != 0) {
                remainingTime = remainingMillis / 1000;
            }
        }

        // Stage "A" gets the full duration in seconds, not the possibly shorter remainingTime; a
        // 15-minute project stores 900 even when the launch passed 420 seconds remaining.
        nursingModelInteger.put("A", (int) (time * 60));
        if (intent.hasExtra("need_show_standby_tip")) {
            needShowStandByTip = intent.getBooleanExtra("need_show_standby_tip", false);
        }
    }

    private void initStartCountDownTime() {
        changeText(typeMode);
    }

    /**
     * When getCurrSkinScaleType() is 1 the plain string resource is picked, otherwise its
     * "1"-suffixed variant. Only project types 4 to 7 set any text; any other type leaves both
     * title views as they are. The prepare line reads "-" + project label + ":" + title + "-".
     */
    private void changeText(int typeMode) {
        boolean metric = BoundDevice.getCurrSkinScaleType() == 1;
        String title = "";
        switch (typeMode) {
            case 4: {
                title = getString(metric ? R.string.nursing_model_wrinkle : R.string.nursing_model_wrinkle1);
                holder.mPrepareTv.setText("-" + getString(R.string.skincare_project) + ":" + title + "-");
                holder.mTitleTv.setText(title);
                break;
            }
            case 7: {
                title = getString(metric ? R.string.nursing_model_spainput : R.string.nursing_model_spainput1);
                holder.mPrepareTv.setText("-" + getString(R.string.skincare_project) + ":" + title + "-");
                holder.mTitleTv.setText(title);
                break;
            }
            case 5: {
                title = getString(metric ? R.string.nursing_model_sharpface : R.string.nursing_model_sharpface1);
                holder.mPrepareTv.setText("-" + getString(R.string.skincare_project) + ":" + title + "-");
                holder.mTitleTv.setText(title);
                break;
            }
            case 6: {
                title = getString(metric ? R.string.nursing_model_repairskin : R.string.nursing_model_repairskin1);
                holder.mPrepareTv.setText("-" + getString(R.string.skincare_project) + ":" + title + "-");
                holder.mTitleTv.setText(title);
                break;
            }
        }
    }


    private void initViewHolder() {
        holder = new ViewHolder();
        holder.initAllViews();
        holder.initAllListeners();
    }

    /**
     * Applies the BOTTOM_OUT transition as this activity finishes.
     */
    @Override
    public void finishActivity() {
        super.finishActivity();
        finish();
        setTransitionMode(BaseAppActivity.TransitionMode.BOTTOM_OUT);
    }

    /**
     * Runs after the care record is saved. The home screen is started first, then the finish event
     * is posted, and only then does this screen close.
     */
    @Override
    public void uploadSuccess() {
        if (isSkinCareHome) {
            startSkinCareHomeActivity();
        }
        RxBus.INSTANCE.post(new FinishProjectDirectoryEvent());
        finishActivity();
    }

    /**
     * Ends the SkinCareTimeHelper session before leaving, then opens the detail page for the id,
     * passed as a string with the flag true, and closes this screen the same way an upload does.
     */
    @Override
    public void goToDetail(int caid) {
        SkinCareTimeHelper.INSTANCE.onDestroy();
        Router.INSTANCE.navi2skinCareDetail(getContext(), caid + "", true);
        RxBus.INSTANCE.post(new FinishProjectDirectoryEvent());
        finishActivity();
    }

    private void startSkinCareHomeActivity() {
        Intent intent = new Intent(NursingVideoOtherActivity.this, NewSkinCareHomeActivity.class);
        startActivity(intent);
    }


    /**
     * Which of the two buttons ("continue nursing" or "confirm quit") leads to confirmQuit is
     * decided by the callback the presenter supplies.
     */
    @Override
    public void clickCloseImage(DialogCallBack dialogCallBack) {
        dialog = new DialogTwoButton(mActivity, dialogCallBack).setTitle(getString(R.string.handle_confirm))
                .setTitleIv(R.drawable.info)
                .setContentTextViewGravity(Gravity.LEFT)
                .setContent(getString(R.string.nursing_close_dialog_text), true).setButtonText(getString(R.string.goon_nursing), getString(R.string.confirm_quit));
        dialog.show();
    }

    @Override
    public void clickRemoteControl(DialogCallBack dialogCallBack) {
        dialogRemoteControl = new DialogTwoButton(mActivity, dialogCallBack).setTitle(getString(R.string.notice))
                .setTitleIv(R.drawable.info)
                .setContentTextViewGravity(Gravity.LEFT)
                .setContent(getString(R.string.remote_control_notice_text), true).setButtonText(getString(R.string.continue_label), getString(R.string.cancel));
        dialogRemoteControl.show();
    }

    /**
     * Passes all timing state to the remote-control activity, including stage seconds, current
     * stage, remaining seconds, start time, duration minutes and the source code 3, then finishes,
     * so the session goes on there.
     */
    @Override
    public void startRemoteControlActivity() {
        Intent intent = new Intent(this, RemoteControlModeActvity.class);
        intent.putExtra("message", (Serializable) nursingModelInteger);
        intent.putExtra("currentStage", currentStage);
        intent.putExtra("remainingTime", remainingTime);
        intent.putExtra("projectType", typeMode);
        intent.putExtra("startTime", startTime);
        intent.putExtra("otherTime", time);
        intent.putExtra("fromInt", 3);
        intent.putExtra("skincarehome", isSkinCareHome);
        startActivity(intent);
        finishActivity();
    }

    /**
     * totalTime is whole minutes times 60; a duration of 15 gives 900. commitAllowingStateLoss
     * lets the replace go through even after state has been saved, where commit would throw.
     */
    public void addRemoteController() {
        Intent intent = new Intent();
        intent.putExtra("remainingTime", remainingTime);
        intent.putExtra("totalTime", ((int) time) * 60);
        intent.putExtra("projectType", typeMode);
        intent.putExtra("startTime", startTime);
        intent.putExtra("fromInt", 3);
        intent.putExtra("skincarehome", isSkinCareHome);
        RemoteControlFragment remoteControlFragment = new RemoteControlFragment(intent);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, remoteControlFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void confirmQuit() {
        quitSaveNursingRecord();
    }

    /**
     * Only success is handled here: a refresh for the skin-care home is posted and uploadSuccess
     * closes the screen. If the save fails, nothing in this callback runs and the screen stays
     * open.
     */
    private void quitSaveNursingRecord() {
        SkinCareTimeHelper.INSTANCE.addCareRecordOther(this, new CommonCallback<AddCareRecordBean>() {
            @Override
            public void onSuccess(AddCareRecordBean addCareRecordBean) {
                super.onSuccess(addCareRecordBean);
                RxBus.INSTANCE.post(new RefreshEvent(RefreshEventKt.TYPE_SKIN_CARE_HOME));
                uploadSuccess();
            }
        });
    }

    /**
     * Dismissing here keeps the remote-control notice from staying up after the activity is no
     * longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (dialogRemoteControl != null && dialogRemoteControl.isShowing()) {
            dialogRemoteControl.dismiss();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            long end_time = savedInstanceState.getLong("end_time");
            int type_mode = savedInstanceState.getInt("type_mode");
            int strength = savedInstanceState.getInt("strength");
            long start_time = savedInstanceState.getLong("start_time");
            double time = savedInstanceState.getDouble("time");

        }
    }

    /**
     * 当activity销毁之前会调用此方法及保存开始时间，结束时间等数据
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // endTime is stamped at save time in seconds since the epoch, the milliseconds from
        // System.currentTimeMillis divided by 1000.
        super.onSaveInstanceState(outState);
        endTime = System.currentTimeMillis() / 1000;
        outState.putLong("start_time", startTime);
        outState.putLong("end_time", endTime);
        outState.putDouble("time", time);
        outState.putInt("strength", strength);
        outState.putInt("type_mode", typeMode);
    }

    private void initPresenter() {
    }

    /**
     * The timer is cancelled and cleared before the base class tears down, so it cannot tick
     * against a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (beginTimer != null) {
            beginTimer.cancel();
            beginTimer = null;
        }
        super.onDestroy();
    }

}
