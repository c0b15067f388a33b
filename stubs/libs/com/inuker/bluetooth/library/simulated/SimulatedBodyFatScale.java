// Part of the stand-in for BluetoothKit, com.inuker.bluetooth.library (not served by any registry): simulated peripherals.
package com.inuker.bluetooth.library.simulated;

import java.util.UUID;

/**
 * Body-fat scale (device type 1); the app reaches it through android.bluetooth. It notifies on FFF4
 * and takes the app's user frame (FD 37 ...) on FFF1; a measurement is one CF frame with the weight
 * in hundredths of a kilogram (two bytes) and the impedance in ohms (three bytes), both low byte first.
 */
public class SimulatedBodyFatScale extends SimulatedDevice {
    public SimulatedBodyFatScale(String name, String mac) {
        super(name, mac, uuid16("fff0"), uuid16("fff4"), uuid16("fff1"));
    }

    public SimulatedBodyFatScale measure(double weightKg, int impedanceOhm) {
        int w = (int) Math.round(weightKg * 100);
        measured("CF0000" + hex2(w) + hex2(w >> 8) + hex2(impedanceOhm) + hex2(impedanceOhm >> 8)
                + hex2(impedanceOhm >> 16) + "000000");
        return this;
    }

    @Override
    protected void onCommand(String hex) {
        if (hex.startsWith("FD37")) ready();
    }

    private static UUID uuid16(String shortUuid) {
        return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
    }
}
