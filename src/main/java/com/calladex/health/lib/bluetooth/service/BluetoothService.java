/*
 * Bound Android service that keeps one BluetoothInfo record per device type and drives each
 * through an LE GATT connection, service discovery, command writes, keep-alive pings and automatic
 * reconnection. Callers bind, pass an adapter to init and then call connect. One shared
 * BluetoothGattCallback receives events for every device and finds the owning record by comparing
 * BluetoothGatt objects. Progress is reported through in-process LocalBroadcastManager intents
 * that carry the device type, with record status set as a connection starts, delivers data, drops
 * or retries. Connection attempts are posted to the main looper, while the ping and reconnect
 * loops run on java.util.Timer threads that read and write the same records.
 */
package com.calladex.health.lib.bluetooth.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calladex.health.config.HealthApp;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.attribute.SampleGattAttributes;
import com.calladex.health.lib.bluetooth.command.BluetoothCommand;
import com.calladex.health.lib.bluetooth.util.Utils;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Service for managing connection and data communication with a GATT server
 * hosted on a given Bluetooth LE device.
 */
public class BluetoothService extends Service {

    /**
     * Tag passed to LogUtil for log lines in this service.
     */
    private final static String TAG = BluetoothService.class.getSimpleName();

    /**
     * Set only by init; getBluetoothDevice dereferences it, so init must run before any connect
     * call. sendCommand and the notification setters return early while it is null.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Main-looper handler; gattConnect posts the actual connectGatt call here with a 500 ms delay.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Returned from onBind so an in-process client can cast to LocalBinder and call getService.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Copy-on-write so the timer threads, the GATT callback thread and callers can iterate it
     * while connect, clearInfo or closeAll add or remove records; each loop sees a snapshot.
     */
    private List<BluetoothInfo> mBluetoothInfoList = new CopyOnWriteArrayList<>();

    /**
     * Per-device state. status becomes 1 when a connect starts, 2 when notification data arrives,
     * 3 on disconnect or when retries give up, and 4 while the reconnect loop runs; reconnectCount
     * counts attempts within one loop.
     */
    private static class BluetoothInfo {
        int type;
        int reconnectCount;
        int status;
        boolean reconnect;//是否重连
        String address;
        BluetoothGatt gatt;
        Timer pingTimer;
        Timer reconnectTimer;
        BluetoothGattCharacteristic characteristic;

        BluetoothGattCharacteristic writeCharacteristic;


        /**
         * True only for status 2, which characteristicChanged sets on the first non-empty
         * notification, not when the link itself comes up.
         */
        private boolean connecting() {
            return 2 == status;
        }

        /**
         * Created only for type 4 in connect; sendShakeHandCommand and sendPingCommand read their
         * command strings from it.
         */
        BluetoothCommand command;
    }

    /**
     * Gives in-process clients a direct reference to the running service.
     */
    public class LocalBinder extends Binder {
        public BluetoothService getService() {
            return BluetoothService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Tears down every connection when the last client unbinds; returning the superclass result
     * (false) means onRebind is not called later.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        closeAll();
        return super.onUnbind(intent);
    }

    public void init(BluetoothAdapter adapter) {
        mBluetoothAdapter = adapter;
    }

    /**
     * Disconnects and closes the gatt, cancels the ping timer and drops the record, so a later
     * connect for the same type starts from a new record.
     */
    private void clearInfo(BluetoothInfo bluetoothInfo) {
        if (bluetoothInfo.gatt != null) {
            bluetoothInfo.gatt.disconnect();
            bluetoothInfo.gatt.close();
        }
        bluetoothInfo.gatt = null;
        if (bluetoothInfo.pingTimer != null) {
            bluetoothInfo.pingTimer.cancel();
            bluetoothInfo.pingTimer = null;
        }
        mBluetoothInfoList.remove(bluetoothInfo);
    }

    /**
     * Does nothing when no record exists for the type.
     */
    public void close(int type) {
        BluetoothInfo info = getBluetoothInfo(type);
        if (info == null) return;
        clearInfo(info);
    }

    public void closeAll() {
        if (mBluetoothInfoList.isEmpty()) return;
        // Records are reset in place and the list is emptied afterwards, rather than calling
        // clearInfo to remove each one while iterating the list.
        for (BluetoothInfo bluetoothInfo : mBluetoothInfoList) {
            if (bluetoothInfo.gatt != null) {
                bluetoothInfo.gatt.disconnect();
                bluetoothInfo.gatt.close();
            }
            bluetoothInfo.gatt = null;
            if (bluetoothInfo.pingTimer != null) {
                bluetoothInfo.pingTimer.cancel();
                bluetoothInfo.pingTimer = null;
            }
        }
        mBluetoothInfoList.clear();
        LogUtil.d("BlueToothService closeAll....");

    }

