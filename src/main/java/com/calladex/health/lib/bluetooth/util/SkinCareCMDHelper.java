/*
 * Builds a hex command string from the prefix, the mode as two hex digits, the suffix, then the
 * time as four hex digits counting tenths.
 */
package com.calladex.health.lib.bluetooth.util;

import android.text.TextUtils;

import java.util.List;

public class SkinCareCMDHelper {

	
	/**字符化护理模式CMD命令
	 */
	public static String generateSkinCareModelCMD(String prefix,String suffix,double time,int[] models){//做拼装
		// A null or empty prefix falls back to 57.
		prefix = TextUtils.isEmpty(prefix)?"57":prefix;
		String modelHex = generateSkinCareModel(models);
		String timeHex = generateSkinCareTime(time);
		// The mode is the OR of the model values, e.g. models 1 and 4 give 5, padded to "05";
		// values over 0xff keep all their digits.
		return prefix+(modelHex.length()==1?("0"+modelHex):modelHex)+suffix+timeHex;
	}
	public static String generateSkinCareModelCMD(String prefix,String suffix,double time,List<Integer> models){//做拼装
		prefix = TextUtils.isEmpty(prefix)?"57":prefix;
		String modelHex = generateSkinCareModel(models);
		String timeHex = generateSkinCareTime(time);
		return prefix+(modelHex.length()==1?("0"+modelHex):modelHex)+suffix+timeHex;
	}
	
	/**字符化护理时间（0.1为单位，补足4位）
	 */
	private static String generateSkinCareTime(double time) {
		// Rounds to the nearest tenth: 1.5 becomes 15, hex f, padded to 000f.
		long y=(long) ((time * 10) + 0.5);
		String timeHex = Long.toHexString(y);
		if (timeHex.length()<=2) {
			timeHex ="00"+ (timeHex.length()==1?("0"+timeHex):timeHex);
		}else if (timeHex.length()==3) {
			timeHex="0"+timeHex;
		}
		return timeHex;
	}
	
	/**字符化护理模式
	 */
	private static String generateSkinCareModel(List<Integer> models) {
		int modelInt = 0;
		// A null or empty list gives mode 1.
		if (models!=null && models.size()!=0) {
			for (Integer	model : models) {
				modelInt|=model;
			}
		}else {
			modelInt =1;
		}
		if (modelInt==0) {//模式最低为1
			modelInt=1;
		}
		return Integer.toHexString(modelInt);
	}
 
	private static String generateSkinCareModel(int[] models) {
		int modelInt = 0;
		for (int	model : models) {
			modelInt|=model;
		}
		if (modelInt==0) {//模式最低为1
			modelInt=1;
		}
		return Integer.toHexString(modelInt);
	}
}
