/*
 * Integer codes naming which body measure a CheckResult's type field reports.
 */
package com.calladex.health.lib.bluetooth.device.BodyFat;

public interface BodyFatIndex {
    int WEIGHT=0;
    int FAT=1;
    int WATER=2;
    int VISCERAL=3;
    int MUSCLE=4;
    int BONE=5;
    int BMR=6;
    int BMI=7;
    int PROTEIN=8;
}
