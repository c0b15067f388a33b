/*
 * Saves the chosen weight unit (kg 0, lb 1, jin 2) as a UnitSave record and converts weights
 * between kg and that unit. It also builds display strings and labels that depend on the UI
 * language. Most methods call getUnit first, and on first use getUnit stores a kg default.
 * Conversions use either round (HALF_UP to one decimal) or round2 (floored to two decimals), and
 * several getStr variants then cut the text to one decimal. The RANGE constants give adult and
 * child bounds for each unit, for callers to use.
 */
package com.calladex.health.config.function;

import com.calladex.health.db.model.data.Data;
import com.calladex.health.db.model.data.WeightPkg;
import com.calladex.health.lib.utils.SPUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 体重的区间处理及单位切换
 */

public class UnitConfig
{
    public static final float RANGE_KG_MIN = 5f;
    public static final float RANGE_KG_MAX = 150f;

    public static final float RANGE_LB_MIN = 11f;
    public static final float RANGE_LB_MAX = 330f;

    public static final float RANGE_JIN_MIN = 10f;
    public static final float RANGE_JIN_MAX = 300f;

    public static final float CHILD_RANGE_KG_MIN = 2f;
    public static final float CHILD_RANGE_KG_MAX = 50f;

    public static final float CHILD_RANGE_LB_MIN = 4f;
    public static final float CHILD_RANGE_LB_MAX = 110f;

    public static final float CHILD_RANGE_JIN_MIN = 4f;
    public static final float CHILD_RANGE_JIN_MAX = 100f;

    public static final int UNIT_KG = 0;
    public static final int UNIT_LB = 1;
    public static final int UNIT_JIN = 2;

    /**
     * A missing record is created with kg and the current uid and then saved, so later reads find
     * it. The saved uid is not checked here, so the unit does not change when the user changes.
     */
    public synchronized static int getUnit() {
        UnitSave save = getSavedUnit();
        if (save == null) {
            save = new UnitSave();
            save.uid = TokenConfig.getUid();
            save.unit = UNIT_KG;
            setSavedUnit(save);
            return UNIT_KG;
        }

        return save.unit;
    }

    /**
     * An existing record keeps its uid and only its unit is replaced; a new record takes the
     * current uid.
     */
    public static void setUnit(@Unit int unit) {
        UnitSave save = getSavedUnit();
        if (save == null) {
            save = new UnitSave();
            save.uid = TokenConfig.getUid();
        }
        save.unit = unit;
        setSavedUnit(save);
    }

    private static UnitSave getSavedUnit() {
        return SPUtil.get("config", "weightUnit", null, UnitSave.class);
    }

    private static void setSavedUnit(UnitSave save) {
        SPUtil.put("config", "weightUnit", save);
    }

    public static void setUnit(String unitStr) {
        setUnit(getUnitByStr(unitStr));
    }

    public static String getUnitStr() {
        int unit = getUnit();
        return getUnitStr(unit);
    }

    public static String getUnitStr(@Unit int unit) {
        String unitStr;
        switch (unit) {
            default:
                unitStr = "kg";
                break;
            case UNIT_LB:
                unitStr = LanguageConfig.INSTANCE.isChinese() ? "磅" : "lb";
                break;
            case UNIT_JIN:
                unitStr = LanguageConfig.INSTANCE.isChinese() ? "斤" : "jin";
                break;
        }

        return unitStr;
    }

    public static boolean isKg() {
        return getUnit() == UNIT_KG;
    }

    public static double kgToJin(double kg) {
        // Uses 1 kg = 2 jin and 1 kg = 2.2 lb; for example, 70 kg gives 140.0 jin and 154.0 lb.
        return round(kg * 2, 1);
    }

    public static double kgToLb(double kg) {
        return round(kg * 2.2, 1);
    }

    public static double jinToKg(double jin) {
        return round(jin / 2, 1);
    }

    public static double lbToKg(double lb) {
        // Divides by the float 2.2f, which widens to about 2.2000000477, slightly different from
        // the double 2.2 used in kgToLb before rounding.
        return round(lb / 2.2f, 1);
    }

    public static double lbTojin(double jin) {
        // Divides by 1.1, the ratio of 2.2 lb to 2 jin per kg; for example, 154 gives 140.0.
        return round(jin / 1.1f, 1);
    }

    public static double jinTolb(double lb) {
        return round(lb * 1.1f, 1);
    }

    // 以下换算结果截断到两位小数
    public static double kgToJin2(double kg) {
        return round2(kg * 2, 1);
    }

    public static double kgToLb2(double kg) {
        // For example, 70.37 × 2.2f ≈ 154.814, which round2 floors to 154.81.
        return round2(kg * 2.2f, 1);
    }

    public static double jinToKg2(double jin) {
        return round2(jin / 2, 1);
    }

    public static double lbToKg2(double lb) {
        return round2(lb / 2.2f, 1);
    }

    public static double lbTojin2(double jin) {
        return round2(jin / 1.1f, 1);
    }

    public static double jinTolb2(double lb) {
        return round2(lb * 1.1f, 1);
    }

    public static String formatKg(String kg) {
        // Double.valueOf throws NumberFormatException for text that is not a number and
        // NullPointerException for null.
        return String.valueOf(formatKg(Double.valueOf(kg)));
    }

    /**
     * Reads value as a number in the current unit and returns kg; for example, with lb selected,
     * 154 gives 154/2.2 = 70.0.
     */
    public static double formatKg(double value) {
        double kg;
        switch (getUnit()) {
            case UNIT_LB:
                kg = lbToKg(value);
                break;
            case UNIT_JIN:
                kg = jinToKg(value);
                break;
            default:
                kg = UnitConfig.round(value, 1);
                break;
        }
        return kg;
    }

