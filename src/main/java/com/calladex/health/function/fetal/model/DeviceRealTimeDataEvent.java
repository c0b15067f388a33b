/*
 * Serializable wrapper that carries one real-time device reading as a string.
 */
package com.calladex.health.function.fetal.model;

import java.io.Serializable;

public class DeviceRealTimeDataEvent implements Serializable {
    /**
     * Package-private, so classes in this package can also read it directly.
     */
    String realTimeData;

    public String getRealTimeData() {
        return realTimeData;
    }

    public void setRealTimeData(String realTimeData) {
        this.realTimeData = realTimeData;
    }

}
