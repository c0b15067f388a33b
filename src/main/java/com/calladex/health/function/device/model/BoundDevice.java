/*
 * Persists which Bluetooth device is bound in each of eight slots (weight, body fat, two skin,
 * forehead, ear, preconception, fetal) as one serialized BoundDevice record in preferences. Each
 * static getter reloads that record through getRecord and returns null when there is none. Each
 * static setter loads the record, creates an empty one if absent, changes one field and writes the
 * whole record back through setRecord. setMac rebuilds every slot from a server list, and a
 * separate preference picks which of the two skin scales is current.
 */
package com.calladex.health.function.device.model;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calladex.health.function.home.model.GetBindInfoBean;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.lib.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

//保存绑定的设备Mac地址等信息
public class BoundDevice implements Serializable {

	/**
	 * These instance fields are what gets serialized. The static accessors below work on the
	 * stored copy, not on any instance, so changing an instance persists nothing until it is
	 * passed to setRecord.
	 */
	private String weightScale;
	private String bodyFatScale;
	private String beautyScale; //美肤秤1
	private String beautyScale2;//美肤秤2
	private String foreheadScale;
	private String earScale;
	private String preconceptionScale;
	private String fetalScale;

	/**
	 * 当前已绑定的美肤秤1、美肤秤2都使用时，标记当前所有使用的美肤秤
	 */
	public static void setCurrSkinScaleType(int currSkinScaleType){
		// commit writes synchronously, so getCurrSkinScaleType sees the new value as soon as this
		// returns. The value is stored as given, and getCurrSkinScaleType corrects it against the
		// bound slots when it is read.
		SPUtil.getConfig().edit().putInt("curr_skin_scale_type", currSkinScaleType).commit();
	}

	/**
	 * Reads the stored choice, defaulting to 1, and switches to the other slot when the chosen one
	 * has no MAC. Example: stored 1 with beautyScale empty returns 2, even if beautyScale2 is
	 * empty too. The stored preference itself is not rewritten.
	 */
	public static int getCurrSkinScaleType(){
		SharedPreferences config = SPUtil.getConfig();
		int type = config.getInt("curr_skin_scale_type", 1);
		if(type == 1 && TextUtils.isEmpty(getBeautyScaleMac())){
			type = 2;//1没有绑定
		}else if(type == 2 && TextUtils.isEmpty(getBeauty2ScaleMac())){
			type = 1;//2没有绑定
		}
		return type;
	}

	public static boolean isSkinScaleOneInUse(){
		return getCurrSkinScaleType() == 1;
	}

	/**
	 * Returns slot 1's MAC when the corrected type is 1 and slot 2's otherwise, so it can be null
	 * when neither skin scale is bound.
	 */
	public static String getCurrentSkinScaleMac() {
		if(BoundDevice.getCurrSkinScaleType() == 1){
			return BoundDevice.getBeautyScaleMac();
		}else{
			return BoundDevice.getBeauty2ScaleMac();
		}
	}

	public String getForeheadScale() {
		return foreheadScale;
	}

	public void setForeheadScale(String foreheadScale) {
		this.foreheadScale = foreheadScale;
	}

	public String getEarScale() {
		return earScale;
	}

	public void setEarScale(String earScale) {
		this.earScale = earScale;
	}

	public String getPreconceptionScale() {
		return preconceptionScale;
	}

	public void setPreconceptionScale(String preconceptionScale) {
		this.preconceptionScale = preconceptionScale;
	}

	public String getFetalScale() {
		return fetalScale;
	}

	public void setFetalScale(String fetalScale) {
		this.fetalScale = fetalScale;
	}

	public String getWeightScale() {
		return weightScale;
	}

	public void setWeightScale(String weightScale) {
		this.weightScale = weightScale;
	}

	public String getBodyFatScale() {
		return bodyFatScale;
	}

	public void setBodyFatScale(String bodyFatScale) {
		this.bodyFatScale = bodyFatScale;
	}

	public String getBeautyScale() {
		return beautyScale;
	}

	public void setBeautyScale(String beautyScale) {
		this.beautyScale = beautyScale;
	}

	/**
	 * Loads the whole record stored under "device_info" with a null default; callers treat a null
	 * result as no device bound.
	 */
	private static BoundDevice getRecord() {
		return SPUtil.get("object",
				"device_info", null, BoundDevice.class);
	}

	/**
	 * Overwrites the whole stored record; every static setter goes through here after changing one
	 * field.
	 */
	public static void setRecord(BoundDevice record) {
		SPUtil.put("object", "device_info", record);
	}

