/*
 * Hands out reminder timestamps one at a time, in seconds, in one of two modes chosen by the
 * constructor. In fixed mode a single timestamp is returned and then moved gapDays calendar days
 * later. Otherwise a comma-separated list is walked cyclically by index, and each returned entry
 * is pushed one week later. rollbackToPreAlarmNotice undoes the last pop, so a following pop
 * returns the same value again. The list and index can be saved to and restored from
 * SkinServiceCache, and the whole state travels through a Parcel.
 */
package com.calladex.health.function.alarm.alarm;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calladex.health.service.SkinServiceCache;

import java.util.Calendar;

/**
 * 提醒时间戳选择器
 *
 */
public class AlarmTimeSelector implements Parcelable{
	
	/**
	 * Entries are decimal seconds kept as strings and parsed with Long.parseLong when popped or
	 * rolled back.
	 */
	private String[] careTimeStamps;
	private int index = 0;
	private boolean isFixedType = false;
	/**
	 * Held in seconds; it is multiplied by 1000 before going into Calendar and divided back
	 * afterwards.
	 */
	private long fixedCareTimeStamp;
	private int gapDays = 0;
	
	/**
	 * 如果提醒时间是由系统额外计算生成，则为true，否则由用户自己选择
	 */
	public boolean isFixedType() {
		return isFixedType;
	}


	public int getGapDays(){
		return gapDays;
	}

	public long getFixedCareTimeStamp() {
		return fixedCareTimeStamp;
	}

	public int getIndex() {
		return index;
	}
	
	
	public String[] getCareTimeStamps() {
		return careTimeStamps;
	}
	
	
	/**
	 * 使用一个注册过的长期提醒初始化该选择器
	 */
	public AlarmTimeSelector(String careTimeStamps,int index) {
		// Only negative values are clamped; an index at or past the list end is kept, and popping
		// then returns "".
		if(index < 0){
			index = 0;
		}
		this.isFixedType = false;
		this.index = index;
		parseTimeStamps(careTimeStamps);
	}
	
	
	public AlarmTimeSelector(long fiexdCareTimeStamp,int gapDays){
		this.isFixedType = true;
		this.fixedCareTimeStamp = fiexdCareTimeStamp;
		this.gapDays = gapDays;
	}

	
	/**
	 * 默认构造函数
	 */
	public AlarmTimeSelector() {
		
	}

	/**
	 * Fields are read in the same order writeToParcel writes them.
	 */
	protected AlarmTimeSelector(Parcel in) {
		careTimeStamps = in.createStringArray();
		index = in.readInt();
		isFixedType = in.readInt() == 1;
		fixedCareTimeStamp = in.readLong();
		gapDays = in.readInt();
	}

	public static final Creator<AlarmTimeSelector> CREATOR = new Creator<AlarmTimeSelector>() {
		@Override
		public AlarmTimeSelector createFromParcel(Parcel in) {
			return new AlarmTimeSelector(in);
		}

		@Override
		public AlarmTimeSelector[] newArray(int size) {
			return new AlarmTimeSelector[size];
		}
	};

	public void readFromParcel(Parcel in) {
		careTimeStamps = in.createStringArray();
		index = in.readInt();
		isFixedType = in.readInt() == 1;
		fixedCareTimeStamp = in.readLong();
		gapDays = in.readInt();
	}


	public void parseTimeStamps(String careTimeStamps) {
		// Empty or null input leaves the current array untouched, which is null on a fresh
		// instance.
		if(TextUtils.isEmpty(careTimeStamps)){
			return;
		}
		this.careTimeStamps = careTimeStamps.split(",");
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	/**
	 * 弹出下一个护理提醒
	 */
	public String popupNextCareTimeStamps(){
		if( isFixedType ){
			//如果是固定提醒时间、返回当前时间戳，并更新时间
			String curAlarmTimeStamp = String.valueOf(fixedCareTimeStamp);
			// Calendar adds whole calendar days rather than a fixed count of seconds; the old
			// value is returned and the stored one (in seconds) moves gapDays later.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(fixedCareTimeStamp * 1000);
			calendar.add(Calendar.DAY_OF_MONTH, 1 * gapDays);
			fixedCareTimeStamp = calendar.getTimeInMillis() / 1000;
			
			return curAlarmTimeStamp;
		}else{
			//如果是用户自己选择的提醒时间
			if (index >= 0 && careTimeStamps != null && careTimeStamps.length != 0 && index < careTimeStamps.length) {
				// Example: with entries "100,200" and index 1, the pop returns "200", stores
				// 200+604800=605000, and wraps index to 0.
				String timeStamp = careTimeStamps[index];
				//更新下一次的提醒时间: 当前提醒时间点  + 一星期
				careTimeStamps[index] = String.valueOf(  Long.parseLong(careTimeStamps[index])  + 60*60*24*7);		
				
				if(index == careTimeStamps.length -1){
					index = 0;
				}else{
					index ++; 
				}
				return timeStamp;
			}
		}
		// Reached when the list is missing, empty, or the index is out of range.
		return "";
	}
	
	
	/**
	 * 先把索引(index)回滚到上一个护理提醒,再调用popupNextCareTimeStamps就能拿到刚被取走的护理提醒
	 */
	public void rollbackToPreAlarmNotice(){
		if( isFixedType ){
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(fixedCareTimeStamp * 1000);
			// Subtracts the same number of calendar days the pop added.
			calendar.add(Calendar.DAY_OF_MONTH, -1 * gapDays);
			fixedCareTimeStamp = calendar.getTimeInMillis() / 1000;
		}else{
			if(index >= 0 && careTimeStamps != null && careTimeStamps.length != 0 && index < careTimeStamps.length){
				if(index == 0){
					// Example: with entries "100,605000" and index 0, index becomes 1 and that
					// entry goes back to 200, so the next pop yields "200" again.
					index = careTimeStamps.length -1 ;
				}else{
					index --;
				}
				//下次提醒的时间戳减去一个星期
				long nextAlarmTimeStamp = Long.parseLong(careTimeStamps[index]);
				careTimeStamps[index] = String.valueOf(nextAlarmTimeStamp - 60*60*24*7);
			}
		}
	}
	
	public void saveChangeToSharePreference(){
		StringBuilder sb = new StringBuilder();
		// Joins the entries with commas and no trailing separator, the form parseTimeStamps splits
		// back apart.
		for(int i=0;i<careTimeStamps.length;i++){
			sb.append(careTimeStamps[i]);
			
			if(i == careTimeStamps.length -1){
				break;
			}
			sb.append(",");
		}
		SkinServiceCache.saveLongTermSkinCarePlanTimeStamps(sb.toString());
		SkinServiceCache.saveLongTermSkinCarePlanTimeStampsIndex(index);
	}

	
	/**
	 * 根据传递过来的注册时间戳和索引信息，初始化AlarmTimeSelector
	 */
	public void readCarePlanTimeStampsFromSP(String timeStamps,int index) {
		// An empty string keeps the earlier array, yet the index is still replaced, without the
		// clamping the constructor applies.
		parseTimeStamps(timeStamps);
		setIndex(index);
	}

	/**
	 * The write order must match the Parcel constructor's reads: the array, then the index, then
	 * the type flag as 1 or 0, then the fixed timestamp and the gap days.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(careTimeStamps);
		dest.writeInt(index);
		dest.writeInt(isFixedType ? 1 : 0);
		dest.writeLong(fixedCareTimeStamp);
		dest.writeInt(gapDays);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
