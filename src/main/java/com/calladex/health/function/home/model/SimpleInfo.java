/*
 * Serializable display details for a user (name, avatar, a background choice and a child flag),
 * with two helpers that derive a background number and an initial.
 */
package com.calladex.health.function.home.model;

import android.text.TextUtils;

import com.calladex.health.lib.utils.StringUtil;

import java.io.Serializable;

public class SimpleInfo implements Serializable{
    private String name;
    private String avatar;
    private String avatarBg;
    private boolean child;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public void setAvatarBg(String avatarBg) {
        this.avatarBg = avatarBg;
    }

    public boolean isChild() {
        return child;
    }

    public void setChild(boolean child) {
        this.child = child;
    }

    /**
     * Has the only read of avatarBg, which has no plain getter. When avatarBg is blank, a random 0
     * to 3 is stored first, so later calls return the same number; for example 0.73 * 4 = 2.92
     * casts to 2. A non-numeric avatarBg makes parseInt throw NumberFormatException.
     */
    public int getBgType(){
        if(StringUtil.isBlank(avatarBg)) {
            avatarBg = "" + ((int) (Math.random() * 4) % 4);
        }
        return Integer.parseInt(avatarBg);
    }

    /**
     * Returns "" for a null or empty name, otherwise the first UTF-16 char, so "Anna" gives "A".
     */
    public String getFirstChar(){
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name.substring(0,1);
    }
}
