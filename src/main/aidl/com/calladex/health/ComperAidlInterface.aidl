package com.calladex.health;

import com.calladex.health.function.alarm.alarm.AlarmTimeSelector;

// The skin-care alarm service (ComperSkinService); service.SkinAlarmBinder implements it.
interface ComperAidlInterface {
    void initParams(String uid);

    AlarmTimeSelector readAlarmSelectorFromService();

    AlarmTimeSelector calculateAlarmDateAndTime(int indexType, String nursePlanStr, long createTime,
            boolean isOpenCareNotice, int hour, int minute);

    void addAlarmNotice(inout AlarmTimeSelector selector, String uid, boolean isOpenCareNotice);

    void rollbackToPreAlarmNotice(inout AlarmTimeSelector selector);

    String popupNextCareTimeStamps(inout AlarmTimeSelector selector);

    void saveChangeToSharePreference(in AlarmTimeSelector selector);

    String getLongTermSkinCareNoticeTime();

    boolean getIsOpenCareNotice();

    String getLongTermSkinCarePlan();
}
