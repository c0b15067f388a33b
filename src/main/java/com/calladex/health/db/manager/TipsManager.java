/*
 * Classifies a weight record into a WeightTag (age group plus status) and turns tags into
 * localized tip, status and suggestion strings. getWeightTag loads the record's user and derives
 * age from the birthday and record time. getWeightStatus then picks one of three rules: children
 * by weight against a row of child_bmi_age, youths by BMI against a row of youth_bmi_age, and
 * adults by fixed BMI cut-offs. findZData is the only database access. getTips, getStatus and
 * getSuggest read only the tag's type and status.
 */
package com.calladex.health.db.manager;

import android.database.Cursor;

import com.calladex.health.R;
import com.calladex.health.db.DBHelper;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.db.model.data.WeightTag;
import com.calladex.health.db.model.data.ZData;
import com.calladex.health.db.model.user.User;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.StringUtil;

import org.greenrobot.greendao.database.Database;

public class TipsManager {
	/**
	 * Returns null when the record is null or its user tag resolves to no user. Sex and height are
	 * stored as strings and parsed with Integer.parseInt, so a non-numeric value throws
	 * NumberFormatException; the birthday is parsed with the yyyy-MM-dd pattern.
	 */
	public static WeightTag getWeightTag(Data data){
		if(data == null){
			return null;
		}else{
			User user = UserConfig.getUser(data.getUserTag());
			if(user == null){
				return null;
			}else{
				long birthday = DateUtils.INSTANCE.dateToLong(user.getUser_birthday(),"yyyy-MM-dd");
				return getWeightStatus(Integer.parseInt(user.getSex()), data.getWeightPkg().kg, Integer.parseInt(user.getUser_height()), birthday, data.getCtime());
			}
		}
	}
	
	public static String getTips(Data data){
		WeightTag tag = getWeightTag(data);
		return getTips(tag);
	}
	
	/**
	 * A null tag, or a type other than adult, youth or child, yields null. In each type the last
	 * branch catches everything else: an adult status other than under, normal or over gets the
	 * fat text, and a youth or child status other than low, under or normal gets the high text.
	 */
	public static String getTips(WeightTag tag){
		if(tag == null){
			return null;
		}else{
			if(tag.type == WeightTag.TYPE_ADULT){
				if(tag.status == WeightTag.STATUS_UNDER){
					return StringUtil.getById(R.string.tips_adult_low);
				}else if(tag.status == WeightTag.STATUS_NORMAL){
					return StringUtil.getById(R.string.tips_adult_normal);
				}else if(tag.status == WeightTag.STATUS_OVER){
					return StringUtil.getById(R.string.tips_adult_high);
				}else{
					return StringUtil.getById(R.string.tips_adult_fat);
				}
			}else if(tag.type == WeightTag.TYPE_YOUTH){
				if(tag.status == WeightTag.STATUS_LOW){
					return StringUtil.getById(R.string.tips_youth_too_low);
				}else if(tag.status == WeightTag.STATUS_UNDER){
					return StringUtil.getById(R.string.tips_youth_low);
				}else if(tag.status == WeightTag.STATUS_NORMAL){
					return StringUtil.getById(R.string.tips_youth_normal);
				}else{
					return StringUtil.getById(R.string.tips_youth_high);
				}
			}else if(tag.type == WeightTag.TYPE_CHILD){
				if(tag.status == WeightTag.STATUS_LOW){
					return StringUtil.getById(R.string.tips_child_too_low);
				}else if(tag.status == WeightTag.STATUS_UNDER){
					return StringUtil.getById(R.string.tips_child_low);
				}else if(tag.status == WeightTag.STATUS_NORMAL){
					return StringUtil.getById(R.string.tips_child_normal);
				}else{
					return StringUtil.getById(R.string.tips_child_high);
				}
			}
		}
		return null;
	}
	
	public static String getStatus(WeightTag tag){
		return getStatus(tag, false);
	}
	
	/**
	 * isLong selects the _l variant of each string resource; an unknown type returns null.
	 */
	public static String getStatus(WeightTag tag, boolean isLong) {
		if (tag == null) {
			return null;
		} else {
			switch (tag.type) {
				case WeightTag.TYPE_ADULT:
					return getAdultStatus(tag.status, isLong);
				case WeightTag.TYPE_YOUTH:
					return getYouthStatus(tag.status, isLong);
				case WeightTag.TYPE_CHILD:
					return getChildStatus(tag.status, isLong);
			}
		}
		return null;
	}
	
