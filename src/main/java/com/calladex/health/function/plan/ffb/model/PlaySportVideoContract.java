/*
 * Interfaces for the workout video screen; PlaySportVideoPresenter hands the View the intent data,
 * routes clicks to it, and asks it to finish after a record is added.
 */
package com.calladex.health.function.plan.ffb.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

import java.util.List;

public class PlaySportVideoContract {

    public interface View extends BaseView {

        /**
         * list is the model's movement_detail list and folderPath is the intent's folderPath
         * extra, both passed through as they are.
         */
        public void setIntentData(SportDetailModel detailModel, List<SportDetailModel.MovementDetailEntity> list, String folderPath);

        public void showCloseActivityDialog();

        public void showPromptView();

        public void hindProgressLayout();

        public void changeOrientation();

        public void finishActivity();

        public void showPauseView(boolean isPause);

        /**
         * PlaySportVideoPresenter passes true from the play and back controls and false from the
         * rest layout.
         */
        public void showSportView(boolean isStart);


    }


    public interface Model {

        public void addRecord(Context context, String tag, String stage_flag, String grade, String uid, String master, CommonCallback<String> callback);
    }

}
