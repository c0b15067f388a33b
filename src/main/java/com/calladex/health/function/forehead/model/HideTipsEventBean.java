/*
 * Serializable holder of one type flag, TYPE_FOREHEAD or TYPE_PRECONCEPTION; the no-argument
 * constructor leaves it at TYPE_FOREHEAD.
 */
package com.calladex.health.function.forehead.model;

import java.io.Serializable;

public class HideTipsEventBean implements Serializable {

    public static final int TYPE_FOREHEAD = 0;
    public static final int TYPE_PRECONCEPTION = 1;

    public int type = TYPE_FOREHEAD;

    public HideTipsEventBean() {

    }

    public HideTipsEventBean(int type) {
        this.type = type;
    }

}
