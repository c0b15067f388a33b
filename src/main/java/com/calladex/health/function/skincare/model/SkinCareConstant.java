/*
 * Holds the current nursing plan as static state shared across skincare screens.
 * setNursingPositionEntity must run first to fill the lists. selectPositionStatus then toggles
 * daily positions, and setVedioInfoList zeroes the frequencies of unselected daily positions in
 * all three plan lists. clearAll empties and nulls every list, after which the other methods throw
 * until the state is set again.
 */
package com.calladex.health.function.skincare.model;

import com.calladex.health.lib.utils.ListUtil;

import java.io.Serializable;
import java.util.List;

public class SkinCareConstant implements Serializable {


    // 重点护理部位
    public static List<NursingPositionBean.PositionInfo> keyCarePosition;

    // 每日护理部位
    public static List<NursingPositionBean.PositionInfo> selectDailyPosition;

    // 虚弱肌肤方案
    public static List<NursingPositionBean.VedioInfo> weakSkinModel;
    //抗衰方案
    public static List<NursingPositionBean.VedioInfo> resistAgeingModel;
    //塑型方案
    public static List<NursingPositionBean.VedioInfo> compactLiftModel;

    public static void setNursingPositionEntity(NursingPositionBean nursingPositionEntity) {
        // A null bean leaves any earlier state unchanged.
        if (nursingPositionEntity == null)
            return;

        keyCarePosition = ListUtil.copy(nursingPositionEntity.getKey());

        selectDailyPosition = ListUtil.copy(nursingPositionEntity.getDaily());

        //设置默认选中的重点护理部位
        for(NursingPositionBean.PositionInfo entitiy : keyCarePosition) {
            entitiy.setStatus(1);
        }

        //获取虚弱方案、抗衰方案、塑型方案的护理部位（眼睛、下巴、额头、脸颊、颈部）列表
        weakSkinModel = ListUtil.copy(nursingPositionEntity.getLength().get(0));
        resistAgeingModel = ListUtil.copy(nursingPositionEntity.getLength().get(1));
        compactLiftModel = ListUtil.copy(nursingPositionEntity.getLength().get(2));

    }

    public static void selectPositionStatus(boolean isDailyPlanSelected, String type) {
        // Updates only the first daily position whose type equals type, and with no match nothing
        // changes. getType() must not return null.
        for(NursingPositionBean.PositionInfo entitiy : selectDailyPosition) {
            // 选中或取消选中每日护理方案部位
            if(entitiy.getType().equals(type)) {
                entitiy.setStatus(isDailyPlanSelected ? 1 : 0);
                break;
            }
        }
    }

    /**
     * 设置每天护理方案内容
     */
    public static void setVedioInfoList(){
        for(NursingPositionBean.PositionInfo entity : selectDailyPosition) {
            if (entity.getStatus() == 0) {
                clearAllPositionCareFrequencyWithType(entity.getType());
            }
        }
    }

    private static void clearAllPositionCareFrequencyWithType(String type) {
        // Maps a position type to its slot in each plan list, so each list must hold forehead,
        // eye, cheek, mandible and neck in that order. An unknown type stays -1 and nothing is
        // cleared. For example, an unselected "cheek" zeroes the frequency at index 2 of all three
        // lists.
        int position = -1;
        if ("forehead".equals(type)) {
            position = 0;
        } else if ("eye".equals(type)) {
            position = 1;
        } else if ("cheek".equals(type)) {
            position = 2;
        } else if ("mandible".equals(type)) {
            position = 3;
        } else if ("neck".equals(type)) {
            position = 4;
        }
        if (position != -1 && position < 5) {
            weakSkinModel.get(position).setFrequency(0);
            resistAgeingModel.get(position).setFrequency(0);
            compactLiftModel.get(position).setFrequency(0);
        }
    }

    public static void clearAll() {
        keyCarePosition.clear();
        selectDailyPosition.clear();

        weakSkinModel.clear();
        resistAgeingModel.clear();
        compactLiftModel.clear();

        keyCarePosition = null;
        selectDailyPosition = null;
        weakSkinModel = null;
        resistAgeingModel = null;
        compactLiftModel = null;
        Runtime.getRuntime().gc();
    }

}
