package com.calladex.health.function.nutrition.presenter;

import android.content.Context;

import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.function.nutrition.model.YingYangCalenderContract;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.builder.PostBuilder;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class YingYangCalenderPresenter extends BaseModelPresenter<YingYangCalenderContract.View> {

    /**
     * This list is cleared on each successful requestDataList call before its dates are
     * added.
     */
    private List<String> daysHasThingList = new ArrayList<>();

    /**
     * 获取记录日期列表
     *
     * @param context
     */
    public void requestDataList(Context context) {
        PostBuilder builder = OkHttpHelper.post(context).singleRequest(true).host("Health2Nutrition/getRecordDate").tag(TAG).addParams("master", TokenConfig.getMaster()).addParams("uid", TokenConfig.getUid());
        builder.build(new CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (s == null) {
                    return;
                }
                try {
                    // The body must be a JSON array of date strings. Each one is stored as
                    // yyyy-MM-dd, the form the calendar view looks days up by.
                    JSONArray dates = new JSONArray(s);
                    daysHasThingList.clear();
                    for (int i = 0; i < dates.length(); i++) {
                        String DateTime = (String) dates.get(i);
                        String day = DateUtils.INSTANCE.dayToDaysFormate(DateTime, 0);
                        daysHasThingList.add(day);
                    }
                    // The view gets the presenter's own list instance. On a JSONException the
                    // stack trace is printed and setDataList is skipped.
                    getView().setDataList(daysHasThingList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
