/*
 * Pairs the skin care reminder view with its model. The model keeps the chosen hour, minute and
 * weekdays and turns them into display strings and request parameters. The view shows the time and
 * switch, returns the chosen weeks and time to the caller, and shows the plan text.
 */
package com.calladex.health.function.plan.skin.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

import java.util.ArrayList;

public interface SkinCareNoticeContract {
    interface SkinCareNoticeView extends BaseView {
        /**
         * Overloaded: one version takes a status code and the other takes a ready time string.
         */
        void changeNoticeLayout(int status);
        void changeNoticeLayout(String time);
        void setCbNoticeSwitchStatus(boolean isOn);
        boolean getCbNoticeSwitchStatus();
        void setTvNoticeTimeText(String timeStr);
        void finishActivity(boolean ifReturnResult);
        void setResultCarePlanActivity(ArrayList<Integer> list, int selectHour, String selectTime);
        void onAddNoticeButtonClick(int type, int posotion);
        void setFormulateCarePlanList(String carePlan);
    }
    /**
     * initData must be called first, since it creates the week list and user tag that the other
     * methods use.
     */
    interface SkinCareNoticeModel {
        void initData();
        String getSkinCareTime(String time);
        boolean checkIfSelecNoticeTime();
        String modifySkinCareTime(int hourOfDay, int minute);
        void setSelectWeekList(String weekList);
        boolean modifyWeekItemListWithPos(int weekday);
        boolean ifShowCountMaxToast(int pos);
        String getSelectWeeks();
        String getSelectWeeksParam();
        int getSelectHour();
        int getSelectMinute();
        String getSelectTime();
        void saveLongTermCarePlanCNToSp();
        String getUserId();
        ArrayList<Integer> getSelectWeekList();
        void postSkinCarePlanToServer(Context activity, String tag, String param, String alarmTime, CommonCallback<String> callBack);
    }
}
