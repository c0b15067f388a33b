/*
 * Declares the view and model of the running-plan screen. The model converts weight points into
 * lists of chart entries and makes two network calls keyed by stid, master and uid, one loading a
 * WeightPlanRes and one ending the plan with an EndWeightPlanBean, both answered through a
 * CommonCallback. The view binds the plan and a SimpleInfo, switches share modes, shows an
 * end-plan dialog and opens the detail screen for an stid.
 */
package com.calladex.health.function.plan.weight.model;

import android.content.Context;

import com.calladex.health.function.home.model.SimpleInfo;
import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.widget.DialogCallBack;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface WeightPlanExcuteContract {
    interface WeightPlanExcuteView extends BaseView {
        void setSimpleInfo(SimpleInfo simpleInfo);

        void switchToShareModel(int type);

        void bindViewsWithData1(WeightPlanRes weightPlanRes);

        void controlShareTabsLayout(int modelState);

        void finishActivity();


        void showEndPlanDialog(DialogCallBack callBack);

        void startWeightPlanDetailActivity(String stid);

        void shareSuccessHideTitleAndFoot();

    }

    interface WeightPlanExcuteModel {

        //解析折线图表数据
        List<List<Entry>> getWeightChartData(List<WeightPlanRes.WeightPoint> listBean);

        //从网络加载数据
        void loadPlanExcuteDataFormNet(Context context, String tag, String stid, String master, String uid, CommonCallback<WeightPlanRes> callback);

        void endWeightPlanForNet(Context context, String tag, String stid, String master, String uid, CommonCallback<EndWeightPlanBean> callback);
    }
}
