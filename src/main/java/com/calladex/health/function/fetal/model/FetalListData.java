/*
 * Serializable page of list items paired with a ctime_stamp string.
 */
package com.calladex.health.function.fetal.model;

import java.io.Serializable;
import java.util.List;

public class FetalListData implements Serializable {
    /**
     * Kept as a String here, while CheckData uses a long for its field of the same name.
     */
    private String ctime_stamp;

    /**
     * Null until setList is called; callers must check before iterating.
     */
    private List<TemListMod> list;

	public String getCtime_stamp() {
		return ctime_stamp;
	}

	public void setCtime_stamp(String ctime_stamp) {
		this.ctime_stamp = ctime_stamp;
	}

	public List<TemListMod> getList() {
		return list;
	}

	public void setList(List<TemListMod> list) {
		this.list = list;
	}
    
    
}
