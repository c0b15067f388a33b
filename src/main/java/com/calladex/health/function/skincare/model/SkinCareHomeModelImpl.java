/*
 * Backs the skincare home screen. It fetches and deletes care records over HTTP, keeps the latest
 * Skincare response, and maintains a flattened record list mList that grows as pages are appended.
 * It derives the status code and the "days until next care day" circle text. It also tracks which
 * date section sits at the top of the list: positions put into the ascending dateThreshold map are
 * snapshotted by generateOtherThresHoldSet, and scrollComput walks that snapshot from its cached
 * result on each scroll.
 */
package com.calladex.health.function.skincare.model;

import android.content.Context;
import android.text.TextUtils;

import com.calladex.health.R;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SkinCareHomeModelImpl implements SkinCareHomeContract.Model {

    private Skincare skincare;

    /**
     * Monday-first day names; an index here is the weekday number used for day distances. A day is
     * only found if the name DateUtils gives for pattern "E" equals one of these entries.
     */
    private String[] weeks = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private List<Skincare.SkincareData> mList = new ArrayList<>();

    /**
     * Sorted by key, so posThresholdArr comes out ascending, which scrollComput relies on.
     */
    TreeMap<Integer, Integer> dateThreshold;
    private Set<Integer> posThresholdSet;
    private Integer[] posThresholdArr;
    private Collection<Integer> indexThresholdList;
    /**
     * curThreshod and curThreshodIndex cache scrollComput's last result and its index in
     * posThresholdArr. Both being 0 is treated as no cache, so a cached result of 0 at index 0
     * also triggers a full search.
     */
    private int curThreshod = 0;
    private int curThreshodIndex = 0;

    public SkinCareHomeModelImpl() {
        dateThreshold = new TreeMap<>();
    }

    @Override
    public void loadSkinCareList(Context context, String TAG, String ctime, CommonCallback<Skincare> callback) {
        // Requests one page of records from Health2Skincare/getList, keyed by ctime and sent with
        // the bound device's skin version. The Skincare result arrives in callback.
        OkHttpHelper.post(context)
                .host("Health2Skincare/getList")
                .tag(TAG)
                .addParams("ctime", ctime)
                .addParams("skin_version", BoundDevice.getCurrSkinScaleType() + "")
                .build(callback);
    }

    @Override
    public void setSkinCareEntity(Skincare skinCareEntity) {
        this.skincare = skinCareEntity;
    }

    @Override
    public Skincare getSkinCareEntity() {
        return skincare;
    }

    @Override
    public boolean isEmptyOfSkinCareEntity() {
        return skincare == null
                || skincare.getTotal_long_term() == 0;
    }

    @Override
    public int parseCurrentSkinCareStatus() {
        // Returns -1 with no entity and 3 if total_long_term or total_morning is exactly 1.
        // Otherwise it returns 1 when nursing is 2 and 2 for any other value, so the long-term and
        // morning check wins over nursing.
        if (skincare == null) {
            return -1;
        }

        if (skincare.getTotal_long_term() == 1 || skincare.getTotal_morning() == 1) {
            return 3;
        }

        if (skincare.getNursing() == 2) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getSkinCareDataListFirstSid() {
        // Requires a non-empty list map. It takes the last group in iteration order and returns
        // its first record's sid. Since transformToSkinDataList puts that group first, this is the
        // sid of the first flattened record.
        int key = skincare.getList().size() - 1;
        Skincare.Skincares skincares = (Skincare.Skincares) skincare.getList().values().toArray()[key];
        Skincare.SkincareData skincareData = skincares.getData().get(0);
        return skincareData.getSid();
    }

    @Override
    public int[] calculateCircleContentWithNoCareTime(String remind_sleep) {
        int[] content = new int[4];
        // With no reminder days the no-plan texts are used and the day count stays 0.
        if (TextUtils.isEmpty(remind_sleep)) {
            content[0] = R.string.act_home_circle_status_default;
            content[1] = R.string.act_home_circle_daytype_noplan;
            content[2] = R.string.act_home_circle_detail_noplan;
        } else {
            String curDay = DateUtils.INSTANCE.format(System.currentTimeMillis(), "E");//周一
            String[] remindDateList = remind_sleep.split(",");
            // isCurDayCare is a substring test on the whole string, while reminDayIndex needs an
            // exact entry after splitting on commas.
            boolean isCurDayCare = remind_sleep.contains(curDay);

            String firstNursingDay = "";
            int weekDayIndex = getTodayIndexInWeek(weeks, curDay);
            int reminDayIndex = getTodayIndexInWeek(remindDateList, curDay);
            // Today is not an entry: scan weeks from today to the end for the first day the string
            // contains, then wrap round from the start.
            if (reminDayIndex < 0) {
                for (int i = weekDayIndex; i < weeks.length; i++) {
                    if (remind_sleep.contains(weeks[i])) {
                        firstNursingDay = weeks[i];
                        break;
                    }
                }
                if (TextUtils.isEmpty(firstNursingDay)) {
                    for (int i = 0; i < weekDayIndex; i++) {
                        if (remind_sleep.contains(weeks[i])) {
                            firstNursingDay = weeks[i];
                            break;
                        }
                    }
                }
            } else {
                // Today is an entry, so take the next entry, wrapping after the last; for example,
                // "周一,周三,周五" on 周五 gives 周一.
                int nextIndex = reminDayIndex + 1 == remindDateList.length ? 0 : reminDayIndex + 1;
                firstNursingDay = remindDateList[nextIndex];
            }

            int nextNursingDayIndex = getTodayIndexInWeek(weeks, firstNursingDay);
            int distanceValue;
            // Counts days forward with wrap-around. For example, today 周六 (index 5) with next day
            // 周一 (index 0) gives 7 - 5 + 0 = 2.
            if (weekDayIndex > nextNursingDayIndex) {
                distanceValue = weeks.length - weekDayIndex + nextNursingDayIndex;
            } else {
                distanceValue = nextNursingDayIndex - weekDayIndex;
            }

            content[0] = R.string.act_home_circle_status_default;
            content[1] = isCurDayCare ? R.string.act_home_circle_daytype_default : R.string.act_home_circle_daytype_morning;
            content[2] = isCurDayCare ? R.string.act_home_circle_s3_nursingday : R.string.act_home_circle_s3_restday;
            content[3] = distanceValue;
        }
        return content;
    }

    /**
     * Exact-match linear search returning the first index of content. It returns -1 for empty
     * content, a null or empty array, or no match.
     */
    private int getTodayIndexInWeek(String[] sourceList, String content) {
        if (TextUtils.isEmpty(content) || sourceList == null || sourceList.length == 0) {
            return -1;
        }

        for (int i = 0; i < sourceList.length; i++) {
            if (content.equals(sourceList[i])) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public List<Skincare.SkincareData> transformToSkinDataList(Skincare skinCareEntity) {
        List<Skincare.SkincareData> entityList = null;
        // Returns null for a null entity and never touches mList. Each group's records are
        // inserted at the front, so group order reverses while order inside a group is kept:
        // groups A[a1,a2] then B[b1] give [b1, a1, a2].
        if (skinCareEntity != null) {
            entityList = new ArrayList<>();
            Map<String, Skincare.Skincares> map = skinCareEntity.getList();
            Iterator<Map.Entry<String, Skincare.Skincares>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Skincare.Skincares> entry = it.next();
                entityList.addAll(0, entry.getValue().getData());
            }
        }
        return entityList;
    }

    @Override
    public boolean judgeSkinDataListIsEmpty() {
        return mList != null && mList.size() > 0;
    }

    @Override
    public void replaceSkinDataList(List<Skincare.SkincareData> list) {
        // Clears first so that mList ends up holding exactly list's items; list must not be null.
        mList.clear();
        mList.addAll(list);
    }

    @Override
    public void appendAllToSkinDataList(List<Skincare.SkincareData> list) {
        // containsAll checks the whole page. If even one item is new, every item of list is
        // appended, including ones already present; if all are present, nothing is added.
        if (!mList.containsAll(list)) {
            mList.addAll(list);
        }
    }

    @Override
    public String getLatestTimeOfSkinDataList() {
        // Reads the ctime of the last record, so mList must not be empty.
        return String.valueOf(mList.get(mList.size() - 1).getCtime());
    }

    @Override
    public int getSkinDataListSize() {
        return mList.size();
    }

    @Override
    public String getSkinDataListFirstDate() {
        Skincare.SkincareData entity = mList.get(0);
        return DateUtils.INSTANCE.getDateByData(entity);
    }

    @Override
    public Skincare.SkincareData getSkinDataListFirstItem() {
        return mList.get(0);
    }

    @Override
    public Skincare.SkincareData getSkinDataWithIndex(int current) {
        return mList.get(current);
    }

    @Override
    public void putItemThresHoldWithPos(int position, int threshhold) {
        dateThreshold.put(position, threshhold);
    }

    @Override
    public int getItemThresHoldWithPos(int pos) {
        // pos must have been put before; a missing key yields null, and unboxing it throws.
        return dateThreshold.get(pos);
    }

    @Override
    public void generateOtherThresHoldSet() {
        // keySet and values are live views of dateThreshold, but posThresholdArr is a snapshot.
        // Any put after this call needs another call before scrollComput sees it.
        posThresholdSet = dateThreshold.keySet();
        indexThresholdList = dateThreshold.values();
        posThresholdArr = posThresholdSet.toArray(new Integer[0]);
    }

    @Override
    public int scrollComput(int firstPos, int lastTopPosition) {       //用于设置最上层item的时间
        // Returns 0 until generateOtherThresHoldSet has run with at least one threshold.
        if (posThresholdSet == null || posThresholdSet.size() == 0)
            return 0;
        if (indexThresholdList == null || indexThresholdList.size() == 0)
            return 0;
        if (dateThreshold.size() == 0)
            return 0;

        // Returns the largest threshold not above firstPos, searching from the cached index in the
        // scroll direction. For example, with thresholds [0, 5, 12], a first call with 7 returns 5
        // at index 1. Scrolling down to 13 walks on from index 1 and returns 12. Scrolling back up
        // to 3 walks down from index 2 and returns 0.
        if (curThreshod == 0 && curThreshodIndex == 0) {
            for (int i = 0; i < posThresholdArr.length; i++) {
                if (i == posThresholdArr.length - 1) {
                    curThreshod = posThresholdArr[posThresholdArr.length - 1];
                    curThreshodIndex = posThresholdArr.length - 1;
                    return curThreshod;
                } else if ((posThresholdArr[i] <= firstPos) && (firstPos < posThresholdArr[i + 1])) {
                    curThreshod = posThresholdArr[i];
                    curThreshodIndex = i;
                    return curThreshod;
                }
            }
        } else {
            // Scrolling down keeps the cached section while firstPos is still inside it, otherwise
            // it walks forward; the last threshold catches every position beyond it.
            if (firstPos > lastTopPosition) {
                if ((posThresholdArr[curThreshodIndex] <= firstPos) && curThreshodIndex == posThresholdArr.length - 1) {
                    return curThreshod;
                } else if ((posThresholdArr[curThreshodIndex] <= firstPos) && (firstPos < posThresholdArr[curThreshodIndex + 1])) {
                    return curThreshod;
                } else {
                    for (int i = curThreshodIndex; i < posThresholdArr.length; i++) {
                        if (i == posThresholdArr.length - 1) {
                            curThreshod = posThresholdArr[posThresholdArr.length - 1];
                            curThreshodIndex = posThresholdArr.length - 1;
                            return curThreshod;
                        } else if ((posThresholdArr[i] <= firstPos) && (firstPos < posThresholdArr[i + 1])) {
                            curThreshod = posThresholdArr[i];
                            curThreshodIndex = i;
                            return curThreshod;
                        }
                    }
                }
            } else if (firstPos < lastTopPosition) {
                // Scrolling up snaps a position above the first threshold to index 0. Otherwise it
                // tries the previous section, then walks backward until a section holds firstPos.
                if (firstPos < posThresholdArr[0]) {
                    curThreshodIndex = 0;
                    curThreshod = posThresholdArr[0];
                    return curThreshod;
                }
                if ((firstPos >= posThresholdArr[posThresholdArr.length - 1]) && (curThreshodIndex == posThresholdArr.length - 1)) {
                    return curThreshod;
                } else {
                    if ((posThresholdArr[curThreshodIndex] > firstPos) && (firstPos >= posThresholdArr[curThreshodIndex - 1])) {
                        curThreshodIndex -= 1;
                        curThreshod = posThresholdArr[curThreshodIndex];
                        return curThreshod;
                    } else {
                        if ((curThreshodIndex + 1 < posThresholdArr.length) && posThresholdArr[curThreshodIndex + 1] > firstPos) {
                            if (firstPos >= curThreshod) {
                                return curThreshod;
                            }
                        }
                        for (int i = curThreshodIndex; i >= 0; i--) {
                            if (i == 0) {
                                curThreshod = posThresholdArr[0];
                                curThreshodIndex = 0;
                                return curThreshod;
                            } else if (posThresholdArr[i] > firstPos && firstPos >= posThresholdArr[i - 1]) {
                                curThreshod = posThresholdArr[i - 1];
                                curThreshodIndex = i - 1;
                                return curThreshod;
                            }
                        }
                    }
                }
            } else {
                // firstPos equal to lastTopPosition means no movement, so the cached section
                // stands.
                return curThreshod;
            }
        }
        return 0;
    }

    @Override
    public void deleteCareListItem(Context context, String TAG, int sid, CommonCallback<NormalBean> callback) {
        // Deletes on the server only; deleteCareItemFromList removes the record from mList
        // separately.
        OkHttpHelper.post(context)
                .host("Health2Skincare/delete")
                .tag(TAG)
                .addParams("sid", String.valueOf(sid))
                .addParams("skin_version", BoundDevice.getCurrSkinScaleType() + "")
                .build(callback);
    }

    @Override
    public void deleteCareItemFromList(Skincare.SkincareData skincareData) {
        // Removes the first record equal to skincareData; nothing changes if none matches.
        mList.remove(skincareData);
    }
}
