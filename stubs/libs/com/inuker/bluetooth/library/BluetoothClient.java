// Stand-in for BluetoothKit, com.inuker.bluetooth.library (not served by any registry): only the members this project calls.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.receiver.listener.BluetoothBondListener;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.simulated.SimulatedDevice;
import com.inuker.bluetooth.library.simulated.SimulatedDevices;
import com.inuker.bluetooth.library.utils.BluetoothUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Searches, connects, notifies and writes. The peripherals it reaches are the simulated devices in
 * {@link SimulatedDevices}; all results arrive on the main thread, as the real library delivers them.
 */
public class BluetoothClient implements SimulatedDevice.Link {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BluetoothStateListener> mStateListeners = new CopyOnWriteArrayList<>();
    private final Map<String, List<BleConnectStatusListener>> mStatusListeners = new ConcurrentHashMap<>();
    private final Map<String, SimulatedDevice> mConnected = new ConcurrentHashMap<>();
    private final Map<String, BleNotifyResponse> mNotifyResponses = new ConcurrentHashMap<>();
    private SearchResponse mSearchResponse;
    private Runnable mSearchEnd;
    private int mSearchId;

    public BluetoothClient(Context context) {
        BluetoothUtils.setContext(context);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    notifyBluetoothState(state == BluetoothAdapter.STATE_ON);
                }
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= 33) {
            context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        mStateListeners.add(listener);
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        mStateListeners.remove(listener);
    }

    /** Simulated peripherals need no bonding, so a bond state never changes. */
    public void registerBluetoothBondListener(BluetoothBondListener listener) {
    }

    /** Switches the adapter on; state listeners hear of it once it is on. */
    public boolean openBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) return false;
        boolean started = adapter.isEnabled() || adapter.enable();
        if (adapter.isEnabled()) notifyBluetoothState(true);
        return started;
    }

    private void notifyBluetoothState(boolean on) {
        mHandler.post(() -> {
            for (BluetoothStateListener listener : mStateListeners) listener.onBluetoothStateChanged(on);
        });
    }

    /** Reports every simulated device in range, then stops when the request's time is up. */
    public void search(SearchRequest request, SearchResponse response) {
        stopSearch();
        int id = ++mSearchId;
        mSearchResponse = response;
        mHandler.post(() -> {
            if (id != mSearchId) return;
            response.onSearchStarted();
            if (!BluetoothUtils.isBluetoothEnabled()) return;
            for (SimulatedDevice device : SimulatedDevices.all()) {
                if (id != mSearchId) return;
                response.onDeviceFounded(new SearchResult(device.getName(), device.getMac()));
            }
        });
        mSearchEnd = () -> {
            if (id != mSearchId) return;
            mSearchId++;
            mSearchResponse = null;
            response.onSearchStopped();
        };
        mHandler.postDelayed(mSearchEnd, request.getDuration());
    }

    public void stopSearch() {
        SearchResponse response = mSearchResponse;
        if (response == null) return;
        mSearchId++;
        mSearchResponse = null;
        mHandler.removeCallbacks(mSearchEnd);
        mHandler.post(response::onSearchCanceled);
    }

    /** Connects to the simulated device with this address; an absent one fails once the tries time out. */
    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        SimulatedDevice device = SimulatedDevices.get(mac);
        if (device == null || !BluetoothUtils.isBluetoothEnabled()) {
            long wait = (long) (options.getConnectRetry() + 1) * options.getConnectTimeout();
            mHandler.postDelayed(() -> response.onResponse(Constants.REQUEST_FAILED, null), wait);
            return;
        }
        mHandler.post(() -> {
            if (SimulatedDevices.get(mac) != device) {
                response.onResponse(Constants.REQUEST_FAILED, null);
                return;
            }
            boolean wasConnected = mConnected.put(key(mac), device) != null;
            List<BleGattCharacter> characters = new ArrayList<>();
            for (UUID uuid : device.getCharacters()) characters.add(new BleGattCharacter(uuid));
            response.onResponse(Constants.REQUEST_SUCCESS,
                    new BleGattProfile(Collections.singletonList(new BleGattService(device.getService(), characters))));
            if (!wasConnected) statusChanged(mac, Constants.STATUS_CONNECTED);
        });
    }

    public void disconnect(String mac) {
        if (TextUtils.isEmpty(mac)) return;
        SimulatedDevice device = mConnected.remove(key(mac));
        if (device == null) return;
        device.detach();
        dropNotifications(mac);
        statusChanged(mac, Constants.STATUS_DISCONNECTED);
    }

    public int getConnectStatus(String mac) {
        return !TextUtils.isEmpty(mac) && mConnected.containsKey(key(mac))
                ? Constants.STATUS_DEVICE_CONNECTED : Constants.STATUS_DEVICE_DISCONNECTED;
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        if (TextUtils.isEmpty(mac)) return;
        List<BleConnectStatusListener> list = mStatusListeners.get(key(mac));
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            mStatusListeners.put(key(mac), list);
        }
        if (!list.contains(listener)) list.add(listener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        if (TextUtils.isEmpty(mac)) return;
        List<BleConnectStatusListener> list = mStatusListeners.get(key(mac));
        if (list != null) list.remove(listener);
    }

    /** Listeners registered for the address when the change is delivered hear of it. */
    private void statusChanged(String mac, int status) {
        mHandler.post(() -> {
            List<BleConnectStatusListener> list = mStatusListeners.get(key(mac));
            if (list == null) return;
            for (BleConnectStatusListener listener : list) listener.onConnectStatusChanged(mac, status);
        });
    }

    /** Values the device sends on this characteristic go to the response from now on. */
    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        SimulatedDevice device = connectedDevice(mac, service, character);
        if (device == null) {
            mHandler.post(() -> response.onResponse(Constants.REQUEST_FAILED));
            return;
        }
        mNotifyResponses.put(key(mac) + service + character, response);
        mHandler.post(() -> {
            response.onResponse(Constants.REQUEST_SUCCESS);
            device.attach(this);
        });
    }

    public void unnotify(String mac, UUID service, UUID character, BleUnnotifyResponse response) {
        if (!TextUtils.isEmpty(mac)) mNotifyResponses.remove(key(mac) + service + character);
        // Success is posted even for an empty address or a characteristic never subscribed,
        // because only the local response entry is dropped; the library disables the notification
        // on the device itself, a request that can fail.
        mHandler.post(() -> response.onResponse(Constants.REQUEST_SUCCESS));
    }

    /** Hands the bytes to the device, which answers through its notifications. */
    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        SimulatedDevice device = connectedDevice(mac, service, character);
        mHandler.post(() -> {
            boolean ok = device != null && mConnected.get(key(mac)) == device;
            // The bytes go straight to the simulated device in this process with no GATT write, so
            // success means only that the same device was still connected when the post ran.
            if (ok) device.write(character, value);
            if (response != null) response.onResponse(ok ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED);
        });
    }

    private SimulatedDevice connectedDevice(String mac, UUID service, UUID character) {
        if (TextUtils.isEmpty(mac) || service == null || character == null) return null;
        SimulatedDevice device = mConnected.get(key(mac));
        if (device == null || !device.getService().equals(service) || !device.getCharacters().contains(character)) return null;
        return device;
    }

    @Override
    public void onNotify(SimulatedDevice device, UUID service, UUID character, byte[] value) {
        BleNotifyResponse response = mNotifyResponses.get(key(device.getMac()) + service + character);
        if (response != null) mHandler.post(() -> response.onNotify(service, character, value));
    }

    @Override
    public void onPowerOff(SimulatedDevice device) {
        disconnect(device.getMac());
    }

    private void dropNotifications(String mac) {
        for (String k : mNotifyResponses.keySet()) {
            if (k.startsWith(key(mac))) mNotifyResponses.remove(k);
        }
    }

    private static String key(String mac) {
        return mac.toUpperCase();
    }
}
