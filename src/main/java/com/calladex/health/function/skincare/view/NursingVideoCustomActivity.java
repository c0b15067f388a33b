/*
 * Runs the on-screen part of a custom or fast skincare session of up to four stages, A to D, each
 * with a command label, a strength and a duration in minutes. Settings come from intent extras and
 * from a CustomSkinModel cached per user id. initData turns them into display labels, per-stage
 * seconds and a "label-strength-seconds" string, which are handed to an embedded
 * RemoteControlFragment or to RemoteControlModeActvity. RxBus events move the shown stage, open
 * the detail screen, or react to the device switching off or going to standby. On quit, the time
 * since startTime is split across the stages and uploaded as a care record, and success posts
 * FinishProjectDirectoryEvent and closes the screen.
 */
package com.calladex.health.function.skincare.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.SparseArray;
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
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.skincare.model.AddCareRecordBean;
import com.calladex.health.function.skincare.model.CustomSkinModel;
import com.calladex.health.function.skincare.model.FinishProjectDirectoryEvent;
import com.calladex.health.function.skincare.model.NursingVideoCustomContract;
import com.calladex.health.function.skincare.model.SkinCareTimeHelper;
import com.calladex.health.function.skincare.presenter.NursingVideoCustomPresenter;
import com.calladex.health.lib.base.BaseContract;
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

