/*
 * Process-wide singleton that binds BluetoothService and forwards its broadcasts to listeners.
 * bindService must run first, because the service field is only set later, in onServiceConnected.
 * Until then, every delegating method does nothing or returns false or -1. Adapter on/off
 * broadcasts go to a weakly held BluetoothCallback. Status broadcasts go to every registered
 * BleConnectStatusCallback. Connect, disconnect and data broadcasts go to the GattCallback. A
 * "services discovered" broadcast goes to the weakly held device. Repeated adapter or GATT states
 * are dropped through the last-state record in CallbackTemp.
 */
package com.calladex.health.lib.bluetooth.command;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.callback.BleConnectStatusCallback;
import com.calladex.health.lib.bluetooth.callback.BluetoothCallback;
import com.calladex.health.lib.bluetooth.callback.GattCallback;
import com.calladex.health.lib.bluetooth.device.BaseDevice;
import com.calladex.health.lib.bluetooth.service.BluetoothConfig;
import com.calladex.health.lib.bluetooth.service.BluetoothService;
import com.calladex.health.lib.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙API
 *
 */
public class BluetoothController implements ServiceConnection {

	private static final String TAG = BluetoothController.class.getSimpleName();

	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile BluetoothController INSTANCE = null;

	/**
	 * 蓝牙服务 {@link BluetoothService}
	 */
	private BluetoothService mBluetoothService;

	/**
	 * Weak reference, so a screen passed as callback is not kept alive by this singleton; a
	 * collected referent is dropped on the next delivery.
	 */
	private WeakReference<BluetoothCallback> mBluetoothReference;

	/**
	 * Held strongly, unlike the other two listeners, until setGattCallback replaces it.
	 */
	private GattCallback mGattReference;

	private WeakReference<BaseDevice> mDeviceReference;

	/**
	 * Kept free of duplicates by addBleConnectStatusCallback, so each listener gets one call per
	 * broadcast.
	 */
	private List<BleConnectStatusCallback> mBleConnectStatusCallbacks = new ArrayList<>();

