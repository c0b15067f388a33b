package com.calladex.health.db.model.user;

import java.io.Serializable;

/**
 * One skin test value of a user (User.skin, stored as JSON by SkinBeanConvert; entries 0 to 4 are
 * forehead, eye, face, mandible and neck), with its own table for migration.
 */
public class SkinBean implements Serializable {

    private Long id;
    private float value;

    public SkinBean() {
    }

    public SkinBean(Long id, float value) {
        this.id = id;
        this.value = value;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