public class NursingVideoCustomActivity extends BaseViewActivity<NursingVideoCustomPresenter, NursingVideoCustomContract.View, BaseContract.BaseModel> implements
        NursingVideoCustomContract.View{

    /**
     * When true, a successful upload also opens NewSkinCareHomeActivity before this screen closes;
     * forwarded to both remote-control hand-offs.
     */
    private boolean isSkinCareHome;
    private long startTime;
    /**
     * A value of 10 selects fast mode: initData loads the fast-mode model cache and initViewHolder
     * sets the fast-mode title. Any other value loads the custom model at index.
     */
    private int typeMode;
    /**
     * Filled from the int extras time1 to time3, widened to float; each stays 0 when its extra is
     * absent.
     */
    private float time1;
    private float time2;
    private float time3;
    /**
     * Seconds since the epoch, set right before the elapsed time is computed, both on quit and in
     * onSaveInstanceState.
     */
    private long endTime;
    /**
     * In seconds: starts as stage A's minutes times 60, and is replaced by the remainingTime extra
     * when present. Passed on unchanged to both remote-control screens.
     */
    private long remainingTime;

    /**
     * Labels come from parseCMDListToLabel2. The duration strings must parse as floats, because
     * initData, getCustomString and getQuitSaveCustomString all pass them to Float.parseFloat.
     */
    String modelLabelA = "";
    String durationLabelA = ""; // unit min
    String modelLabelB = "";
    String durationLabelB = ""; // unit min
    String modelLabelC = "";
    String durationLabelC = ""; // unit min
    String modelLabelD = "";
    String durationLabelD = ""; // unit min

    Map<String, Integer> nursingModelInteger = new HashMap<>(); // key: 阶段, value: 时长（秒）

    /**
     * Stage A duration in minutes, as parsed in initData.
     */
    private double time;
    /**
     * Cancelled and cleared in onDestroy when it has been set.
     */
    private CountDownTimer beginTimer;
    /**
     * Stage letter, A to D. Defaults to A, can be replaced by the currentStage extra and by next
     * or skip events, and is forwarded to the remote-control screens.
     */
    private String currentStage = "A";

    /**
     * Set from the need_show_standby_tip extra and cleared once onCreate has shown the tip.
     */
    private boolean needShowStandByTip;

    /**
     * Zero-based index of the stage on screen, 0 for A up to 3 for D, as set by updateStage and
     * passed to changeText.
     */
    private int count;

    /**
     * Registered in onCreate through startScreenBroadcastReceiver and unregistered in onDestroy.
     */
    private ScreenBroadcastReceiver mScreenReceiver = new ScreenBroadcastReceiver();

    ViewHolder holder;

    private DialogTwoButton dialog;
    /**
     * Kept in a field so onStop and onDestroy can dismiss it if it is still open.
     */
    private DialogTwoButton dialogRemoteControl;

    /**
     * Stage A's strength is always parsed in initData. B to D stay 0 when their strength string is
     * blank.
     */
    private int strengthA;
    private int strengthB;
    private int strengthC;
    private int strengthD;
    /**
     * Read from extra_index. In custom mode it picks which cached model to load, and it is
     * forwarded to the embedded RemoteControlFragment.
     */
    private int index; // 自定义中的顺序

    /**
     * The presenter is also the click handler for the close and remote-control buttons, cast to
     * View.OnClickListener in ViewHolder.initAllListeners.
     */
    @Override
    protected NursingVideoCustomPresenter createPresenter() {
        return new NursingVideoCustomPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViewHolder looks up views. typeMode must already hold
        // its intent value there, because it chooses the title.
        setContentView(R.layout.activity_nursing_custom_video);
        startScreenBroadcastReceiver();
        initViewHolder();

        // initData must run before updateStage and addRemoteController, since both read the
        // labels, durations and currentStage that it fills.
        initData();
        updateStage(currentStage);
        addRemoteController();
        // Work is subscribed on the computation scheduler but delivered on the main thread, so the
        // stage text and the navigation below run on the UI thread.
        addSubscription(RxBus.INSTANCE.toObservable(SkinCareTimeEvent.class).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SkinCareTimeEvent>() {
                    @Override
                    public void accept(SkinCareTimeEvent skinCareTimeEvent) throws Exception {
                        if (skinCareTimeEvent.getType() == SkinCareTimeEvent.Companion.getTYPE_NEXT() ||
                                skinCareTimeEvent.getType() == SkinCareTimeEvent.Companion.getTYPE_SKIP()) {
                            // The event value is a stage letter. A letter outside A to D is still
                            // stored in currentStage, but updateStage then leaves count unchanged.
                            String stage = skinCareTimeEvent.getValue();
                            currentStage = stage;
                            updateStage(stage);
                        }
                        if (skinCareTimeEvent.getType() == SkinCareTimeEvent.Companion.getTYPE_DETAIL()) {
                            // For detail events the value must be a decimal id, or
                            // Integer.parseInt throws inside this consumer.
                            goToDetail(Integer.parseInt(skinCareTimeEvent.getValue()));
                        }
                    }

                }));

        // A device switch-off shows a toast and then goes through confirmQuit, so the partial
        // session is still saved as a care record.
        addSubscription(RxBus.INSTANCE.toObservable(SkinScaleEvent.class)
                .subscribe(new Consumer<SkinScaleEvent>() {
                    @Override
                    public void accept(SkinScaleEvent skinScaleEvent) throws Exception {
                        if (skinScaleEvent.getType() == SkinScaleEventKt.DEVICE_TURN_OFF ) { // 设备异常掉线
                            ToastUtil.show(R.string.skin_scare_turn_off);
                            confirmQuit();
                        }
                    }
                }));

        // Standby events open the standby tip. Stream errors are printed here instead of reaching
        // the subscriber unhandled.
        addSubscription(RxBus.INSTANCE.toObservable(SkinScaleEvent.class)
                .subscribe(new Consumer<SkinScaleEvent>() {
                    @Override
                    public void accept(SkinScaleEvent skinScaleEvent) throws Exception {
                        if (skinScaleEvent.getType() == SkinScaleEventKt.DEVICE_STANDBY ) { // 待机状态
                            showStandByTipDialog();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));


        // The standby tip requested by the launching intent is shown only on a fresh launch, so it
        // is not shown again when the screen is recreated.
        if (needShowStandByTip && savedInstanceState == null) {
            showStandByTipDialog();
            needShowStandByTip = false;
        }
    }

    @Override
    protected void initVariables(Bundle bundle) {
        super.initVariables(bundle);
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
        if (intent.hasExtra("skincarehome")) {
            isSkinCareHome = intent.getBooleanExtra("skincarehome", false);
        }
        if (intent.hasExtra("time1")) {
            time1 = intent.getIntExtra("time1", 0);
        }
        if (intent.hasExtra("time2")) {
            time2 = intent.getIntExtra("time2", 0);
        }
        if (intent.hasExtra("time3")) {
            time3 = intent.getIntExtra("time3", 0);
        }
        // 处理待机状态
        if (intent.hasExtra("need_show_standby_tip")) {
            needShowStandByTip = intent.getBooleanExtra("need_show_standby_tip", false);
        }
    }

    /**
     * Loads the stage settings for the current mode and derives the labels, strengths, per-stage
     * seconds, remainingTime and currentStage. If no model is cached, every label stays empty, the
     * map stays empty, remainingTime stays 0 and currentStage stays A.
     */
    private void initData() {
        Intent intent = getIntent();
        CustomSkinModel customSkinModel = null;
        // Both branches read extra_index, but only the custom branch uses it to choose a model.
        if (typeMode == 10) { // 快速模式
            index = intent.getIntExtra("extra_index", 0);
            // 获取快速模式的数据
            customSkinModel = UserProfileConfig.INSTANCE.getFastSkincareModelCache(TokenConfig.getUid());
        } else { // 自定义模式
            index = intent.getIntExtra("extra_index", 0);
            // 获取自定义模式的数据
            customSkinModel = UserProfileConfig.INSTANCE.getCustomSkincareModeCache(TokenConfig.getUid(), index);
        }
        if (customSkinModel != null) {
            modelLabelA = parseCMDListToLabel2(customSkinModel.cmdA);
            durationLabelA = String.valueOf(customSkinModel.getStageADurations());
            // Stage A's strength string must hold an integer here, since it is parsed without the
            // blank check that B to D get.
            strengthA = Integer.parseInt(customSkinModel.getStageAStrength());
            time = Float.parseFloat(String.valueOf(durationLabelA));

            // Minutes to seconds, truncated toward zero: a duration of "2.5" gives 150.
            remainingTime = (long) (Float.parseFloat(String.valueOf(durationLabelA)) * 60);

            modelLabelB = parseCMDListToLabel2(customSkinModel.cmdB);
            durationLabelB = String.valueOf(customSkinModel.getStageBDurations());
            if (!StringUtil.isBlank(customSkinModel.getStageBStrength())) {
                strengthB = Integer.parseInt(customSkinModel.getStageBStrength());
            }
            modelLabelC = parseCMDListToLabel2(customSkinModel.cmdC);
            durationLabelC = String.valueOf(customSkinModel.getStageCDurations());
            if (!StringUtil.isBlank(customSkinModel.getStageCStrength())) {
                strengthC = Integer.parseInt(customSkinModel.getStageCStrength());
            }
            modelLabelD = parseCMDListToLabel2(customSkinModel.cmdD);
            durationLabelD = String.valueOf(customSkinModel.getStageDDurations());
            if (!StringUtil.isBlank(customSkinModel.getStageDStrength())) {
                strengthD = Integer.parseInt(customSkinModel.getStageDStrength());
            }
            // All four durations are parsed here even for stages with no commands, so each must be
            // numeric. Minutes become whole seconds, truncated; for example 1.25 gives 75.
            nursingModelInteger.put("A", (int) (Float.parseFloat(durationLabelA) * 60));
            nursingModelInteger.put("B", (int) (Float.parseFloat(durationLabelB) * 60));
            nursingModelInteger.put("C", (int) (Float.parseFloat(durationLabelC) * 60));
            nursingModelInteger.put("D", (int) (Float.parseFloat(durationLabelD) * 60));
            // The extra is in milliseconds and overrides the stage A default; for example 90000
            // gives 90 seconds.
            if (intent.hasExtra("remainingTime")) {
                remainingTime = intent.getLongExtra("remainingTime", 0) / 1000;
            }


            if (intent.hasExtra("currentStage")) {
                currentStage = intent.getStringExtra("currentStage");
            }
        }
    }

    /**
     * Maps numeric command codes to labels joined by "+"; for example [1, 4] gives "MASS+LED". An
     * unknown code adds no text but still gets a separator, so [1, 3, 4] gives "MASS++LED". An
     * empty or null list gives "".
     */
    public String parseCMDListToLabel(List<Integer> list) {
        if (list == null || list.size() == 0) {
            return "";
        }
        boolean isEMS = false;
        // Scale type 1 switches codes 8 and 2 to the EMS and RF labels; any other type uses MENS
        // and HEAT.
        if (BoundDevice.getCurrSkinScaleType() == 1) {
            isEMS = true;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
			int cmd = list.get(i);
			switch (cmd) {
				case 1:
					builder.append("MASS");
					break;
				case 8:
					if (isEMS) {
						builder.append("EMS");
					} else {
						builder.append("MENS");
					}
					break;
				case 2:
					if (isEMS) {
						builder.append("RF");
					} else {
						builder.append("HEAT");
					}
					break;
				case 4:
					builder.append("LED");
					break;
            }
            if (i < list.size() - 1) {
                builder.append("+");
            }
        }
        return builder.toString();
    }
    /**
     * Same joining as parseCMDListToLabel but for string commands. The numbered EMS and LED
     * variants collapse to one label, and any other string is copied as-is. With scale type 1,
     * ["EMS2", "LED1", "RF"] gives "EMS+LED+RF"; with another type it gives "MENS+LED+RF".
     */
    public String parseCMDListToLabel2(List<String> list) {
        if (list == null || list.size() == 0) {
            return "";
        }
        boolean isEMS = false;
        if (BoundDevice.getCurrSkinScaleType() == 1) {
            isEMS = true;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            String cmd = list.get(i);
            switch (cmd) {
                case "EMS1":
                case "EMS2":
                case "EMS3":
                    if (isEMS) {
                        builder.append("EMS");
                    } else {
                        builder.append("MENS");
                    }
                    break;
                case "LED1":
                case "LED2":
                case "LED3":
                    builder.append("LED");
                    break;
                default:
                    builder.append(list.get(i));
                    break;
            }
            if (i < list.size() - 1) {
                builder.append("+");
            }
        }
        return builder.toString();
    }

    /**
     * Turns a stage letter into the index changeText expects and redraws the prompt. An unknown
     * letter keeps the previous count, so the prompt shown is unchanged.
     */
    private void updateStage(String stage) {
        switch (stage) {
            case "A":
                count = 0;
                break;
            case "B":
                count = 1;
                break;
            case "C":
                count = 2;
                break;
            case "D":
                count = 3;
                break;
            default:
                break;
        }
        changeText(count);
    }

    /**
     * Only redraws the prompt for the stage already held in count.
     */
    private void initStartCountDownTime() {
        changeText(count);
    }

    /**
     * Packs the session state into an Intent and embeds a RemoteControlFragment built from it. The
     * message map holds each stage's seconds keyed by letter.
     */
    public void addRemoteController() {
        Intent intent = new Intent();
        intent.putExtra("message", (Serializable) nursingModelInteger);
        intent.putExtra("currentStage", currentStage);
        intent.putExtra("remainingTime", remainingTime);
        intent.putExtra("projectType", typeMode);
        intent.putExtra("startTime", startTime);
        // The same fromInt value, 4, is sent by startRemoteControlActivity.
        intent.putExtra("fromInt", 4);
        intent.putExtra("skincarehome", isSkinCareHome);
        intent.putExtra("custom",true);
        // A customString passed in by the launcher takes precedence over one rebuilt from this
        // screen's own stage fields.
        if (getIntent().hasExtra("customString")) {
            intent.putExtra("customString", getIntent().getStringExtra("customString"));
        } else {
            intent.putExtra("customString", getCustomString());
        }
        intent.putExtra("extra_index", index);
        RemoteControlFragment remoteControlFragment = new RemoteControlFragment(intent);
        // replace swaps out whatever fragment is already in the container rather than stacking
        // another. commitAllowingStateLoss lets the commit go through even after state has been
        // saved.
        getSupportFragmentManager().beginTransaction().replace(com.stripe.android.R.id.container, remoteControlFragment).commitAllowingStateLoss();
    }

    @Override
    public void startRemoteControlActivity() {
        Intent intent = new Intent(this, RemoteControlModeActvity.class);
        intent.putExtra("message", (Serializable) nursingModelInteger);
        intent.putExtra("currentStage", currentStage);
        intent.putExtra("remainingTime", remainingTime);
        intent.putExtra("custom",true);
        intent.putExtra("startTime", startTime);
        intent.putExtra("projectType", typeMode);
        intent.putExtra("fromInt", 4);
        intent.putExtra("customString", getCustomString());
        intent.putExtra("skincarehome",isSkinCareHome);
        startActivity(intent);
        finishActivity();
    }

    /**
     * Relies on initData having filled the labels, strengths and durations; it is read by both
     * remote-control hand-offs.
     */
    private String getCustomString () {
        StringBuilder sb = new StringBuilder();
        // Format is "label-strength-seconds" per stage, joined with ";". Labels are lower-cased,
        // and seconds are minutes * 60 as a float, e.g. "ems-3-300.0;led-2-600.0". Stage A is
        // written when its duration is set. B to D are written only when their label is not blank.
        if (!StringUtil.isBlank(durationLabelA)) {
            sb.append(modelLabelA.toLowerCase()).append("-").append(strengthA).append("-").append(Float.parseFloat(durationLabelA)*60);
        }
        if (!StringUtil.isBlank(modelLabelB)) {
            sb.append(";");
            sb.append(modelLabelB.toLowerCase()).append("-").append(strengthB).append("-").append(Float.parseFloat(durationLabelB)*60);
        }
        if (!StringUtil.isBlank(modelLabelC)) {
            sb.append(";");
            sb.append(modelLabelC.toLowerCase()).append("-").append(strengthC).append("-").append(Float.parseFloat(durationLabelC)*60);
        }
        if (!StringUtil.isBlank(modelLabelD)) {
            sb.append(";");
            sb.append(modelLabelD.toLowerCase()).append("-").append(strengthD).append("-").append(Float.parseFloat(durationLabelD)*60);
        }
        return sb.toString();
    }

    /**
     * Shows the label of stage 0 to 3 between dashes after the project title string; any other
     * index leaves the text as it was.
     */
    private void changeText(int stage) {
        switch (stage) {
            case 0:
                holder.mPrepareTv.setText("-" + getString(R.string.skincare_project) + ":" + modelLabelA + "-");
                break;

            case 1:
                holder.mPrepareTv.setText("-" + getString(R.string.skincare_project) + ":" + modelLabelB + "-");
                break;
            case 2:
                holder.mPrepareTv.setText("-" + getString(R.string.skincare_project) + ":" + modelLabelC + "-");
                break;
            case 3:
                holder.mPrepareTv.setText("-" + getString(R.string.skincare_project) + ":" + modelLabelD + "-");
                break;
        }
    }

    @Override
    public void clickCloseImage(DialogCallBack dialogCallBack) {
        dialog = new DialogTwoButton(this.mActivity, dialogCallBack)
                .setTitle(getString(R.string.handle_confirm))
                .setTitleIv(R.drawable.info)
                .setContentTextViewGravity(Gravity.LEFT)
                .setContent(getString(R.string.nursing_close_dialog_text), true)
                .setButtonText(getString(R.string.goon_nursing), getString(R.string.confirm_quit));
        dialog.show();
    }

    @Override
    public void clickRemoteControl(DialogCallBack dialogCallBack) {
        dialogRemoteControl = new DialogTwoButton(this.mActivity, dialogCallBack)
                .setTitle(getString(R.string.notice))
                .setTitleIv(R.drawable.info)
                .setContentTextViewGravity(Gravity.LEFT)
                .setContent(getString(R.string.remote_control_notice_text), true)
                .setButtonText(getString(R.string.continue_label), getString(R.string.cancel));
        dialogRemoteControl.show();
    }

    @Override
    public void confirmQuit() {
        quitSaveNursingRecord();
    }

    private void quitSaveNursingRecord() {
        // endTime must be set first, because getQuitSaveCustomString subtracts startTime from it.
        // Since endTime is in seconds, startTime has to be in seconds too.
        endTime = System.currentTimeMillis() / 1000;
        getQuitSaveCustomString();
        // Only onSuccess is overridden here; the screen is closed from it through
        // uploadDataSuccess.
        SkinCareTimeHelper.INSTANCE.addCareRecordCustom(NursingVideoCustomActivity.this, new CommonCallback<AddCareRecordBean>() {
            @Override
            public void onSuccess(AddCareRecordBean object) {
                super.onSuccess(object);
                uploadDataSuccess();
            }
        });
    }

    /**
     * Builds the quit record string in the same "label-strength-seconds" format as
     * getCustomString, but with the seconds actually spent in each stage. Stage presence comes
     * from the non-blank entries of SkinCareTimeHelper's split-custom array, keyed 0 to 3 for A to
     * D.
     */
    private String getQuitSaveCustomString () {
        // Whole seconds between start and quit, narrowed to int for the comparisons below.
        long nursingLong = endTime - startTime;
        int nursingTime = (int) nursingLong;
        StringBuilder sb = new StringBuilder();
        SparseArray<String> splitCustomString = SkinCareTimeHelper.INSTANCE.getSplitCustom();
        // Each stage gets the elapsed time minus the full durations of the present stages before
        // it, kept between 0 and the stage's full duration in seconds, so a stage not yet reached
        // gets "0.0". Example with A = 5 and B = 10 minutes, elapsed 420 s: A
        // gets "300.0" (420 > 300) and B gets 420 - 300 = "120.0".
        if (!StringUtil.isBlank(splitCustomString.get(0))) {
            // Within the duration the int elapsed time is written, such as "240". Once past it,
            // the float duration is written, such as "300.0", so the two cases format differently.
            sb.append(modelLabelA.toLowerCase()).append("-").append(strengthA).append("-");
            if (nursingTime <= Float.parseFloat(durationLabelA)*60) {
                sb.append(nursingTime);
            } else {
                sb.append(Float.parseFloat(durationLabelA)*60);
            }
        }
        // A stage absent from the array or with a blank entry is skipped, and a blank model label
        // also drops the stage.
        if (splitCustomString.indexOfKey(1) >= 0 && !StringUtil.isBlank(splitCustomString.get(1)) && !StringUtil.isBlank(modelLabelB)) {
            sb.append(";");
            sb.append(modelLabelB.toLowerCase()).append("-").append(strengthB).append("-");
            // Without stage A, stage B starts at zero, so the elapsed time is written capped at
            // B's duration.
            if (!StringUtil.isBlank(splitCustomString.get(0))) {
                if (nursingTime <= (Float.parseFloat(durationLabelB) + Float.parseFloat(durationLabelA))*60) {
                    sb.append(Math.max(0, nursingTime-Float.parseFloat(durationLabelA)*60));
                } else {
                    sb.append(Float.parseFloat(durationLabelB)*60);
                }
            } else {
                if (nursingTime <= Float.parseFloat(durationLabelB)*60) {
                    sb.append(nursingTime);
                } else {
                    sb.append(Float.parseFloat(durationLabelB)*60);
                }
            }
        }
        // Stage C's offset is the sum of the present earlier stages only. With A = 5 and C = 10
        // minutes, B absent, and 420 s elapsed, C gets 420 - 300 = "120.0".
        if (splitCustomString.indexOfKey(2) >= 0 && !StringUtil.isBlank(splitCustomString.get(2)) && !StringUtil.isBlank(modelLabelC)) {
            sb.append(";");
            sb.append(modelLabelC.toLowerCase()).append("-").append(strengthC).append("-");
            if (!StringUtil.isBlank(splitCustomString.get(0))) {
                if (!StringUtil.isBlank(splitCustomString.get(1))) {
                    if (nursingTime <= (Float.parseFloat(durationLabelB)+Float.parseFloat(durationLabelA)+Float.parseFloat(durationLabelC))*60) {
                        sb.append(Math.max(0, nursingTime-(Float.parseFloat(durationLabelA)+Float.parseFloat(durationLabelB))*60));
                    } else {
                        sb.append(Float.parseFloat(durationLabelC)*60);
                    }
                } else {
                    if (nursingTime <= (Float.parseFloat(durationLabelA)+Float.parseFloat(durationLabelC))*60) {
                        sb.append(Math.max(0, nursingTime-Float.parseFloat(durationLabelA)*60));
                    } else {
                        sb.append(Float.parseFloat(durationLabelC)*60);
                    }
                }
            } else {
                if (!StringUtil.isBlank(splitCustomString.get(1))) {
                    if (nursingTime <= (Float.parseFloat(durationLabelB)+Float.parseFloat(durationLabelC))*60) {
                        sb.append(Math.max(0, nursingTime-Float.parseFloat(durationLabelB)*60));
                    } else {
                        sb.append(Float.parseFloat(durationLabelC)*60);
                    }
                } else {
                    if (nursingTime <= Float.parseFloat(durationLabelC)*60) {
                        sb.append(nursingTime);
                    } else {
                        sb.append(Float.parseFloat(durationLabelC)*60);
                    }
                }
            }
        }
        // Stage D follows the same rule across all eight combinations of A, B and C. With A = 5, B
        // = 10, C = 5 and D = 10 minutes and 1500 s elapsed, C is capped at "300.0" and D gets
        // 1500 - 1200 = "300.0".
        if (splitCustomString.indexOfKey(3) >= 0 && !StringUtil.isBlank(splitCustomString.get(3)) && !StringUtil.isBlank(modelLabelD)) {
            sb.append(";");
            sb.append(modelLabelD.toLowerCase()).append("-").append(strengthD).append("-");
            if (!StringUtil.isBlank(splitCustomString.get(0))) {
                if (!StringUtil.isBlank(splitCustomString.get(1))) {
                    if (!StringUtil.isBlank(splitCustomString.get(2))) {
                        if (nursingTime <= (Float.parseFloat(durationLabelB)+Float.parseFloat(durationLabelA)+Float.parseFloat(durationLabelC)+Float.parseFloat(durationLabelD))*60) {
                            sb.append(Math.max(0, nursingTime-(Float.parseFloat(durationLabelA)+Float.parseFloat(durationLabelB)+Float.parseFloat(durationLabelC))*60));
                        } else {
                            sb.append(Float.parseFloat(durationLabelD)*60);
                        }
                    } else {
                        if (nursingTime <= (Float.parseFloat(durationLabelB)+Float.parseFloat(durationLabelA)+Float.parseFloat(durationLabelD))*60) {
                            sb.append(Math.max(0, nursingTime-(Float.parseFloat(durationLabelA)+Float.parseFloat(durationLabelB))*60));
                        } else {
                            sb.append(Float.parseFloat(durationLabelD)*60);
                        }
                    }
                } else {
                    if (!StringUtil.isBlank(splitCustomString.get(2))) {
                        if (nursingTime <= (Float.parseFloat(durationLabelA)+Float.parseFloat(durationLabelC)+Float.parseFloat(durationLabelD))*60) {
                            sb.append(Math.max(0, nursingTime-(Float.parseFloat(durationLabelA)+Float.parseFloat(durationLabelC))*60));
                        } else {
                            sb.append(Float.parseFloat(durationLabelD)*60);
                        }
                    } else {
                        if (nursingTime <= (Float.parseFloat(durationLabelA)+Float.parseFloat(durationLabelD))*60) {
                            sb.append(Math.max(0, nursingTime-Float.parseFloat(durationLabelA)*60));
                        } else {
                            sb.append(Float.parseFloat(durationLabelD)*60);
                        }
                    }
                }
            } else {
                if (!StringUtil.isBlank(splitCustomString.get(1))) {
                    if (!StringUtil.isBlank(splitCustomString.get(2))) {
                        if (nursingTime <= (Float.parseFloat(durationLabelB)+Float.parseFloat(durationLabelC)+Float.parseFloat(durationLabelD))*60) {
                            sb.append(Math.max(0, nursingTime-(Float.parseFloat(durationLabelB)+Float.parseFloat(durationLabelC))*60));
                        } else {
                            sb.append(Float.parseFloat(durationLabelD)*60);
                        }
                    } else {
                        if (nursingTime <= (Float.parseFloat(durationLabelB)+Float.parseFloat(durationLabelD))*60) {
                            sb.append(Math.max(0, nursingTime-Float.parseFloat(durationLabelB)*60));
                        } else {
                            sb.append(Float.parseFloat(durationLabelD)*60);
                        }
                    }
                } else {
                    if (!StringUtil.isBlank(splitCustomString.get(2))) {
                        if (nursingTime <= (Float.parseFloat(durationLabelC)+Float.parseFloat(durationLabelD))*60) {
                            sb.append(Math.max(0, nursingTime-Float.parseFloat(durationLabelC)*60));
                        } else {
                            sb.append(Float.parseFloat(durationLabelD)*60);
                        }
                    } else {
                        // With no earlier stage present, D starts at zero, so the raw elapsed time
                        // is written capped at D's duration.
                        if (nursingTime <= (Float.parseFloat(durationLabelD))*60) {
                            sb.append(nursingTime);
                        } else {
                            sb.append(Float.parseFloat(durationLabelD)*60);
                        }
                    }
                }
            }
        }
        return sb.toString();
    }

    @Override
    public void uploadDataSuccess() {
        if (isSkinCareHome) {
            startSkincareHomeActivity();
        }
        RxBus.INSTANCE.post(new FinishProjectDirectoryEvent());
        finishActivity();
    }

    @Override
    public void goToDetail(int id) {
        Router.INSTANCE.navi2skinCareDetail(this, id + "", true);
        finish();
        RxBus.INSTANCE.post(new FinishProjectDirectoryEvent());
    }

    private void startSkincareHomeActivity() {
        startActivity(new Intent(this, NewSkinCareHomeActivity.class));
    }

    /**
     * initAllViews must run before initAllListeners, because the listeners attach to the views it
     * looks up.
     */
    private void initViewHolder() {
        holder = new ViewHolder();
        holder.initAllViews();
        holder.initAllListeners();
        // 快速模式。
        if (typeMode == 10) {
            holder.mTitleTv.setText(R.string.skin_fast_mode);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(dialogRemoteControl != null && dialogRemoteControl.isShowing()){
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
            savedInstanceState.getString("custom");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        endTime = System.currentTimeMillis() / 1000;
        outState.putLong("end_time", endTime);
        outState.putInt("type_mode", typeMode);
        outState.putLong("start_time", startTime);
        outState.putString("custom", getQuitSaveCustomString());

        String SCREEN_ON = "android.intent.action.SCREEN_ON";
        String SCREEN_OFF = "android.intent.action.SCREEN_OFF";
        String USER_PRESENT = "android.intent.action.USER_PRESENT";
        String strAction = mScreenReceiver.action;
        if (SCREEN_ON.equals(strAction)) { // 开屏
        } else if (SCREEN_OFF.equals(strAction)) { // 锁屏
        } else if (USER_PRESENT.equals(strAction)) { // 解锁
        }
    }

    //注册一个广播
    private void startScreenBroadcastReceiver() {
        String SCREEN_ON = "android.intent.action.SCREEN_ON";
        String SCREEN_OFF = "android.intent.action.SCREEN_OFF";
        String USER_PRESENT = "android.intent.action.USER_PRESENT";
        IntentFilter filter = new IntentFilter();
        filter.addAction(SCREEN_ON);
        filter.addAction(SCREEN_OFF);
        filter.addAction(USER_PRESENT);

        // 注册广播
        registerReceiver(mScreenReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        if (beginTimer != null) {
            beginTimer.cancel();
            beginTimer = null;
        }
        if (dialogRemoteControl != null) {
            dialogRemoteControl.dismiss();
        }
        unregisterReceiver(mScreenReceiver);
        super.onDestroy();
    }

    //通过私有内部类定义广播
    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        public String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
        }
    }

    /**
     * Holds the views of this screen, looked up once from the content view set in onCreate.
     */
    class ViewHolder {
        public ImageView closeIv;
        public TextView mTitleTv;
        public TextView mCustomRemoteControl;
        public View faceView;
        public TextView mPrepareTv;
        public TextView mdescribeTv;
        public TextView countDownTv;
        public VideoView videoView;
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
            mCustomRemoteControl = findViewById(R.id.custom_remote_control);
            iv_shrink = findViewById(R.id.iv_shrink);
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
            MarqueeView marqueeView = findViewById(R.id.marqueeView);
            // Each newline-separated line of the reminder string becomes one scrolling marquee
            // item.
            List<String> info = Arrays.asList(StringUtil.getById(R.string.nursing_process_remind_text1).split("\n"));
            marqueeView.startWithList(info);
        }

        /**
         * The close and remote-control buttons need mPresenter to implement View.OnClickListener,
         * or the cast throws ClassCastException.
         */
        public void initAllListeners() {
            // 取消按钮
            closeIv.setOnClickListener((View.OnClickListener) mPresenter);
            mCustomRemoteControl.setOnClickListener((View.OnClickListener) mPresenter);
            iv_shrink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shrinking to a floating window needs the overlay permission. With it, shrink
                    // runs and its callback opens the mode screen and closes this one.
                    if (checkWindowPermission(NursingVideoCustomActivity.this)) {
                        SkinCareTimeHelper.INSTANCE.shrink(NursingVideoCustomActivity.this, typeMode, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                Router.INSTANCE.navi2skinCareMode(NursingVideoCustomActivity.this);
                                finishActivity();
                                return null;
                            }
                        });
                    } else {
                        showRequestWindowPermissionDialog(new OnPermissionResult() {
                            @Override
                            public void permissionResult(boolean isOpen) {
                                if (isOpen) {
                                    HealthApp.initFloating();
                                        // Clicking again reruns this handler now that the
                                        // permission was granted, so it takes the shrink path
                                        // without duplicating that code.
                                        holder.iv_shrink.performClick();
                                } else {
                                    ToastUtil.show(R.string.need_overlay_permission);
                                }
                            }
                        });
                    }
                }
            });
        }
    }
}
