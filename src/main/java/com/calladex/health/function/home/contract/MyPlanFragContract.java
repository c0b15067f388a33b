/*
 * Declares the model-view contract for the plan screen. The model fetches plan cards over the
 * network into a callback and builds weight chart lines from plan points. It also supplies the
 * chart bounds and the first weighed point, which updateWeightPlanCard receives together with the
 * lines. Skin and FFB plan cards are handed to the view as they are.
 */
package com.calladex.health.function.home.contract;

import android.content.Context;

import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.home.model.FFBPlanCard;
import com.calladex.health.function.home.model.PlanCardArr;
import com.calladex.health.function.home.model.SkinPlanCard;
import com.calladex.health.function.home.model.WeightPlanCard;
import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface MyPlanFragContract {
    interface MyPlanModel {
        void loadDataFromNet(Context context, String master, UserTag userTag, CommonCallback<PlanCardArr> callback);

        List<List<Entry>> getWeightChartData(List<WeightPlanCard.WeightPoint> pointList);

        /**
         * Returns what the last getWeightChartData call wrote, so that call has to come first.
         */
        float[] getWeightPlanChartBounds();

        WeightPlanCard.WeightPoint getFirstWeightPoint(List<WeightPlanCard.WeightPoint> pointList);
    }

    interface MyPlanView extends BaseView{
        void updateSkinPlanCard(SkinPlanCard skinPlanCard, boolean needscroll);

        void updateFFBPlanCard(FFBPlanCard ffbPlanCard);

        void updateWeightPlanCard(WeightPlanCard weightPlanCard, List<List<Entry>> allEntryList, float[] weightBounds, WeightPlanCard.WeightPoint firstWeightPoint);
    }
}
