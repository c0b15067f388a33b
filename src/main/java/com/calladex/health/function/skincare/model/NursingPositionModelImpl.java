/*
 * Keeps the state of one care-position selection and works out how long each of three care modes
 * will run. The bean from the position request goes to initCareDurationList, which clears the
 * totals, stores the key, daily and mode lists through setNursingPositionEntity, and builds one
 * type-to-duration map per non-empty mode list. calculateKeyPositionCareDuration and
 * calculateCareDuration then add or subtract position durations in three running totals,
 * onItemChecked tracks daily toggles and selectCount, and calculateExtraTime rebuilds switch
 * overheads from the selected positions. setVedioInfoList zeroes unselected daily positions and
 * packs the lists into a new bean.
 */
package com.calladex.health.function.skincare.model;

import android.content.Context;

import com.calladex.health.R;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All selection and duration state sits in instance fields shared across calls;
 * selectPositionStatus and clearAllPositionCareFrequencyWithType dereference the stored lists
 * directly, so they depend on setNursingPositionEntity having run.
 */
public class NursingPositionModelImpl implements NursingPositionContract.Mode {

    /**
     * calculateExtraTime adds one of these for each mode entry that matches a selected position
     * and has a non-zero frequency; forehead uses the first, eye and cheek share
     * EYE_SWITCH_DURATION, and every other type takes JAW_SWITCH_DURATION.
     */
    public static int FOREHEAD_SWITCH_DURATION = 4180;/* 前额切换时间*/
    public static int EYE_SWITCH_DURATION = 4364;/* 眼部切换时间*/
    public static int CHEEK_SWITCH_DURATION = 4364;/* 面颊切换时间*/
    public static int JAW_SWITCH_DURATION = 8360;/* 下颌切换时间*/
    public static int NECK_SWITCH_DURATION = 8360;/* 颈部切换时间*/
    /**
     * Multiplied by a per-position count in calculateExtraTime: frequency + 2 for forehead,
     * frequency * 2 + 2 for other types.
     */
    public static int EXTRA_DURATION = 300;/* 每跳周期2秒时多余的时间*/
    /**
     * initCareDurationList multiplies each entry's frequency by this, after doubling it for every
     * type except forehead; for example eye with frequency 3 gives 3 * 2 * 5062 = 30372.
     */
    public static int CYCLE_DURATION = 5062;/* 导入周期*/

   /**
    * Filled from length indexes 0, 1 and 2 by setNursingPositionEntity; calculateExtraTime scans
    * them, clearAllPositionCareFrequencyWithType zeroes entries in them, and setVedioInfoList puts
    * them back in the same order.
    */
   public List<NursingPositionBean.VedioInfo> weakSkinModel;/* 护理模式:敏肤舒缓模式 */
   public List<NursingPositionBean.VedioInfo> resistAgeingModel;/* 护理模式:抗初老模式 */
   public List<NursingPositionBean.VedioInfo> compactLiftModel;/* 护理模式:紧致提升模式 */
   /**
    * Daily positions carry status 1 when chosen and 0 when not; calculateExtraTime counts every
    * key position as selected whatever its status.
    */
   public List<NursingPositionBean.PositionInfo> selectDailyPosition;/* 选择每日护理部位局部变量数组 */
   public List<NursingPositionBean.PositionInfo> keyCarePosition;/* 重点护理部位局部变量数组 */
   /**
    * Maps are added only for non-empty mode lists, in the order received, and
    * calculateCareDuration applies map index 0, 1 and 2 to the first, second and third totals.
    */
   private List<Map<String, Integer>> modelDurationList = new ArrayList<>(3);
   /**
    * Changed only by calculateCareDuration, which clamps each at zero; initCareDurationList resets
    * them.
    */
   private int skinCareDurationPart1 = 0;/* 护理模式：敏肤舒缓模式 护理时间长度 */
   private int skinCareDurationPart2 = 0;/* 护理模式：抗初老模式 护理时间长度 */
   private int skinCareDurationPart3 = 0;/* 护理模式：紧致提升模式 护理时间长度 */
   /**
    * Rebuilt from zero on each calculateExtraTime call and also reset by initCareDurationList.
    */
   private int skinCareDurationPart1Extra = 0;/* 护理模式：敏肤舒缓模式 额外的时间长度 */
   private int skinCareDurationPart2Extra = 0;/* 护理模式：抗初老模式 额外的时间长度 */
   private int skinCareDurationPart3Extra = 0;/* 护理模式：紧致提升模式 额外的时间长度 */
   /**
    * Each key position on load, plus one per select and minus one per deselect in onItemChecked;
    * setVedioInfoList refuses to build a result while this is zero or less.
    */
   int selectCount = 0;
   /**
    * Last result of a successful setVedioInfoList call; a rejected call leaves it as it was, and
    * it is null before the first success.
    */
   public NursingPositionBean nursingPositionBean;

