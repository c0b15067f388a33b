/*
 * Defines the contract for a nursing position screen. View binds a NursingPositionBean, supplies
 * the nursing plans, reacts to a position TextView and starts the video screen with three
 * durations, alongside the usual permission and connection dialogs. Mode fetches the bean by plan
 * id, model and date through a CommonCallback, and stores and returns it. It also exposes three
 * base and three extra duration parts and keeps selection state and duration totals as positions
 * are checked.
 */
package com.calladex.health.function.skincare.model;

import android.content.Context;
import android.widget.TextView;

import com.calladex.health.function.plan.skin.model.Nursing;
import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.widget.DialogCallBack;

import java.util.List;

public class NursingPositionContract {

    public interface View extends BaseView{
        /**
         * 绑定网络数据
         */
        void setNetDataPosition(NursingPositionBean entity);

        /**
         * 获取护理方案列表
         */
        List<Nursing.NursingPlan> getNursingPlans();

        /**
         * 计算后的具体护理位置显示
         */
        void positionClick(TextView textView);

        /**
         * The three durations are doubles while Mode's duration getters return int, so whatever
         * connects the two widens the values.
         */
        void startNursingVideoActivity(NursingPositionBean entity, double durationPart1, double durationPart2,
                                       double durationPart3);

        void finishActivity();

        void requestPermissionDialog();
        void showOpenLocationDialog();
        void checkPermission();
        void showOpenBluetoothDialog();
        void dismissOpenBluetoothDialog();
        void showConfigScaleDialog();
        void dismissConfigScaleDialog();
        void showConnectingScaleDialog();
        void dismissConnectingScaleDialog();
        void showConnectTimeOutDialog(DialogCallBack callBack);
        void dismissConnectTimeOutDialog();
        void showModelSyncFailedDialog(DialogCallBack callBack);
        void dismissModelSyncFailedDialog();

    }

    /**
     * Declares no Context-free fetch, so a Context must be available when loading position data.
     */
    public interface Mode{

        /**
         * 获取点击详情后获取的数据实体
         */
        void getNursingPositionDataFromNet(Context context, String nursingPlanId, String model, String date,
                                           CommonCallback<NursingPositionBean> callback);
        /**
         * 设置详情网络实体
         */
        void setNursingPositionEntity(NursingPositionBean entity);
        NursingPositionBean getNursingPositionBean();
        /**
         * Each of the three base parts has a matching Extra getter below.
         */
        int getCareModelDurationPart1();
        int getCareModelDurationPart2();
        int getCareModelDurationPart3();
        int getSkinCareDurationPart1Extra();
        int getSkinCareDurationPart2Extra();
        int getSkinCareDurationPart3Extra();
        /**
         *  在内部设置视频url，文字等信息
         */
        NursingPositionBean setVedioInfoList();
        /**
         * isChecked is the checked state of the position named by selectPosName.
         */
        void onItemChecked(boolean isChecked,String selectPosName);
        /**
         * Takes the fetched entity to set up the duration list that the calculate methods below
         * work on.
         */
        void initCareDurationList(NursingPositionBean entity);
        /**
         * isAddition chooses between adding and removing sec for the position named by name.
         */
        void calculateCareDuration(int sec, String name, boolean isAddition);
        void calculateExtraTime();
        void calculateKeyPositionCareDuration(List<NursingPositionBean.PositionInfo> list);
        /**
         * Count of positions currently selected, as tracked through onItemChecked.
         */
        int getSelectCount();
    }
}
