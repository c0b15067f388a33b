/*
 * Serializable bundle of everything held for one user: a SimpleInfo, a TargetInfo, a RecentInfo, a
 * list of Data and a UserTag. Every part is set and read on its own. showTarget turns the optional
 * TargetInfo into one yes-or-no answer.
 */
package com.calladex.health.function.home.model;

import com.calladex.health.db.model.data.Data;
import com.calladex.health.db.model.user.UserTag;

import java.io.Serializable;
import java.util.List;

public class UserData implements Serializable{
    /**
     * The fixed serialVersionUID keeps stored or passed copies readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1644036788226427619L;

    private SimpleInfo simpleInfo;
    private TargetInfo targetInfo;
    private RecentInfo recentInfo;
    private List<Data> list;
    /**
     * Accessed as getUserTag and setUserTag, not under the field name tag.
     */
    private UserTag tag;

    public UserTag getUserTag() {
        return tag;
    }

    public void setUserTag(UserTag tag) {
        this.tag = tag;
    }

    public SimpleInfo getSimpleInfo() {
        return simpleInfo;
    }

    public void setSimpleInfo(SimpleInfo simpleInfo) {
        this.simpleInfo = simpleInfo;
    }

    public TargetInfo getTargetInfo() {
        return targetInfo;
    }

    public void setTargetInfo(TargetInfo targetInfo) {
        this.targetInfo = targetInfo;
    }

    public RecentInfo getRecentInfo() {
        return recentInfo;
    }

    public void setRecentInfo(RecentInfo recentInfo) {
        this.recentInfo = recentInfo;
    }

    public List<Data> getList() {
        return list;
    }

    public void setList(List<Data> list) {
        this.list = list;
    }

    /**
     * Returns false when no TargetInfo is set, so callers need no null check. Otherwise it returns
     * that object's isShowTarget value.
     */
    public boolean showTarget(){
        if (targetInfo != null && targetInfo.isShowTarget())
            return true;
        return false;
    }
}
