/*
 * Pairs the ForeHeadSyncMeasureMode model, whose three calls report through CommonCallback, with
 * the ForeHeadSyncMeasureView interface, which receives the ForeHeadSyncMeasureBean list along
 * with dialog and selection updates.
 */
package com.calladex.health.function.forehead.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.widget.DialogCallBack;

import java.util.List;

public class ForeHeadSyncMeasureContract {
    public static interface ForeHeadSyncMeasureMode {
        /**
         * Same signature as cleanNotDistributeData in ForeheadMainContract.Model.
         */
        void cleanNotDistributeData(Context context, String uid, CommonCallback<String> callback);

        /**
         * Takes both uid and goalUid, plus distribute and id strings, and reports a plain string
         * result.
         */
        void listForeHeadDistribute(Context context, String uid, String goalUid, String distribute, String id, CommonCallback<String> callback);

        /**
         * Same signature as loadForeHeadSyncMeasureData in ForeheadMainContract.Model; its list
         * result is the type setForeHeadSyncMeasureListData takes.
         */
        void loadForeHeadSyncMeasureData(Context context, String uid, CommonCallback<List<ForeHeadSyncMeasureBean>> callback);
    }

    /**
     * 视图接口
     */
    public interface ForeHeadSyncMeasureView extends BaseView {

        void setForeHeadSyncMeasureListData(List<ForeHeadSyncMeasureBean> list);

        void finishBottomDialog();

        void selectAllItem();

        void clickItemSetView(boolean selected);

        void bottomLayoutIsShow(int clickType);

        void showCleanDataOrNextDialog(DialogCallBack cleanBack);

        void notifyDataSetChanged();

        void bottomItemClick(int chosePosition);

        void showNullPage();

        void backFinishActivity();

        void clickBackButton();

        void measureUseHelpDialog();
    }
}
