// Part of the stand-in for BluetoothKit, com.inuker.bluetooth.library (not served by any registry): simulated peripherals.
package com.inuker.bluetooth.library.simulated;

import java.util.ArrayList;
import java.util.List;

/**
 * Ear thermometer (device type 6) on the UART service, with the forehead thermometer's frame (but
 * ending FBFC). Besides readings (code 80, hundredths of a degree Celsius) it answers the app's
 * queries: 88 unit set, 8C mute, 8D unit, 8E ear cover, 8F mode, 90 history cleared, 91 battery,
 * 92 version, 8B history count; a flag answer is the value's low byte, 0 meaning on / Celsius / ok.
 */
public class SimulatedEarThermometer extends SimulatedDevice {
    private final List<double[]> mHistory = new ArrayList<>();
    private boolean mFahrenheit;
    private boolean mMute;
    private int mVersion = 1;

    public SimulatedEarThermometer(String name, String mac) {
        super(name, mac, UART_SERVICE, UART_TX, UART_RX);
    }

    public SimulatedEarThermometer setVersion(int version) {
        mVersion = version;
        return this;
    }

    /** A reading taken while not connected; the app fetches it as history. */
    public synchronized SimulatedEarThermometer addHistory(double celsius, long timeMillis) {
        mHistory.add(new double[]{celsius, timeMillis});
        return this;
    }

    public SimulatedEarThermometer measure(double celsius) {
        measured(frame(System.currentTimeMillis(), hundredths(celsius), "80"));
        return this;
    }

    @Override
    protected void onCommand(String hex) {
        if (hex.length() < 18) return;
        long now = System.currentTimeMillis();
        switch (hex.substring(16, 18)) {
            case "1A":
            case "15":
                mFahrenheit = hex.startsWith("15", 16);
                send(frame(now, "0000", "88"));
                break;
            case "22":
            case "23":
                mMute = hex.startsWith("22", 16);
                send(frame(now, hex4(mMute ? 1 : 0), "8C"));
                break;
            case "24":
                send(frame(now, hex4(mMute ? 1 : 0), "8C"));
                break;
            case "25":
                send(frame(now, hex4(mFahrenheit ? 1 : 0), "8D"));
                break;
            case "26":
                send(frame(now, "0000", "8E"));
                break;
            case "27":
                send(frame(now, "0000", "8F"));
                break;
            case "28":
                send(frame(now, "0000", "91"));
                break;
            case "29":
                send(frame(now, hex4(mVersion), "92"));
                break;
            case "21":
                mHistory.clear();
                send(frame(now, "0000", "90"));
                break;
            case "16": // history: the count, then each record
                send(frame(now, hex4(mHistory.size()), "8B"));
                for (double[] record : mHistory) send(frame((long) record[1], hundredths(record[0]), "80"));
                mHistory.clear();
                ready();
                break;
            default: // 5A acknowledges a reading
                break;
        }
    }

    private static String frame(long timeMillis, String value, String code) {
        return "FEFD" + SimulatedForeheadThermometer.time(timeMillis) + value + code + "FBFC";
    }
}
