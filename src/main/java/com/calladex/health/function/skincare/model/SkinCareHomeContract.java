/*
 * Declares the skincare home screen contract. Model keeps the latest Skincare response and a
 * flattened list of care records that grows page by page. It also keeps a map from list positions
 * to thresholds that drives the pinned date header as the list scrolls. View renders the status
 * circle, the user list adapter and that header, and opens the follow-up screens and dialogs. A
 * presenter loads or deletes records through Model's network calls, then copies the results into
 * Model's list and View's adapter.
 */
package com.calladex.health.function.skincare.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.home.model.SimpleInfo;
import com.calladex.health.function.skincare.adapter.SkinUserIndexAdapter;
import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.widget.DialogCallBack;

import java.util.HashMap;
import java.util.List;

public interface SkinCareHomeContract {

    interface Model {

        Skincare getSkinCareEntity();

        void setSkinCareEntity(Skincare skinCareEntity);

        boolean isEmptyOfSkinCareEntity();

        int parseCurrentSkinCareStatus();

        int getSkinCareDataListFirstSid();

        /**
         * Returns four ints. The first three are string resource ids for the circle text, and the
         * last is the number of days until the next care day taken from remind_sleep.
         */
        int[] calculateCircleContentWithNoCareTime(String remind_sleep);

        void loadSkinCareList(Context context, String TAG, String ctime, CommonCallback<Skincare> callback);

        List<Skincare.SkincareData> transformToSkinDataList(Skincare skinCareEntity);

        /**
         * In SkinCareHomeModelImpl this returns true when the list holds at least one item.
         */
        boolean judgeSkinDataListIsEmpty();

        void replaceSkinDataList(List<Skincare.SkincareData> list);

        void appendAllToSkinDataList(List<Skincare.SkincareData> list);

        String getLatestTimeOfSkinDataList();

        int getSkinDataListSize();

        String getSkinDataListFirstDate();

        Skincare.SkincareData getSkinDataListFirstItem();

        Skincare.SkincareData getSkinDataWithIndex(int i);

        void putItemThresHoldWithPos(int pos, int threshhold);

        int getItemThresHoldWithPos(int pos);

        /**
         * Must run after the thresholds are put and before scrollComput, which reads what it
         * builds.
         */
        void generateOtherThresHoldSet();

        /**
         * Returns the threshold position whose section holds firstPos; lastTopPosition tells it
         * which way the list scrolled.
         */
        int scrollComput(int firstPos, int lastTopPosition);

        void deleteCareListItem(Context context, String TAG, int sid, CommonCallback<NormalBean> callback);

        void deleteCareItemFromList(Skincare.SkincareData skincareData);
    }

    interface View extends BaseView {
        void updateCirclePanel(HashMap<String, String> circle);

        void setSimpleInfo(SimpleInfo arg);

        void setStatusView(float statusHeightWithAlpha);

        void setTopBg(Drawable drawable);

        void setTopBar(boolean isPin);

        void updateUserIndexAdapter();

        void clearUserIndexAdapter();

        void onLoadMoreRefresh();

        void setNotifyListDateItem(String date, float topY);

        void addInfoToUserIndexAdapter(Skincare.SkincareData skincareData);

        void updateListDateNotifyItem(String date, int anchor, int offset);

        List<Integer> getAdapterSeparatorPosList();

        void addSeparatorToUserIndexAdapter(String separator);

        Object getRecylerItemTagWithPos(int pos);

        void showCareDetailDialog(int pos);

        void showDeleteDialog(DialogCallBack callBack);

        void showNoMoreDataToast();

        void startWelcomeActivity();

        void startLongtermActivity();

        void startLongtermActivityForResult();

        void startMoringActivity();

        void finishActivity();

        void changeUIFonts();

        void handleCirclePanel(Skincare skinCareEntity);

        void startUserInfoActivity(UserTag userTag);

        int getItemTopWithIndex(int i);

        void deleteTargetLabel(User notifyUser);

        void deleteCareListItem(SkinUserIndexAdapter.Item targetItem);
    }
}
