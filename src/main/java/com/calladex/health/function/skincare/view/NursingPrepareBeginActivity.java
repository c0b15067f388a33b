/*
 * Shows a looping preparation video before a skin-care session, then runs a six-second countdown
 * after the begin control is pressed and asks the presenter to switch on the skin-care scale.
 * Launch extras read in initVariables (project type, plan data, stage times, remaining time,
 * stage) are kept in fields. When the presenter calls back, they are forwarded to one of several
 * video activities chosen by the project type. The presenter drives Bluetooth setup through the
 * view methods here: progress dialogs with timeouts, failure and timeout prompts, and location and
 * Bluetooth permission checks. Media playback is steered by posting MediaPlayEvent objects on
 * RxBus after NewMediaService is started in onCreate, and the scale connection is dropped when
 * leaving through onBackPressed or backButton.
 */
package com.calladex.health.function.skincare.view;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.calladex.health.R;
import com.calladex.health.config.event.SkinCareTimeEvent;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.plan.skin.model.Nursing;
import com.calladex.health.function.plan.skin.service.MediaPlayEvent;
import com.calladex.health.function.plan.skin.service.MediaPlayEventKt;
import com.calladex.health.function.plan.skin.service.NewMediaService;
import com.calladex.health.function.skincare.model.NursingPositionBean;
import com.calladex.health.function.skincare.model.NursingPrepareBeginContract;
import com.calladex.health.function.skincare.model.SkinCareTimeHelper;
import com.calladex.health.function.skincare.presenter.NursingPrepareBeginPresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.bluetooth.device.SkinCareScale;
import com.calladex.health.lib.utils.AppUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogSingleButton;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.TimeOutProgressDialog;

import java.io.Serializable;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Implements the contract view so the presenter can show and dismiss dialogs and open the video
 * screen. The presenter built in createPresenter also serves as the click listener and as the
 * timeout callback for the progress dialogs.
 */
public class NursingPrepareBeginActivity extends BaseViewActivity<NursingPrepareBeginPresenter, NursingPrepareBeginContract.View, BaseContract.BaseModel> implements NursingPrepareBeginContract.View {

    ViewHolder holder;
    /**
     * type selects the branch in clickBeginButton and the destination in both video-launch
     * methods. It stays 0 when the projectType extra is absent, which matches no case. time1 to
     * time3 are per-stage durations forwarded unchanged to the next screen.
     */
    private int type, time1, time2, time3;
    private List<Nursing.NursingPlan> datas;
    private boolean isTicking = false;
    private boolean isSkinCareHome;
    /**
     * Remaining time carried in by the launch intent; 0 means none, and the value is then left out
     * of the forwarded extras.
     */
    private long leftPartTime;
    private String currentStage;
    private NursingPositionBean nursingPositionBean;
    private List<Integer> careModelDurationList;

    /**
     * Progress dialogs are created lazily on first show and reused; each is re-armed with a fresh
     * timeout on every show.
     */
    private TimeOutProgressDialog bleTurnOnPregress;
    private TimeOutProgressDialog bleConnectingProgress;
    private TimeOutProgressDialog bleConfigPregress;
    /**
     * Prompt dialogs are also built once; their text and callback are fixed when they are first
     * created.
     */
    private DialogTwoButton mTurnOnScaleFailedDialog;
    private DialogTwoButton mConnectTimeOutDialog;
    private DialogSingleButton mOpenBluetoothDialog;
    private DialogTwoButton mOpenLocationDialog;


