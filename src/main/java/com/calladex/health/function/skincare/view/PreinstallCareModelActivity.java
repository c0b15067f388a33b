/*
 * Shows a preset skin-care model screen and hands user actions and the Bluetooth flow to
 * PreinstallCareModelPresenter, which gets clicks, picker choices and dialog timeouts and calls
 * back through the contract's View methods. The model comes either from the launching Intent or,
 * if absent, from a network list matched by project type. Strength and duration label lists are
 * built here and shared with the picker dialogs. Permission, Bluetooth, connection and sync
 * dialogs are created once and reused. A one-second countdown turns the scale on, and the chosen
 * session is saved before the nursing video screen is opened.
 */
package com.calladex.health.function.skincare.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.skincare.adapter.PreinstallCareModelAdapter;
import com.calladex.health.function.skincare.model.PreinstallCareModelContract;
import com.calladex.health.function.skincare.model.SkinModelItem;
import com.calladex.health.function.skincare.presenter.PreinstallCareModelPresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.AppUtils;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogSingleButton;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.SkinCareStrengthPickerDialog;
import com.calladex.health.widget.SkinCareTimePickerDialog;
import com.calladex.health.widget.TimeOutProgressDialog;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 预设模型界面
 */

public class PreinstallCareModelActivity extends BaseViewActivity<PreinstallCareModelPresenter, PreinstallCareModelContract.View, BaseContract.BaseModel> implements PreinstallCareModelContract.View {

    /**
     * Strength labels in picker order: middle, min, max; the presenter's getStrengthIndex maps a
     * strength to a position in this order.
     */
    private ArrayList<String> strengthList = new ArrayList<>(3);
    /**
     * Duration labels in minutes, filled by initAllDatas; positions in this list are what gets
     * saved as careEntity.duration.
     */
    private ArrayList<String> careTimeList = new ArrayList<>(10);
    private ViewHolder holder;
    private int strength;
    /**
     * Set from careEntity.duration, which startToNursingVideoDefaultActivity stores as a
     * careTimeList index rather than minutes.
     */
    private int length;
    private SkinCareStrengthPickerDialog strengthPickerDialog;       //选择护理档位弹框
    private SkinCareTimePickerDialog careTimePickerDialog;       //选择护理时长弹框
    private PreinstallCareModelAdapter adapter;
    private TimeOutProgressDialog bleConfigPregress;
    private TimeOutProgressDialog bleTurnOnPregress;
    private TimeOutProgressDialog bleConnectingProgress;

    private DialogSingleButton mOpenBluetoothDialog;
    private DialogTwoButton mOpenLocationDialog;
    private DialogTwoButton mModelSyncFailedDialog;
    private DialogSingleButton mConnectTimeOutDialog;
    private DialogTwoButton mTurnOnScaleFailedDialog;

    /**
     * Model being shown; null until it arrives from the Intent or from getDataSuccess, and
     * bindViewWithData does nothing while it is null.
     */
    private SkinModelItem careEntity;
    /**
     * Project type from the Intent; stays 0 when the extra is absent, and it selects both the BLE
     * config and the model in getDataSuccess.
     */
    private int type;
    private boolean isSkinCareHome;
    private Handler handler = new Handler();
    /**
     * Next value the countdown will display; -1 ends the countdown and it is then reset to 5.
     */
    private int countDownNum = 5;

