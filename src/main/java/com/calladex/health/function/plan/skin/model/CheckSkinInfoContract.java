/*
 * Declares the two sides of the skin information check screen: a view that is driven through
 * dialogs, text setters and visibility setters, and a model that holds the answers. The model
 * keeps wrinkle scores by area key and the other skin items by type, fills them from a saved
 * result, and then either posts them through saveData with a callback or stores them in the user
 * profile.
 */
package com.calladex.health.function.plan.skin.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.widget.ColumnView;

import java.util.List;
import java.util.Map;

public interface CheckSkinInfoContract {
    /**
     * Visibility arguments are plain ints, and text and image views are picked by id, so one
     * setter serves many widgets.
     */
    interface CheckSkinInfoView extends BaseView {
        void createCommonDialog(int type, int defaultSelection, String[] text);
        void changeSaveButtonText(String text);
        void setSaveButtonVisibility(int visibillity);
        void setSaveEnabled(boolean enabled);
        void setTextViewVisibility(int id,int visibility);
        void setTextViewText(int id,String text);
        void setImageViewVisibility(int id,int visibility);
        void setBottomNoticeLabelVisibility(int visibility);
        void showColumnDialog(List<ColumnView.ColumnData> list);
        void changeTitleBanner();
        void showTestBottomDialog(int type, List<TestSkinQuestion> testSkinQuestions);
        void showInputSkinDialog(Map<Integer,Integer> map);
        void createResultDialog(int score, int howToShowQid);
        void finishActivity();
        void startSkinCarePlanActivity();
    }
    /**
     * In the implementation, the wrinkle maps use area keys 0 to 4 and the other item maps use
     * types 1 to 4. initAllDatas must run first, because the getters read the maps it fills.
     */
    interface CheckSkinInfoModel {
        void initAllDatas(Context context);
        Map<Integer,Integer> getWrinkleScore();
        int getWrinkleLevel(int key);
        boolean checkIfFillAllQuestions();
        void changeWrinkleScoreMap();
        List<ColumnView.ColumnData> getColumnDataList(String[] positions,Map<Integer, Integer> map);
        String[] getSkinTypeStrArr(int pos);
        Integer getOtherItemResTypeWithType(int type);
        void saveSingleOtherItemResType(int type, int resIndex);
        void saveSingleOtherItemResScore(int type, float score);
        float getSingleOtherItemResScore(int type);
        int getSingleOtherItemResLevel(int type);
        void clearWrinkleData();
        List<TestSkinQuestion> getQuestionsList(int hotIndex);
        void saveData(Context context, String tag, CommonCallback<NormalBean> callBack);
        void saveSingleOtherItemResScoreTemp(int index,float otherItemScore);
        float getOtherItemDefaultScoreOfLevel(int index,int pos);
        void saveTestDataToUserProfile();
    }
}
