/*
 * Holds the command strings for one device type, chosen by setCommand, so callers read them from
 * public fields after that call. Types 0, 4 and 5 each fill the fields with their own set of
 * codes; any other type leaves them as they were. The handshake command is then passed with the
 * Bluetooth address to AllKindsCommand.getEncryptCode and stored upper-cased, so it differs per
 * device address.
 */
package com.calladex.health.lib.bluetooth.command;

import com.calladex.health.lib.utils.LogUtil;

public class BluetoothCommand {

	public String SHAKE_HAND_COMMAND;
	public String UPDATE_TIME;
	public String UPDATE_BATTERY;
	public String PING_COMMAND;
	public String PONG_COMMAND;
	public String GET_BATTERY;
	public String GET_HISTORY;
	/**
	 * 获取固件版本号
	 */
	public String DEVICE_VERSION_CODE;

	/**
	 * 设置指令
	 * @param type 设备类型
	 * @param mac 蓝牙地址
	 * @return 当前对象
     */
	public BluetoothCommand setCommand(int type, String mac) {
		// Type 4 sets no UPDATE_TIME, so that field keeps whatever an earlier call left in it, or
		// null on a new object.
		switch (type) {
			case 0:
				SHAKE_HAND_COMMAND = "AC0682";
				PING_COMMAND = "AC038F";
				GET_BATTERY = "AC0385";
				GET_HISTORY = "AC0381";
				DEVICE_VERSION_CODE = "AC0386";
				PONG_COMMAND = "A7038F";
				UPDATE_TIME = "AC0880";
				UPDATE_BATTERY = "A70497";
				break;
			case 4:
				SHAKE_HAND_COMMAND = "AB0680";
				PING_COMMAND = "AB038F";
				GET_BATTERY = "AB0385";
				GET_HISTORY = "AB0381";
				DEVICE_VERSION_CODE = "AB0386";
				PONG_COMMAND = "A6038F";
				UPDATE_BATTERY = "A60497";
				break;
			case 5:
				SHAKE_HAND_COMMAND = "AA0687";
				PING_COMMAND = "AA038F";
				GET_BATTERY = "AA0385";
				GET_HISTORY = "AA0381";
				DEVICE_VERSION_CODE = "AA038E";
				PONG_COMMAND = "A5038F";
				// Type 5 takes its time command from the shared AllKindsCommand constant rather
				// than a literal of its own.
				UPDATE_TIME = AllKindsCommand.UPDATE_TIME;
				UPDATE_BATTERY = "A50497";
				break;
		}
		// Runs after the switch, so it always turns the raw handshake code into the
		// address-specific form before the log line and the return.
		SHAKE_HAND_COMMAND = AllKindsCommand.getEncryptCode(SHAKE_HAND_COMMAND, mac).toUpperCase();
		LogUtil.d("设备类型：" + get_device_name(type) + " mac地址：" + mac + " 握手指令：" + SHAKE_HAND_COMMAND);
		return this;
	}
	/**
	 * Maps type ids 1 to 6 to a display name used only for logging here; any other id, including
	 * 0, gives an empty string.
	 */
	public static String get_device_name(int device_id) {
		String device_name = "";
		switch (device_id) {
			case 1:
				device_name = "体脂称";
				break;
			case 2:
				device_name = "美容仪";
				break;
			case 3:
				device_name = "额温计";
				break;
			case 4:
				device_name = "胎心仪";
				break;
			case 5:
				device_name = "备孕仪";
				break;
			case 6:
				device_name = "耳温计";
				break;
			default:
				break;
		}
		return device_name;
	}
}
