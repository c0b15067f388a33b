// Part of the stand-in for BluetoothKit, com.inuker.bluetooth.library (not served by any registry): simulated peripherals.
package com.inuker.bluetooth.library.simulated;

import java.util.ArrayList;
import java.util.List;

/**
 * Basal body temperature thermometer (device type 5). Frames to the app start A5, a length and a
 * code: 9A answers the handshake, 7E the version, 94 and 95 the stored history, 9D a live reading
 * and 9C the final reading. Temperatures are in hundredths of a degree Celsius.
 */
public class SimulatedBbtThermometer extends SimulatedDevice {
    private final List<double[]> mHistory = new ArrayList<>();
    private int mVersion = 11;

    public SimulatedBbtThermometer(String name, String mac) {
        super(name, mac, DATA_SERVICE, DATA_CHARACTER);
    }

    /** Firmware version in tenths, e.g. 11 for 1.1; the app asks for history only above 0. */
    public SimulatedBbtThermometer setVersion(int tenths) {
        mVersion = tenths;
        return this;
    }

    /** A reading the thermometer took while not connected; the app fetches it as history. */
    public synchronized SimulatedBbtThermometer addHistory(double celsius, long timeMillis) {
        mHistory.add(new double[]{celsius, timeMillis});
        return this;
    }

    /** A measurement: the live value, then the final one stamped with the current time. */
    public SimulatedBbtThermometer measure(double celsius) {
        measured("A5059D" + hundredths(celsius),
                "A50B9C01" + yearToMinute(System.currentTimeMillis()) + hundredths(celsius));
        return this;
    }

    @Override
    protected void onCommand(String hex) {
        if (hex.length() < 6) return;
        switch (hex.substring(4, 6)) {
            case "87": // handshake
                send("A5039A");
                break;
            case "8E": // version
                send("A5077E000000" + hex2(mVersion));
                break;
            case "81": // history: the count, then each record numbered from 1
                send("A50494" + hex2(mHistory.size()));
                for (int i = 0; i < mHistory.size(); i++) {
                    double[] record = mHistory.get(i);
                    send("A50B95" + hex2(i + 1) + yearToMinute((long) record[1]) + hundredths(record[0]));
                }
                ready();
                break;
            case "8A": // the app stored the history
                mHistory.clear();
                break;
            default:
                break;
        }
    }
}
