/*
 * Implements the AIDL interface for skin-care reminders and keeps no state of its own beyond a
 * context, since every call reads or writes SkinServiceCache. calculateAlarmDateAndTime turns a
 * plan choice into a digit code, stores it with the notice settings and builds an
 * AlarmTimeSelector. readAlarmSelectorFromService rebuilds a selector from stored values,
 * addAlarmNotice schedules its next time, and saveChangeToSharePreference writes it back. Plan
 * type 3 stores one fixed timestamp plus a gap in days, while other types store a timestamp list
 * and a current index.
 */
package com.calladex.health.service;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.calladex.health.ComperAidlInterface;
import com.calladex.health.function.alarm.alarm.AlarmTimeSelector;
import com.calladex.health.function.alarm.alarm.AlarmUtils;

import java.util.TreeSet;

public class SkinAlarmBinder extends ComperAidlInterface.Stub {
    private Context ctx;

    public SkinAlarmBinder(Context context) {
        this.ctx = context;
    }

    @Override
    public void initParams(String uid) {
        // An empty uid is ignored, so the cache keeps its current user.
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        SkinServiceCache.setUid(uid);
    }

    @Override
    public AlarmTimeSelector readAlarmSelectorFromService() throws RemoteException {
        String plan = SkinServiceCache.getLongTermSkinCarePlanTimeStamps();
        // Type 3 stores a single timestamp, so it is parsed as a long and paired with the stored
        // gap days; an empty value falls through to the list path.
        if (SkinServiceCache.getCarePlanType() == 3 && !TextUtils.isEmpty(plan)) {
            return new AlarmTimeSelector(Long.parseLong(plan), SkinServiceCache.getFixedCareGapDays());
        }
        // Other types restore the timestamp list and the saved position within it; with nothing
        // stored, the index reads as 0.
        int pos = SkinServiceCache.getLongTermSkinCarePlanTimeStampsIndex();
        AlarmTimeSelector selector = new AlarmTimeSelector();
        selector.parseTimeStamps(plan);
        selector.setIndex(pos);
        return selector;
    }

    @Override
    public AlarmTimeSelector calculateAlarmDateAndTime(int indexType, String nursePlanStr
            , long createTime, boolean isOpenCareNotice, int hour, int minute) throws RemoteException {

        String carePlanStr = "";
        // Normalises the plan into a digit string. Type 1 strips dashes, so "0-2-4" becomes "024".
        // Type 2 maps preset 1, 2 or 3 to "024", "0246" or "01346". Type 3 maps 1, 2 or 3 to the
        // same single digit, later used as the gap in days. Any other value leaves the code empty.
        switch (indexType) {
            case 1:
                carePlanStr = nursePlanStr.replace("-", "");
                break;
            case 2: {
                switch (Integer.valueOf(nursePlanStr)) {
                    case 1:
                        carePlanStr = "024";
                        break;
                    case 2:
                        carePlanStr = "0246";
                        break;
                    case 3:
                        carePlanStr = "01346";
                        break;
                }
            }
            break;
            case 3: {
                int type = Integer.valueOf(nursePlanStr);
                if (type == 1) {
                    carePlanStr = "1";
                } else if (type == 2) {
                    carePlanStr = "2";
                } else if (type == 3) {
                    carePlanStr = "3";
                }
            }

            break;
        }
        // The code and the notice flag are saved before any branch, so they persist even when the
        // method returns null.
        SkinServiceCache.saveLongTermSkinCarePlan(carePlanStr);
        SkinServiceCache.setIsOpenCareNotice(isOpenCareNotice);

        if (indexType == 3) {
            // With reminders off, the notice time and timestamps are cleared, and no type or gap
            // is saved for this plan.
            if (!isOpenCareNotice) {
                SkinServiceCache.saveLongTermSkinCareNoticeTime("");
                SkinServiceCache.saveLongTermSkinCarePlanTimeStamps("");
                return null;
            }
            // Stored without zero padding, so hour 8 and minute 5 give "8:5".
            SkinServiceCache.saveLongTermSkinCareNoticeTime(hour + ":" + minute);

            AlarmTimeSelector selector = null;
            selector = AlarmUtils.calculateCarePlanTimeStamps(createTime
                    , Integer.parseInt(carePlanStr), hour, minute);

            // Only the single fixed timestamp is stored, which is the form
            // readAlarmSelectorFromService expects for type 3.
            SkinServiceCache.saveLongTermSkinCarePlanTimeStamps(selector.getFixedCareTimeStamp() + "");
            SkinServiceCache.saveFixedCareGapDays(Integer.parseInt(carePlanStr));
            SkinServiceCache.saveCarePlanType(3);
            return selector;

        } else {
            // Element 0 is read as the plan's display text and element 1 as a TreeSet of
            // timestamps.
            Object[] wrap = AlarmUtils.calculateCarePlanTimeInWeek(carePlanStr);
            if (wrap == null || wrap.length == 0) { //护肤计划解码失败
                return null;
            }
            String longTermNursePlanCN = (String) wrap[0];
            TreeSet timeStamps = (TreeSet) wrap[1];
            // The display text and type are saved before the notice check, so the weekly plan is
            // kept even when reminders are off.
            SkinServiceCache.saveLongTermSkinCarePlanCN(longTermNursePlanCN);
            SkinServiceCache.saveCarePlanType(indexType);

            if (!isOpenCareNotice) { //未开启通知
                SkinServiceCache.saveLongTermSkinCareNoticeTime("");
                SkinServiceCache.saveLongTermSkinCarePlanTimeStamps("");
                return null;
            }

            SkinServiceCache.saveLongTermSkinCareNoticeTime(hour + ":" + minute);

            AlarmTimeSelector selector = null;
            selector = AlarmUtils.calculateCarePlanTimeStamps(isOpenCareNotice, timeStamps, hour, minute);
            // Persists the whole list plus the selector's index, the pair that the non-fixed read
            // path restores.
            SkinServiceCache.saveLongTermSkinCarePlanTimeStamps(AlarmUtils.generateSkinCareTimeStamps(selector));
            SkinServiceCache.saveLongTermSkinCarePlanTimeStampsIndex(selector.getIndex());
            return selector;
        }


    }

