// Part of the stand-in for BluetoothKit, com.inuker.bluetooth.library (not served by any registry): simulated peripherals.
package com.inuker.bluetooth.library.simulated;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Forehead thermometer (device type 3) on the UART service. Every frame is FEFD, the time (year less
 * 2000, month, day, hour, minute, seconds times two), a two-byte value, a code and 0D0A. Code 88
 * confirms a unit, 8B gives the history count, 80 carries a temperature in hundredths of a degree
 * Celsius.
 */
public class SimulatedForeheadThermometer extends SimulatedDevice {
    private final List<double[]> mHistory = new ArrayList<>();

    public SimulatedForeheadThermometer(String name, String mac) {
        super(name, mac, UART_SERVICE, UART_TX, UART_RX);
    }

    /** A reading taken while not connected; the app fetches it as history. */
    public synchronized SimulatedForeheadThermometer addHistory(double celsius, long timeMillis) {
        mHistory.add(new double[]{celsius, timeMillis});
        return this;
    }

    public SimulatedForeheadThermometer measure(double celsius) {
        measured(frame(System.currentTimeMillis(), hundredths(celsius), "80"));
        return this;
    }

    @Override
    protected void onCommand(String hex) {
        if (hex.length() < 18) return;
        switch (hex.substring(16, 18)) {
            case "1A": // Celsius
            case "15": // Fahrenheit
                send(frame(System.currentTimeMillis(), "0000", "88"));
                break;
            case "8C": // connected: send the history
                send(frame(System.currentTimeMillis(), hex4(mHistory.size()), "8B"));
                for (double[] record : mHistory) send(frame((long) record[1], hundredths(record[0]), "80"));
                mHistory.clear();
                ready();
                break;
            default: // 5A acknowledges a reading
                break;
        }
    }

    static String frame(long timeMillis, String value, String code) {
        return "FEFD" + time(timeMillis) + value + code + "0D0A";
    }

    /** The frame time: year less 2000, month, day, hour, minute and seconds times two. */
    static String time(long timeMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        return yearToMinute(timeMillis) + hex2(c.get(Calendar.SECOND) * 2);
    }
}
