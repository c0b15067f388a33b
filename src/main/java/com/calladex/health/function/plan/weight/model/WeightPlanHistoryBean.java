package com.calladex.health.function.plan.weight.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of Health2Weight/planList: the year of the page (key, 0 for none) and its plans, newest
 * first; the last plan's ctime is the cursor of the next page.
 */
public class WeightPlanHistoryBean implements Serializable {
    private int key;
    private List<ListBean> list;

    public int getKey() {
        return key;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String stid;
        private long ctime;
        private long start;
        private long end;
        private String is_done;

        public String getStid() {
            return stid;
        }

        public long getCtime() {
            return ctime;
        }

        public long getStart() {
            return start;
        }

        public long getEnd() {
            return end;
        }

        public String getIs_done() {
            return is_done;
        }
    }
}
