/*
 * Keeps the user's chosen weight unit (KG, LB or JIN) and converts between kilograms and that
 * unit. The unit is stored through SPUtil under one key as a small record tagged with
 * TokenConfig's uid, and a record for another uid counts as absent. Values are kept in kilograms:
 * getCurrentValue and the getStr methods turn kilograms into a unit with one decimal, and formatKg
 * turns a value in the current unit back into kilograms.
 */
package com.calladex.health.lib.utils;

import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.TokenConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class UnitUtil {
    public enum Unit {
        KG,
        LB,
        JIN;
    }

    /**
     * The stored record; uid ties the unit to the logged-in user, so after a user switch the unit
     * falls back to KG.
     */
    private static class UnitSave {
        String uid;
        Unit unit;
    }

    public static synchronized Unit getUnit() {
        UnitSave save = SPUtil.get("object", "weightUnit", null, UnitSave.class);
        // A missing record or one from another uid is replaced by KG and written back, so the
        // first read for a new user also saves the default.
        if (save == null || !TokenConfig.getUid().equals(save.uid)) {
            save = new UnitSave();
            save.uid = TokenConfig.getUid();
            save.unit = Unit.KG;
            SPUtil.put("object", "weightUnit", save);
        }
        return save.unit;
    }

    public static void setUnit(Unit unit) {
        UnitSave save = SPUtil.get("object", "weightUnit", null, UnitSave.class);
        // Keeps the stored record only when its uid matches; otherwise starts a fresh one for the
        // current uid before setting the unit.
        if (save == null || !TokenConfig.getUid().equals(save.uid)) {
            save = new UnitSave();
            save.uid = TokenConfig.getUid();
        }
        save.unit = unit;
        SPUtil.put("object", "weightUnit", save);
    }

    public static void setUnit(String unit) {
        setUnit(getUnitByStr(unit));
    }

    public static String getUnitStr() {
        return getUnitStr(getUnit());
    }

    public static String getUnitStr(Unit paramUnit) {
        switch (paramUnit) {
            case LB:
                return LanguageConfig.INSTANCE.isChinese() ? "磅" : "lb";
            case JIN:
                return LanguageConfig.INSTANCE.isChinese() ? "斤" : "catty";
            case KG:
                return LanguageConfig.INSTANCE.isChinese() ? "kg" : "kg";
            default:
                return "";
        }
    }

    public static boolean isKg() {
        return Unit.KG.equals(getUnit());
    }

    /**
     * Uses 2 jin per kilogram and one decimal, e.g. 62.35 kg gives 124.7.
     */
    public static double kgToJin(double data) {
        return round(data * 2, 1);
    }

    public static double kgToLb(double data) {
        // Uses 2.2 lb per kilogram, e.g. 70 kg gives 154.0 after rounding.
        return round(data * 2.2, 1);
    }

    private static double jinToKg(double data) {
        // The inverse conversions keep two decimals, e.g. 125 jin gives 62.5 kg and 154 lb gives
        // 70.0 kg.
        return round(data / 2, 2);
    }

    private static double lbToKg(double data) {
        return round(data / 2.2, 2);
    }

    /**
     * 格式化成公斤   使用前先判断是否是空字符串的情况
     */
    public static String formatKg(String value) {
        // Empty or non-numeric text throws NumberFormatException here.
        double k = Double.parseDouble(value);
        double kg = formatKg(k);
        return String.valueOf(kg);
    }

    /**
     * 按当前单位把数值换算成公斤
     */
    public static double formatKg(double value) {
        switch (getUnit()) {
            case LB:
                value = lbToKg(value);
                break;
            case JIN:
                value = jinToKg(value);
                break;
            default:
                // Kilogram input is only rounded to one decimal.
                value = round(value, 1);
                break;
        }
        return value;
    }

    public static Unit getUnitByDeviceCode(int code) {
        // Code 1 is pound, 2 is jin, and any other value, 0 included, is kilogram.
        switch (code){
            case 1:
                return Unit.LB;
            case 2:
                return Unit.JIN;
            default:
                return Unit.KG;
        }

    }

    public static String getStrWithUnit(String k) {
        Unit unit = UnitUtil.getUnit();
        return getStr(k) + " " + getUnitStr(unit);
    }

    public static String getStr(String k) {
        try {
            double d = Double.parseDouble(k);
            return String.valueOf(getCurrentValue(d));
        } catch (Exception ex) {
            // Text that cannot be parsed gives an empty string instead of an exception.
            return "";
        }
    }

    public static String getStr(UnitUtil.Unit aim,String k) {
        try {
            double d = Double.parseDouble(k);
            switch (aim) {
                case LB:
                    return String.valueOf((kgToLb(d)));
                case JIN:
                    return String.valueOf(kgToJin(d));
                default:
                    return String.valueOf((round(d, 1)));
            }
        } catch (Exception ex) {
            return "";
        }
    }

    public static double getCurrentValue(double k) {
        Unit unit = UnitUtil.getUnit();
        switch (unit) {
            case LB:
                return kgToLb(k);
            case JIN:
                return kgToJin(k);
            default:
                return round(k, 1);
        }
    }

    public static double round(double d, int round) {
        // new BigDecimal(double) keeps the exact binary value, so half-up applies to that value,
        // e.g. 2.675 is stored a little below 2.675 and rounds to 2.67 at two places.
        BigDecimal b = new BigDecimal(d);
        return b.setScale(round, RoundingMode.HALF_UP).doubleValue();
    }

    public static Unit getUnitByStr(String unitStr) {
        // Takes both the Chinese and English labels, and unknown text falls back to KG; a null
        // string throws NullPointerException in the switch.
        switch (unitStr) {
            case "公斤":
            case "kg":
                return Unit.KG;
            case "斤":
            case "catty":
                return Unit.JIN;
            case "磅":
            case "lb":
                return Unit.LB;
            default:
                return Unit.KG;
        }
    }

    public static String getUnitDescribe(){
        Unit unit = getUnit();
        switch (unit){
            case LB:
                return "磅／lb";
            case JIN:
                return "斤／500g";
            default:
                return "公斤／kg";
        }
    }
}
