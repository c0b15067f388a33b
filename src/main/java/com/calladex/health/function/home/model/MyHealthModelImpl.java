/*
 * Turns reading series into line-chart data, where each inner list is one unbroken line, and
 * caches each metric's min and max. Weight, forehead and fetal series pass through a map whose
 * last two entries carry min and max, and a zero value splits the series into separate lines.
 * Preconception and heart series take min and max from the non-empty readings first, and every
 * missing reading becomes a one-point line of its own. Each getter only reads a field that its
 * chart method writes, so the chart call must come first. Card data is posted over HTTP into a
 * callback.
 */
package com.calladex.health.function.home.model;

import android.content.Context;
import android.text.TextUtils;

import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.home.contract.MyHealthFragContract;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.DateUtils;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MyHealthModelImpl implements MyHealthFragContract.MyHealthModel {
    /**
     * Each min and max pair starts at 0, is written only by its chart method and is kept across
     * calls, so a chart call that returns null early leaves the earlier pair in place.
     */
    private float recent7dayMinWeight = 0f;
    private float recent7dayMaxWeight = 0f;

    private float recent7dayMinTemperqture = 0f;
    private float recent7dayMaxTemperqture = 0f;

    private float recent7dayMinFetal = 0f;
    private float recent7dayMaxFetal = 0f;

    private float recent7dayMinPreconception = 0f;
    private float recent7dayMaxPreconception = 0f;

    private float recent7dayMinHeart = 0f;
    private float recent7dayMaxHeart = 0f;

    @Override
    public List<List<Entry>> getWeightChartData(UserTag userTag) {
        Map<Integer,Float> dataMap = DataConfig.getAvaerageLast7DayDataListInRecent30Day(userTag);
        // A null or empty map gives no chart and leaves the weight min and max untouched.
        if (dataMap == null || dataMap.size() == 0) return null;

        List<Map.Entry<String, Float>> result = new ArrayList<Map.Entry<String, Float>>();
        List<List<Entry>> lists = new ArrayList<>();

        int mapSize = dataMap.size();
        int index = 0;
        List<Entry> entries = null;
        // Example: values 60, 0, 61, 62, 0, 0, 63 at keys 1 to 7, then 60 and 63 at keys 8 and 9.
        // The zero at key 2 closes [60]. The next zero closes 61 and 62 as [62, 61]. The second
        // zero finds an empty list. 63 stays open. Keys 8 and 9 set min 60 and max 63, and three
        // lines come back.
        for(Map.Entry<Integer, Float> next : dataMap.entrySet()){
            // The second-last entry in iteration order is read as min and the last as max, and
            // neither is plotted; with fewer than three entries no line is built and null comes
            // back.
            if(index == mapSize - 1 - 1){
                recent7dayMinWeight = next.getValue();
            }else if(index == mapSize -1){
                recent7dayMaxWeight = next.getValue();
            }else{
                // A line starts only at the first positive value, so leading zeros are skipped.
                if(next.getValue() > 0 && entries == null){
                    entries = new ArrayList<>();
                }
                // A zero closes a non-empty line; further zeros meet an empty list and add
                // nothing, so a run of gaps makes a single split.
                if(next.getValue() == 0 && entries != null && entries.size() > 0){
                    Collections.reverse(entries);// 没错  是要倒序一下
                    lists.add(entries);
                    entries = new ArrayList<>();
                }
                if(next.getValue() != 0){
                    entries.add(new Entry(next.getKey(), next.getValue()));
                }
            }
            index++;
        }
        if(entries != null && entries.size() > 0){
            lists.add(entries);
        }
        if(lists.size() == 0) return null;

        return lists;
    }

    @Override
    public float getRecent7dayMinWeight() {
        return recent7dayMinWeight;
    }

    @Override
    public float getRecent7dayMaxWeight() {
        return recent7dayMaxWeight;
    }

    @Override
    public String generateRecentWeightDateStr() {
        // Builds a start-end label spanning today and the six days before it, seven days
        // inclusive, with each part formatted by the M.d pattern.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtils.INSTANCE.format(System.currentTimeMillis()));
        String endDate = DateUtils.INSTANCE.format(calendar.getTimeInMillis(),"M.d");
        calendar.add(Calendar.DAY_OF_MONTH,-6);
        String startDate = DateUtils.INSTANCE.format(calendar.getTimeInMillis(),"M.d");
        return startDate+"-"+endDate;
    }

    @Override
    public HomeCard getMyHealthCardData(Context context, String tag, String master, String uid, CommonCallback<HomeCardArr> callback) {
        // Always returns null, and the cards reach the caller only through callback. The first
        // String is used as the request tag, and master and uid are sent as parameters of those
        // names.
        OkHttpHelper.post(context).singleRequest(true)
                .tag(tag).host("Health2StepNum/Myhealth")
                .addParams("master", master).addParams("uid", uid).build(callback);
        return null;
    }

    @Override
    public List<List<Entry>> getForeHeadChartData(List<ForeHeadEntity.ListBean> list) {
        if(list == null || list.size() == 0){
            return null;
        }

        // TreeMap keys stay sorted, so the readings come out in x order and the two summary keys
        // put after them come last.
        Map<Integer,Float> dataTemp = new TreeMap<>();
        float min = 0f;
        float max = 0f;
        boolean isHaveData = false;
        int index = 5;

        for(ForeHeadEntity.ListBean listBean : list){
            float data;
            // A missing reading becomes 0, which later splits the line; a non-numeric string makes
            // parseFloat throw NumberFormatException.
            if (TextUtils.isEmpty(listBean.getCentigrade())) {
                data = 0f;
            } else {
                data = Float.parseFloat(listBean.getCentigrade());
            }
            if(!TextUtils.isEmpty(listBean.getCentigrade())){
                // Both start at 0, so the first real reading sets min and max alike, and later
                // readings widen the range.
                if (min == 0f) {
                    min = data;
                }
                if (max == 0f) {
                    max = data;
                }
                if (data < min) {
                    min = data;
                } else if (data > max) {
                    max = data;
                }
                isHaveData = true;//只要有数据 就代表有用的数据
            }
            dataTemp.put(index,data);
            index += 5;
        }
        if(!isHaveData){
            return null;
        }
        //最小值和最大值放在末尾两位 遍历时取出
        dataTemp.put(index,min);
        dataTemp.put(index + 5,max);


        if(dataTemp.size() == 0){
            return null;
        }

        int mapSize = dataTemp.size();
        int i = 0;
        List<List<Entry>> dataLinesList = new ArrayList<List<Entry>>();
        List<Entry> entries = null;
        // Example: readings 36.5, empty, 36.8 give keys 5:36.5, 10:0, 15:36.8, 20:36.5 and
        // 25:36.8. The first entry opens [(5, 36.5)], the 0 closes it, and 36.8 opens [(15,
        // 36.8)]. The last two entries then set min 36.5 and max 36.8, and two lines come back.
        for(Map.Entry<Integer, Float>  next : dataTemp.entrySet()) {
            if(i == mapSize - 1 - 1){
                recent7dayMinTemperqture = next.getValue();
            }else if(i == mapSize -1){
                recent7dayMaxTemperqture = next.getValue();
            }else{
                if(next.getValue() > 0 && entries == null){
                    entries = new ArrayList<>();
                }
                // Unlike the weight chart, closed lines keep their x order and are not reversed.
                if(next.getValue() == 0 && entries != null && entries.size() > 0){
                    dataLinesList.add(entries);
                    entries = new ArrayList<>();
                }
                if(next.getValue() != 0){
                    entries.add(new Entry(next.getKey(), next.getValue()));
                }
            }
            i++;
        }
        if(entries != null && entries.size() > 0){
            dataLinesList.add(entries);
        }
        return dataLinesList;
    }

    @Override
    public float getRecent7dayMinTemperature() {
        return recent7dayMinTemperqture;
    }

    @Override
    public float getRecent7dayMaxTemperature() {
        return recent7dayMaxTemperqture;
    }

    @Override
    public List<List<Entry>> getFetalChartData(List<String> items) {
        if(items == null || items.size() == 0){
            return null;
        }

        Map<Integer,Float> dataTemp = new TreeMap<>();
        float min = 0f;
        float max = 0f;
        boolean isHaveData = false;
        int index = 5;


        for(String string : items){
            float data;
            if (TextUtils.isEmpty(string)) {
                data = 0f;
            } else {
                data = Float.parseFloat(string);
            }
            if(!TextUtils.isEmpty(string)){
                if (min == 0f) {
                    min = data;
                }
                if (max == 0f) {
                    max = data;
                }
                if (data < min) {
                    min = data;
                } else if (data > max) {
                    max = data;
                }
                isHaveData = true;//只要有数据 就代表有用的数据
            }
            dataTemp.put(index,data);
            index += 5;
        }
        if(!isHaveData){
            return null;
        }

        //最小值和最大值放在末尾两位 遍历时取出
        dataTemp.put(index,min);
        dataTemp.put(index + 5,max);

        if(dataTemp.size() == 0){
            return null;
        }

        int mapSize = dataTemp.size();
        int i = 0;
        List<List<Entry>> dataLinesList = new ArrayList<List<Entry>>();
        List<Entry> entries = null;
        for(Map.Entry<Integer, Float>  next : dataTemp.entrySet()) {
            if(i == mapSize - 1 - 1){
                recent7dayMinFetal = next.getValue();
            }else if(i == mapSize -1){
                recent7dayMaxFetal = next.getValue();
            }else{
                if(next.getValue() > 0 && entries == null){
                    entries = new ArrayList<>();
                }
                if(next.getValue() == 0 && entries != null && entries.size() > 0){
                    dataLinesList.add(entries);
                    entries = new ArrayList<>();
                }
                if(next.getValue() != 0){
                    entries.add(new Entry(next.getKey(), next.getValue()));
                }
            }
            i++;
        }
        if(entries != null && entries.size() > 0){
            dataLinesList.add(entries);
        }

        return dataLinesList;
    }

    @Override
    public List<List<Entry>> getPreconceptionChartData(List<PreconceptionTemperature> preconceptionTemperatureArrayList) {
        if(preconceptionTemperatureArrayList == null || preconceptionTemperatureArrayList.size() == 0){
            return null;
        }

        List<List<Entry>> entries = new ArrayList<>();
        List<Entry> list = new ArrayList<>();
        // With no bbt value in any item there is no chart, as Collections.min and max throw
        // NoSuchElementException on an empty list.
        List<Float>listTemp = new ArrayList<>();
        for(PreconceptionTemperature data : preconceptionTemperatureArrayList){
            if(!TextUtils.isEmpty(data.getBbt())){
                listTemp.add(Float.valueOf(data.getBbt()));
            }
        }
        if(listTemp.isEmpty()){
            return null;
        }
        recent7dayMinPreconception = Collections.min(listTemp);
        recent7dayMaxPreconception = Collections.max(listTemp);

        // Holds the previous item's bbt. Because it starts empty, the first reading opens a line,
        // and after that a reading opens a new line only right after a gap.
        String lastContent = "";
        // Example: bbt 36.4, 36.5, empty, 36.6 gives [(5, 36.4), (10, 36.5)], then [(15, -5)] for
        // the gap, then [(20, 36.6)], since the item after the gap sees an empty lastContent.
        for(int i = 0; i < preconceptionTemperatureArrayList.size(); i++){
            PreconceptionTemperature data = preconceptionTemperatureArrayList.get(i);
            // Each missing bbt gets its own one-point line at y = -5 in its x slot, never joined
            // to a neighbour.
            if(TextUtils.isEmpty(data.getBbt())){
                list = new ArrayList<>();
                entries.add(list);
                list.add(new Entry((i + 1) * 5,-5f));
            }else{
                if(TextUtils.isEmpty(lastContent)){
                    list = new ArrayList<>();
                    entries.add(list);
                }
                list.add(new Entry((i + 1) * 5,Float.valueOf(data.getBbt())));
            }

            lastContent = data.getBbt();
        }

        return entries;
    }

    @Override
    public List<List<Entry>> getHeartChartData(List<HeartRateEntity.HeartRateDataBean> heartRateDataList) {
        if(heartRateDataList == null || heartRateDataList.size() == 0){
            return null;
        }

        List<List<Entry>> entries = new ArrayList<>();
        List<Entry> list = new ArrayList<>();
        List<Float>listTemp = new ArrayList<>();
        for(HeartRateEntity.HeartRateDataBean data : heartRateDataList){
            if(!TextUtils.isEmpty(data.getHeart())){
                listTemp.add(Float.valueOf(data.getHeart()));
            }
        }
        if(listTemp.isEmpty()){
            return null;
        }
        recent7dayMinHeart = Collections.min(listTemp);
        recent7dayMaxHeart = Collections.max(listTemp);


        String lastContent = "";
        for(int i = 0; i < heartRateDataList.size(); i++){
            HeartRateEntity.HeartRateDataBean data = heartRateDataList.get(i);
            if(TextUtils.isEmpty(data.getHeart())){
                list = new ArrayList<>();
                entries.add(list);
                list.add(new Entry((i + 1) * 5,-5f));
            }else{
                if(TextUtils.isEmpty(lastContent)){
                    list = new ArrayList<>();
                    entries.add(list);
                }
                list.add(new Entry((i + 1) * 5,Float.valueOf(data.getHeart())));
            }

            lastContent = data.getHeart();
        }

        return entries;
    }

    @Override
    public float getRecent7dayMinHeart() {
        return recent7dayMinHeart;
    }

    @Override
    public float getRecent7dayMaxHeart() {
        return recent7dayMaxHeart;
    }

    @Override
    public float getRecent7dayMinPreconception() {
        return recent7dayMinPreconception;
    }

    @Override
    public float getRecent7dayMaxPreconception() {
        return recent7dayMaxPreconception;
    }

    @Override
    public float getRecent7dayMinFetal() {
        return recent7dayMinFetal;
    }

    @Override
    public float getRecent7dayMaxFetal() {
        return recent7dayMaxFetal;
    }


}
