/*
 * Declares how the weigh-scale screen and its presenter talk to each other. View lists what the
 * presenter can make the screen show or open, and Presenter lists the calls the screen makes into
 * it. The record list itself reaches the screen as a UserIndexAdapter through setRecylerAdapter,
 * and the RecyclerView comes back through getRecyclerView and initRecyclerView.
 */
package com.calladex.health.function.weight.adapter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.animation.Animation;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.db.model.data.Data;
import com.calladex.health.db.model.data.WeightTag;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.home.model.RecentInfo;
import com.calladex.health.function.home.model.SimpleInfo;
import com.calladex.health.function.home.model.TargetInfo;
import com.calladex.health.function.home.model.WeightPlanCard;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.bluetooth.device.BodyFat.CheckResult;
import com.calladex.health.widget.DialogCallBack;

import java.util.List;

public interface WeighScaleDeviceContract {
    /**
     * Inside this contract the name View refers to this interface and not android.view.View, which
     * is why Presenter.initAdapter writes the platform class out in full.
     */
    interface View extends BaseView {

        void startWeightPlanDescribeActivity(UserTag userTag,int type);
        void setTopBg(Drawable drawable);

        void setStatusView(float status);

        /**
         * 数据录入时
         */
        void startInputActivity(int type);
        void startMeasureActivity(int type);
        void startDeviceInfoActivity(int type);
        void startBindAndBuyActivity(int type);
        void refreshBoundStatus();
        void startUserInfoActivity(UserTag tag);
        void startDataActivity(UserTag tag, int type);

        /**
         * date and resultList may be null; resultList has the type that UserIndexAdapter keeps in
         * Item.tag for body-fat rows.
         */
        void startWeightDataActivity(UserTag tag, @Nullable String date, int type, @Nullable List<CheckResult> resultList);

        void startUserListActivity();

        void startSettingActivity();

        void startChoseUserActivity();

        void startChoseDeviceActivity();

        void setSimpleInfo(SimpleInfo simpleInfo);

        /**
         * Takes the concrete UserIndexAdapter, not any RecyclerView adapter.
         */
        void setRecylerAdapter(UserIndexAdapter adapter);

        void setTopBar(boolean isShow);

        void setAddBtn(Animation anim, int visibility);

        void setTopView(List<Data> datas, RecentInfo info, boolean isAll);



        /**
         * 获取数据区域RecyclerView
         */
        RecyclerView getRecyclerView();

        void showDeleteDialog(DialogCallBack callBack);

        /**
         * 删除目标标签
         */
        void deleteTargetLabel(User user);

        /**
         * 显示无数据界面或者恢复至初始界面
         */
        void setNoDataView(boolean hasUnread, float count, boolean check, int type);

        void setRedDot(boolean isNeedShow);



        /**
         * 结束该界面
         */
        void finishActivity();

        void clearPic();

        void setDrawerLayout(boolean isOpen);

        void setTargetView(TargetInfo targetInfo, WeightTag tag, int status, int unit, WeightPlanCard card);

        /**
         * @param position 图表的进度
         * @param dateStr 当前图表选中的日期
         */
        void onDateBarScroll(float position,String dateStr);

        void showTipsDialog(int id, boolean isFirst);
    }

    interface Presenter extends BaseContract.Presenter<WeighScaleDeviceContract.View> {
        /**
         * UserIndexAdapter's constructor takes the header view that is shown at position 0 of its
         * list.
         */
        void initAdapter(android.view.View headerView);

        void initRecyclerView(RecyclerView list);

        /**
         * Takes the same Data type that UserIndexAdapter holds in its record rows and accepts in
         * add.
         */
        void removeData(Data data);

        void insertData(Data data);

        /**
         * Together with onRestoreInstance, this follows Android's save and restore of instance
         * state through a Bundle.
         */
        void onSavedInstance(Bundle outState);

        void onRestoreInstance(Bundle saveInstance);

        boolean refresh();
    }
}
