/*
 * Serializable holder for one chart: a four-slot int bounds array and a list of lines, both
 * created empty and replaceable through the setters.
 */
package com.calladex.health.function.home.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseChartEntity<T> implements Serializable {
    private int[] bounds = new int[4];  //数据边界最小 最大值

    private List<T> linesList = new ArrayList<>();  //要表示的折线

    public int[] getBounds() {
        return bounds;
    }

    public void setBounds(int[] bounds) {
        this.bounds = bounds;
    }

    public List<T> getLinesList() {
        return linesList;
    }

    public void setLinesList(List<T> linesList) {
        this.linesList = linesList;
    }
}
