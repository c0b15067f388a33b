// Part of the stand-in for BluetoothKit, com.inuker.bluetooth.library (not served by any registry): simulated peripherals.
package com.inuker.bluetooth.library.simulated;

/**
 * Skin-care device (device type 2) on the UART service. The app writes 50, a length, a command and
 * its parameters; the device reports 50, a length, a report code, a payload and one closing byte:
 * A3 its address (the answer to a connect), A4 its version, A5 its base strength, A6 its temperature,
 * A7 a care mode stored, A9 a strength stored, B1 started, BB/C1/C2/C5 a control done, C3 switched
 * off by its button (switchOff; the app's own power-off command 65 gets no report), F0 a heartbeat.
 */
public class SimulatedSkinCareDevice extends SimulatedDevice {
    private int mStrength = 1;
    private Integer mTemperature;
    private String mVersion = "01000000";

    public SimulatedSkinCareDevice(String name, String mac) {
        super(name, mac, UART_SERVICE, UART_TX, UART_RX);
    }

    /** Version as four two-digit parts, e.g. "01020300" for 1.2.3.0. */
    public SimulatedSkinCareDevice setVersion(String version) {
        mVersion = version;
        return this;
    }

    /** The temperature of the device head, reported when the app asks for it. */
    public SimulatedSkinCareDevice setTemperature(int celsius) {
        mTemperature = celsius;
        return this;
    }

    /** The user switched the device off with its button. */
    public void switchOff() {
        report("C3", "00");
    }

    @Override
    protected void onCommand(String hex) {
        if (hex.length() < 6 || !hex.startsWith("50")) return;
        String command = hex.substring(4, 6);
        String parameter = hex.length() >= 8 ? hex.substring(6, 8) : "00";
        switch (command) {
            case "53":
                report("A3", getMac().replace(":", ""));
                break;
            case "54":
                report("A4", mVersion);
                break;
            case "55":
                report("A5", hex2(mStrength));
                break;
            case "56":
                if (mTemperature != null && !parameter.equals("00")) report("A6", hex2(mTemperature));
                break;
            case "57": case "58": case "59": case "5A": case "5B": case "5C": case "5D": case "5E":
                report("A7", "");
                break;
            case "5F":
            case "61":
                report("B1", "00");
                break;
            case "63":
                report("C1", "00");
                break;
            case "64":
                report("C2", "00");
                break;
            case "68":
                report("BB", "00");
                break;
            case "69":
                report("C5", "00");
                break;
            case "70":
                mStrength = Integer.parseInt(parameter, 16);
                report("A9", "00");
                break;
            case "80":
                report("F0", "00");
                break;
            default:
                break;
        }
    }

    private void report(String code, String payload) {
        send("50" + hex2(4 + payload.length() / 2) + code + payload + "00");
    }
}