    @Override
    public void getNursingPositionDataFromNet(Context context, String tag, String isAllPosition, String upgrade, CommonCallback<NursingPositionBean> nursingPositionBeanCommonCallback) {
        // Sends isAllPosition as edition, upgrade as type and the bound device's skin scale type
        // as skin_version; the parsed bean reaches only the callback, and nothing in this class
        // stores it.
        OkHttpHelper.post(context)
                .host("Health2Skincare/position")
                .tag(tag)
                .addParams("edition", isAllPosition)
                .addParams("type", upgrade)
                .addParams("skin_version", BoundDevice.getCurrSkinScaleType() + "")
                .build(nursingPositionBeanCommonCallback);
    }

    /**
     * 初始化护理部位的导入时长
     * @param nursingPositionBean
     */
    @Override
    public void initCareDurationList(NursingPositionBean nursingPositionBean) {
        // A null bean or an empty length list returns before the reset, so totals, maps, lists and
        // selectCount keep their earlier values.
        if(nursingPositionBean == null){
            return;
        }

        if(nursingPositionBean.getLength() == null || nursingPositionBean.getLength().size() == 0){
            return;
        }
        // Fresh list and zeroed totals keep a reload from adding onto the previous bean's numbers.
        modelDurationList = new ArrayList<>(3);
        skinCareDurationPart1 = 0;
        skinCareDurationPart2 = 0;
        skinCareDurationPart3 = 0;
        skinCareDurationPart1Extra = 0;
        skinCareDurationPart2Extra= 0;
        skinCareDurationPart3Extra = 0;
        selectCount = 0;
        // Must run after the reset above, because it adds the key positions to selectCount. It
        // also reads length indexes 0 to 2, so fewer than three mode lists throws.
        setNursingPositionEntity(nursingPositionBean);
        List<List<NursingPositionBean.VedioInfo>> modelList = nursingPositionBean.getLength();
        for(int i=0;i<modelList.size();i++){
            List<NursingPositionBean.VedioInfo> vedioInfoList = modelList.get(i);
            // A null or empty mode list gets no map, so the maps after it move down one index.
            if(vedioInfoList == null || vedioInfoList.size() == 0){
                continue;
            }
            Map<String, Integer> modelDurationMap = new HashMap<>();
            for(int j = 0;j<vedioInfoList.size();j++){
                NursingPositionBean.VedioInfo vedioInfo = vedioInfoList.get(j);
                // Example: forehead with frequency 2 stays 2 and stores 2 * 5062 = 10124; cheek
                // with frequency 2 doubles to 4 and stores 20248.
                int duration = vedioInfo.getFrequency();
                //不是前额,次数x2
                if(!vedioInfo.getType().equalsIgnoreCase("forehead")){
                    duration = duration*2;
                }
                // If a type occurs twice in one mode list, put keeps the later entry's duration.
                Integer durationInteger = (Integer)(duration*CYCLE_DURATION);
                modelDurationMap.put(vedioInfo.getType(), durationInteger);
            }
            if(modelDurationMap.size() != 0){
                modelDurationList.add(modelDurationMap);
            }
        }
    }


    /**
     * 保存护理数据
     * @param nursingPositionBean
     */
    @Override
    public void setNursingPositionEntity(NursingPositionBean nursingPositionBean) {
        keyCarePosition = nursingPositionBean.getKey();
        selectDailyPosition = nursingPositionBean.getDaily();
        if (keyCarePosition != null) {
            for (NursingPositionBean.PositionInfo position : keyCarePosition) {
                selectCount += 1;
                position.setStatus(1);
            }
        }
        weakSkinModel = nursingPositionBean.getLength().get(0);
        resistAgeingModel = nursingPositionBean.getLength().get(1);
        compactLiftModel = nursingPositionBean.getLength().get(2);
    }

