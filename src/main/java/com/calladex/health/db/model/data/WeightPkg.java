/*
 * Carries one weight in kilograms, jin and pounds, converts between them, and picks the figure to
 * show from UnitConfig.getUnit(), which is read anew on every call.
 */
package com.calladex.health.db.model.data;

import com.calladex.health.config.function.UnitConfig;

import java.io.Serializable;

public class WeightPkg implements Serializable {

	public	double kg;
	public	double jin;
	public	double lb;
	
	public double currentValue(){
		double value = 0;
		// 1 = lb, 2 = jin, otherwise kg
		switch (UnitConfig.getUnit()){
			case UnitConfig.UNIT_JIN:
				// A stored 0 counts as missing and is recomputed from kg; the kg branch rounds to
				// one decimal, but stored jin and lb are returned as they are.
				value = jin == 0?UnitConfig.kgToJin(this.kg):jin;
				break;
			case UnitConfig.UNIT_LB:
				value = lb == 0?UnitConfig.kgToLb(this.kg):lb;
				break;
			default:
				value = UnitConfig.round(kg, 1);
				break;
		}
		
		return value;
	}
	
	public static double kgTcurrent(double kg){
		double value = 0;
		switch (UnitConfig.getUnit()){
			case UnitConfig.UNIT_JIN:
				value = UnitConfig.kgToJin(kg);
				break;
			case UnitConfig.UNIT_LB:
				value = UnitConfig.kgToLb(kg);
				break;
			default:
				value = UnitConfig.round(kg, 1);
				break;
		}
		return value;
	}
	
	public static WeightPkg create(double kg,double jin,double lb){
		WeightPkg pkg = new WeightPkg();
		pkg.kg = kg;
		pkg.jin = jin;
		pkg.lb = lb;
		
		return pkg;
	}

	/**
	 * Derives all three figures from one value with fixed factors 2 and 2.2, rounded to one
	 * decimal; for example 110 lb gives kg 50.0 and jin 100.0, and an unknown unit code is read as
	 * kg.
	 */
	public static WeightPkg create(double value,int currentUnit){
		WeightPkg pkg = new WeightPkg();
		switch (currentUnit){
			case UnitConfig.UNIT_JIN:
				pkg.kg = UnitConfig.round2(value / 2f,1);
				pkg.jin = UnitConfig.round2(value,1);
				pkg.lb = UnitConfig.round2(value * 1.1f,1);
				break;

			case UnitConfig.UNIT_LB:
				pkg.kg = UnitConfig.round2(value / 2.2f,1);
				pkg.jin = UnitConfig.round2(value / 1.1,1);
				pkg.lb = UnitConfig.round2(value,1);
				break;

			default:
				pkg.kg = UnitConfig.round2(value,1);
				pkg.jin = UnitConfig.round2(value * 2f,1);
				pkg.lb = UnitConfig.round2(value * 2.2f,1);
				break;
		}

		return pkg;
	}
}
