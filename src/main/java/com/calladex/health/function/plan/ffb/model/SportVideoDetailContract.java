package com.calladex.health.function.plan.ffb.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

import java.util.List;

/**
 * Contract for the workout detail screen shown before playback.
 */
public class SportVideoDetailContract {

    public interface View extends BaseView {

        public void setDetailData(SportDetailModel detailModel, List<Integer> list, String folderPath);

        public void clickProgressLayout();

        public void goBack();

    }


    public interface Model {

        /**
         * Takes the same identifying parameters as addProgress: stage_flag, grade, master, uid and
         * extra.
         */
        public void requestDetail(Context context, String stage_flag, String grade, String master,String uid,String extra, final CommonCallback<SportDetailModel> callback);

        public void addProgress(Context context, String stage_flag, String grade, String master,String uid,String extra, final CommonCallback<String> callback);

    }

}