	/**
	 * Only the four adult statuses have labels; any other value returns null.
	 */
	private static String getAdultStatus(int status, boolean isLong){
		switch (status) {
			case WeightTag.STATUS_UNDER:
				return StringUtil.getById(isLong ? R.string.weight_under_l : R.string.weight_under);
			case WeightTag.STATUS_NORMAL:
				return StringUtil.getById(isLong ? R.string.weight_normal_l : R.string.weight_normal);
			case WeightTag.STATUS_OVER:
				return StringUtil.getById(isLong ? R.string.weight_over_l : R.string.weight_over);
			case WeightTag.STATUS_OBESITY:
				return StringUtil.getById(isLong ? R.string.weight_obesity_l : R.string.weight_obesity);
		}
		return null;
	}

	/**
	 * Youth LOW and UNDER share the under label and OBESITY shows the over label; any unlisted
	 * status returns null.
	 */
	private static String getYouthStatus(int status, boolean isLong) {
		switch (status) {
			case WeightTag.STATUS_LOW:
			case WeightTag.STATUS_UNDER:
				return StringUtil.getById(isLong ? R.string.weight_under_l : R.string.weight_under);
			case WeightTag.STATUS_NORMAL:
				return StringUtil.getById(isLong ? R.string.weight_normal_l : R.string.weight_normal);
			case WeightTag.STATUS_OBESITY:
				return StringUtil.getById(isLong ? R.string.weight_over_l : R.string.weight_over);
		}
		return null;
	}

	/**
	 * Here LOW has its own low label, OBESITY still shows the over label, and unlisted statuses
	 * return null.
	 */
	private static String getChildStatus(int status, boolean isLong) {
		switch (status) {
			case WeightTag.STATUS_LOW:
				return StringUtil.getById(isLong ? R.string.weight_low_l : R.string.weight_low);
			case WeightTag.STATUS_UNDER:
				return StringUtil.getById(isLong ? R.string.weight_under_l : R.string.weight_under);
			case WeightTag.STATUS_NORMAL:
				return StringUtil.getById(isLong ? R.string.weight_normal_l : R.string.weight_normal);
			case WeightTag.STATUS_OBESITY:
				return StringUtil.getById(isLong ? R.string.weight_over_l : R.string.weight_over);
		}
		return null;
	}
	
	/**
	 * Same type and status branching as getTips, including the catch-all last branches, but it
	 * reads the suggest_ resources.
	 */
	public static String getSuggest(WeightTag tag){
		if(tag == null){
			return null;
		}else{
			if(tag.type == WeightTag.TYPE_ADULT){
				if(tag.status == WeightTag.STATUS_UNDER){
					return StringUtil.getById(R.string.suggest_adult_low);
				}else if(tag.status == WeightTag.STATUS_NORMAL){
					return StringUtil.getById(R.string.suggest_adult_normal);
				}else if(tag.status == WeightTag.STATUS_OVER){
					return StringUtil.getById(R.string.suggest_adult_high);
				}else{
					return StringUtil.getById(R.string.suggest_adult_fat);
				}
			}else if(tag.type == WeightTag.TYPE_YOUTH){
				if(tag.status == WeightTag.STATUS_LOW){
					return StringUtil.getById(R.string.suggest_youth_too_low);
				}else if(tag.status == WeightTag.STATUS_UNDER){
					return StringUtil.getById(R.string.suggest_youth_low);
				}else if(tag.status == WeightTag.STATUS_NORMAL){
					return StringUtil.getById(R.string.suggest_youth_normal);
				}else{
					return StringUtil.getById(R.string.suggest_youth_high);
				}
			}else if(tag.type == WeightTag.TYPE_CHILD){
				if(tag.status == WeightTag.STATUS_LOW){
					return StringUtil.getById(R.string.suggest_child_too_low);
				}else if(tag.status == WeightTag.STATUS_UNDER){
					return StringUtil.getById(R.string.suggest_child_low);
				}else if(tag.status == WeightTag.STATUS_NORMAL){
					return StringUtil.getById(R.string.suggest_child_normal);
				}else{
					return StringUtil.getById(R.string.suggest_child_high);
				}
			}
		}
		return null;
	}
	
