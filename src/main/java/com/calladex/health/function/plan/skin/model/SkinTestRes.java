/*
 * Serializable holder for one skin test result. It keeps a float value and an int level for each
 * of five face positions (forhead, eye, mandible, face, neck) and four attributes (compact, oily,
 * sensitivity, pigment). Every getter and setter copies the field as is, with no range check, so
 * unset fields read as 0f and 0.
 */
package com.calladex.health.function.plan.skin.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing,
 * renaming or retyping a field changes it, and instances serialized before such a change no longer
 * deserialize.
 */
public class SkinTestRes implements Serializable {

    private float forheadVal;//额头

    /**
     * Each level is stored apart from its value and nothing here keeps the two in step, so a
     * caller that changes one must set the other itself.
     */
    private int forheadLevel;

    private float eyeVal;//眼周

    private int eyeLevel;

    private float mandibleVal;//下颚

    private int mandibleLevel;

    private float faceVal;//脸颊

    private int faceLevel;

    private float neckVal;//颈部

    private int neckLevel;

    /**
     * From here the pairs describe skin attributes rather than face positions.
     */
    private float compactVal;

    private int compactLevel;

    private float oilyVal;

    private int oilyLevel;

    private float sensitivityVal;

    private int sensitivityLevel;

    private float pigmentVal;

    private int pigmentLevel;


    /**
     * The accessors repeat the field names exactly, including forhead, so a field rename must be
     * matched in every caller of its getter and setter.
     */
    public float getForheadVal() {
        return forheadVal;
    }

    public void setForheadVal(float forheadVal) {
        this.forheadVal = forheadVal;
    }

    public int getForheadLevel() {
        return forheadLevel;
    }

    public void setForheadLevel(int forheadLevel) {
        this.forheadLevel = forheadLevel;
    }

    public float getEyeVal() {
        return eyeVal;
    }

    public void setEyeVal(float eyeVal) {
        this.eyeVal = eyeVal;
    }

    public int getEyeLevel() {
        return eyeLevel;
    }

    public void setEyeLevel(int eyeLevel) {
        this.eyeLevel = eyeLevel;
    }

    public float getMandibleVal() {
        return mandibleVal;
    }

    public void setMandibleVal(float mandibleVal) {
        this.mandibleVal = mandibleVal;
    }

    public int getMandibleLevel() {
        return mandibleLevel;
    }

    public void setMandibleLevel(int mandibleLevel) {
        this.mandibleLevel = mandibleLevel;
    }

    public float getFaceVal() {
        return faceVal;
    }

    public void setFaceVal(float faceVal) {
        this.faceVal = faceVal;
    }

    public int getFaceLevel() {
        return faceLevel;
    }

    public void setFaceLevel(int faceLevel) {
        this.faceLevel = faceLevel;
    }

    public float getNeckVal() {
        return neckVal;
    }

    public void setNeckVal(float neckVal) {
        this.neckVal = neckVal;
    }

    public int getNeckLevel() {
        return neckLevel;
    }

    public void setNeckLevel(int neckLevel) {
        this.neckLevel = neckLevel;
    }

    public float getCompactVal() {
        return compactVal;
    }

    public void setCompactVal(float compactVal) {
        this.compactVal = compactVal;
    }

    public int getCompactLevel() {
        return compactLevel;
    }

    public void setCompactLevel(int compactLevel) {
        this.compactLevel = compactLevel;
    }

    public float getOilyVal() {
        return oilyVal;
    }

    public void setOilyVal(float oilyVal) {
        this.oilyVal = oilyVal;
    }

    public int getOilyLevel() {
        return oilyLevel;
    }

    public void setOilyLevel(int oilyLevel) {
        this.oilyLevel = oilyLevel;
    }

    public float getSensitivityVal() {
        return sensitivityVal;
    }

    public void setSensitivityVal(float sensitivityVal) {
        this.sensitivityVal = sensitivityVal;
    }

    public int getSensitivityLevel() {
        return sensitivityLevel;
    }

    public void setSensitivityLevel(int sensitivityLevel) {
        this.sensitivityLevel = sensitivityLevel;
    }

    public float getPigmentVal() {
        return pigmentVal;
    }

    public void setPigmentVal(float pigmentVal) {
        this.pigmentVal = pigmentVal;
    }

    public int getPigmentLevel() {
        return pigmentLevel;
    }

    public void setPigmentLevel(int pigmentLevel) {
        this.pigmentLevel = pigmentLevel;
    }
}