    @Override
    protected PreinstallCareModelPresenter createPresenter() {return new PreinstallCareModelPresenter();}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must exist before initAllDatas writes the time label, and
        // parseIntent must set careEntity and type before binding and BLE setup.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preinstall_care_model);
        initActivityViews();
        parseIntent();
        bindViewWithData();
        initAllConfigs();
        // Without a model in the Intent the list is fetched, and getDataSuccess repeats the
        // binding and config steps.
        if(careEntity == null){
            mPresenter.loadSkinCareListDataFromNet(getContext());
        }
    }

    private void initAllConfigs() {
        initAllDatas();
        initBLEConfig(type);

        // Saved values of -1 mean nothing was stored, so the defaults set by initAllDatas stay in
        // place.
        if(careEntity != null){
            if(careEntity.duration != -1){
                length = careEntity.duration;
                mPresenter.onNursingTimeSelected(length, careTimeList);
            }
            if(careEntity.strength != -1){
                strength = careEntity.strength;
                mPresenter.onStrengthPicked(strength, strengthList);
            }
        }
    }

    /**
     * 初始化一些数据
     */
    private void initAllDatas() {
        // Shows 5 minutes first; a saved duration below can then replace it through the presenter.
        setSkinCareTimeLength(5); //默认设置5分钟

        // Clearing first keeps the lists at 3 and 10 entries when this runs again after
        // getDataSuccess.
        strengthList.clear();
        careTimeList.clear();

        strengthList.add(getString(R.string.strength_middle));
        strengthList.add(getString(R.string.strength_min));
        strengthList.add(getString(R.string.strength_max));

        // i 0..5 gives 5..10 and i 6..9 gives 1..4, so the list is 5,6,7,8,9,10,1,2,3,4 and the
        // default 5 minutes comes first.
        for(int i=0; i<10; i++){
            int currentNum;
            if(i<6){
                currentNum = 5 + i;
            }else{
                currentNum = i - 5;
            }
            careTimeList.add(String.valueOf(currentNum));
        }
    }

    private void initActivityViews() {
        holder = new ViewHolder();
        holder.initAllViews();
        holder.initAllListeners();
    }

    private void bindViewWithData() {
        // Lets onCreate call this before a network load has produced a model.
        if(careEntity == null){
            return;
        }
        holder.tvTitleLabel.setText(careEntity.getTitle());
        holder.tvIntroduceContent.setText(careEntity.getSummary());
        // The list rows come from the model's bluetooth entries.
        adapter = new PreinstallCareModelAdapter(this, careEntity.getBluetooth());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        holder.rcyList.setLayoutManager(layoutManager);
        holder.rcyList.setAdapter(adapter);

    }

    /**
     * 初始化蓝牙配置文件
     * @param projectType
     */
    private void initBLEConfig(int projectType) {
        mPresenter.initBLEConfigs(projectType);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null){
            return;
        }
        if(intent.hasExtra("data")){
            // Each extra is read only when present, so missing extras keep the field defaults.
            careEntity = intent.getParcelableExtra("data");
        }
        if(intent.hasExtra("projectType")){
            type = intent.getIntExtra("projectType", -1);
        }
        if(intent.hasExtra("skincarehome")) {
            isSkinCareHome = intent.getBooleanExtra("skincarehome", false);
        }
    }

    @Override
    public void getDataSuccess(List<SkinModelItem> data) {
        // Keeps the last item whose numeric type equals the project type; with no match careEntity
        // stays null and only the defaults are applied.
        for (SkinModelItem item :data){
            if (Integer.parseInt(item.getType())==type){
               careEntity =  item;
            }
        }
        bindViewWithData();
        initAllConfigs();
    }

    @Override
    protected void onResume() { super.onResume(); }

    @Override
    protected void onPause() { super.onPause(); }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter, then closes every dialog so none remains attached to the destroyed
        // window.
        mPresenter.onDestroy();
        dismissConfigScaleDialog();
        dismissConnectingScaleDialog();
        dismissConnectTimeOutDialog();
        dismissModelSyncFailedDialog();
        dismissOpenBluetoothDialog();
        dismissTurnOnScaleDialog();
        dismissTurnOnScaleFailedDialog();
        if (mOpenLocationDialog != null) {
            mOpenLocationDialog.dismiss();
        }
        // Drops any pending countdown step so it cannot touch views or the presenter after
        // destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void showConfigScaleDialog() {
        try {
            if (bleConfigPregress == null) {
                // Created once and reused; the presenter is passed as the timeout callback each
                // time it is shown.
                bleConfigPregress = new TimeOutProgressDialog(this, 20);
            }
            bleConfigPregress.setCancelable(true);
            bleConfigPregress.setCanceledOnTouchOutside(false);
            // Resetting the timeout on every show restarts the 5000 ms window for each
            // configuration attempt.
            bleConfigPregress.setTimeOut(5000L, mPresenter);
            bleConfigPregress.setMessage(getString(R.string.configing_scale_skincare));
            if(!bleConfigPregress.isShowing())
                bleConfigPregress.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissConfigScaleDialog() {
        if (null != bleConfigPregress) {
            // Stops the timer before dismissing so the presenter does not get a timeout for a
            // dialog that was closed normally.
            bleConfigPregress.stopTimerAndCallback();
            if (bleConfigPregress.isShowing())
                bleConfigPregress.dismiss();
        }
    }

    @Override
    public void showTurnOnScaleDialog() {
        try {
            if (bleTurnOnPregress == null) {
                bleTurnOnPregress = new TimeOutProgressDialog(this, 30);
            }
            bleTurnOnPregress.setCancelable(true);
            bleTurnOnPregress.setCanceledOnTouchOutside(false);
            bleTurnOnPregress.setTimeOut(5000L, mPresenter);
            bleTurnOnPregress.setMessage(getString(R.string.turnning_on_scale_skincare));
            if(!bleTurnOnPregress.isShowing())
                bleTurnOnPregress.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissTurnOnScaleDialog() {
        if (null != bleTurnOnPregress) {
            bleTurnOnPregress.stopTimerAndCallback();
            if (bleTurnOnPregress.isShowing())
                bleTurnOnPregress.dismiss();
        }
    }

    @Override
    public void dismissConnectingScaleDialog() {
        if (null != bleConnectingProgress) {
            bleConnectingProgress.stopTimerAndCallback();
            if (bleConnectingProgress.isShowing())
                bleConnectingProgress.dismiss();
        }
    }

    @Override
    public void modifyStartNursingButton(String countDownNum) {
        // Null or empty text leaves the button label unchanged.
        if(TextUtils.isEmpty(countDownNum)){return;}
        holder.tvStartNursing.setText(String.format(getString(R.string.nursing_count_down_label), countDownNum));
    }

    @Override
    public void showConnectingScaleDialog() {
        try {
            if (bleConnectingProgress == null) {
                bleConnectingProgress = new TimeOutProgressDialog(this, 10);
            }
            bleConnectingProgress.setCancelable(true);
            bleConnectingProgress.setCanceledOnTouchOutside(false);
            bleConnectingProgress.setMessage(getString(R.string.connecting_scale_skincare));
            // Connecting gets 10000 ms, longer than the 5000 ms used for the configuring and
            // turning-on dialogs.
            bleConnectingProgress.setTimeOut(10000L, mPresenter);
            if(!bleConnectingProgress.isShowing())
                bleConnectingProgress.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showTurnOnScaleFailedDialog(DialogCallBack callBack) {
        // The callBack is bound only when the dialog is first built; callbacks passed in later
        // calls are not used.
        if (mTurnOnScaleFailedDialog == null) {
            mTurnOnScaleFailedDialog = new DialogTwoButton(this,callBack);
            mTurnOnScaleFailedDialog.setTitle(getString(R.string.skincare_scale_turn_on_failed));
            mTurnOnScaleFailedDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            mTurnOnScaleFailedDialog.setContent(getString(R.string.skincare_scale_turn_on_notice), true);
            mTurnOnScaleFailedDialog.getContentTv().setGravity(Gravity.LEFT);
            mTurnOnScaleFailedDialog.setButtonText(getString(R.string.watch_course), getString(R.string.cancel));
        }
        if (!mTurnOnScaleFailedDialog.isShowing()) {
            mTurnOnScaleFailedDialog.show();
        }
    }

    @Override
    public void dismissTurnOnScaleFailedDialog() {
        if (null != mTurnOnScaleFailedDialog && mTurnOnScaleFailedDialog.isShowing()){
            mTurnOnScaleFailedDialog.dismiss();
        }
    }

    @Override
    public void showModelSyncFailedDialog(DialogCallBack callBack) {
        if (mModelSyncFailedDialog == null) {
            mModelSyncFailedDialog = new DialogTwoButton(this,callBack);
            mModelSyncFailedDialog.setTitle(getString(R.string.skin_care_model_sync_failed));
            mModelSyncFailedDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            // The hint text depends on which skin scale BoundDevice reports as in use.
            mModelSyncFailedDialog.setContent(getString(BoundDevice.isSkinScaleOneInUse() ? R.string.connect_skinscale_timeout_notice : R.string.connect_skinscale2_timeout_notice), true);
            mModelSyncFailedDialog.getContentTv().setGravity(Gravity.LEFT);
            mModelSyncFailedDialog.setButtonText(getString(R.string.retry), getString(R.string.cancel));
        }
        if (!mModelSyncFailedDialog.isShowing()) {
            mModelSyncFailedDialog.show();
        }
    }

    @Override
    public void dismissModelSyncFailedDialog() {
        if (null != mModelSyncFailedDialog && mModelSyncFailedDialog.isShowing()){
            mModelSyncFailedDialog.dismiss();
        }
    }

    @Override
    public void showConnectTimeOutDialog(DialogCallBack callBack) {
        // Same one-time construction as the other failure dialogs, so only the first callBack is
        // kept.
        if (mConnectTimeOutDialog == null) {
            mConnectTimeOutDialog = new DialogSingleButton(this,callBack);
            mConnectTimeOutDialog.setTitle(getString(R.string.connect_device_timeout));
            mConnectTimeOutDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            mConnectTimeOutDialog.setContent(getString(BoundDevice.isSkinScaleOneInUse() ? R.string.connect_skinscale_timeout_notice : R.string.connect_skinscale2_timeout_notice), true);
            mConnectTimeOutDialog.getContentTv().setGravity(Gravity.LEFT);
            mConnectTimeOutDialog.setButtonText(getString(R.string.i_know));
        }
        if (!mConnectTimeOutDialog.isShowing()) {
            mConnectTimeOutDialog.show();
        }
    }

    @Override
    public void dismissConnectTimeOutDialog() {
        if (null != mConnectTimeOutDialog && mConnectTimeOutDialog.isShowing()){
            mConnectTimeOutDialog.dismiss();
        }
    }

    @Override
    public void showOpenBluetoothDialog() {
        if (mOpenBluetoothDialog == null) {
            // No callback, so the button only closes the dialog.
            mOpenBluetoothDialog = new DialogSingleButton(this,null);
            mOpenBluetoothDialog.setTitle(getString(R.string.notice));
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
            mOpenLocationDialog = new DialogTwoButton(this,new DialogCallBack() {
                @Override
                public void commit() {
                    // Confirming hands off to the presenter to open location settings; cancelling
                    // only closes the dialog.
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

    /*申请蓝牙权限弹框*/
    @Override
    public void requestPermissionDialog(){
        // A new dialog is built on every call, unlike the cached dialogs above.
        DialogTwoButton dialog = new DialogTwoButton(mActivity, new DialogCallBack() {
            @Override
            public void commit() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                // Request code 1301 returns through onActivityResult, which runs the permission
                // check again after the user leaves settings.
                startActivityForResult(intent, 1301);
            }

        });
        dialog.setButtonText(getString(R.string.commit), getString(R.string.cancel));
        dialog.setContent(getString(R.string.bluetooth_permission_request), true);
        dialog.setTitle(getString(R.string.notice));
        dialog.show();
    }

    /*检查位置权限*/
    @Override
    public void checkPermission() {
        // Location permission is checked only on Android 6.0 and later; on earlier versions, or
        // once granted, control moves on to the Bluetooth check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                AppUtils.Companion.requestPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // The first callback runs the check again, which then reaches
                        // checkBluetooth if the permission is now granted; the second shows the
                        // settings dialog.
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
        if (null != mOpenBluetoothDialog && mOpenBluetoothDialog.isShowing()){
            mOpenBluetoothDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1301 and 1302 re-run the permission check; other results are ignored.
        switch (requestCode){
            case 1301:
            case 1302:
                checkPermission();
                break;
        }
    }

    @Override
    public void showStrengthPickerDialog(View anchor) {
        // Built once around the shared strengthList with the presenter as listener, so the list
        // must be filled before the first show.
        if(strengthPickerDialog == null){
            strengthPickerDialog = new SkinCareStrengthPickerDialog(this, strengthList, mPresenter);
        }
        if(!strengthPickerDialog.isShowing()){
            strengthPickerDialog.create().show(anchor);
        }
    }

    @Override
    public void showCareTimePickerDialog(View anchor) {
        if(careTimePickerDialog == null){
            // Built once around the shared careTimeList; the unit label is set only at creation.
            careTimePickerDialog = new SkinCareTimePickerDialog(this, careTimeList, mPresenter);
            careTimePickerDialog.setUnitText(getString(R.string.minute_unit));
        }
        if(!careTimePickerDialog.isShowing()){
            careTimePickerDialog.create().show(anchor);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setSkinCareStrength(String strengthMiddle) {
        // A null or empty value falls back to the middle-strength label.
        holder.tvDetailStrength.setText(TextUtils.isEmpty(strengthMiddle) ? this.getText(R.string.strength_middle) : strengthMiddle);
    }

    @Override
    public void setSkinCareTimeLength(int length) {
        // Appends the minute unit to the number, so 5 gives "5" followed by that string.
        holder.tvDetailTime.setText(String.valueOf(length)+getString(R.string.minute_unit2));
    }

    @Override
    public void startToCountDown() {
        // The countdown shows 5, 4, 3, 2, 1, 0 one second apart, then turns the scale on when the
        // counter reaches -1. The counter is reset to 5, so a later call counts down from 5 again.
        if(countDownNum == -1){
            countDownNum = 5;
            holder.tvStartNursing.setText(R.string.start_this_nursing);
            mPresenter.turnOnTheSkinCareScale();
            return;
        }
        // Each step shows the current value, then decrements and schedules the next step; from 5
        // this shows 5 through 0 and turns on the scale about six seconds later.
        handler.postDelayed(() -> {
            modifyStartNursingButton(String.valueOf(countDownNum));
            countDownNum--;
            startToCountDown();
        }, 1000);
    }
    
    /**
     * Public accessor for the project type parsed from the Intent.
     */
    public int getType() {
        return type;
    }

    @Override
    public void startToNursingVideoDefaultActivity(int length, int strength) {
        int index = -1;
        // Converts minutes back to a list position: 7 gives index 2, 2 gives index 7, and a value
        // not in the list leaves -1.
        for(int i=0; i<careTimeList.size(); i++){
            if(TextUtils.equals(careTimeList.get(i), String.valueOf(length))){
                index = i;
                break;
            }
        }
        // Requires careEntity to be non-null; the stored indices are what initAllConfigs reads
        // back on the next visit.
        careEntity.duration = index;
        careEntity.strength = mPresenter.getStrengthIndex(strength);
        // Stored per project type and user id, so each type keeps its own last choice.
        UserProfileConfig.INSTANCE.saveLastSkinCareType(type, TokenConfig.getUid(), careEntity);
        Intent intent = new Intent(this, NursingVideoOtherActivity.class);
        intent.putExtra("projectType", type);
        // Start time is sent in whole seconds since the epoch.
        intent.putExtra("startTime", System.currentTimeMillis() / 1000L);
        intent.putExtra("duration", length);
        intent.putExtra("strength", strength);
        intent.putExtra("skincarehome", isSkinCareHome);
        startActivity(intent);
        // This screen is closed so going back from the video screen does not return here.
        finishActivity();
    }

    @Override
    public void setStartButtonClickable(boolean clickable) {
        holder.tvStartNursing.setClickable(clickable);
    }

    /**
     * Looks up and holds this activity's views; initAllViews must run after setContentView, and
     * initAllListeners after it.
     */
    class ViewHolder {
        private  View vTitleBack;
        private  TextView tvTitleLabel;
        private  TextView tvIntroduceContent;
        private  TextView tvDetailStrength;
        private  TextView tvDetailTime;
        private  RecyclerView rcyList;
        private  TextView tvStartNursing;

        public void initAllViews() {
            vTitleBack = findViewById(R.id.title_back_id);
            tvTitleLabel = findViewById(R.id.text_skin_care_title);
            tvIntroduceContent = findViewById(R.id.tv_model_introduce);
            tvDetailStrength = findViewById(R.id.tv_nursing_detail_strength);
            tvDetailTime = findViewById(R.id.tv_nursing_detail_time);
            rcyList = findViewById(R.id.rcy_list_content);
            tvStartNursing = findViewById(R.id.tv_start_nursing);
        }

        public void initAllListeners() {
            // All four views share the presenter as click listener, so it must tell clicks apart
            // by view.
            vTitleBack.setOnClickListener(mPresenter);
            tvDetailStrength.setOnClickListener(mPresenter);
            tvDetailTime.setOnClickListener(mPresenter);
            tvStartNursing.setOnClickListener(mPresenter);
        }
    }
}
