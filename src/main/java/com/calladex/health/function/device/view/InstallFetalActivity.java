/*
 * An Android screen where the user types a device bind code on an in-app keypad, with the work
 * split between the activity and an InstallFetalPresenter. The presenter handles clicks and code
 * changes and calls back into the view methods here to edit the code field, change titles, show
 * dialogs and start or stop a Bluetooth scan. Location permission is checked before Bluetooth. A
 * shared Handler posts a ten-second search timeout that ends in a failure dialog unless a
 * successful bind is recorded first. On success the activity opens either an information screen or
 * the home screen, depending on whether the current user has an expected date, and then finishes.
 */
package com.calladex.health.function.device.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.function.device.model.InstallFetalContract;
import com.calladex.health.function.device.presenter.InstallFetalPresenter;
import com.calladex.health.function.fetal.view.FetalHomeActivity;
import com.calladex.health.function.fetal.view.PerfectInformationActivity;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.AppUtils;
import com.calladex.health.lib.utils.Router;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogSingleButton;
import com.calladex.health.widget.DialogTwoButton;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The view half of the contract; it holds no bind logic and calls mPresenter for every decision.
 */
public class InstallFetalActivity extends BaseViewActivity<InstallFetalPresenter, InstallFetalContract.View, BaseContract.BaseModel> implements InstallFetalContract.View {

    /**
     * Step codes read by setStepView; any other value hides the title image and leaves both title
     * texts unchanged.
     */
    public static final int STEP_NOT_BIND = 1;
    public static final int STEP_BIND_FAIL2 = 3;

    /**
     * 扫描时间
     */
    private static final long SCAN_PERIOD = 10 * 1000;
    private DialogSingleButton customDialogB;
    /**
     * Last flag passed to setBindProgressDialog; showBindFailDialog returns early while it is
     * true, so a late timeout after a successful bind shows nothing.
     */
    private boolean bindSuccess = false;

    private ViewHolder holder;
    /**
     * Created in initialViewConfig and used only for the search timeout; onDestroy removes its
     * callbacks so no timeout fires after the screen is gone.
     */
    private Handler mHandler;
    private DialogTwoButton dialog_permission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewHolder looks up views, and mHandler is created in
        // initialViewConfig before the presenter's initialConfig runs.
        setContentView(R.layout.activity_install_fetal);

        holder = new ViewHolder();
        holder.initAllViews();
        holder.initAllListeners();