    /**
     * Only disconnects; the gatt stays open and the record stays listed, so the resulting
     * STATE_DISCONNECTED event still reaches stateChange and starts the reconnect loop if the
     * record's reconnect flag is set.
     */
    public void disconnect(int type) {
        BluetoothInfo bluetoothInfo = getBluetoothInfo(type);
        if (bluetoothInfo == null) return;
        if (bluetoothInfo.gatt != null) {
            bluetoothInfo.gatt.disconnect();
        }
    }

    /**
     * Passes reconnect false, which also clears the flag on an existing record; the scan callbacks
     * use this form.
     */
    public void connect(int type, String address) {
        connect(type, address, false);
    }

    public void connect(final int type, final String address, boolean reconnect) {
        // Empty or null addresses are ignored without creating a record.
        if (TextUtils.isEmpty(address)) return;
        LogUtil.d(deviceName(type) + " 开始连接：" + address);

        // Resolved before the existing record is checked; this needs init to have set the adapter.
        BluetoothDevice bluetoothDevice = getBluetoothDevice(address);

        BluetoothInfo bluetoothInfo = getBluetoothInfo(type);
        if (bluetoothInfo != null) {
            // A record already in status 2 is left untouched, whatever address is passed.
            if (bluetoothInfo.status == 2) {
                return;
            }
        }

        // Drops any stale record for the type when the address yields no device.
        if (bluetoothDevice == null) {//无法找到该设备
            if (bluetoothInfo != null) {
                mBluetoothInfoList.remove(bluetoothInfo);
            }
            LogUtil.d(TAG, deviceName(type) + "--->无法找到该设备");
            return;
        }
        // A new record starts in status 1 with the caller's reconnect flag.
        if (bluetoothInfo == null) {
            //添加设备信息到列表中并尝试连接
            LogUtil.d(TAG, deviceName(type) + "--->设备列表中暂无");
            BluetoothInfo tempInfo = new BluetoothInfo();
            tempInfo.type = type;
            tempInfo.address = address;
            tempInfo.status = 1;
            tempInfo.reconnect = reconnect;
            mBluetoothInfoList.add(tempInfo);
            bluetoothInfo = tempInfo;
            LogUtil.d(TAG, deviceName(type) + "--->添加并尝试连接");
        } else {
            LogUtil.d(TAG, deviceName(type) + "--->列表中匹配成功");
            bluetoothInfo.reconnect = reconnect;
            // On an address change the record is repointed and reset to status 1; gattConnect
            // closes the old gatt, if any, before opening a new one.
            if (!address.equals(bluetoothInfo.address)) {
                //检查地址被更新
                LogUtil.d(TAG, deviceName(type) + "--->检查地址被更新");
                bluetoothInfo.address = address;
                bluetoothInfo.status = 1;
                LogUtil.d(TAG, deviceName(type) + "--->尝试开始连接..");
            } else {
                //检查地址未更改
                LogUtil.d(TAG, deviceName(type) + "--->检查地址未更改");
                // With an existing gatt the status is left as it was; gattConnect still closes it
                // and opens a fresh one.
                if (bluetoothInfo.gatt != null) {
                    //已知gatt,重新连接
                    LogUtil.d(TAG, deviceName(type) + "--->重新连接gatt");
                } else {
                    //尝试开始连接
                    bluetoothInfo.status = 1;
                    LogUtil.d(TAG, deviceName(type) + "--->尝试开始连接..");
                }
            }
        }
        // Only type 4 gets a BluetoothCommand, built from type and address and rebuilt on each
        // connect.
        if (type == 4) {
            bluetoothInfo.command = new BluetoothCommand().setCommand(type, address);
        }
        gattConnect(bluetoothInfo);
    }

