package com.calladex.health.function.forehead.model;

import java.io.Serializable;
import java.util.List;

/**
 * The home page panel: the latest reading in both scales, its status text, the change from the
 * reading before (change_status "0" up, "1" down; change_value in Celsius, fahrenheit_degree in
 * Fahrenheit) and the recent readings for the trend line.
 */
public class ForeHeadPanelEntity implements Serializable {
    private String centigrade;
    private String fahrenheit;
    private String change_value;
    private String fahrenheit_degree;
    private String change_status;
    public String status;
    private List<ForeHeadTrendItem> list;

    public String getCentigrade() {
        return centigrade;
    }

    public String getFahrenheit() {
        return fahrenheit;
    }

    public String getChange_value() {
        return change_value;
    }

    public String getFahrenheit_degree() {
        return fahrenheit_degree;
    }

    public String getChange_status() {
        return change_status;
    }

    public String getStatus() {
        return status;
    }

    public List<ForeHeadTrendItem> getList() {
        return list;
    }

    public static class ForeHeadTrendItem implements Serializable {
        private String centigrade;
        private String fahrenheit;

        public String getCentigrade() {
            return centigrade;
        }

        public String getFahrenheit() {
            return fahrenheit;
        }
    }
}
