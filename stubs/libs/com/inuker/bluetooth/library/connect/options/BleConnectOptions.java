// Stand-in for BluetoothKit, com.inuker.bluetooth.library (not served by any registry): only the members this project calls.
package com.inuker.bluetooth.library.connect.options;

/** How often and how long a connect is tried. */
public class BleConnectOptions {
    private final int mConnectRetry;
    private final int mConnectTimeout;

    private BleConnectOptions(Builder builder) {
        mConnectRetry = builder.mConnectRetry;
        mConnectTimeout = builder.mConnectTimeout;
    }

    public int getConnectRetry() {
        return mConnectRetry;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public static class Builder {
        private int mConnectRetry = 0;
        private int mConnectTimeout = 30000;

        public Builder setConnectRetry(int retry) {
            mConnectRetry = retry;
            return this;
        }

        public Builder setConnectTimeout(int timeoutMillis) {
            mConnectTimeout = timeoutMillis;
            return this;
        }

        public BleConnectOptions build() {
            return new BleConnectOptions(this);
        }
    }
}
