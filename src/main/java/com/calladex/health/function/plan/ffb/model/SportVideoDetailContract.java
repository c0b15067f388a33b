/*
 * Interfaces for the workout detail screen: the Model fetches a SportDetailModel and records
 * progress by stage and grade, and the View shows the model with a list of integers and a folder
 * path.
 */
package com.calladex.health.function.plan.ffb.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

import java.util.List;

public class SportVideoDetailContract {

    public interface View extends BaseView {

        public void setDetailData(SportDetailModel detailModel, List<Integer> list, String folderPath);

        public void clickProgressLayout();

        public void goBack();

    }


    public interface Model {

        /**
         * Takes the same parameters as addProgress: the request tag, stage_flag, grade, uid and
         * master.
         */
        public void requestDetail(Context context, String tag, String stage_flag, String grade, String uid,String master, final CommonCallback<SportDetailModel> callback);

        /**
         * Same request parameters as requestDetail, but the callback gets the raw response String
         * instead of a parsed model.
         */
        public void addProgress(Context context, String tag, String stage_flag, String grade, String uid,String master, final CommonCallback<String> callback);

    }

}
