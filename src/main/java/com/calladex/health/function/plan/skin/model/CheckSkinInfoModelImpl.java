/*
 * Keeps the answers of the skin check in memory and reads the question sets for the current
 * language from asset JSON. Wrinkle scores use area keys 0 to 4. The four other items use types 1
 * to 4, each holding a score and a level. The maps start from the result saved in the user
 * profile. Wrinkle edits go into a staging map first and are committed by changeWrinkleScoreMap. A
 * complete set, which needs five wrinkle keys and four item levels, can be posted to the server or
 * written back to the profile.
 */
package com.calladex.health.function.plan.skin.model;

import android.content.Context;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.GsonUtils;
import com.calladex.health.lib.utils.SkinFeedUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.ColumnView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckSkinInfoModelImpl implements CheckSkinInfoContract.CheckSkinInfoModel {
    /**
     * Holds the choice labels per item: keys 1 to 4 map to string arrays, and key 0 holds a single
     * fetched-data label.
     */
    Map<Integer,String[]> strs = new HashMap<>();
    Map<Integer,Integer> wrinkleScore = new HashMap<>();//key,value float to int
    /**
     * Stage for wrinkle edits: getColumnDataList fills it and changeWrinkleScoreMap moves it into
     * wrinkleScore.
     */
    Map<Integer,Integer> wrinkleScoreTemps = new HashMap<>();//key,value float to int
    /**
     * Question lists for item types 1 to 4, taken in order from the outer JSON list.
     */
    Map<Integer,List<TestSkinQuestion>> testMap = new HashMap<>();
    /**
     * Level chosen per item type; checkIfFillAllQuestions and saveData need all four of them.
     */
    Map<Integer,Integer> otherItemType = new HashMap<>();
    Map<Integer,Float> otherItemScore = new HashMap<>();//various of scores
    /**
     * Per-type scores that getOtherItemDefaultScoreOfLevel prefers over the computed default.
     */
    Map<Integer,Float> otherItemScoreTemp = new HashMap<>();
    String[] compactArray,oilyArray,sensitiveArray,pigmentArray;
    SkinTestRes res;
    @Override
    public void initAllDatas(Context con) {
        initTestData(con);
        initTestResData();
    }

    private void initTestResData() {
        // With no saved result every map stays empty, so checkIfFillAllQuestions is false until
        // the user answers all items.
        res = UserProfileConfig.INSTANCE.getSkinTestResult(TokenConfig.getUid());
        if(res == null){
            return;
        }
        wrinkleScore.put(0, (int) res.getForheadVal());
        wrinkleScore.put(1,(int)res.getEyeVal());
        // Key 3 is the mandible and key 2 is the face; saveData and saveTestDataToUserProfile use
        // the same mapping.
        wrinkleScore.put(3,(int)res.getMandibleVal());
        wrinkleScore.put(2,(int)res.getFaceVal());
        wrinkleScore.put(4,(int)res.getNeckVal());

        // The stage starts as a copy, so a commit without any edits keeps the saved values.
        wrinkleScoreTemps.put(0, (int) res.getForheadVal());
        wrinkleScoreTemps.put(1,(int)res.getEyeVal());
        wrinkleScoreTemps.put(3,(int)res.getMandibleVal());
        wrinkleScoreTemps.put(2,(int)res.getFaceVal());
        wrinkleScoreTemps.put(4,(int)res.getNeckVal());

        otherItemScore.put(1,res.getCompactVal());
        otherItemScore.put(2,res.getOilyVal());
        otherItemScore.put(3,res.getSensitivityVal());
        otherItemScore.put(4,res.getPigmentVal());

        otherItemType.put(1,res.getCompactLevel());
        otherItemType.put(2,res.getOilyLevel());
        otherItemType.put(3,res.getSensitivityLevel());
        otherItemType.put(4,res.getPigmentLevel());
    }

    private void initTestData(Context con) {
        compactArray = con.getResources().getStringArray(R.array.wrinkles_items);
        oilyArray = con.getResources().getStringArray(R.array.oily_str_items);
        sensitiveArray = con.getResources().getStringArray(R.array.sensitive_str_items);
        pigmentArray = con.getResources().getStringArray(R.array.pigment_str_items);

        strs.put(0,new String[] {con.getString(R.string.have_fetch_data)});
        strs.put(1, compactArray);
        strs.put(2, oilyArray);
        strs.put(3, sensitiveArray);
        strs.put(4, pigmentArray);

        String json;
        switch (LanguageConfig.INSTANCE.getSpecificLanguage()){
            case LanguageConfig.LANGUAGE_CHINA:json = GsonUtils.readLocalJsonFromAsset(con,"skin_test_question_zh.json");break;
            case LanguageConfig.LANGUAGE_FRENCH:json = GsonUtils.readLocalJsonFromAsset(con,"skin_test_question_fr.json");break;
            case LanguageConfig.LANGUAGE_ITALIAN:json = GsonUtils.readLocalJsonFromAsset(con,"skin_test_question_it.json");break;
            case LanguageConfig.LANGUAGE_SPANISH:json = GsonUtils.readLocalJsonFromAsset(con,"skin_test_question_es.json");break;
            case LanguageConfig.LANGUAGE_ARABIC:json = GsonUtils.readLocalJsonFromAsset(con,"skin_test_question_ar.json");break;
            default:json = GsonUtils.readLocalJsonFromAsset(con,"skin_test_question.json");break;
        }
        // On empty JSON the method returns and testMap stays empty, so getQuestionsList returns
        // null for every type.
        if(StringUtil.isEmpty(json)){
            return;
        }
        List<List<TestSkinQuestion>> lists = GsonUtils.fromJson(json,
                new TypeToken<List<List<TestSkinQuestion>>>(){}.getType());
        // The JSON must have at least four groups: group 0 becomes type 1, and so on up to group 3
        // as type 4.
        testMap.put(1,lists.get(0));
        testMap.put(2,lists.get(1));
        testMap.put(3,lists.get(2));
        testMap.put(4,lists.get(3));
    }

    @Override
    public Map<Integer, Integer> getWrinkleScore() {
        return wrinkleScore;
    }

    @Override
    public int getWrinkleLevel(int key) {
        // Precondition: the key must be in wrinkleScore, because the Integer is unboxed for the
        // call.
        return SkinFeedUtils.getInstance().getSkinSegmentType(key,wrinkleScore.get(key));
    }

    @Override
    public boolean checkIfFillAllQuestions() {
        // Checks only wrinkle keys and item levels, not item scores.
        return wrinkleScore.size() == 5 && otherItemType.size() == 4;
    }

    @Override
    public void changeWrinkleScoreMap() {
        // Replaces the committed scores with the staged ones and empties the stage, so a second
        // call with no new edits leaves wrinkleScore empty.
        wrinkleScore.clear();
        wrinkleScore.putAll(wrinkleScoreTemps);
        wrinkleScoreTemps.clear();
    }

    @Override
    public List<ColumnView.ColumnData> getColumnDataList(String[] positions, Map<Integer, Integer> wrinkleScoreTemps) {
        // The incoming map is merged into the stage so changeWrinkleScoreMap can commit it later.
        // Both positions and the map need entries for 0 to 4.
        this.wrinkleScoreTemps.putAll(wrinkleScoreTemps);
        List<ColumnView.ColumnData> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Each entry takes the score from the parameter map, not from the field stage, along
            // with its label and a status string resource.
            list.add(new ColumnView.ColumnData(wrinkleScoreTemps.get(i),positions[i],getStatusStr(wrinkleScoreTemps.get(i))));
        }
        return list;
    }

    /**
     * Bands of width 25: for example, 24 gives very smooth, 25 gives normal smooth, 60 gives light
     * wrinkle, and 75 or above gives very wrinkle. A null score throws on unboxing.
     */
    private int getStatusStr(Integer score) {
        if(score < 25){
            return R.string.very_smooth;
        }else if(score >= 25 && score < 50){
            return R.string.normal_smooth;
        }else if(score >= 50 && score < 75){
            return R.string.light_wrinkle;
        }else{
            return R.string.very_wrinkle;
        }
    }

    @Override
    public String[] getSkinTypeStrArr(int pos) {
        return strs.get(pos);
    }

    @Override
    public Integer getOtherItemResTypeWithType(int type) {
        return otherItemType.get(type);
    }

    @Override
    public void saveSingleOtherItemResType(int type,int typeRes) {
        otherItemType.put(type,typeRes);
    }

    @Override
    public void saveSingleOtherItemResScore(int type, float score) {
        otherItemScore.put(type,score);
    }

    @Override
    public void saveSingleOtherItemResScoreTemp(int type, float score) {
        otherItemScoreTemp.put(type,score);
    }

    @Override
    public float getSingleOtherItemResScore(int type) {
        // Precondition: a score must be stored for the type, because the Float is unboxed; an
        // absent type throws NullPointerException.
        return otherItemScore.get(type);
    }

    @Override
    public int getSingleOtherItemResLevel(int type) {
        return otherItemType.get(type);
    }

    @Override
    public void clearWrinkleData() {
        // Only the committed map is cleared; the stage and the item maps keep their entries.
        wrinkleScore.clear();
    }

    @Override
    public List<TestSkinQuestion> getQuestionsList(int hotIndex) {
        return testMap.get(hotIndex);
    }

    @Override
    public void saveData(Context context, String tag, CommonCallback<NormalBean> callBack) {
        // Same test as checkIfFillAllQuestions. On failure a toast is shown and the callback is
        // never invoked.
        if(wrinkleScore.size() != 5 || otherItemType.size() != 4){
            ToastUtil.show(R.string.please_complete_skin_info);
            return;
        }
        // The request goes to the relative path Health2Skindata/save and carries the tag so it can
        // be matched later. Wrinkle values are sent as whole-number strings and item scores as
        // float strings, with cheek read from key 2 and mandible from key 3.
        OkHttpHelper.post(context).host("Health2Skindata/save").addParams("forehead",String.valueOf(wrinkleScore.get(0))).tag(tag)
                .addParams("eye",String.valueOf(wrinkleScore.get(1)))
                .addParams("mandible",String.valueOf(wrinkleScore.get(3)))
                .addParams("cheek",String.valueOf(wrinkleScore.get(2)))
                .addParams("neck",String.valueOf(wrinkleScore.get(4)))
                .addParams("skin_firming",String.valueOf(getSingleOtherItemResScore(1)))
                .addParams("skin_dry",String.valueOf(getSingleOtherItemResScore(2)))
                .addParams("skin_sensitivity",String.valueOf(getSingleOtherItemResScore(3)))
                .addParams("skin_pigment",String.valueOf(getSingleOtherItemResScore(4)))
                .build(callBack);
    }

    @Override
    public float getOtherItemDefaultScoreOfLevel(int index, int pos) {
        // A temp score saved for the index wins. Otherwise the default is the midpoint of row pos
        // in the fixed score table for that index.
        if(otherItemScoreTemp.containsKey(index)){
            return otherItemScoreTemp.get(index);
        }else {
            int[][] arr = SkinFeedUtils.getInstance().getFixedScoreMap().get(index);
            return getAverageOfScore(arr[pos]);
        }
    }

    @Override
    public void saveTestDataToUserProfile() {
        // Mirrors initTestResData field by field, so the next initAllDatas restores exactly these
        // values. All four item scores and levels must exist, or unboxing throws.
        SkinTestRes res = new SkinTestRes();
        res.setForheadVal(wrinkleScore.get(0));
        res.setEyeVal(wrinkleScore.get(1));
        res.setMandibleVal(wrinkleScore.get(3));
        res.setFaceVal(wrinkleScore.get(2));
        res.setNeckVal(wrinkleScore.get(4));
        res.setCompactVal(getSingleOtherItemResScore(1));
        res.setCompactLevel(getSingleOtherItemResLevel(1));
        res.setOilyVal(getSingleOtherItemResScore(2));
        res.setOilyLevel(getSingleOtherItemResLevel(2));
        res.setSensitivityVal(getSingleOtherItemResScore(3));
        res.setSensitivityLevel(getSingleOtherItemResLevel(3));
        res.setPigmentVal(getSingleOtherItemResScore(4));
        res.setPigmentLevel(getSingleOtherItemResLevel(4));
        UserProfileConfig.INSTANCE.saveSkinTestResult(TokenConfig.getUid(),res);
        // The flag is set after the result is saved, under the same uid.
        UserProfileConfig.INSTANCE.setIsHaveSkinTestRes(TokenConfig.getUid(),true);
    }

    private int getAverageOfScore(int[] ints) {
        if(ints == null){
            return 0;
        }else {
            // Integer division truncates the midpoint: [20, 40] gives 30 and [25, 50] gives 37.
            // The row needs at least two values; a null row gives 0.
            return (ints[0]+ints[1])/2;
        }
    }
}
