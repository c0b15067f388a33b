// Part of the stand-in for BluetoothKit, com.inuker.bluetooth.library (not served by any registry): simulated peripherals.
package com.inuker.bluetooth.library.simulated;

/**
 * Fetal doppler (device type 4); the app reaches it through android.bluetooth. The app writes AB
 * frames (handshake 80, ping 8F); the doppler answers A6 frames: 8F pong, and A6 04 9D with the
 * fetal heart rate in beats per minute as the last byte.
 */
public class SimulatedFetalDoppler extends SimulatedDevice {
    public SimulatedFetalDoppler(String name, String mac) {
        super(name, mac, DATA_SERVICE, DATA_CHARACTER);
    }

    /** Heart rates as the doppler picks them up, one frame each. */
    public SimulatedFetalDoppler measure(int... beatsPerMinute) {
        String[] frames = new String[beatsPerMinute.length];
        for (int i = 0; i < frames.length; i++) frames[i] = "A6049D" + hex2(beatsPerMinute[i]);
        measured(frames);
        return this;
    }

    @Override
    protected void onCommand(String hex) {
        if (hex.length() < 6 || !hex.startsWith("AB")) return;
        if (hex.startsWith("80", 4)) ready();
        if (hex.startsWith("8F", 4)) send("A6038F");
    }
}
