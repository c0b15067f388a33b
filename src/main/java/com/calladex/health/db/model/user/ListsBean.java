/*
 * Holds four integer skin scores for a user. User keeps one instance in its lists field, and
 * greenDAO saves it as a String column through ListsBeanConvert. It implements Serializable with a
 * fixed serialVersionUID, so serialized copies stay compatible while the field set is unchanged.
 */
package com.calladex.health.db.model.user;

import java.io.Serializable;

public class ListsBean implements Serializable {
    private static final long serialVersionUID = -4211449776975163976L;

    /**
     * Each score starts at -1. A bean made with the no-arg constructor keeps -1 in every score
     * until a setter assigns one.
     */
    private int skin_firming = -1;//皮肤紧致度
    private int skin_dry = -1;//皮肤干燥度
    private int skin_sensitivity = -1;//皮肤敏感度
    private int skin_pigment = -1;//皮肤色素度

    public ListsBean() {
        super();
    }

    public ListsBean(int skin_firming, int skin_dry, int skin_sensitivity, int skin_pigment){
        super();
        this.skin_firming = skin_firming;
        this.skin_dry = skin_dry;
        this.skin_sensitivity = skin_sensitivity;
        this.skin_pigment = skin_pigment;
    }

    public int getSkin_pigment() {
        return skin_pigment;
    }

    public void setSkin_pigment(int skin_pigment) {
        this.skin_pigment = skin_pigment;
    }

    public int getSkin_sensitivity() {
        return skin_sensitivity;
    }

    public void setSkin_sensitivity(int skin_sensitivity) {
        this.skin_sensitivity = skin_sensitivity;
    }

    public int getSkin_dry() {
        return skin_dry;
    }

    public void setSkin_dry(int skin_dry) {
        this.skin_dry = skin_dry;
    }

    public int getSkin_firming() {
        return skin_firming;
    }

    public void setSkin_firming(int skin_firming) {
        this.skin_firming = skin_firming;
    }
}