	// 检测是否有绑定设备
	public static boolean getScaleMacBoolean() {
		// All eight slots count.
		return !TextUtils.isEmpty(getWeightScaleMac()) || !TextUtils.isEmpty(getBodyFatScaleMac())
				|| !TextUtils.isEmpty(getBeautyScaleMac())||!TextUtils.isEmpty(getForeHeadScaleMac())
				|| !TextUtils.isEmpty(getFetalScaleMac()) || !TextUtils.isEmpty(getPreconceptionScaleMac())
				|| !TextUtils.isEmpty(getBeauty2ScaleMac()) || !TextUtils.isEmpty(getEarScaleMac());
	}

	public static String getFetalScaleMac() {
		if (getRecord() == null) {
			return null;
		}
		// The record is read again here rather than reusing the checked one; the other slot
		// getters follow the same two-read pattern.
		return getRecord().fetalScale;
	}


	/**
	 * Read-modify-write: other slots keep their stored values, and a missing record is replaced by
	 * an empty one holding only this slot.
	 */
	public static void setFetalScaleMac(String fetalScale) {
		BoundDevice record = getRecord();
		if (record == null) {
			record = new BoundDevice();
		}
		record.fetalScale = fetalScale;
		setRecord(record);
	}

	public static String getForeHeadScaleMac() {
		if (getRecord() == null) {
			return null;
		}
		return getRecord().foreheadScale;
	}

	/**
	 * The value given is stored in the forehead slot.
	 */
	public static void setForeHeadScaleMac(String fetalScale) {
		BoundDevice record = getRecord();
		if (record == null) {
			record = new BoundDevice();
		}
		record.foreheadScale = fetalScale;
		setRecord(record);
	}

	/**
	 * Besides the ear slot, this passes firmware to SPUtil.saveEarScaleVersion after the record is
	 * saved. setMac calls it with null for both values when clearing and with "1.0" as the
	 * firmware when binding.
	 */
	public static void setEarScaleMac(String earScale,String firmware) {
		BoundDevice record = getRecord();
		if (record == null) {
			record = new BoundDevice();
		}
		record.earScale = earScale;
		setRecord(record);
		SPUtil.saveEarScaleVersion(firmware);
	}

	public static String getWeightScaleMac() {
		if (getRecord() == null) {
			return null;
		}
		return getRecord().weightScale;
	}


	public static void setWeightScaleMac(String weightScale) {
		BoundDevice record = getRecord();
		if (record == null) {
			record = new BoundDevice();
		}
		record.weightScale = weightScale;
		setRecord(record);
	}

	public static String getBodyFatScaleMac() {
		if (getRecord() == null) {
			return null;
		}
		return getRecord().bodyFatScale;
	}

	public static void setBodyFatScaleMac(String bodyFatScale) {
		BoundDevice record = getRecord();
		if (record == null) {
			record = new BoundDevice();
		}
		record.bodyFatScale = bodyFatScale;
		setRecord(record);
	}

	public static String getBeautyScaleMac() {
		if (getRecord() == null) {
			return null;
		}
		return getRecord().beautyScale;
	}

	public static String getBeauty2ScaleMac() {
		if (getRecord() == null) {
			return null;
		}
		return getRecord().beautyScale2;
	}

	/**
	 * 设置第一个美肤秤的mac地址
	 * @param macAddress
	 */
	public static void setBeautyScaleMac(String macAddress) {
		BoundDevice record = getRecord();
		if (record == null) {
			record = new BoundDevice();
		}
		record.beautyScale = macAddress;
		setRecord(record);
	}

	/**
	 * 设置第二个美肤秤的mac地址
	 * @param macAddress
	 */
	public static void setBeauty2ScaleMac(String macAddress) {
		BoundDevice record = getRecord();
		if (record == null) {
			record = new BoundDevice();
		}
		record.beautyScale2 = macAddress;
		setRecord(record);
	}

	/**
	 * Encodes which skin scale slots hold a MAC: 1 for slot 1 only, 2 for slot 2 only, 3 for both,
	 * 0 for neither. Example: beautyScale set and beautyScale2 empty gives 1.
	 */
	public static int getSkinScaleType(){
		String beautyScaleMac = BoundDevice.getBeautyScaleMac();
		String beauty2ScaleMac = BoundDevice.getBeauty2ScaleMac();
		if(!TextUtils.isEmpty(beautyScaleMac)){
			if(!TextUtils.isEmpty(beauty2ScaleMac)){
				return 3;//两个美肤秤都已绑定
			}else{
				return 1;
			}
		}else if(!TextUtils.isEmpty(beauty2ScaleMac)){
			return 2;
		}else{
			return 0;
		}
	}

	public static String getPreconceptionScaleMac() {
		if (getRecord() == null) {
			return null;
		}
		return getRecord().preconceptionScale;
	}

	public static String getEarScaleMac() {
		if (getRecord() == null) {
			return null;
		}
		return getRecord().earScale;
	}

	public static void setPreconceptionScaleMac(String preconceptionScale) {
		BoundDevice record = getRecord();
		if (record == null) {
			record = new BoundDevice();
		}
		record.preconceptionScale = preconceptionScale;
		setRecord(record);
	}

