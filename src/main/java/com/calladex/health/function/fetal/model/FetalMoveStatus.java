/*
 * Serializable flags for fetal movement counting, keyed by uid, with plain accessors. All three
 * booleans default to false.
 */
package com.calladex.health.function.fetal.model;

import java.io.Serializable;

public class FetalMoveStatus implements Serializable {

    /**
     * Ties these flags to one user.
     */
    private String uid;
    /**
     * 音量调节
     */
    private boolean unShowVolume;
    /**
     * 提前结束
     */
    private boolean unShowFinish;
    /**
     * 控制声音
     */
    private boolean volumeControl;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


    public boolean isUnShowVolume() {
        return unShowVolume;
    }

    public void setUnShowVolume(boolean unShowVolume) {
        this.unShowVolume = unShowVolume;
    }

    public boolean isUnShowFinish() {
        return unShowFinish;
    }

    public void setUnShowFinish(boolean unShowFinish) {
        this.unShowFinish = unShowFinish;
    }

    public boolean isVolumeControl() {
        return volumeControl;
    }

    public void setVolumeControl(boolean volumeControl) {
        this.volumeControl = volumeControl;
    }
}
