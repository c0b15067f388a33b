/*
 * Shows a skin-care device's current and newest firmware versions and walks the user through
 * downloading and installing an update over Nordic DFU. FirmwareVersionPresenter does the work and
 * calls back into the View methods here, each of which swaps the visible panel. The usual sequence
 * is download button, download progress, connecting, upgrade progress and finally the up-to-date
 * state. The bound-device bean from the intent drives the version comparison and, through isSkin1,
 * picks between two sets of device texts. isUpgrade and isFinishDFU, set by the upgrade callbacks,
 * decide whether Back simply closes the screen or pauses the running DFU and asks for
 * confirmation.
 */
package com.calladex.health.function.skincare.view;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.calladex.health.R;
import com.calladex.health.function.home.model.GetBindInfoBean;
import com.calladex.health.function.skincare.model.FirmwareVersionContract;
import com.calladex.health.function.skincare.presenter.FirmwareVersionPresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.AppUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.widget.CustomizedProgressBar;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogSingleButton;
import com.calladex.health.widget.DialogTwoButton;

import no.nordicsemi.android.dfu.DfuServiceController;

public class FirmwareVersionActivity extends BaseViewActivity<FirmwareVersionPresenter, FirmwareVersionContract.View, BaseContract.BaseModel>
        implements FirmwareVersionContract.View {

    /**
     * Dialogs are created on first use and kept, so each show method builds its dialog once and
     * later calls reuse it, including any callback passed the first time.
     */
    private DialogTwoButton mConnectTimeOutDialog;
    private DialogSingleButton mOpenBluetoothDialog;
    private DialogTwoButton mOpenLocationDialog;
    private DialogSingleButton errorDialog;
    private DialogTwoButton dfuProcessDialog;
    private DialogSingleButton firmwareUpgradeErrorDialog;
    private ViewHolder holder;
    /**
     * Device info passed in the intent under "info"; setVersionView reads its experience-plan flag
     * and release notes from it.
     */
    private GetBindInfoBean infoBean;
    /**
     * Set when onDfuCompleted runs; after that, Back closes the screen without touching the DFU
     * controller.
     */
    private boolean isFinishDFU = false;

    /**
     * True once upgrade progress has been reported and cleared on completion; Back only interrupts
     * DFU while this is true.
     */
    boolean isUpgrade = false;

    @Override
    protected FirmwareVersionPresenter createPresenter() {
        return new FirmwareVersionPresenter();
    }

    /**
     * Selects the first or second device's help, download and error texts; true when the bean's
     * type is 5, and left true when there is no intent.
     */
    private boolean isSkin1 = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_firmware_version);

        Intent intent = getIntent();
        if (intent != null) {
            // isSkin1 is derived here, before initAllViewConfigs reads it to choose the help
            // texts.
            infoBean = (GetBindInfoBean) intent.getSerializableExtra("info");
            isSkin1 = infoBean.getType() == 5;
        }
        // Views are bound before the presenter is configured and given the bean, because
        // setVersionView and the other callbacks write into holder.
        initAllViewConfigs();
        initPresenterConfigs();
        mPresenter.parseGetIntent(infoBean);
    }

    @Override
    public void setVersionView(String currentVersion, String newVersion, String minimumFirmwareVersion) {
        holder.firmwareCurrentVersion.setText(getResources().getString(R.string.current_version) + currentVersion);

        // Experience-plan devices treat any difference between the two version strings as an
        // update, whether newVersion sorts higher or lower. In that case the bean's own des is
        // shown as the notes.
        if (infoBean.isExperiencePlan) {
            if (newVersion.compareTo(currentVersion) != 0) {
                holder.firmwareNewVersion.setText(getResources().getString(R.string.firmware_version) + ": " + newVersion);
                holder.firmwareUpgradeDesLl.setVisibility(View.VISIBLE);
                holder.firmwareDownloadNewLl.setVisibility(View.VISIBLE);
                //最新的固件处理 显示更新内容
                holder.ll_update_content.setVisibility(View.VISIBLE);
                holder.tv_update_content.setText(infoBean.des);
            } else {
                holder.firmwareNewVersion.setText(getResources().getString(R.string.currently_the_latest_version));

                holder.ll_update_content.setVisibility(View.GONE);
                holder.firmwareDownloadNewLl.setVisibility(View.GONE);
                holder.firmwareUpgradeingLl.setVisibility(View.GONE);
                holder.firmwareUpgradeDesLl.setVisibility(View.GONE);
            }
        } else {
            if (StringUtil.compareVersion(currentVersion, "2.0.3.0") >= 0) {
                //检测版本的最后一位是否相同 相同比较
                if (newVersion.substring(newVersion.lastIndexOf("."), newVersion.length()).
                        equalsIgnoreCase(currentVersion.substring(currentVersion.lastIndexOf("."), currentVersion.length()))) {
                    if (StringUtil.compareVersion(newVersion, currentVersion) > 0) {
                        holder.firmwareNewVersion.setText(getResources().getString(R.string.new_version) + newVersion);
                        holder.firmwareUpgradeDesLl.setVisibility(View.VISIBLE);
                        holder.firmwareDownloadNewLl.setVisibility(View.VISIBLE);
                        // Release notes come from the firmware object; when there is no firmware
                        // or its des is blank, the notes panel stays hidden.
                        if (this.infoBean.getFirmware() == null || TextUtils.isEmpty(infoBean.getFirmware().des)) {
                            holder.ll_update_content.setVisibility(View.GONE);
                        } else {
                            //最新的固件处理 显示更新内容
                            holder.ll_update_content.setVisibility(View.VISIBLE);
                            holder.tv_update_content.setText(infoBean.getFirmware().des);
                        }

                    } else {
                        holder.ll_update_content.setVisibility(View.GONE);
                        holder.firmwareNewVersion.setText(getResources().getString(R.string.currently_the_latest_version));
                    }
                } else {
                    holder.ll_update_content.setVisibility(View.GONE);
                    holder.firmwareNewVersion.setText(getResources().getString(R.string.currently_the_latest_version));
                }

            } else {
                if (StringUtil.compareVersion(newVersion, currentVersion) > 0) {
                    holder.firmwareNewVersion.setText(getResources().getString(R.string.new_version) + newVersion);
                    holder.firmwareUpgradeDesLl.setVisibility(View.VISIBLE);
                    holder.firmwareDownloadNewLl.setVisibility(View.VISIBLE);
                    if (this.infoBean.getFirmware() == null||TextUtils.isEmpty(infoBean.getFirmware().des)) {
                        holder.ll_update_content.setVisibility(View.GONE);
                    } else {
                        //最新的固件处理 显示更新内容
                        holder.ll_update_content.setVisibility(View.VISIBLE);
                        holder.tv_update_content.setText(infoBean.getFirmware().des);
                    }

                } else {
                    holder.ll_update_content.setVisibility(View.GONE);
                    holder.firmwareNewVersion.setText(getResources().getString(R.string.currently_the_latest_version));
                }
            }
        }
    }


    @Override
    public void setDownloadViewShow() {
        // A download is starting, so the download button is replaced by the progress panel.
        holder.firmwareDownloadNewLl.setVisibility(View.GONE);
        holder.firmwareDownloadingLl.setVisibility(View.VISIBLE);
    }


    @Override
    public void setProgress(long downloadedKSize, long totalKSize, float progress) {
        // progress arrives as a fraction and is scaled to the bar's maximum of 100, so 0.42 shows
        // as 42. Sizes are shown in kilobytes, such as 512k/1024k.
        holder.progressBarDownloading.setCurrentCount(progress * 100);
        holder.firmwareDownloadingSize.setText(downloadedKSize + "k/" + totalKSize + "k");
    }

    @Override
    public void connectingBeautyInstrument() {
        // The download is done and the device connection begins: the progress panel gives way to
        // the connecting panel and its status line.
        holder.firmwareDownloadingLl.setVisibility(View.GONE);
        holder.firmwareConnectingLl.setVisibility(View.VISIBLE);
        holder.tv_start_status.setText(R.string.connecting_scale_skincare);
    }

    @Override
    public void startUpgrade() {
        // Reuses the connecting panel and only changes its status text.
        holder.firmwareConnectingLl.setVisibility(View.VISIBLE);
        holder.tv_start_status.setText(R.string.start_to_upgrade);
    }

    @Override
    public void ConnectTimeShowView() {
        // On a connection timeout the connecting and upgrade panels hide and the download button
        // returns, so the user can start again.
        holder.firmwareConnectingLl.setVisibility(View.GONE);
        holder.firmwareUpgradeingLl.setVisibility(View.GONE);
        holder.firmwareDownloadNewLl.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void upgradeProgress(int progress, String formatDateStr) {
        // Marks DFU as running so that Back asks before stopping it. Unlike setProgress, progress
        // is used unscaled on the 0–100 bar.
        isUpgrade = true;
        holder.firmwareUpgradeingLl.setVisibility(View.VISIBLE);
        holder.firmwareConnectingLl.setVisibility(View.GONE);
        holder.progressBarUpgradeing.setCurrentCount(progress);
    }

    @Override
    public void onDfuCompleted(final String newVersion) {
        // The flags change first, so Back no longer interrupts anything while the toast is up.
        isFinishDFU = true;
        isUpgrade = false;
        Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.update_successed), Toast.LENGTH_SHORT);
        // The panel reset and new version text wait until the toast's view detaches, that is,
        // until the success toast has gone.
        toast.getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                holder.firmwareUpgradeingLl.setVisibility(View.GONE);
                holder.firmwareUpgradeDesLl.setVisibility(View.GONE);
                holder.ll_update_content.setVisibility(View.GONE);
                holder.firmwareCurrentVersion.setText(getResources().getString(R.string.current_version) + newVersion);
                holder.firmwareNewVersion.setText(getResources().getString(R.string.currently_the_latest_version));
            }
        });
        toast.show();

    }

    @Override
    public void downloadFinish(long fileSize) {
        // A reported size of 5000 or more opens the download-error dialog; smaller sizes trigger
        // nothing here.
        if (fileSize >= 5000) {
            errorDialog();
        }
    }

    @Override
    public void downloadFailure() {

    }

    @Override
    public void setViewWithFileIsExists(boolean isExists) {

    }


    @Override
    public void installUpgradeViewShow() {
        holder.firmwareDownloadNewLl.setVisibility(View.GONE);
    }

    @Override
    public void errorDialog() {
        // The dialog is built once and shown only if not already visible, so repeated errors never
        // stack dialogs.
        if (errorDialog == null) {
            errorDialog = new DialogSingleButton(this, null);
            errorDialog.setTitle(getString(R.string.firmware_download_error));
            Drawable drawable = getResources().getDrawable(R.drawable.device_bind_warn);
            errorDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            errorDialog.setContent(getString(R.string.retry_download), true);
            errorDialog.setButtonText(getString(R.string.commit));
        }
        if (!errorDialog.isShowing()) {
            errorDialog.show();
        }
    }

    @Override
    public void firmwareUpgradeError() {
        if (firmwareUpgradeErrorDialog == null) {
            firmwareUpgradeErrorDialog = new DialogSingleButton(this, null);
            firmwareUpgradeErrorDialog.setTitle(getString(R.string.firmware_upgrade_error));
            Drawable drawable = getResources().getDrawable(R.drawable.device_bind_warn);
            firmwareUpgradeErrorDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            firmwareUpgradeErrorDialog.setContent(getString(isSkin1 ? R.string.firmware_upgrade_error_text : R.string.firmware_upgrade_error_text1), true);
            firmwareUpgradeErrorDialog.setButtonText(getString(R.string.commit));
            // Dismissing the upgrade-error dialog, by its button or otherwise, closes the screen.
            firmwareUpgradeErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finishActivity();
                }
            });
        }
        if (!firmwareUpgradeErrorDialog.isShowing()) {
            firmwareUpgradeErrorDialog.show();
        }
    }

    private void initPresenterConfigs() {
        mPresenter.initConfigs(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy(this);
        // Of the cached dialogs, only the location dialog is dismissed here.
        if (mOpenLocationDialog != null) {
            mOpenLocationDialog.dismiss();
        }
    }

    private void initAllViewConfigs() {

        holder = new ViewHolder(this);
        holder.initAllViews();
        holder.initAllListeners();

        // isSkin1 must already be set; it selects which device's help and download-description
        // strings appear.
        if (isSkin1) {
            holder.tv_help2.setText(R.string.connect_to_the_beauty_instrument_source);
            holder.tv_help3.setText(R.string.and_upgrade_the_firmware);
            holder.firmwareDownloadingDes.setText(R.string.disconnect_the_beauty_device_powe);
        } else {
            holder.tv_help2.setText(R.string.connect_to_the_beauty_instrument_source2);
            holder.tv_help3.setText(R.string.and_upgrade_the_firmware2);
            holder.firmwareDownloadingDes.setText(R.string.disconnect_the_beauty_device_powe2);
        }
        // Both bars use a maximum of 100, which matches the scaled download fraction and the raw
        // upgrade percent.
        holder.progressBarDownloading.setMaxCount(100.0F);
        holder.progressBarUpgradeing.setMaxCount(100.0F);


    }

    @Override
    public void onBackPressed() {
        // The system Back key follows the same path as the title-bar back button, using the
        // presenter's current DFU controller.
        clickBackButton(mPresenter.getController());
    }

    /**
     * 横向标题栏回退按钮的行为封装.
     *
     * @param controller {@link DfuServiceController}
     */
    @Override
    public void clickBackButton(final DfuServiceController controller) {
        // Closes at once when no DFU controller exists, the upgrade has already finished, or no
        // upgrade progress has been reported yet.
        if (controller == null || isFinishDFU || !isUpgrade) {
            finishActivity();
            return;
        }

        // DFU is paused while the user decides: Continue resumes it, and Stop aborts it and closes
        // the screen. Because the dialog is built once, later calls reuse the first callback and
        // the controller it captured.
        controller.pause();
        showIfStopDFUProcessDialog(new DialogCallBack() {
            @Override
            public void commit() {
                super.commit();

                controller.resume();
            }

            @Override
            public void cancel() {
                super.cancel();
                controller.abort();

                finishActivity();
            }
        });
    }

    @Override
    public void checkPermission() {
        //授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            // On grant the check runs again and now reaches checkBluetooth; on refusal a dialog
            // offers the app settings page. Both lambdas return null to satisfy the callbacks'
            // return type.
            AppUtils.Companion.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION,
                    () -> {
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
    public void requestPermissionDialog() {
        // A new dialog is made on each call; confirming opens this app's system settings page in a
        // new task under request code 1301.
        new DialogTwoButton(mActivity, new DialogCallBack() {
            @Override
            public void commit() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 1301);
            }
        }).setButtonText(getString(R.string.commit), getString(R.string.cancel))
                .setContent(getString(R.string.bluetooth_permission_request), true).setTitle(getString(R.string.notice))
                .show();
    }

    @Override
    public void showConnectTimeOutDialog(DialogCallBack dialogCallBack) {
        // The retry/cancel callback given on the first call stays attached, since later calls
        // reuse the cached dialog.
        if (mConnectTimeOutDialog == null) {
            mConnectTimeOutDialog = new DialogTwoButton(this, dialogCallBack);
            mConnectTimeOutDialog.setTitle(getString(R.string.connect_device_timeout));
            Drawable drawable = getResources().getDrawable(R.drawable.device_bind_warn);
            mConnectTimeOutDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            mConnectTimeOutDialog.setContent(getString(isSkin1 ? R.string.connect_skinscale_timeout_notice : R.string.connect_skinscale2_timeout_notice), true);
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
            mOpenBluetoothDialog = new DialogSingleButton(this, null);
            mOpenBluetoothDialog.setTitle(getString(R.string.notice));
            Drawable drawable = getResources().getDrawable(R.drawable.device_bind_warn);
            mOpenBluetoothDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            mOpenBluetoothDialog.setContent(getString(R.string.notice_label_skincare), true);
            mOpenBluetoothDialog.setButtonText(getString(R.string.i_know));
        }
        if (!mOpenBluetoothDialog.isShowing()) {
            mOpenBluetoothDialog.show();
        }
    }

    @Override
    public void dismissOpenBluetoothDialog() {
        if (mOpenBluetoothDialog != null && mOpenBluetoothDialog.isShowing()) {
            mOpenBluetoothDialog.dismiss();
        }
    }

    @Override
    public void showOpenLocationDialog() {
        if (mOpenLocationDialog == null) {
            // Enabling location is delegated to the presenter; cancel adds no action of its own.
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
            Drawable drawable = getResources().getDrawable(R.drawable.device_bind_warn);
            mOpenLocationDialog.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            mOpenLocationDialog.setContent(getString(R.string.please_open_location), true);
            mOpenLocationDialog.setButtonText(getString(R.string.location_enable), getString(R.string.finish_binding));
        }
        if (!mOpenLocationDialog.isShowing()) {
            mOpenLocationDialog.show();
        }
    }

    @Override
    public void showIfStopDFUProcessDialog(final DialogCallBack dialogCallBack) {
        if (dfuProcessDialog == null) {
            dfuProcessDialog = new DialogTwoButton(this, dialogCallBack);
            dfuProcessDialog.setTitle(getResources().getString(R.string.operation_confirm));
            dfuProcessDialog.setContent(getResources().getString(R.string.dfu_process_notice), true);
            dfuProcessDialog.getContentTv().setGravity(Gravity.LEFT);
            dfuProcessDialog.setButtonText(getResources().getString(R.string.continue_label), getResources().getString(R.string.stop));
            // The dialog cannot be cancelled, so the user must pick Continue or Stop rather than
            // dismiss it and leave the DFU paused.
            dfuProcessDialog.setCancelable(false);
        }
        if (!dfuProcessDialog.isShowing()) {
            dfuProcessDialog.show();
        }
    }

    /**
     * Looks up and holds the layout's views through the enclosing activity's findViewById, so
     * initAllViews needs setContentView to have run first.
     */
    class ViewHolder {
        private Context ctx;
        private RelativeLayout llTopBar;
        private ImageView ivBack;
        private TextView tvTitle;

        private TextView firmwareCurrentVersion;
        private TextView firmwareNewVersion;
        private LinearLayout firmwareUpgradeDesLl;

        private LinearLayout firmwareDownloadNewLl;
        private TextView firmwareDownloadNewTv;

        private LinearLayout firmwareDownloadingLl;
        private LinearLayout firmwareUpgradeingLl;

        private CustomizedProgressBar progressBarDownloading;
        private CustomizedProgressBar progressBarUpgradeing;
        private TextView firmwareDownloadingSize;

        private TextView firmwareDownloadingDes;

        private LinearLayout firmwareCheckoutLl;
        private LinearLayout firmwareConnectingLl;
        private TextView tv_start_status;

        private TextView tv_help1;
        private TextView tv_help2;
        private TextView tv_help3;
        private TextView tv_help4;
        private TextView tv_help5;


        private View ll_update_content;
        private TextView tv_update_content;


        public ViewHolder(Context ctx) {
            this.ctx = ctx;
        }

        public void initAllViews() {
            llTopBar = findViewById(R.id.ll_top_bar);
            ivBack = (ImageView) findViewById(R.id.iv_back);
            tvTitle = (TextView) findViewById(R.id.tv_title);

            firmwareCurrentVersion = findViewById(R.id.firmware_current_version);
            firmwareNewVersion = findViewById(R.id.firmware_new_version);

            firmwareUpgradeDesLl = findViewById(R.id.firmware_upgrade_des_ll);

            firmwareDownloadNewLl = findViewById(R.id.firmware_download_new_ll);
            firmwareDownloadNewTv = findViewById(R.id.firmware_download_new_tv);

            firmwareDownloadingLl = findViewById(R.id.firmware_downloading_ll);
            firmwareUpgradeingLl = findViewById(R.id.firmware_upgradeing_ll);

            progressBarDownloading = findViewById(R.id.progress_downloading);
            progressBarUpgradeing = findViewById(R.id.progress_upgradeing);

            firmwareDownloadingSize = findViewById(R.id.firmware_downloading_size);

            firmwareDownloadingDes = findViewById(R.id.firmware_upgradeing_des);

            firmwareCheckoutLl = findViewById(R.id.firmware_checkout_ll);
            firmwareConnectingLl = findViewById(R.id.firmware_connecting_ll);
            tv_start_status = findViewById(R.id.tv_start_status);

            tv_help1 = findViewById(R.id.tv_help1);
            tv_help2 = findViewById(R.id.tv_help2);
            tv_help3 = findViewById(R.id.tv_help3);
            tv_help4 = findViewById(R.id.tv_help4);
            tv_help5 = findViewById(R.id.tv_help5);


            ll_update_content = findViewById(R.id.ll_update_content);
            tv_update_content = findViewById(R.id.tv_update_content);

        }

        /**
         * Clicks on the back icon and the download button are handled by the presenter, not by
         * this activity.
         */
        public void initAllListeners() {
            ivBack.setOnClickListener(mPresenter);
            firmwareDownloadNewLl.setOnClickListener(mPresenter);
        }




    }
}
