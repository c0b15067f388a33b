package com.calladex.health.function.pregnancy.interfaces;

import com.calladex.health.function.pregnancy.model.PreconceptionSyncBean;
import com.calladex.health.lib.base.BaseView;
import com.calladex.health.widget.DialogCallBack;

import java.util.List;

/**
 * @描述 孕前、孕中同步测温 infrared view层接口
 */
public interface PreconceptionSyncView extends BaseView {

    /**
     * 显示或隐藏 底部删除或移回的按钮
     *
     * @param bottomCancel 0 隐藏 1 显示
     */
    void bottomLayoutIsShow(int bottomCancel);

    /**
     * 设置item的选择状态
     *
     * @param isSelect 是否选择
     */
    void clickItemSetView(boolean isSelect);

    /**
     * 通知适配器刷新
     */
    void notifyDataSetChanged();

    /**
     * 添加数据
     *
     * @param list 数据
     */
    void setForeHeadSyncMeasureListData(List<PreconceptionSyncBean> list);

    /**
     * 全选操作
     */
    void selectAllItem();

    /**
     * 显示空界面
     */
    void showNullPage();

    /**
     * Dismisses the bottom dialog.
     */
    void finishBottomDialog();

    /**
     * Called with the index of the bottom item that was tapped.
     */
    void bottomItemClick(int index);

    void clickBackButton();

    void backFinishActivity();

    void measureUseHelpDialog();

    /**
     * The user's choice in this dialog is reported back through dialogCallBack.
     */
    void showCleanDataOrNextDialog(DialogCallBack dialogCallBack);

}
