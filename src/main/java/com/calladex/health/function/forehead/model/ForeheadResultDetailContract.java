/*
 * Declares the result-detail view and its model. The model loads one ForeHeadResultDetailBean by
 * uid and global_id. The view receives that bean through setViewData, alongside user info, share,
 * reference-range and alarm updates.
 */
package com.calladex.health.function.forehead.model;

import android.content.Context;

import com.calladex.health.function.home.model.SimpleInfo;
import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class ForeheadResultDetailContract {
    /**
     * view数据类接口
     */
    public interface ForeheadResultDetailView extends BaseView {

        void setViewData(ForeHeadResultDetailBean foreheadResultDetailBean);

        void setSimpleInfo(SimpleInfo mSimilInfo);

        /**
         * The context is passed in by the caller rather than kept by the view.
         */
        void showBottomPopup(Context mContext);

        void finishActivity();

        void switchToShareModel(int selectedIndex);

        void controlShareTabsLayout(int visibility);

        void setReferenceRangeSelected(int type);

        void shareSuccessHideTitleAndFoot();

        void setMedSuccess(int selectedIndex,int position);

        void saveAlarmSuccess(String dateStr,int hour);
    }

    /**
     * model数据获取接口
     */
    public interface ForeheadResultDetailMode{

        void loadForeHeadDataFromNet(Context context, String uid, String global_id, CommonCallback<ForeHeadResultDetailBean> foreheadResultDetailBeanCallback);

        /**
         * Takes a measureid instead of a global_id and reports a ForeHeadDistributionBean.
         */
        void foreHeadDistribution(Context context,String uid,String measureid,CommonCallback<ForeHeadDistributionBean> foreHeadDistributionBeanCallback);

    }
}
