package com.calladex.health.function.plan.skin.model;

/**
 * Answer of Health2Skincare/detail as the session screens read it: only the record id, which they
 * set themselves.
 */
public class CareDetailDialogBean {
    public String sid;
}
