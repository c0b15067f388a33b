/*
 * Runs the default skin-care nursing screen, which shows the current care stage (A, B or C) while
 * a remote-control fragment in the container drives the session. Launch extras supply the plan,
 * the resume point and the start time, and RxBus events then move the stage forward, open a detail
 * page, or end the session when the device turns off. The close and remote-control buttons are
 * handled by the presenter, which calls back into the dialog and navigation methods here. Ending a
 * session saves a care record through SkinCareTimeHelper, and a successful save posts
 * FinishProjectDirectoryEvent and closes the screen.
 */
package com.calladex.health.function.skincare.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.c.RemoteControlFragment;
import com.calladex.health.R;
import com.calladex.health.config.HealthApp;
import com.calladex.health.config.event.SkinCareTimeEvent;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.plan.skin.model.Nursing;
import com.calladex.health.function.skincare.model.AddCareRecordBean;
import com.calladex.health.function.skincare.model.CareModeItemBean;
import com.calladex.health.function.skincare.model.FinishProjectDirectoryEvent;
import com.calladex.health.function.skincare.model.NursingVideoDefaultContract;
import com.calladex.health.function.skincare.model.SkinCareTimeHelper;
import com.calladex.health.function.skincare.presenter.NursingVideoDefaultPresenter;
import com.calladex.health.lib.base.BaseContract;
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

/**
 * Acts as the contract view: the presenter created in createPresenter listens for clicks and calls
 * back into the dialog, navigation and quit methods below.
 */
public class NursingVideoDefaultActivity extends BaseViewActivity<NursingVideoDefaultPresenter, NursingVideoDefaultContract.View, BaseContract.BaseModel> implements NursingVideoDefaultContract.View {

    /**
     * Built in onCreate after setContentView, because its fields are bound with findViewById.
     */
    ViewHolder holder;
    private boolean isSkinCareHome;
    private CountDownTimer beginTimer;// 开始倒计时
    /**
     * Length of the current stage in minutes, taken from the first plan entry or from the
     * remainingTime extra divided down to minutes.
     */
    private float time;// 时长
    /**
     * Index of the current stage: 0, 1 and 2 stand for A, B and C, and changeText turns it into
     * currentStage.
     */
    private int count = 0;// 当前阶段
    /**
     * Remaining time in seconds, which is forwarded to the remote-control screen and fragment.
     */
    private long remainingTime;// 剩余时间
    /**
     * Read from the launch extras and subtracted from endTime, which is stored in seconds, when
     * the state is saved.
     */
    private long startTime;
    private long endTime;
    /**
     * Project type from the "projectType" extra, forwarded with the remote-control extras and the
     * care record.
     */
    private int typeMode;
    /**
     * Stage letter "A", "B" or "C", kept in step with count by changeText.
     */
    private String currentStage;
    private List<Nursing.NursingPlan> datas;
    /**
     * Planned minutes of stages A, B and C. time2 starts at 0, so a plan with a single entry
     * records stage B as 0 seconds.
     */
    private float time1;
    private float time2 = 0;
    private float time3;
    private DialogTwoButton dialog;
    private DialogTwoButton dialogRemoteControl;
    /**
     * Set from the "need_show_standby_tip" launch extra.
     */
    private boolean needShowStandByTip;

    @Override
    protected NursingVideoDefaultPresenter createPresenter() {
        return new NursingVideoDefaultPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must exist before the holder binds them, and changeText must
        // set currentStage from count before addRemoteController copies currentStage into the
        // fragment's arguments.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nursing_default_video);
        initViewHolder();
        initPresenter();
        initStartCountDownTime();
        addRemoteController();
        initRx();
        // The tip is shown only on a fresh launch, so this launch extra shows it once.
        if (needShowStandByTip && savedInstanceState == null) {
            showStandByTipDialog();
            needShowStandByTip = false;
        }
    }

