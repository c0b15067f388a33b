/*
 * Builds the cumulative row list for the history adapter: each call turns one
 * WeightPlanHistoryBean into an optional year header plus one row per plan, appends them to a list
 * kept between calls, and returns that same list.
 */
package com.calladex.health.function.plan.weight.model;

import java.util.ArrayList;
import java.util.List;

public class WeightPlanHistoryModelImpl implements WeightPlanHistoryContract.WeightPlanHistoryModel {

    private List<Item> items = new ArrayList<>();
    private long mTime;
    private Item item;


    @Override
    public List<Item> handleHisttoryListData(WeightPlanHistoryBean listBean, int startTime) {

        // A startTime of 0 marks a fresh load and empties the kept list; otherwise rows are
        // appended, so a page with a repeated year key adds another header.
        if (startTime == 0) {
            items.clear();
        }
        List<Item> mItems = new ArrayList<Item>();
        int key = listBean.getKey();
        if (key != 0) {
            item = new Item();
            item.setType(WeightPlanHistoryAdapter.TYPE_TIME_ITEM);
            item.setKey(key);
            mItems.add(item);

        }
        List<WeightPlanHistoryBean.ListBean> mList = listBean.getList();
        for (int i = 0; i < mList.size(); i++) {
            item = new Item();
            item.setType(WeightPlanHistoryAdapter.TYPE_NORMAL_ITEM);
            item.setCtime(mList.get(i).getCtime());
            item.setStart(mList.get(i).getStart());
            item.setEnd(mList.get(i).getEnd());
            item.setStid(mList.get(i).getStid());
            item.setIs_done(mList.get(i).getIs_done());
            item.setTagYear(key);
            // mTime ends as the last plan's ctime; an empty page keeps the previous value.
            if (i == mList.size() - 1) {
                mTime = mList.get(i).getCtime();
            }
            mItems.add(item);
        }
        items.addAll(mItems);
        return items;
    }

    @Override
    public long getCTime() {
        return mTime;
    }
}