    /**
     * 计算护理部位的导入时长
     * @param selectType 1:选择 其他:取消选择
     * @param type
     * @param ignoreCache
     */
    @Override
    public void calculateCareDuration(int selectType,String type,boolean ignoreCache){
        // Nothing happens before initCareDurationList has built at least one map.
        if(modelDurationList == null || modelDurationList.size() == 0){
            return;
        }
        // Each map holding the type changes the total with the same index; a mode without the type
        // leaves its total alone, and a map index above 2 matches no case.
        for(int i = 0;i<modelDurationList.size();i++){
            Map<String, Integer> modelDurationMap = modelDurationList.get(i);
            if(modelDurationMap.containsKey(type)){
                // Example: selecting eye worth 30372 in map 0 raises the first total by 30372, and
                // deselecting it later takes the same 30372 off.
                if(1 == selectType){
                    switch (i){
                        case 0:
                            skinCareDurationPart1 = skinCareDurationPart1 + modelDurationMap.get(type);
                            break;
                        case 1:
                            skinCareDurationPart2 = skinCareDurationPart2 + modelDurationMap.get(type);
                            break;
                        case 2:
                            skinCareDurationPart3 = skinCareDurationPart3 + modelDurationMap.get(type);
                            break;
                    }
                }else{
                    switch (i){
                        case 0:
                            skinCareDurationPart1 = skinCareDurationPart1 - modelDurationMap.get(type);
                            break;
                        case 1:
                            skinCareDurationPart2 = skinCareDurationPart2 - modelDurationMap.get(type);
                            break;
                        case 2:
                            skinCareDurationPart3 = skinCareDurationPart3 - modelDurationMap.get(type);
                            break;
                    }
                }

            }
        }
        // Clamping keeps a deselect larger than the current total from leaving a negative
        // duration.
        if(skinCareDurationPart1<0){
            skinCareDurationPart1 = 0;
        }
        if(skinCareDurationPart2<0){
            skinCareDurationPart2 = 0;
        }
        if(skinCareDurationPart3<0){
            skinCareDurationPart3 = 0;
        }
        LogUtil.d("skinCareDurationPart1:"+skinCareDurationPart1+" skinCareDurationPart2:"+skinCareDurationPart2+" skinCareDurationPart3:"+skinCareDurationPart3);
    }


    /**
     * 计算一进入页面-重点护理部位的护理时长
     * @param keyCarePosition
     */
    @Override
    public void calculateKeyPositionCareDuration(List<NursingPositionBean.PositionInfo> keyCarePosition){
        // Totals are only added to here, never reset, so each call adds every key position's
        // duration again.
        if(keyCarePosition == null || keyCarePosition.size() == 0){
            return;
        }
        for(NursingPositionBean.PositionInfo positionInfo : keyCarePosition){
            calculateCareDuration(1, positionInfo.getType(),  false);
        }
    }

    /**
     * Mode totals exclude switch overhead, which the Extra getters return separately and which is
     * current only after calculateExtraTime.
     */
    @Override
    public int getCareModelDurationPart1() {
        return skinCareDurationPart1;
    }

    @Override
    public int getCareModelDurationPart2() {
        return skinCareDurationPart2;
    }

    @Override
    public int getCareModelDurationPart3() {
        return skinCareDurationPart3;
    }

    @Override
    public int getSkinCareDurationPart1Extra() {
        return skinCareDurationPart1Extra;
    }

    @Override
    public int getSkinCareDurationPart2Extra() {
        return skinCareDurationPart2Extra;
    }

    @Override
    public int getSkinCareDurationPart3Extra() {
        return skinCareDurationPart3Extra;
    }

    /**
     * 护理部位点击事件
     */
    @Override
    public void onItemChecked(boolean isSelect, String text) {
        // Counts calls, not distinct positions, so two selects of the same position add two;
        // selectPositionStatus then needs selectDailyPosition to be non-null.
        if (isSelect) {
            selectCount += 1;
        } else {
            selectCount -= 1;
        }
        selectPositionStatus(isSelect, text);
    }