    /**
     * Each subscription goes through addSubscription, so its lifetime is tied to this activity.
     */
    private void initRx() {
        addSubscription(RxBus.INSTANCE.toObservable(SkinCareTimeEvent.class).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SkinCareTimeEvent>() {
            @Override
            public void accept(SkinCareTimeEvent bean) {
                // A next or skip event moves one stage forward. changeText has no case past 2, so
                // a fourth step leaves the label and currentStage at stage C.
                if (bean.getType() == SkinCareTimeEvent.Companion.getTYPE_NEXT() || bean.getType() == SkinCareTimeEvent.Companion.getTYPE_SKIP()) {
                    count++;
                    changeText(count);
                }

                // Maps the posted stage letter back to an index. An unknown letter leaves count as
                // it was but still redraws the label.
                if (bean.getType() == SkinCareTimeEvent.Companion.getTYPE_UPDATE_STAGE_OR_POSITION()) {
                    String stage = bean.getStage();
                    if (TextUtils.equals(stage, "A")) {
                        count = 0;
                    }
                    if (TextUtils.equals(stage, "B")) {
                        count = 1;
                    }
                    if (TextUtils.equals(stage, "C")) {
                        count = 2;
                    }
                    changeText(count);
                }

                if (bean.getType() == SkinCareTimeEvent.Companion.getTYPE_DETAIL()) {
                    // The event value is parsed as an int, so a non-numeric value makes
                    // Integer.parseInt throw inside the subscriber.
                    goToDetail(Integer.parseInt(bean.getValue()));
                }
            }
        }));

        //设备关闭时，保存记录并退出
        addSubscription(RxBus.INSTANCE.toObservable(SkinScaleEvent.class)
                .subscribe(new Consumer<SkinScaleEvent>() {
                    @Override
                    public void accept(SkinScaleEvent bean) throws Exception {
                        // Turning the device off takes the same path as a user-confirmed quit, so
                        // the record is saved before the screen closes.
                        if (bean.getType() == SkinScaleEventKt.DEVICE_TURN_OFF) {
                            ToastUtil.show(R.string.skin_scare_turn_off);
                            confirmQuit();
                        }
                    }
                }));