    /**
     * Checks the device and adapter now but opens the connection 500 ms later on the main looper;
     * if the adapter is off nothing is scheduled. The method is synchronized, but the posted work
     * runs outside that lock.
     */
    private synchronized void gattConnect(final BluetoothInfo info) {
        // Resolved again from the stored address because connect may have just repointed the
        // record.
        final BluetoothDevice newDevice = getBluetoothDevice(info.address);
        if (newDevice != null && BluetoothHelper.getAdapter().isEnabled()) {
            //We want to directly connect to the device, so we are setting the autoConnect parameter to false.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Closing first releases the old client; replacing the reference means late
                    // callbacks from the old object no longer match this record.
                    if (info.gatt != null) {
                        info.gatt.close();
                    }
                    // TRANSPORT_LE forces an LE link on API 23 and later; the older overload has
                    // no transport parameter.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        info.gatt = newDevice.connectGatt(BluetoothService.this, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
                    } else {
                        info.gatt = newDevice.connectGatt(BluetoothService.this, false, mGattCallback);
                    }
                }
            }, 500);

        }
    }

    /**
     * 获取蓝牙设备
     */
    private BluetoothDevice getBluetoothDevice(String address) {
        if (TextUtils.isEmpty(address)) return null;
        // BluetoothAdapter.getRemoteDevice accepts only upper-case hex addresses and throws on
        // lower-case input, so the address is normalised first.
        address = address.toUpperCase();
        return mBluetoothAdapter.getRemoteDevice(address);
    }

    // Implements callback methods for GATT events that the app cares about.  For example,
    // connection change and services discovered.
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        // Each handler here is shared by all records; the helpers look up the record by gatt and
        // ignore events whose gatt no record holds.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            stateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            servicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         int status) {
            characteristicRead(gatt, status, characteristic);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
                byte[] data = characteristic.getValue();
                if (null == data) return;
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            BluetoothInfo bluetoothInfo = getBluetoothInfo(gatt);
            if (bluetoothInfo == null) return;
            // Second half of the type 2 setup in setCharacteristicNotification: once the
            // notification descriptor is written, the cached write characteristic is read.
            if (bluetoothInfo.type == 2 && bluetoothInfo.writeCharacteristic != null) {
                gatt.readCharacteristic(bluetoothInfo.writeCharacteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            characteristicChanged(gatt, characteristic);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            BluetoothInfo bluetoothInfo = getBluetoothInfo(gatt);
            if (bluetoothInfo == null) return;
        }
    };



    /**
     * On success reads RSSI, broadcasts services discovered and, for type 4 only, sends the
     * handshake and starts the ping loop. A failed discovery is only logged.
     */
    private void servicesDiscovered(BluetoothGatt gatt, int status) {
        BluetoothInfo bluetoothInfo = getBluetoothInfo(gatt);
        if (bluetoothInfo == null) return;
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // The RSSI result arrives in onReadRemoteRssi, which only looks up the record.
            gatt.readRemoteRssi();
            broadcastUpdate(bluetoothInfo.type, "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");

            if (bluetoothInfo.type == 4) {
                sendShakeHandCommand(bluetoothInfo.type);
                sendPingCommand(bluetoothInfo.type);
            }
        } else {
            LogUtil.d(TAG, deviceName(bluetoothInfo.type) + "--->gatt服务搜索状态：" + status);
        }
    }

    /**
     * 发送握手指令
     */
    private void sendShakeHandCommand(int type) {
        // The handshake goes through sendFetalCommand, which on first use finds and caches the
        // characteristic by a fixed UUID.
        final BluetoothInfo info = getBluetoothInfo(type);
        if (info == null) return;
        String command = info.command.SHAKE_HAND_COMMAND;
        LogUtil.d(TAG, BluetoothCommand.get_device_name(type) + "--->连接成功! 开始发送握手指令:" + command);
        sendFetalCommand(type, command);
    }

    /**
     * 发送ping指令
     */
    private void sendPingCommand(int type) {
        final BluetoothInfo info = getBluetoothInfo(type);
        if (info == null) return;
        //数据接收timer已经存在
        if (info.pingTimer != null) {
            return;
        }
        final String command = info.command.PING_COMMAND;
        LogUtil.d(TAG, BluetoothCommand.get_device_name(type) + "--->发送ping命令:" + command);
        info.pingTimer = new Timer();
        // First tick 500 ms after scheduling, then every 10 s. The task cancels itself and nulls
        // pingTimer, allowing a later restart, once status is not 2 or the gatt is cleared; if no
        // notification has set status 2 by the first tick, the loop ends then.
        info.pingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (2 == info.status && info.gatt != null) {
                    LogUtil.d(TAG, BluetoothCommand.get_device_name(type) + "--->发送ping命令:" + command);
                    sendCommand(type, command);
                } else {
                    LogUtil.d(TAG, BluetoothCommand.get_device_name(type) + "--->断开连接,停止发送ping命令!");
                    info.pingTimer.cancel();
                    info.pingTimer = null;
                }
            }
        }, 500, 10 * 1000);
    }

    /**
     * Any non-empty notification sets status 2 and sends three broadcasts (status, connected, and
     * the data as a hex string), so connected is repeated with every packet. Null or empty values
     * are dropped.
     */
    private void characteristicChanged(BluetoothGatt gatt,
                                       BluetoothGattCharacteristic characteristic) {
        BluetoothInfo bluetoothInfo = getBluetoothInfo(gatt);
        if (bluetoothInfo == null) return;


        byte[] data = characteristic.getValue();
        String dataString;
        if (null != data && data.length > 0) {
            dataString = Utils.bytesToHexString(data);
            bluetoothInfo.status = 2;
            connectStatusCallback(bluetoothInfo.type, bluetoothInfo.status);
            broadcastUpdate(bluetoothInfo.type, "com.example.bluetooth.le.ACTION_GATT_CONNECTED");
            broadcastUpdate(bluetoothInfo.type, "com.example.bluetooth.le.ACTION_DATA_AVAILABLE", dataString);
            LogUtil.d(TAG, deviceName(bluetoothInfo.type) + "--->收到硬件的指令: " + dataString);
        }
    }

    /**
     * Successful reads are only logged as hex; nothing is broadcast.
     */
    private void characteristicRead(BluetoothGatt gatt, int status,
                                    BluetoothGattCharacteristic characteristic) {
        BluetoothInfo info = getBluetoothInfo(gatt);
        if (info == null) return;

        if (status == BluetoothGatt.GATT_SUCCESS) {
            byte[] data = characteristic.getValue();
            String dataString;
            if (null != data && data.length > 0) {
                dataString = Utils.bytesToHexString(data);
                LogUtil.d(TAG, deviceName(info.type) + "--->characteristicRead的数据:" + dataString);
            }

        }
    }

    /**
     * Handles link changes for the record owning this gatt; the 133 branch is checked before
     * newState.
     */
    private void stateChange(BluetoothGatt gatt, int status, int newState) {
        BluetoothInfo bluetoothInfo = getBluetoothInfo(gatt);
        if (bluetoothInfo == null) return;

        // This path goes through handleBLEGattError and a scan instead of the normal disconnect
        // handling, so no disconnect broadcast or status change is sent.
        if (status == 133) {//设备处于假死状态,关闭gatt并重连
            handleBLEGattError(bluetoothInfo);
            return;
        }
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // The discovery result arrives in servicesDiscovered.
            boolean gattResult = bluetoothInfo.gatt.discoverServices();

            // A connect that followed the error scan ends that scan here; stopLeScan also resets
            // isStartConnect for the next error.
            if (isUseBLEScan) {
                isUseBLEScan = false;
                stopLeScan();
            }
            LogUtil.d(TAG, deviceName(bluetoothInfo.type) + "--->连接到gatt服务");
            LogUtil.d(TAG, deviceName(bluetoothInfo.type) + "--->开启gatt服务搜索结果:" + gattResult);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            LogUtil.d(TAG, deviceName(bluetoothInfo.type) + "--->检测到gatt服务断开");
            // Closed but not nulled, so reConnect's null-gatt check does not end the loop;
            // gattConnect replaces the reference.
            if (bluetoothInfo.gatt != null) {
                bluetoothInfo.gatt.close();
            }
            bluetoothInfo.status = 3;
            broadcastUpdate(bluetoothInfo.type, "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
            connectStatusCallback(bluetoothInfo.type, bluetoothInfo.status);
            // Only records with reconnect set enter the retry loop; others stay in status 3 until
            // connect is called again.
            if (bluetoothInfo.reconnect) {
                reConnect(bluetoothInfo);//数据接收设备可以重连
            }
        }
    }

    /**
     * Polls every 5 s starting at once: it stops when status is back to 2, otherwise calls
     * gattConnect up to three times. Trace: ticks at 0, 5 and 10 s each connect and raise
     * reconnectCount to 3; the tick at 15 s cancels, sets status 3 and logs the three-failure
     * message.
     */
    private void reConnect(final BluetoothInfo info) {
        // One loop per record; disconnects during the loop do not restart it or reset the count.
        if (info.reconnectTimer != null) {
            return;
        }
        final String deviceName = deviceName(info.type);
        LogUtil.d(TAG, deviceName + "--->监测到断开连接,正在尝试重连");
        // Status 4 is broadcast once as the loop starts.
        if (4 != info.status) {
            info.status = 4;
            connectStatusCallback(info.type, info.status);
        }
        info.reconnectCount = 0;
        // cancel is overridden to null the field, so once the loop ends, by success or by giving
        // up, the next disconnect can start a new one.
        info.reconnectTimer = new Timer() {
            @Override
            public void cancel() {
                info.reconnectTimer = null;
                super.cancel();
            }
        };
        info.reconnectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                String log;
                if (2 == info.status) {
                    LogUtil.d(TAG, deviceName + "--->已经连接上,停止重连");
                    info.reconnectTimer.cancel();
                } else {
                    // A null gatt means the record was cleared by clearInfo, closeAll or the error
                    // handler, so retrying stops early.
                    if (info.reconnectCount >= 3 || info.gatt == null) {
                        //已经重连3次或连接对象已经被关闭
                        info.reconnectTimer.cancel();
                        if (3 != info.status) {
                            info.status = 3;
                            connectStatusCallback(info.type, info.status);
                        }
                        // Exactly 3 selects the attempts-exhausted message; a smaller count means
                        // the stop came from the null gatt.
                        if (info.reconnectCount == 3) {
                            log = "重连3次失败,认为断开连接";
                        } else {
                            log = "检测到连接关闭,停止重连";
                        }
                        LogUtil.d(TAG, deviceName + "--->" + log);
                    } else {
                        // gattConnect adds its own 500 ms delay, so each attempt's connectGatt
                        // runs about half a second after its tick.
                        gattConnect(info);
                        LogUtil.d(TAG, deviceName + "--->正在重连...");
                        info.reconnectCount++;
                    }
                }
            }
        }, 0, 5000);
    }

    /**
     * Callers here send 2 from characteristicChanged, 3 from stateChange or the give-up path, and
     * 4 when the retry loop starts.
     */
    private void connectStatusCallback(int type, int status) {
        Intent intent = new Intent("com.example.bluetooth.le.ACTION_BLE_CONNECT_SCALE_STATUS");
        intent.putExtra("com.example.bluetooth.le.EXTRA_STATUS", status);
        intent.putExtra("com.example.bluetooth.le.EXTRA_TYPE", type);
        LocalBroadcastManager.getInstance(HealthApp.getContext()).sendBroadcast(intent);
    }

    /**
     * Teardown depends on Build.BRAND. The sleeps block whichever thread delivered the callback.
     * In one branch the gatt is refreshed before close and the reference kept; in the others it is
     * set to null. All paths then start a scan.
     */
    private void handleBLEGattError(final BluetoothInfo info) {
        // With no gatt on the record the scan still starts.
        if (info.gatt != null) {
            if (Build.BRAND.equalsIgnoreCase("XiaoMi")) {
                info.gatt.disconnect();
                info.gatt.close();
                info.gatt = null;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (Build.BRAND.equalsIgnoreCase("HONOR")) {
                info.gatt.disconnect();

                refreshBLE(info.gatt);
                info.gatt.close();
                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                info.gatt.close();
                info.gatt = null;
            }
        }

        // The scan is the only restart path for this error; its first result reconnects with the
        // record's type and address.
        startLeScan(info);

    }

    /**
     * Calls BluetoothGatt's non-public refresh method by reflection and returns its result; any
     * reflection failure is printed and yields false.
     */
    private boolean refreshBLE(final BluetoothGatt blueToothGatt) {
        if (blueToothGatt == null) {
            return false;
        }
        try {
            Class<?> localClass = Class.forName("android.bluetooth.BluetoothGatt");
            Method method = localClass.getDeclaredMethod("refresh", new Class[0]);
            method.setAccessible(true);
            return (Boolean) method.invoke(blueToothGatt);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True from startLeScan until stateChange sees a connection and stops the scan.
     */
    private boolean isUseBLEScan = false;

    /**
     * Only one of these is set, chosen by SDK level; stopLeScan hands the same one back to stop
     * the scan.
     */
    private BluetoothAdapter.LeScanCallback callback2 = null;
    private ScanCallback callback1 = null;

    /**
     * Any scan result triggers the reconnect; the advertiser in the result is not compared with
     * the record's address. A scan already running is stopped first so only one callback is
     * registered.
     */
    private void startLeScan(final BluetoothInfo info) {
        if (isUseBLEScan) {
            stopLeScan();
        }
        isUseBLEScan = true;
        BluetoothAdapter adapter = BluetoothHelper.getAdapter();
        // The ScanCallback API is used from API 23 on; older versions use the adapter's
        // startLeScan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            callback1 = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);
                    // The first result wins; later ones are ignored until stopLeScan clears
                    // isStartConnect.
                    if (isStartConnect) return;
                    if (Build.BRAND.equalsIgnoreCase("HONOR")) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // The two-argument connect sets reconnect false on the record, so a link
                    // restored this way does not enter the retry loop when it next drops.
                    connect(info.type, info.address);
                    isStartConnect = true;
                }
            };
            adapter.getBluetoothLeScanner().startScan(callback1);
        } else {
            callback2 = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
                    if (isStartConnect) return;
                    if (Build.BRAND.equalsIgnoreCase("HONOR")) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    connect(info.type, info.address);
                    isStartConnect = true;
                }
            };
            adapter.startLeScan(callback2);
        }
    }

    private boolean isStartConnect = false;

    /**
     * Clearing isStartConnect lets the next error scan trigger a connect again.
     */
    private void stopLeScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BluetoothHelper.getAdapter().getBluetoothLeScanner().stopScan(callback1);
        } else {
            BluetoothHelper.getAdapter().stopLeScan(callback2);
        }
        isStartConnect = false;
    }

    /**
     * 发送指令ping
     */
    public void sendPing(final int type, final String command) {
        // Same loop as sendPingCommand but with a caller-supplied command and any type; both share
        // pingTimer, so whichever starts first occupies the slot.
        final BluetoothInfo info = getBluetoothInfo(type);
        if (info == null) return;
        //数据接收timer已经存在
        if (info.pingTimer != null) {
            return;
        }
        info.pingTimer = new Timer();
        info.pingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // connecting() means status 2, so pings stop after a disconnect sets status 3.
                if (info.connecting() && info.gatt != null) {
                    LogUtil.d(TAG, deviceName(info.type) + "--->发送ping命令:" + command);
                    sendCommand(info.type, command);
                } else {
                    LogUtil.d(TAG, deviceName(info.type) + "--->断开连接,停止发送ping命令!");
                    info.pingTimer.cancel();
                    info.pingTimer = null;
                }
            }
        }, 500, 10 * 1000);
    }

    /**
     * 缓存读服务绑定接口
     * @param type 蓝牙设备类型
     * @param uuid 服务特征值
     */
    public boolean setCharacteristic(int type, String uuid) {
        // Searches the discovered services for the first characteristic whose UUID matches
        // case-insensitively and caches it as the characteristic used by sendCommand's default
        // branch, type 4 writes and the notification setters. Returns false before discovery, when
        // no services are listed.
        boolean result = false;
        BluetoothInfo info = getBluetoothInfo(type);
        if (info == null || info.gatt == null) return result;
        List<BluetoothGattService> gattServices = info.gatt.getServices();
        if (null == gattServices || 0 == gattServices.size()) return result;
        for (BluetoothGattService gattService : gattServices) {
            LogUtil.d(TAG, "service:" + gattService.getUuid().toString());

            List<BluetoothGattCharacteristic> gattCharacteristicList = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristicList) {
                LogUtil.d(TAG, "characteristic:" + gattCharacteristic.getUuid().toString());
                if (uuid.equalsIgnoreCase(gattCharacteristic.getUuid().toString())) {
                    info.characteristic = gattCharacteristic;
                    result = true;
                    break;
                }
            }
            // Leaves the outer loop too, so the first service holding the UUID wins.
            if(result){
                break;
            }
        }
        return result;
    }

    /**
     * 缓存写服务绑定接口
     * @param type 蓝牙设备类型
     * @param uuid 服务特征值
     */
    public boolean setWriteCharacteristic(int type, String uuid) {
        // Same search as setCharacteristic but caches writeCharacteristic, used by types 2, 3 and
        // 6 in sendCommand and by the type 2 descriptor flow.
        boolean result = false;
        BluetoothInfo info = getBluetoothInfo(type);
        if (info == null || info.gatt == null) return result;
        List<BluetoothGattService> gattServices = info.gatt.getServices();
        if (null == gattServices || 0 == gattServices.size()) return result;
        for (BluetoothGattService gattService : gattServices) {
            List<BluetoothGattCharacteristic> gattCharacteristicList = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristicList) {
                LogUtil.d(TAG, "characteristic:" + gattCharacteristic.getUuid().toString());
                if (uuid.equalsIgnoreCase(gattCharacteristic.getUuid().toString())) {
                    info.writeCharacteristic = gattCharacteristic;
                    result = true;
                    break;
                }
            }
            if(result){
                break;
            }
        }
        return result;
    }

    /**
     * 发送指令
     */
    public boolean sendCommand(int type, String hexStr) {
        // The guard needs characteristic even for types that write to writeCharacteristic, so
        // setCharacteristic must have succeeded first.
        BluetoothInfo info = getBluetoothInfo(type);
        if (mBluetoothAdapter == null || info == null || info.gatt == null
                || info.characteristic == null) {
            return false;
        }
        LogUtil.d(TAG, deviceName(info.type) + "--->发送指令:" + hexStr);
        boolean result;
        // Locks the service so writes from the ping timers and callers do not interleave with the
        // other synchronized methods here.
        synchronized (this) {
            switch (type) {
                case 3:
                case 6:
                    // Types 3 and 6 send an 11-byte frame stamped with the current time; only the
                    // low byte of hexStr's value is used.
                    byte[] bytes = generateForeHeadCMDByteArr(hexStr);
                    info.writeCharacteristic.setValue(bytes);
                    result = info.gatt.writeCharacteristic(info.writeCharacteristic);
                    break;
                // Type 2 waits 50 ms before each write while holding the lock, which spaces
                // consecutive writes.
                case 2:
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    info.writeCharacteristic.setValue(StringUtil.hexStringToByteArray(hexStr));
                    result = info.gatt.writeCharacteristic(info.writeCharacteristic);
                    break;
                // Type 4 always reports true; the write result inside sendFetalCommand is not
                // returned.
                case 4:
                    sendFetalCommand(type, hexStr);
                    result = true;
                    break;
                // Writes the decoded hex bytes to the cached characteristic; the result is whether
                // the platform started the write.
                default:
                    byte[] sendData = StringUtil.hexStringToByteArray(hexStr);
                    info.characteristic.setValue(StringUtil.hexStringToByteArray(hexStr));
                    result = info.gatt.writeCharacteristic(info.characteristic);
            }
        }
        return result;
    }

    /**
     * 发送胎心仪指令
     */
    public synchronized void sendFetalCommand(int type, String command) {
        // Does nothing for a type with no record; without a cached characteristic it searches for
        // one first.
        if (getBluetoothInfo(type) == null) return;
        LogUtil.d("胎心仪-发送命令：" + command);
        BluetoothInfo info = getBluetoothInfo(type);
        if (info.characteristic == null) {
            displayGattServices(info, command);
        } else {
            writeCommand(info, command);
        }
    }

    /**
     * Writes the command to each characteristic matching the fixed UUID, caching the last match;
     * with no services discovered yet nothing is sent.
     */
    private void displayGattServices(BluetoothInfo info, String command) {
        List<BluetoothGattService> gattServices = getSupportedGattServices(info.gatt);
        if (null == gattServices || 0 == gattServices.size()) return;

        for (BluetoothGattService gattService : gattServices) {
            List<BluetoothGattCharacteristic> gattCharacteristicList = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristicList) {
                String uuid = gattCharacteristic.getUuid().toString();
                if ("8a848ace-9082-474e-0090-4f1755c695af".equals(uuid)) {
                    info.characteristic = gattCharacteristic;
                    writeCommand(info, command);
                }
            }
        }
    }

    /**
     * Each command re-enables notification on the characteristic before writing.
     */
    private void writeCommand(BluetoothInfo info, String command) {
        setCharacteristicNotification(info);
        synchronized (this) {
            info.characteristic.setValue(Utils.hexStr2ByteArray(command));
        }
        writeCharacteristic(info);
    }

    private void setCharacteristicNotification(BluetoothInfo info) {
        if (mBluetoothAdapter == null || info.gatt == null) {
            LogUtil.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        info.gatt.setCharacteristicNotification(info.characteristic, true);

        // The descriptor is written only for BluetoothConfig.UUID_HEART_RATE_MEASUREMENT; other
        // characteristics only get local notification enabled.
        if (BluetoothConfig.UUID_HEART_RATE_MEASUREMENT.equals(info.characteristic.getUuid())) {
            BluetoothGattDescriptor descriptor = info.characteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            info.gatt.writeDescriptor(descriptor);
        }
    }

    /**
     * Skips the write if the gatt has been cleared; the inner lock is reentrant and adds no
     * further exclusion.
     */
    private void writeCharacteristic(BluetoothInfo info) {
        synchronized (this) {
            if (info.gatt == null) {
                return;
            }

            synchronized (this) {
                info.gatt.writeCharacteristic(info.characteristic);
            }

        }
    }

    private List<BluetoothGattService> getSupportedGattServices(BluetoothGatt gatt) {
        return null == gatt ? null : gatt.getServices();
    }

    /**
     * 通过指令组装带当前时间的指令
     */
    public byte[] generateForeHeadCMDByteArr(String cmdHexStr) {
        // Frame layout: FE FD, year mod 100, month, day, hour, minute, seconds times two, command
        // byte, then 0D 0A.
        byte cmd1 = Integer.valueOf("FE", 16).byteValue();
        byte cmd2 = Integer.valueOf("FD", 16).byteValue();
        // Formatting as hex and parsing back in base 16 returns the same number, so each byte
        // holds the plain value; minute 45 becomes "2d" and then 45, byte 0x2D.
        byte cmd3 = Integer.valueOf(Integer.toHexString(DateUtils.INSTANCE.getNowYear() % 100), 16).byteValue();
        byte cmd4 = Integer.valueOf(Integer.toHexString(DateUtils.INSTANCE.getNowMonth()), 16).byteValue();
        byte cmd5 = Integer.valueOf(Integer.toHexString(DateUtils.INSTANCE.getNowDay()), 16).byteValue();
        byte cmd6 = Integer.valueOf(Integer.toHexString(DateUtils.INSTANCE.getNowHour()), 16).byteValue();
        byte cmd7 = Integer.valueOf(Integer.toHexString(DateUtils.INSTANCE.getNowMinute()), 16).byteValue();
        // Seconds are doubled: 30 s gives 60 (0x3C), and the maximum 59 gives 118, still within a
        // signed byte.
        byte cmd8 = Integer.valueOf(Integer.toHexString(DateUtils.INSTANCE.getNowSecond() * 2), 16).byteValue();
        // Parsed in base 16 and narrowed to a byte, so "0A" gives 10 and "1FF" keeps only 0xFF.
        byte cmd9 = Integer.valueOf(cmdHexStr, 16).byteValue();
        byte cmd10 = Integer.valueOf("0D", 16).byteValue();
        byte cmd11 = Integer.valueOf("0A", 16).byteValue();
        return new byte[]{cmd1, cmd2, cmd3, cmd4, cmd5, cmd6, cmd7, cmd8, cmd9, cmd10, cmd11};
    }

    /**
     * Enables local notification on the cached characteristic, then writes the client
     * configuration descriptor; returns false if a prerequisite is missing or the descriptor write
     * is not started.
     */
    public boolean setCharacteristicNotification(int type) {
        boolean result = false;
        BluetoothInfo info = getBluetoothInfo(type);
        if (mBluetoothAdapter == null || info == null || info.gatt == null
                || info.characteristic == null) {
            return result;
        }

        info.gatt.setCharacteristicNotification(info.characteristic, true);

        switch (type) {
            case 2:
                result = configNotifyCharateristic(info);
                // When the descriptor write is accepted, the read is issued from onDescriptorWrite.
                if (!result) {
                    info.gatt.readCharacteristic(info.writeCharacteristic);
                }
                break;
            default:
                result = configNotifyCharateristic(info);
        }
        return result;
    }

    /***
     * 配置特征值的通知。
     */
    private boolean configNotifyCharateristic(BluetoothInfo info) {
        // False when the characteristic has no client configuration descriptor, otherwise whether
        // writeDescriptor was started.
        boolean result;
        BluetoothGattDescriptor descriptor = info.characteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            result = info.gatt.writeDescriptor(descriptor);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Like setCharacteristicNotification but writes the indication value to the configuration
     * descriptor.
     */
    public boolean setCharacteristicIndication(int type) {
        BluetoothInfo info = getBluetoothInfo(type);
        if (mBluetoothAdapter == null || info == null || info.gatt == null
                || info.characteristic == null) {
            return false;
        }
        info.gatt.setCharacteristicNotification(info.characteristic, true);

        BluetoothGattDescriptor descriptor = info.characteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        return info.gatt.writeDescriptor(descriptor);
    }

    /**
     * True only for status 2; false when the type has no record.
     */
    public boolean isConnecting(int type) {
        BluetoothInfo info = getBluetoothInfo(type);
        if (info == null) return false;
        return info.connecting();
    }

    /**
     * Broadcasts stay inside the process; the type extra lets one receiver tell devices apart.
     */
    private void broadcastUpdate(int type, final String action) {
        Intent intent = new Intent(action);
        intent.putExtra("com.example.bluetooth.le.EXTRA_TYPE", type);
        LocalBroadcastManager.getInstance(HealthApp.getContext()).sendBroadcast(intent);
    }

    private void broadcastUpdate(int type, final String action, String data) {
        Intent intent = new Intent(action);
        intent.putExtra("com.example.bluetooth.le.EXTRA_TYPE", type);
        intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", data);
        LocalBroadcastManager.getInstance(HealthApp.getContext()).sendBroadcast(intent);
    }

    /**
     * -1 when the type has no record, otherwise the raw status.
     */
    public int getBluetoothStatus(int type) {
        BluetoothInfo info = getBluetoothInfo(type);
        if (info == null) return -1;
        return info.status;
    }

    /**
     * Linear search returning the first record of that type; connect adds a record only when none
     * exists for the type.
     */
    public BluetoothInfo getBluetoothInfo(int type) {
        for (BluetoothInfo info : mBluetoothInfoList) {
            if (type == info.type) {
                return info;
            }
        }
        return null;
    }

    /**
     * Matches by gatt equality, so events from a gatt that gattConnect closed and replaced find no
     * record and are dropped.
     */
    private BluetoothInfo getBluetoothInfo(BluetoothGatt gatt) {
        for (BluetoothInfo info : mBluetoothInfoList) {
            if (gatt.equals(info.gatt)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Label used in log messages.
     */
    private String deviceName(int type) {
        return BluetoothConfig.getDevice(type);
    }
}