	private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d(TAG, "action:" + action);
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// A missing extra gives 0, which is neither STATE_ON nor STATE_OFF, so it is
				// ignored, as are the turning-on and turning-off states.
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
				switch (state) {
					case BluetoothAdapter.STATE_ON:
						callBluetoothState(true);
						break;
					case BluetoothAdapter.STATE_OFF:
						callBluetoothState(false);
						break;
				}
			} else if ("com.example.bluetooth.le.ACTION_BLE_CONNECT_SCALE_STATUS".equals(action)) {
				int status = intent.getIntExtra("com.example.bluetooth.le.EXTRA_STATUS", 0);
				int type = intent.getIntExtra("com.example.bluetooth.le.EXTRA_TYPE", 0);
				notifyAllBleConnectStatus(type,status);
			} else {
				// Any action not listed below leaves status at -1, which matches no case in the
				// second switch, so the broadcast is ignored.
				int status = -1;
				int type = intent.getIntExtra("com.example.bluetooth.le.EXTRA_TYPE", 0);
				switch (action) {
					// 表示蓝牙已连接
					case "com.example.bluetooth.le.ACTION_GATT_CONNECTED":
						status = 0;
						break;
					// 表示蓝牙已断开
					case "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED":
						status = 1;
						break;
					// 表示发现蓝牙服务
					case "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED":
						status = 2;
						break;
					// 返回数据
					case "com.example.bluetooth.le.ACTION_DATA_AVAILABLE":
						status = 3;
						break;
				}
				switch (status) {
					// 表示蓝牙已连接
					case 0:
						callGattState(type, true);
						break;
					// 表示蓝牙已断开
					case 1:
						callGattState(type, false);
						break;
					// 表示发现蓝牙服务
					case 2:
						// Needs setDevice to have been called; the device is handed the service so
						// it can act on the discovered services.
						if (mDeviceReference == null) {
							break;
						}
						BaseDevice device = mDeviceReference.get();
						if (device == null) {
							mDeviceReference = null;
							break;
						}
						device.serviceDiscovered(mBluetoothService);
						break;
					// 回调给前端返回的数据
					case 3:
						String command = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
						// Incoming data is dropped when no GATT callback is set.
						if (mGattReference != null) {
							mGattReference.readCommand(type, command);
						}
						break;
				}
			}
		}
	};

	/**
	 * Last adapter and GATT states delivered, used to suppress repeats.
	 */
	private CallbackTemp mTemp = new CallbackTemp();

	private BluetoothController () {}

	/**
	 * Only the first caller pays for the lock; later calls read the volatile field directly.
	 */
	public static BluetoothController getInstance() {
		if (INSTANCE == null) {
			synchronized (BluetoothController.class) {
				if (INSTANCE == null) {
					INSTANCE = new BluetoothController();
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * 绑定蓝牙服务
	 * @param context
	 */
	public void bindService (Context context) {
		// A second call after the service is connected is refused, so the service is bound and the
		// receiver registered only once per connection.
		if (mBluetoothService != null) {
			LogUtil.e(TAG, "BluetoothService is exist!");
			return;
		}
		// The application context is used so neither the binding nor the receivers hold on to the
		// caller, which may be an activity.
		Context ctx = context.getApplicationContext();
		//绑定服务，设置自动创建服务
		Intent intent = new Intent(ctx, BluetoothService.class);
		ctx.bindService(intent, this, Context.BIND_AUTO_CREATE);
		//注册广播，接受蓝牙连接状态
		IntentFilter intentFilter = BluetoothConfig.getGattUpdateIntentFilter();
		// Registered with LocalBroadcastManager for intents sent inside this process. The adapter
		// state action is sent by the system, so it is also registered with the context.
		LocalBroadcastManager.getInstance(ctx).registerReceiver(mBluetoothReceiver, intentFilter);
		ctx.registerReceiver(mBluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
	}

	/**
	 * 增加统一的蓝牙连接广播监听
	 * @param connectStatusCallback
	 */
	public void addBleConnectStatusCallback(BleConnectStatusCallback connectStatusCallback) {
		// Duplicates are detected with equals, as List.contains does.
		if (!mBleConnectStatusCallbacks.contains(connectStatusCallback)) {
			mBleConnectStatusCallbacks.add(connectStatusCallback);
		}
	}

	public void removeBleConnectStatusCallback(BleConnectStatusCallback connectStatusCallback) {
		mBleConnectStatusCallbacks.remove(connectStatusCallback);
	}

	private void notifyAllBleConnectStatus(int bleType, int bleConnectStatus) {
		if (mBleConnectStatusCallbacks.size() == 0) {
			return;
		}
		// Listeners are called in the order they were added, on the thread that delivers the
		// broadcast.
		for (int i = 0; i < mBleConnectStatusCallbacks.size(); i++) {
			mBleConnectStatusCallbacks.get(i).bleConnectDeviceStatusChange(bleType, bleConnectStatus);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast assumes the service returns its own LocalBinder, which holds for a service in
		// the same process.
		BluetoothService.LocalBinder binder = (BluetoothService.LocalBinder) service;
		mBluetoothService = binder.getService();
		// The service is initialised with the adapter here, so it is ready only once this callback
		// has run.
		mBluetoothService.init(BluetoothHelper.getAdapter());
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// After this, the delegating methods turn into no-ops again until a new connection
		// arrives.
		mBluetoothService = null;
	}

	/**
	 * 连接蓝牙
	 * @param type 设备类型
	 * @param address 蓝牙地址
	 */
	public void connect(int type, String address) {
		// A call made before the service is connected is silently dropped, not queued.
		if (mBluetoothService == null) {return;}
		mBluetoothService.connect(type, address);
	}

	/**
	 * 连接蓝牙
	 * @param type 设备类型
	 * @param address 蓝牙地址
	 * @param isAutoConnect 是否自动重连
	 */
	public void connect(int type, String address, boolean isAutoConnect) {
		if (mBluetoothService == null) {return;}
		mBluetoothService.connect(type, address, isAutoConnect);
	}

	/**
	 * 断开连接蓝牙
	 * @param type
	 *            设备类型
	 */
	public void disconnect(int type) {
		if (mBluetoothService == null) {return;}
		mBluetoothService.disconnect(type);
	}

	/**
	 * 关闭连接蓝牙，释放资源
	 * @param type 设备类型
	 */
	public void close(int type) {
		if (mBluetoothService == null) {return;}
		mBluetoothService.close(type);
	}

	/**
	 * 关闭全部连接
	 */
	public void closeAll() {
		if (mBluetoothService == null) {return;}
		mBluetoothService.closeAll();
	}

	/**
	 * 发送指令
	 * @param type 设备类型
	 * @param command 指令
	 * @return 是否发送成功
     */
	public boolean sendCommand(int type, String command) {
		// False means either that the service is not yet bound or that the service reported a
		// failed send; the caller cannot tell which.
		if (mBluetoothService == null) {return false;}
		return mBluetoothService.sendCommand(type, command);
	}

	/**
	 * 是否正在连接设备
	 * @param type 设备类型
	 * @return 是否正在连接
     */
	public boolean isConnecting(int type) {
		if (mBluetoothService == null) {return false;}
		return mBluetoothService.isConnecting(type);
	}

	public void setBluetoothCallback(BluetoothCallback callback) {
		if (callback == null) {
			this.mBluetoothReference = null;
		} else {
			this.mBluetoothReference = new WeakReference<>(callback);
		}

		// Clearing the record makes the next adapter state reach the new callback even if it
		// equals the last one sent.
		mTemp.bluetoothRecorded = false;
	}

	public void removeBluetoothCallback() {
		if (mBluetoothReference == null) {
			return;
		}
		mBluetoothReference.clear();
		mBluetoothReference = null;
	}

	public void setGattCallback(GattCallback callback) {
		this.mGattReference = callback;
		// The same reset for GATT states, so a new callback hears the next connect or disconnect.
		mTemp.gattRecorded = false;
	}

	public void setDevice(BaseDevice device) {
		// Held weakly; once the device is collected, the next "services discovered" broadcast
		// clears this reference.
		mDeviceReference = new WeakReference<BaseDevice>(device);
	}

	private void callBluetoothState(boolean state) {
		LogUtil.i("BLUETOOTH", "callBluetoothState state:" + state);
		// Example: ON, then ON again is dropped, then OFF is delivered. The state is recorded even
		// when no callback is set.
		if (mTemp.bluetoothRecorded && mTemp.bluetoothState == state) {
			return;
		}
		mTemp.bluetoothState = state;
		mTemp.bluetoothRecorded = true;

		if (mBluetoothReference == null) {
			return;
		}

		BluetoothCallback callback = mBluetoothReference.get();
		if (callback == null) {
			mBluetoothReference = null;
			return;
		}
		callback.state(state);
	}

	private void callGattState(int type, boolean state) {
		LogUtil.i("BLUETOOTH", "callGattState type:" + type + " state:" + state);
		// The remembered state is kept together with its device type, so only a repeat from the
		// same type is dropped.
		if (mTemp.gattRecorded && mTemp.gattType == type && mTemp.gattState == state) {
			return;
		}
		// Example: type 4 connected, then type 5 connected, then type 4 connected are all
		// delivered, because each differs from the one just before it.
		mTemp.gattType = type;
		mTemp.gattState = state;
		mTemp.gattRecorded = true;

		if (mGattReference == null) {
			return;
		}

		mGattReference.connectState(type, state);
	}

	/**
	 * Before the service is bound, this returns -1, as for a device type with no record.
	 */
	public int getBluetoothStatus(int DeviceType){
		if (mBluetoothService == null) {return -1;}
		return mBluetoothService.getBluetoothStatus(DeviceType);
	}


	/**
	 * Written only by the receiver callbacks and the two callback setters, and never reset
	 * otherwise.
	 */
	private static class CallbackTemp {

		boolean bluetoothRecorded;

		boolean bluetoothState;

		boolean gattRecorded;

		boolean gattState;

		int gattType;

	}

}
