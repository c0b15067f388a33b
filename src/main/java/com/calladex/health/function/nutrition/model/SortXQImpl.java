package com.calladex.health.function.nutrition.model;

/**
 * 展示分类列表detail界面
 */
public class SortXQImpl implements SortXQContract.Model {
}
