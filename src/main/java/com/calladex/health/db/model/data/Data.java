package com.calladex.health.db.model.data;

import com.calladex.health.db.model.user.UserTag;

import java.io.Serializable;

/**
 * 数据基本接口
 */
public interface Data extends Serializable {
    int TYPE_WEIGHT = 0;
    int TYPE_BODY_FAT = 1;
    int TYPE_SKIN_CARE = 2;
    int TYPE_FOREHEAD = 3;
    int TYPE_FETAL = 4;
    int TYPE_PRECONCEPTION = 5;
    int TYPE_EAR_THERMOMETER = 6;
    int TYPE_FOREHEAD_AND_EAR_THERMOMETER = 7;
    int TYPE_SKIN_SCALE2 = 8;

    /** 额温仪模式设置 */
    int MOD_EAR = 8;
    int MOD_FOREHEAD = 9;

    /** 获取id */
    Long getId();

    /** 获取bmi */
    double getBmi();

    /** 用户唯一标识 */
    UserTag getUserTag();

    /**
     * 设置用户的唯一标识
     *
     * @param tag 用户标识
     */
    void setUserTag(UserTag tag);

    /**
     * 设置当前包裹的重量
     *
     * @param pkg 包裹
     */
    void setWeightPkg(WeightPkg pkg);

    /**
     * 获取体重包裹对象
     *
     * @return 包裹
     */
    WeightPkg getWeightPkg();

    /**
     * 设置测量时间戳
     *
     * @param time 时间戳
     */
    void setCtime(long time);

    /** 获取测量时间 */
    long getCtime();

    /**
     * 设置是否同步
     *
     * @param sync 0:未同步,1:已经同步
     */
    void setIs_sync(int sync);

    /**
     * 获取是否同步
     *
     * @return 0:未同步,1:已经同步
     */
    int getIs_sync();

    /**
     * 设置是否删除
     *
     * @param is_del 0:未删除,1:已经删除
     */
    void setIs_del(int is_del);

    /**
     * 获取是否删除
     *
     * @return 0:未删除,1:已经删除
     */
    int getIs_del();

    /**
     * 设置fwid
     *
     * @param fwid fwid
     */
    void setFwid(int fwid);

    /**
     * 获取fwid
     *
     * @return fwid
     */
    int getFwid();

    /**
     * 设置是否有重新分配
     *
     * @param exchange 0:未重新分配,1:已经重新分配
     */
    void setRedistribution(int exchange);

    /**
     * 获取是否有重新分配
     *
     * @return 0:未重新分配,1:已经重新分配
     */
    int getRedistribution();

    int getType();

    <T extends Data> T perform();
}
