/*
 * Connects to a Bluetooth thermometer and shows the reading it sends, while the presenter does the
 * scanning and connecting and answers clicks on the close and help views. The presenter drives the
 * screen through the contract callbacks, which open dialogs for a device not found, Bluetooth off,
 * location off or a missing permission. When a device connects, changeViewToMeasure swaps the
 * product image for the progress gauge, and setTemperatureValue later fills that gauge with a
 * formatted reading. Three fields are shared across these callbacks: isFront tracks whether the
 * screen is visible, and type and from choose between the forehead and ear wording and whether to
 * force Celsius. Lifecycle events are passed on to the presenter, and onDestroy dismisses every
 * dialog that was built.
 */
package com.calladex.health.function.forehead.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calladex.health.R;
import com.calladex.health.config.function.BodyTemperatureConfig;
import com.calladex.health.function.forehead.model.ForeHeadMeasure;
import com.calladex.health.function.forehead.model.MeasureForeHeadContract;
import com.calladex.health.function.forehead.presenter.MeasureForeHeadPresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.bluetooth.command.BluetoothController;
import com.calladex.health.lib.utils.AppUtils;
import com.calladex.health.lib.utils.AppUtilsKt;
import com.calladex.health.lib.utils.BluetoothUtils;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.widget.CircleShadeProgress;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogSingleButton;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.UseExplainDialog;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 测温
 */
public class MeasureForeHeadActivity extends BaseViewActivity<MeasureForeHeadPresenter, MeasureForeHeadContract.View, BaseContract.BaseModel> implements MeasureForeHeadContract.View {

    public static final int INTENT_FROM_FOREHEAD_MAIN = 11;
    //其他来源入口
    public static int FROM_ENTERPRISE = 77;

    private ImageView vProduct;
    private TextView tvUseHelp;
    private View vClose;
    private CircleShadeProgress pbConnect;

    /**
     * Only showUnFoundDialog reads this flag, so that dialog is held back while the activity is
     * paused.
     */
    private boolean isFront = false;//界面前后台
    private boolean isConnect = false;//已成功连接上
    private DialogTwoButton mUnFoundDialog;
    private DialogTwoButton mPermissionDialog;
    private DialogTwoButton mOpenBluetoothDialog;
    private DialogTwoButton mOpenLocationDialog;
    /**
     * Built on first use with the value of type at that moment and reused afterwards, so a later
     * change to type does not reach an existing dialog.
     */
    UseExplainDialog useExplainDialog = null;
    private DialogSingleButton noticeDialog;
    /**
     * Starts as 3 and is replaced in onCreate; changeViewToMeasure treats any value other than 3
     * as ear measuring.
     */
    private int type = 3;
    /**
     * Compared with FROM_ENTERPRISE (77); that entry forces Celsius and the forehead type
     * regardless of user settings.
     */
    private int from = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the intent carries no extras, the defaults 3 and 0 are used. The type read here is
        // replaced later in onCreate, so only from affects the rest of setup.
        Intent intent = getIntent();
        if (intent != null){
            type = intent.getIntExtra("data",3);
            from = intent.getIntExtra("from",0);
        }

        setContentView(R.layout.activity_connect_forehead);
        vClose = findViewById(R.id.iv_close);
        vProduct = findViewById(R.id.iv_product);
        tvUseHelp = findViewById(R.id.tv_use_help);
        pbConnect = findViewById(R.id.pb_connect);
        // The presenter itself is the click listener for both views.
        vClose.setOnClickListener(mPresenter);
        tvUseHelp.setOnClickListener(mPresenter);
        // The enterprise entry always labels the gauge in Celsius, which matches
        // setTemperatureValue choosing getCentigrade on that path.
        if (from == FROM_ENTERPRISE){
            pbConnect.setTemperatureUnit(getResources().getString(R.string.unit_temperature_C));
        }else {
            pbConnect.setTemperatureUnit(BodyTemperatureConfig.Companion.getUnit() ==
                    BodyTemperatureConfig.Companion.getCELSIUS() ? getResources().getString(R.string.unit_temperature_C) : getResources().getString(R.string.unit_temperature_F));
        }

