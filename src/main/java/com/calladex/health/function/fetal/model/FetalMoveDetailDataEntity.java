/*
 * Serializable result of one fetal movement session. It holds duration, count, normal flag, time
 * and suggestion as unparsed Strings, plus a list of wiki links.
 */
package com.calladex.health.function.fetal.model;

import java.io.Serializable;
import java.util.List;

public class FetalMoveDetailDataEntity implements Serializable {

    /**
     * during and times are Strings here, though FetalMoveContract submits them as ints.
     */
    private String during;
    private String times;
    private String normal;
    private String ctime;
    private String suggest;
    /**
     * Null until setWiki is called.
     */
    private List<WikiBean> wiki;

    public String getDuring() {
        return during;
    }

    public void setDuring(String during) {
        this.during = during;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public List<WikiBean> getWiki() {
        return wiki;
    }

    public void setWiki(List<WikiBean> wiki) {
        this.wiki = wiki;
    }

    /**
     * Static nested class, so it serializes without an outer instance; each entry pairs an aid
     * with a title.
     */
    public static class WikiBean implements Serializable {

        private String aid;
        private String title;

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
