package com.calladex.health.db.model.user;

import java.io.Serializable;

/**
 * Names one user of the account: the account owner's id (master) and the user's own uid. Two
 * tags are equal when both match.
 */
public class UserTag implements Serializable {

    private String master;
    private String uid;

    public UserTag(String master, String uid) {
        this.master = master;
        this.uid = uid;
    }

    public String getMaster() {
        return master;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UserTag)) {
            return false;
        }
        UserTag other = (UserTag) obj;
        return master != null && master.equals(other.master) && uid != null && uid.equals(other.uid);
    }

    @Override
    public int hashCode() {
        return (master == null ? 0 : master.hashCode()) * 31 + (uid == null ? 0 : uid.hashCode());
    }

    @Override
    public String toString() {
        return master + "-" + uid;
    }
}