        // These presenter calls run only after the views and listeners are bound.
        mPresenter.parseGetIntent(getIntent());
        mPresenter.setCurrentUserTag(this);
        mPresenter.initAllConfigs();

        // 6: 耳温, 3: 额温
        type = SPUtil.isLasUseEarType() ? 6 : 3;
        if (from == FROM_ENTERPRISE){
            type = 3;
        }
        // Only the ear type (6) swaps the product image; the forehead type keeps the image set by
        // the layout.
        if (type != 3) {
            if (type == 6){
                vProduct.setImageResource(R.drawable.icon_ear_device_b);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
        isFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
        isFront = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
        // Each dialog is built lazily and may still be null here, so each one is checked before it
        // is dismissed.
        if (useExplainDialog != null) {
            useExplainDialog.dismiss();
        }

        if (mPermissionDialog != null) {
            mPermissionDialog.dismiss();
        }

        if (mUnFoundDialog != null) {
            mUnFoundDialog.dismiss();
        }
        if (noticeDialog != null){
            noticeDialog.dismiss();
        }
        if (mOpenBluetoothDialog != null) {
            mOpenBluetoothDialog.dismiss();
            // The Bluetooth callback on the shared controller is registered only when the
            // Bluetooth dialog is first built, so it is cleared only in that case.
            BluetoothController.getInstance().setBluetoothCallback(null);
        }
        if (mOpenLocationDialog != null) {
            mOpenLocationDialog.dismiss();
        }
    }

    @Override
    protected MeasureForeHeadPresenter createPresenter() {
        return new MeasureForeHeadPresenter();
    }

    @Override
    public void measureUseHelpDialog() {
        // 测量使用帮助
        if (useExplainDialog == null) {
            useExplainDialog = new UseExplainDialog(this, type);
        }
        useExplainDialog.show();
    }

    @Override
    public void startManualMeasureActivity() {
        Intent measureFromHeadWithHandActivity = new Intent(MeasureForeHeadActivity.this, InputForeHeadDataActivity.class);
        startActivity(measureFromHeadWithHandActivity);
    }

    /****************************************
     ****************蓝牙扫描相关返回*********************
     * *************************************/

    /** 扫描不到设备 */
    @Override
    public void showUnFoundDialog() {
        // Built once and reused. Confirm starts a new search; cancel disconnects and closes the
        // screen.
        if (mUnFoundDialog == null) {
            mUnFoundDialog = new DialogTwoButton(this, new DialogCallBack() {
                @Override
                public void commit() {
                    mPresenter.startSearching();
                }

                @Override
                public void cancel() {
                    mPresenter.disconnectDevice();
                    finishActivity();
                }
            });
            mUnFoundDialog.setTitle(getResources().getString(R.string.device_not_found));
            String content = getString(R.string.device_bind_un_found_tip_tz);
            mUnFoundDialog.getContentTv().setText(content);
            TextView titleTv = mUnFoundDialog.getTitleTv();
            Drawable drawable = getResources().getDrawable(R.drawable.device_bind_warn);
            titleTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            titleTv.setCompoundDrawablePadding(DensityUtil.dipTpx(mActivity, 3.0F));
            mUnFoundDialog.setButtonText(getString(R.string.restart_search), getString(R.string.cancel));
        }
        // If the activity is in the background, the dialog is built but not shown, and the next
        // call while in the foreground shows it.
        if (isFront && !mUnFoundDialog.isShowing()) {
            mUnFoundDialog.show();
        }
    }

    @Override
    public void showOpenBluetoothDialog() {
        if (mOpenBluetoothDialog == null) {
            // Registered on the singleton controller together with the dialog, so a later switch
            // to on re-runs the Bluetooth check with this activity. It is cleared again in
            // onDestroy.
            BluetoothController.getInstance().setBluetoothCallback(open -> {
                if (open) {
                    mPresenter.checkBluetooth(MeasureForeHeadActivity.this);
                }
            });
            mOpenBluetoothDialog = new DialogTwoButton(mActivity, new DialogCallBack() {
                @Override
                public void commit() {
                    // Asks for Bluetooth to be turned on, and re-runs the check once the listener
                    // reports the adapter as on.
                    BluetoothUtils.INSTANCE.openBluetooth(new BluetoothStateListener() {
                        @Override
                        public void onBluetoothStateChanged(boolean openOrClosed) {
                            if (openOrClosed) {
                                mPresenter.checkBluetooth(MeasureForeHeadActivity.this);
                            }
                        }
                    });
                }

                @Override
                public void cancel() {
                    super.cancel();
                    // Back and outside taps are turned off below, so the user must choose a
                    // button, and cancelling leaves the screen.
                    finish();
                }
            });
            mOpenBluetoothDialog.setTitle(getString(R.string.notice));
            mOpenBluetoothDialog.setCancelable(false);
            mOpenBluetoothDialog.setCanceledOnTouchOutside(false);
            mOpenBluetoothDialog.setContent(getString(R.string.bind_buy_bluetooth_tips), true);
            mOpenBluetoothDialog.setButtonText(getString(R.string.commit), getString(R.string.cancel));
        }
        // Repeated calls do not stack dialogs; an already showing dialog is left as it is.
        if (!mOpenBluetoothDialog.isShowing()) {
            mOpenBluetoothDialog.show();
        }
    }

    @Override
    public void showOpenLocationDialog() {
        if (mOpenLocationDialog == null) {
            mOpenLocationDialog = new DialogTwoButton(mActivity, new DialogCallBack() {
                @Override
                public void commit() {
                    // Opening location settings is left to the presenter. Unlike the Bluetooth
                    // dialog, cancelling here only disconnects and keeps the activity open.
                    mPresenter.toOpenGPSLocation(mActivity);
                }

                @Override
                public void cancel() {
                    // 取消GPS弹窗
                    mPresenter.disconnectDevice();
                }
            });
            mOpenLocationDialog.setTitle(getString(R.string.location_request));
            mOpenLocationDialog.getTitleTv()
                    .setCompoundDrawablesWithIntrinsicBounds(getResources()
                            .getDrawable(R.drawable.device_bind_warn), null, null, null);
            mOpenLocationDialog.setContent(getString(R.string.please_open_location), true);
            mOpenLocationDialog.setButtonText(getString(R.string.location_enable), getString(R.string.finish_binding));
        }
        if (!mOpenLocationDialog.isShowing()) {
            mOpenLocationDialog.show();
        }
    }

    @Override
    public void requestPermissionDialog() {
        if (mPermissionDialog == null) {
            mPermissionDialog = new DialogTwoButton(mActivity, new DialogCallBack() {
                @Override
                public void commit() {
                    // 弹起权限管理设置
                    Intent intent = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + getPackageName()));
                    // Request code 1301 brings the user back through onActivityResult, which
                    // checks the permission again.
                    startActivityForResult(intent,1301);
                }

                @Override
                public void cancel() {
                    super.cancel();
                    finish();
                }
            });
            mPermissionDialog.setButtonText(getString(R.string.commit), getString(R.string.cancel))
                    .setContent(getString(R.string.bluetooth_permission_request), true)
                    .setTitle(getString(R.string.notice));
        }
        mPermissionDialog.show();
    }

    @Override
    public void checkPermission() {
        // Runtime permission checks exist only on API 23 and later; on older versions the flow
        // goes straight to the Bluetooth check. The first callback re-runs this method, which
        // reaches checkBluetooth once the permission is granted. The second callback opens the
        // settings dialog. Both lambdas return null because they stand in for the Kotlin
        // Function0<Unit> type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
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
    }

    @Override
    public void dismissOpenBluetoothDialog() {
        if (mOpenBluetoothDialog != null && mOpenBluetoothDialog.isShowing()) {
            mOpenBluetoothDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1301 triggers a re-check; any other request code is left to the superclass.
        if (requestCode == 1301){
            checkPermission();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1301){
            checkPermission();
        }
    }

    /****************************************
     ****************更改页面上的显示*********************
     * *************************************/

    public static final int DIALOG_TYPE_ONE = 11;
    public static final int DIALOG_TYPE_TWO = 12;

    /** 连接成功 */
    @Override
    public void changeViewToMeasure() {
        // A not-found dialog left over from an earlier failed scan is closed once a connection
        // succeeds.
        if (mUnFoundDialog != null) {
            mUnFoundDialog.dismiss();
        }
        isConnect = true;
        // The stored flag defaults to true, so the help dialog opens on the first connection only.
        // It is then written as false, so later connections skip it.
        if (SPUtil.get("object", "firstDialog", true, Boolean.class)) {
            measureUseHelpDialog();
            SPUtil.put("object", "firstDialog", false);
        }
        TextView tvtip = findViewById(R.id.tv_measure_tip);
        TextView mCenter = findViewById(R.id.tv_measure_center);
        mCenter.setText(R.string.short_press_button_to_measure);
        // Type 3 gets the forehead tips; any other value, such as 6, gets the ear tips.
        if (type == 3) {
            tvtip.setText(R.string.forehead_measure_tips);
        } else {
            tvtip.setText(R.string.ear_measure_tips);
        }
        if (from == FROM_ENTERPRISE){
            ((TextView) findViewById(R.id.tv_label3)).setText(R.string.forehead_measure_success_tips1);
        }else {
            ((TextView) findViewById(R.id.tv_label3)).setText(R.string.forehead_measure_success_tips);
        }
        // The gauge animates from the moment of connection until setTemperatureValue sets its
        // progress to 100.
        vProduct.setVisibility(View.GONE);
        pbConnect.setVisibility(View.VISIBLE);
        pbConnect.startAnimator();
    }

    /**
     * 设置温度值
     */
    @Override
    public void setTemperatureValue(ForeHeadMeasure measure) {
        // A null reading is ignored and leaves the gauge as it was.
        if (measure == null) {
            return;
        }
        String temperatureStr;
        if (from == FROM_ENTERPRISE){
            temperatureStr = measure.getCentigrade();
        }else {
            if (BodyTemperatureConfig.Companion.getUnit() == BodyTemperatureConfig.Companion.getCELSIUS()) {
                // 摄氏度
                temperatureStr = measure.getCentigrade();
            } else {
                temperatureStr = measure.getFahrenheit();
            }
        }
        // The text is cut to one decimal place without rounding. For "36.78", indexOf(".") is 2,
        // so substring(0, 4) gives "36.7". A whole number such as "37" becomes "37.0".
        if (temperatureStr.contains(".")) {
            temperatureStr = temperatureStr.substring(0, temperatureStr.indexOf(".") + 2);
        } else {
            temperatureStr = temperatureStr + ".0";
        }
        pbConnect.setTemperatureValue(temperatureStr);
        pbConnect.setProgress(100);
    }

    @Override
    public void showNoticeDialog() {
        // Each call builds a new dialog and keeps only the latest one for onDestroy to dismiss.
        // The callback sets the presenter's second flag to true, and returning null stands for
        // Kotlin Unit.
        noticeDialog = AppUtilsKt.showNoticeDialog(this, getStringByResId(R.string.notice),
                getStringByResId(R.string.retry_notice), new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        mPresenter.setSecond(true);
                        return null;
                    }
                });
    }
}
