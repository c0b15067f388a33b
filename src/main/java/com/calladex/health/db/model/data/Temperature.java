/*
 * Holds one temperature record as a plain serializable bean: every value is set through a
 * constructor or setter and read back unchanged, with no parsing, validation or unit conversion
 * between fields. Dates, times and both temperature readings are kept as strings, and the flag
 * fields as ints, so callers own their formats and meanings. Four constructors fill different
 * subsets of fields; anything left out keeps its Java default, except isEnabled, which starts
 * true.
 */
package com.calladex.health.db.model.data;

import java.io.Serializable;

public class Temperature implements Serializable {
	/**
	 * Fixed so that instances serialized before a compatible field change can still be read back;
	 * changing it makes older serialized instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -4964372027705751108L;
	/**
	 * Boxed, so it can be null (as after the no-arg constructor), unlike the int fields below,
	 * which default to 0.
	 */
	private Long id;//本地的id
    private Long stid;//服务器返回的id
    private int uid;// 用户的ID
    private String ctime;// 创建时间
    private String cdate;// 创建日期
    /**
     * Both readings are independent strings; setting one never updates the other, so callers must
     * keep them consistent.
     */
    private String tiwen;// --摄氏度
    private String fahrenheit;//--摄氏度转化华氏度)
    /**
     * These three flags are plain ints with no checks, so any value is accepted and an unset flag
     * reads 0.
     */
    private int is_bbt;// --是否是有效的体温
    private int is_manual;// 是否是手工录入
    private int is_sync;// --是否同步到服务器
    private String tip;//tip //标签 排卵期,测量时间延误,经期，服药
    private String days;//days //本周期第(5)天
    private String period;//period  //经期中
    private String load;//load  //负荷重 
    private String status;//status  //类型
    private String unit;//unit	//恒温期 陡升期 持续高温期
    private String timeHM;//timeHM //下午3时40分
    /**
     * 是否可用(保存，添加，编辑，状体：编辑，保存，添加)
     */
    public boolean isEnabled = true;
    
    /**
     * Public like isEnabled, so it can be changed directly as well as through setContinued; only
     * the 19 and 20 argument constructors set it.
     */
    public String continued;//continued //连续两天
    
    public String getTimeHM() {
		return timeHM;
	}


	public void setTimeHM(String timeHM) {
		this.timeHM = timeHM;
	}


	public String getUnit() {
		return unit;
	}


	public void setUnit(String unit) {
		this.unit = unit;
	}


	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	public String getTip() {
		return tip;
	}


	public void setTip(String tip) {
		this.tip = tip;
	}


	public String getDays() {
		return days;
	}


	public void setDays(String days) {
		this.days = days;
	}


	public String getPeriod() {
		return period;
	}


	public void setPeriod(String period) {
		this.period = period;
	}


	public String getLoad() {
		return load;
	}


	public void setLoad(String load) {
		this.load = load;
	}


	public Long getId() {
		return id;
	}


	public void setId(Long id) {
		this.id = id;
	}


	public Long getStid() {
		return stid;
	}


	public void setStid(Long stid) {
		this.stid = stid;
	}


	public int getUid() {
		return uid;
	}


	public void setUid(int uid) {
		this.uid = uid;
	}


	public String getCtime() {
		return ctime;
	}


	public void setCtime(String ctime) {
		this.ctime = ctime;
	}


	public String getCdate() {
		return cdate;
	}


	public void setCdate(String cdate) {
		this.cdate = cdate;
	}


	public String getTiwen() {
		return tiwen;
	}


	public void setTiwen(String tiwen) {
		this.tiwen = tiwen;
	}


	public String getFahrenheit() {
		return fahrenheit;
	}


	public void setFahrenheit(String fahrenheit) {
		this.fahrenheit = fahrenheit;
	}


	public int getIs_bbt() {
		return is_bbt;
	}


	public void setIs_bbt(int is_bbt) {
		this.is_bbt = is_bbt;
	}


	public int getIs_manual() {
		return is_manual;
	}


	public void setIs_manual(int is_manual) {
		this.is_manual = is_manual;
	}


	public int getIs_sync() {
		return is_sync;
	}


	public void setIs_sync(int is_sync) {
		this.is_sync = is_sync;
	}
    

	/**
	 * Reads the same public field that callers may also assign directly.
	 */
	public boolean getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}
    
    public Temperature() {
    }

    /**
     * Sets every field; isEnabled is taken from the argument, so passing false overrides the true
     * default.
     */
    public Temperature(Long id, Long stid, int uid, String ctime,
			String cdate, String tiwen, String fahrenheit, int is_bbt,
			int is_manual, int is_sync, String tip, String days,
			String period, String load, String status, String unit,
			String timeHM, boolean isEnabled, String continued) {
		super();
		this.id = id;
		this.stid = stid;
		this.uid = uid;
		this.ctime = ctime;
		this.cdate = cdate;
		this.tiwen = tiwen;
		this.fahrenheit = fahrenheit;
		this.is_bbt = is_bbt;
		this.is_manual = is_manual;
		this.is_sync = is_sync;
		this.tip = tip;
		this.days = days;
		this.period = period;
		this.load = load;
		this.status = status;
		this.unit = unit;
		this.timeHM = timeHM;
		this.isEnabled = isEnabled;
		this.continued = continued;
	}

	/**
	 * Assigns exactly the same fields as the constructor above, in the same way; only the
	 * parameter list differs, with an extra boolean before continued.
	 */
	public Temperature(Long id, Long stid, int uid, String ctime,
			String cdate, String tiwen, String fahrenheit, int is_bbt,
			int is_manual, int is_sync, String tip, String days,
			String period, String load, String status, String unit,
			String timeHM, boolean isEnabled,boolean b, String continued) {
		super();
		this.id = id;
		this.stid = stid;
		this.uid = uid;
		this.ctime = ctime;
		this.cdate = cdate;
		this.tiwen = tiwen;
		this.fahrenheit = fahrenheit;
		this.is_bbt = is_bbt;
		this.is_manual = is_manual;
		this.is_sync = is_sync;
		this.tip = tip;
		this.days = days;
		this.period = period;
		this.load = load;
		this.status = status;
		this.unit = unit;
		this.timeHM = timeHM;
		this.isEnabled = isEnabled;
		this.continued = continued;
	}

	/**
	 * Sets only id; strings stay null, ints 0 and isEnabled true.
	 */
	public Temperature(Long id) {
        this.id = id;
    }

    /**
     * Fills the stored-measurement fields only; tip through continued stay null and isEnabled
     * stays true.
     */
    public Temperature(Long id, Long stid, int uid, String ctime,
                   String cdate, String tiwen, String fahrenheit, int is_bbt, int is_manual, int is_sync) {
        this.id = id;
        this.stid = stid;
        this.uid = uid;
        this.ctime = ctime;
        this.cdate = cdate;
        this.tiwen = tiwen;
        this.fahrenheit = fahrenheit;
        this.is_bbt = is_bbt;
        this.is_manual = is_manual;
        this.is_sync = is_sync;
    }


	public String getContinued() {
		return continued;
	}


	public void setContinued(String continued) {
		this.continued = continued;
	}

    
}
