package com.calladex.health.function.plan.weight.model;

import java.io.Serializable;

/**
 * Answer of Health2Weight/planSave when it ends a plan: the id of the ended plan.
 */
public class EndWeightPlanBean implements Serializable {
    private String stid;

    public String getStid() {
        return stid;
    }
}
