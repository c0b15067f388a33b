/*
 * Serializable sick-leave data: the highest and lowest temperature in both Celsius and Fahrenheit,
 * plus a list of readings that each carry both values and a ctime. It is the result type of
 * getSickLeaveData in both sick-leave contracts.
 */
package com.calladex.health.function.forehead.model;

import java.io.Serializable;
import java.util.List;

public class SickLeaveBean implements Serializable {

    //    最高摄氏度
    private float highest_centigrade;
    //    最高华氏度
    private float highest_fahrenheit;
    //        最低温摄氏度
    private float minimum_centigrade;
    //        最低温华氏度
    private float minimum_fahrenheit;

    /**
     * Null until setList is called, so getList returns null rather than an empty list before then.
     */
    private List<ListBean> list;

    /**
     * Unset float fields read as 0.0f, which cannot be told apart here from a real zero value.
     */
    public float getHighest_centigrade() {
        return highest_centigrade;
    }

    public void setHighest_centigrade(float highest_centigrade) {
        this.highest_centigrade = highest_centigrade;
    }

    public float getHighest_fahrenheit() {
        return highest_fahrenheit;
    }

    public void setHighest_fahrenheit(float highest_fahrenheit) {
        this.highest_fahrenheit = highest_fahrenheit;
    }

    public float getMinimum_centigrade() {
        return minimum_centigrade;
    }

    public void setMinimum_centigrade(float minimum_centigrade) {
        this.minimum_centigrade = minimum_centigrade;
    }

    public float getMinimum_fahrenheit() {
        return minimum_fahrenheit;
    }

    public void setMinimum_fahrenheit(float minimum_fahrenheit) {
        this.minimum_fahrenheit = minimum_fahrenheit;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested, so a ListBean holds no reference to an enclosing SickLeaveBean and can be
     * built on its own.
     */
    public static class ListBean {
        private float centigrade;
        private float fahrenheit;
        /**
         * Kept as a long; its unit is not fixed by this class.
         */
        private long ctime;

        public float getCentigrade() {
            return centigrade;
        }

        public void setCentigrade(float centigrade) {
            this.centigrade = centigrade;
        }

        public float getFahrenheit() {
            return fahrenheit;
        }

        public void setFahrenheit(float fahrenheit) {
            this.fahrenheit = fahrenheit;
        }

        public long getCtime() {
            return ctime;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }
    }
}
