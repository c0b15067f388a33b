/*
 * Declares the contract between the home screen's presenter and its view. The presenter sets up
 * and fills the record list, inserts and removes single Data records, and saves and restores its
 * state through a Bundle. The view exposes setters that render parts of the home screen and start
 * methods that open other screens, several keyed by a UserTag.
 */
package com.calladex.health.function.home.adapter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Animation;

import com.calladex.health.db.model.data.Data;
import com.calladex.health.db.model.data.WeightTag;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.home.model.RecentInfo;
import com.calladex.health.function.home.model.SimpleInfo;
import com.calladex.health.function.home.model.TargetInfo;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.bluetooth.device.BodyFat.CheckResult;
import com.calladex.health.widget.DialogCallBack;

import java.util.List;

public interface HomeContract {
    /**
     * Typed to the nested View below, so the presenter is bound to this screen's view methods.
     */
    interface Presenter extends BaseContract.Presenter<View> {
        void initRecyclerView(RecyclerView recyclerView);

        /**
         * Written fully qualified because the simple name View inside this contract means the
         * nested interface.
         */
        void initAdapter(android.view.View headerView);

        boolean refresh();

        /**
         * insertData and removeData each take one Data record rather than a whole list.
         */
        void insertData(Data data);

        void removeData(Data data);

        /**
         * Called with the Bundle used when state is saved; onRestoreInstance reads it back, so
         * both must agree on the keys they use.
         */
        void onSavedInstance(Bundle bundle);

        void onRestoreInstance(Bundle bundle);
    }

    /**
     * Methods fall into two groups: setters that render home screen pieces, and start methods that
     * open other screens.
     */
    interface View extends BaseContract.View {
        RecyclerView getRecyclerView();

        // 更新绑定状态
        void refreshBoundStatus();

        // 是否显示右上角小圆点
        void setRedDot(boolean isAdd);

        // 设置添加按钮
        void setAddBtn(Animation animation, @DrawableRes int defaultImage);

        // 设置状态栏
        void setStatusView(float alpha);

        // 设置背景
        void setTopBg(Drawable drawable);

        // 设置中间头部(最新数据)
        void setTopView(RecentInfo top, boolean isGone);

        // 设置中间头部(目标)
        void setTargetView(TargetInfo targetInfo, WeightTag todayInfo);

        // 设置是否显示中间头部
        void setTopBar(boolean isGone);

        // 设置列表为空提示
        void setNoDataView(boolean isChild, float scaleY, boolean isHide);

        // 设置开启抽屉功能
        void setDrawerLayout(boolean enable);

        // 设置头部数据
        void setSimpleInfo(SimpleInfo simpleInfo);

        // 日期条滑动变化
        void onDateBarScroll(float scrollXPercent, String datepickerText);

        // 删除目标标签
        void deleteTargetLabel(User mUser);

        // 显示提示弹窗
        void showTipsDialog(int reportTotalTimes);

        // 显示删除弹窗
        void showDeleteDialog(DialogCallBack dialogCallBack);

        // 开始选择设备界面
        void startChoseDeviceActivity();

        // 开始选择用户页面
        void startChoseUserActivity();

        // 开始列表页面
        void startUserListActivity();

        // 开始测量页面
        void startMeasureActivity();

        // 开始输入页面
        void startInputActivity();

        // 开始设置页面
        void startSettingActivity();

        // 开始数据页面(包括单体数据 成长曲线 目标阶段)
        void startDataActivity(UserTag userTag);

        // 开始成人单体数据页面
        void startWeightDataActivity(UserTag userTag, String measureTime, List<CheckResult> checkResultsList);

        // 开始多用户信息页面
        void startUserInfoActivity(UserTag userTag);

        // 开始设置目标页面
        void startSetTargetActivity(UserTag userTag);

        // 开始设备信息页面
        void startDeviceInfoActivity(int tutorialAlertVisibleTimes);
    }
}