    @Override
    public void calculateExtraTime() {
        List<NursingPositionBean.PositionInfo> overallPositionList = new ArrayList<>();
        if (!ListUtil.isEmpty(selectDailyPosition)) {
            for (NursingPositionBean.PositionInfo position : selectDailyPosition) {
                if (position.getStatus() == 1) {
                    overallPositionList.add(position);
                }
            }
        }
        if (!ListUtil.isEmpty(keyCarePosition)) {
            overallPositionList.addAll(keyCarePosition);
        }
        // Reset so repeated calls give the same result instead of piling up.
        skinCareDurationPart1Extra = 0;
        skinCareDurationPart2Extra = 0;
        skinCareDurationPart3Extra = 0;
        // For each selected position and each duration map index, the matching mode's whole list
        // is scanned, so the maps only decide how many modes are visited.
        for (NursingPositionBean.PositionInfo positionInfo : overallPositionList) {
            for (int i = 0; i < modelDurationList.size(); i++) {
                Map<String, Integer> modelDurationMap = modelDurationList.get(i);
                // Index 0 reads weakSkinModel into the first extra, index 1 reads
                // resistAgeingModel into the second, and any other index reads compactLiftModel
                // into the third.
                if (i == 0) {
                    int switchTimeAccumulation = 0;
                    for (NursingPositionBean.VedioInfo vedioInfo1 : weakSkinModel) {
                        String typePara = vedioInfo1.getType();
                        Integer valuePara = (vedioInfo1.getFrequency()) * CYCLE_DURATION;
                        // Types match case-insensitively here, and entries whose frequency is zero
                        // add nothing.
                        if (typePara.equalsIgnoreCase(positionInfo.getType()) && valuePara > 0) {
                            // Example: forehead with frequency 3 adds 4180 and counts 3 + 2 = 5,
                            // then 5 * 300 = 1500, for 5680; eye with frequency 3 adds 4364 plus
                            // (3 * 2 + 2) * 300 = 2400, giving 6764.
                            if (positionInfo.getType().equalsIgnoreCase("forehead")) {
                                skinCareDurationPart1Extra += FOREHEAD_SWITCH_DURATION;
                                switchTimeAccumulation += vedioInfo1.getFrequency() + 2;
                            } else if (positionInfo.getType().equalsIgnoreCase("eye") || positionInfo.getType().equalsIgnoreCase("cheek")) {
                                skinCareDurationPart1Extra += EYE_SWITCH_DURATION;
                                switchTimeAccumulation += (vedioInfo1.getFrequency() * 2) + 2;
                            } else {
                                skinCareDurationPart1Extra += JAW_SWITCH_DURATION;
                                switchTimeAccumulation += (vedioInfo1.getFrequency() * 2) + 2;
                            }
                        }
                    }
                    // The count is kept per position and mode, so it becomes time only after the
                    // whole mode list has been scanned.
                    skinCareDurationPart1Extra += switchTimeAccumulation * EXTRA_DURATION;

                } else if (i == 1) {
                    // Same rules as index 0, applied to resistAgeingModel and the second extra.
                    int switchTimeAccumulation = 0;
                    for (NursingPositionBean.VedioInfo vedioInfo2 : resistAgeingModel) {
                        String typePara = vedioInfo2.getType();
                        Integer valuePara = (vedioInfo2.getFrequency()) * CYCLE_DURATION;
                        if (typePara.equalsIgnoreCase(positionInfo.getType()) && valuePara > 0) {
                            if (positionInfo.getType().equalsIgnoreCase("forehead")) {
                                skinCareDurationPart2Extra += FOREHEAD_SWITCH_DURATION;
                                switchTimeAccumulation += vedioInfo2.getFrequency() + 2;
                            } else if (positionInfo.getType().equalsIgnoreCase("eye") || positionInfo.getType().equalsIgnoreCase("cheek")) {
                                skinCareDurationPart2Extra += EYE_SWITCH_DURATION;
                                switchTimeAccumulation += (vedioInfo2.getFrequency() * 2) + 2;
                            } else {
                                skinCareDurationPart2Extra += JAW_SWITCH_DURATION;
                                switchTimeAccumulation += (vedioInfo2.getFrequency() * 2) + 2;
                            }
                        }
                    }
                    skinCareDurationPart2Extra += switchTimeAccumulation * EXTRA_DURATION;
                } else {
                    int switchTimeAccumulation = 0;
                    for (NursingPositionBean.VedioInfo vedioInfo3 : compactLiftModel) {
                        String typePara = vedioInfo3.getType();
                        Integer valuePara = (vedioInfo3.getFrequency()) * CYCLE_DURATION;
                        if (typePara.equalsIgnoreCase(positionInfo.getType()) && valuePara > 0) {
                            if (positionInfo.getType().equalsIgnoreCase("forehead")) {
                                skinCareDurationPart3Extra += FOREHEAD_SWITCH_DURATION;
                                switchTimeAccumulation += vedioInfo3.getFrequency() + 2;
                            } else if (positionInfo.getType().equalsIgnoreCase("eye") || positionInfo.getType().equalsIgnoreCase("cheek")) {
                                skinCareDurationPart3Extra += EYE_SWITCH_DURATION;
                                switchTimeAccumulation += (vedioInfo3.getFrequency() * 2) + 2;
                            } else {
                                skinCareDurationPart3Extra += JAW_SWITCH_DURATION;
                                switchTimeAccumulation += (vedioInfo3.getFrequency() * 2) + 2;
                            }
                        }
                    }
                    skinCareDurationPart3Extra += switchTimeAccumulation * EXTRA_DURATION;
                }
            }
        }
        LogUtil.d("skinCareDurationPart1Extra:" + skinCareDurationPart1Extra + " skinCareDurationPart2Extra:" + skinCareDurationPart2Extra + " skinCareDurationPart3Extra：" + skinCareDurationPart3Extra);
    }

