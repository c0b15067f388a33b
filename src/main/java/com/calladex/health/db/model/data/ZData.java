/*
 * Turns a measurement into a z-score from three parameters set beforehand, then maps that score to
 * a WeightTag status; left at their defaults of 0, the parameters make the score NaN, which round
 * rejects with NumberFormatException.
 */
package com.calladex.health.db.model.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class ZData implements Serializable{

	private double l;
	private double m;
	private double s;
	
	public void setL(double l) {
		this.l = l;
	}
	
	public void setM(double m) {
		this.m = m;
	}
	
	public void setS(double s) {
		this.s = s;
	}
	
	/**
	 * LMS z-score; beyond -3 / +3 SD it is extrapolated linearly
	 * from the distance between the 2 SD and 3 SD values.
	 */
	public double getZ(double y){
		//不同的age,不同的m,l,s 值
		double m = this.m;
		double l = this.l;
		double s = this.s;
		
		double zl = ((Math.pow((y/m),l))-1)/(s*l);
		if(zl <= -3){
			
			double zuneg = m*Math.pow((1+s*l*-2),(1/l));
			double zdneg = m*Math.pow((1+s*l*-3),(1/l));
			return round((y-zdneg)/(zuneg - zdneg),1) - 3;
			
		} else if(zl> 3){
			double zu = m*Math.pow((1+s*l*3),(1/l));
			double zd = m*Math.pow((1+s*l*2),(1/l));
			return round((y-zu)/(zu-zd),1) + 3;
		}
		
		return round(zl,1);
	}

	public int getStatus(double wl) {
		double z = getZ(wl);
		// Bounds: exactly -3 is low, -2 and 2 are normal, anything above 2 is obesity.
		if(z <= -3){
			return WeightTag.STATUS_LOW;
		}else if(z > -3 && z <-2){
			return WeightTag.STATUS_UNDER;
		}else if(z >= -2 && z <= 2){
			return WeightTag.STATUS_NORMAL;
		}else {
			return WeightTag.STATUS_OBESITY;// 超重与肥胖以肥胖为最终结果,统一显示为肥胖
		}
	}
	
	/**
	 * A null value counts as 0; the exact binary double is rounded half-up, so 0.15, stored as
	 * slightly less, gives 0.1.
	 */
	public static double round(Double value, int decimal) {
		double valued = value != null ? value.doubleValue() :0d;
		BigDecimal b = new BigDecimal(valued);

		return b.setScale(decimal, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
