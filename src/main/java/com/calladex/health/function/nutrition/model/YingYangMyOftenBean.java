package com.calladex.health.function.nutrition.model;

/**
 * One food or food category as the food endpoints list it (often eaten, collected, categories,
 * search results, hot searches). Favourites carry food_name and their cid, categories their sid
 * and icon; can is the can-eat level for the user's stage ("0" not, "1" with care, "2" yes) with
 * prompt as its warning, and detail the amount last eaten, e.g. "100g".
 */
public class YingYangMyOftenBean {

    private String fid;
    private String ltype;
    private String name;
    private String food_name;
    private String detail;
    private String can;
    private String prompt;
    private String icon;
    private String sid;
    private String cid;

    public String getFid() {
        return fid;
    }

    public String getLtype() {
        return ltype;
    }

    public String getName() {
        return name;
    }

    public String getFood_name() {
        return food_name;
    }

    public String getDetail() {
        return detail;
    }

    public String getCan() {
        return can;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getIcon() {
        return icon;
    }

    public String getSid() {
        return sid;
    }

    public String getCid() {
        return cid;
    }
}