    /**
     * 选择每日护理状态
     * @param isSelect
     * @param part
     */
    public void selectPositionStatus(boolean isSelect, String part){
        // Unlike calculateExtraTime, the type match here is case-sensitive; only the first
        // matching daily position is updated and an unknown part changes nothing.
        for (NursingPositionBean.PositionInfo position : selectDailyPosition) {
            if (position.getType().equals(part)) {
                position.setStatus(isSelect ? 1 : 0);
                break;
            }
        }
    }

    @Override
    public int getSelectCount() {
        return selectCount;
    }

    /**
     * 确认选中护理部位
     * @return
     */
    @Override
    public NursingPositionBean setVedioInfoList() {
        // 如果没有选中任何部位,提示用户至少选择一个部位
        if (selectCount <= 0) {
            // Returns null without touching nursingPositionBean or the lists.
            ToastUtil.show(R.string.please_select_one_position_least);
            return null;
        }
        //每日护理部位未选中时,清除其护理导入的次数
        if(selectDailyPosition != null){
            // Frequencies are zeroed in the stored mode lists, so a later calculateExtraTime also
            // skips those positions.
            for(NursingPositionBean.PositionInfo positionInfo : selectDailyPosition){
                if(positionInfo.getStatus() == 0){
                    clearAllPositionCareFrequencyWithType(positionInfo.getType());
                }
            }
        }

        nursingPositionBean = new NursingPositionBean();
        nursingPositionBean.setDaily(selectDailyPosition);
        nursingPositionBean.setKey(keyCarePosition);
        // 组装三种护理模式的数据
        List<List<NursingPositionBean.VedioInfo>> list = new ArrayList<>();
        list.add(0, weakSkinModel);
        list.add(1, resistAgeingModel);
        list.add(2, compactLiftModel);
        nursingPositionBean.setLength(list);
        return nursingPositionBean;
    }

    /**
     * 清除所有导入模式下该部位得护理次数
     * @param type
     */
    private void clearAllPositionCareFrequencyWithType(String type) {
        // Finds the entry by position, not by type: forehead 0, eye 1, cheek 2, mandible 3, neck
        // 4, compared exactly. Example: cheek gives index 2 and zeroes entry 2 of all three lists.
        // Any other type leaves -1 and changes nothing; a mode list shorter than index + 1 throws.
        int index = -1;
        if("forehead".equals(type)){
            index = 0;
        }else if("eye".equals(type)){
            index = 1;
        }else if("cheek".equals(type)){
            index = 2;
        }else if("mandible".equals(type)){
            index = 3;
        }else if("neck".equals(type)){
            index = 4;
        }
        if (index != -1 && index < 5) {
            weakSkinModel.get(index).setFrequency(0);
            resistAgeingModel.get(index).setFrequency(0);
            compactLiftModel.get(index).setFrequency(0);
        }
    }

    @Override
    public NursingPositionBean getNursingPositionBean() {
        return nursingPositionBean;
    }

}
