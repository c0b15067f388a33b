package com.calladex.health.function.nutrition.model;

/**
 * One food of the "can I eat it?" lists: its fid and title, and per stage (flag_0 preparing,
 * flag_2 pregnant, flag_3 after birth) whether it may be eaten: "0" no, "1" with care, "2" yes.
 */
public class CanEatListBean {

    private String fid;
    private String title;
    private String flag_0;
    private String flag_2;
    private String flag_3;

    public String getFid() {
        return fid;
    }

    public String getTitle() {
        return title;
    }

    public String getFlag_0() {
        return flag_0;
    }

    public String getFlag_2() {
        return flag_2;
    }

    public String getFlag_3() {
        return flag_3;
    }
}
