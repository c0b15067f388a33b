// Stand-in for the Holtek body-fat library, com.holtek.libHTBodyfat (not served by any registry): only the members this project calls.
package com.holtek.libHTBodyfat;

/**
 * Body composition from weight (kg), height (cm), sex (1 male, else female), age (years) and the
 * scale's impedance (ohm), by published bioimpedance equations:
 * fat-free mass and total body water from Sun et al. 2003 (NHANES III), skeletal muscle mass from
 * Janssen et al. 2000, mineral as 6.8 % of fat-free mass (Brozek 1963 reference body), protein as the
 * rest of the fat-free mass, basal metabolic rate by Katch-McArdle, and the visceral fat level given
 * as the fat mass index (fat kg per square metre, VanItallie 1990).
 */
public class HTPeopleGeneral {
    /** BMI in tenths, e.g. 225 for 22.5. */
    public double htBMI;
    public double htBodyfatPercentage;
    public double htProteinPercentage;
    public double htWaterPercentage;
    public double htBoneKg;
    public double htMuscleKg;
    public int htBMR;
    public int htVFAL;

    private final double mWeight;
    private final double mHeight;
    private final boolean mMale;
    private final int mAge;
    private final int mImpedance;

    public HTPeopleGeneral(double weight, double height, int sex, int age, int impedance) {
        mWeight = weight;
        mHeight = height;
        mMale = sex == 1;
        mAge = age;
        mImpedance = impedance;
    }

    /**
     * Computes the figures. Returns 0 when all are set; otherwise a code for the input out of range
     * (1 impedance, 2 age, 3 weight, 4 height), and only the BMI is set.
     */
    public int getBodyfatParameters() {
        if (mHeight > 0) htBMI = Math.round(mWeight / Math.pow(mHeight / 100, 2) * 10);
        if (mHeight < 90 || mHeight > 220) return 4;
        if (mWeight < 10 || mWeight > 200) return 3;
        if (mAge < 6 || mAge > 99) return 2;
        if (mImpedance < 200 || mImpedance > 1200) return 1;

        double index = mHeight * mHeight / mImpedance;
        double fatFree = mMale ? -10.68 + 0.65 * index + 0.26 * mWeight + 0.02 * mImpedance
                : -9.53 + 0.69 * index + 0.17 * mWeight + 0.02 * mImpedance;
        fatFree = Math.max(0, Math.min(mWeight, fatFree));
        double water = mMale ? 1.20 + 0.45 * index + 0.18 * mWeight : 3.75 + 0.45 * index + 0.11 * mWeight;
        water = Math.min(water, fatFree);
        double mineral = 0.068 * fatFree;
        double fat = mWeight - fatFree;

        htBodyfatPercentage = fat / mWeight * 100;
        htWaterPercentage = water / mWeight * 100;
        htBoneKg = mineral;
        htProteinPercentage = Math.max(0, fatFree - water - mineral) / mWeight * 100;
        htMuscleKg = Math.max(0, 0.401 * index + (mMale ? 3.825 : 0) - 0.071 * mAge + 5.102);
        htBMR = (int) Math.round(370 + 21.6 * fatFree);
        htVFAL = (int) Math.max(1, Math.round(fat / Math.pow(mHeight / 100, 2)));
        return 0;
    }
}
