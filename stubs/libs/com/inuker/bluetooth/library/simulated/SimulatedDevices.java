// Part of the stand-in for BluetoothKit, com.inuker.bluetooth.library (not served by any registry): simulated peripherals.
package com.inuker.bluetooth.library.simulated;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The simulated peripherals in range. Test code adds a device with the name the app scans for and
 * an address, then gives it readings, e.g.
 * {@code SimulatedDevices.add(new SimulatedForeheadThermometer(name, "C0:00:00:00:00:03")).measure(36.6)}.
 */
public final class SimulatedDevices {
    private static final Map<String, SimulatedDevice> sDevices = new LinkedHashMap<>();

    private SimulatedDevices() {
    }

    /** Puts the device in range, in place of any device with the same address. */
    public static <T extends SimulatedDevice> T add(T device) {
        SimulatedDevice old;
        synchronized (sDevices) {
            old = sDevices.put(device.getMac(), device);
        }
        if (old != null && old != device) old.powerOff();
        return device;
    }

    public static SimulatedDevice get(String mac) {
        if (mac == null) return null;
        synchronized (sDevices) {
            return sDevices.get(mac.toUpperCase(Locale.US));
        }
    }

    public static List<SimulatedDevice> all() {
        synchronized (sDevices) {
            return new ArrayList<>(sDevices.values());
        }
    }

    /** Switches the device off: an app connected to it sees the link drop. */
    public static void remove(String mac) {
        SimulatedDevice device;
        synchronized (sDevices) {
            device = sDevices.remove(mac.toUpperCase(Locale.US));
        }
        if (device != null) device.powerOff();
    }

    public static void clear() {
        for (SimulatedDevice device : all()) remove(device.getMac());
    }
}
