/*
 * Declares the history screen's view and model. The model turns a WeightPlanHistoryBean page into
 * Item rows and reports a ctime through getCTime. The view takes the rows, ends pull-down refresh
 * or pull-up loading with a size, removes an item, shows a delete dialog and is told of changes.
 */
package com.calladex.health.function.plan.weight.model;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.widget.DialogCallBack;

import java.util.List;

public interface WeightPlanHistoryContract {
    interface WeightPlanHistoryView extends BaseView {
        //设置历史计划列表数据
        void setHistoryPlanListData(List<Item> items);
        //刷新完成
        void finishRefresh(int totalSize, boolean isPullDown);
        //加载完成
        void finishLoadmore(int listSize, boolean isPullUp);

        void removeItem(Item item);

        void finishActivity();

        void showDeleteDialog(DialogCallBack callBack);

        void notifyChanged();
    }

    interface WeightPlanHistoryModel {
        /**
         * 處理歷史紀錄數據
         */
        List<Item> handleHisttoryListData(WeightPlanHistoryBean listBean, int startTime);

        long getCTime();
    }
}
