package com.calladex.health.function.login.model;

import java.io.Serializable;
import java.util.Comparator;

/**
 * One entry of assets/countryCode.json: the dialing code and the country's Chinese and English
 * names. ab is the index letter the list is grouped by.
 */
public class CountryCode implements Serializable {
    private int country_code;
    private String country_name_cn;
    private String country_name_en;
    private String ab;

    public int getCountry_code() {
        return country_code;
    }

    public void setCountry_code(int country_code) {
        this.country_code = country_code;
    }

    public String getCountry_name_cn() {
        return country_name_cn;
    }

    public void setCountry_name_cn(String country_name_cn) {
        this.country_name_cn = country_name_cn;
    }

    public String getCountry_name_en() {
        return country_name_en;
    }

    public String getAb() {
        return ab;
    }

    public void setAb(String ab) {
        this.ab = ab;
    }

    /**
     * Orders by index letter, "#" after the letters.
     */
    public static class TagCpmparator implements Comparator<CountryCode> {
        @Override
        public int compare(CountryCode o1, CountryCode o2) {
            if ("#".equals(o1.getAb()) != "#".equals(o2.getAb())) {
                return "#".equals(o1.getAb()) ? 1 : -1;
            }
            return o1.getAb().compareTo(o2.getAb());
        }
    }
}