	/**
	 * Takes local type codes, not the server codes used in setMac; transformType converts between
	 * them. Any code without a case, including 0 and 7, falls to the default and returns the
	 * weight scale MAC.
	 */
	public static String getMacByType(int type) {
		String mac;
		switch (type) {
			case 1://体脂称
				mac = getBodyFatScaleMac();
				break;
			case 2://美肤称
				mac = getBeautyScaleMac();
				break;
			case 3://额温枪
				mac = getForeHeadScaleMac();
				break;
			case 4://胎心仪
				mac = getFetalScaleMac();
				break;
			case 5://孕前秤
				mac = getPreconceptionScaleMac();
				break;
			case 6://耳温枪
				mac = getEarScaleMac();
				break;
  			case 8://美肤秤2
				mac = getBeauty2ScaleMac();
				break;
			default://孕妇秤
				mac = getWeightScaleMac();
		}

		return mac;
	}

	/**
	 * 保存设备绑定编码
	 *
	 * @param bindBeans
	 */
	public static void setMac(List<GetBindInfoBean> bindBeans) {
		// When ListUtil.isEmpty reports the list empty, this returns before clearing anything, so
		// stored bindings are kept.
		if (ListUtil.isEmpty(bindBeans)) {
			return;
		}
		// Slots are cleared first so a device missing from the list ends up unbound.
		setFetalScaleMac(null);
		setBeauty2ScaleMac(null);
		setWeightScaleMac(null);
		setBodyFatScaleMac(null);
		setBeautyScaleMac(null);
		setForeHeadScaleMac(null);
		setPreconceptionScaleMac(null);
		// Clearing the ear slot also passes null to SPUtil.saveEarScaleVersion.
		setEarScaleMac(null, null);


		for (GetBindInfoBean bindBean : bindBeans) {
			String mac = bindBean.getMac();
			// Entries with an empty MAC are skipped, so their slot stays cleared. If two entries
			// share a type, the later one wins because each case overwrites its slot.
			if (!TextUtils.isEmpty(mac)) {
				switch (bindBean.getType()) { //设备类型 1=孕前秤 2=胎心仪 3=孕妇秤 4=体脂称 5=美肤称 6=额温枪 7=耳温枪 8=美肤称2；
					case 4://4 体脂称；
						setBodyFatScaleMac(mac);
						break;
					case 5://5 美肤秤 --1
						// Skin scale MACs (server types 5 and 8) are stored after
						// StringUtil.reverseMacAddress; the other types are stored as received.
						mac = StringUtil.reverseMacAddress(mac);
						setBeautyScaleMac(mac);
						break;
					case 6://6 额温枪
						setForeHeadScaleMac(mac);
						break;
					case 2://2 胎心仪
						setFetalScaleMac(mac);
						break;
					case 8://美肤秤2 -2
						mac = StringUtil.reverseMacAddress(mac);
						setBeauty2ScaleMac(mac);
						break;
					case 1://1 孕前秤 --早孕秤
						// The preconception MAC is saved only when the entry carries firmware with
						// a non-empty newest_version; otherwise the slot stays cleared. That
						// version is also stored under BBT_NEW_VERSION in the config preferences.
						if(bindBean.getFirmware()!=null) {
							String newest_version = bindBean.getFirmware().getNewest_version();
							if(!TextUtils.isEmpty(newest_version)){
								SPUtil.put("config", "BBT_NEW_VERSION",newest_version);
								setPreconceptionScaleMac(mac);
							}
						}
						break;
					case 3://3 孕妇秤

						setWeightScaleMac(mac);
						break;
					case 7://7 耳温枪
						// The ear thermometer version is recorded as "1.0" here, whatever the
						// entry holds.
						setEarScaleMac(mac, "1.0");
						break;

				}
			}
		}

	}

	/**
	 * 清除所有绑定设备的MAC
	 */
	public static void clear() {
		setRecord(null);
	}

	/**
	 * 获取设备类型对应的code
	 */
	public static int transformType(int type) {
		// Maps server type codes to the local codes that getMacByType takes, returning 0 for any
		// unlisted server type, including 3. Example: server 5 gives 2, and getMacByType(2)
		// returns beautyScale. Server 3 gives 0, which getMacByType's default maps to the weight
		// scale.
		int btyp = 0;
		switch (type) {
			case 1://孕前秤
				btyp = 5;
				break;
			case 2://胎心仪
				btyp = 4;
				break;
			case 4://体脂称
				btyp = 1;
				break;
			case 5://美肤称
				btyp = 2;
				break;
			case 6://额温枪
				btyp = 3;
				break;
			case 7://耳温枪
				btyp = 6;
				break;
			case 8://美肤称2
				btyp = 8;
				break;

		}
		return btyp;
	}
}
