/*
 * Parses one hex-encoded report string from a skin-care device into a numeric type and a readable
 * value. Setting the command, through the constructor or setCmd, reads the type byte from
 * characters 4–5. It then passes the payload between character 6 and the last two characters to
 * parseCMDValue, and stores the text result only when it is non-empty. isValueSuccess checks that
 * stored text against the success wording.
 */
package com.calladex.health.lib.bluetooth.entity;

import android.text.TextUtils;

public class SkinCareCMD {

	
	/**
	 * Report codes compared against the parsed type byte; a code with no case in parseCMDValue
	 * gets its payload back unchanged.
	 */
	public static final int REPORT_MAC_ADDRESS=0xA3;
	public static final int REPORT_SOFTWARE_VERSION=0xA4;
	public static final int REPORT_SCALE_BASE_STRENGTH=0xA5;
	public static final int REPORT_TEMPERATURE_VALUE=0xA6;
	public static final int REPORT_UPDATE_SUCCESS=0xA7;
	public static final int REPORT_UPDATE_FAILED=0xA8;
	public static final int REPORT_DEVICE_CONFIG_BASE_STRENGTH_SUCCESS=0xA9;
	public static final int REPORT_DEVICE_CONFIG_BASE_STRENGTH_FAILED=0xAA;

	public static final int REPORT_TURN_ON_RESULT=0xB1;
	public static final int REPORT_CARE_RESULT_MODEL1=0xB2;
	public static final int REPORT_CARE_RESULT_MODEL2=0xB3;
	public static final int REPORT_CARE_RESULT_MODEL3=0xB4;
	public static final int REPORT_CARE_RESULT_MODEL4=0xB5;
	public static final int REPORT_CARE_RESULT_MODEL5=0xB6;
	public static final int REPORT_CARE_RESULT_MODEL6=0xB7;
	public static final int REPORT_CARE_RESULT_MODEL7=0xB8;
	public static final int REPORT_CARE_RESULT_MODEL8=0xB9;
	public static final int REPORT_CARE_RESULT_ALL_FINISH=0xBA;
	public static final int REPORT_CONTROLL_START_TARGET_RESULT=0xBB;
	public static final int REPORT_CONTROLL_PROCCESS_RESULT=0xC1;
	public static final int REPORT_CONTROLL_NURSING_MODEL_RESULT=0xC2;
	public static final int REPORT_CONTROLL_NEXT_PAUSE_RESULT=0xC5;
	public static final int REPORT_DEVICE_TURN_OFF=0xC3;

	public static final int REPORT_CONTROLL_HEART_RESULT=0xF0;

	public static final int REPORT_DENVICE_STANDBY_STATE1=0xf1;
	public static final int REPORT_DENVICE_STANDBY_STATE2=0xf2;

	/**
	 * Raw string as passed in, kept even when it is too short to parse.
	 */
	private String cmd;
	private int type;//数据的类型
	private String value;//根据type解析出的值
	private int resType;//目前无使用



	public SkinCareCMD(String cmd) {
		super();
		setCmd(cmd);
	}


	public String getCmd() {
		return cmd;
	}




	public void setCmd(String cmd) {
		this.cmd = cmd;
		// Null, empty or under six characters: type and value keep their earlier contents, which
		// on a fresh object are 0 and null.
		if (TextUtils.isEmpty(cmd) || cmd.length()<6){
			return;
		}
		// Example: characters 4–5 "A6" give type 0xA6, and a payload "001E" then yields the value
		// "30".
		setType(Integer.parseInt(cmd.substring(4, 6), 16));
		setValue(parseCMDValue(cmd.substring(6, cmd.length()-2),getType()));
	}


	public int getType() {
		return type;
	}




	public void setType(int type) {
		this.type = type;
	}




	public String getValue() {
		return value;
	}

	public boolean isValueSuccess() {
		return TextUtils.equals("成功",value);
	}


	public void setValue(String value) {
		// Empty results are dropped, so a control reply other than 00 or 01 leaves the previous
		// value in place.
		if(TextUtils.isEmpty(value)){
			return;
		}
		this.value = value;
	}




	private String parseCMDValue(String tmp,int type){
		// Empty payloads give an empty string, except for the update-success and all-finish
		// reports, whose text is fixed.
		if (TextUtils.isEmpty(tmp) && type!=REPORT_UPDATE_SUCCESS && type!=REPORT_CARE_RESULT_ALL_FINISH){
			return "";
		}
		// Default success text; it is also what a turn-on report returns when its payload is not
		// ff.
		String result="成功";
		switch (type){
		case REPORT_SOFTWARE_VERSION:
			// Four two-digit groups read as decimal, e.g. payload 01020304 gives 1.2.3.4.
			result= String.valueOf(Integer.parseInt(tmp.substring(0, 2),10))+"."+String.valueOf(Integer.parseInt(tmp.substring(2,4),10))+"."
					+String.valueOf(Integer.parseInt(tmp.substring(4,6),10))+"."+String.valueOf(Integer.parseInt(tmp.substring(6,8),10));
			break;
		case REPORT_SCALE_BASE_STRENGTH:
		case REPORT_TEMPERATURE_VALUE:
			result=String.valueOf(Integer.parseInt(tmp,16));
			break;
		case REPORT_UPDATE_SUCCESS:
			result="更新成功";
			break;
		case REPORT_UPDATE_FAILED:
			// Codes 1, 2 and 3 mean function error, strength over limit and time over limit; any
			// other code reads as CRC error.
			int value= Integer.parseInt(tmp,16);
			if(value==1){
				result="功能错误";
			}else if(value==2){
				result="强度超限";
			}else if(value==3){
				result="时间超限";
			}else{
				result="CRC错误";
			}
			break;
		case REPORT_TURN_ON_RESULT:
			if(tmp.equalsIgnoreCase("ff")){
				result="已启动";
			}
			break;
		case REPORT_CARE_RESULT_ALL_FINISH:
			result="上报完成";
			break;
		case REPORT_CONTROLL_NURSING_MODEL_RESULT:
		case REPORT_CONTROLL_START_TARGET_RESULT:
		case REPORT_CONTROLL_PROCCESS_RESULT:
		case REPORT_CONTROLL_NEXT_PAUSE_RESULT:
			if(tmp.equalsIgnoreCase("00")){
				result="成功";
			}else if(tmp.equalsIgnoreCase("01")){
				result="失败";
			}else{
				result="";
			}
			break;
		case REPORT_CONTROLL_HEART_RESULT:
			result = "收到心跳回复";
			break;
		default:
			result=tmp;
			break;
		}

		return result;
	}

}
