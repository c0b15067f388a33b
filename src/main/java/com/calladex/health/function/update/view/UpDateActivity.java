/*
 * Runs a firmware upgrade on a Bluetooth device. The patch folder path, device MAC and target
 * version are read from the launch intent, and if Bluetooth is on, an OtaNoSecureUpgrader is
 * started. The upgrader's callbacks drive the screen: progress swaps a spinning loading view for a
 * circular percent view, a non-OK finish offers a retry or later choice, and an OK finish stores
 * the version in preferences and shows a success dialog. A Bluetooth state receiver is registered
 * in initDate and unregistered in onDestroy; it restarts the upgrade whenever the adapter turns
 * on, unless the success dialog is already up. The upgrader is created once and reused by every
 * restart.
 */
package com.calladex.health.function.update.view;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.update.modle.OtaNoSecureUpgrader;
import com.calladex.health.function.update.modle.OtaUpgrader;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.PromptDialog;

import java.util.HashMap;
import java.util.Map;

public class UpDateActivity extends BaseMvpActivity {


    private ImageView update_loading_imag;
    private UpDateProgressView update_progress;
    private TextView update_progress_date;
    private Animation animationd;
    private TextView connect_device;
    private RelativeLayout connect_bluetooth;
    private TextView update_no;
    private RelativeLayout bluetooth_off_rl;
    private RelativeLayout update_rl;
    private DialogTwoButton dialog;
    private PromptDialog.Builder builderErr;
    private RelativeLayout update_progress_rl;
    private RelativeLayout update_loading_rl;
    private BluetoothAdapter mBluetoothAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_activity);
        initView();
        initDate();
        initListener();
    }

    private void initView() {
        update_loading_imag = findViewById(R.id.update_loading_imag);
        update_progress = findViewById(R.id.update_progress);
        update_progress_date = findViewById(R.id.update_progress_date);
        connect_device = findViewById(R.id.connect_device);
        update_no = findViewById(R.id.update_no);
        bluetooth_off_rl = findViewById(R.id.bluetooth_off_rl);
        connect_bluetooth = findViewById(R.id.connect_bluetooth);
        update_rl = findViewById(R.id.update_rl);
        update_progress_rl = findViewById(R.id.update_progress_rl);
        update_loading_rl = findViewById(R.id.update_loading_rl);
        // dip2px converts the ring widths from dp to pixels for this screen's density.
        update_progress.setOuterRoundWidth(DensityUtil.dip2px(this, 1));
        update_progress.setInnerRoundWidth(DensityUtil.dip2px(this, 9));
        update_progress.setTextSize(32);
        update_progress.setTextColor(0xFF5AA3AD);
        animationd = AnimationUtils.loadAnimation(this, R.anim.rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        // The linear interpolator keeps the rotation at a constant speed. The spin runs from
        // creation until the first progress callback clears it.
        animationd.setInterpolator(interpolator);
        update_loading_imag.startAnimation(animationd);
        update_no.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    private void initDate() {
        Intent intent = getIntent();
        // A missing extra gives null for the path and MAC, which are then passed to the upgrader
        // as they are. A missing "version" gives 0.
        updatePath = intent.getStringExtra("folderPath");
        macZyy = intent.getStringExtra("mac");
        version = intent.getFloatExtra("version", 0);
        Log.i("cadjkscjsdcjdsca", macZyy + ">>>" + updatePath);
        // The receiver is registered before the adapter check so that it is always registered;
        // onDestroy unregisters it unconditionally, and unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        registerPhoneBluetoothStateReceiver();
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            return;
        }

        if (!mBluetoothAdapter.isEnabled()) {
            // While Bluetooth is off, only the off panel is shown; the upgrade starts later, from
            // the receiver, once the adapter reports STATE_ON.
            bluetooth_off_rl.setVisibility(View.VISIBLE);
            update_rl.setVisibility(View.GONE);
        } else {
            setUpdateProgress();
        }
    }

    private void initListener() {
        connect_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks the system to turn Bluetooth on. The result arrives later as
                // ACTION_STATE_CHANGED in mBluetoothBroadcastReceiver.
                mBluetoothAdapter.enable();

            }
        });
        update_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private BroadcastReceiver mBluetoothBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The fallback 0 matches no adapter state, so a broadcast without EXTRA_STATE is
            // ignored.
            int currentState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);

            if (currentState == BluetoothAdapter.STATE_ON) {
                // A pending failure dialog is closed because turning the adapter on restarts the
                // upgrade by itself.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Restart the upgrade unless the success dialog is already showing
                if (builderErr == null || !builderErr.getPromptDialog().isShowing()) {
                    setUpdateProgress();
                }
            }
        }
    };

    private void registerPhoneBluetoothStateReceiver() {
        final IntentFilter fillter =
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mBluetoothBroadcastReceiver, fillter);
    }

    /**
     * Records whether the loading view has already been swapped for the progress view, so the swap
     * happens once per attempt; a retry resets it.
     */
    private boolean isProgress = false;
    private String updatePath;
    private String macZyy;
    private float version;

    /**
     * Called from initDate, from the receiver and from the retry button. It shows the upgrade
     * panel and calls start() each time.
     */
    public void setUpdateProgress() {
        bluetooth_off_rl.setVisibility(View.GONE);
        update_rl.setVisibility(View.VISIBLE);
        // Only the first call builds the upgrader, so later calls reuse the same MAC, path and
        // callback.
        if (mOtaUpgrader == null) {
            mOtaUpgrader = new OtaNoSecureUpgrader(this, macZyy,updatePath, new OtaUpgrader.Callback() {

                @Override
                public void onProgress(int current, int percent) {
                    Log.i("cnxjaskdjckads", "" + percent);
                    // Each view update is posted with runOnUiThread, so the callbacks touch views
                    // only on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isProgress) {
                                update_loading_imag.clearAnimation();
                                update_progress_rl.setVisibility(View.VISIBLE);
                                update_loading_rl.setVisibility(View.GONE);
                                isProgress = true;
                            }
                            // For example, percent 37 sets the text to "37%" and the ring to 37.
                            update_progress_date.setText(percent + "%");
                            update_progress.setProgress(percent);
                        }
                    });
                }

                @Override
                public void onFinish(int status) {
                    // Any status other than STATUS_OK counts as failure.
                    if (status != OtaUpgrader.STATUS_OK) {
                        // No failure dialog is built for an activity that is already finishing.
                        if (isFinishing()) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog = new DialogTwoButton(UpDateActivity.this, new DialogCallBack() {

                                    @Override
                                    public void commit() {
                                        super.commit();
                                        // Restores the loading state and clears isProgress so that
                                        // the next progress callback swaps the views again, then
                                        // restarts through setUpdateProgress.
                                        update_loading_rl.setVisibility(View.VISIBLE);
                                        update_progress_rl.setVisibility(View.GONE);
                                        update_loading_imag.startAnimation(animationd);
                                        isProgress = false;
                                        setUpdateProgress();
                                    }

                                    @Override
                                    public void cancel() {
                                        super.cancel();

                                        finish();
                                    }
                                });
                                dialog.setTitle(getString(R.string.firmware_upgrade_failed));
                                dialog.setContent(getString(R.string.firmware_upgrade_reconnect), true);
                                dialog.setButtonText(getString(R.string.retry), getString(R.string.firmware_upgrade_later));
                                dialog.setTitleIv(R.drawable.icon_warn);
                                // Not cancelable, so the user has to choose retry or later.
                                dialog.setCancelable(false);
                                dialog.show();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RequstSaveVersion();
                                // Stores the new version as a float under "BBT_VERSION" in the
                                // "config" preferences.
                                SPUtil.put("config", "BBT_VERSION", version);
                                // builderErr holds the success prompt; the receiver checks whether
                                // it is showing so that a Bluetooth toggle after success does not
                                // restart the upgrade.
                                builderErr = new PromptDialog.Builder(UpDateActivity.this);
                                builderErr.setMessage(getString(R.string.firmware_enjoy_device));
                                builderErr.setTitle(getString(R.string.update_successed));
                                builderErr.setCancelable(false);
                                builderErr.setPositiveButton(getString(R.string.commit),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                                // Result code 1 tells the caller that the upgrade
                                                // succeeded.
                                                setResult(1);
                                                finish();
                                            }
                                        });
                                builderErr.create().show();
                                builderErr.setTitleImage(R.drawable.update_ok);
                            }
                        });
                    }
                }
            });
        }
        mOtaUpgrader.start();
    }

    private int mOtaMaxProgress;
    private OtaNoSecureUpgrader mOtaUpgrader;

    public void RequstSaveVersion() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("mac", macZyy);
        params.put("version", "" + version);

    }

    @Override
    protected void onStop() {

        super.onStop();
        if (mOtaUpgrader != null) {
            // Releases the upgrader through close() but keeps the instance, so a later
            // setUpdateProgress calls start() on the same object.
            mOtaUpgrader.close();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Matches the registration made in initDate.
        unregisterReceiver(mBluetoothBroadcastReceiver);
    }
}