	/**
	 * Height arrives in cm, so BMI is weight over (height/100) squared: 70 kg at 175 cm gives 70 /
	 * 3.0625 ≈ 22.86 before ZData.round with 1. A null record time falls back to the current time;
	 * otherwise the time goes through DateUtils.format before the day and month differences are
	 * taken.
	 */
	private static WeightTag getWeightStatus(Integer sex, double weight, double height, long birthday, Long ctimeMillis) {
		double bmi = ZData.round((weight / Math.pow(height / 100, 2)), 1);
		Long ctime;
		if (ctimeMillis == null) {
			ctime = System.currentTimeMillis();
		} else {
			ctime = DateUtils.INSTANCE.format(ctimeMillis);
		}
		int day = DateUtils.INSTANCE.daysDiff(birthday, ctime);
		int month = DateUtils.INSTANCE.monthDiff(birthday, ctime);
		// Days are tested first, so anyone up to 1856 days old counts as a child. A 3-year-old is
		// about 1096 days and takes the child branch. A 10-year-old is about 3650 days and 120
		// months, so youth. At 20 years (240 months) neither range holds and the adult rule
		// applies.
		if(day >= 0 && day <=1856){
			/** 儿童agedays 0 ~ 1856 查z-score */
			return child(sex, day, weight);
		}else if(month > 0 && month <= 229){
			/** 青年agemonth 0 ~ 229 查bmi */
			return youth(sex, month, bmi);
		}else{
			/** 纯成人 按bmi分类 */
			return adult(bmi);
		}
	}
	
	/**
	 * With the 22.86 example the BMI lies between 18.5 and 24.9, so the status is normal.
	 */
	private static WeightTag adult(double bmi){
		/** 纯成人 按bmi分类 */
		int status = 0;
		if (bmi < 18.5) {
			status = WeightTag.STATUS_UNDER;	// 偏瘦
		} else if (bmi <= 24.9) {
			status = WeightTag.STATUS_NORMAL;	// 正常
		} else if (bmi <= 29.9) {
			status = WeightTag.STATUS_OVER;	// 超重
		} else {
			status = WeightTag.STATUS_OBESITY;	// 肥胖
		}
		return new WeightTag(WeightTag.TYPE_ADULT, status);
	}
	
	/**
	 * Youth rows are keyed by age in months. Returns null when the database is unavailable or no
	 * row exists for that sex and month; otherwise ZData.getStatus rates the BMI against the row.
	 */
	private static WeightTag youth(Integer sex, int month, double bmi){
		/** 青年agemonth 0 ~ 229 查bmi */
		ZData data = findZData(sex, month, "youth_bmi_age");
		if(data != null){
			int status = data.getStatus(bmi);
			return new WeightTag(WeightTag.TYPE_YOUTH, status);
		}
		return null;
	}
	
	/**
	 * Child rows are keyed by age in days, and the weight itself, not the BMI, is passed to
	 * ZData.getStatus. Returns null when no row is found.
	 */
	private static WeightTag child(Integer sex, int day, double weight){
		/** 儿童agedays 0 ~ 1856 查z-score */
		ZData data = findZData(sex, day, "child_bmi_age");
		if(data != null){
			int status = data.getStatus(weight);
			return new WeightTag(WeightTag.TYPE_CHILD, status);
		}
		return null;
	}
	
	/**
	 * Returns 0 when there is no user, the age falls outside 0 to 1856 days, or no row matches, so
	 * 0 also means no score. Age is the millisecond gap between the formatted record time and the
	 * birthday over 86,400,000 ms per day.
	 */
	public static double getZ(Data data){
		User user = UserConfig.getUser(data.getUserTag());
		if(user == null){
			return 0;
		}else{
			int day = (int)Math.ceil((DateUtils.INSTANCE.format(data.getCtime()) - DateUtils.INSTANCE.dateToLong(user.getUser_birthday()))/(24*60*60*1000));
			if(day >= 0 && day <= 1856){
				/** 儿童agedays 0 ~ 1856 查z-score */
				ZData zData = findZData(Integer.parseInt(user.getSex()), day, "child_bmi_age");
				if(zData == null){
					return 0;
				}else{
					return ZData.round(zData.getZ(data.getWeightPkg().kg),1);
				}
			}else{
				return 0;
			}
		}
	}
	
	/**
	 * Any sex other than 1 is queried as 2. Sex and age are bound as ? arguments, but the table
	 * name is concatenated, and the three callers here pass fixed names. Only the first matching
	 * row is read, and the cursor is closed on both the found and not-found paths.
	 */
	private static ZData findZData(Integer sex, Integer age, String tableName){
		Database database = DBHelper.getDataBase();
		if(database == null){
			return null;
		}else{
			if (sex != 1) {
				sex = 2;
			}
			String sql = "select * from " + tableName + " where sex=? and age=?";
			Cursor cursor = database.rawQuery(sql, new String[] { sex.toString(),age.toString() });
			if (cursor.moveToFirst()) {
				ZData zData = new ZData();
				double l = cursor.getDouble(cursor.getColumnIndex("l"));
				double m = cursor.getDouble(cursor.getColumnIndex("m"));
				double s = cursor.getDouble(cursor.getColumnIndex("s"));
				zData.setL(l);
				zData.setM(m);
				zData.setS(s);
				cursor.close();
				return zData;
			} else {
				cursor.close();
				return null;
			}
		}
	}
}
