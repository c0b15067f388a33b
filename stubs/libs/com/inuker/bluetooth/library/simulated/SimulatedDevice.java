// Part of the stand-in for BluetoothKit, com.inuker.bluetooth.library (not served by any registry): simulated peripherals.
package com.inuker.bluetooth.library.simulated;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * A peripheral that exists only in this process. It offers one service, answers what the app writes
 * in the frames of the real device, and sends a measurement when test code gives it one. Whatever
 * talks to it (the BluetoothClient stand-in, or a test's wiring of Robolectric's Bluetooth shadows)
 * attaches a {@link Link} once the app has enabled notifications.
 */
public abstract class SimulatedDevice {
    /** Receives what the device sends. */
    public interface Link {
        void onNotify(SimulatedDevice device, UUID service, UUID character, byte[] value);

        /** The device was switched off (removed from the registry) while attached. */
        void onPowerOff(SimulatedDevice device);
    }

    /** The Nordic UART service: the app writes to RX and gets notifications from TX. */
    static final UUID UART_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID UART_RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID UART_TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /** One characteristic for writes and notifications; the app finds it in whatever service holds it. */
    static final UUID DATA_CHARACTER = UUID.fromString("8a848ace-9082-474e-0090-4f1755c695af");
    /** The service holding DATA_CHARACTER, this simulator's own choice. */
    static final UUID DATA_SERVICE = UUID.fromString("8a840000-9082-474e-0090-4f1755c695af");

    private final String mName;
    private final String mMac;
    private final UUID mService;
    private final UUID mNotifyCharacter;
    private final List<UUID> mCharacters;
    private Link mLink;
    private boolean mReady;
    private final List<String> mPending = new ArrayList<>();

    protected SimulatedDevice(String name, String mac, UUID service, UUID notifyCharacter, UUID... writeCharacters) {
        mName = name;
        mMac = mac.toUpperCase(Locale.US);
        mService = service;
        mNotifyCharacter = notifyCharacter;
        List<UUID> characters = new ArrayList<>();
        characters.add(notifyCharacter);
        characters.addAll(Arrays.asList(writeCharacters));
        mCharacters = Collections.unmodifiableList(characters);
    }

    /** The name the device advertises, which the app's scan filters match. */
    public String getName() {
        return mName;
    }

    public String getMac() {
        return mMac;
    }

    public UUID getService() {
        return mService;
    }

    public UUID getNotifyCharacter() {
        return mNotifyCharacter;
    }

    /** The notify characteristic first, then those the app writes to. */
    public List<UUID> getCharacters() {
        return mCharacters;
    }

    public synchronized void attach(Link link) {
        mLink = link;
    }

    /** The connection ended: the device forgets the app's set-up. */
    public synchronized void detach() {
        mLink = null;
        mReady = false;
    }

    /** The app wrote value to character. */
    public synchronized void write(UUID character, byte[] value) {
        onCommand(toHex(value));
    }

    /** Answers one command, given as upper-case hex. */
    protected abstract void onCommand(String hex);

    /** Sends one frame, given as hex, to the app. */
    protected synchronized void send(String hex) {
        if (mLink != null) mLink.onNotify(this, mService, mNotifyCharacter, fromHex(hex));
    }

    /** The app has finished setting the device up: measurements taken meanwhile are sent now. */
    protected synchronized void ready() {
        mReady = true;
        List<String> frames = new ArrayList<>(mPending);
        mPending.clear();
        for (String frame : frames) send(frame);
    }

    /** Sends the frames of a measurement now, or as soon as the app has set the device up. */
    protected synchronized void measured(String... frames) {
        if (mReady && mLink != null) {
            for (String frame : frames) send(frame);
        } else {
            mPending.addAll(Arrays.asList(frames));
        }
    }

    synchronized void powerOff() {
        Link link = mLink;
        detach();
        if (link != null) link.onPowerOff(this);
    }

    static String hex2(int value) {
        return String.format(Locale.US, "%02X", value & 0xFF);
    }

    static String hex4(int value) {
        return String.format(Locale.US, "%04X", value & 0xFFFF);
    }

    /** A temperature in hundredths of a degree, e.g. 36.55 gives 0E47. */
    static String hundredths(double value) {
        return hex4((int) Math.round(value * 100));
    }

    /** Year less 2000, month, day, hour and minute, one byte each, from a time in milliseconds. */
    static String yearToMinute(long timeMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        return hex2(c.get(Calendar.YEAR) % 100) + hex2(c.get(Calendar.MONTH) + 1) + hex2(c.get(Calendar.DAY_OF_MONTH))
                + hex2(c.get(Calendar.HOUR_OF_DAY)) + hex2(c.get(Calendar.MINUTE));
    }

    static String toHex(byte[] value) {
        StringBuilder sb = new StringBuilder();
        if (value != null) for (byte b : value) sb.append(hex2(b));
        return sb.toString();
    }

    static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }
}
