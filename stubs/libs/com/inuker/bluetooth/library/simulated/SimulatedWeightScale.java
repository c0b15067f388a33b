// Part of the stand-in for BluetoothKit, com.inuker.bluetooth.library (not served by any registry): simulated peripherals.
package com.inuker.bluetooth.library.simulated;

/**
 * Weight scale (device type 0); the app reaches it through android.bluetooth. The app writes AC, a
 * length and a code; the scale answers A7 frames: 9A handshake, 92 unit set, 95 unit, 97 battery, 8F pong, 9D a
 * live weight and 96 the stable weight, each weight in hundredths followed by the unit code.
 */
public class SimulatedWeightScale extends SimulatedDevice {
    private int mUnit;
    private int mBattery = 100;

    public SimulatedWeightScale(String name, String mac) {
        super(name, mac, DATA_SERVICE, DATA_CHARACTER);
    }

    public SimulatedWeightScale setBattery(int percent) {
        mBattery = percent;
        return this;
    }

    /** Someone steps on: a live weight, then the same weight as stable, in the scale's set unit. */
    public SimulatedWeightScale measure(double weight) {
        String value = hex4((int) Math.round(weight * 100)) + hex2(mUnit);
        measured("A7069D" + value, "A70696" + value);
        return this;
    }

    @Override
    protected void onCommand(String hex) {
        if (hex.length() < 6 || !hex.startsWith("AC")) return;
        switch (hex.substring(4, 6)) {
            case "82": // handshake, answered with 9A, to which the app replies by asking the unit
                send("A7039A");
                ready();
                break;
            case "8C":
                mUnit = hex.length() >= 8 ? Integer.parseInt(hex.substring(6, 8), 16) : 0;
                send("A70392");
                break;
            case "8D":
                send("A70495" + hex2(mUnit));
                break;
            case "85":
                send("A70497" + hex2(mBattery));
                break;
            case "8F":
                send("A7038F");
                break;
            default:
                break;
        }
    }
}
