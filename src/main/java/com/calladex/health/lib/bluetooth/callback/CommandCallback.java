package com.calladex.health.lib.bluetooth.callback;

/**
 * Answer to one command sent to a device: success gets the reply frame (or the value parsed from
 * it), failed is called when the device is offline or no reply came in time. setType records the
 * device type the command went to.
 */
public abstract class CommandCallback {
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public abstract void success(String data);

    public void failed() {
    }
}
