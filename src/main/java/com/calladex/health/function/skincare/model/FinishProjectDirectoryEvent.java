package com.calladex.health.function.skincare.model;

/**
 * 完成该项目的目录
 */
public class FinishProjectDirectoryEvent {
	
}