        //显示待机提示
        addSubscription(RxBus.INSTANCE.toObservable(SkinScaleEvent.class)
                .subscribe(new Consumer<SkinScaleEvent>() {
                    @Override
                    public void accept(SkinScaleEvent bean) throws Exception {
                        if (bean.getType() == SkinScaleEventKt.DEVICE_STANDBY) {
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
     * Maps each stage letter to its planned length in seconds. For a plan of 5, 3 and 2 minutes it
     * holds A=300, B=180 and C=120. It stays empty when the plan is missing or empty, and it is
     * passed to the remote control as "message".
     */
    Map<String, Integer> nursingModelInteger = new HashMap<>();

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        // Each extra is read only when present, so missing ones keep their field defaults.
        super.initVariables(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) return;
        if (intent.hasExtra("projectType"))
            typeMode = intent.getIntExtra("projectType", 1);
        if (intent.hasExtra("data")) {
            // Unchecked cast: the "data" extra must hold a serialized list of NursingPlan.
            datas = (List<Nursing.NursingPlan>) intent.getSerializableExtra("data");
        }
        // Runs after datas is assigned, because the stage lengths are derived from it.
        initIntentData();
        if (intent.hasExtra("startTime"))
            startTime = intent.getLongExtra("startTime", 0);
        if (intent.hasExtra("skincarehome")) {
            isSkinCareHome = intent.getBooleanExtra("skincarehome", false);
        }

        if (intent.hasExtra("need_show_standby_tip")) {
            needShowStandByTip = intent.getBooleanExtra("need_show_standby_tip", false);
        }
    }

    /**
     * Worked example: a plan of [5, 3] gives time=5, remainingTime=300, time2=3 and time3=0, so
     * the map holds A=300, B=180 and C=0.
     */
    private void initIntentData() {
        if (datas != null && !datas.isEmpty()) {
            time = datas.get(0).getWhen_long();
            time1 = datas.get(0).getWhen_long();
            remainingTime = (long) (time * 60);
            if (datas.size() > 1) {
                time2 = datas.get(1).getWhen_long();
            }

            if (datas.size() > 2) {
                time3 = datas.get(2).getWhen_long();
            }
            nursingModelInteger.put("A", (int) (0 + time1 * 60));
            nursingModelInteger.put("B", (int) (0 + time2 * 60));
            nursingModelInteger.put("C", (int) (0 + time3 * 60));
        }

        Intent intent = getIntent();
        if (intent == null) return;
        // The extra is in milliseconds. 150000 becomes 150 seconds for remainingTime, and 150/60
        // is computed as a long, so time becomes 2.0 rather than 2.5. A value of 0 is treated as
        // absent and keeps the plan's first stage.
        if (intent.hasExtra("remainingTime")) {
            // This local shadows the field, which is why the minutes are written through
            // this.time.
            long time = intent.getLongExtra("remainingTime", 0);
            if (time != 0) {
                time = time / 1000;
                this.time = time / 60;
                remainingTime = time;
            }
        }

        // A resume stage overrides the default index 0. An unrecognised letter leaves count
        // unchanged.
        if (intent.hasExtra("currentStage")) {
            currentStage = intent.getStringExtra("currentStage");

            if (TextUtils.equals(currentStage, "A")) {
                count = 0;
            } else if (TextUtils.equals(currentStage, "B")) {
                count = 1;
            } else if (TextUtils.equals(currentStage, "C")) {
                count = 2;
            }
        }
    }

    /**
     * 刷新当前阶段文字
     */
    private void initStartCountDownTime() {
        changeText(count);
    }

    private void next() {
        if (count == 0) {
            time = (int) datas.get(1).getWhen_long();
        } else if (count == 1) {
            time = (int) datas.get(2).getWhen_long();
        }

        count++;
        if (count < 3) {
            initStartCountDownTime();
        } else {
            //三个阶段结束，保存记录

            endTime = System.currentTimeMillis() / 1000; // 秒数
            mPresenter.addCareRecord(this,
                    typeMode,
                    startTime,
                    endTime,
                    (int) (0 + time1 * 60),
                    (int) (0 + time2 * 60),
                    (int) (0 + time3 * 60),
                    1, false, false);

            if (dialog != null) {
                dialog.dismiss();
            }
            if (dialogRemoteControl != null && dialogRemoteControl.isShowing()) {
                dialogRemoteControl.dismiss();
            }
        }

    }

    /**
     * Needs the default mode list to hold at least count+1 entries. The label is the project
     * prefix followed by that mode's title.
     */
    private void changeText(int count) {
        BoundDevice.getCurrSkinScaleType();
        List<CareModeItemBean> mode_list = UserProfileConfig.INSTANCE.getDefaultModeList();

        // Only indexes 0 to 2 change anything; any other value leaves both the label and
        // currentStage untouched.
        switch (count) {
            case 0:
                holder.mPrepareTv.setText((getString(R.string.skincare_project) + ":") + mode_list.get(0).getTitle());
                currentStage = "A";
                break;
            case 1:
                holder.mPrepareTv.setText((getString(R.string.skincare_project) + ":") + mode_list.get(1).getTitle());
                currentStage = "B";
                break;
            case 2:
                holder.mPrepareTv.setText((getString(R.string.skincare_project) + ":") + mode_list.get(2).getTitle());
                currentStage = "C";
                break;
        }

    }

    private void initViewHolder() {
        // Views are bound before listeners are attached, because the listeners reference closeIv,
        // mDefaultRemoteControl and iv_shrink.
        holder = new ViewHolder();
        holder.initAllViews();
        holder.initAllListeners();
    }

    private void initPresenter() {

    }

    @Override
    public void finishActivity() {
        // The exit transition is set after finish so that the screen slides out downwards.
        super.finishActivity();
        finish();
        setTransitionMode(BaseAppActivity.TransitionMode.BOTTOM_OUT);
    }

    @Override
    public void uploadSuccess() {
        // When launched from the skin-care home screen, that screen is reopened before this one
        // closes.
        if (isSkinCareHome) {
            startSkincareHomeActivity();
        }
        // Announces completion so other screens that listen for FinishProjectDirectoryEvent can
        // close too.
        RxBus.INSTANCE.post(new FinishProjectDirectoryEvent());
        finishActivity();
    }


    @Override
    public void goToDetail(int id) {
        // The id is passed as a string together with a true flag, and this screen then closes the
        // same way as after an upload.
        Router.INSTANCE.navi2skinCareDetail(this, id + "", true);
        RxBus.INSTANCE.post(new FinishProjectDirectoryEvent());
        finishActivity();
    }

    private void startSkincareHomeActivity() {
        Intent intent = new Intent(this, NewSkinCareHomeActivity.class);
        startActivity(intent);
    }

    @Override
    public void clickCloseImage(DialogCallBack dialogCallBack) {
        // The callback comes from the presenter and decides what each button does. The dialog is
        // kept in a field so it can be dismissed later.
        dialog = new DialogTwoButton(mActivity, dialogCallBack)
                .setTitle(getString(R.string.handle_confirm))
                .setTitleIv(R.drawable.info)
                .setContentTextViewGravity(Gravity.LEFT)
                .setContent(getString(R.string.nursing_close_dialog_text), true)
                .setButtonText(getString(R.string.goon_nursing), getString(R.string.confirm_quit));
        dialog.show();
    }

    @Override
    public void clickRemoteControl(DialogCallBack dialogCallBack) {
        // Kept in a field so onStop can dismiss it when the screen goes to the background.
        dialogRemoteControl = new DialogTwoButton(mActivity, dialogCallBack)
                .setTitle(getString(R.string.notice))
                .setTitleIv(R.drawable.info)
                .setContentTextViewGravity(Gravity.LEFT)
                .setContent(getString(R.string.remote_control_notice_text), true)
                .setButtonText(getString(R.string.continue_label), getString(R.string.cancel));
        dialogRemoteControl.show();
    }

    @Override
    public void startRemoteControlActivity() {
        // Hands the current stage, remaining seconds, stage lengths and start time to the
        // remote-control mode screen, which replaces this one.
        Intent intent = new Intent(this, RemoteControlModeActvity.class);
        intent.putExtra("message", (Serializable) nursingModelInteger);
        intent.putExtra("currentStage", currentStage);
        intent.putExtra("remainingTime", remainingTime);
        intent.putExtra("projectType", typeMode);
        intent.putExtra("startTime", startTime);
        intent.putExtra("fromInt", 2);
        intent.putExtra("skincarehome", isSkinCareHome);
        startActivity(intent);
        finishActivity();
    }

    public void addRemoteController() {
        // This Intent has no target and only bundles the fragment's arguments: the same extras as
        // startRemoteControlActivity plus the plan list, and time1 to time3 copied only when the
        // launch intent carries them.
        Intent intent = new Intent();
        intent.putExtra("message", (Serializable) nursingModelInteger);
        intent.putExtra("currentStage", currentStage);
        intent.putExtra("remainingTime", remainingTime);
        intent.putExtra("projectType", typeMode);
        intent.putExtra("startTime", startTime);
        intent.putExtra("fromInt", 2);
        intent.putExtra("skincarehome", isSkinCareHome);
        intent.putExtra("data", (Serializable) datas);
        if (getIntent().hasExtra("time1")) {
            intent.putExtra("time1", getIntent().getIntExtra("time1", 0));
        }
        if (getIntent().hasExtra("time2")) {
            intent.putExtra("time2", getIntent().getIntExtra("time2", 0));
        }
        if (getIntent().hasExtra("time3")) {
            intent.putExtra("time3", getIntent().getIntExtra("time3", 0));
        }
        RemoteControlFragment remoteControlFragment = new RemoteControlFragment(intent);
        // commitAllowingStateLoss lets the replace go through even after the state is saved, at
        // the risk of the transaction being lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, remoteControlFragment).commitAllowingStateLoss();
    }

    @Override
    public void confirmQuit() {
        // Reached from the presenter and from the device turn-off event.
        quitSaveNursingRecord();
    }

    /**
     * Uses the outer activity's findViewById and mPresenter, so it only works after setContentView
     * and presenter creation.
     */
    class ViewHolder {
        public ImageView closeIv;
        public TextView mTitleTv;
        public View faceView;//中间占位布局
        public VideoView videoView;
        public TextView mPrepareTv;//第几项护理
        public TextView mdescribeTv;//当前项描述
        public TextView countDownTv;//当前项倒计时
        public RelativeLayout mBottomRl;
        public TextView bottomReminder;
        public TextView mDefaultRemoteControl;//遥控默认按钮

        public ImageView iv_shrink;

        public void initAllViews() {
            initTitleViews();
            initVideoViews();
            initContentViews();
            initBottomViews();
        }

        //init title layout
        private void initTitleViews() {
            closeIv = (ImageView) findViewById(R.id.close_iv);
            mTitleTv = (TextView) findViewById(R.id.title_tv);
            mDefaultRemoteControl = (TextView) findViewById(R.id.default_remote_control);
            iv_shrink = findViewById(R.id.iv_shrink);
        }

        private void initVideoViews() {
            faceView = findViewById(R.id.face_iv);//中间占位布局
            videoView = (VideoView) findViewById(R.id.video_view);
        }

        private void initContentViews() {
            mPrepareTv = (TextView) findViewById(R.id.text_prepare);
            mdescribeTv = (TextView) findViewById(R.id.describe_tv);
            countDownTv = (TextView) findViewById(R.id.video_time_tv);
        }

        private void initBottomViews() {
            mBottomRl = (RelativeLayout) findViewById(R.id.bottom_text_rl);

            bottomReminder = (TextView) findViewById(R.id.bottom_reminder);
            MarqueeView marqueeView = (MarqueeView) findViewById(R.id.marquee);
            // The reminder string is split on line breaks, and each line becomes one item scrolled
            // by the marquee.
            List<String> masks = Arrays.asList(StringUtil.getById(R.string.nursing_process_remind_text1).split("\n"));
            marqueeView.startWithList(masks);
        }

        public void initAllListeners() {
            // The presenter is the click listener for both buttons and tells them apart itself.
            closeIv.setOnClickListener(mPresenter);
            mDefaultRemoteControl.setOnClickListener(mPresenter);
            iv_shrink.setOnClickListener(v -> {
                if (checkWindowPermission(NursingVideoDefaultActivity.this)) {
                    // With overlay permission, the session is shrunk into a floating window. The
                    // callback then opens the skin-care mode page and closes this screen, and it
                    // returns null where Kotlin expects Unit.
                    SkinCareTimeHelper.INSTANCE.shrink(NursingVideoDefaultActivity.this, typeMode, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            Router.INSTANCE.navi2skinCareMode(NursingVideoDefaultActivity.this);
                            finishActivity();
                            return null;
                        }
                    });
                } else {
                    // Without permission, the user is asked for it. If it is granted, floating
                    // support is initialised and the click is replayed so the shrink path runs
                    // again.
                    showRequestWindowPermissionDialog(new OnPermissionResult() {
                        @Override
                        public void permissionResult(boolean isOpen) {
                            if (isOpen) {
                                HealthApp.initFloating();
                                holder.iv_shrink.performClick();
                            } else {
                                ToastUtil.show(R.string.need_overlay_permission);
                            }
                        }
                    });

                }
            });
        }
    }

    private void quitSaveNursingRecord() {
        // Only onSuccess is overridden here, so only a successful upload leads to uploadSuccess
        // and closes the screen.
        SkinCareTimeHelper.INSTANCE.addCareRecord(this, new CommonCallback<AddCareRecordBean>() {
            @Override
            public void onSuccess(AddCareRecordBean addCareRecordBean) {
                super.onSuccess(addCareRecordBean);
                uploadSuccess();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed when the screen stops so the dialog does not stay attached to a window that is
        // going away.
        if (dialogRemoteControl != null && dialogRemoteControl.isShowing()) {
            dialogRemoteControl.dismiss();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceState.getLong("end_time");
            savedInstanceState.getInt("type_mode");
            savedInstanceState.getLong("start_time");
            savedInstanceState.getInt("time1");
            savedInstanceState.getInt("time2");
            savedInstanceState.getInt("time3");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The elapsed time is split by stage, and only the stage that contains it gets a nonzero
        // value. With time1=5, time2=3 and time3=2, 400 seconds falls in (300, 480], so
        // mTimeB=100. Anything past 600 seconds leaves all three at 0.
        endTime = System.currentTimeMillis() / 1000;// 取秒数
        int time = (int) (endTime - startTime);
        int mTimeA = 0;
        int mTimeB = 0;
        int mTimeC = 0;
        if (time <= time1 * 60) {
            mTimeA = time;
            mTimeB = 0;
            mTimeC = 0;
        } else if (time1 * 60 < time && time <= (time1 + time2) * 60) {
            mTimeA = 0;
            mTimeB = (int) (time - time1 * 60);
            mTimeC = 0;
        } else if ((time1 + time2) * 60 < time && time <= (time1 + time2 + time3) * 60) {
            mTimeA = 0;
            mTimeB = 0;
            mTimeC = (int) (time - (time1 + time2) * 60);
        }
        outState.putLong("start_time", startTime);
        outState.putLong("end_time", endTime);
        outState.putInt("time1", mTimeA);
        outState.putInt("time2", mTimeB);
        outState.putInt("time3", mTimeC);
        outState.putInt("type_mode", typeMode);
    }

    @Override
    protected void onDestroy() {
        if (beginTimer != null) {
            beginTimer.cancel();
            beginTimer = null;
        }
        super.onDestroy();
    }
}