    @Override
    protected NursingPrepareBeginPresenter createPresenter() {
        return new NursingPrepareBeginPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nursing_prepare_begin);
        setStatusBar();
        initViewHolder();
        initService();
        SkinCareTimeHelper.INSTANCE.finishLast();
        initVideo();
    }

    private ComponentName component;
    /**
     * Starts NewMediaService with the prepare action and the current type. From Android O a
     * service started this way must go through startForegroundService, after which the service
     * itself has to call startForeground within the platform's time limit or the system raises an
     * error.
     */
    private void initService(){
        component =  new ComponentName(this, NewMediaService.class);
        Intent it = new Intent("com.calladex.skin.PREPARE_BEGIN_ACTION");
        it.putExtra("type", this.type);
        it.setComponent(component);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundService(it);
        } else {
            this.startService(it);
        }
    }

    /**
     * super.onBackPressed starts finishing the activity, but the calls after it still run in this
     * method, so media is paused and the scale disconnected on the way out.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        pauseAction();
        SkinCareScale.INSTANCE.disconnect();
    }

    /**
     * Asks the media service, through RxBus, to pause whatever it is playing; the same event is
     * sent from onBackPressed and for types 8 and 10 in clickBeginButton.
     */
    @Override
    public void pauseAction(){
        RxBus.INSTANCE.post(new MediaPlayEvent(MediaPlayEventKt.MEDIA_PLAY_PAUSE));
    }


    @Override
    protected void initVariables(Bundle savedInstanceState) {
        super.initVariables(savedInstanceState);
        Intent intent = getIntent();

        if(intent == null) return;
        if (intent.hasExtra("projectType")) {
            // getIntExtra falls back to 1 only if the key exists with a value that is not an int,
            // since hasExtra already ruled out a missing key.
            type = intent.getIntExtra("projectType", 1);
        }
        if (intent.hasExtra("positions")){
            nursingPositionBean = (NursingPositionBean) intent.getSerializableExtra("positions");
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
        if (intent.hasExtra("data")) {
            datas = (List<Nursing.NursingPlan>) intent.getSerializableExtra("data");
        }
        if (intent.hasExtra("skincarehome")) {
            isSkinCareHome = intent.getBooleanExtra("skincarehome", false);
        }

        if (intent.hasExtra("remainingTime")) {
            leftPartTime = intent.getLongExtra("remainingTime", 0);
        }

        if (intent.hasExtra("currentStage")) {
            currentStage = intent.getStringExtra("currentStage");
        }
    }

    private void initViewHolder() {
        holder = new ViewHolder();
        holder.initAllViews();
        holder.initAllListeners();
    }

    @Override
    public void clickBeginButton() {
        // Ignore presses while counting down; onFinish and onPause clear the flag.
        if(isTicking){
            return;
        }
        // Any dialog left from an earlier Bluetooth attempt is closed before a new countdown
        // starts.
        dismissAllDialogs();
        // Types 2, 3 and 11 send MEDIA_PREPARE_START to the media service, types 8 and 10 send a
        // pause, and types not listed post nothing.
        switch (type) {
            case 1:
                getReadyActionIntent();
                break;

            case 2:
            case 3:
            case 11:
                RxBus.INSTANCE.post(new MediaPlayEvent(MediaPlayEventKt.MEDIA_PREPARE_START));
                break;

            case 8:
            case 10:
                pauseAction();
                break;

            default:
                break;
        }
        // This text is replaced again by onResume the next time the screen resumes.
        holder.mdescribeTv.setText(getResources().getString(R.string.nursing_preapre_text));
        timer.start();
        isTicking = true;
    }

    /**
     * Six-second countdown ticking about once a second. Each tick shows whole seconds left,
     * truncated: a tick with 5990 ms left shows 5, so the label starts at 5 rather than 6.
     */
    CountDownTimer timer = new CountDownTimer(6000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            holder.beginTv.setText(String.format(getString(R.string.nursing_count_down_label), millisUntilFinished / 1000 + ""));
            holder.beginTv.setEnabled(false);
        }

        @Override
        public void onFinish() {
            isTicking = false;
            // Switching on the scale starts only once the countdown completes; a countdown
            // cancelled in onPause never reaches this.
            mPresenter.turnOnTheSkinCareDevice();
            holder.beginTv.setEnabled(true);
            holder.beginTv.setText(getString(R.string.start));
        }
    };

    @Override
    public void startWatchCourseActivity() {
        long time = System.currentTimeMillis() / 1000;
        switch (type) {
            case 1:
            case 2:
            case 9:
                 startNursingVideoActivity(time);
                break;
            case 8:
            case 10:
                startNursingVideoCustomActivity(time);
                break;

            case 3:
                startNursingVideoDefaultActivity(time);
                break;
            case 11:
                startNursingEyeVideoActivity(time);
                break;
            default:
                break;
        }
        finishActivity();
    }

    @Override
    public void startToVideoActivityWithType(){
        long time = System.currentTimeMillis() / 1000;
        switch (type) {
            case 1:
            case 2:
            case 9:
                startNursingVideoActivity(time);
                break;
            case 8:
            case 10:
                startNursingVideoCustomActivity(time);
                break;

            case 3:
                startNursingVideoDefaultActivity(time);
                break;
            case 11:
                startNursingEyeVideoActivity(time);
                break;
            default:
                break;
        }
        finishActivity();
    }

    /**
     * Each launcher first posts the TYPE_CLOSE_RECOTINUE_DIALOG event with an empty payload before
     * opening its screen.
     */
    private void startNursingEyeVideoActivity(long time) {
        RxBus.INSTANCE.post(new SkinCareTimeEvent(SkinCareTimeEvent.Companion.getTYPE_CLOSE_RECOTINUE_DIALOG(), ""));
        Intent intent = new Intent(this, NursingEyeVideoActivity.class);
        intent.putExtra("projectType", type);
        intent.putExtra("data", (Serializable) datas);
        // When the incoming intent carries startTime it is copied unchanged; otherwise the routing
        // time in seconds is sent.
        if (this.getIntent().hasExtra("startTime")) {
            intent.putExtra("startTime", this.getIntent().getLongExtra("startTime", 0));
        } else {
            intent.putExtra("startTime", time);
        }
        // Stage times go out only if they came in, using the values parsed in initVariables.
        if (this.getIntent().hasExtra("time1")) {
            intent.putExtra("time1", time1);
        }
        if (this.getIntent().hasExtra("time2")) {
            intent.putExtra("time2", time2);
        }
        if (this.getIntent().hasExtra("time3")) {
            intent.putExtra("time3", time3);
        }
        intent.putExtra("skincarehome", isSkinCareHome);

        // A zero remaining time is treated as absent and not sent.
        if (leftPartTime != 0) {
            intent.putExtra("remainingTime", leftPartTime);
        }

        // Unlike the custom and default launchers, the stage is copied straight from the incoming
        // intent, so an empty string is forwarded too.
        if (this.getIntent().hasExtra("currentStage")) {
            intent.putExtra("currentStage", this.getIntent().getStringExtra("currentStage"));
        }

        // The three position extras are passed through only when present: the first two as ints
        // with 0 as fallback, the last as a string.
        if(this.getIntent().hasExtra("intent_extra_curr_position")){
            intent.putExtra("intent_extra_curr_position", this.getIntent().getIntExtra("intent_extra_curr_position", 0));
        }


        if(this.getIntent().hasExtra("intent_extra_curr_position_time")){
            intent.putExtra("intent_extra_curr_position_time", this.getIntent().getIntExtra("intent_extra_curr_position_time",0));
        }

        if(this.getIntent().hasExtra("intent_extra_curr_type_time")){
            intent.putExtra("intent_extra_curr_type_time", this.getIntent().getStringExtra("intent_extra_curr_type_time"));
        }
        startActivity(intent);
    }

    /**
     * The custom flow carries customString and the stage index rather than plan data and stage
     * times.
     */
    private void startNursingVideoCustomActivity(long time) {
        RxBus.INSTANCE.post(new SkinCareTimeEvent(SkinCareTimeEvent.Companion.getTYPE_CLOSE_RECOTINUE_DIALOG(), ""));

        Intent intent = new Intent(this, NursingVideoCustomActivity.class);
        intent.putExtra("projectType", type);
        if (this.getIntent().hasExtra("customString")) {
            intent.putExtra("customString", this.getIntent().getStringExtra("customString"));
        }
        if (this.getIntent().hasExtra("startTime")) {
            intent.putExtra("startTime", this.getIntent().getLongExtra("startTime", 0));
        } else {
            intent.putExtra("startTime", time);
        }

        if (leftPartTime != 0) {
            intent.putExtra("remainingTime", leftPartTime);
        }

        if (!TextUtils.isEmpty(currentStage)) {
            intent.putExtra("currentStage", currentStage);
        }
        // extra_index is always sent; a missing one becomes 0.
        intent.putExtra("extra_index", this.getIntent().getIntExtra("extra_index", 0));
        intent.putExtra("skincarehome", isSkinCareHome);
        startActivity(intent);
    }

    /**
     * The default flow forwards plan data and stage times but not the position bean.
     */
    private void startNursingVideoDefaultActivity(long time) {
        RxBus.INSTANCE.post(new SkinCareTimeEvent(SkinCareTimeEvent.Companion.getTYPE_CLOSE_RECOTINUE_DIALOG(), ""));
        Intent intent = new Intent(this, NursingDefaultVideoActivity.class);
        intent.putExtra("projectType", type);
        intent.putExtra("data", (Serializable) datas);
        if (this.getIntent().hasExtra("time1")) {
            intent.putExtra("time1", time1);
        }
        if (this.getIntent().hasExtra("time2")) {
            intent.putExtra("time2", time2);
        }
        if (this.getIntent().hasExtra("time3")) {
            intent.putExtra("time3", time3);
        }

        if (this.getIntent().hasExtra("startTime")) {
            intent.putExtra("startTime", this.getIntent().getLongExtra("startTime", 0));
        } else {
            intent.putExtra("startTime", time);
        }

        intent.putExtra("skincarehome", isSkinCareHome);

        if (leftPartTime != 0) {
            intent.putExtra("remainingTime", leftPartTime);
        }

        if (!TextUtils.isEmpty(currentStage)) {
            intent.putExtra("currentStage", currentStage);
        }
        startActivity(intent);
    }

    /**
     * The smart_skincare extra is forwarded as the same serializable object whenever the incoming
     * intent has it.
     */
    private void startNursingVideoActivity(long time) {
        RxBus.INSTANCE.post(new SkinCareTimeEvent(SkinCareTimeEvent.Companion.getTYPE_CLOSE_RECOTINUE_DIALOG(), ""));
        // The position flow (positions and stage seconds) plays NursingVideoActivity; the smart plan its own screen.
        Intent intent = new Intent(this, nursingPositionBean != null ? NursingVideoActivity.class : SmartNursingVideoActivity.class);
        intent.putExtra("projectType", type);
        if (this.getIntent().hasExtra("startTime")) {
            intent.putExtra("startTime", this.getIntent().getLongExtra("startTime", 0));
        } else {
            intent.putExtra("startTime", time);
        }

        if (getIntent().hasExtra("smart_skincare")) {
            intent.putExtra("smart_skincare", getIntent().getSerializableExtra("smart_skincare"));
        }
        // Positions and all three stage times go only to the position flow, and here missing times
        // are sent as 0, whereas the other launchers skip them.
        if (nursingPositionBean != null) {
            intent.putExtra("positions", nursingPositionBean);
            intent.putExtra("time1", time1);
            intent.putExtra("time2", time2);
            intent.putExtra("time3", time3);
        }

        intent.putExtra("skincarehome", isSkinCareHome);
        startActivity(intent);
    }

    private void getReadyActionIntent() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        if (type == 11) {
            holder.mdescribeTv.setText(R.string.eye_nursing_preparation);
        } else {
            holder.mdescribeTv.setText(getResources().getString(R.string.nursing_preapre));
        }

        holder.mPrepareTv.setText(getResources().getString(R.string.process_nursing_prepare));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling a timer that is not running has no effect, so this runs on every pause.
        timer.cancel();
        // A countdown cut short is reset, so begin can be pressed again on return.
        if (isTicking) {
            isTicking = false;
            holder.beginTv.setEnabled(true);
            holder.beginTv.setText(getString(R.string.start));
        }
    }

    @Override
    public void backButton() {
        SkinCareScale.INSTANCE.disconnect();
        finish();
        setTransitionMode(BaseAppActivity.TransitionMode.BOTTOM_OUT);
    }

    @Override
    protected void onDestroy(){
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
        mPresenter.onDestroy();
        dismissAllDialogs();
    }

    /**
     * Dismisses every dialog this class keeps a field for; the dialog from requestPermissionDialog
     * is not stored and so is not covered.
     */
    private void dismissAllDialogs(){
        dismissConfigScaleDialog();
        dismissConnectingScaleDialog();
        dismissTurnOnScaleDialog();
        dismissTurnOnScaleFailedDialog();
        dismissConnectTimeOutDialog();
        dismissOpenBluetoothDialog();
        if (mOpenLocationDialog != null && mOpenLocationDialog.isShowing()) {
            mOpenLocationDialog.dismiss();
        }
    }

    @Override
    public void showConfigScaleDialog(){
        try{
            if (bleConfigPregress == null) {
                bleConfigPregress = new TimeOutProgressDialog(this, 20);
            }
            bleConfigPregress.setCancelable(true);
            bleConfigPregress.setCanceledOnTouchOutside(false);
            bleConfigPregress.setTimeOut(10000L, mPresenter);
            bleConfigPregress.setMessage(getString(R.string.configing_scale_skincare));
            if (!bleConfigPregress.isShowing()) {
                bleConfigPregress.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void dismissConfigScaleDialog(){
        if(bleConfigPregress != null){
            bleConfigPregress.stopTimerAndCallback();
            if(bleConfigPregress.isShowing()){
                bleConfigPregress.dismiss();
            }
        }
    }
    @Override
    public void showTurnOnScaleDialog() {
        try{
            if (bleTurnOnPregress == null) {
                bleTurnOnPregress = new TimeOutProgressDialog(this, 30);
            }
            bleTurnOnPregress.setCancelable(false);
            bleTurnOnPregress.setCanceledOnTouchOutside(false);
            bleTurnOnPregress.setTimeOut(5000L, mPresenter);
            bleTurnOnPregress.setMessage(getString(R.string.turnning_on_scale_skincare));
            if (!bleTurnOnPregress.isShowing()) {
                bleTurnOnPregress.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void dismissTurnOnScaleDialog(){
        if(bleTurnOnPregress != null){
            bleTurnOnPregress.stopTimerAndCallback();
            if(bleTurnOnPregress.isShowing()){
                bleTurnOnPregress.dismiss();
            }
        }
    }

    @Override
    public void dismissConnectingScaleDialog(){
        if(bleConnectingProgress != null){
            bleConnectingProgress.stopTimerAndCallback();
            if(bleConnectingProgress.isShowing()) {
                bleConnectingProgress.dismiss();
            }
        }
    }

    @Override
    public void showConnectingScaleDialog(){
        try {
            if (bleConnectingProgress == null) {
                bleConnectingProgress = new TimeOutProgressDialog(this, 10);
            }
            bleConnectingProgress.setCancelable(true);
            bleConnectingProgress.setCanceledOnTouchOutside(false);
            bleConnectingProgress.setMessage(getString(R.string.connecting_scale_skincare));
            bleConnectingProgress.setTimeOut(15000L, mPresenter);
            if (!bleConnectingProgress.isShowing()) {
                bleConnectingProgress.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void showTurnOnScaleFailedDialog(DialogCallBack back) {
        if (mTurnOnScaleFailedDialog == null) {
            mTurnOnScaleFailedDialog = new DialogTwoButton(this, back);
            mTurnOnScaleFailedDialog.setTitle(getString(BoundDevice.isSkinScaleOneInUse() ? R.string.skincare_scale_turn_on_failed : R.string.skincare_scale2_turn_on_failed));
            mTurnOnScaleFailedDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            mTurnOnScaleFailedDialog.setContent(getString(BoundDevice.isSkinScaleOneInUse() ? R.string.skincare_scale_turn_on_notice : R.string.skincare_scale2_turn_on_notice), true);
            mTurnOnScaleFailedDialog.getContentTv().setGravity(Gravity.LEFT);
            mTurnOnScaleFailedDialog.setButtonText(getString(R.string.watch_course), getString(R.string.cancel));
        }
        if (!mTurnOnScaleFailedDialog.isShowing()) {
            mTurnOnScaleFailedDialog.show();
        }
    }

    @Override
    public void dismissTurnOnScaleFailedDialog(){
        if(mTurnOnScaleFailedDialog != null && mTurnOnScaleFailedDialog.isShowing()){
            mTurnOnScaleFailedDialog.dismiss();
        }
    }

    @Override
    public void showConnectTimeOutDialog(DialogCallBack back) {
        if (mConnectTimeOutDialog == null) {
            mConnectTimeOutDialog = new DialogTwoButton(this, back);
            mConnectTimeOutDialog.setTitle(getString(R.string.connect_device_timeout));
            mConnectTimeOutDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            mConnectTimeOutDialog.setContent(getString(BoundDevice.getCurrSkinScaleType() == 1 ? R.string.connect_skinscale_timeout_notice : R.string.connect_skinscale2_timeout_notice), true);
            mConnectTimeOutDialog.getContentTv().setGravity(Gravity.LEFT);
            mConnectTimeOutDialog.setButtonText(getString(R.string.retry), getString(R.string.cancel));
        }
        if (!mConnectTimeOutDialog.isShowing()) {
            mConnectTimeOutDialog.show();
        }
    }

    @Override
    public void dismissConnectTimeOutDialog(){
        if(mConnectTimeOutDialog != null && mConnectTimeOutDialog.isShowing()){
            mConnectTimeOutDialog.dismiss();
        }
    }

    @Override
    public void showOpenBluetoothDialog() {
        if (mOpenBluetoothDialog == null) {
            mOpenBluetoothDialog = new DialogSingleButton(this, null);
            mOpenBluetoothDialog.setTitle(getString(R.string.reminder));
            mOpenBluetoothDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            mOpenBluetoothDialog.setContent(getString(R.string.notice_label_skincare), true);
            mOpenBluetoothDialog.setButtonText(getString(R.string.i_know));
        }

        if (!mOpenBluetoothDialog.isShowing()) {
            mOpenBluetoothDialog.show();
        }
    }

    @Override
    public void showOpenLocationDialog() {
        if (mOpenLocationDialog == null) {
            mOpenLocationDialog = new DialogTwoButton(this, new DialogCallBack() {
                @Override
                public void commit() {
                    mPresenter.toOpenGPSLocation(mActivity);
                }

                @Override
                public void cancel() {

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
    public void requestPermissionDialog(){
        new DialogTwoButton(mActivity, new DialogCallBack() {
            @Override
            public void commit() {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + NursingPrepareBeginActivity.this.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 1301);
            }
        }).setButtonText(getString(R.string.commit), getString(R.string.cancel)).setContent(getString(R.string.bluetooth_permission_request), true).setTitle(getString(R.string.notice)).show();
    }

    @Override
    public void checkPermission(){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            AppUtils.Companion.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    checkPermission();
                    return null;
                }
            }, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    requestPermissionDialog();
                    return null;
                }
            });
        } else {
            mPresenter.checkBluetooth(this);
        }
    }

    @Override
    public void dismissOpenBluetoothDialog() {
        if (mOpenBluetoothDialog != null && mOpenBluetoothDialog.isShowing()) {
            mOpenBluetoothDialog.dismiss();
        }
    }

    /**
     * Holds the layout's views, looked up with findViewById, so it must be created after
     * setContentView, as onCreate does.
     */
    class ViewHolder {
        public TextView mTitleTv;
        public ImageView closeIv;

        public TextView mPrepareTv;
        public TextView mdescribeTv;

        public VideoView videoView;

        public View faceView;

        public TextView beginTv;
        public View beginV;

        public void initAllViews() {
            initTitleViews();
            initVideoViews();
            initContentViews();
            initBottomViews();
        }

        private void initTitleViews() {
            closeIv = (ImageView) findViewById(R.id.close_iv);
            mTitleTv = findViewById(R.id.title_tv);
        }

        private void initVideoViews() {
            faceView = findViewById(R.id.face_iv);
        }

        private void initContentViews() {
            mPrepareTv = findViewById(R.id.text_prepare);
            mdescribeTv = findViewById(R.id.describe_tv);
            videoView = findViewById(R.id.video_view);
        }

        private void initBottomViews() {
            beginTv = findViewById(R.id.next_step);

            beginV = findViewById(R.id.begin_tv);

            // The bold span starts at index 5 and runs to the end, so care_start must have at
            // least five characters or setSpan throws IndexOutOfBoundsException. For a
            // twelve-character string, characters 5 through 11 are bold.
            String title = StringUtil.getById(R.string.care_start);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(title);
            builder.setSpan(new StyleSpan(Typeface.BOLD), 5, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            beginTv.setText(builder);
        }

        public void initAllListeners() {
            // Clicks on the begin view and the close icon go to the presenter, which therefore
            // implements View.OnClickListener. beginV carries the listener, not the beginTv label.
            beginV.setOnClickListener(mPresenter);
            closeIv.setOnClickListener(mPresenter);
        }
    }

    private void initVideo(){
        // The prepared listener loops the clip and starts it. setVideoURI begins the preparation,
        // so the listener is attached before it is called.
        VideoView videoView = holder.videoView;
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mp.start();
            }
        });

        String path = "android.resource://" + getPackageName() + "/" + R.raw.nursing_prepare;
        videoView.setVideoURI(Uri.parse(path));
    }
}