    public static String getStrWithUnit(String kg) {
        @Unit
        int unit = getUnit();
        String val = getStr(kg);
        return val + " " + getUnitStr(unit);
    }

    public static String getStr(WeightPkg weightPkg)
    {
        if(weightPkg == null)
        {
            return "";
        }

        // Picks the package field that matches the current unit, calling getUnit up to two times.
        String valueStr = String.valueOf(getUnit() == UNIT_KG ? weightPkg.kg
            : (getUnit() == UNIT_JIN ? weightPkg.jin : weightPkg.lb));
        // Keeps one decimal by cutting the text, not by rounding, so 70.38 becomes "70.3". Text
        // with no dot gets ".0" added.
        if (valueStr.contains("."))
        {
            valueStr = valueStr.substring(0, valueStr.indexOf(".") + 2);
        }
        else
        {
            valueStr = valueStr + ".0";
        }

        return valueStr;
    }

    public static String getStr(String kg) {
        return getStr(Double.parseDouble(kg));
    }

    /**
     * Converts the kg text into the given unit with the flooring round2 helpers, then keeps one
     * decimal by cutting the text. For example, lb with "70.37" gives 154.81, which becomes
     * "154.8".
     */
    public static String getStr(@Unit  int unit, String kg) {
        double kilo = Double.parseDouble(kg);
        double resultValue;
        switch (unit) {
            case UNIT_JIN:
                resultValue = kgToJin2(kilo);
                break;
            case UNIT_LB:
                resultValue = kgToLb2(kilo);
                break;
            default:
                resultValue = round2(kilo, 1);
                break;
        }

        String valueStr = String.valueOf(resultValue);
        if (valueStr.contains(".")) {
            valueStr = valueStr.substring(0, valueStr.indexOf(".") + 2);
        } else {
            valueStr = valueStr + ".0";
        }

        return valueStr;
    }

    public static double getValue(Data moreData)
    {
        // Rounds the package's currentValue HALF_UP to one decimal, unlike getStr(WeightPkg),
        // which cuts the text.
        return round(moreData.getWeightPkg().currentValue(), 1);
    }
    public static String getStr(Data moreData)
    {
        return String.valueOf(getValue(moreData));
    }

    /**
     * 将 kg 换算为当前单位的数值字符串
     */
    public static String getStr(double weightKg) {
        return String.valueOf(getCurrentValue(weightKg));
    }

    /**
     * Uses HALF_UP rounding to one decimal, while getStr(int, String) floors, so one kg value can
     * show differently. For example, 70.39 kg in lb gives 154.9 here but "154.8" there.
     */
    public static double getCurrentValue(double weightKg)
    {
        @Unit
        int unit = getUnit();
        double resultValue;
        switch (unit) {
            case UNIT_JIN:
                resultValue = kgToJin(weightKg);
                break;
            case UNIT_LB:
                resultValue = kgToLb(weightKg);
                break;
            default:
                resultValue = round(weightKg, 1);
                break;
        }

        return resultValue;
    }

    public static @Unit
    int getUnitByStr(String unitStr) {
        @Unit
        int unit;
        // A switch on a String throws NullPointerException for null, and any other text it does
        // not recognise maps to kg.
        switch (unitStr) {
            default:
            case "kg":
                unit = UnitConfig.UNIT_KG;
                break;
            case "lb":
            case "磅":
                unit = UnitConfig.UNIT_LB;
                break;
            case "斤":
            case "jin":
                unit = UnitConfig.UNIT_JIN;
                break;
        }
        return unit;
    }

    public static String getUnitDescribe() {
        // kg：公斤；lb：磅；斤：500g
        String describe;

        @Unit
        int unit = getUnit();

        // Any unit code other than 1 or 2 falls through to the kg label.
        switch (unit) {
            default:
            case UNIT_KG:
                describe = LanguageConfig.INSTANCE.isChinese() ? "公斤／kg" : "kg";
                break;
            case UNIT_LB:
                describe = LanguageConfig.INSTANCE.isChinese() ? "磅／lb" : "lb";
                break;
            case UNIT_JIN:
                describe = LanguageConfig.INSTANCE.isChinese() ? "斤／500g" : "jin";
                break;
        }

        return describe;
    }

    /**
     * Rounds the exact binary value of the double, so a half that is stored slightly low rounds
     * down.
     */
    public static double round(double value, int scale) {
        return new BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double round2(double value, int scale)
    {
        // The scale argument is not used; the result is always floored to two decimals. Negative
        // values move away from zero, so -1.234 gives -1.24.
        return Math.floor(value * 100) / 100;
    }

    /**
     * Record saved under "weightUnit" that pairs the unit code with the uid current when the
     * record was first made.
     */
    private static class UnitSave {
        String uid;
        int unit;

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

        public void UnitSave() {

        }
    }

    /**
     * 获取蓝牙返回单位
     * @param deviceUnit 0=公斤, 1=磅,2=斤
     * @return 对应的单位
     */
    public static int getUnitByDeviceCode(int deviceUnit) {
        @Unit
        int unit;
        // Device codes 0 to 2 equal the UNIT_ constants, so they map to themselves, and any other
        // code falls back to kg.
        switch (deviceUnit) {
            default:
            case 0:
                unit = UnitConfig.UNIT_KG;
                break;
            case 1:
                unit = UnitConfig.UNIT_LB;
                break;
            case 2:
                unit = UnitConfig.UNIT_JIN;
                break;
        }

        return unit;
    }

}