    @Override
    public void addAlarmNotice(AlarmTimeSelector selector, String uid, boolean isOpenCareNotice) throws RemoteException {
        // The selector's resulting position is not stored here; callers follow with
        // saveChangeToSharePreference, as the alarm receiver does.
        String nextTimeStamps = selector.popupNextCareTimeStamps();
        AlarmUtils.turnOnNextAlarmNotice(ctx, uid, nextTimeStamps, isOpenCareNotice);
    }

    @Override
    public void rollbackToPreAlarmNotice(AlarmTimeSelector selector) throws RemoteException {
        selector.rollbackToPreAlarmNotice();
    }

    @Override
    public String popupNextCareTimeStamps(AlarmTimeSelector selector) throws RemoteException {
        return selector.popupNextCareTimeStamps();
    }

    @Override
    public void saveChangeToSharePreference(AlarmTimeSelector selector) throws RemoteException {
        // Mirrors readAlarmSelectorFromService. Fixed selectors store a timestamp, a gap and type
        // 3; others store the timestamp list and index and leave the saved type as it was.
        if (selector.isFixedType()) {
            SkinServiceCache.saveLongTermSkinCarePlanTimeStamps(selector.getFixedCareTimeStamp() + "");
            SkinServiceCache.saveFixedCareGapDays(selector.getGapDays());
            SkinServiceCache.saveCarePlanType(3);
        } else {
            SkinServiceCache.saveLongTermSkinCarePlanTimeStamps(AlarmUtils.generateSkinCareTimeStamps(selector));
            SkinServiceCache.saveLongTermSkinCarePlanTimeStampsIndex(selector.getIndex());
        }
    }


    @Override
    public String getLongTermSkinCareNoticeTime() {
        return SkinServiceCache.getLongTermSkinCareNoticeTime();
    }

    @Override
    public boolean getIsOpenCareNotice() {
        return SkinServiceCache.getIsOpenCareNotice();
    }


    public void setSkinNoticeEnable(boolean isOpen) {
        SkinServiceCache.setIsOpenCareNotice(isOpen);
    }

    @Override
    public String getLongTermSkinCarePlan() {
        return SkinServiceCache.getLongTermSkinCarePlan();
    }
}
