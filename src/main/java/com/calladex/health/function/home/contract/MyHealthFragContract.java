/*
 * Declares the model-view contract for the health card screen. The model turns reading lists into
 * chart lines, where each inner list of Entry points is one unbroken line. For each metric it
 * exposes a min and a max through separate no-argument getters. Card data is requested over the
 * network and delivered to a callback. The view removes or replaces cards, ends a refresh, opens
 * urls in the app or in the system browser, and reports a lack of network.
 */
package com.calladex.health.function.home.contract;

import android.content.Context;

import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.home.model.ForeHeadEntity;
import com.calladex.health.function.home.model.HeartRateEntity;
import com.calladex.health.function.home.model.HomeCard;
import com.calladex.health.function.home.model.HomeCardArr;
import com.calladex.health.function.home.model.PreconceptionTemperature;
import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface MyHealthFragContract {
    interface MyHealthModel {
        List<List<Entry>> getWeightChartData(UserTag current);

        float getRecent7dayMinWeight();

        float getRecent7dayMaxWeight();

        String generateRecentWeightDateStr();

        /**
         * MyHealthModelImpl uses the first String as the request tag, not as a master value, and
         * delivers the cards through the callback.
         */
        HomeCard getMyHealthCardData(Context context, String master, String master1, String uid, CommonCallback<HomeCardArr> callback);

        List<List<Entry>> getForeHeadChartData(List<ForeHeadEntity.ListBean> list);

        float getRecent7dayMinTemperature();

        float getRecent7dayMaxTemperature();

        List<List<Entry>> getFetalChartData(List<String> items);

        List<List<Entry>> getPreconceptionChartData(List<PreconceptionTemperature> preconceptionTemperatureArrayList);

        List<List<Entry>> getHeartChartData(List<HeartRateEntity.HeartRateDataBean> heartRateDataList);

        float getRecent7dayMinHeart();

        float getRecent7dayMaxHeart();

        float getRecent7dayMinPreconception();

        float getRecent7dayMaxPreconception();

        float getRecent7dayMinFetal();

        float getRecent7dayMaxFetal();
    }

    interface MyHealthView extends BaseView{
        void removeCard(int position);

        void replaceHomeCardInList(HomeCard homeCard, boolean delete);

        void refreshFinish();

        void startToAppWebActivity(String url);

        void openUrlWithSystemBrowser(String url);

        void withoutNetwork();
    }
}
