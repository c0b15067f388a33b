/*
 * Serializable outcome of one body measure check: value, signed change, normal flag, range
 * borders.
 */
package com.calladex.health.lib.bluetooth.device.BodyFat;

import java.io.Serializable;
import java.util.List;

public class CheckResult implements Serializable{
    public int type;
    public String data;
    public String compare;
    public boolean normal;
    public List<String> borders;
}
