/*
 * Drives the fetal heart-rate measuring screen. It checks Bluetooth, permissions and location,
 * connects to the device and moves the view through its steps. Each hex reading the device reports
 * becomes an integer beat value. That value is stored, shown and used to set how fast the looped
 * heartbeat sound plays. A background thread advances a 600-tick progress bar that pauses while
 * Bluetooth is unavailable. Stopping the measurement averages the non-zero readings and posts them
 * with the full series. `time_measure_start` must be set before stopping, or the reported duration
 * is wrong.
 */
package com.calladex.health.function.fetal.presenter;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.function.fetal.model.AddFetalDataEntity;
import com.calladex.health.function.fetal.model.MeasureFetalContract;
import com.calladex.health.function.fetal.model.MeasureFetalContract.ViewStyle;
import com.calladex.health.function.web.WebActivity;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.callback.BleConnectStatusCallback;
import com.calladex.health.lib.bluetooth.callback.BluetoothCallback;
import com.calladex.health.lib.bluetooth.command.BluetoothController;
import com.calladex.health.lib.bluetooth.device.FetalScale;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.utils.CalculateAverage;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MeasureFetalPresenter extends BaseModelPresenter<MeasureFetalContract.View> implements View.OnClickListener, FetalScale.ResultCallBack {


    /**
     * Audio service handle, used only to read the music stream volume once when audio is set up.
     */
    AudioManager mgr;

    SoundPool pool;

    /**
     * Id of the loaded heartbeat sample; `playAudio` passes it to `pool.play` on the first call.
     */
    int soundId = 0;

    /**
     * Stream id returned by `pool.play`; 0 means nothing has started yet, so `playAudio` starts
     * playback instead of changing the rate.
     */
    int StreamID = 0;

    int volume = 0;


    private static final int ENABLE_BT_REQ = 11;

    private static final int ENABLE_LOCATION_REQ = 12;


    /**
     * Epoch milliseconds when measuring began; `setFetalMeasureResult` subtracts it from the
     * current time to get the uploaded `long_time` in seconds.
     */
    private long time_measure_start;

    /**
     * Both entries are checked on Android M and later, and both are requested together if either
     * one is denied.
     */
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH
    };

    /**
     * Read once in `onCreate` and passed to every `setViewStep` call that does not force false.
     */
    private Boolean isFetalFirstOpen = true;

    private Handler mHandler = new Handler();

    //是否离线
    private boolean isOffline = true;

    //当前的流程
    private int curStep = -1;


    //判断是否通过蓝牙方式点击进入
    private boolean isFirstBind;
    //判断是否通过测量提醒的比较固定数据点击进入
    private boolean isOrderToMeasure;
    ;

    /**
     * Timeout action posted by `startMeasure` (10 s) and `checkConnecting` (5 s). It clears the
     * search and progress dialogs and offers the Bluetooth dialog. Device status 2 and `onDestroy`
     * remove it so it does not fire after a connection.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            getView().dismissSearchDialog();
            getView().dismissProgressDialog();
            getView().showBluetoothDialog(false, false, curDeviceAddress, null);

        }
    };

    //用于计算播放速率的最大和最小心率值
    private int max = 220, min = 60;


    public void setMeasureStartTime(long time_measure_start) {
        this.time_measure_start = time_measure_start;
    }

    /**
     * Reads the per-user first-open flag and immediately writes false, so only the first visit for
     * this uid sees true.
     */
    public void onCreate() {
        isFetalFirstOpen = UserProfileConfig.INSTANCE.getIsFirstOpenFetalScale(TokenConfig.getUid());
        UserProfileConfig.INSTANCE.setIsFirstOpenFetalScale(TokenConfig.getUid(), false);
    }

    public void initPresenter(Context context) {
        initOtherConfigs();
        initAudio(context);
    }

    private void initOtherConfigs() {
        //如果孕周少于11周，弹出提示框
        if (UserProfileConfig.INSTANCE.getWeeks(TokenConfig.getUid()) <= 11) {
            getView().showInconformityFetalDialog();
        }
    }

    @Override
    public void onDestroy() {
        // Drops any pending timeout so the runnable cannot reach the view after teardown.
        mHandler.removeCallbacks(mRunnable);
        stopAudio();
        if (pool != null) {
            pool.release();
        }
        if (fetalScale != null) {
            if (mBleConnectStatusCallback != null)
                fetalScale.unRegistBleConnectCallback(mBleConnectStatusCallback);
            fetalScale.onDestroy();
        }
    }


    /*=============================胎心仪连接=========================*/

    private BleConnectStatusCallback mBleConnectStatusCallback = new BleConnectStatusCallback() {
        @Override
        public void bleConnectDeviceStatusChange(int deviceType, int status) {
            if (4 == deviceType) {
                switch (status) {
                    case 3:
                        getView().dismissSearchDialog();
                        getView().showReconnectProgress(false);
                        getView().showReconnectFailedDialog(curStep, curDeviceAddress);

                        break;
                    case 2: {
                        isOffline = false;
                        getView().showReconnectProgress(false);
                        getView().dismissSearchDialog();
                        getView().dismissProgressDialog();
                        mHandler.removeCallbacks(mRunnable);
                        getView().closeBluetoothDisConnectedDialog();
                        break;
                    }
                    case 4:
                        getView().closeBluetoothDisConnectedDialog();
                        getView().dismissSearchDialog();
                        getView().showReconnectProgress(true);
                        break;
                }
            }
        }
    };


    /*=============================蓝牙用户动作=========================*/


    private BluetoothCallback mBluetoothCallback = new BluetoothCallback() {

        @Override
        public void state(boolean isAvailable) {
            if (isAvailable) {
                connectToDevice();
                notifyProgressThread();
            } else {
                waitProgressThread();
            }
        }
    };


    /*=============================蓝牙校验=========================*/


    private int curProgressState = 2;

    private String curDeviceAddress;

    /**
     * Registers the adapter listener before connecting, so state changes during the first
     * connection attempt are already seen.
     */
    private void initBleConfig(Context context) {
        //注册蓝牙监听
        BluetoothController.getInstance().setBluetoothCallback(mBluetoothCallback);
        startMeasure();
    }

    private FetalScale fetalScale;

    //设置页面的步骤
    private static final int STEP_CLICK_BUTTON_START = 0, STEP_CLICK_BUTTON_SKIP = 1;


    private void startMeasure() {
        getView().showSearchDialog();
        //连接蓝牙设备
        connectToDevice();

        // Arms the 10-second fallback; only a status-2 connection event cancels it.
        mHandler.postDelayed(mRunnable, 10000);


    }

    private void checkConnecting() {
        // Status 2 is the same value treated as connected in the connect callback; for any other
        // status a connecting dialog is shown before the 5-second timeout is armed.
        if (fetalScale.getBluetoothStatus() != 2) {
            getView().showProgressDialog(R.string.connecting_device);

        }
        mHandler.postDelayed(mRunnable, 1000 * 5);

    }

    /**
     * Checks run in order: BLE feature, adapter present, adapter enabled, runtime permissions
     * (Android M and later), location on. Each failure shows the matching prompt and stops. Only
     * when all pass does it start measuring and set STEP2 for the start button or STEP3 with the
     * animation for the skip step.
     */
    public void checkBluetooth(Context context, int step) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Without BLE support the screen is closed outright rather than prompting.
            getView().finishActivity();
            return;
        }

        BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        if (null == mBluetoothAdapter) {
            // Device does not support Bluetooth
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            getView().showStartBluetoothDialog(mBluetoothAdapter);
        } else {
            // Bluetooth状态
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int check0 = ContextCompat.checkSelfPermission(context, permissions[0]);
                int check1 = ContextCompat.checkSelfPermission(context, permissions[1]);
                if (check0 == PackageManager.PERMISSION_DENIED || check1 == PackageManager.PERMISSION_DENIED) {
                    getView().requestBlePermissions(permissions, 1);
                    return;
                }
            }

            // Location
            if (checkAndOpenLocation(context)) return;

            // InitConfig
            initBleConfig(context);
            if (step == STEP_CLICK_BUTTON_START) {
                setViewStep(ViewStyle.STEP2, isFetalFirstOpen);

            } else if (step == STEP_CLICK_BUTTON_SKIP) {
                setViewStep(ViewStyle.STEP3, isFetalFirstOpen);
                getView().playMeasureingAnim(true);
            }
        }
    }

    /**
     * Returns true when location was off and the settings screen was opened, telling the caller to
     * stop.
     */
    private boolean checkAndOpenLocation(Context context) {
        if (!checkLocationIsTurnOn(context)) {
            ToastUtil.show(R.string.please_open_location);
            getView().openLocationSettings(ENABLE_LOCATION_REQ);
            return true;
        }
        return false;
    }

    /**
     * Either provider being enabled counts as on.
     */
    public boolean checkLocationIsTurnOn(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);// 判断GPS是否打开
        boolean isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);//判断定位是否打开
        if (isGPS || isNetwork) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 设置步骤
     */
    public void setViewStep(int step, boolean isFetalFirstOpen) {
        // Keeps `curStep` in sync with the view, since click handling and incoming readings branch
        // on it.
        this.curStep = step;
        LogUtil.i("curStep", "" + curStep);
        getView().setViewStep(step, isFetalFirstOpen);
    }

    /*=============================onActivityMeasure=============生命周期*/

    public void parseGetIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("mac")) {
            curDeviceAddress = intent.getStringExtra("mac");
            LogUtil.d("传递过来的胎心仪mac地址：" + curDeviceAddress);
        }
        if (intent.hasExtra("isFirstBind")) {
            isFirstBind = intent.getBooleanExtra("isFirstBind", false);

        }
        if (intent.hasExtra("isMeasure")) {
            isOrderToMeasure = intent.getBooleanExtra("isMeasure", false);
        }
        if (isOrderToMeasure) {
            setViewStep(ViewStyle.STEP3, isFetalFirstOpen);
        } else if (isFirstBind) {
            setViewStep(ViewStyle.STEP0, isFetalFirstOpen);
        } else {
            setViewStep(ViewStyle.STEP2, isFetalFirstOpen);

        }
    }

    /**
     * Handles one reading as a hex string, for example "8C" becomes 140. Readings are ignored
     * while on STEP0 unless this is a first bind. Any reading wakes the progress thread and marks
     * the device online. "00" is recorded only after at least one non-zero reading. The first
     * non-zero reading moves the view through STEP3 to STEP4, or stays on STEP4 if it is already
     * there.
     */
    public void onEventMainThread(String value) {
        getView().closeBluetoothDisConnectedDialog();
        // 处理事件
        if (curStep == ViewStyle.STEP0 && !isFirstBind) {
            return;
        }
        // 如果是首次绑定，且步骤0， 一有数据就自动跳到步骤1
        if (isFirstBind && curStep == ViewStyle.STEP0) {
            setViewStep(ViewStyle.STEP2, isFetalFirstOpen);
        }

        notifyProgressThread();
        isOffline = false;
        LogUtil.d("界面上收到实时数据" + value + "countTxUpCommand=" + countFetalUpCommand);
        // Parsing happens before the "00" check, so a non-hex string throws here.
        int cuValue = Integer.valueOf(value, 16);
        if ("00".equals(value)) {
            // Zeros before the first real beat are dropped, so the saved series and sum start at a
            // real reading.
            if (countFetalUpCommand > 0) {
                setMeasureFetalUpSuccess(cuValue);
            }
        } else {
            countFetalUpCommand++;
            // This repeats the first-bind jump above; by now `curStep` is already STEP2, so it no
            // longer matches.
            if (isFirstBind && curStep == ViewStyle.STEP0) {
                setViewStep(ViewStyle.STEP2, isFetalFirstOpen);
            }
            if (countFetalUpCommand == 1) {
                //进入测量
                if (curStep == ViewStyle.STEP4) {
                    setViewStep(ViewStyle.STEP4, false);
                } else {
                    setViewStep(ViewStyle.STEP3, false);
                    setViewStep(ViewStyle.STEP4, false);
                }

            }
            setMeasureFetalUpSuccess(cuValue);
        }
    }

    /**
     * Non-zero beats only; these feed the average that is uploaded as the result.
     */
    private List<Integer> measureList = new ArrayList<>();
    /**
     * Every recorded beat including zeros, in arrival order; joined with commas to form the
     * uploaded `data` series.
     */
    private List<Integer> measureListWith0 = new ArrayList<>();

    /**
     * Adds the beat to the running sum in `fetalTotalTime`, which is later tested against zero,
     * and appends it to both lists before the view displays it.
     */
    public void setMeasureFetalUpSuccess(int heartbeat) {
        fetalTotalTime += heartbeat;
        if (heartbeat != 0) {
            measureList.add(heartbeat);
        }
        measureListWith0.add(heartbeat);
        //上送实时数据
        getView().setMeasureFetalUpSuccess(heartbeat);
    }


    /*=============================音频播放=========================*/

    private void initAudio(Context context) {
        // 获取AudioManager引用
        mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // 获取音量大小
        volume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Allows one stream at a time on the music stream; the sample is loaded right after, and
        // `play` uses the returned id.
        pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100); // 最简单的 SoundPool 初始化方法

        soundId = pool.load(context, R.raw.fetal_audio_5, 1);
    }

    // 播放胎心声音
    public void playAudio(int staticRate) {
        if (pool == null) {
            return;
        }
        if (StreamID != 0) {
            // 调节播放速率
            //如果心率小于最小值，按照最小值
            float rate;
            if (staticRate <= min) {
                rate = 10 / 20.0f;
            } else if (staticRate >= max) {
                //如果心率大于最大值，按照最大值
                rate = 30 / 20.0f;
            } else {
                //速率为 心率/(max-min) 再加上 0.5
                rate = 10 / 20.0f + staticRate / Float.parseFloat(String.valueOf(max - min));
                Log.i("2222", "rate=" + staticRate / Float.parseFloat(String.valueOf(max - min)) + "-----" + staticRate + "-------" + Float.parseFloat(String.valueOf(max - min)));
            }

            // Any result outside 0.5–1.5 falls back to normal speed instead of being clamped to
            // the nearest bound.
            if ((rate > 1.5F) || (rate < 0.5F)) {
                rate = 1.0F;
            }

            pool.setRate(StreamID, rate);
        }
        if (StreamID == 0) {
            StreamID = pool.play(soundId, volume, volume, 1, -1, 1.0F);
        } else {
            pool.autoResume(); // 恢复播放
        }
    }


    //再次连接胎心仪
    private void connectToDevice() {
        // 搜索蓝牙设备
        getView().showSearchDialog();

        // 胎心仪初始化
        if (fetalScale == null) {
            fetalScale = BluetoothHelper.getFetalScale(curDeviceAddress);
        }

        // 设置回调
        fetalScale.setCallBack(this);
        fetalScale.registBleConnectCallback(mBleConnectStatusCallback);
        // 开始连接设备
        fetalScale.onResume(curDeviceAddress);
    }

    // 暂停
    public void PauseAudio() {
        if (pool != null) {
            pool.autoPause();
        }
    }

    // 停止播放
    public void stopAudio() {
        if (pool == null) {
            return;
        }
        pool.stop(StreamID);
    }


    /*=============================其他=========================*/

    //线程进行停止时的阻塞
    public void waitProgressThread() {
        curProgressState = SUSPEND;
    }

    //如果停止线程在开启
    public void notifyProgressThread() {
        if (runnableProgress != null) {
            if (curProgressState == SUSPEND) {
                synchronized (runnableProgress) {
                    curProgressState = RESUME;
                    Log.d("device2", "唤醒正在休眠的线程");
                    runnableProgress.notifyAll();
                }
            }
        }
    }


    private Runnable runnableProgress;

    /**
     * Progress-thread states; NORMAL and RESUME both let the loop run, only SUSPEND blocks it.
     */
    private static final int SUSPEND = 0, RESUME = 1, NORMAL = 2;

    //播放进度动画，每隔0.1s推进一格，共600格
    public void playChangeProgress() {
        System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                runnableProgress = this;
                for (int i = 0; i <= 600; i++) {
                    // 若暂停标识为暂停状态，线程进行休眠
                    if (curProgressState == SUSPEND) {
                        try {
                            synchronized (this) {
                                //wait()导致当前线程等待
                                if (curProgressState == SUSPEND) {
                                    wait();
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (i == 600) {
                        setViewStep(ViewStyle.STEP5, false);
                    } else {
                        if (getView() == null) return;
                        getView().changeProgressBarPercent(i);
                        try {
                            Thread.currentThread().sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }

            }
        }).start();
    }


    /*=============================界面交互=========================*/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_close:
                getView().showCloseDialog();
                break;

            case R.id.tv_start_measure:
                checkBluetooth(v.getContext(), STEP_CLICK_BUTTON_SKIP);
                break;
            case R.id.device_introduce_content:
                getView().getContext().startActivity(WebActivity.getStartIntent(getView().getContext(), 3));
                break;
            case R.id.but_start_measure:
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_ready_go());
                setViewStep(ViewStyle.STEP2_1, isFetalFirstOpen);
                break;
            case R.id.but_end_measure:
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Fetal_doing_stop());
                // 设置结果
                setFetalMeasureResult(v.getContext());
                break;
            case R.id.rl_title_right:

                if (curStep == ViewStyle.STEP2_1) {
                    StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_ready_teach());
                    setViewStep(ViewStyle.STEP2, isFetalFirstOpen);
                } else {
                    StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_Fetal_doing_find());
                    getView().getContext().startActivity(WebActivity.getStartIntent(getView().getContext(), 3));
                }
                break;
            default:
                break;
        }

    }


    /*=============================提交结果=========================*/


    int fetalTotalTime = 0;
    /**
     * Count of non-zero readings; 1 triggers entering the measuring step, and zero blocks upload.
     */
    private int countFetalUpCommand = 0;

    /**
     * Does nothing until there is a non-zero sum and at least one non-zero reading. Otherwise it
     * pauses audio and posts the average of non-zero beats, the comma-joined series with zeros,
     * for example [140,0,138] as "140,0,138", the minute-truncated time in seconds and the
     * duration in seconds.
     */
    public void setFetalMeasureResult(final Context context) {
        if (fetalTotalTime == 0 || countFetalUpCommand == 0) {
            return;
        }
        //计算平均心率
        CalculateAverage calculateAverage = new CalculateAverage(measureList);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < measureListWith0.size(); i++) {
            if (i == measureListWith0.size() - 1) {
                sb.append(measureListWith0.get(i));
            } else {
                sb.append(measureListWith0.get(i) + ",");
            }
        }
        //暂停音频
        PauseAudio();
        final String result = String.valueOf(calculateAverage.getAverage());
        final String data = sb.toString();


        Calendar currentDate = Calendar.getInstance(Locale.CHINA);
        currentDate.setTimeInMillis(System.currentTimeMillis());
        Calendar ctime = Calendar.getInstance(Locale.CHINA);
        // Seconds are zeroed so `ctime` is the current minute; milliseconds keep their current
        // value but the division by 1000 drops them.
        ctime.set(ctime.get(Calendar.YEAR), ctime.get(Calendar.MONTH), ctime.get(Calendar.DAY_OF_MONTH), ctime.get(Calendar.HOUR_OF_DAY), ctime.get(Calendar.MINUTE), 0);
        final long ctimeSecond = ctime.getTimeInMillis() / 1000;
        long endTime = System.currentTimeMillis();
        long long_time = (endTime - time_measure_start) / 1000;

        OkHttpHelper.post(context)
                .host("Health2Fetal/add")
                .tag(TAG)
                .addParams("fetal", result)
                .addParams("ctime", String.valueOf(ctimeSecond))
                .addParams("data", data)
                .addParams("long_time", String.valueOf(long_time))
                .build(new CommonCallback<AddFetalDataEntity>(getView().getContext(), StringUtil.getById(R.string.uploading_data)) {
                    @Override
                    public void onSuccess(final AddFetalDataEntity entity) {
                        // Per-user first-measure counter: null or 0 becomes 1, 1 becomes 2, and
                        // any other value is saved unchanged.
                        Integer isFirstBindFetal = UserProfileConfig.INSTANCE.getIsFirstMeasureFetal(TokenConfig.getUid());
                        if (isFirstBindFetal == null || isFirstBindFetal == 0) {
                            isFirstBindFetal = 1;
                        } else if (isFirstBindFetal==1){
                            isFirstBindFetal = 2;
                        }
                        UserProfileConfig.INSTANCE.setIsFirstMeasureFetal(TokenConfig.getUid(), isFirstBindFetal);
                        // 结束音频
                        pool.stop(StreamID);
                        if (getView() != null) {
                            getView().showToast(R.string.measure_success);
                            getView().startToFetalDetailActivity(true, entity.getTid(), 0, null, null);
                        }
                        StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getO_Fetal_Measure());
                    }

                    @Override
                    public void onFailure(FailureBean bean) {
                        super.onFailure(bean);
                        if (getView() == null) {
                            return;
                        }
                        // On code -2 the result is still reported as measured, and the detail
                        // screen opens with the local time, average and series instead of a server
                        // id.
                        if (bean.getCode() == -2) {
                            getView().showToast(R.string.measure_success);
                            getView().startToFetalDetailActivity(false, null, ctimeSecond, result, data);
                        } else {
                            getView().showToast(bean.getMsg());
                        }
                    }
                });


    }

    @Override
    public void onReceiveFetal(String value) {
        onEventMainThread(value);
    }


    /**
     * Only the location-settings request is handled. If location is now on, the whole Bluetooth
     * check reruns as the skip step. If not, the user is prompted again.
     */
    public void processOnActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode == ENABLE_LOCATION_REQ) {
            if (checkLocationIsTurnOn(context)) {
                checkBluetooth(context, STEP_CLICK_BUTTON_SKIP);
            } else {
                checkAndOpenLocation(context);
            }
        }
    }
}
