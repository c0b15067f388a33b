/*
 * Works out and saves the temperature unit (CELSIUS 1, FAHRENHEIT 2) for each logged-in phone
 * number, and converts and rounds between the two scales. getCurrentTemperatureUnit reads a saved
 * Unit record; when that record belongs to a different phone, it resets the record to a default
 * chosen by UI language and writes it back. setCurrentTemperatureUnit(int) replaces the record for
 * the selected user. isC, isF and the symbol lookup all go through getCurrentTemperatureUnit, so
 * each of them may write to storage. The float constants are fixed range bounds and level
 * thresholds in each scale, left for callers to use.
 */
package com.calladex.health.config.function;

import android.text.TextUtils;

import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.lib.utils.SPUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 体温单位
 */

public class TemperatureUnitConfig {

    public static final float FAHRENHEIT_MIN = 92;
    public static final float FAHRENHEIT_MAX = 105;
    public static final float CELSIUS_MIN = 33;
    public static final float CELSIUS_MAX = 41f;

    public static final float FAHRENHEIT_LEVEL_LOW = 97.34f;
    public static final float FAHRENHEIT_LEVEL_NORMAL_MIN = 96.98f;
    public static final float FAHRENHEIT_LEVEL_NORMAL_MAX = 98.96f;
    public static final float FAHRENHEIT_LEVEL_HIGH1_MIN1 = 99.68f;
    public static final float FAHRENHEIT_LEVEL_HIGH1_MIN2 = 100.22f;
    public static final float FAHRENHEIT_LEVEL_HIGH1_MIN3 = 99.5f;
    public static final float FAHRENHEIT_LEVEL_HIGH1_MIN4 = 99.14f;
    public static final float FAHRENHEIT_LEVEL_HIGH1_MAX = 100.94f;
    public static final float FAHRENHEIT_LEVEL_HIGH2_MIN = 100.95f;
    public static final float FAHRENHEIT_LEVEL_HIGH2_MAX = 102.2f;
    public static final float FAHRENHEIT_LEVEL_HIGH3 = 102.3f;

    public static final float CELSIUS_LEVEL_LOW = 36.2f;
    public static final float CELSIUS_LEVEL_NORMAL_MIN = 36.1f;
    public static final float CELSIUS_LEVEL_NORMAL_MAX = 37.1f;
    public static final float CELSIUS_LEVEL_HIGH1_MIN1 = 37.6f;
    public static final float CELSIUS_LEVEL_HIGH1_MIN2 = 37.9f;
    public static final float CELSIUS_LEVEL_HIGH1_MIN3 = 37.5f;
    public static final float CELSIUS_LEVEL_HIGH1_MIN4 = 37.3f;
    public static final float CELSIUS_LEVEL_HIGH1_MAX = 38.3f;
    public static final float CELSIUS_LEVEL_HIGH2_MIN = 38.4f;
    public static final float CELSIUS_LEVEL_HIGH2_MAX = 39f;
    public static final float CELSIUS_LEVEL_HIGH3 = 39.1f;

    public static final int FAHRENHEIT = 2;
    public static final int CELSIUS = 1;
    public static final String STRING_FAHRENHEIT = "℉";
    public static final String STRING_CELSIUS = "℃";

    public static int getCurrentTemperatureUnit() {
        // A Chinese UI defaults to Celsius and any other language defaults to Fahrenheit.
        int defaultUnit = LanguageConfig.INSTANCE.isChinese() ? CELSIUS : FAHRENHEIT;

        // TokenConfig.getCellPhone returns "" rather than null, so with no saved phone the default
        // is returned and nothing is stored.
        String cellPhone = TokenConfig.getCellPhone() != null ? TokenConfig.getCellPhone() : null;
        if (TextUtils.isEmpty(cellPhone)) {
            return defaultUnit;
        }

        Unit unit = SPUtil.get("config", "key_temperature_unit", null, Unit.class);
        if (unit == null) {
            unit = new Unit();
        }

        // A record saved for another phone, or a new record whose phone is null, is reset to the
        // default and saved. For example, a stored {phone A, Fahrenheit} read while phone B is
        // logged in gives B's language default, and A's choice is lost.
        if (!cellPhone.equals(unit.getCellPhone())) {
            unit.setUnit(defaultUnit);
            unit.setCellPhone(cellPhone);
            setCurrentTemperatureUnit(unit);
        }

        return unit.getUnit();
    }

    private static void setCurrentTemperatureUnit(Unit unit) {
        SPUtil.put("config", "key_temperature_unit", unit);
    }

    /**
     * Does nothing when no user is selected. Otherwise it writes a new record tagged with the
     * current phone, so the next getCurrentTemperatureUnit keeps newUnit instead of resetting it.
     */
    public static void setCurrentTemperatureUnit(int newUnit) {
        // 当前用户根据手机和 uid 确认
        UserTag userTag = TokenConfig.getUserTag();
        if (userTag == null) {
            return;
        }
        Unit unit = new Unit();
        unit.setUnit(newUnit);
        unit.setUid(userTag.getUid());
        unit.setCellPhone(TokenConfig.getCellPhone());
        setCurrentTemperatureUnit(unit);
    }

    public static boolean isC() {
        return isCurrentUnit(CELSIUS);
    }

    public static boolean isF() {
        return isCurrentUnit(FAHRENHEIT);
    }

    private static boolean isCurrentUnit(int unit) {
        return unit == getCurrentTemperatureUnit();
    }

    public static String getCurrentTemperatureUnitString() {
        int unit = getCurrentTemperatureUnit();
        String unitString;
        switch (unit) {
            // Any value other than 2 falls into the Celsius branch, so only FAHRENHEIT produces
            // the Fahrenheit symbol.
            default:
            case CELSIUS:
                unitString = STRING_CELSIUS;
                break;
            case FAHRENHEIT:
                unitString = STRING_FAHRENHEIT;
                break;
        }
        return unitString;
    }

    /**
     * 摄氏度转换为华氏度
     */
    public static float cTf(double degree) {
        // An input of exactly 0 returns 0 rather than 32. Any other value uses C*9/5+32 rounded to
        // two places; for example, 36.6 gives 65.88+32 = 97.88.
        return degree != 0 ? (float) round((degree * 9d / 5d) + 32d, 2) : 0;
    }

    /**
     * 华氏度转换为摄氏度
     */
    public static float fTc(float degree) {
        // Has no zero special case, unlike cTf: 0 °F gives -17.78 and 98.6 °F gives 37.0.
        return (float) round(((degree - 32f) * 5f) / 9d, 2);
    }

    /**
     * new BigDecimal(double) keeps the exact binary value of the double before HALF_UP is applied,
     * so a half such as 1.005, stored slightly low, rounds down to 1.0.
     */
    public static double round(double value, int scale) {
        return new BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Persisted record that holds the unit together with the phone and uid it was saved for.
     */
    private static class Unit {
        private String cellPhone;
        private int unit;
        private String uid;

        public Unit() {
        }

        public String getCellPhone() {
            return cellPhone;
        }

        public void setCellPhone(String cellPhone) {
            this.cellPhone = cellPhone;
        }

        public int getUnit() {
            return unit;
        }

        public void setUnit(int unit) {
            this.unit = unit;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