        initialViewConfig();
        mPresenter.initialConfig(InstallFetalActivity.this);

    }

    @Override
    public void startToFetalMeasureActivity(String pushMsg) {
    }

    private void initialViewConfig() {
        hideSoftInputMethod(holder.etBindCode);
        mHandler = new Handler();
    }

    @Override
    protected InstallFetalPresenter createPresenter() {
        return new InstallFetalPresenter();
    }


    @Override
    public void showExitDialog() {
        // Despite the name, no dialog is shown; the screen just finishes.
        finishActivity();
    }

    @Override
    public void clearEtBindCodeAndToast() {
        ToastUtil.show(R.string.check_network_and_retry);
        holder.etBindCode.getText().clear();
    }

    @Override
    public void changeToUserGuideView() {
        // The current user's expected date picks the next screen: if it is empty, the information
        // screen opens with the fetal-home type; otherwise the home screen opens directly.
        // RESULT_OK goes to the caller either way.
        holder.vInstallContentView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(UserProfileConfig.INSTANCE.getExpectedDate(TokenConfig.getUid()))){
            Intent intent=new Intent(InstallFetalActivity.this, PerfectInformationActivity.class);
            intent.putExtra("type", PerfectInformationActivity.TYPE_2_FETAL_HOME);
            startActivity(intent);
        }else {
            startActivity(new Intent(InstallFetalActivity.this, FetalHomeActivity.class));
        }
        setResult(RESULT_OK);
        finishActivity();
    }

    /**
     * 禁止弹出软键盘
     */
    public void hideSoftInputMethod(EditText ed) {
        // The field keeps its focus and cursor but the system keyboard stays hidden, because
        // digits arrive through setEtBindCodeContent instead.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        String methodName = null;
        // The hidden-keyboard setter is chosen by API level: setShowSoftInputOnFocus from 16,
        // setSoftInputShownOnFocus on 14 and 15, and below 14 the input type is cleared instead. A
        // failed reflective call is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            methodName = "setSoftInputShownOnFocus";
        }
        if (methodName == null) {
            ed.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(ed, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private DialogSingleButton mOpenBluetoothDialog;

    @Override
    public void showOpenBluetoothDialog() {
        // Built once and reused; the isShowing check stops a second show call from stacking the
        // same dialog.
        if (mOpenBluetoothDialog == null) {
            mOpenBluetoothDialog = new DialogSingleButton(InstallFetalActivity.this, null);
            mOpenBluetoothDialog.setTitle(getString(R.string.notice));
            mOpenBluetoothDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.device_bind_warn), null, null, null);
            mOpenBluetoothDialog.setContent(getString(R.string.notice_label_skincare), true);
            mOpenBluetoothDialog.setButtonText(getString(R.string.i_know));
        }
        if (!mOpenBluetoothDialog.isShowing()) {
            mOpenBluetoothDialog.show();
        }
    }

    private DialogTwoButton mOpenLocationDialog;

    @Override
    public void showOpenLocationDialog() {
        if (mOpenLocationDialog == null) {
            // Confirm asks the presenter to open location settings; cancel stops the Bluetooth
            // scan instead of binding without location.
            mOpenLocationDialog = new DialogTwoButton(this, new DialogCallBack() {
                @Override
                public void commit() {
                    mPresenter.toOpenGPSLocation(mActivity);
                }

                @Override
                public void cancel() {
                    mPresenter.stopBleScan();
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
    public String getBindCode() {
        // Trimmed, so leading and trailing spaces never count as part of the code.
        return holder.etBindCode.getText().toString().trim();
    }

    @Override
    public void requestPermissionDialog() {
        // Built once, but unlike the other dialogs it is shown on every call without an isShowing
        // check; confirm opens the system settings screen.
        if (dialog_permission == null) {
            dialog_permission = new DialogTwoButton(mActivity, new DialogCallBack() {
                @Override
                public void commit() {
                    Router.INSTANCE.navi2systemSetting(InstallFetalActivity.this);
                }
            });
            dialog_permission.setButtonText(getString(R.string.commit), getString(R.string.cancel)).setContent(getString(R.string.bluetooth_permission_request), true).setTitle(getString(R.string.notice));
        }
        dialog_permission.show();
    }

    @Override
    public void checkPermission() {
        // Below API 23 there is no runtime grant, so the flow goes straight to the Bluetooth
        // check. On a grant the callback runs checkPermission again, which now passes; on a denial
        // the settings dialog appears. The lambdas return null to satisfy the Kotlin function
        // types.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mPresenter.checkBluetooth(InstallFetalActivity.this);
        } else {
            AppUtils.Companion.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, () -> {
                checkPermission();
                return null;
            }, () -> {
                requestPermissionDialog();
                return null;
            });
        }

    }

    @Override
    public void dismissOpenBluetoothDialog() {
        if (mOpenBluetoothDialog != null && mOpenBluetoothDialog.isShowing()) {
            mOpenBluetoothDialog.dismiss();
        }
    }


    @Override
    public void setStepView(int step) {
        // Hidden first so that only STEP_BIND_FAIL2 shows the warning image.
        holder.ivDeviceTitleImage.setVisibility(View.GONE);

        switch (step) {
            case STEP_NOT_BIND: {
                holder.tvDeviceTitleFirst.setText(R.string.input_bind_code);
                holder.tvDeviceTitle2.setText(R.string.input_bind_code_tips);
                break;
            }
            case STEP_BIND_FAIL2: {
                if (holder.etBindCode != null) {
                    holder.etBindCode.setText("");
                }
                holder.ivDeviceTitleImage.setVisibility(View.VISIBLE);
                holder.tvDeviceTitleFirst.setText(R.string.bind_failed);
                holder.tvDeviceTitle2.setText(R.string.bind_by_other);
                break;
            }
        }
    }

    @Override
    public void setBindProgressDialog(boolean show, boolean bindSuccess) {
        this.bindSuccess = bindSuccess;
        // Each show restarts one ten-second window rather than queuing another: showing at 0 s and
        // again at 4 s leaves a single timeout at 14 s.
        if (show) {
            showProgressDialog(R.string.searching);
            //防止搜索耗时过长程序卡在searching界面
            mHandler.removeCallbacksAndMessages(null);
            // The timeout closes the searching dialog, shows the failure dialog (skipped if
            // bindSuccess was set), and stops the scan.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    dismissProgressDialog();
                    showBindFailDialog();
                    mPresenter.stopBleScan();
                }
            }, SCAN_PERIOD);

        } else {
            // On hide, pending timeouts are cleared only on success. After a hide with bindSuccess false, a
            // queued timeout still fires and shows the failure dialog.
            if (bindSuccess) {
                mHandler.removeCallbacksAndMessages(null);
            }
            dismissProgressDialog();
            // The scan is stopped on every hide, whether the bind succeeded or not.
            mPresenter.stopBleScan();
        }

    }

    @Override
    public void showBindFailDialog() {
        if (bindSuccess) {
            return;
        }

        // The dialog is created once, but its texts are set again on each call; confirming it
        // clears the typed code.
        if (customDialogB == null) {
            customDialogB = new DialogSingleButton(InstallFetalActivity.this, new DialogCallBack() {
                @Override
                public void commit() {
                    super.commit();
                    holder.etBindCode.setText("");
                }
            });

        }
        customDialogB.setButtonText(getString(R.string.i_know));
        customDialogB.setTitle(getString(R.string.device_not_connected));
        customDialogB.setTitleIv(R.mipmap.icon_warn);
        customDialogB.setContent(getString(R.string.device_not_bound_tips), true, Gravity.LEFT);
        customDialogB.show();
    }


    /**
     * 外部调用
     *
     * @param v 点击view
     */
    public void onClick(View v) {
        mPresenter.onClick(v);
    }

    @Override
    public void setEtBindCodeContent(String content, boolean clean, boolean isDelete) {
        // Edits happen at the cursor. clean empties the field. isDelete removes the character
        // before the cursor: "1234" with the cursor at 2 becomes "134", and a cursor at 0 removes
        // nothing. Otherwise content is inserted at the cursor, so "9" at 2 in "1234" gives
        // "12934".
        Editable text = holder.etBindCode.getText();
        if (clean) {
            text.clear();
        } else {
            int index = holder.etBindCode.getSelectionStart();
            if (isDelete) {//删除一位
                if (text != null && text.length() > 0) {
                    if (index > 0) {
                        text.delete(index - 1, index);
                    }
                }
            } else {
                text.insert(index, content);
            }
        }
    }

    @Override
    public void switchGuideContent() {
        // Swaps in the second set of guide images and changes the button label to complete.
        holder.tvGuideLabel.setText(R.string.fetal_guide_two_tips_install);
        holder.btNextStep.setText(R.string.complete);

        holder.ivGuideImage1.setImageResource(R.drawable.introduce_baby_heart_16_24_two);
        holder.ivGuideImage2.setImageResource(R.drawable.introduce_baby_heart_24_32_two);
        holder.ivGuideImage3.setImageResource(R.drawable.introduce_baby_heart_32_40_two);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is stopped first; the pending timeout is then removed so it cannot show a
        // dialog on a destroyed activity, and any dialogs that were created are dismissed.
        mPresenter.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (dialog_permission != null) {
            dialog_permission.dismiss();
        }
        if (mOpenBluetoothDialog != null) mOpenBluetoothDialog.dismiss();
        if (mOpenLocationDialog != null) mOpenLocationDialog.dismiss();
    }


    @Override
    public void requestBlePermissions(String[] permissions, int requestCode) {
        // The framework requestPermissions call exists only from API 23; the result comes back
        // through onRequestPermissionsResult.
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For code 1, one denied entry is enough to show a toast, but the Bluetooth check runs in
        // both branches. For example, results {granted, denied} toast and check, and {granted,
        // granted} check silently. Any other code shows the toast and closes the screen.
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, R.string.feature_not_work_without_permission, Toast.LENGTH_SHORT).show();
                    mPresenter.checkBluetooth(this);
                    return;
                }
            }
            mPresenter.checkBluetooth(this);
        } else {
            Toast.makeText(this, R.string.feature_not_work_without_permission, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All activity results, including any from settings screens, are passed to the presenter,
        // which decides by requestCode.
        mPresenter.processOnActivityResult(this, requestCode, resultCode, data);
    }

    //----------------本地类----------------

    class ViewHolder {

        private EditText etBindCode;
        private ImageView ivBindClose;
        private ImageView ivDeviceTitleImage;
        private TextView tvDeviceTitleFirst;
        private TextView tvDeviceTitle2;
        private View vInstallContentView;
        private View vGuideContentView;
        private Button btNextStep;

        private TextView tvGuideLabel;
        private ImageView ivGuideImage1;
        private ImageView ivGuideImage2;
        private ImageView ivGuideImage3;

        /**
         * Looks up the layout's views and marks the next-step button selected. The two title texts
         * and the bind-success view go to the bind animation helper, so the titles must be found
         * before this call.
         */
        public void initAllViews() {

            etBindCode = (EditText) findViewById(R.id.et_bind_code);
            ivBindClose = findViewById(R.id.bind_close);

            ivDeviceTitleImage = (ImageView) findViewById(R.id.device_title_image);
            tvDeviceTitleFirst = (TextView) findViewById(R.id.device_title_first);
            tvDeviceTitle2 = (TextView) findViewById(R.id.device_title2);

            vInstallContentView = findViewById(R.id.ll_install_fetal_content);
            vGuideContentView = findViewById(R.id.ll_measure_guide_content);


            tvGuideLabel = (TextView) findViewById(R.id.tv_label);
            ivGuideImage1 = (ImageView) findViewById(R.id.iv_guide_pic1);
            ivGuideImage2 = (ImageView) findViewById(R.id.iv_guide_pic2);
            ivGuideImage3 = (ImageView) findViewById(R.id.iv_guide_pic3);
            btNextStep = (Button) findViewById(R.id.bt_next_step);
            btNextStep.setSelected(true);

            List<View> views = new ArrayList<>();
            views.add(tvDeviceTitleFirst);
            views.add(tvDeviceTitle2);
            views.add(findViewById(R.id.device_bind_success));
            AppUtils.Companion.animDeviceBindProcess(views);
        }


        public void initAllListeners() {
            // The presenter is the click listener for the code field, the close icon and the
            // next-step button, so each tap reaches mPresenter.onClick.
            etBindCode.setOnClickListener(mPresenter);
            ivBindClose.setOnClickListener(mPresenter);
            btNextStep.setOnClickListener(mPresenter);

            etBindCode.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every edit, whether from the keypad, a clear or a reset in setStepView,
                    // reaches the presenter with the activity and the change range.
                    mPresenter.onBindCodeChanged(InstallFetalActivity.this,s, start, before, count);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }
}
