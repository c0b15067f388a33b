/*
 * Shows a skincare nursing plan screen for a project type taken from the launch Intent, lists the
 * plan the presenter supplies, and starts nursing when the start button is pressed. The type must
 * be set before initView and loadMorningPlan use it in onCreate. For type 1 the start goes
 * straight to NursingPositionActivity. For type 3 it first checks the location permission and then
 * hands the Bluetooth checks to the presenter, which drives the progress and error dialogs through
 * the view methods here. Those dialogs are created on first use, reused afterwards, and dismissed
 * in onDestroy, and a FinishProjectDirectoryEvent posted on RxBus closes the screen.
 */
package com.calladex.health.function.skincare.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.plan.skin.model.Nursing;
import com.calladex.health.function.skincare.adapter.NursingAdapter;
import com.calladex.health.function.skincare.model.FinishProjectDirectoryEvent;
import com.calladex.health.function.skincare.model.MorningNursingContract;
import com.calladex.health.function.skincare.model.SkinModelItem;
import com.calladex.health.function.skincare.presenter.MorningNursingPresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.AppUtils;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogSingleButton;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.TimeOutProgressDialog;

import java.io.Serializable;
import java.util.List;

public class MorningNursingActivity extends BaseViewActivity<MorningNursingPresenter, MorningNursingContract.MorningNursingView,
        BaseContract.BaseModel> implements MorningNursingContract.MorningNursingView {
    /**
     * Rebuilt on every setAdapter call rather than updated in place.
     */
    NursingAdapter adapter;

    /**
     * Each dialog field stays null until its show method first runs, so every dismiss method
     * checks for null before touching it.
     */
    private TimeOutProgressDialog bleConfigPregress;
    private TimeOutProgressDialog bleConnectingProgress;
    private DialogTwoButton mConnectTimeOutDialog;
    private DialogSingleButton mOpenBluetoothDialog;
    private DialogTwoButton mOpenLocationDialog;
    private DialogTwoButton mModelSyncFailedDialog;
    /**
     * Read from the "projectType" extra; stays 0 when the extra is absent, and then initView sets
     * no titles and beginNursing only saves the type.
     */
    private int type;
    /**
     * Null until setAdapter runs; startToNursingPrepareBeginActivity forwards whatever is held at
     * that moment.
     */
    private List<Nursing.NursingPlan> datas;
    /**
     * Passed through unchanged to UserProfileConfig and to NursingPositionActivity.
     */
    private SkinModelItem dataBean;

    private boolean isSkinCareHome;

    ViewHolder holder;

    @Override
    protected MorningNursingPresenter createPresenter() {
        return new MorningNursingPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initAllViews, because every findViewById there searches
        // this content view.
        setContentView(R.layout.activity_moring_skincare);
        holder = new ViewHolder();
        holder.initAllViews();

        // Uses both type and holder, so it must come after the holder is built.
        initView();
        // setAdapter is the view callback that receives a plan list for this screen.
        mPresenter.loadMorningPlan(this,type);
        initRx();
    }

    private void initRx() {
        // Any FinishProjectDirectoryEvent posted on the bus closes this screen, with the
        // bottom-out transition from finishActivity.
        addSubscription(RxBus.INSTANCE.toObservable(FinishProjectDirectoryEvent.class).subscribe(finishProjectDirectoryEvent -> {
            finishActivity();
        }));
    }

    private void initView() {
        // Only types 1 and 3 are handled; for any other value the title texts keep their layout
        // defaults and no statistics event is sent.
        switch (type) {
            case 1:
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getO_SkincareMorining());
                holder.tvTitle.setText(getResources().getString(R.string.morning_nursing_model));
                holder.tvTitleDes.setText(getResources().getString(R.string.morning_nursing_text_des));
                break;
            case 3:
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getO_SkincareDefault());
                holder.tvTitle.setText(getResources().getString(R.string.default_mode));
                holder.tvTitleDes.setText(getResources().getString(R.string.project_directory_item_text));
                break;
        }
    }

    public int getType() {
        return type;
    }

    @Override
    public void finishActivity() {
        super.finishActivity();
        setTransitionMode(BaseAppActivity.TransitionMode.BOTTOM_OUT);
    }

    @Override
    public void onBackPressed() {
        // Calls finishActivity after the default back handling so that the bottom-out transition
        // mode is also set on back.
        super.onBackPressed();
        finishActivity();
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        super.initVariables(savedInstanceState);
        Intent intent = getIntent();
        // With no Intent, all three fields keep their defaults: type 0, dataBean null and
        // isSkinCareHome false.
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("projectType")) {
            // The fallback 1 applies only when the key is present but does not hold an int.
            type = intent.getIntExtra("projectType", 1);
        }
        if (intent.hasExtra("data")) {
            dataBean = intent.getParcelableExtra("data");
        }
        if (intent.hasExtra("skincarehome")) {
            isSkinCareHome = intent.getBooleanExtra("skincarehome", false);
        }

    }

    @Override
    public void setAdapter(List<Nursing.NursingPlan> datas) {
        this.datas = datas;
        adapter = new NursingAdapter(this, datas);
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        holder.recyclerView.setAdapter(adapter);
    }

    public void beginNursing(View v) {
        // Saves before branching, so the type, uid and dataBean are recorded even for types that
        // start nothing.
        UserProfileConfig.INSTANCE.saveLastSkinCareType(type, TokenConfig.getUid(), dataBean);
        switch (type) {
            case 1:
                // Type 1 skips the permission and Bluetooth checks and opens the position screen
                // directly.
                Intent intent = new Intent(this, NursingPositionActivity.class);
                intent.putExtra("projectType", type);
                intent.putExtra("skincarehome", isSkinCareHome);
                intent.putExtra("data", dataBean);
                startActivity(intent);
                break;
            case 3:
                // Type 3 reaches NursingPrepareBeginActivity only through checkPermission and the
                // presenter's Bluetooth flow.
                checkPermission();
                break;
            default:
                break;

        }

    }

    @Override
    public void startToNursingPrepareBeginActivity() {
        Intent intent = new Intent(this, NursingPrepareBeginActivity.class);
        intent.putExtra("projectType", type);
        // Under the "data" key this screen sends the plan list, while NursingPositionActivity
        // receives a SkinModelItem under the same key.
        intent.putExtra("data", (Serializable) datas);
        intent.putExtra("skincarehome", isSkinCareHome);
        startActivity(intent);

    }

    @Override
    public void showConfigScaleDialog() {
        try {
            // Built only once; later calls reuse the instance and just reapply the settings below.
            if (bleConfigPregress == null) {
                bleConfigPregress = new TimeOutProgressDialog(this, 20);
            }
            bleConfigPregress.setCancelable(true);
            bleConfigPregress.setCanceledOnTouchOutside(false);
            // The presenter is passed as the timeout receiver along with the 5000 value.
            bleConfigPregress.setTimeOut(5000, mPresenter);
            bleConfigPregress.setMessage(getString(R.string.configing_scale_skincare));
            // The guard keeps a repeated call from showing the same dialog twice.
            if (!bleConfigPregress.isShowing()) {
                bleConfigPregress.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void dismissConfigScaleDialog() {
        if (bleConfigPregress != null && bleConfigPregress.isShowing()) {
            bleConfigPregress.dismiss();
        }

    }

    @Override
    public void dismissConnectingScaleDialog() {
        if (bleConnectingProgress != null && bleConnectingProgress.isShowing()) {
            bleConnectingProgress.dismiss();
        }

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
            // The connecting dialog passes 10000 where the config dialog passes 5000.
            bleConnectingProgress.setTimeOut(10000, mPresenter);
            if (!bleConnectingProgress.isShowing()) {
                bleConnectingProgress.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showModelSyncFailedDialog(DialogCallBack callBack) {
        // Content and callback are fixed on the first call; a callBack passed on later calls is
        // ignored because the existing dialog is reused.
        if (mModelSyncFailedDialog == null) {
            mModelSyncFailedDialog = new DialogTwoButton(this, callBack);
            mModelSyncFailedDialog.setTitle(getString(R.string.skin_care_model_sync_failed));
            mModelSyncFailedDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            // The notice text depends on whether a first-generation skin scale is the device in
            // use.
            if (BoundDevice.isSkinScaleOneInUse()) {//一代
                mModelSyncFailedDialog.setContent(getString(R.string.connect_skinscale_timeout_notice), true);
            } else {
                mModelSyncFailedDialog.setContent(getString(R.string.connect_skinscale2_timeout_notice), true);
            }
            mModelSyncFailedDialog.getContentTv().setGravity(Gravity.LEFT);
            mModelSyncFailedDialog.setButtonText(getString(R.string.retry), getString(R.string.cancel));
        }
        if (!mModelSyncFailedDialog.isShowing()) {
            mModelSyncFailedDialog.show();
        }

    }

    @Override
    public void dismissModelSyncFailedDialog() {
        if (mModelSyncFailedDialog != null && mModelSyncFailedDialog.isShowing()) {
            mModelSyncFailedDialog.dismiss();
        }
    }

    @Override
    public void showConnectTimeOutDialog(DialogCallBack callBack) {
        // Like the sync-failed dialog, only the callBack from the first call is kept.
        if (mConnectTimeOutDialog == null) {
            mConnectTimeOutDialog = new DialogTwoButton(this, callBack);
            mConnectTimeOutDialog.setTitle(getString(R.string.connect_device_timeout));
            mConnectTimeOutDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            if (BoundDevice.isSkinScaleOneInUse()) {//一代
                mConnectTimeOutDialog.setContent(getString(R.string.connect_skinscale_timeout_notice), true);
            } else {
                mConnectTimeOutDialog.setContent(getString(R.string.connect_skinscale2_timeout_notice), true);
            }
            mConnectTimeOutDialog.getContentTv().setGravity(Gravity.LEFT);
            mConnectTimeOutDialog.setButtonText(getString(R.string.retry), getString(R.string.cancel));
        }
        if (!mConnectTimeOutDialog.isShowing()) {
            mConnectTimeOutDialog.show();
        }

    }

    @Override
    public void dismissConnectTimeOutDialog() {
        if (mConnectTimeOutDialog != null && mConnectTimeOutDialog.isShowing()) {
            mConnectTimeOutDialog.dismiss();
        }

    }

    @Override
    public void showOpenBluetoothDialog() {
        if (mOpenBluetoothDialog == null) {
            // Built with a null callback; its single button only acknowledges the notice.
            mOpenBluetoothDialog = new DialogSingleButton(this, null);
            mOpenBluetoothDialog.setTitle(getString(R.string.notice));
            mOpenBluetoothDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            mOpenBluetoothDialog.setContent(getString(R.string.notice_label_skincare), true);
            mOpenBluetoothDialog.setButtonText(getString(R.string.i_know));
        }
        if (!mOpenBluetoothDialog.isShowing()) {
            mOpenBluetoothDialog.show();
        }

    }

    @Override
    public void showOpenLocationDialog() {

        // A new callback is made on every call but used only when the dialog is first built;
        // commit asks the presenter to open the GPS location settings and cancel does nothing
        // here.
        DialogCallBack callBack = new DialogCallBack() {
            @Override
            public void commit() {
                mPresenter.toOpenGPSLocation(mActivity);
            }

            @Override
            public void cancel() {

            }
        };

        if (mOpenLocationDialog == null) {

            mOpenLocationDialog = new DialogTwoButton(this, callBack);
            mOpenLocationDialog.setTitle(getString(R.string.location_request));
            mOpenLocationDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            mOpenLocationDialog.setContent(getString(R.string.please_open_location), true);
            mOpenLocationDialog.setButtonText(getString(R.string.location_enable), getString(R.string.finish_binding));
        }
        if (!mOpenLocationDialog.isShowing()) {
            mOpenLocationDialog.show();
        }

    }

    @Override
    public void requestPermissionDialog() {
        // Built anew on every call and never stored, so onDestroy does not dismiss it.
        DialogTwoButton mSettingNoticeDialog = new DialogTwoButton(mActivity, new DialogCallBack() {
            @Override
            public void commit() {
                // Opens this app's details page in system settings, where the user can grant the
                // permission by hand; 1301 is the request code.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 1301);
            }
        });
        mSettingNoticeDialog.setButtonText(getString(R.string.commit), getString(R.string.cancel)).setContent(getString(R.string.bluetooth_permission_request), true).setTitle(getString(R.string.notice)).show();
    }

    @Override
    public void checkPermission() {
        // Below Android 6.0 there are no runtime permissions, so the flow goes straight to the
        // Bluetooth check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                // On grant the method runs again, now passes the check and reaches checkBluetooth;
                // on refusal the settings dialog is shown. The lambdas return null because the
                // callbacks expect a Unit-returning function.
                AppUtils.Companion.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, () -> {
                    checkPermission();
                    return null;
                }, () -> {
                    requestPermissionDialog();
                    return null;
                });
                // Stops here so that checkBluetooth runs only after the permission is granted.
                return;
            }
        }
        mPresenter.checkBluetooth(this);
    }

    @Override
    public void dismissOpenBluetoothDialog() {
        if (mOpenBluetoothDialog != null && mOpenBluetoothDialog.isShowing()) {
            mOpenBluetoothDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses each stored dialog that is still showing; the location dialog is handled
        // inline because no dismiss method exists for it.
        dismissConfigScaleDialog();
        dismissConnectingScaleDialog();
        dismissConnectTimeOutDialog();
        dismissModelSyncFailedDialog();
        dismissOpenBluetoothDialog();
        if (mOpenLocationDialog != null && mOpenLocationDialog.isShowing()) {
            mOpenLocationDialog.dismiss();
        }
    }

    /**
     * Inner class so that its lookups and listener use the enclosing activity's content view and
     * presenter.
     */
    class ViewHolder {
        private ImageView ivBack;
        private TextView tvTitle;
        private TextView tvTitleDes;
        private RecyclerView recyclerView;

        public void initAllViews() {
            ivBack = MorningNursingActivity.this.findViewById(R.id.iv_back);
            tvTitle = MorningNursingActivity.this.findViewById(R.id.tv_title);
            tvTitleDes = MorningNursingActivity.this.findViewById(R.id.tv_title_des);
            recyclerView = MorningNursingActivity.this.findViewById(R.id.recycler_view);
            // The presenter handles back-icon taps as the click listener, so closing this screen
            // that way depends on the presenter's handling.
            ivBack.setOnClickListener(mPresenter);
        }

    }
}
