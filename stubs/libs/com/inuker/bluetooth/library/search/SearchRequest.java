// Stand-in for BluetoothKit, com.inuker.bluetooth.library (not served by any registry): only the members this project calls.
package com.inuker.bluetooth.library.search;

/** A search for Bluetooth LE devices lasting times passes of duration milliseconds each. */
public class SearchRequest {
    private final int mDuration;

    private SearchRequest(int duration) {
        mDuration = duration;
    }

    /** The whole time the search runs, in milliseconds. */
    public int getDuration() {
        return mDuration;
    }

    public static class Builder {
        private int mDuration;

        public Builder searchBluetoothLeDevice(int duration, int times) {
            mDuration += duration * times;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(mDuration);
        }
    }
}
