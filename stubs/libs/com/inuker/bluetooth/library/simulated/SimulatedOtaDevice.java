// Part of the stand-in for BluetoothKit, com.inuker.bluetooth.library (not served by any registry): simulated peripherals.
package com.inuker.bluetooth.library.simulated;

import java.io.ByteArrayOutputStream;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * A device taking a firmware upgrade over the unsecured upgrade service that
 * function.update.modle.OtaNoSecureUpgrader drives; the app reaches it through android.bluetooth.
 * Commands go to the control point (1 prepare, 2 download with the image length, 3 verify with the
 * image's CRC32, 7 abort; numbers little endian), the image to the data characteristic in chunks,
 * and each command is answered on the control point with one status byte: 0 ok, 2 out of order,
 * 3 the CRC or length does not match.
 */
public class SimulatedOtaDevice extends SimulatedDevice {
    static final UUID UPGRADE_SERVICE = UUID.fromString("ae5d1e47-5c13-43a0-8635-82ad38a1381f");
    static final UUID CONTROL_POINT = UUID.fromString("a3dd50bf-f7a7-4e99-838e-570a086c661b");
    static final UUID DATA = UUID.fromString("a2e86c7a-d961-4091-b74f-2409e72efe26");

    private boolean mPrepared;
    private int mExpected = -1;
    private ByteArrayOutputStream mReceived = new ByteArrayOutputStream();
    private byte[] mFirmware;

    public SimulatedOtaDevice(String name, String mac) {
        super(name, mac, UPGRADE_SERVICE, CONTROL_POINT, DATA);
    }

    /** The image of the last upgrade that passed verification, or null. */
    public synchronized byte[] getFirmware() {
        return mFirmware;
    }

    @Override
    public synchronized void write(UUID character, byte[] value) {
        if (DATA.equals(character)) {
            if (mExpected >= 0) mReceived.write(value, 0, value.length);
        } else {
            super.write(character, value);
        }
    }

    @Override
    protected void onCommand(String hex) {
        if (hex.length() < 2) return;
        byte[] value = fromHex(hex);
        switch (value[0]) {
            case 1:
                mPrepared = true;
                mExpected = -1;
                mReceived = new ByteArrayOutputStream();
                send("00");
                break;
            case 2:
                if (!mPrepared || value.length < 5) {
                    send("02");
                    return;
                }
                mExpected = (int) littleEndian(value);
                send("00");
                break;
            case 3: {
                byte[] image = mReceived.toByteArray();
                CRC32 crc = new CRC32();
                crc.update(image);
                boolean ok = mExpected == image.length && value.length >= 5 && crc.getValue() == littleEndian(value);
                if (ok) mFirmware = image;
                mPrepared = false;
                mExpected = -1;
                send(ok ? "00" : "03");
                break;
            }
            case 7:
                mPrepared = false;
                mExpected = -1;
                mReceived = new ByteArrayOutputStream();
                break;
            default:
                send("02");
                break;
        }
    }

    private static long littleEndian(byte[] value) {
        return (value[1] & 0xFFL) | (value[2] & 0xFFL) << 8 | (value[3] & 0xFFL) << 16 | (value[4] & 0xFFL) << 24;
    }
}
