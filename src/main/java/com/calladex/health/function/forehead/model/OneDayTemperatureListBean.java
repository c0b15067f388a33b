package com.calladex.health.function.forehead.model;

import java.io.Serializable;
import java.util.List;

/**
 * A day's readings for the hourly table (Health2Forehead/sickLeave, type 2), in three lists:
 * morning, midday and afternoon.
 */
public class OneDayTemperatureListBean implements Serializable {

    private List<List<ListBean>> list;

    public List<List<ListBean>> getList() {
        return list;
    }

    /**
     * One reading with both scales and its time in seconds.
     */
    public static class ListBean implements Serializable {
        private float centigrade;
        private float fahrenheit;
        private int ctime;

        public float getCentigrade() {
            return centigrade;
        }

        public float getFahrenheit() {
            return fahrenheit;
        }

        public int getCtime() {
            return ctime;
        }
    }
}
