/*
 * Pairs an age group code with a weight status code; ZData.getStatus produces the status values
 * and the two checks compare against these constants.
 */
package com.calladex.health.db.model.data;

import java.io.Serializable;

public class WeightTag implements Serializable {
    
    public static final int TYPE_ADULT = 0;
    public static final int TYPE_YOUTH = 1;
    public static final int TYPE_CHILD = 2;
    
    public static final int STATUS_LOW = 1;
    public static final int STATUS_UNDER = 2;
    public static final int STATUS_NORMAL = 3;
    public static final int STATUS_OVER = 4;
    public static final int STATUS_OBESITY = 5;
    
    public int type;
    public int status;
    
    /**
     * Accepts any ints without checking them against the constants.
     */
    public WeightTag(int type, int status) {
        this.type = type;
        this.status = status;
    }
    
    public boolean isNormal(){
        return status == STATUS_NORMAL;
    }
    
    public boolean isChild(){
        return type == TYPE_CHILD;
    }
}
