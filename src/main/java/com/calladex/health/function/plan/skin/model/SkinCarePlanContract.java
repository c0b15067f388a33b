/*
 * Declares the two sides of the skin care plan screen. The model loads the current user, requests
 * the nursing plan through a CommonCallback, and turns a skin reading into a segment type and then
 * into an icon. The view receives the header, plan list, footer segments, care days and selected
 * parts, and handles navigation, dialogs and the activity result.
 */
package com.calladex.health.function.plan.skin.model;

import android.content.Context;

import com.calladex.health.function.plan.skin.adapter.WeekDay;
import com.calladex.health.function.skincare.interfaces.BaseSkinCareView;
import com.calladex.health.function.skincare.model.NursingPositionBean;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

import java.util.List;

public interface SkinCarePlanContract {

    interface SkinCarePlanModel{

        void initUserInfo();

        String getUserId();

        /**
         * 得到护肤方案
         * */
        void requestSkinCarePlan(Context mContext, String tag, CommonCallback<Nursing> callback);

        /**
         * SkinCarePlanModelImpl maps type 1-4 to one field of the skin data and returns 0 for
         * other types. The result is meant to be passed on as the segment index of
         * getSkinIconWithSegmentType.
         */
        int calSkinSegmentType(int type, Nursing.NursingSkinData skinData);

        int getSkinIconWithSegmentType(int type, int skinDataType);
    }

    interface  SkinCarePlanView extends BaseSkinCareView{

        void setHeaderData(Nursing data);

        void setLongNursingPlanList(List<Nursing.NursingPlan> nursingPlan);

        List<NursingPositionBean.PositionInfo> getSelectedParts();

        void setNetDataPosition(NursingPositionBean postionData);

        void startToSetSkinDataActivity();

        void startNursingPositionActivity();

        void finishActivity();

        void jump(SmartSkincareBean bean);

        void startSkinCareNoticeActForRes();

        void finishActivityWithNoAnim();

        /**
         * showEmptyView comes with the segment list and plan_id, so the footer can show an empty
         * state in place of segments.
         */
        void changeFooterView(List<Integer> segmentTypes, String plan_id, boolean showEmptyView);

        void showTooMuchSkinCareDialog(int length);

        void setResultFinish(boolean isSuccess);

        void setStartButtonVisibility(int startButtonVisibility);

        void refreshCareDay(List<WeekDay> careDays);
    }
}
