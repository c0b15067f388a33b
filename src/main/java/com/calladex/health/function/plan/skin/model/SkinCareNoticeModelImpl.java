/*
 * Holds the reminder weekdays and time for a skin care plan, and posts them as a plan. Weekdays
 * are kept twice and in sync: as an Integer list, and as a digit string in builder, where Sunday
 * is 0. At most four days can be chosen through the toggle. Hour and minute use -1 for unset.
 * initData must run before any other call, because the list, the builder and the user tag start
 * out null.
 */
package com.calladex.health.function.plan.skin.model;

import android.content.Context;
import android.text.TextUtils;

import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.alarm.alarm.AlarmUtils;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

import java.util.ArrayList;

public class SkinCareNoticeModelImpl implements SkinCareNoticeContract.SkinCareNoticeModel {
    private ArrayList<Integer> selectWeekList;
    private UserTag tag;
    private User mRecordUser;
    private StringBuilder builder;
    private int selectHour;
    private int selectMinute;

    @Override
    public void initData() {
        initListAndUtil();
        initUserInfo();
    }

    private void initListAndUtil() {
        selectWeekList = new ArrayList<>();
        builder = new StringBuilder();
    }

    public void initUserInfo(){
        tag = TokenConfig.getUserTag();
        User user = UserConfig.getUser(tag);
        if (user != null) {
            // A copy is kept only when a user exists; otherwise mRecordUser stays null.
            mRecordUser = user.copy();
        }
    }

    @Override
    public String getSkinCareTime(String time) {
        // The limit -1 keeps a trailing empty part, so "8:" gives a minute of -1 instead of
        // failing. The input needs a colon, or split[1] is out of range. Example: "8:5" gives
        // "08:05".
        String[] split = time.split(":", -1);
        selectHour = Integer.parseInt(TextUtils.isEmpty(split[0]) ? "-1" : split[0]);
        selectMinute = Integer.parseInt(TextUtils.isEmpty(split[1]) ? "-1" : split[1]);
        return (selectHour < 10 ? "0" + selectHour : selectHour) + ":" + (selectMinute < 10 ? "0" + selectMinute : selectMinute);
    }

    @Override
    public boolean checkIfSelecNoticeTime() {
        return selectHour != -1 && selectMinute != -1;
    }

    @Override
    public String modifySkinCareTime(int hourOfDay, int minute) {
        this.selectHour = hourOfDay;
        this.selectMinute = minute;
        // Pads both parts to two digits: 7 and 3 give "07:03".
        return (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (selectMinute < 10 ? "0" + selectMinute : selectMinute);
    }

    @Override
    public void setSelectWeekList(String weekList) {
        if(!TextUtils.isEmpty(weekList)){
            // Each character must be a digit, or parseInt throws. Duplicates are skipped by
            // checking builder, so "1351" adds 1, 3 and 5 once each. This path does not enforce
            // the four-day cap.
            for (char c : weekList.toCharArray()) {
                if(builder.indexOf(String.valueOf(c)) == -1){
                    builder.append(String.valueOf(c));
                    int pos = Integer.parseInt(String.valueOf(c));
                    selectWeekList.add(pos);
                }
            }
        }
    }

    @Override
    public boolean modifyWeekItemListWithPos(int pos) {
        boolean ifUpdateSuccessfully = false;
        // Day 7 is stored as 0, so both values refer to the same entry.
        int realWeekPos = pos == 7 ? 0 : pos;
        if(selectWeekList.contains(realWeekPos)){
            // builder and the list are updated together to stay in sync, and a day already
            // selected is toggled off.
            builder.deleteCharAt(builder.indexOf("" + realWeekPos));
            if(selectWeekList.contains(realWeekPos)){
                selectWeekList.remove(Integer.valueOf(realWeekPos));
                ifUpdateSuccessfully = true;
            }
        }else {
            // A fifth day is refused and false is returned. ifShowCountMaxToast reports this same
            // case, so the view can explain it.
            if(selectWeekList.size() == 4){
                ifUpdateSuccessfully = false;
            }else {
                builder.append(realWeekPos);
                if(!selectWeekList.contains(realWeekPos)){
                    if(selectWeekList.size() != 4){
                        selectWeekList.add(realWeekPos);
                        ifUpdateSuccessfully = true;
                    }
                }

            }
        }
        return ifUpdateSuccessfully;
    }

    @Override
    public boolean ifShowCountMaxToast(int pos) {
        // True only when four days are chosen and the tapped day is not one of them, for example
        // list [1,2,3,4] with pos 5.
        return selectWeekList.size() == 4 && !selectWeekList.contains(pos == 7 ? 0 : pos);
    }

    @Override
    public String getSelectWeeks() {
        // Digits appear in the order they were added, not sorted: "531" stays "531".
        return builder.toString();
    }

    @Override
    public String getSelectWeeksParam() {
        StringBuilder str = new StringBuilder();
        // Joins the list with dashes and drops the last one: [1,3,5] becomes "1-3-5", and an empty
        // list returns "".
        for (int i = 0; i < selectWeekList.size(); i++) {
            str.append(selectWeekList.get(i));
            str.append("-");
        }
        if(str.length() == 0){
            return "";
        }
        return str.replace(str.length() - 1, str.length(), "").toString();
    }

    @Override
    public int getSelectHour() {
        return selectHour;
    }

    @Override
    public int getSelectMinute() {
        return selectMinute;
    }

    @Override
    public String getSelectTime() {
        // No padding here: 7 and 5 give "7:5", and unset values give "-1:-1".
        return selectHour + ":" + selectMinute;
    }

    @Override
    public void saveLongTermCarePlanCNToSp() {
        // The text built from the chosen weekdays is stored locally under the current uid.
        String finalStr = AlarmUtils.calculateCarePlanTimeInWeek(selectWeekList);
        UserProfileConfig.INSTANCE.saveLongTermSkinCarePlanCN(TokenConfig.getUid(),finalStr);//存入本地
    }

    @Override
    public String getUserId(){
        // Reads the tag from initData, so calling it earlier throws NullPointerException.
        return tag.getUid();
    }

    @Override
    public ArrayList<Integer> getSelectWeekList() {
        return selectWeekList;
    }

    @Override
    public void postSkinCarePlanToServer(Context activity, String tag, String param, String alarmTime, CommonCallback<String> callBack) {
        // Posts the plan text and alarm time to the relative path Health2Skindata/addPlan, tagged
        // so the request can be matched later.
        OkHttpHelper.post(activity).host("Health2Skindata/addPlan").tag(tag).addParams("plan",param)
                .addParams("alarm_ctime",alarmTime).build(callBack);
    }
}
