/*
 * Holds a serializable custom care mode made of four stages, A to D, plus a navigation title. Each
 * stage has a title, a list of integers for heating mode and amplitude, a list of command strings,
 * a float duration and a strength string. Accessors hand out and replace the list objects
 * themselves, so a list obtained from a getter stays shared with the model.
 */
package com.calladex.health.function.skincare.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Being Serializable, every field must stay serializable, which the ArrayList, String and float
 * fields are.
 */
public class CustomSkinModel implements Serializable{
	 
	public String title; //导航文字
	
	/**
	 * Stage titles start as empty strings rather than null, so they can be compared or
	 * concatenated before being set.
	 */
	public String typeATitle=""; //A阶段文字
    /**
     * new ArrayList<>(2) only sets the initial capacity. The list starts empty and can grow past
     * two entries.
     */
    private List<Integer> stageAModels = new ArrayList<>(2);// 保存加热模式，幅度
    /**
     * Public and accessed directly. Unlike the stage model lists, it has no getter or setter.
     */
    public List<String>cmdA = new ArrayList();

    
	public String typeBTitle=""; //B阶段文字
    private List<Integer> stageBModels = new ArrayList<>(2);// 保存加热模式，幅度
    public List<String>cmdB = new ArrayList();
	
	public String typeCTitle=""; //C阶段文字
    private List<Integer> stageCModels = new ArrayList<>(2);// 保存加热模式，幅度
    public List<String>cmdC = new ArrayList();
	
	public String typeDTitle=""; //D阶段文字
    private List<Integer> stageDModels = new ArrayList<>(2);// 保存加热模式，幅度
    public List<String>cmdD = new ArrayList();

    /**
     * Durations start at 0 until a setter assigns a value.
     */
    private float stageADurations = 0;// 自定义模式A阶段持续时间
    private float stageBDurations = 0;// 自定义模式B阶段
    private float stageCDurations = 0;// 自定义模式C阶段
    private float stageDDurations = 0;// 自定义模式D阶段

    /**
     * Strengths stay null until set, so readers must handle null.
     */
    private String stageAStrength = null;// 阶段强度
    private String stageBStrength = null;// 阶段强度
    private String stageCStrength = null;// 阶段强度
    private String stageDStrength = null;// 阶段强度
    
    /**
     * All defaults come from the field initializers above.
     */
    public CustomSkinModel(){
    	
    }
    
    /////////////////////// A  阶段//////////////////////////
    
    public List<Integer> getStageAModels() {
		// Returns the live list, so edits through it change this model.
		return stageAModels;
	}

	public void setStageAModels(List<Integer> stageAModels) {
		// Replaces the list reference outright. Passing null makes the getter return null.
		this.stageAModels = stageAModels;
	}

	/**
     * 返回阶段强度
     * @return
     */
    public String getStageAStrength()
    {
        return stageAStrength;
    }

    public void setStageAStrength(String stageAStrength)
    {
        this.stageAStrength = stageAStrength;
    }

    /**
     * 返回阶段A时间的长短
     * @return
     */
    public float getStageADurations()
    {
        return stageADurations;
    }

    /**
     * 设置阶段A时间
     * @param stageADurations
     */
    public void setStageADurations(float stageADurations)
    {
        // No range check is done, so any float, including a negative one, is stored.
        this.stageADurations = stageADurations;
    }
    ////////////////////  B  阶段/////////////////////////
    public List<Integer> getStageBModels() {
        // Stages B, C and D repeat stage A's accessors exactly, each on its own fields.
        return stageBModels;
    }
    public void setStageBModels(List<Integer> stageBModels) {
        this.stageBModels = stageBModels;
    }
    public String getStageBStrength()
    {
        return stageBStrength;
    }
    public void setStageBStrength(String stageBStrength)
    {
        this.stageBStrength = stageBStrength;
    }
    public float getStageBDurations()
    {
        return stageBDurations;
    }
    public void setStageBDurations(float stageBDurations)
    {
        this.stageBDurations = stageBDurations;
    }

    
    ///////////////////////C 阶段/////////////////////////
    public List<Integer> getStageCModels() {
        return stageCModels;
    }
    public void setStageCModels(List<Integer> stageCModels) {
        this.stageCModels = stageCModels;
    }
    public String getStageCStrength()
    {
        return stageCStrength;
    }
    public void setStageCStrength(String stageCStrength)
    {
        this.stageCStrength = stageCStrength;
    }
    public float getStageCDurations()
    {
        return stageCDurations;
    }
    public void setStageCDurations(float stageCDurations)
    {
        this.stageCDurations = stageCDurations;
    }
    ////////////////////////D 阶段///////////////////////////
    public List<Integer> getStageDModels() {
        return stageDModels;
    }
    public void setStageDModels(List<Integer> stageDModels) {
        this.stageDModels = stageDModels;
    }
    public String getStageDStrength()
    {
        return stageDStrength;
    }
    public void setStageDStrength(String stageDStrength)
    {
        this.stageDStrength = stageDStrength;
    }
    public float getStageDDurations()
    {
        return stageDDurations;
    }

    public void setStageDDurations(float stageDDurations)
    {
        this.stageDDurations = stageDDurations;
    }
    
   
    
}
