package com.calladex.health.widget.base;

/**
 * A 2D point or vector, used as a Bezier control point.
 */
public class Vector {
    public float x;
    public float y;

    public Vector(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Distance from the origin.
     */
    public float length() {
        return (float) Math.sqrt(x * x + y * y);
    }
}
